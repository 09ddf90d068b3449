package calrivo.hungkimminhcorp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.BackendServer;

/**
 * The host's part for runs and tests: starts the backend replacement on loopback once, points the app's
 * backend setting at it, launches activities as Android would (the launcher from the manifest, then each
 * activity that the app starts), and lets the main looper run while the app waits on the network.
 */
public final class AppHost {
    private static BackendServer server;

    private AppHost() {
    }

    /** Starts the backend replacement (once per run) and returns its base URL. */
    public static synchronized String backend() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            for (String key : new String[]{"hubapp.backend.url", "hubapp.ads.url", "hubapp.ads.v2.url", "hubapp.adconfig.url"}) {
                System.setProperty(key, server.baseUrl());
            }
        }
        return server.baseUrl();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity that the manifest names. */
    public static Activity launch() {
        backend();
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity that an explicit intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        backend();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app until it starts an activity, and returns that intent (null after the timeout). */
    public static Intent nextIntent(long timeoutMs) {
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf((Application) context()).getNextStartedActivity()) != null, timeoutMs);
        return found[0];
    }

    /** Runs the app until it starts an activity of the given class, and starts that one as Android would. */
    public static <T extends Activity> T next(Class<T> type, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        Intent intent;
        while ((intent = nextIntent(Math.max(1, end - System.currentTimeMillis()))) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return start(intent);
            }
        }
        return null;
    }

    /** Lets the main looper run, in step with real time, until done is true or the time is out. */
    public static boolean waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Lets the app run for a while of real time. */
    public static void run(long ms) {
        waitFor(() -> false, ms);
    }

    /** The texts that the activity shows now, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
