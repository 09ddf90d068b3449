/*
 * Launches the app through AppHost and moves to the SelectHub_Activity screen if one appears. It
 * then lets queued work run, prints the screen's class and visible texts, and renders its decor
 * view to a PNG.
 */
package calrivo.hungkimminhcorp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): Robolectric, as the app's host, launches the launcher activity from the
 * manifest against the backend replacement, follows the activities the app starts until the portal home,
 * prints what the screen shows and writes a PNG of it to target/start.png. No assertions: it only runs the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Activity activity = AppHost.launch();
        System.out.println("Started " + activity.getClass().getSimpleName() + " against " + AppHost.backend());
        // A null result means no SelectHub_Activity came within the 20000 ms limit, so the
        // launched activity stays the one reported.
        Activity portal = AppHost.next(SelectHub_Activity.class, 20000);
        if (portal != null) {
            activity = portal;
        }
        // Gives queued loading 3000 ms to finish before the texts are read and the screen is
        // drawn.
        AppHost.run(3000);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : AppHost.texts(activity)) {
            System.out.println("  " + text);
        }
        View root = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view, and createBitmap rejects a zero width or
        // height, so the window must have been laid out by now.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/start.png");
    }
}
