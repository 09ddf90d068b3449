/*
 * Two loading paths end in the same web view. With an EPUB path, OkHttp downloads the file,
 * readEpub unpacks it into one page and showEpub displays it. Without one, Retrofit fetches the
 * page list and showPages builds the page. The comment-count receiver lives from onCreate to
 * onDestroy.
 */
package calrivo.hungkimminhcorp.epub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.epub.EpubReader;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.comments.CommentUtils;
import calrivo.hungkimminhcorp.comments.NewsCommentModel;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.utils.Utilities;

/**
 * Reader of an e-book (BOOK_MODEL, ViewTypeId 4). The book's EPUB (EPUBPath) is downloaded and its
 * chapters are shown in spine order in a web view, their images and styles taken from the file
 * (unpacked in the cache). A book with no EPUBPath shows its pages (GetBookPage) one after the
 * other: a page's HTML, or else its full-size image; relative links resolve against the API host.
 * Likes and comments come from CommentUtils, and the comment count
 * CommentsActivity broadcasts under ACTION_CHANGE_NUMBER_COMMENT (also reachable as
 * FullReaderActivity.ACTION_CHANGE_NUMBER_COMMENT) updates the count shown.
 */
public class EpubViewerActivity extends AppCompatActivity {
    /**
     * Only intents with this exact action reach the receiver below.
     */
    public static final String ACTION_CHANGE_NUMBER_COMMENT = "ACTION_CHANGE_NUMBER_COMMENT_EpubViewerActivity";
    private BookModel bookModel;
    private WebServicesRetrofix wsRef;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView txtComment;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epub_viewer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey_900_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without a book there is nothing to show. Returning before the receiver is registered
        // leaves receiver null, which onDestroy checks.
        bookModel = (BookModel) getIntent().getSerializableExtra("BOOK_MODEL");
        if (bookModel == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.txtTitle)).setText(bookModel.getBookTitle());
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progressBar);
        TextView txtLike = findViewById(R.id.txtLike);
        ImageView imgLike = findViewById(R.id.imgLike);
        txtComment = findViewById(R.id.txtComment);

        new CommentUtils(this, txtLike, txtComment, imgLike, null).getBookModelInfo(bookModel.getBookId());

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the count extra resets the shown count to 0.
                int count = intent.getIntExtra(NewsCommentModel.COMMENT_COUNT, 0);
                // The model is updated too, so the count held in bookModel matches the text.
                bookModel.setCommentCount(count);
                txtComment.setText(String.valueOf(count));
            }
        };
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. Registering before
        // loading means counts sent during the download are still shown.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_CHANGE_NUMBER_COMMENT), ContextCompat.RECEIVER_NOT_EXPORTED);

        wsRef = new WebServicesRetrofix(this);
        // Offline there is no retry: the spinner is hidden and the notice is shown once.
        if (Utilities.checkInternetConnection(this)) {
            if (TextUtils.isEmpty(bookModel.getEPUBPath())) {
                requestPages();
            } else {
                requestEpub();
            }
        } else {
            progressBar.setVisibility(View.GONE);
            MyUtils.showThongBao(this);
        }
    }

    private void requestPages() {
        final Call<ReturnResult> call = wsRef.initializeRes().getBookPage(bookModel.getBookId());
        call.enqueue(new Callback<ReturnResult>() {
            @Override
            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                progressBar.setVisibility(View.GONE);
                // isFinishing skips the work once the user has left. An error response has no
                // body, so the spinner simply disappears with nothing shown.
                if (!isFinishing() && response.body() != null) {
                    // parse turns the GetBookPage result into PageModel items; null data shows
                    // nothing.
                    ReturnResult result = wsRef.parse(response.body().getGetBookPageResult(), PageModel.class);
                    if (result.getData() != null) {
                        showPages((ArrayList<PageModel>) result.getData());
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                progressBar.setVisibility(View.GONE);
                // Transport failures, not error responses, reach this method and show the notice.
                MyUtils.showThongBao(EpubViewerActivity.this);
            }
        });
    }

    private void requestEpub() {
        Request request = new Request.Builder().url(bookModel.getEPUBPath()).build();
        // Both callbacks run on OkHttp's own thread, never the main one, so unpacking stays off
        // the UI thread and every view change goes through showEpub.
        new OkHttpClient().newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                showEpub(null);
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                String html = null;
                try {
                    if (response.isSuccessful()) {
                        html = readEpub(response.body().byteStream());
                    }
                } finally {
                    // finally makes sure the spinner always stops: if readEpub throws, or the
                    // status is not 2xx, showEpub runs with null and the notice appears.
                    showEpub(html);
                }
            }
        });
    }

    /** Unpacks the book into the cache and joins its chapters' bodies, links made absolute. */
    private String readEpub(InputStream in) throws IOException {
        // The whole book is read into memory before anything is written.
        Book book = new EpubReader().readEpub(in);
        // Each book unpacks to cache/epub/<book id>, so opening the same book again overwrites its
        // files.
        File dir = new File(getCacheDir(), "epub/" + bookModel.getBookId());
        for (Resource resource : book.getResources().getAll()) {
            // Files keep their paths inside the book, so relative links between chapters, images
            // and styles still point at the right files.
            File file = new File(dir, resource.getHref());
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(resource.getData());
            out.close();
        }
        StringBuilder head = new StringBuilder(), body = new StringBuilder();
        for (SpineReference chapter : book.getSpine().getSpineReferences()) {
            File file = new File(dir, chapter.getResource().getHref());
            // The chapter's own file URI is the base, so absUrl resolves against its folder:
            // ../Images/a.jpg in Text/ch1.xhtml becomes .../epub/<id>/Images/a.jpg. A null charset
            // lets Jsoup detect the encoding.
            Document doc = Jsoup.parse(new ByteArrayInputStream(chapter.getResource().getData()), null, file.toURI().toString());
            // Made absolute because the chapters are merged into one page whose base is the cache
            // folder, not each chapter's folder.
            for (Element e : doc.select("[src]")) {
                e.attr("src", e.absUrl("src"));
            }
            for (Element e : doc.select("link[href]")) {
                e.attr("href", e.absUrl("href"));
            }
            // Styles and stylesheet links from every chapter share one head, so later chapters'
            // rules can override earlier ones, and a shared sheet is linked once per chapter.
            head.append(doc.head().select("link, style").outerHtml());
            body.append("<div>").append(doc.body().html()).append("</div>");
        }
        // The viewport meta makes the page fit the screen width instead of a desktop width.
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + head + "</head><body>" + body + "</body></html>";
    }

    private void showEpub(final String html) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                if (html == null) {
                    MyUtils.showThongBao(EpubViewerActivity.this);
                } else if (!isFinishing()) {
                    // File access lets the web view load the file: URLs that point into the
                    // unpacked book.
                    webView.getSettings().setAllowFileAccess(true);
                    webView.loadDataWithBaseURL(getCacheDir().toURI().toString(), html, "text/html", "utf-8", null);
                }
            }
        });
    }

    private void showPages(ArrayList<PageModel> pages) {
        StringBuilder html = new StringBuilder("<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>");
        for (PageModel page : pages) {
            // HTML wins over the image; a page with neither adds nothing.
            if (!TextUtils.isEmpty(page.getHTML())) {
                html.append("<div>").append(page.getHTML()).append("</div>");
            } else if (!TextUtils.isEmpty(page.getPageFullSizeUrl())) {
                html.append("<div><img src=\"").append(page.getPageFullSizeUrl()).append("\"/></div>");
            }
        }
        html.append("</body></html>");
        // With the API host plus a slash as the base, a relative src such as images/p1.jpg loads
        // from that host's images/p1.jpg.
        webView.loadDataWithBaseURL(WebServicesRetrofix.URL + "/", html.toString(), "text/html", "utf-8", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is null when onCreate returned early for a missing book, and unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
