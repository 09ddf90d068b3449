/*
 * Saves the application context in a static field during onCreate, so getContext can hand it to
 * code that has no Context.
 */
package org.geometerplus.android.fbreader;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application class (android:name in the manifest). It keeps the application context
 * for code that has none at hand.
 */
public class ReaderApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        // Null until onCreate has run, for example inside a content provider's onCreate, which
        // Android calls earlier.
        return context;
    }
}
