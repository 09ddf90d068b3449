/*
 * Reads its options once in onCreate, then routes both the close button and the back key through
 * close. Either way the screen ends the same: it optionally restarts MainActivity with the
 * forwarded extras, then finishes.
 */
package calrivo.hungkimminhcorp.epapersmart_ads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.model.AdV2.LocalAdModel;

/**
 * Full-screen local ad. LOCAL_MODEL is the ad: its image fills the screen and a tap opens its
 * link. Closing (close button or back) goes on to MainActivity with APP_MODEL, ARR_BOOK and
 * NOTIFY_CLASS, as SplashScreenHub would have, unless IS_ONLY_CLOSE is true (the ad shown over
 * the book grid).
 */
public class EpapersmartAdsActivity extends AppCompatActivity {
    private boolean isOnlyClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so the window is full screen from its
        // first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epapersmart_ads);
        isOnlyClose = getIntent().getBooleanExtra("IS_ONLY_CLOSE", false);
        final LocalAdModel ad = (LocalAdModel) getIntent().getSerializableExtra("LOCAL_MODEL");

        ImageView imgAds = findViewById(R.id.imgAds);
        // Without an ad the image stays empty and taps do nothing, but closing still works.
        if (ad != null) {
            Glide.with(this).load(ad.getImageUrl()).into(imgAds);
            imgAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty link makes the tap a no-op.
                    if (!TextUtils.isEmpty(ad.getLinkUrl())) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLinkUrl())));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        if (!isOnlyClose) {
            Intent intent = new Intent(this, MainActivity.class);
            // Extras are forwarded unchanged; any absent one arrives as null.
            intent.putExtra(MainActivity.APP_MODEL, getIntent().getSerializableExtra(MainActivity.APP_MODEL));
            intent.putExtra(MainActivity.ARR_BOOK, getIntent().getSerializableExtra(MainActivity.ARR_BOOK));
            intent.putExtra("NOTIFY_CLASS", getIntent().getSerializableExtra("NOTIFY_CLASS"));
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity: it closes the screens above
            // it and hands it this intent through onNewIntent, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Finishes in both modes, so the ad never stays behind the screen it leads to.
        finish();
    }
}
