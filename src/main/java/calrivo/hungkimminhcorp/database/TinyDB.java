/*
 * Holds one SharedPreferences handle and forwards boolean reads and writes to it by key.
 */
package calrivo.hungkimminhcorp.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small wrapper over the app's default SharedPreferences.
 */
public class TinyDB {

    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        // Using the application context keeps a passed-in Activity from being held here.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background; the new value is readable at once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
