/*
 * Tests Media_Player_HubApp, the reader a book tap opens, together with
 * Media_Player_Service_HubApp, which plays the page audio. Players.setUp resets shared statics and
 * hosts a backend whose media last a minute; a test may shorten them with AppHost.media
 * afterwards. Each test opens the hub, taps a book and waits until the service plays. It then
 * drives the reader's views and checks the service's player, the stored preferences and the page
 * position Database keeps per book. Timing-dependent checks go through Players.until, which polls
 * for up to 30 s.
 */
package calrivo.hungkimminhcorp.media_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import calrivo.hungkimminhcorp.AppHost;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.utils.Cache;

/** A book of ViewTypeId 1 tapped in MainActivity opens Media_Player_HubApp, which reads it page by page. */
@RunWith(RobolectricTestRunner.class)
public class AudioReaderTest {

    @Before
    public void setUp() {
        Players.setUp();
    }

    @Test
    public void bookTapPlaysEachPageInTurnAndStopsAfterTheLast() {
        // Must come after Players.setUp, which sets the media length to 60000.
        AppHost.media(1500); // pages short enough to hear them end
        MainActivity main = Players.openHub();
        Media_Player_HubApp player = Players.tapBook(main, "Thỏ và Rùa");
        ViewPager pager = player.viewPager;
        // The book has two pages, so the total shows "2".
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("2", player.txtPosPageTotal.getText().toString());
        assertTrue(Players.source(), Players.source().endsWith("/media/chuong_1.mp3"));

        // A swipe shows the other page and offers its audio; the playing page goes on.
        pager.setCurrentItem(1);
        AppHost.run(100);
        assertEquals("2", player.txtPosPageCurrent.getText().toString());
        // The non-playing page offers its own audio through imgMediaPlay while page 1 keeps
        // playing.
        assertEquals(View.VISIBLE, player.imgMediaPlay.getVisibility());
        // Back on page 1, so its audio ending is what moves the pager on.
        pager.setCurrentItem(0);

        // The end of page 1's audio plays page 2 and turns the pager to it.
        Players.until("page 2 plays", () -> Players.source().endsWith("/media/chuong_2.mp3") && Players.playing());
        assertEquals(1, pager.getCurrentItem());
        // Database keeps the current page index per book, here 1 for book 2101 while page 2 plays.
        assertEquals(1, Database.getInstance(player).getPositionPage(2101));

        // The end of the last page stops: no service, play icon, the book starts over next time.
        Players.until("the service stops", () -> !Players.running());
        // Waits a further 300 ms to check the service does not come back after stopping.
        AppHost.run(300);
        assertFalse(Players.running());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Players.prefs().getBoolean(Cache.CLICK_PLAY, false));
        // The stored page goes back to 0, so the next open starts at page 1.
        assertEquals(0, Database.getInstance(player).getPositionPage(2101));
    }

    @Test
    public void playTappedInAReaderThatGotNoPagesLeavesItOpen() {
        AppHost.tapBook(Players.openHub(), "Thỏ và Rùa");
        // The intent is taken without starting it, so the connection can drop before the reader
        // creates its views.
        Intent open = AppHost.nextIntent(20000);
        assertEquals(Media_Player_HubApp.class.getName(), open.getComponent().getClassName());
        shadowOf(AppHost.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null); // the connection drops
        Media_Player_HubApp player = AppHost.start(open);
        Players.click(player.btnPlay); // pause
        Players.click(player.btnPlay); // play
        // With no pages loaded, the two taps must neither close the reader nor start the service.
        assertFalse(player.isFinishing());
        assertFalse(Players.running());
    }

    @Test
    public void controlsPlayPauseSkipSeekAndPageJump() {
        Media_Player_HubApp player = Players.tapBook(Players.openHub(), "Sự tích cây vú sữa");
        ViewPager pager = player.viewPager;
        // The counts come straight from GetBookInfo for book 2001 and must match the reader's
        // labels.
        BookModel counts = Players.book(2001);
        assertEquals(String.valueOf(counts.getLikes()), text(player, R.id.txtLike));
        assertEquals(String.valueOf(counts.getCommentCount()), text(player, R.id.txtComment));

        // CURRENT_DURATION turns non-zero once the service reports audio, so pausing earlier could
        // race the start.
        Players.until("some audio played", () -> Players.prefs().getInt(Cache.CURRENT_DURATION, 0) > 0);
        Players.click(player.btnPlay);
        Players.until("paused", () -> !Players.playing());
        // CLICK_PLAY turns true on pause.
        assertTrue(Players.prefs().getBoolean(Cache.CLICK_PLAY, false));
        Players.click(player.btnPlay);
        Players.until("playing", Players::playing);

        int before = Players.position();
        Players.click(player.btnForward);
        // Forward moves at least 20000 ms past the position read just before.
        Players.until("20 s on", () -> Players.position() >= before + 20000);
        Players.click(player.btnBackward);
        Players.until("20 s back", () -> Players.position() < before + 20000);

        // The seek bar's release seeks to that share of the audio.
        SeekBar bar = player.songProgressBar;
        // Progress 50 of the bar maps to half of the 60000 ms media, so the seek must land near
        // 30000 within 1000 ms.
        bar.setProgress(50);
        // Only the release callback seeks, so it is called by hand after setProgress.
        player.onStopTrackingTouch(bar);
        Players.until("half way", () -> Math.abs(Players.position() - 30000) < 1000);

        // The page number dialog takes 1 to the page count only.
        jump(player, "3");
        // "3" is page 3, so the pager's zero-based index becomes 2.
        assertEquals(2, pager.getCurrentItem());
        // "9" is past the last page and "0" is before the first; both are ignored, so the index
        // stays 2.
        jump(player, "9");
        jump(player, "0");
        assertEquals(2, pager.getCurrentItem());

        // Page 4 is an MP4 page: its video plays in the screen's VideoView.
        pager.setCurrentItem(3);
        AppHost.run(200);
        VideoView video = player.videoView;
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/media/clip.mp4"));
    }

    @Test
    public void pageAndTimeAreKeptAndResumed() {
        MainActivity main = Players.openHub();
        Media_Player_HubApp player = Players.tapBook(main, "Sự tích cây vú sữa");
        ViewPager pager = player.viewPager;
        pager.setCurrentItem(1);
        AppHost.run(100);
        Players.click(player.imgMediaPlay);
        Players.until("page 2 plays", () -> Players.source().endsWith("/media/chuong_2.mp3") && Players.playing());
        Players.click(player.btnForward);
        Players.until("20 s on", () -> Players.position() >= 20000);
        int kept = Players.position();

        // imgBack closes the reader while the service keeps playing, so the reopen below must pick
        // up the same page and time.
        Players.click(player.imgBack);
        assertTrue(player.isFinishing());
        player = Players.tapBook(main, "Sự tích cây vú sữa");
        pager = player.viewPager;
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Players.source().endsWith("/media/chuong_2.mp3"));
        // The position may only have grown since the close, never gone back to the start.
        assertTrue(String.valueOf(Players.position()), Players.position() >= kept);
    }

    private static void jump(Media_Player_HubApp player, String number) {
        // Tapping the current page number opens the jump dialog, read through Robolectric's latest
        // dialog.
        Players.click(player.txtPosPageCurrent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edPosCurrentDialog)).setText(number);
        dialog.findViewById(R.id.btnXong).performClick();
        AppHost.run(300);
        // The dialog closes on btnXong whether or not the number was taken.
        assertFalse(dialog.isShowing());
    }

    private static String text(Media_Player_HubApp player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }
}
