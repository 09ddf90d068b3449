/*
 * Keeps the single dialog in a static field so any screen can close it without holding its own
 * reference.
 */
package calrivo.hungkimminhcorp.media.video;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One modal progress dialog at a time, shown while a comment is being posted. show() replaces a
 * dialog that is still open, and hide() does nothing when none is shown.
 */
public class ProgressUtils {
    private static ProgressDialog progressDialog;

    public static void show(Context context) {
        // Closing first means two quick calls never leave an open dialog that no field points to.
        hide();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void hide() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even if the dialog was already dismissed, so the next show starts fresh.
        progressDialog = null;
    }
}
