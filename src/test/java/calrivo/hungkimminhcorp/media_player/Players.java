/*
 * Shared helpers for the player tests, which must call setUp first in each test. setUp clears the
 * service's static player, the Database singleton and Cache's static fields, then hosts services,
 * receivers and one-minute media. hubIntent and book build intents and models from the backend's
 * own answers, and tapBook opens a book and waits until its audio plays. running, playing, source
 * and position read the service's static state. until is the one polling wait that all of these
 * use.
 */
package calrivo.hungkimminhcorp.media_player;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;


import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import calrivo.hungkimminhcorp.AppHost;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.utils.Cache;

/** What the player tests share: the hub's home screen, a book tap, and a look at the player service. */
public final class Players {

    /**
     * Only static helpers, so no instances.
     */
    private Players() {
    }

    /** Each test starts with no player left from another test, services, receivers and media (a minute each) hosted. */
    static void setUp() {
        // Drops the last test's static player, so running, playing and source see only this
        // test's.
        Media_Player_Service_HubApp.setMp(null);
        ReflectionHelpers.setStaticField(Database.class, "mInstance", null); // the last test's app
        // Cache's statics outlive a test, so the view type, names, cover and notification flag are
        // reset by hand.
        Cache.ViewType = 0;
        Cache.bookName = "";
        Cache.strNamePage = "";
        Cache.bitmapCoverBook = null;
        Cache.playNotifycation = false;
        AppHost.backend();
        AppHost.hostServices();
        AppHost.hostReceivers();
        // Later AppHost.media calls in a test replace this length, so they must come after setUp.
        AppHost.media(60000);
    }

    static MainActivity openHub() {
        return AppHost.start(hubIntent());
    }

    /** The intent SplashScreenHub opens MainActivity with for hub SACHNOI: the hub (GetAppInfo) and menu 0's books. */
    @SuppressWarnings("unchecked")
    static Intent hubIntent() {
        try {
            WebServicesRetrofix ws = new WebServicesRetrofix(AppHost.context());
            // Fetches the app model, then the books of its first menu's reference item, both
            // through the same Retrofit calls the app makes.
            AppModel app = (AppModel) ws.parse(ws.initializeRes().getAppInfo("SACHNOI", "device")
                    .execute().body().getGetAppInfoResult(), AppModel.class).getData();
            ArrayList<BookModel> books = (ArrayList<BookModel>) ws.parse(ws.initializeRes()
                    .getBookByBookSet(app.getMenus().get(0).getReferenceItemId(), 19, "0")
                    .execute().body().getGetBookByBookSetResult(), BookModel.class).getData();
            return new Intent(AppHost.context(), MainActivity.class)
                    .putExtra(MainActivity.APP_MODEL, app).putExtra(MainActivity.ARR_BOOK, books);
        } catch (IOException e) {
            // An I/O failure is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** A book as GetBookInfo answers it. */
    static BookModel book(long bookId) {
        try {
            WebServicesRetrofix ws = new WebServicesRetrofix(AppHost.context());
            return (BookModel) ws.parse(ws.initializeRes().getBookInfo(bookId).execute().body()
                    .getGetBookInfoResult(), BookModel.class).getData();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the cover of the book with this title in MainActivity's grid; returns the player it opens. */
    static Media_Player_HubApp tapBook(MainActivity main, String title) {
        AppHost.tapBook(main, title);
        // Waits up to 20 s for the reader, then until the service plays, so a book whose audio
        // never starts fails here.
        Media_Player_HubApp player = AppHost.next(Media_Player_HubApp.class, 20000);
        assertNotNull(player);
        waitPlaying();
        return player;
    }

    static boolean running() {
        // Running means a hosted instance of the service exists.
        return AppHost.service(Media_Player_Service_HubApp.class) != null;
    }

    public static boolean playing() {
        // Both checks are needed, since the static play flag alone could still be set from a
        // stopped service.
        return running() && Media_Player_Service_HubApp.isCheckMediaPlay();
    }

    static void waitPlaying() {
        until("the player service plays", Players::playing);
    }

    /** The data source the service's player has, e.g. .../media/chuong_1.mp3. */
    public static String source() {
        // Gives "" when no player exists or it has no data source; otherwise reads the source's
        // private dataSource field by reflection.
        return Media_Player_Service_HubApp.isMediaPlayerCreate()
                && shadowOf(Media_Player_Service_HubApp.getMp()).getDataSource() != null
                ? ReflectionHelpers.getField(shadowOf(Media_Player_Service_HubApp.getMp()).getDataSource(), "dataSource") : "";
    }

    public static int position() {
        // Needs the service's player to exist; with none, getMp() returns null and this throws.
        return Media_Player_Service_HubApp.getMp().getCurrentPosition();
    }

    static SharedPreferences prefs() {
        // The same preferences file the tests read Cache keys from, such as CLICK_PLAY and
        // MEDIA_URL.
        return AppHost.context().getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
    }

    static Notification notification() {
        NotificationManager manager = (NotificationManager) AppHost.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Null once the notification with id 102 is cancelled, which the close test relies on.
        return shadowOf(manager).getNotification(102);
    }

    /** The notification's layout as the status bar draws it. */
    static View notificationView() {
        // Inflates the RemoteViews into a throwaway FrameLayout parent; it throws if no
        // notification is showing.
        return notification().contentView.apply(AppHost.context(), new FrameLayout(AppHost.context()));
    }

    static void click(View view) {
        view.performClick();
        // Gives the app 100 ms to handle the click before the caller checks anything.
        AppHost.run(100);
    }

    /** Lets the app run until the condition holds (the looper's time runs behind real time on a busy machine). */
    static void until(String what, BooleanSupplier condition) {
        // Polls for up to 30 s and fails with the description, so a timeout names the step that
        // never happened.
        if (!AppHost.waitFor(condition, 30000)) {
            throw new AssertionError(what);
        }
    }
}
