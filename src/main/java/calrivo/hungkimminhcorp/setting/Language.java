/*
 * Switches the app's locale at runtime: setLangRecreate builds a Locale from a language code,
 * makes it the JVM default and pushes it into this context's resource configuration.
 */
package calrivo.hungkimminhcorp.setting;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class Language {
    Context mContext;

    public Language(Context context) {
        mContext = context;
    }

    public void setLangRecreate(String lang) {
        Configuration config = mContext.getResources().getConfiguration();
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        config.locale = locale;
        mContext.getResources().updateConfiguration(config, mContext.getResources().getDisplayMetrics());
    }
}
