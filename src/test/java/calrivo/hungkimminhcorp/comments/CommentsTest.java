/*
 * Robolectric tests of a book's likes and comments against the test backend. CommentUtils fills a
 * like counter, a comment counter and a like CheckBox through getBookModelInfo. Its taps send a
 * like or unlike, or open CommentsActivity, or open LoginActivity when customer id "0" is stored.
 * CommentsActivity shows each top-level comment as a section of CommentAdapterSectionAsFacebook: a
 * header row followed by one row per reply. CommentFacebookActivityChild lists one comment's
 * replies. seed writes test comments straight to the backend as the stored customer, so login must
 * come before seed, and rows exist only once laid out, hence the polling.
 */
package calrivo.hungkimminhcorp.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import calrivo.hungkimminhcorp.AppHost;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.epub.EpubViewerActivity;
import calrivo.hungkimminhcorp.login.LoginActivity;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.utils.Utilities;

/** A book's likes and comments from a player screen's CommentUtils, the comment list and the replies. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Before
    public void setUp() {
        AppHost.backend();
        // The static customer id is reset to 0 so that each test starts without one left by an
        // earlier test.
        CommentUtils.customerId = 0;
    }

    @Test
    public void playerScreenLikesTheBookAndOpensItsCommentsWhereOneIsAdded() {
        login("1");
        EpubViewerActivity reader = AppHost.start(new Intent(AppHost.context(), EpubViewerActivity.class)
                .putExtra("BOOK_MODEL", book(2003)));
        TextView likes = reader.findViewById(R.id.txtLike);
        TextView comments = reader.findViewById(R.id.txtComment);
        // The counters stay empty until the book's info arrives, so a non-empty comment count
        // marks the load as done.
        assertTrue("GetBookInfo fills the counts", AppHost.waitFor(() -> comments.length() > 0, 10000));
        int liked = number(likes);
        int count = number(comments);

        // The first tap likes the book (+1) and the second unlikes it, back to the starting count;
        // each one waits for the server round trip.
        likes.performClick();
        assertTrue("LikeBook", AppHost.waitFor(() -> number(likes) == liked + 1, 10000));
        likes.performClick();
        assertTrue("UnlikeBook", AppHost.waitFor(() -> number(likes) == liked, 10000));

        comments.performClick();
        CommentsActivity list = AppHost.next(CommentsActivity.class, 5000);
        assertNotNull(list);
        // its first page replaces the list, so the comment goes once that page is in
        assertTrue(AppHost.waitFor(() -> list.findViewById(R.id.loading_progress).getVisibility() == View.INVISIBLE, 10000));
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        ((EditText) list.findViewById(R.id.editText1)).setText("Sách đọc rất cuốn");
        list.findViewById(R.id.imgSend).performClick();
        // The new comment becomes the header of section 0, and the input box is cleared after
        // sending.
        assertTrue("the new comment heads the list", AppHost.waitFor(() -> "Sách đọc rất cuốn".equals(headerText(rv, 0)), 10000));
        assertEquals("", ((EditText) list.findViewById(R.id.editText1)).getText().toString());
        // The player screen's counter, still open under the list, rises by one.
        assertTrue("the player's comment count follows", AppHost.waitFor(() -> number(comments) == count + 1, 5000));
    }

    @Test
    public void loggedOutLikeOrCommentsTapAsksToLogInAndRevertsTheCheckbox() {
        // Customer id "0" is the logged-out state.
        login("0");
        // A bare Activity hosts plain views, so CommentUtils is checked without any player screen;
        // the fourth constructor argument is null.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextView likes = new TextView(host);
        TextView comments = new TextView(host);
        CheckBox like = new CheckBox(host);
        new CommentUtils(host, likes, comments, null, like).getBookModelInfo(2001);
        assertTrue(AppHost.waitFor(() -> comments.length() > 0, 10000));
        int liked = number(likes);
        boolean checked = like.isChecked();

        // The click toggles the box; CommentUtils then starts LoginActivity with
        // LOGIN_IN_BACKGROUND set to true and puts the box back as it was.
        like.performClick();
        Intent login = shadowOf((Application) AppHost.context()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("LOGIN_IN_BACKGROUND", false));
        assertEquals("the checkbox is reverted", checked, like.isChecked());
        // 500 ms gives any like request time to land; the count must not change.
        AppHost.run(500);
        assertEquals("no like was sent", liked, number(likes));

        comments.performClick();
        // The login intent from the like tap was already consumed, so this is a second start
        // caused by the comment tap.
        assertEquals(LoginActivity.class.getName(), shadowOf((Application) AppHost.context()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commentsComeTwentyAPageWithLoadMoreAndPullToRefreshAndAnEmptyMessageIsNotSent() throws Exception {
        login("2");
        // 25 top-level comments (ReplyToId 0) are seeded in order, so comment 25 is the newest.
        for (int i = 1; i <= 25; i++) seed(2102, 0, "Bình luận " + i);
        CommentsActivity list = AppHost.start(new Intent(AppHost.context(), CommentsActivity.class).putExtra("BOOK_MODEL", book(2102)));
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // The first page holds 20 sections, and the newest comment heads it.
        assertTrue("the first 20, newest first", AppHost.waitFor(() -> sections(rv) == 20 && "Bình luận 25".equals(headerText(rv, 0)), 10000));

        // Scrolling to the last row of the first page loads the next page: 25 − 20 = 5 more
        // sections.
        rv.scrollToPosition(19);
        assertTrue("load more", AppHost.waitFor(() -> sections(rv) == 25, 10000));
        rv.scrollToPosition(24);
        // No comment has replies, so section 24 sits at adapter position 24 and holds the oldest
        // comment, "Bình luận 1".
        assertTrue("the appended rows show", AppHost.waitFor(() -> "Bình luận 1".equals(headerText(rv, 24)), 5000));

        // Sending with the box empty adds nothing; after 1 s there are still 25 sections.
        list.findViewById(R.id.imgSend).performClick();
        AppHost.run(1000);
        assertEquals("an empty message is not sent", 25, sections(rv));

        seed(2102, 0, "Bình luận 26");
        // A refresh reloads only the first page, so the 5 appended sections are gone and the newly
        // seeded comment 26 heads the list.
        AppHost.pullToRefresh(list.findViewById(R.id.swipe_container));
        assertTrue("pull to refresh reloads the first page",
                AppHost.waitFor(() -> sections(rv) == 20 && "Bình luận 26".equals(headerText(rv, 0)), 10000));
    }

    @Test
    public void replyUpdatesTheParentsReplyCountAndALikeShowsOnItsOwnRow() throws Exception {
        login("3");
        seed(2103, 0, "Bình luận trước");
        // The later comment's id is kept because that comment heads the list, and its reply screen
        // must carry this id.
        long newer = seed(2103, 0, "Bình luận sau");
        CommentsActivity list = AppHost.start(new Intent(AppHost.context(), CommentsActivity.class).putExtra("BOOK_MODEL", book(2103)));
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        assertTrue(AppHost.waitFor(() -> sections(rv) == 2, 10000));
        // A one-element array lets the anonymous receiver write back a value; −1 means no
        // broadcast arrived.
        final int[] broadcast = {-1};
        AppHost.context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent i) {
                broadcast[0] = i.getIntExtra(NewsCommentModel.COMMENT_COUNT, -1);
            }
        }, new IntentFilter(EpubViewerActivity.ACTION_CHANGE_NUMBER_COMMENT));

        // txt5 on a comment's header is its reply counter, and tapping it opens the replies for
        // that comment.
        header(rv, 0).findViewById(R.id.txt5).performClick();
        CommentFacebookActivityChild replies = AppHost.next(CommentFacebookActivityChild.class, 5000);
        assertNotNull(replies);
        assertEquals(newer, replies.getIntent().getLongExtra("COMMENT_ID", 0));
        ((EditText) replies.findViewById(R.id.editText1)).setText("Đồng ý");
        replies.findViewById(R.id.imgSend).performClick();
        assertTrue("the parent's reply count", AppHost.waitFor(() ->
                ("1 " + list.getString(R.string.reply)).equals(((TextView) header(rv, 0).findViewById(R.id.txt5)).getText().toString()), 10000));
        // Two comments plus one reply make the count of 3 that is broadcast.
        assertEquals("the screen's comment count", 3, broadcast[0]);

        AppHost.pullToRefresh(list.findViewById(R.id.swipe_container));
        // The adapter then counts 2 headers plus 1 reply row, 3 in all. Section 1's header sits at
        // position 1 + 1 = 2, after section 0's header and its reply.
        assertTrue("the reply is listed under its comment", AppHost.waitFor(() -> rv.getAdapter().getItemCount() == 3 && header(rv, 1) != null, 10000));
        View second = header(rv, 1);
        assertEquals("Bình luận trước", ((TextView) second.findViewById(R.id.txt2)).getText().toString());
        second.findViewById(R.id.imgLike).performClick();
        // The like must show on the older comment's own row (txt4 of section 1), not on the row
        // above it.
        assertTrue("the liked comment's own row shows the like", AppHost.waitFor(() ->
                ("1 " + list.getString(R.string.like)).equals(((TextView) header(rv, 1).findViewById(R.id.txt4)).getText().toString()), 10000));
    }

    @Test
    public void aLikedBookStaysLikedWhenItsScreenOpensAgain() {
        login("1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextView likes = new TextView(host);
        TextView comments = new TextView(host);
        CheckBox like = new CheckBox(host);
        new CommentUtils(host, likes, comments, null, like).getBookModelInfo(2107);
        assertTrue(AppHost.waitFor(() -> comments.length() > 0, 10000));
        // The count expected after the like is the loaded count plus one.
        int liked = number(likes) + 1;
        like.performClick();
        assertTrue("LikeBook", AppHost.waitFor(() -> number(likes) == liked, 10000));

        // the screen again: its checkbox starts unchecked, and the book's info checks it
        CheckBox again = new CheckBox(host);
        // A second CommentUtils gets the same counters, the same book and a fresh box, as it would
        // when the screen is opened again.
        new CommentUtils(host, likes, comments, null, again).getBookModelInfo(2107);
        assertTrue(AppHost.waitFor(again::isChecked, 10000));
        // For 1.5 s the count must not move and the box must stay checked: checking it from the
        // book's info must not send an unlike.
        assertFalse("no unlike is sent", AppHost.waitFor(() -> number(likes) != liked || !again.isChecked(), 1500));
    }

    @Test
    public void repliesComeTwentyAPageWithLoadMore() throws Exception {
        login("2");
        long parent = seed(2104, 0, "Có ai đọc chưa?");
        // 25 replies are seeded under one top-level comment.
        for (int i = 1; i <= 25; i++) seed(2104, parent, "Trả lời " + i);
        CommentFacebookActivityChild replies = AppHost.start(new Intent(AppHost.context(), CommentFacebookActivityChild.class)
                .putExtra("BOOK_ID", 2104).putExtra("COMMENT_ID", parent));
        RecyclerView rv = replies.findViewById(R.id.recyclerView);
        // The reply list has no sections, so its item count is the number of replies: 20 on the
        // first page, 25 after loading more.
        assertTrue("the first 20", AppHost.waitFor(() -> rv.getAdapter().getItemCount() == 20, 10000));

        rv.scrollToPosition(19);
        assertTrue("load more", AppHost.waitFor(() -> rv.getAdapter().getItemCount() == 25, 10000));
        rv.scrollToPosition(24);
        // Only the prefix is checked, since this test does not pin the order of the replies.
        assertTrue("the appended rows show", AppHost.waitFor(() -> row(rv, 24) != null
                && ((TextView) row(rv, 24).findViewById(R.id.txt2)).getText().toString().startsWith("Trả lời "), 5000));
    }

    @Test
    public void aReplyByACustomerWithNoAvatarShowsNoOtherAvatar() throws Exception {
        login("1");
        // Customer 1 writes both the comment and the first reply, so the existing reply carries
        // that customer's avatar.
        long parent = seed(2105, 0, "Truyện hay");
        seed(2105, parent, "Đúng vậy");
        // The new reply is then sent as customer 4.
        login("4"); // a customer with no avatar
        CommentFacebookActivityChild replies = AppHost.start(new Intent(AppHost.context(), CommentFacebookActivityChild.class)
                .putExtra("BOOK_ID", 2105).putExtra("COMMENT_ID", parent));
        RecyclerView rv = replies.findViewById(R.id.recyclerView);
        assertTrue("the reply's avatar", AppHost.waitFor(() -> avatar(rv, 0) instanceof BitmapDrawable, 10000));

        ((EditText) replies.findViewById(R.id.editText1)).setText("Mình cũng thích");
        replies.findViewById(R.id.imgSend).performClick();
        // After sending, the new reply takes position 0 and the earlier reply moves to 1; the wait
        // lasts until both rows are laid out.
        assertTrue(AppHost.waitFor(() -> rv.getAdapter().getItemCount() == 2 && avatar(rv, 1) != null, 10000));
        // The new row's image must come from icon_no_image, not from customer 1's bitmap.
        assertEquals("the new reply's row shows no one's avatar", R.drawable.icon_no_image, shadowOf(avatar(rv, 0)).getCreatedFromResId());
    }

    /** The row at this position as shown, or null when it is not laid out. */
    private static View row(RecyclerView rv, int position) {
        // A row that is not laid out has no view holder.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static Drawable avatar(RecyclerView rv, int position) {
        View row = row(rv, position);
        return row == null ? null : ((ImageView) row.findViewById(R.id.img1)).getDrawable();
    }

    private static void login(String customerId) {
        // The id is stored where seed's getCustomerID reads it back for the CustomerId header.
        new Utilities(AppHost.context()).setCustomerID(customerId);
    }

    private static BookModel book(int id) {
        BookModel book = new BookModel();
        book.setBookId(id);
        return book;
    }

    private static int number(TextView view) {
        // Every non-digit is removed first, so a label such as "12 likes" reads as 12.
        return Integer.parseInt(view.getText().toString().replaceAll("\\D", ""));
    }

    private static int sections(RecyclerView rv) {
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        // Returns −1 while the adapter is not yet the sectioned one, so polling waits go on
        // instead of failing on a cast.
        return adapter instanceof CommentAdapterSectionAsFacebook ? ((CommentAdapterSectionAsFacebook) adapter).getSectionCount() : -1;
    }

    /** The header row of the n-th comment as shown, or null when it is not laid out. */
    private static View header(RecyclerView rv, int section) {
        CommentAdapterSectionAsFacebook adapter = (CommentAdapterSectionAsFacebook) rv.getAdapter();
        int position = 0;
        // A section's header follows one header and all rows of every earlier section. With
        // sections holding 2 and 0 replies, section 2 sits at (1 + 2) + (1 + 0) = 4.
        for (int s = 0; s < section; s++) position += 1 + adapter.getItemCount(s);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String headerText(RecyclerView rv, int section) {
        // Returns null rather than failing on the cast when the adapter is not yet the sectioned
        // one.
        if (!(rv.getAdapter() instanceof CommentAdapterSectionAsFacebook)) return null;
        View row = header(rv, section);
        return row == null ? null : ((TextView) row.findViewById(R.id.txt2)).getText().toString();
    }

    /** Adds a comment on the backend as the logged-in customer (test data); returns its id. */
    private static long seed(int bookId, long replyTo, String message) throws Exception {
        // ReplyToId 0 makes a top-level comment. The message is URL-encoded as UTF-8 so that
        // Vietnamese text survives the query string.
        URL url = new URL(AppHost.backend() + "/DataService.svc/json/AddNewsComment?BookId=" + bookId
                + "&ReplyToId=" + replyTo + "&Message=" + URLEncoder.encode(message, "UTF-8"));
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setRequestMethod("POST");
        // The stored customer becomes the author of the comment.
        http.setRequestProperty("CustomerId", new Utilities(AppHost.context()).getCustomerID());
        try (InputStream in = http.getInputStream()) {
            String body = new String(in.readAllBytes(), "UTF-8");
            // The body is JSON holding a JSON string, so the key appears with an escaped quote, as
            // CommentId\":123; the pattern matches that backslash and quote before the digits.
            Matcher m = Pattern.compile("CommentId\\\\\":(\\d+)").matcher(body);
            // The body serves as the failure message, so a failed seed shows what the server
            // answered.
            assertTrue(body, m.find());
            return Long.parseLong(m.group(1));
        }
    }
}
