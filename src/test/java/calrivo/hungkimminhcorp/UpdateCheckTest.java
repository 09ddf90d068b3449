/*
 * Checks the portal's update prompt. The installed versionName is set through the shadow
 * PackageManager, and the test waits for the portal's private AsyncTask field "task" to finish.
 * updateDialog identifies the prompt by its message text, so other alerts are ignored.
 */
package calrivo.hungkimminhcorp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The portal reads the app's version from its store page (the replacement's) and asks to update when it is newer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void newerStoreVersionAsksToUpdateAndOpensTheStore() throws Exception {
        // The same version must not prompt; 0.9 is older than the store's and must.
        installed("1.0"); // the store page says 1.0.0
        SelectHub_Activity portal = checkedPortal();
        assertNull("same version: nothing asked", updateDialog(portal));

        installed("0.9");
        portal = checkedPortal();
        AlertDialog ask = updateDialog(portal);
        // Confirming must open the store page for this package and finish the portal.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.run(200);
        Intent store = AppHost.nextIntent(2000);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + portal.getPackageName(), store.getDataString());
        assertTrue(portal.isFinishing());
    }

    @Test
    public void portalLeftBeforeTheCheckEndsAsksNothing() throws Exception {
        installed("0.9");
        AppHost.launch();
        Intent home;
        // Intents are skipped until the one that opens the portal, which is then rebuilt by hand
        // below.
        do {
            home = AppHost.nextIntent(20000);
        } while (!SelectHub_Activity.class.getName().equals(home.getComponent().getClassName()));
        List<Runnable> checks = new ArrayList<>();
        // Background tasks are collected instead of run, so the check can only run once the portal
        // is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(checks::add); // the check waits until the portal is gone
        ActivityController<SelectHub_Activity> portal = Robolectric.buildActivity(SelectHub_Activity.class, home).setup();
        portal.pause().stop().destroy();
        // The check runs after destroy, and no prompt may appear.
        checks.forEach(Runnable::run);
        AppHost.run(200);
        assertNull(updateDialog(portal.get()));
    }

    private static void installed(String versionName) {
        // The mutable package info is changed in place, so the app reads this version from then
        // on.
        shadowOf(AppHost.context().getPackageManager())
                .getInternalMutablePackageInfo(AppHost.context().getPackageName()).versionName = versionName;
    }

    /** The portal, once its version check has ended. */
    private static SelectHub_Activity checkedPortal() throws Exception {
        AppHost.launch();
        SelectHub_Activity portal = AppHost.next(SelectHub_Activity.class, 20000);
        Field field = SelectHub_Activity.class.getDeclaredField("task");
        field.setAccessible(true);
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field.get(portal);
        // The prompt is decided when the task ends, so waiting for FINISHED makes "no dialog" a
        // real answer.
        assertTrue(AppHost.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED, 10000));
        return portal;
    }

    private static AlertDialog updateDialog(SelectHub_Activity portal) {
        // Literal backslash-n pairs in the resource become line breaks, so the text matches the
        // message as shown.
        String message = portal.getString(R.string.confirm_update_notify).replace("\\n", "\n");
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView text = dialog.findViewById(android.R.id.message);
            // Returns the dialog only while it is showing with this message; otherwise returns
            // null.
            if (dialog.isShowing() && text != null && message.contentEquals(text.getText())) return dialog;
        }
        return null;
    }
}
