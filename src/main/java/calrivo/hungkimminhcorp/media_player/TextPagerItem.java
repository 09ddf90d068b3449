/*
 * Shows an HTML fragment passed in the STRING_HTML extra in a full-screen WebView, wrapped in html
 * and body tags, with JavaScript and zoom enabled.
 */
package calrivo.hungkimminhcorp.media_player;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import calrivo.hungkimminhcorp.R;

public class TextPagerItem extends AppCompatActivity {
    public static String STRING_HTML = "STRING_HTML";
    String htmlHeader = "<html><body>";
    String htmlFooter = "</body></html>";
    /**
     * Starts as the header; onCreate appends the fragment and the footer once. A missing extra is
     * concatenated as the text null.
     */
    String htmlConTent = "" + htmlHeader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_text_page_item);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String html = getIntent().getStringExtra(STRING_HTML);
        htmlConTent = htmlConTent + html + htmlFooter;
        WebView webView = findViewById(R.id.wvTextPage);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView open tapped links itself rather than handing
                // them to another app.
                return false;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // With a null base URL, relative links in the fragment have no base to resolve against.
        webView.loadDataWithBaseURL(null, htmlConTent, "text/html", "UTF-8", null);
    }
}
