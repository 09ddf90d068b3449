/*
 * Fills a contact page from intent extras: the title, the logo, and the rows of the menu item's
 * map contact. A tap on the coordinates hands them to a map app. Every row stays hidden unless
 * setRow gets text for it, and setup stops early at each missing piece. So a missing extra, menu
 * or contact leaves the layout's defaults, and later steps can rely on the earlier ones having
 * passed.
 */
package calrivo.hungkimminhcorp.lien_he;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.model.AppMenuModel;
import calrivo.hungkimminhcorp.model.MapContactModel;

/**
 * Contact screen of a hub's map menu item. IMG_LOGO is the hub logo, as PNG bytes (drawer menu)
 * or as a URL (first menu); TITLE is the menu name; APP_MENU the menu item, whose MapContact is
 * shown: phone numbers, email and website (linked), and the coordinates, which open a map app
 * on a tap. Opened with no extras (drawer contact row) it shows an empty contact page.
 */
public class LienHeActivity extends AppCompatActivity {
    public static final String IMG_LOGO = "IMG_LOGO";
    public static final String TITLE = "TITLE";
    public static final String APP_MENU = "APP_MENU";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lien_he);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey_900_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        // With no extras the back button still works and every row keeps its layout default.
        if (extras == null) return;

        String title = extras.getString(TITLE);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.txtTitle)).setText(title);
        }

        ImageView imgLogo = findViewById(R.id.imgLogo);
        // The logo extra is read untyped so one key can carry either form. Any other type, or no
        // logo at all, leaves the image view unchanged.
        Object logo = extras.get(IMG_LOGO);
        if (logo instanceof byte[]) {
            byte[] bytes = (byte[]) logo;
            imgLogo.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } else if (logo instanceof String) {
            Glide.with(this).load((String) logo).into(imgLogo);
        }

        AppMenuModel menu = (AppMenuModel) extras.getSerializable(APP_MENU);
        // A missing menu and a menu without a contact both end setup here, after the title and
        // logo are already shown.
        final MapContactModel contact = menu != null ? menu.getMapContact() : null;
        if (contact == null) return;

        // isShowContact gates only the phone, email and website rows. The location row has its own
        // test below.
        if (contact.isShowContact()) {
            setRow(R.id.txtMobile, contact.getMobile());
            setRow(R.id.txtMobileAlt, contact.getMobileAlt());
            setRow(R.id.txtEmail, contact.getEmail());
            setRow(R.id.txtWebsite, contact.getWebsite());
        }
        // Both coordinates must be non-empty. With lat "10.7" and long "106.6" the row reads
        // "10.7, 106.6".
        if (!TextUtils.isEmpty(contact.getLat()) && !TextUtils.isEmpty(contact.getLong())) {
            TextView txtLocation = setRow(R.id.txtLocation, contact.getLat() + ", " + contact.getLong());
            txtLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pair is repeated as the q parameter of the geo URI, which asks the map
                    // app to mark that point: "geo:10.7,106.6?q=10.7,106.6".
                    Uri geo = Uri.parse("geo:" + contact.getLat() + "," + contact.getLong()
                            + "?q=" + contact.getLat() + "," + contact.getLong());
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, geo));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shows the row only for non-empty text and never hides it. It returns the view so the caller
     * can attach a listener, as the location row does.
     */
    private TextView setRow(int id, String value) {
        TextView row = findViewById(id);
        if (!TextUtils.isEmpty(value)) {
            row.setText(value);
            row.setVisibility(View.VISIBLE);
        }
        return row;
    }
}
