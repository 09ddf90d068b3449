/*
 * Tests Audio_Book, the audio book screen MainActivity opens for a tapped cover, together with
 * Media_Player_Service_HubApp, which plays its pages. It also covers the Database that keeps each
 * book's page index and play time, and the notification and footer that reopen the book. Each test
 * resets static player, database and Cache state in setUpPlayers and gives the hosted media a
 * fixed length. It then opens the hub with openHub and the book with tapBook, which returns only
 * once the first page plays. The static helpers text, click and pageRow read and tap views, and
 * AudioDownloadTest reuses them. Waits go through AppHost.waitFor and AppHost.run so that handler
 * and service work can move on.
 */
package calrivo.hungkimminhcorp.media_player.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;

import calrivo.hungkimminhcorp.AppHost;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SplashScreenHub;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.media_player.FormatsViewPage;
import calrivo.hungkimminhcorp.media_player.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.media_player.Players;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.utils.Cache;

/** A book of ViewTypeId 2 tapped in MainActivity opens Audio_Book, which plays its pages through Media_Player_Service_HubApp. */
@RunWith(RobolectricTestRunner.class)
public class AudioBookTest {
    /**
     * The title must equal the cover label in MainActivity's grid, where tapBook looks for it.
     * BOOK_ID is the key under which the Database keeps the book's page and time.
     */
    static final String BOOK = "Dế Mèn phiêu lưu ký";
    static final int BOOK_ID = 2002;

    @Before
    public void setUp() {
        // Each page's media lasts 2000 ms, so a page ends within the tests' waits. Tests that need
        // longer pages call AppHost.media again.
        setUpPlayers(2000);
    }

    @Test
    public void bookTapPlaysThePagesInTurnAndKeepsThePageAndTime() {
        Audio_Book book = tapBook(openHub(), BOOK);
        assertEquals("player, page list and description", 3, ((ViewPager) book.findViewById(R.id.viewPagerAudioBook)).getAdapter().getCount());
        List<String> shown = AppHost.texts(book);
        assertTrue(shown.toString(), shown.containsAll(List.of(BOOK, "Chương 1", "Chương 2", "Chương 3", "Video minh hoạ", "Video trên YouTube")));
        assertEquals("likes", "1", text(book, R.id.txtLike));
        assertEquals("comments", "1", text(book, R.id.txtComment));
        // Playback starts at the first chapter, which is position 0 in the Database.
        assertTrue(Players.source(), Players.source().endsWith("/media/chuong_1.mp3"));
        // With 2000 ms media, the current label reaches "0:01" while the page plays, and the total
        // label shows "0:02".
        assertTrue("time labels move", AppHost.waitFor(() -> "0:01".equals(text(book, R.id.songCurrentDurationLabel)), 10000));
        assertEquals("0:02", text(book, R.id.songTotalDurationLabel));
        Database db = new Database(book);
        // The play time is written while the page plays, so it is above zero before the page ends.
        assertTrue("the time is kept", db.getTimePlayPage(BOOK_ID) > 0);

        // When the 2000 ms page ends, the service moves on to the second chapter and the kept
        // position becomes 1.
        assertTrue("the next page follows", AppHost.waitFor(() -> Players.source().endsWith("/media/chuong_2.mp3"), 10000));
        assertEquals(1, db.getPositionPage(BOOK_ID));
        assertTrue("the banner area shows the hub's local ad",
                AppHost.waitFor(() -> ((ViewGroup) book.findViewById(R.id.relaAdmod)).getChildCount() > 0, 5000));

        // pageRow finds the card with that title in the visible list. Tapping it plays the third
        // chapter and saves position 2.
        pageRow(book, "Chương 3").performClick();
        assertTrue("a page of the list plays", AppHost.waitFor(() -> Players.source().endsWith("/media/chuong_3.mp3") && Players.playing(), 10000));
        assertEquals(2, db.getPositionPage(BOOK_ID));
    }

    @Test
    public void backOnTheScreenAfterAPageEndedBehindItTheNextPlaysWithThePauseButton() {
        AppHost.tapBook(openHub(), BOOK);
        // Built by hand from the recorded intent, so its lifecycle can be driven with pause, stop,
        // restart and resume.
        ActivityController<Audio_Book> screen = Robolectric.buildActivity(Audio_Book.class, AppHost.nextIntent(10000)).setup();
        assertTrue(AppHost.waitFor(Players::playing, 10000));
        screen.pause().stop();
        // The service is gone once the page has ended while the screen was stopped. The screen
        // must then start the next page itself.
        assertTrue("the page ends behind the screen", AppHost.waitFor(() -> AppHost.service(Media_Player_Service_HubApp.class) == null, 10000));
        screen.restart().resume();
        ImageView play = screen.get().findViewById(R.id.btnPlay);
        // The icon must already be the pause drawable on resume, and it must stay so once the
        // second chapter plays.
        assertEquals("it starts the next page", R.drawable.btn_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertTrue(AppHost.waitFor(() -> Players.playing() && Players.source().endsWith("/media/chuong_2.mp3"), 10000));
        assertEquals(R.drawable.btn_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playPauseTwentySecondsAndSeekDriveTheService() {
        // 60000 ms media keeps the page playing through the seek steps, and half of it is a round
        // 30000.
        AppHost.media(60000);
        Audio_Book book = tapBook(openHub(), BOOK);
        click(book, R.id.btnPlay);
        assertFalse("paused", Media_Player_Service_HubApp.getMp().isPlaying());
        assertEquals(R.drawable.btn_play, shadowOf(((ImageView) book.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId());
        click(book, R.id.btnPlay);
        assertTrue("playing again", Media_Player_Service_HubApp.getMp().isPlaying());

        click(book, R.id.btnPlay);
        // Paused here so the position does not move between reads. Example: from 0 ms, forward
        // gives 20000; two back steps would reach -20000, which is held at 0.
        int at = Players.position();
        click(book, R.id.btnForward);
        assertEquals(at + 20000, Players.position());
        click(book, R.id.btnBackward);
        click(book, R.id.btnBackward);
        assertEquals("not before the start", 0, Players.position());

        SeekBar bar = book.findViewById(R.id.songProgressBar);
        book.onStartTrackingTouch(bar);
        bar.setProgress(50);
        book.onStopTrackingTouch(bar);
        AppHost.run(200);
        // Progress 50 on the bar maps to half of the 60000 ms media once the touch ends. The run
        // lets the seek land before it is read.
        assertEquals("half of 60 s", 30000, Players.position());
    }

    @Test
    public void theFooterReopensTheBookThatKeepsPlaying() {
        MainActivity main = openHub();
        Audio_Book book = tapBook(main, BOOK);
        // Kept to check that reopening the book reuses this same service instance.
        Media_Player_Service_HubApp service = AppHost.service(Media_Player_Service_HubApp.class);
        click(book, R.id.imgBack);
        assertTrue(book.isFinishing());
        // After back, the footer in MainActivity shows the title of the page that is playing.
        assertTrue("the footer shows what plays", main.findViewById(R.id.relaDangPhat).isShown());
        assertEquals("Chương 1", text(main, R.id.txtTitleDangPhat));

        // Notification 102 is the playing notification. The saved intent of its PendingIntent
        // shows where a tap would lead.
        Intent tap = shadowOf(shadowOf((NotificationManager) book.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(102).contentIntent).getSavedIntent();
        assertEquals("the notification reopens it too", Audio_Book.class.getName(), tap.getComponent().getClassName());
        // The notification and the footer both open Audio_Book with isMain set to true. The direct
        // start in a later test passes false.
        assertTrue(tap.getBooleanExtra("isMain", false));

        main.findViewById(R.id.relaDangPhat).performClick();
        Audio_Book again = AppHost.next(Audio_Book.class, 5000);
        assertNotNull(again);
        assertTrue(again.getIntent().getBooleanExtra("isMain", false));
        assertTrue(AppHost.texts(again).containsAll(List.of("Chương 1", "Video trên YouTube")));
        assertSame("the same playback goes on", service, AppHost.service(Media_Player_Service_HubApp.class));
        assertTrue(Players.source().endsWith("/media/chuong_1.mp3") && Players.playing());
    }

    @Test
    public void aStreamThatDropsShowsPlayAndReconnectStartsItAgain() {
        // The host's network: the stream ends before it was all buffered (between two progress ticks).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(530, 50));
        Audio_Book book = tapBook(openHub(), BOOK);
        assertTrue(AppHost.waitFor(() -> AppHost.service(Media_Player_Service_HubApp.class) == null, 10000));
        assertEquals(R.drawable.btn_play, shadowOf(((ImageView) book.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId());
        assertEquals("still the first page", 0, new Database(book).getPositionPage(BOOK_ID));

        // Puts back 2000 ms media before the retry, so the reconnect can play the page.
        AppHost.media(2000);
        click(book, R.id.btnPlay);
        // Searched from the decor view, so the snackbar's action is found wherever the snackbar is
        // attached.
        View reconnect = book.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertNotNull("the reconnect snackbar", reconnect);
        reconnect.performClick();
        assertTrue(AppHost.waitFor(() -> Players.playing() && Players.source().endsWith("/media/chuong_1.mp3"), 10000));
    }

    @Test
    public void oneEndMovesOnePageOnWhateverPlayerScreenWasOpenBefore() {
        String pkg = AppHost.context().getPackageName();
        // The page screen opened, up to ten times, while its action names carry no more package
        // suffixes than Audio_Book's (each opening used to add one; now both keep a single one).
        for (int i = 0; i < 10 && FormatsViewPage.ACTION_COMPLETE_AUDIO.split(pkg, -1).length
                <= Audio_Book.ACTION_COMPLETE_AUDIO.split(pkg, -1).length; i++) {
            AppHost.start(new Intent(AppHost.context(), FormatsViewPage.class)).finish();
        }
        // Even after the page screen has been opened that many times, one page end must move
        // exactly one chapter, to position 1.
        Audio_Book book = tapBook(openHub(), BOOK);
        assertTrue(AppHost.waitFor(() -> Players.source().endsWith("/media/chuong_2.mp3") && Players.playing(), 10000));
        assertEquals(1, new Database(book).getPositionPage(BOOK_ID));
    }

    @Test
    public void aPageChosenInTheListBeforeTheBookHasARowIsThePageKept() throws IOException {
        WebServicesRetrofix ws = new WebServicesRetrofix(AppHost.context());
        // The book is fetched from the hosted backend with the app's own client, so Audio_Book
        // gets the same kind of BookModel that MainActivity passes.
        BookModel model = (BookModel) ws.parse(ws.initializeRes().getBookInfo(BOOK_ID).execute().body()
                .getGetBookInfoResult(), BookModel.class).getData();
        Cache.PosClickListPageAudioBook = 2; // a tap on the third page of the list, the book not yet saved
        // Started directly with isMain false and a book with no saved row, so the page index can
        // only come from Cache.
        AppHost.start(new Intent(AppHost.context(), Audio_Book.class).putExtra("BOOK_MODEL", model).putExtra("isMain", false));
        assertTrue(AppHost.waitFor(() -> Players.playing() && Players.source().endsWith("/media/chuong_3.mp3"), 10000));
        assertEquals(2, new Database(AppHost.context()).getPositionPage(BOOK_ID));
    }

    /** Each test starts with no player, page or database left from another test; services and media hosted. */
    static void setUpPlayers(int mediaMs) {
        // These static fields outlive a single test, so each one is set back before it.
        Media_Player_Service_HubApp.setMp(null);
        Media_Player_Service_HubApp.IS_PREPARE_ERROR = false;
        // Cleared by reflection so that Database.getInstance builds a new instance.
        ReflectionHelpers.setStaticField(Database.class, "mInstance", null);
        Cache.ViewType = 0;
        Cache.PosClickListPageAudioBook = 0;
        Cache.playNotifycation = false;
        // The host's setup for the backend and the services, then the media length in ms that each
        // page reports.
        AppHost.backend();
        AppHost.hostServices();
        AppHost.media(mediaMs);
    }

    /** MainActivity for hub SACHNOI (101), opened as a tap on the hub in the portal opens it. */
    static MainActivity openHub() {
        // The hub id; downloads are later stored and filtered under it as "101".
        Cache.appID = 101; // as ItemAppPublishAdapter's tap sets it
        AppHost.start(new Intent(AppHost.context(), SplashScreenHub.class).putExtra("APP_CODE", "SACHNOI"));
        MainActivity main = AppHost.hubHome(15000);
        // hubHome returns null if the home screen did not appear within 15000 ms.
        if (main == null) throw new AssertionError("the hub's home screen did not open");
        return main;
    }

    /** Taps the cover of the book in MainActivity's grid; returns the Audio_Book it opens, once it plays. */
    static Audio_Book tapBook(MainActivity main, String title) {
        AppHost.tapBook(main, title);
        // AppHost.next gives null if no Audio_Book came within 10000 ms, and the assertion then
        // fails.
        Audio_Book book = AppHost.next(Audio_Book.class, 10000);
        assertNotNull(book);
        assertTrue("the first page plays", AppHost.waitFor(Players::playing, 10000));
        return book;
    }

    static View pageRow(Audio_Book book, String name) {
        // Each pager child is searched in turn. Only a visible list is scanned, and the card of
        // the first row whose title equals name is returned.
        ViewGroup pager = book.findViewById(R.id.viewPagerAudioBook);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.recyclerViewAudioBook);
            for (int j = 0; list.getVisibility() == View.VISIBLE && j < list.getChildCount(); j++) {
                // contentEquals compares the CharSequence from getText without converting it to a
                // String.
                if (name.contentEquals(((TextView) list.getChildAt(j).findViewById(R.id.txtTilePage)).getText())) {
                    return list.getChildAt(j).findViewById(R.id.cvItemListPageAudioBook);
                }
            }
        }
        // Thrown when no visible row has that title.
        throw new AssertionError("no row " + name);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The 200 ms run lets the handler and service work started by the click move on before the
        // caller checks the result.
        AppHost.run(200);
    }
}
