/*
 * Keeps one static BackendServer, plus state tied to each test's Application that later calls
 * compare by identity: the providers already created, the service host and the receiver delivery.
 * Every waiting helper ends in waitFor, which advances the main looper in 10 ms steps, lets hosted
 * services and manifest receivers catch up, and sleeps in real time so the server and the app's
 * worker threads make progress. Activities go through Robolectric's queue of started intents:
 * nextIntent takes one off, and start builds and resumes it, so a test decides which screens come
 * up. hostServices and hostReceivers must be called in each test that needs them.
 */
package calrivo.hungkimminhcorp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import calrivo.hungkimminhcorp.epapersmart_ads.EpapersmartAdsActivity;
import stubs.backend.BackendServer;

/**
 * The host's part for runs and tests: starts the backend replacement on loopback once, points the app's
 * backend setting at it, launches activities as Android would (the launcher from the manifest, then each
 * activity that the app starts), and lets the main looper run while the app waits on the network.
 */
public final class AppHost {
    /**
     * One server per copy of this class; a sandbox with its own class loader gets its own.
     */
    private static BackendServer server;

    private AppHost() {
    }

    /** Starts the backend replacement (once per sandbox) and returns its base URL. */
    public static synchronized String backend() {
        // Port 0 lets the system pick a free port; the base URL reflects whichever one was picked.
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        // A test class with its own sandbox (other shadows or graphics mode) has its own AppHost and server:
        // the settings, one per JVM, are pointed back at this sandbox's server.
        if (!server.baseUrl().equals(System.getProperty("hubapp.backend.url"))) {
            // Only hubapp.backend.url is compared: when it already matches, the other four keys
            // are left as they are, so a test that changes one of them must restore it itself.
            for (String key : new String[]{"hubapp.backend.url", "hubapp.ads.url", "hubapp.ads.v2.url", "hubapp.adconfig.url", "hubapp.store.url"}) {
                System.setProperty(key, server.baseUrl());
            }
        }
        return server.baseUrl();
    }

    public static Context context() {
        // The current test's Application; there is a new one per test, which is why the
        // per-application guards below compare by identity.
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity that the manifest names. */
    public static Activity launch() {
        backend();
        // The launch intent names the launcher component explicitly, which start() needs.
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity that an explicit intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        backend();
        // Server settings and providers come first, so the activity's onCreate already sees them.
        providers();
        try {
            // The intent must name its component; an implicit one cannot be started here. setup()
            // takes the activity through create, start and resume, and makes it visible.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The Application that providers were last created for; when it equals context(), this test
     * already has them.
     */
    private static Application providersOf;

    /**
     * Creates the content providers the manifest declares (e.g. the Facebook SDK's FacebookInitProvider), once per
     * application, as Android does when the app's process starts; start() calls it.
     */
    @SuppressWarnings("unchecked")
    public static void providers() {
        Application app = (Application) context();
        if (providersOf == app) {
            return;
        }
        providersOf = app;
        try {
            ProviderInfo[] declared = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            // A manifest without providers gives null, which is treated as none.
            for (ProviderInfo provider : declared == null ? new ProviderInfo[0] : declared) {
                Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Follows a hub's opening (SplashScreenHub, closing its full-screen ad on the way) to its home; null if it does not open. */
    public static MainActivity hubHome(long timeoutMs) {
        Intent next;
        // Each wait gets the whole timeout again, so the total can exceed timeoutMs; intents for
        // other activities are taken off the queue and dropped.
        while ((next = nextIntent(timeoutMs)) != null) {
            String name = next.getComponent().getClassName();
            if (name.equals(EpapersmartAdsActivity.class.getName())) {
                // The full-screen ad is started and then closed through its close button, which
                // makes the app start the next screen.
                start(next).findViewById(R.id.imgClose).performClick();
            } else if (name.equals(SplashScreenHub.class.getName())) {
                start(next);
            } else if (name.equals(MainActivity.class.getName())) {
                return start(next);
            }
        }
        return null;
    }

    /** Runs the app until it starts an activity, and returns that intent (null after the timeout). */
    public static Intent nextIntent(long timeoutMs) {
        final Intent[] found = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each started activity is
        // returned only once; the array lets the lambda keep it.
        waitFor(() -> (found[0] = shadowOf((Application) context()).getNextStartedActivity()) != null, timeoutMs);
        return found[0];
    }

    /** Runs the app until it starts an activity of the given class, and starts that one as Android would. */
    public static <T extends Activity> T next(Class<T> type, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        Intent intent;
        // One deadline covers the whole search: with a 10 s timeout and 4 s already spent on other
        // intents, the next wait gets 6 s. max(1, …) keeps the last wait from being zero or
        // negative.
        while ((intent = nextIntent(Math.max(1, end - System.currentTimeMillis()))) != null) {
            // Intents without a component, or for another class, are consumed and skipped.
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return start(intent);
            }
        }
        return null;
    }

    /** Runs the app until the caller asks another activity for a result (startActivityForResult); returns that request. */
    public static ShadowActivity.IntentForResult nextForResult(Activity caller, long timeoutMs) {
        final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        // Works like nextIntent, but on the caller's own queue of for-result requests.
        waitFor(() -> (found[0] = shadowOf(caller).getNextStartedActivityForResult()) != null, timeoutMs);
        return found[0];
    }

    /** Starts the activity that the intent names, or that its action resolves to, as Android would for a result: with its caller. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startForResult(Activity caller, Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : context().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            ActivityController<T> controller = Robolectric.buildActivity((Class<T>) Class.forName(name), intent);
            // The calling activity is set before setup, so getCallingActivity already answers in
            // the child's onCreate.
            shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the result that a finished activity set to the caller's onActivityResult, as Android does. */
    public static void returnResult(Activity caller, ShadowActivity.IntentForResult request, Activity child) {
        // The child's result code and data are read from its shadow, as its setResult left them.
        shadowOf(caller).callOnActivityResult(request.requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Lets the main looper run, in step with real time, until done is true or the time is out. */
    public static boolean waitFor(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Advances the simulated clock by 10 ms; since each pass also sleeps at least 10 ms of
            // real time, simulated time never runs ahead of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Only the host made for this test's Application runs; one left over from an earlier
            // test is ignored.
            if (services != null && services.app == context()) {
                services.pump();
            }
            if (receiversOf != null && receiversOf == context()) {
                deliverToManifestReceivers();
            }
            // Checked after the first step, so even a zero timeout gives the app one pass and one
            // check.
            if (done.getAsBoolean()) {
                return true;
            }
            // Returns false rather than throwing; callers decide whether a timeout fails the test.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The real sleep lets the server and the app's background threads answer between
                // looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /**
     * The Application that hostReceivers was called for; delivery runs only while it is the
     * current one.
     */
    private static Application receiversOf;
    /**
     * An identity set, so a broadcast is delivered once, and two equal intents sent separately are
     * each delivered.
     */
    private static final Set<Intent> delivered = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * From now on in this test, the broadcasts the app sends (itself or through its PendingIntents) reach the
     * receivers its manifest declares, as Android 8+ delivers them to an app of targetSdk 26 or more: only
     * those that name the component or the package (an implicit broadcast reaches only receivers registered at
     * run time, which Robolectric serves itself). Each delivery makes a new receiver and hands it the
     * receiver-restricted context, as Android does. waitFor (and so next, run) does this as the looper runs.
     */
    public static void hostReceivers() {
        receiversOf = (Application) context();
        delivered.clear();
        // Broadcasts sent before this call count as handled, so only later ones reach the manifest
        // receivers.
        delivered.addAll(shadowOf(receiversOf).getBroadcastIntents());
    }

    private static void deliverToManifestReceivers() {
        Application app = receiversOf;
        // Copied because a receiver may send more broadcasts during the loop; those are picked up
        // on the next pass.
        for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
            // Marked before the check, so implicit broadcasts are recorded too and skipped for
            // good.
            if (!delivered.add(intent) || (intent.getComponent() == null && intent.getPackage() == null)) {
                continue;
            }
            for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                boolean servedByRobolectric = false;
                // A receiver class that is also registered at run time is left to Robolectric, so
                // it does not get the broadcast twice.
                for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
                    servedByRobolectric |= wrapper.broadcastReceiver.getClass().getName().equals(info.activityInfo.name);
                }
                if (servedByRobolectric) {
                    continue;
                }
                try {
                    // A fresh instance for every delivery, built with its no-argument constructor.
                    BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name)
                            .getDeclaredConstructor().newInstance();
                    // getReceiverRestrictedContext is a hidden method, so it is reached by
                    // reflection.
                    Context restricted = ReflectionHelpers.callInstanceMethod(app.getBaseContext(), "getReceiverRestrictedContext");
                    // A copy is passed, so a receiver that changes the intent leaves the recorded
                    // broadcast as it was sent.
                    receiver.onReceive(restricted, new Intent(intent));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** What a SwipeRefreshLayout does when its list is pulled down. */
    public static void pullToRefresh(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        // setRefreshing only shows the spinner and does not call the listener, so the listener is
        // read from the private mListener field and called directly.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** Lets the app run for a while of real time. */
    public static void run(long ms) {
        // The condition is never true, so this always waits out the whole time while services and
        // receivers keep being pumped.
        waitFor(() -> false, ms);
    }

    /** Runs the app until MainActivity's grid shows the book with this title, then taps its cover. */
    public static void tapBook(MainActivity main, String title) {
        RecyclerView grid = main.findViewById(R.id.mRecyclerviewGridView);
        View[] cover = new View[1];
        boolean shown = waitFor(() -> {
            // Only the grid's attached children are searched, so a book that is not laid out on
            // screen is not found.
            for (int i = 0; i < grid.getChildCount(); i++) {
                TextView name = grid.getChildAt(i).findViewById(R.id.txtTileBook);
                if (name != null && title.contentEquals(name.getText())) {
                    cover[0] = grid.getChildAt(i).findViewById(R.id.imageItem);
                    return true;
                }
            }
            return false;
        }, 10000);
        if (!shown) {
            // Throws instead of returning false, so the test fails naming the missing title.
            throw new AssertionError("book " + title + " in the grid");
        }
        cover[0].performClick();
    }

    /** Runs the app until it shows a dialog (not a progress one) that has the view, and returns it. */
    public static Dialog dialog(int viewId) {
        boolean shown = waitFor(() -> {
            // Only the latest dialog is checked, so an older one still showing is not found;
            // progress dialogs are skipped so loading spinners do not count.
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog) && d.findViewById(viewId) != null;
        }, 10000);
        if (!shown) {
            throw new AssertionError("a dialog with view " + viewId);
        }
        return ShadowDialog.getLatestDialog();
    }

    /** The texts that the activity shows now, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        // Starts from the decor view, so the texts of the whole window are gathered in depth-first
        // child order.
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not shown hides its whole subtree, so its texts are skipped too.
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

    /**
     * Set by hostServices; while it is null, services the app starts are only recorded by
     * Robolectric and never run.
     */
    private static ServiceHost services;

    /**
     * From now on in this test, the services the app starts and stops run as Android runs them: the first
     * start creates the service, each start reaches onStartCommand, a stop or stopSelf destroys it, and
     * ActivityManager lists it while it runs. waitFor (and so next, run) does this as the looper runs.
     */
    public static void hostServices() {
        // Makes a new host bound to the current Application on every call; nothing from an earlier
        // host carries over.
        services = new ServiceHost((Application) context());
    }

    /** The running instance of a service the app started (see hostServices), or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> type) {
        // Looked up by class name; null when hostServices was not called or the service is not
        // running.
        ServiceController<? extends Service> controller = services == null ? null : services.running.get(type.getName());
        return controller == null ? null : (T) controller.get();
    }

    /**
     * The host's media for MediaPlayer: every data source prepares in 50 ms, lasts durationMs and reports
     * its stream fully buffered (at the start and just before the end), as a file served whole would.
     */
    public static void media(final int durationMs) {
        // Calls the listener the app set, read from MediaPlayer's private field when the event
        // fires, with 100 percent.
        final ShadowMediaPlayer.MediaEvent buffered = (player, shadow) -> {
            MediaPlayer.OnBufferingUpdateListener listener =
                    ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
            if (listener != null) {
                listener.onBufferingUpdate(player, 100);
            }
        };
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // 50 is the preparation delay in ms; durationMs is what the player reports as the
            // duration.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 50);
            info.scheduleEventAtOffset(0, buffered);
            // For 3000 ms the events fall at 0 and 2980; max(1, …) keeps a very short source's
            // second event from landing before the first.
            info.scheduleEventAtOffset(Math.max(1, durationMs - 20), buffered);
            return info;
        });
    }

    /**
     * Android's /sdcard, the external storage, which apps of the time could write with the storage
     * permission: on this host /sdcard is made a link to a folder under the temporary directory if it
     * is missing (this needs the right to create /sdcard, as root has).
     */
    public static File sdcard() {
        Path sdcard = Paths.get("/sdcard");
        try {
            if (!Files.exists(sdcard)) {
                // The folder sits under java.io.tmpdir and is kept across runs, so files from
                // earlier runs may still be there.
                Path storage = Files.createDirectories(Paths.get(System.getProperty("java.io.tmpdir"), "hubapp-sdcard"));
                Files.createSymbolicLink(sdcard, storage);
            }
        } catch (FileAlreadyExistsException e) {
            // made meanwhile by another run on this host
        } catch (IOException e) {
            throw new IllegalStateException("the host needs a writable /sdcard, as Android has", e);
        }
        return sdcard.toFile();
    }

    /**
     * Requests already run, compared by identity, so a later completeDownloads call skips them.
     */
    private static final Set<DownloadManager.Request> downloaded = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * The host's DownloadManager at work: each download the app enqueued and that has not run yet is
     * fetched into its destination (folders made) and marked successful, or failed when the fetch
     * fails; then ACTION_DOWNLOAD_COMPLETE goes out with its id, as Android's DownloadManager does.
     * Returns how many downloads ran.
     */
    public static int completeDownloads() {
        // ShadowDownloadManager keeps enqueued requests in a private static map by id, read here
        // through reflection.
        Map<Long, DownloadManager.Request> requests = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        int ran = 0;
        for (Map.Entry<Long, DownloadManager.Request> entry : new ArrayList<>(requests.entrySet())) {
            long id = entry.getKey();
            DownloadManager.Request request = entry.getValue();
            if (!downloaded.add(request)) {
                continue;
            }
            ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
            int status = DownloadManager.STATUS_SUCCESSFUL;
            // Fetched with a plain URL stream; any IO failure marks the download as failed.
            try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
                File file = new File(shadow.getDestination().getPath());
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                status = DownloadManager.STATUS_FAILED;
            }
            shadow.setStatus(status);
            // This broadcast names no component or package, so deliverToManifestReceivers skips it
            // and only receivers registered at run time get it; failed downloads are announced
            // too.
            context().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            ran++;
        }
        return ran;
    }

    /**
     * For a service the app binds to (see hostServices): its binds get the binder (onBind) of the
     * instance that its first start creates, as Android's bindService delivers it.
     */
    public static void bindable(Class<? extends Service> type) {
        // The service is built but not created; its first start will create it.
        ServiceController<? extends Service> controller = Robolectric.buildService(type);
        // hostServices must have been called first, since this stores into the current host.
        services.prepared.put(type.getName(), controller);
        Intent intent = new Intent(context(), type);
        // onBind runs here, before the instance's onCreate, so the binder it returns cannot rely
        // on work done in onCreate.
        shadowOf((Application) context()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(context(), type), controller.get().onBind(intent));
    }

    /**
     * Runs services for one Application: running holds created services by class name, and
     * prepared holds the ones set up by bindable that no start has created yet.
     */
    private static final class ServiceHost {
        final Application app;
        final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();
        final Map<String, ServiceController<? extends Service>> prepared = new LinkedHashMap<>();
        /**
         * Shared by all services and only increases, so each onStartCommand gets a new start id,
         * beginning at 1.
         */
        int startId;

        ServiceHost(Application app) {
            this.app = app;
        }

        void pump() {
            Intent intent;
            // Stop requests are handled before start requests in each pass; stopping a service
            // that is not running does nothing.
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                if (intent.getComponent() != null) {
                    stop(intent.getComponent().getClassName());
                }
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (intent.getComponent() != null) {
                    start(intent);
                } else {
                    // Implicit service intents are not resolved; they are only printed.
                    System.out.println("SERVICE implicit " + intent);
                }
            }
            // Keys are copied because stop removes entries from the map; a service that called
            // stopSelf is destroyed here.
            for (String name : new ArrayList<>(running.keySet())) {
                if (shadowOf(running.get(name).get()).isStoppedBySelf()) {
                    stop(name);
                }
            }
        }

        @SuppressWarnings("unchecked")
        private void start(Intent intent) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = running.get(name);
            // A running service only gets another onStartCommand. The first start creates either
            // the prepared instance, whose binder is already handed out, or a new service built
            // with this intent.
            if (controller == null && prepared.containsKey(name)) {
                controller = prepared.remove(name).create();
                running.put(name, controller);
                listRunning();
            } else if (controller == null) {
                try {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                running.put(name, controller);
                listRunning();
            }
            controller.get().onStartCommand(intent, 0, ++startId);
        }

        private void stop(String name) {
            ServiceController<? extends Service> controller = running.remove(name);
            if (controller != null) {
                // The list is updated before onDestroy, so the service no longer shows as running
                // while it is being destroyed.
                listRunning();
                controller.destroy();
            }
        }

        private void listRunning() {
            List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
            for (String name : running.keySet()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app, name);
                list.add(info);
            }
            // Only each entry's component is set; the other RunningServiceInfo fields keep their
            // defaults.
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
        }
    }
}
