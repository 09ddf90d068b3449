/*
 * Only the customer id and error code need an instance, which opens the preferences file named by
 * R.string.preferences; every other helper is static and takes the Context or text it works on.
 * The file helpers pair up: writeListToFile serialises one object into a private file, and
 * loadListFromFile reads it back, turning any failure into null. The store helpers share
 * openStore, and the player helpers convert between milliseconds, m:ss text and the 0 to 100 seek
 * bar scale.
 */
package calrivo.hungkimminhcorp.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import calrivo.hungkimminhcorp.R;

/**
 * Helpers of the app: the customer id and last error code kept in the app's preferences,
 * network and device checks, Serializable objects kept in private files, store links and
 * sharing, player time formatting, and text helpers (URLs, YouTube ids, unaccented text).
 */
public class Utilities {

    private static final String KEY_CUSTOMER_ID = "CustomerId";
    private static final String KEY_ERROR_CODE = "ErrorCode";
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    private static final Pattern URL_PATTERN = Pattern.compile(
            "((https?|ftp|gopher|telnet|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+\\-=\\\\.&]*)",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern YOUTUBE_ID_PATTERN = Pattern.compile(
            "(?:youtube(?:-nocookie)?\\.com/(?:[^/\\s]+/\\S+/|(?:v|e(?:mbed)?|shorts)/|\\S*?[?&]v=)|youtu\\.be/)([a-zA-Z0-9_-]{11})",
            Pattern.CASE_INSENSITIVE);

    private final SharedPreferences preferences;

    /**
     * Every instance opens the same file, so a value set through one instance is read back by any
     * other.
     */
    public Utilities(Context context) {
        preferences = context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE);
    }

    /**
     * "0" when nobody is logged in.
     */
    public String getCustomerID() {
        return preferences.getString(KEY_CUSTOMER_ID, "0");
    }

    public void setCustomerID(String customerID) {
        preferences.edit().putString(KEY_CUSTOMER_ID, customerID).apply();
    }

    public int getErrorCode() {
        // Returns 0 when no error code was ever stored.
        return preferences.getInt(KEY_ERROR_CODE, 0);
    }

    public void setErrorCode(int errorCode) {
        preferences.edit().putInt(KEY_ERROR_CODE, errorCode).apply();
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Reports only that the active network says it is connected; no server is contacted.
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE", or "" without a connection.
     */
    public static String haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) return "";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return "MOBILE";
        // Other connected types fall back to the platform's type name.
        return info.getTypeName();
    }

    public static String getUserDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty string replaces a null id, so callers can use the result directly in text.
        return id != null ? id : "";
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return false;
        // Either provider being on counts as enabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // The lookup throws NameNotFoundException for a package it cannot find, which is
            // turned into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApplicationInStore(Context context, String packageName) {
        openStore(context, packageName);
    }

    public static void openRate(Activity activity) {
        openStore(activity, activity.getPackageName());
    }

    private static void openStore(Context context, String packageName) {
        // The market: link opens a store app. If none can handle it, the web page is tried, and if
        // that also fails, nothing happens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Starting an activity from a context that is not an Activity, such as a service, requires
        // a new task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + packageName));
            if (!(context instanceof Activity)) web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public static void share(Activity activity) {
        shareLink(activity, STORE_URL + activity.getPackageName());
    }

    public static void shareLink(Activity activity, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        try {
            // A null title leaves the chooser's default heading. If nothing can handle the share,
            // the error is only logged.
            activity.startActivity(Intent.createChooser(intent, null));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void showAlertDialog(Context context, String title, String message) {
        // Showing a dialog on an activity that is finishing would fail on its window, so the call
        // is skipped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static void hideSoftKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The token comes from the view's window, so the view must be attached for the
            // keyboard to close.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) return false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name, so only that exact service class counts.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads back an object written by writeListToFile; null when the file is missing, holds null
     * or cannot be read.
     */
    public static Object loadListFromFile(Context context, String fileName) {
        // Any failure, including a class that no longer matches the stored data, is caught, so
        // callers only ever see an object or null. Try-with-resources closes the stream either
        // way.
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes a Serializable object (or null, which clears it) to a private file of the app.
     */
    public static void writeListToFile(Context context, Object object, String fileName) {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE))) {
            // MODE_PRIVATE replaces the file's earlier content. A failed write is only logged, and
            // a partly written file later reads back as null.
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getTimeCurrent() {
        // A new formatter is made on each call, since SimpleDateFormat keeps internal state and is
        // not safe to share across threads. Locale.US keeps Western digits, and the device's time
        // zone is used.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static List<String> extractUrls(String text) {
        List<String> urls = new ArrayList<>();
        // Null text gives an empty list, never null.
        if (text == null) return urls;
        Matcher matcher = URL_PATTERN.matcher(text);
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        return urls;
    }

    /**
     * The YouTube video id in a watch, short, embed or youtu.be link; "" for any other text.
     */
    public static String getVideoId(String url) {
        if (url == null) return "";
        Matcher matcher = YOUTUBE_ID_PATTERN.matcher(url.trim());
        // find() takes the first link in the text, and group 1 holds only the id.
        return matcher.find() ? matcher.group(1) : "";
    }

    public static String extractYoutubeId(String url) {
        return getVideoId(url);
    }

    /**
     * Vietnamese text without accents: "Đọc sách" gives "Doc sach".
     */
    public static String getUnsignedString(String text) {
        if (text == null) return "";
        String normalized = Normalizer.normalize(text, Normalizer.Form.NFD);
        // NFD splits a letter such as "ọ" into "o" plus combining marks, which the regex removes.
        // đ and Đ are letters of their own with no decomposition, so they are replaced one by one.
        return normalized.replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .replace('đ', 'd').replace('Đ', 'D');
    }

    /**
     * The last path segment of a URL without its query: ".../audio/chapter-1.mp3?x=1" gives
     * "chapter-1.mp3".
     */
    public static String getFileNameFromUrl(String url) {
        if (url == null) return "";
        String path = url;
        // The query is cut before the fragment, so "a/b.mp3?x=1#t" and "a/b.mp3#t" both give
        // "b.mp3". A URL ending in "/" gives "", and one with no "/" is returned whole.
        int cut = path.indexOf('?');
        if (cut >= 0) path = path.substring(0, cut);
        cut = path.indexOf('#');
        if (cut >= 0) path = path.substring(0, cut);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Milliseconds as "m:ss", or "h:mm:ss" from one hour on.
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        // Integer division drops partial seconds: 3 725 400 ms is 3725 s, which is 1 h, 2 min and
        // 5 s, giving "1:02:05", while 65 000 ms gives "1:05".
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Played share in percent (0 to 100), the seek bars' scale.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) return 0;
        // Multiplying before dividing keeps precision: 45 000 ms of 180 000 ms gives 4 500 000 /
        // 180 000 = 25.
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * A seek bar percentage turned back into milliseconds of the given duration.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        // The long cast keeps the product from overflowing an int, since 30 000 000 ms times 100
        // exceeds the int range. For example, 50 of 180 000 ms gives 90 000.
        return (int) ((long) totalDuration * progress / 100);
    }
}
