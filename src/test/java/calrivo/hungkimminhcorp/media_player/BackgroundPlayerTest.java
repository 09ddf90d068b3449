/*
 * Tests what the player service does outside the reader: its foreground notification, the buttons
 * handled by its receiver, and the playing-book footer in MainActivity. Each test goes through
 * Players to open the hub, tap a book and wait for playback. It then acts through the
 * notification's inflated view, its content intent, the footer's views or direct startService and
 * stopService calls. Results are read from the service's playing flag, its data source and the
 * "MyFileRef" preferences. The last test also checks that restarting a track keeps one service
 * instance and a single receiver of its nested classes.
 */
package calrivo.hungkimminhcorp.media_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import calrivo.hungkimminhcorp.AppHost;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.utils.Cache;

/** The player service's notification and its receiver, and the player footer in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPlayerTest {

    @Before
    public void setUp() {
        Players.setUp();
    }

    @Test
    public void notificationShowsTheBookAndItsButtonsAndTapControlThePlayer() throws Exception {
        // not the grid's first book: the notification, its tap and the footer read the tapped book's index
        Media_Player_HubApp player = Players.tapBook(Players.openHub(), "Thỏ và Rùa");
        Notification notification = Players.notification();
        assertNotNull(notification);
        // The service runs in the foreground under the same id 102 that Players.notification
        // reads.
        assertEquals(102, shadowOf(AppHost.service(Media_Player_Service_HubApp.class)).getLastForegroundNotificationId());
        View view = Players.notificationView();
        assertEquals("Thỏ và Rùa", ((TextView) view.findViewById(R.id.txtBookName)).getText().toString());
        assertNotNull("cover", ((ImageView) view.findViewById(R.id.player_album_art)).getDrawable());

        // The notification's play button pauses first, since the tap left audio playing.
        view.findViewById(R.id.imgPlayNoti).performClick();
        Players.until("paused", () -> !Players.playing());
        // The notification redraws with the play icon after a pause and the pause icon after a
        // resume.
        assertEquals(R.drawable.ic_play_arrow_white_48dp, icon(Players.notificationView()));
        // CLICK_PLAY tells the screens which icon to show, so pausing from the notification must
        // set it too.
        Players.until("the screen shows play", () -> Players.prefs().getBoolean(Cache.CLICK_PLAY, false));
        Players.notificationView().findViewById(R.id.imgPlayNoti).performClick();
        Players.until("playing", Players::playing);
        assertEquals(R.drawable.ic_pause_white_48dp, icon(Players.notificationView()));
        Players.until("the screen shows pause", () -> !Players.prefs().getBoolean(Cache.CLICK_PLAY, true));

        // A tap reopens the reader (Cache.ViewType 1) on the book and page that play.
        player.finish();
        Players.notification().contentIntent.send();
        Intent tap = AppHost.nextIntent(10000);
        assertEquals(Media_Player_HubApp.class.getName(), tap.getComponent().getClassName());
        // 2101 is the tapped book's id, not the grid's first book's.
        assertEquals(2101, ((BookModel) tap.getSerializableExtra("BOOK_MODEL")).getBookId());
        Media_Player_HubApp reopened = AppHost.start(tap);
        Players.until("the book's 2 pages", () -> reopened.viewPager.getAdapter() != null
                && reopened.viewPager.getAdapter().getCount() == 2);
        // Reopening the reader must not restart or stop the audio already playing.
        assertTrue(Players.playing());

        // Close: the notification goes, the service stops, no screen resumes the audio.
        Players.notificationView().findViewById(R.id.imgDeleteNotify).performClick();
        Players.until("closed", () -> Players.notification() == null && !Players.running());
        // MEDIA_URL is emptied to "" on close; the null default makes a missing key fail this
        // check too.
        assertEquals("", Players.prefs().getString(Cache.MEDIA_URL, null));
    }

    @Test
    public void footerInMainActivityPlaysPausesGoesOnAndReopensTheReader() {
        AppHost.media(4000); // a page short enough to hear it end
        MainActivity main = Players.openHub();
        Media_Player_HubApp player = Players.tapBook(main, "Thỏ và Rùa");
        Players.click(player.imgBack);
        View footer = main.findViewById(R.id.player_footer_bg);
        // The footer appears only once MainActivity is back in front, so it is polled.
        Players.until("footer", () -> footer.getVisibility() == View.VISIBLE);
        assertEquals("Thỏ và Rùa", ((TextView) main.findViewById(R.id.txtTitleDangPhat)).getText().toString());

        Players.click(main.findViewById(R.id.btnPlay));
        Players.until("paused", () -> !Players.playing());
        Players.click(main.findViewById(R.id.btnPlay));
        Players.until("playing", Players::playing);

        // With the reader closed, the end of a page still plays the next one.
        Players.until("page 2 plays", () -> Players.source().endsWith("/media/chuong_2.mp3") && Players.playing());

        // relaDangPhat reopens the reader with the "main" extra set to "main" and the playing book
        // in BOOK_MODEL.
        main.findViewById(R.id.relaDangPhat).performClick();
        Intent reopen = AppHost.nextIntent(10000);
        assertEquals(Media_Player_HubApp.class.getName(), reopen.getComponent().getClassName());
        assertEquals("main", reopen.getStringExtra("main"));
        assertEquals(2101, ((BookModel) reopen.getSerializableExtra("BOOK_MODEL")).getBookId());
    }

    @Test
    public void footerPlayStartsTheServiceAgainOnTheStoredAudioWhenItWasStopped() {
        MainActivity main = Players.openHub();
        Media_Player_HubApp player = Players.tapBook(main, "Sự tích cây vú sữa");
        Players.click(player.imgBack);
        // Pausing from the footer leaves the last audio URL in MEDIA_URL for the later restart.
        Players.click(main.findViewById(R.id.btnPlay));
        Players.until("paused", () -> !Players.playing());
        String audio = Players.prefs().getString(Cache.MEDIA_URL, "");
        assertTrue(audio, audio.endsWith("/media/chuong_1.mp3"));
        AppHost.context().stopService(new Intent(AppHost.context(), Media_Player_Service_HubApp.class)); // the system stops it
        Players.until("stopped", () -> !Players.running());

        // With no service running, the footer's play starts it again on the stored MEDIA_URL.
        Players.click(main.findViewById(R.id.btnPlay));
        Players.waitPlaying();
        assertEquals(audio, Players.source());
    }

    @Test
    public void anotherTrackStartedWhileOnePlaysLeavesTheServiceOneReceiver() {
        Players.tapBook(Players.openHub(), "Thỏ và Rùa");
        Media_Player_Service_HubApp service = AppHost.service(Media_Player_Service_HubApp.class);
        // A second start of the running service with another URL and the same book id.
        AppHost.context().startService(new Intent(AppHost.context(), Media_Player_Service_HubApp.class)
                .putExtra("MEDIA_URL", AppHost.backend() + "/media/chuong_2.mp3").putExtra("bookId", 2101));
        Players.until("the other track plays", () -> Players.source().endsWith("/media/chuong_2.mp3") && Players.playing());
        // startService on a running service reuses the same instance rather than making a new one.
        assertSame("the same service", service, AppHost.service(Media_Player_Service_HubApp.class));
        // Counts distinct receivers whose class is nested in the service (name starts with its
        // class name and "$"); exactly one must remain after the restart.
        assertEquals(1, shadowOf((Application) AppHost.context()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver.getClass().getName().startsWith(Media_Player_Service_HubApp.class.getName() + "$")).map(w -> w.broadcastReceiver).distinct().count());
    }

    private static int icon(View notificationView) {
        // Reads the resource id the button's drawable was created from, to compare with the play
        // and pause icons.
        return shadowOf(((ImageView) notificationView.findViewById(R.id.imgPlayNoti)).getDrawable()).getCreatedFromResId();
    }
}
