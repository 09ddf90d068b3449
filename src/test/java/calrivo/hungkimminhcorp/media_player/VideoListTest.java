/*
 * Drives List_Youtube, the list screen for a video book, under Robolectric from a push message
 * that the hub turns into a List_Youtube intent. openList builds that screen and waits for its
 * rows. The tests then tap rows and build each next screen themselves from AppHost.nextIntent,
 * since a started activity is only recorded and is not run. Players.setUp clears player state
 * before each test, and the Players helpers poll the audio service, its player and its
 * notification.
 */
package calrivo.hungkimminhcorp.media_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.LocalYouTubePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import calrivo.hungkimminhcorp.AppHost;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.chat_function.amazon.NotifyClass;

/** A book of ViewTypeId 3 opens List_Youtube; its rows open the YouTube, MP4 and page screens. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    @Before
    public void setUp() {
        // Clears player state left by an earlier test, so the checks on playing and source start
        // from nothing.
        Players.setUp();
    }

    @Test
    public void rowsOpenThePageWithItsAudioAndTheYoutubeVideoAndTheFooterFollows() throws Exception {
        ActivityController<List_Youtube> screen = openList();
        List_Youtube list = screen.get();
        RecyclerView rows = list.mRecyclerViewYoutube;
        assertEquals(4, rows.getAdapter().getItemCount());
        // Row 0 carries the YouTube button and row 1 the MP4 button and title. Row 2 is used below
        // as the image page with audio.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.btnYoutube_player).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.btnMediaPlayer).getVisibility());
        assertEquals("Video MP4", ((TextView) rows.getChildAt(1).findViewById(R.id.txtTitleYoutube)).getText().toString());

        // An MP4 row first (Cache.ViewType 4), then back: the page's notification must still reopen the page.
        rows.getChildAt(1).findViewById(R.id.btnMediaPlayer).performClick();
        // The MP4 tap only records an intent, so the screen is built here from it. imgBack closes
        // it, and the controller is then torn down so that only the list is left.
        ActivityController<MediaPlayer_MP4> mp4 = Robolectric.buildActivity(MediaPlayer_MP4.class, AppHost.nextIntent(10000)).setup();
        mp4.get().findViewById(R.id.imgBack).performClick();
        mp4.pause().stop().destroy();

        // Image page with audio: FormatsViewPage plays it; back in the list, the footer shows it.
        rows.getChildAt(2).findViewById(R.id.imgVideoView).performClick();
        // The page covers the list, so the list goes through pause and stop as it would on a
        // device. restart and resume below bring it back so the footer can be checked.
        screen.pause().stop();
        FormatsViewPage page = AppHost.next(FormatsViewPage.class, 10000);
        Players.waitPlaying();
        // The page's audio reaches the service, and the service's source must be the first
        // chapter's file.
        assertTrue(Players.source().endsWith("/media/chuong_1.mp3"));
        assertEquals("Tranh và lời kể", ((TextView) page.findViewById(R.id.txtTitlePage)).getText().toString());
        page.finish();
        screen.restart().resume();
        assertEquals(View.VISIBLE, list.relaPlayerFooter.getVisibility());
        assertEquals("Tranh và lời kể", list.txtTitlePhatMP3.getText().toString());
        // Each tap is checked by polling the player rather than by a fixed wait: the first tap
        // must pause and the second must resume.
        Players.click(list.btnPlay);
        Players.until("paused", () -> !Players.playing());
        Players.click(list.btnPlay);
        Players.until("playing", Players::playing);
        // Tapping the footer reopens the page that is playing, with its PageModel id 14, not the
        // MP4 page's 13 opened before.
        Players.click(list.relaDangPhat);
        Intent again = AppHost.nextIntent(10000);
        assertEquals(FormatsViewPage.class.getName(), again.getComponent().getClassName());
        assertEquals(14, ((PageModel) again.getSerializableExtra(FormatsViewPage.PAGER_MODEL)).getPageId());
        // The notification's tap reopens that page (Cache.ViewType 3).
        Players.notification().contentIntent.send();
        assertEquals(FormatsViewPage.class.getName(), AppHost.nextIntent(10000).getComponent().getClassName());

        // YouTube row: the audio stops and View_Youtube loads the page's video.
        rows.getChildAt(0).findViewById(R.id.imgVideoView).performClick();
        // Row 0 carries page 12, and View_Youtube gets it through the same PAGER_MODEL extra that
        // the page screen uses.
        View_Youtube youtube = AppHost.next(View_Youtube.class, 10000);
        assertEquals(12, ((PageModel) youtube.getIntent().getSerializableExtra(FormatsViewPage.PAGER_MODEL)).getPageId());
        // The player is created asynchronously. The check polls until yPlayer exists and, as the
        // test's LocalYouTubePlayer, holds the expected video id.
        Players.until("the video loads", () -> youtube.yPlayer != null
                && "M7lc1UVf-VE".equals(((LocalYouTubePlayer) youtube.yPlayer).getVideoId()));
        // Opening the video ends the audio service, so the chapter audio does not go on under the
        // video.
        assertFalse(Players.running());
    }

    @Test
    public void mp4RowPlaysTheVideoAndItsSoundGoesOnInTheBackground() throws Exception {
        List_Youtube list = openList().get();
        list.mRecyclerViewYoutube.getChildAt(1).findViewById(R.id.btnMediaPlayer).performClick();
        Intent intent = AppHost.nextIntent(10000);
        assertEquals(MediaPlayer_MP4.class.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent. setup runs create through resume, so the video view
        // already has its URI.
        ActivityController<MediaPlayer_MP4> controller = Robolectric.buildActivity(MediaPlayer_MP4.class, intent).setup();
        MediaPlayer_MP4 mp4 = controller.get();
        assertTrue(shadowOf(mp4.videoView).getVideoURIString().endsWith("/media/clip.mp4"));

        // Leaving the screen while the video plays hands its sound to the service.
        controller.pause().stop();
        Players.waitPlaying();
        assertTrue(Players.source().endsWith("/media/clip.mp4"));
        // The play button in the notification's custom view pauses the service's player, even
        // though the sound came from the MP4 screen.
        Players.notificationView().findViewById(R.id.imgPlayNoti).performClick();
        Players.until("the notification's button works for the MP4 screen", () -> !Players.playing());
        Players.notification().contentIntent.send();
        Intent tap = AppHost.nextIntent(10000);
        assertEquals(MediaPlayer_MP4.class.getName(), tap.getComponent().getClassName());
        // The notification reopens the MP4 screen with page 13, the MP4 row's page.
        assertEquals(13, ((PageModel) tap.getSerializableExtra(FormatsViewPage.PAGER_MODEL)).getPageId());
    }

    @Test
    public void theMp4ScreenOpenedWithoutAPageShowsNothingToPlay() {
        // The intent has no PageModel extra. The screen must stay open and leave the video view
        // without a URI.
        ActivityController<MediaPlayer_MP4> controller = Robolectric.buildActivity(MediaPlayer_MP4.class,
                new Intent(AppHost.context(), MediaPlayer_MP4.class)).setup(); // e.g. its notification with no page kept
        assertFalse(controller.get().isFinishing());
        assertEquals(null, shadowOf(controller.get().videoView).getVideoURIString());
    }

    @Test
    public void leavingTheListBeforeItsPagesComeClosesTheLoadingDialog() {
        NotifyClass message = new NotifyClass();
        message.setTargetType(4);
        message.setTarget("2004");
        // Target type 4 with target 2004 is the same push message openList uses, so the same video
        // book opens.
        AppHost.start(Players.hubIntent().putExtra("NOTIFY_CLASS", message));
        List_Youtube list = Robolectric.buildActivity(List_Youtube.class, AppHost.nextIntent(10000)).create().get();
        // The case under test: the screen finishes right after create, before its rows have
        // loaded.
        list.finish(); // back, at once
        // waitFor returns false if the dialog is still showing after 10000 ms, and the test then
        // fails with this message.
        assertTrue("the dialog closes", AppHost.waitFor(() -> !list.progressDialog.isShowing(), 10000));
    }

    /** List_Youtube as MainActivity opens it for a book of ViewTypeId 3 (GetBookInfo, here for a push message's book). */
    private static ActivityController<List_Youtube> openList() {
        NotifyClass message = new NotifyClass();
        message.setTargetType(4);
        message.setTarget("2004");
        AppHost.start(Players.hubIntent().putExtra("NOTIFY_CLASS", message));
        // The hub's answer to the push message must be an intent to List_Youtube. It is checked
        // before the screen is built from it.
        Intent intent = AppHost.nextIntent(10000);
        assertEquals(List_Youtube.class.getName(), intent.getComponent().getClassName());
        ActivityController<List_Youtube> screen = Robolectric.buildActivity(List_Youtube.class, intent).setup();
        // Rows arrive after setup returns, so the helper waits up to 10000 ms for all four
        // children to be laid out.
        assertTrue("rows", AppHost.waitFor(() -> screen.get().mRecyclerViewYoutube.getChildCount() == 4, 10000));
        return screen;
    }
}
