/*
 * Robolectric tests that follow a push from arrival to what its tap opens. A data message given to
 * MyFirebaseMessagingService.onMessageReceived, or an older RECEIVE broadcast, must post a
 * notification titled with the app name. The notification's content intent opens
 * SelectHub_Activity with a NotifyClass carrying the hub code, target and target type. That leads
 * on to SplashScreenHub and the hub's MainActivity, and from there to a menu or an
 * EpubViewerActivity. Every step that waits on another screen polls through AppHost with a
 * timeout, and a boot broadcast or AndroidMobilePushApp must start MessageReceivingService in the
 * foreground.
 */
package calrivo.hungkimminhcorp.amazon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calrivo.hungkimminhcorp.AppHost;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SelectHub_Activity;
import calrivo.hungkimminhcorp.SplashScreenHub;
import calrivo.hungkimminhcorp.chat_function.amazon.AndroidMobilePushApp;
import calrivo.hungkimminhcorp.chat_function.amazon.MessageReceivingService;
import calrivo.hungkimminhcorp.chat_function.amazon.NotifyClass;
import calrivo.hungkimminhcorp.epub.EpubViewerActivity;
import calrivo.hungkimminhcorp.model.BookModel;

/** A push message becomes a notification whose tap opens the hub and then its menu or book. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * setPackage scopes each test broadcast to the app's own package, so only this app's receivers
     * get it.
     */
    private static final String PACKAGE = "calrivo.hungkimminhcorp";

    @Before
    public void setUp() {
        // The backend is set up before any screen or service runs; its return value serves as the
        // base URL of the data service.
        AppHost.backend();
        // The badge counter is static, so it is zeroed here, and the counts of 1 and 2 asserted
        // below then cover only this test's notifications.
        MyFirebaseMessagingService.notifyNumber = 0;
        // Cleared so values stored by MessageReceivingService in an earlier test cannot reach this
        // one.
        MessageReceivingService.savedValues = null;
    }

    @Test
    public void pushNotifiesAndItsTapOpensTheHubAndThenTheTargetMenu() throws Exception {
        // setupService creates and attaches the service as the system would, so onMessageReceived
        // runs with a working context.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // COTICH's first menu is a single book: the hub home opens it and still shows the pushed menu
        service.onMessageReceived(message("message", "Truyện cổ tích mới", "HubCode", "COTICH", "target", "12",
                "targetType", "3", "date", "2024-06-01"));
        Notification shown = shown("Truyện cổ tích mới");
        // The title is always the app name; the pushed text is the body that shown() matches on.
        assertEquals(AppHost.context().getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        // One notification was posted, so the counter is 1.
        assertEquals(1, MyFirebaseMessagingService.notifyNumber);

        // Sending the PendingIntent does what a tap on the notification does.
        shown.contentIntent.send();
        SelectHub_Activity portal = AppHost.next(SelectHub_Activity.class, 5000);
        assertNotNull(portal);
        // The portal either shows its about dialog or moves straight on to the next activity. The
        // test waits up to 10 s for either one, then clicks the dialog's next button only if the
        // dialog appeared, so both paths reach the splash screen.
        AppHost.waitFor(() -> aboutDialog() != null || shadowOf((Application) AppHost.context()).peekNextStartedActivity() != null, 10000);
        if (aboutDialog() != null) aboutDialog().performClick();
        assertNotNull(AppHost.next(SplashScreenHub.class, 10000));
        // The hub home may take up to 30 s to load before the pushed menu is checked.
        MainActivity main = AppHost.hubHome(30000);
        // Both the toolbar title and a book title from that menu must show, which tells the pushed
        // menu apart from the hub's default first menu.
        assertTrue("the target menu opens with its books", AppHost.waitFor(() -> "Truyện cổ tích".equals(
                ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString())
                && AppHost.texts(main).contains("Tấm Cám"), 10000));
    }

    @Test
    public void targetTypeFourOpensTheBook() {
        // The NotifyClass is built by hand, as a tap would deliver it: targetType 4 with target
        // "2003" asks for a book.
        NotifyClass notify = new NotifyClass();
        notify.setHubCode("SACHNOI");
        notify.setTarget("2003");
        notify.setTargetType(4);
        // APP_CODE and NOTIFY_CLASS are the same extras a notification tap carries, as the tap
        // intent checked further down shows.
        AppHost.start(new Intent(AppHost.context(), SplashScreenHub.class).putExtra("APP_CODE", "SACHNOI").putExtra("NOTIFY_CLASS", notify));
        assertNotNull(AppHost.hubHome(30000));
        EpubViewerActivity reader = AppHost.next(EpubViewerActivity.class, 10000);
        assertNotNull(reader);
        // The string target "2003" comes back as the int book id 2003 in the reader's BOOK_MODEL.
        assertEquals(2003, ((BookModel) reader.getIntent().getSerializableExtra("BOOK_MODEL")).getBookId());
    }

    @Test
    public void emptyOrRepeatedMessagesAreDroppedAndEachShownOneCountsOnceOnTheBadge() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Three messages are sent, but only the first one is posted. The second differs from it
        // only in letter case and is dropped as a repeat. The third has neither message nor
        // default and is dropped as empty.
        service.onMessageReceived(message("message", "Tin thứ nhất", "HubCode", "SACHNOI"));
        service.onMessageReceived(message("message", "TIN THỨ NHẤT", "HubCode", "SACHNOI"));
        service.onMessageReceived(message("HubCode", "SACHNOI"));
        assertEquals(1, notifications().size());
        assertEquals(1, MyFirebaseMessagingService.notifyNumber);

        // An empty message with a default key is not dropped: its default text is posted, which
        // makes two notifications and a counter of 2.
        service.onMessageReceived(message("message", "", "default", "Tin thứ hai"));
        assertEquals(2, notifications().size());
        assertNotNull("default stands in for an empty message", shown("Tin thứ hai"));
        assertEquals(2, MyFirebaseMessagingService.notifyNumber);
    }

    @Test
    public void olderPushPathNotifiesWithTheSameTapTargetEvenBeforeItsServiceRuns() {
        // The app's receivers must be in place before the broadcast is sent, or the intent reaches
        // no one.
        AppHost.hostReceivers();
        // On this path the fields are plain intent extras, not a RemoteMessage, and targetType
        // arrives as the string "4".
        AppHost.context().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(PACKAGE)
                .putExtra("message", "Truyện mới: Cây khế").putExtra("HubCode", "COTICH")
                .putExtra("target", "2006").putExtra("targetType", "4"));
        // 200 ms of main-looper time lets the broadcast be delivered and the notification be
        // posted.
        AppHost.run(200);
        Notification shown = shown("Truyện mới: Cây khế");
        assertNotNull("posted without MessageReceivingService running", shown);
        assertEquals(AppHost.context().getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(NotificationUtils.ANDROID_CHANNEL_ID, shown.getChannelId());
        // getSavedIntent reads the intent wrapped in the PendingIntent without sending it, so the
        // tap target is checked without launching any activity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SelectHub_Activity.class.getName(), tap.getComponent().getClassName());
        NotifyClass notify = (NotifyClass) tap.getSerializableExtra("NOTIFY_CLASS");
        assertEquals("COTICH", notify.getHubCode());
        assertEquals("2006", notify.getTarget());
        // The string "4" from the broadcast becomes the int target type 4.
        assertEquals(4, notify.getTargetType());
    }

    @Test
    public void bootAndThePushScreenStartTheServiceInTheForegroundOnItsChannel() {
        AppHost.hostReceivers();
        AppHost.context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(PACKAGE));
        AppHost.run(200);
        // getNextStartedService consumes the intent that the boot receiver started, so the check
        // at the end of this test sees only the later start.
        Intent started = shadowOf((Application) AppHost.context()).getNextStartedService();
        assertEquals(MessageReceivingService.class.getName(), started.getComponent().getClassName());
        // The service is built from that same intent and taken through onCreate and onStartCommand
        // (flags 0, startId 1), the way the system would run it after startService.
        Service service = Robolectric.buildService(MessageReceivingService.class, started).create().startCommand(0, 1).get();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertEquals(NotificationUtils.ANDROID_CHANNEL_ID, foreground.getChannelId());
        // The foreground notification's channel must also be registered with the
        // NotificationManager, not just named on the notification.
        assertNotNull(manager().getNotificationChannel(NotificationUtils.ANDROID_CHANNEL_ID));

        AppHost.start(new Intent(AppHost.context(), AndroidMobilePushApp.class));
        assertEquals(MessageReceivingService.class.getName(),
                shadowOf((Application) AppHost.context()).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Takes alternating keys and values, so it needs an even number of arguments. A repeated key
     * keeps its last value, and no arguments give an empty data map.
     */
    private static RemoteMessage message(String... keysAndValues) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) data.put(keysAndValues[i], keysAndValues[i + 1]);
        return new RemoteMessage(data);
    }

    private static NotificationManager manager() {
        return (NotificationManager) AppHost.context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> notifications() {
        return shadowOf(manager()).getAllNotifications();
    }

    /**
     * Returns the first notification whose body text equals the given text exactly, or null if
     * none does. A missing body becomes the string "null" and so matches nothing.
     */
    private static Notification shown(String text) {
        for (Notification n : notifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) return n;
        }
        return null;
    }

    /** The about dialog's "next" button, when the hub's about dialog is showing. */
    private static View aboutDialog() {
        // The latest dialog may already have been dismissed, so it counts only while it is still
        // showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.txtNextApp) : null;
    }
}
