/*
 * Shows one web page inside the app. onCreate reads the URL extra, adds an https scheme when the
 * URL has none, and loads it in a JavaScript-enabled web view. The spinner is hidden when the
 * first page finishes loading, or at once when there is no URL.
 */
package calrivo.hungkimminhcorp.gioi_thieu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import calrivo.hungkimminhcorp.R;

/**
 * Article screen of a hub menu item: the link in WEB_VIEW opens in a web view, and links inside
 * the article stay in it.
 */
public class Gioi_thieu extends AppCompatActivity {
    public static final String WEB_VIEW = "WEB_VIEW";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gioi_thieu);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey_900_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // onPageFinished can fire for every page the user visits. The bar only ever goes from
        // visible to gone, so later pages load without it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        String url = getIntent().getStringExtra(WEB_VIEW);
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("://")) {
                url = "https://" + url;
            }
            webView.loadUrl(url);
        } else {
            // With no URL nothing loads and onPageFinished would never be called, so the bar has
            // to be hidden here.
            progressBar.setVisibility(View.GONE);
        }
    }
}
