/*
 * Robolectric test that opens hub HUB106 through SplashScreenHub, taps an e-book in MainActivity's
 * grid and checks EpubViewerActivity. The reader's WebView must receive the book's chapters as one
 * HTML string, with its image pointing at an unpacked file on disk. The comment counter must open
 * CommentsActivity and then show the count after a comment is added there. Customer "3" is stored
 * in setUp so that commenting is allowed.
 */
package calrivo.hungkimminhcorp.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;


import java.io.File;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import calrivo.hungkimminhcorp.AppHost;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SplashScreenHub;
import calrivo.hungkimminhcorp.comments.CommentsActivity;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.utils.Utilities;

/** An e-book (ViewTypeId 4) opened from the hub's book grid in EpubViewerActivity. */
@RunWith(RobolectricTestRunner.class)
public class EpubViewerActivityTest {

    @Before
    public void setUp() {
        AppHost.backend();
        new Utilities(AppHost.context()).setCustomerID("3");
    }

    @Test
    public void eBookFromTheGridShowsItsContentAndTheCommentCountFromCommentsActivity() {
        AppHost.start(new Intent(AppHost.context(), SplashScreenHub.class).putExtra("APP_CODE", "HUB106")); // the hub's shortcut
        MainActivity main = AppHost.next(MainActivity.class, 30000);
        assertNotNull(main);
        AppHost.tapBook(main, "Cây tre trăm đốt");
        EpubViewerActivity reader = AppHost.next(EpubViewerActivity.class, 10000);
        assertNotNull(reader);

        ShadowWebView page = shadowOf((WebView) reader.findViewById(R.id.webView));
        // ShadowWebView records the last loadDataWithBaseURL call, which stays null until the
        // reader loads its page.
        assertTrue(AppHost.waitFor(() -> page.getLastLoadDataWithBaseURL() != null, 5000));
        String html = page.getLastLoadDataWithBaseURL().data;
        // both chapters of the served .epub, in spine order, its image taken from the unpacked file
        assertTrue(html, html.indexOf("làm thuê cho nhà phú ông") < html.indexOf("Nhờ câu thần chú")
                && html.contains("làm thuê cho nhà phú ông"));
        Matcher img = Pattern.compile("<img src=\"(file:[^\"]+tre\\.png)\"").matcher(html);
        assertTrue(html, img.find() && new File(URI.create(img.group(1))).isFile());
        TextView count = reader.findViewById(R.id.txtComment);
        // The expected count is the one carried in the BOOK_MODEL handed over by the grid.
        int comments = ((BookModel) reader.getIntent().getSerializableExtra("BOOK_MODEL")).getCommentCount();
        assertTrue(AppHost.waitFor(() -> String.valueOf(comments).contentEquals(count.getText()), 5000));

        // the count opens the comments; a comment added there comes back as the new count
        count.performClick();
        CommentsActivity list = AppHost.next(CommentsActivity.class, 5000);
        assertNotNull(list);
        // Half a second lets the list's first page arrive before sending, since that page replaces
        // whatever the list held.
        AppHost.run(500);
        ((EditText) list.findViewById(R.id.editText1)).setText("Truyện hay");
        list.findViewById(R.id.imgSend).performClick();
        assertTrue(count.getText().toString(), AppHost.waitFor(() -> String.valueOf(comments + 1).contentEquals(count.getText()), 5000));
    }
}
