/*
 * Settings screen that shows the current app language and lets the user switch between Vietnamese
 * and English. onCreate reads the "LANG" preference, applies the matching locale to the base
 * context's resources, then fills the label and flag from a localized language array. Tapping the
 * language row opens DialogLanguage, which saves the choice under "LANG", applies it through
 * Language and recreates the activity, so onCreate runs again with the new locale. The back arrow
 * sends the ACTION_FINISH_SETTING broadcast before closing.
 */
package calrivo.hungkimminhcorp.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;

public class Setting extends AppCompatActivity {
    Toolbar toolbar;
    RelativeLayout relaNgonNgu;
    TextView txtLanguage;
    ImageView imgFlag;
    String[] arrLang;
    Language language;
    /**
     * Kept as a field so the list's click listener can dismiss the dialog it belongs to; it is
     * assigned in DialogLanguage only after that listener is built.
     */
    AlertDialog languageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        int colorToolbar = MainActivity.getColorToolbar(getApplicationContext());
        toolbar.setBackgroundColor(colorToolbar);
        TextView textView = findViewById(R.id.toolbar_title);
        textView.setVisibility(View.VISIBLE);
        textView.setText(getText(R.string.setting));
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Receivers must filter on this exact action string to learn that the settings
                // screen closed.
                intent.setAction("ACTION_FINISH_SETTING");
                sendBroadcast(intent);
                finish();
            }
        });

        txtLanguage = findViewById(R.id.txtLanguage);
        imgFlag = findViewById(R.id.imgFlag);

        language = new Language(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        final Configuration config = getBaseContext().getResources().getConfiguration();
        // An empty default means no language has been chosen yet; the branches below treat empty
        // the same as "vi".
        String lang = prefs.getString("LANG", "");

        // Without a saved language the app falls back to Vietnamese
        if(!TextUtils.isEmpty(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            // Only strings read after this update, such as the language array below, come from the
            // newly applied locale; views inflated earlier keep their text.
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else {
            Locale locale = new Locale("vi");
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

        // Vietnamese shows index 0 of R.array.language and English index 1 of R.array.language_en,
        // matching the dialog positions 0 and 1. A saved value other than empty, "vi" or "en"
        // matches neither branch, so arrLang stays unset and the label keeps its layout text.
        if(lang.equals("vi") || TextUtils.isEmpty(lang)) {
          arrLang =  getResources().getStringArray(R.array.language);
            txtLanguage.setText(arrLang[0]);
            imgFlag.setImageResource(R.drawable.ic_flag_vietnam);
        } else if (lang.equals("en")) {
          arrLang =  getResources().getStringArray(R.array.language_en);
            txtLanguage.setText(arrLang[1]);
            imgFlag.setImageResource(R.drawable.ic_flag_english);
        }

        relaNgonNgu = findViewById(R.id.relaNgonNgu);
        relaNgonNgu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array chosen in onCreate sets the order and wording of the dialog's rows.
                DialogLanguage(Setting.this, arrLang);
            }
        });

    }

    /**
     * Builds a single-choice language dialog whose custom title bar uses the toolbar colour; row 0
     * maps to "vi" and row 1 to "en", and any other row only closes the dialog and recreates.
     */
    public void DialogLanguage(Context appCompatActivity, String[] arrDialog) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appCompatActivity);
        LayoutInflater inflater = getLayoutInflater();
        View convertView = inflater.inflate(R.layout.custom_dialog, null);
        TextView txtTitle = convertView.findViewById(R.id.txt_custom_dialog);
        txtTitle.setText(getText(R.string.choose_language));

        RelativeLayout relaTitle = convertView.findViewById(R.id.relaTitle);
        int color = MainActivity.getColorToolbar(getApplicationContext());
        relaTitle.setBackgroundColor(color);

        alertDialogBuilder.setCustomTitle(convertView);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(appCompatActivity,
                android.R.layout.simple_list_item_single_choice, arrDialog);

        // A checked item of -1 shows no row preselected.
        alertDialogBuilder.setSingleChoiceItems(arrayAdapter, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which == 0) {
                    // commit writes synchronously, so the new value is stored before recreate
                    // makes onCreate read "LANG" again.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit()
                            .putString("LANG", "vi")
                            .commit();
                    language.setLangRecreate("vi");
                } else if(which == 1) {
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit()
                            .putString("LANG", "en")
                            .commit();
                    language.setLangRecreate("en");
                }
                languageDialog.dismiss();
                // Recreating re-runs onCreate, which reapplies the saved locale and refreshes the
                // label, flag and array.
                recreate();

            }
        });

        languageDialog = alertDialogBuilder.create();
        languageDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
