/*
 * Exercises VideoActivity under Robolectric against the backend that AppHost.backend() gives the
 * base URL of. Books are opened either through SplashScreenHub and a tap in MainActivity's grid,
 * or straight from an intent carrying the BookModel that GetBookInfo returns. The tests check the
 * page list in recyclerView1 and which player a page uses, the YouTube view or MyJzvdStd. They
 * also check sending, replying, paging and liking in the comment list, recyclerView2. Server state
 * is seeded with direct HTTP posts, and the customer ID stored through Utilities decides who is
 * logged in; setUp resets it to a guest before every test. The helpers wait for asynchronous loads
 * through AppHost.waitFor, find rows by their label text and search view trees for a given view
 * class.
 */
package calrivo.hungkimminhcorp.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import calrivo.hungkimminhcorp.AppHost;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SplashScreenHub;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.media.video.customJzvd.JZMediaExo;
import calrivo.hungkimminhcorp.media.video.customJzvd.MyJzvdStd;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.utils.Utilities;

/** A video book, opened by a tap in the hub's book grid (MainGridViewAdapter), in VideoActivity. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Before
    public void setUp() {
        AppHost.backend();
        // the device is on Wi-Fi, so the video player starts without asking about mobile data
        shadowOf(AppHost.context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Customer ID "0" starts every test as a guest; tests that need a logged-in customer set
        // "3" themselves before opening the screen.
        new Utilities(AppHost.context()).setCustomerID("0");
    }

    @Test
    public void videoBookFromTheGridPlaysItsFirstPageAndARowTapSwitchesThePage() {
        VideoActivity video = openFromGrid("HUB110", "Video: Bé vui học");
        BookModel book = (BookModel) video.getIntent().getSerializableExtra("BOOK_MODEL");
        RecyclerView pages = video.findViewById(R.id.recyclerView1);
        // The page adapter is set only after the book's pages load, so reading it before this wait
        // could see null.
        assertTrue(AppHost.waitFor(() -> pages.getAdapter() != null, 5000));
        assertEquals("the pages with audio or video", 4, pages.getAdapter().getItemCount());
        assertEquals("Bài hát trên YouTube", text(video, R.id.txt1));
        assertEquals(String.valueOf(book.getLikes()), text(video, R.id.txtLikeCount));
        assertEquals(String.valueOf(book.getCommentCount()), text(video, R.id.txtCommentCount));
        // rows() reads only the rows the RecyclerView has laid out, so the comment is polled until
        // it is attached.
        assertTrue(AppHost.waitFor(() -> rows(video).contains("Bài hát vui quá."), 5000));

        // the first page is on YouTube: the YouTube view loads its video once its player page is ready
        View youtube = video.findViewById(R.id.youtubePlayer);
        assertEquals(View.VISIBLE, youtube.getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.videoPlayer).getVisibility());
        video.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the view starts its player page on this
        // Gives the view 100 ms to react to the connectivity broadcast before its WebView is
        // searched for.
        AppHost.run(100);
        WebView web = find(youtube, WebView.class);
        // Robolectric's WebView runs no JavaScript, so the bridge the YouTube view registered is
        // fetched and its ready callbacks are called by hand. Only after them does the view issue
        // loadVideo.
        YouTubePlayerBridge page = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        page.sendYouTubeIFrameAPIReady();
        page.sendReady();
        AppHost.run(100);
        assertEquals("javascript:loadVideo('M7lc1UVf-VE', 0.0)", shadowOf(web).getLastLoadedUrl());

        // the page's text
        video.findViewById(R.id.imgText).performClick();
        // The page text appears in an alert dialog, and its WebView is found by walking the
        // dialog's decor view.
        WebView textView = find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(textView).getLastLoadDataWithBaseURL().data.contains("Cùng hát với bé."));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // a row tap plays that page: MP4 in the Jzvd player, YouTube paused
        tap(video, R.id.recyclerView1, R.id.txt1, "Video MP4", View.NO_ID);
        MyJzvdStd player = video.findViewById(R.id.videoPlayer);
        assertTrue(AppHost.waitFor(() -> player.getVisibility() == View.VISIBLE, 2000));
        assertEquals("Video MP4", text(video, R.id.txt1));
        assertEquals(View.GONE, youtube.getVisibility());
        // Switching to an MP4 page pauses YouTube through the same javascript: URL channel that
        // loaded the video.
        assertEquals("javascript:pauseVideo()", shadowOf(web).getLastLoadedUrl());
        assertPlays(player, "/media/clip.mp4");
    }

    @Test
    public void aBookOfType1StartingWithAnMp4OpensHereAndLoadsItsCommentsTwentyAtATime() throws Exception {
        // Twenty-one comments are posted as customer 2 on book 2005 before the screen opens, one
        // more than twenty, so the list must show more than a first batch of twenty.
        for (int i = 1; i <= 21; i++) {
            post("AddNewsComment?BookId=2005&ReplyToId=0&Message=seed" + i, 2);
        }
        VideoActivity video = openFromGrid("HUB110", "Phim hoạt hình ngắn");
        assertPlays(video.findViewById(R.id.videoPlayer), "/media/clip.mp4");

        assertTrue(AppHost.waitFor(() -> rows(video).contains("seed1"), 10000));
        List<String> shown = rows(video);
        for (int i = 1; i <= 21; i++) {
            // Each seed must appear exactly once: a missing batch gives 0 and a batch appended
            // twice gives 2.
            assertEquals("seed" + i, 1, shown.stream().filter(("seed" + i)::equals).count());
        }
    }

    @Test
    public void aCustomerCommentsRepliesAndLikesAGuestsCommentIsRefused() throws Exception {
        // Opened while setUp's customer ID "0" still holds, so the comment is sent as a guest.
        VideoActivity guest = open(2004);
        send(guest, "Lời của khách");
        assertTrue(AppHost.waitFor(() -> "Bạn cần đăng nhập để dùng chức năng này.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A refused comment stays in the input box and is not added to the list.
        assertEquals("kept for another try", "Lời của khách", text(guest, R.id.editText1));
        assertFalse(rows(guest).contains("Lời của khách"));
        // The guest screen is closed before the customer ID changes, so only the customer's screen
        // is left to react.
        guest.finish();

        new Utilities(AppHost.context()).setCustomerID("3");
        VideoActivity video = open(2004);
        BookModel book = (BookModel) video.getIntent().getSerializableExtra("BOOK_MODEL");
        send(video, "Video hay quá");
        assertTrue(AppHost.waitFor(() -> rows(video).contains("Video hay quá"), 5000));
        // A sent comment clears the input box, which shows the server accepted it.
        assertEquals("", text(video, R.id.editText1));

        // a reply: the reply bar names the comment, and the reply goes under it
        tap(video, R.id.recyclerView2, R.id.txt2, "Video hay quá", R.id.txt5);
        AppHost.run(100);
        assertEquals(View.VISIBLE, video.findViewById(R.id.linearReply).getVisibility());
        assertEquals("Video hay quá", text(video, R.id.txtReply2));
        send(video, "Cảm ơn");
        assertTrue(AppHost.waitFor(() -> rows(video).contains("Cảm ơn"), 5000));
        List<String> shown = rows(video);
        // rows() lists comments and replies in layout order, so the reply's index must be the
        // comment's plus one.
        assertEquals("the reply's row follows its comment's", shown.indexOf("Video hay quá") + 1, shown.indexOf("Cảm ơn"));
        assertEquals("1 " + video.getString(R.string.reply), ((TextView) row(video, "Video hay quá").findViewById(R.id.txt5)).getText().toString());
        assertEquals(View.GONE, video.findViewById(R.id.linearReply).getVisibility());

        // The first tap adds one to the book's like count and the second takes it back, each after
        // the server answers.
        video.findViewById(R.id.btnLike).performClick();
        assertTrue(AppHost.waitFor(() -> String.valueOf(book.getLikes() + 1).equals(text(video, R.id.txtLikeCount)), 5000));
        video.findViewById(R.id.btnLike).performClick();
        assertTrue(AppHost.waitFor(() -> String.valueOf(book.getLikes()).equals(text(video, R.id.txtLikeCount)), 5000));
    }

    @Test
    public void aCommentOnABookWithoutVideoPagesIsSentAndTheScreenStays() throws Exception {
        new Utilities(AppHost.context()).setCustomerID("3");
        WebServicesRetrofix ws = new WebServicesRetrofix(AppHost.context());
        // Book 2003 comes from GetBookInfo directly, so the screen opens without a grid tap.
        BookModel book = (BookModel) ws.parse(ws.initializeRes().getBookInfo(2003).execute().body().getGetBookInfoResult(),
                BookModel.class).getData(); // its pages have no audio or video
        VideoActivity video = AppHost.start(new Intent(AppHost.context(), VideoActivity.class)
                .putExtra("BOOK_MODEL", book).putExtra("isMain", false));
        send(video, "Sách hay");
        // An emptied input box is the sign that the comment was accepted; the screen must stay
        // open afterwards.
        assertTrue("accepted", AppHost.waitFor(() -> "".equals(text(video, R.id.editText1)), 5000));
        assertFalse(video.isFinishing());
    }

    private static void assertPlays(MyJzvdStd player, String media) {
        assertEquals(View.VISIBLE, player.getVisibility());
        // The player's URL is the backend base URL plus the media path, e.g. base +
        // "/media/clip.mp4".
        assertEquals(AppHost.backend() + media, String.valueOf(player.jzDataSource.getCurrentUrl()));
        // Only checks that playback reached STATE_PREPARING through the JZMediaExo media
        // interface, not that it plays.
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        assertTrue(player.mediaInterface instanceof JZMediaExo);
    }

    private static VideoActivity openFromGrid(String hub, String title) {
        // Starts the hub as its shortcut would, with APP_CODE naming the hub; MainActivity may
        // take up to 30 s to follow.
        AppHost.start(new Intent(AppHost.context(), SplashScreenHub.class).putExtra("APP_CODE", hub)); // the hub's shortcut
        MainActivity main = AppHost.next(MainActivity.class, 30000);
        assertNotNull(main);
        AppHost.tapBook(main, title);
        VideoActivity video = AppHost.next(VideoActivity.class, 10000);
        assertNotNull(video);
        return video;
    }

    /**
     * VideoActivity as MainGridViewAdapter opens it, with the book as the server gives it, once the first page of its
     * comments is shown (that page replaces the list, so a comment sent before it comes in may be dropped from view).
     */
    private static VideoActivity open(int bookId) throws Exception {
        WebServicesRetrofix ws = new WebServicesRetrofix(AppHost.context());
        BookModel book = (BookModel) ws.parse(ws.initializeRes().getBookInfo(bookId).execute().body().getGetBookInfoResult(),
                BookModel.class).getData();
        VideoActivity video = AppHost.start(new Intent(AppHost.context(), VideoActivity.class)
                .putExtra("BOOK_MODEL", book).putExtra("isMain", false));
        RecyclerView comments = video.findViewById(R.id.recyclerView2);
        // Waits for at least one comment row, so a book with no comments fails here after 5 s.
        assertTrue(AppHost.waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() > 0, 5000));
        return video;
    }

    private static void send(VideoActivity video, String message) {
        ((EditText) video.findViewById(R.id.editText1)).setText(message);
        // ripple1 is the send control; send() only sets the text and clicks, and callers wait for
        // the outcome.
        video.findViewById(R.id.ripple1).performClick();
    }

    private static void post(String call, int customerId) throws Exception {
        // Builds the call as base URL + "/DataService.svc/json/" + call, e.g. AddNewsComment with
        // its query string.
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.backend() + "/DataService.svc/json/" + call).openConnection();
        c.setRequestMethod("POST");
        // The customer making the call goes in the CustomerId request header, not in the query.
        c.setRequestProperty("CustomerId", String.valueOf(customerId));
        // getResponseCode sends the POST and blocks for the answer; anything but 200 fails the
        // test.
        assertEquals(200, c.getResponseCode());
        // Closing the stream releases the connection; the body is not read.
        c.getInputStream().close();
    }

    /** The messages of the comment list's rows (comments and replies), in order. */
    private static List<String> rows(VideoActivity video) {
        List<String> out = new java.util.ArrayList<>();
        RecyclerView list = video.findViewById(R.id.recyclerView2);
        // Child views are only the rows currently laid out, so rows scrolled out of the list are
        // missing from the result.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.txt2)).getText().toString());
        }
        return out;
    }

    private static View row(VideoActivity video, String message) {
        RecyclerView list = video.findViewById(R.id.recyclerView2);
        // An absent message gives indexOf -1, and getChildAt(-1) returns null rather than
        // throwing.
        return list.getChildAt(rows(video).indexOf(message));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view tapId (NO_ID: the row itself) of the list row whose text labelId reads label. */
    static void tap(Activity activity, int listId, int labelId, String label, int tapId) {
        RecyclerView list = activity.findViewById(listId);
        // A one-element array lets the lambda hand the found view out, since a captured local must
        // be effectively final.
        View[] found = new View[1];
        assertTrue(label, AppHost.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(labelId);
                // contentEquals compares with the TextView's CharSequence without converting it to
                // a String first.
                if (text != null && label.contentEquals(text.getText())) {
                    found[0] = tapId == View.NO_ID ? list.getChildAt(i) : list.getChildAt(i).findViewById(tapId);
                    return true;
                }
            }
            return false;
        }, 10000));
        // The click happens outside the polling lambda, so it runs once, after the row is found,
        // or never if the 10 s wait fails.
        found[0].performClick();
    }

    /**
     * Depth-first search that returns the first view of the type, starting with the view itself,
     * or null if none matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
