/*
 * Full-screen in-app browser for a link passed in the URL_SOCIAL intent extra. onCreate adds a
 * scheme when the link lacks "http", sets up the WebView with JavaScript and pinch zoom, and loads
 * it; an empty link shows a placeholder image instead. The progress bar is fed by
 * MyWebChromeClient's progress callbacks, reset and shown on each in-page navigation, and hidden
 * when a page finishes loading.
 */
package calrivo.hungkimminhcorp.social;

import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import calrivo.hungkimminhcorp.R;

public class SocialWebView extends AppCompatActivity

{
	WebView wvSocial;
	ProgressBar progressBar;
	String url_socail = "";
	/**
	 * Intent extra key under which callers put the link to open.
	 */
	public static String URL_SOCIAL = "URL_SOCIAL";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_social);

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_back_white);
		TextView tvTitle = findViewById(R.id.toolbar_title);
		tvTitle.setTextColor(Color.WHITE);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();

			}
		});
		
		ImageView imgEpaperSmart = findViewById(R.id.imgEpaperSmart);
		progressBar = findViewById(R.id.progressBar1);
		wvSocial = findViewById(R.id.wvSocial);
		// With no extra at all, neither view's visibility is changed and the layout defaults stay.
		if (getIntent().getStringExtra(URL_SOCIAL) != null)
		{
			url_socail =getIntent().getStringExtra(URL_SOCIAL);
			if (!TextUtils.isEmpty(url_socail))
			{
				if (!url_socail.contains("http")){
					url_socail ="https://" + url_socail;
				}
				imgEpaperSmart.setVisibility(View.GONE);
				wvSocial.setVisibility(View.VISIBLE);
				wvSocial.getSettings().setDefaultTextEncodingName("utf-8");
				
				wvSocial.getSettings().setJavaScriptEnabled(true);
				wvSocial.getSettings().setBuiltInZoomControls(true);
				// Pinch zoom stays active while the on-screen zoom buttons are hidden.
				wvSocial.getSettings().setDisplayZoomControls(false);
				wvSocial.setWebChromeClient(new MyWebChromeClient());
				wvSocial.setWebViewClient(new WebViewClient()
						{
							@Override
							public void onPageFinished(WebView view, String url)
							{
								progressBar.setVisibility(View.GONE);
							}
							@Override
							public boolean shouldOverrideUrlLoading(WebView view, String url)
							{
								// Every link is loaded in this same WebView; returning true stops
								// the system from handing it elsewhere, and the bar restarts from
								// 0 for the new page.
								progressBar.setProgress(0);
								progressBar.setVisibility(View.VISIBLE);
								view.loadUrl(url);
										
								return true;
							}

							@Override
							public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
							{
								// Certificate errors are handled by the platform default
								super.onReceivedSslError(view, handler, error);
							}
						});
				wvSocial.loadUrl(url_socail);
			} else {
				imgEpaperSmart.setVisibility(View.VISIBLE);
				wvSocial.setVisibility(View.GONE);
			}
		
			
		}

	}

	/**
	 * Passes WebView's loading percentage, 0 to 100, straight into progressBar.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int progress) {
			progressBar.setProgress(progress);
			super.onProgressChanged(view, progress);
		}
	}
}
