/*
 * Static helpers with no state of their own. Dialog helpers first check canShowDialog and fall
 * back to a toast when the context is not a live Activity. getHeader builds request headers from
 * Config, Cache and preferences. The date and photo helpers convert backend and camera data.
 */
package calrivo.hungkimminhcorp.chat_function.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.androidnetworking.error.ANError;

import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import calrivo.hungkimminhcorp.BuildConfig;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

/**
 * Screen, dialog, keyboard and request helpers shared by the screens that call the backend
 * through Fast Android Networking.
 */
public class MyUtils {

    private static final String TAG = "MyUtils";
    // WCF JSON dates: "/Date(1500000000000)/" or "/Date(1500000000000+0700)/"
    private static final Pattern WCF_DATE = Pattern.compile("/Date\\((-?\\d+)([+-]\\d{4})?\\)/");

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean checkInternetConnection(Context context) {
        return Utilities.checkInternetConnection(context);
    }

    /**
     * String.valueOf turns a null message into the text null before it reaches Log.d.
     */
    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * BuildConfig.DEBUG is false in release builds, so those builds never show this toast.
     */
    public static void showToastDebug(Context context, String message) {
        if (BuildConfig.DEBUG) showToast(context, message);
    }

    /**
     * The "no internet connection" notice.
     */
    public static void showThongBao(Context context) {
        // An AlertDialog needs an Activity window that is not finishing; any other context, such
        // as the application, gets a toast instead.
        if (canShowDialog(context)) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.notify)
                    .setMessage(R.string.internet_not_connected)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        } else {
            showToast(context, R.string.internet_not_connected);
        }
    }

    public static void showNoInternet(Context context) {
        showToast(context, R.string.internet_not_connected);
    }

    /**
     * A notice with the given message; with finishActivity the calling screen closes once the
     * notice is dismissed.
     */
    public static void showThongBaoWithMessage(final Context context, String message, final boolean finishActivity) {
        // A toast cannot carry the dismiss action, so without a usable Activity finishActivity has
        // no effect.
        if (!canShowDialog(context)) {
            showToast(context, message);
            return;
        }
        // Uses create rather than show, so the dismiss listener is attached before the dialog
        // appears.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.notify)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .create();
        if (finishActivity) {
            // Runs on every dismissal, whether by OK, the back key or an outside tap.
            // canShowDialog has already proved context is an Activity, so the cast holds.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    ((Activity) context).finish();
                }
            });
        }
        dialog.show();
    }

    public static void showAlertDialog(Context context, int resId) {
        showAlertDialog(context, context.getString(resId));
    }

    public static void showAlertDialog(Context context, String message) {
        if (!canShowDialog(context)) {
            showToast(context, message);
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * A spinner with a text that cannot be cancelled; the caller shows and dismisses it.
     */
    public static androidx.appcompat.app.AlertDialog createDialogLoading(Context context, int resId) {
        // 24 dp in pixels: at density 2.0 this is 48 px, used around the layout and between the
        // spinner and the text.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        TextView textView = new TextView(context);
        textView.setText(resId);
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(progressBar);
        layout.addView(textView);
        // Not cancelable, so neither back nor an outside tap dismisses it; only the caller's
        // dismiss call closes it.
        return new androidx.appcompat.app.AlertDialog.Builder(context)
                .setView(layout)
                .setCancelable(false)
                .create();
    }

    /**
     * Shows a page's HTML text in a dialog.
     */
    public static void showWebview(Context context, String html) {
        // Null or empty HTML shows nothing, and so does a context that cannot host a dialog.
        if (TextUtils.isEmpty(html) || !canShowDialog(context)) return;
        WebView webView = new WebView(context);
        // The fragment is inserted as-is into a page whose style shrinks wide images to the dialog
        // width. A null base URL means about:blank.
        webView.loadDataWithBaseURL(null,
                "<html><head><style>img{display:inline;height:auto;max-width:100%;}</style></head><body>"
                        + html + "</body></html>", "text/html", "UTF-8", null);
        new AlertDialog.Builder(context)
                .setView(webView)
                .setPositiveButton(R.string.close, null)
                .show();
    }

    /**
     * Also rejects null, since instanceof is false for null.
     */
    private static boolean canShowDialog(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    /**
     * Reports a failed Fast Android Networking request: the no-connection notice when offline,
     * otherwise a short error message.
     */
    public static void controlError(Context context, ANError anError) {
        // The error is logged whenever present, even when no context is given.
        if (anError != null) {
            log("controlError " + anError.getErrorCode() + " " + anError.getErrorDetail());
        }
        if (context == null) return;
        // Connectivity, not the error itself, picks the message: offline gives the no-connection
        // notice, and online any failure counts as a server error.
        if (!checkInternetConnection(context)) {
            showThongBao(context);
        } else {
            showToast(context, R.string.utils_error_server);
        }
    }

    /**
     * The device token kept by the splash screens (pref SNS_TOKEN_DEVICE).
     */
    public static String getToken(Context context) {
        // Reads the file named by R.string.preferences, not the default preferences that LANG
        // comes from. Gives an empty string before any token is saved.
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.preferences), Context.MODE_PRIVATE);
        return prefs.getString("SNS_TOKEN_DEVICE", "");
    }

    /**
     * The headers the backend expects on every request: the app's credentials, the device, the
     * token and customer, the location and the chosen language.
     */
    public static Map<String, String> getHeader(Context context) {
        // A new map on each call, so callers may add or change entries without affecting later
        // requests.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        headers.put("UserName", Config.USERNAME);
        headers.put("Password", Config.PASSWORD);
        headers.put("AppID", Config.APP_ID);
        headers.put("TagId", Config.TagId);
        headers.put("DeviceId", Utilities.getUserDeviceID(context));
        headers.put("AppCode", Config.APP_CODE);
        headers.put("Token", getToken(context));
        headers.put("CustomerId", new Utilities(context).getCustomerID());
        headers.put("PublisherId", "0");
        headers.put("PublisherGroupId", "0");
        // String.valueOf writes whatever Cache holds at call time.
        headers.put("Lat", String.valueOf(Cache.LatitudeCurrent));
        headers.put("Long", String.valueOf(Cache.LongitudeCurrent));
        // Place names may hold non-ASCII characters, so they are URL-encoded; a space becomes +
        // and null becomes empty.
        headers.put("City", encode(Cache.CityCurrent));
        headers.put("Nation", encode(Cache.NationCurrent));
        // Falls back to vi when no language was ever chosen.
        headers.put("LANG", PreferenceManager.getDefaultSharedPreferences(context).getString("LANG", "vi"));
        return headers;
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the catch does not run in
            // practice.
            return URLEncoder.encode(value != null ? value : "", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies a window token, so the keyboard can
        // be hidden anyway.
        if (view == null) view = activity.getWindow().getDecorView();
        hideKeyboard(view, activity);
    }

    public static void hideKeyboard(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        View view = activity.getCurrentFocus();
        // A focused view gets an implicit request. With no focus the keyboard is toggled with
        // SHOW_FORCED, which shows it if it is hidden.
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Starts a service; when the app may not start one from the background, it is started as a
     * foreground service instead.
     */
    public static void startService(Context context, Intent intent) {
        // From Android 8 on, startService throws IllegalStateException while the app is in the
        // background. The retry as a foreground service requires the service to call
        // startForeground soon after starting.
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            ContextCompat.startForegroundService(context, intent);
        }
    }

    public static boolean isEmail(String email) {
        // Surrounding spaces are ignored by the match; null or empty input is false.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static String getUnsignedString(String text) {
        return Utilities.getUnsignedString(text);
    }

    public static boolean isYoutubeUrl(String url) {
        // A URL counts as YouTube exactly when Utilities.getVideoId yields a non-empty id, so this
        // method and getYoutubeId agree.
        return !TextUtils.isEmpty(Utilities.getVideoId(url));
    }

    public static String getYoutubeId(String url) {
        return Utilities.getVideoId(url);
    }

    /**
     * Time of a notification, e.g. "14:05 21/03/2024".
     */
    public static String getCurrentDateNotify() {
        return new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault()).format(new Date());
    }

    /**
     * Milliseconds of a backend date: a WCF "/Date(ms+zone)/" value or "yyyy-MM-ddTHH:mm:ss";
     * 0 when the text is none of these.
     */
    public static long getLongDate(String date) {
        if (TextUtils.isEmpty(date)) return 0;
        // find, not matches, so the marker may sit inside longer text. Group 1 is already epoch
        // milliseconds, so the optional zone in group 2 is ignored: /Date(1500000000000+0700)/
        // gives 1500000000000.
        Matcher matcher = WCF_DATE.matcher(date);
        if (matcher.find()) {
            return Long.parseLong(matcher.group(1));
        }
        // The most specific pattern comes first. parse accepts a matching prefix, so
        // 2024-03-21T14:05:00.123 under the second pattern would lose .123. The space form fails
        // the first two on the literal T.
        String[] formats = {"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"};
        for (String format : formats) {
            try {
                // Parsed in the device's default time zone. A ParseException moves on to the next
                // pattern.
                return new SimpleDateFormat(format, Locale.US).parse(date).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    /**
     * "5 minutes ago" and the like, in the device language; "" for an unknown time.
     */
    public static CharSequence getTimeAgo(long time, Context context) {
        if (time <= 0) return "";
        long now = System.currentTimeMillis();
        // A time ahead of the device clock is clamped to now, so the text never reads as time
        // still to come.
        if (time > now) time = now;
        // Minute resolution counts whole minutes: a time 5 minutes 30 seconds back reads as 5
        // minutes ago.
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * The blob name an avatar is uploaded under: unique per upload.
     */
    public static String azureCreateAttachLinkAvatar(String fileName) {
        // photo.jpg uploaded at 1500000000000 ms becomes avatar_1500000000000_photo.jpg; the file
        // name is used unchanged.
        return "avatar_" + System.currentTimeMillis() + "_" + fileName;
    }

    /**
     * The clockwise rotation (0, 90, 180 or 270) that the photo's EXIF orientation asks for.
     */
    public static int getRotationForImage(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing tag counts as normal. Mirrored orientations fall to the default, and an
            // unreadable file reaches the catch; both give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Decodes the photo at about width x height (its shorter side fits the box) and turns it
     * upright by rotation degrees.
     */
    public static Bitmap handleCameraPhotoCamera(String path, int rotation, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight, allocating no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while one more halving still leaves both sides at least the box size.
        // For 4000x3000 into 1200x800 it stops at 2, decoding 2000x1500. A failed read sets the
        // sizes to -1, so the loop never runs.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        // The larger ratio makes the image cover the box: 2000x1500 into 1200x800 gives max(0.6,
        // 0.53) = 0.6, so 1200x900. Ratios of 1 or more are skipped, so photos are never enlarged.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        if (scale < 1f) matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        // Scale, then rotation, go through one Matrix with filtering. Rotating by 90 or 270 swaps
        // the width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap as JPEG over the file at path and returns the path.
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) return path;
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality 90, overwriting any existing file. On failure the trace is printed and the
            // path is still returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Keeps the featured hubs for the home-screen widget.
     */
    public static void writeListAppModelToFile(ArrayList<AppModel> list, Context context) {
        // Stored under the Cache.OBJECT_HUB_APP_PUBLISH key through Utilities, with the list
        // passed as given.
        Utilities.writeListToFile(context, list, Cache.OBJECT_HUB_APP_PUBLISH);
    }
}
