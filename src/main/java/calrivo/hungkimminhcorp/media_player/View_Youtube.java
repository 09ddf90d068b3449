/*
 * Plays a page's video in a full-screen YouTube player and cleans up the media service state when
 * the user leaves. onCreate reads a PageModel and an optional BookModel from the intent and starts
 * an extractor that looks for a 3gp stream of the same video. It also sets up an HTML text dialog
 * and like/comment info, and registers a comment-count receiver. onResume initializes the player
 * while yPlayer is null, and on later resumes reloads the video at the service player's position.
 * onDestroy resets Cache.playNotifycation and unregisters the receiver.
 */
package calrivo.hungkimminhcorp.media_player;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.comments.CommentUtils;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;
import calrivo.hungkimminhcorp.youtube.YouTubeUriExtractor;
import calrivo.hungkimminhcorp.youtube.YtFile;

public class View_Youtube extends YouTubeBaseActivity {
	ImageView imgText, imgBack;
	YouTubePlayerView youTubePlayerView;
	/**
	 * Holds the URL of the first 3gp stream the extractor finds. It is reset to empty when
	 * extraction returns null and left unchanged when no 3gp entry exists.
	 */
	String strLinkMp3Youtube = "";
	/**
	 * Assigned only on a fresh, non-restored initialization. Whether it is null decides if
	 * onResume initializes the view or reuses the player.
	 */
	YouTubePlayer yPlayer = null;
	PageModel pageModel;
	boolean isFinish = false;
	SharedPreferences sp;
	Editor editor;
	/**
	 * The action is suffixed with the simple class name, so senders must use this exact constant
	 * to reach the receiver registered in registerReceiver.
	 */
	public static final String ACTION_CHANGE_NUMBER_COMMENT = "ACTION_CHANGE_NUMBER_COMMENT_" + View_Youtube.class.getSimpleName();
	private TextView txtLike;
	private TextView txtComment;
	private ImageView imgLike;
	private BookModel bookModel;
	private BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_view_youtube);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);

		Cache.ViewType = 3;
		// Precondition: the intent must carry a PageModel under this key, because execute and
		// onResume call its methods directly.
		pageModel = (PageModel) getIntent().getSerializableExtra(FormatsViewPage.PAGER_MODEL);
		youTubePlayerView = findViewById(R.id.youtubeplayerview);
		imgText = findViewById(R.id.imgText);
		imgBack = findViewById(R.id.imgBack);
		imgBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This cleanup matches the back-key path in onKeyDown, so both exits leave the
				// same state. commit() writes synchronously before finish() runs.
				Cache.playNotifycation = false;
				isFinish = true;
				final Intent intent = new Intent(View_Youtube.this, Media_Player_Service_HubApp.class);
				stopService(intent);
				editor = sp.edit();
				editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
				editor.commit();
				finish();
			}
		});
		// onUrisAvailable gets the formats keyed by itag and scans them in ascending key order,
		// keeping the first with extension "3gp". For example, keys 5 and 9 with extensions mp4
		// and 3gp give key 9's URL.
		YouTubeUriExtractor youtube = new YouTubeUriExtractor(getApplicationContext()) {
			@Override
			public void onUrisAvailable(String videoID, String videoTitle, SparseArray < YtFile > ytFiles) {
				if (ytFiles == null) {
					strLinkMp3Youtube = "";
					return;
				}
				YtFile mp3File = null;

				for (int i = 0; i < ytFiles.size(); i++) {
					int itag = ytFiles.keyAt(i);
					YtFile ytFile = ytFiles.get(itag);

					if (ytFile.getMeta().getExt().equals("3gp")) {
						mp3File = ytFile;
						break;
					}
				}

				if (mp3File != null) {
					strLinkMp3Youtube = mp3File.getUrl();
				}
			}
		};
		// These options are set before execute() so they apply to the lookup: WebM formats are
		// skipped and the DASH manifest is parsed.
		youtube.setIncludeWebM(false);
		youtube.setParseDashManifest(true);
		youtube.execute(pageModel.getVideoUrl());
		// The text button is shown only for non-empty HTML. Otherwise it keeps the visibility from
		// the layout.
		if (!TextUtils.isEmpty(pageModel.getHTML())) {
			imgText.setVisibility(View.VISIBLE);
			imgText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Each tap builds a new full-screen dialog with a transparent window
					// background. Its close image only dismisses the dialog and leaves playback
					// running.
					final Dialog resultDialog = new Dialog(View_Youtube.this, R.style.Dialog_Fullscreen);
					resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					resultDialog.setContentView(R.layout.layout_text_page_item);
					WebView webView = resultDialog.findViewById(R.id.wvTextPage);
					ImageView imgClose = resultDialog.findViewById(R.id.imgBack);
					imgClose.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							resultDialog.dismiss();

						}
					});

					setWebView(pageModel.getHTML(), webView);
					resultDialog.show();
				}
			});
		}
		txtLike = findViewById(R.id.txtLike);
		txtComment = findViewById(R.id.txtComment);
		imgLike = findViewById(R.id.imgLike);
		// BOOK_MODEL is optional. Without it no like/comment info is loaded and the receiver
		// ignores count updates.
		bookModel = (BookModel) getIntent().getSerializableExtra("BOOK_MODEL");
		if (bookModel != null) {
			new CommentUtils(this, txtLike, txtComment, imgLike, null).getBookModelInfo(bookModel.getBookId());
		}
		// Registered here and unregistered in onDestroy, so the receiver lasts as long as the
		// activity.
		registerReceiver();
	}

	/**
	 * Wraps the fragment in html/body tags, then puts a head in front of it. The head's styles
	 * scale images to fit the view width and set the Roboto font. Returning false from
	 * shouldOverrideUrlLoading keeps links opening inside the WebView.
	 */
	private void setWebView(String html, WebView wvTextPage) {
		html = "<html><body>" + html + "</body></html>";
		wvTextPage.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});

		WebSettings webSettings = wvTextPage.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Shows text at 124 percent of its normal size.
		webSettings.setTextZoom(124);
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		String mimeType = "text/html";
		String encoding = "UTF-8";
		String wrappeddHtml = "<head> <style>img{display: inline;height: auto;max-width:   100%;}</style> " + "<style>body {font-family: 'Roboto';  }" + "</style></head>" + html;

		wvTextPage.loadDataWithBaseURL(null, wrappeddHtml, mimeType, encoding, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Cleanup runs only on the first back event (repeat count 0), so holding the key does not
		// repeat it. super still handles the key afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			isFinish = true;
			final Intent intent = new Intent(View_Youtube.this, Media_Player_Service_HubApp.class);
			stopService(intent);
			editor = sp.edit();
			editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
			editor.commit();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume initializes the view. A restored initialization never assigns yPlayer,
		// so it is initialized again on the next resume.
		if (yPlayer == null) {
			youTubePlayerView.initialize(Cache.KEY_YOUTUBE, new OnInitializedListener() {

				@Override
				public void onInitializationSuccess(Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
					if (!wasRestored) {
						yPlayer = youTubePlayer;

						// Starts at 0 ms, using the id taken from the page's video URL.
						yPlayer.loadVideo(Utilities.getVideoId(pageModel.getVideoUrl()), 0);
						yPlayer.setPlaybackEventListener(new PlaybackEventListener() {

							@Override
							public void onStopped() {
							}

							@Override
							public void onSeekTo(int position) {

							}

							@Override
							public void onPlaying() {

							}

							@Override
							public void onPaused() {

							}

							@Override
							public void onBuffering(boolean isBuffering) {
								// The pause depends on the flag. Stopping the service and clearing
								// Cache.MEDIA_URL happen on every buffering callback, whatever
								// isBuffering is. apply() writes asynchronously.
								if (Cache.playNotifycation) {
									yPlayer.pause();
								}
								final Intent intent = new Intent(View_Youtube.this, Media_Player_Service_HubApp.class);
								stopService(intent);
								editor = sp.edit();
								editor.putString(Cache.MEDIA_URL, "");
								editor.apply();
							}
						});
					}
				}

				@Override
				public void onInitializationFailure(Provider provider, YouTubeInitializationResult result) {
					// SERVICE_INVALID shows the update message and SERVICE_DISABLED the install
					// message. Both open the YouTube app's store page after 3 seconds and then
					// finish. Any other result just finishes after 3 seconds. The dialog is shown
					// right after scheduling, so it is visible during the delay.
					if (result == YouTubeInitializationResult.SERVICE_INVALID) {

						AlertDialog.Builder builder = new AlertDialog.Builder(View_Youtube.this);
						builder.setMessage(getText(R.string.update_youtube));
						builder.setCancelable(true);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								String url = "market://details?id=com.google.android.youtube";
								Uri uri = Uri.parse(url);
								Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(viewIntent);
								finish();
							}
						}, 3 * 1000);
						builder.create().show();
					} else if (result == YouTubeInitializationResult.SERVICE_DISABLED) {

						AlertDialog.Builder builder = new AlertDialog.Builder(View_Youtube.this);
						builder.setMessage(getText(R.string.install_youtube));
						builder.setCancelable(true);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								String url = "market://details?id=com.google.android.youtube";
								Uri uri = Uri.parse(url);
								Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
								startActivity(viewIntent);
								finish();
							}
						}, 3 * 1000);
						builder.create().show();
					} else {

						AlertDialog.Builder builder = new AlertDialog.Builder(View_Youtube.this);
						builder.setMessage(getText(R.string.error_youtube));
						builder.setCancelable(true);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								finish();
							}
						}, 3 * 1000);
						builder.create().show();
					}
				}
			});
		}
		else {
			// The video is reloaded only when a non-empty Cache.MEDIA_URL is stored. It resumes at
			// the service player's current position in ms, so 42000 starts at 42 s. getMp() must
			// be non-null here.
			if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
				yPlayer.loadVideo(Utilities.getVideoId(pageModel.getVideoUrl()), Media_Player_Service_HubApp.getMp().getCurrentPosition());
				// Installs a new listener that behaves the same as the one set at first
				// initialization.
				yPlayer.setPlaybackEventListener(new PlaybackEventListener() {

					@Override
					public void onStopped() {
					}

					@Override
					public void onSeekTo(int position) {

					}

					@Override
					public void onPlaying() {

					}

					@Override
					public void onPaused() {

					}

					@Override
					public void onBuffering(boolean isBuffering) {
						if (Cache.playNotifycation) {
							yPlayer.pause();
						}
						final Intent intent = new Intent(View_Youtube.this, Media_Player_Service_HubApp.class);
						stopService(intent);
						editor = sp.edit();
						editor.putString(Cache.MEDIA_URL, "");
						editor.apply();
					}
				});
			}

		}
	}

	private void registerReceiver() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				String action = intent.getAction();
				// COMMENT_COUNT defaults to 0 when absent. A count of 7 is stored on bookModel and
				// shown through the number_comments format string with 7.
				if (action.equals(ACTION_CHANGE_NUMBER_COMMENT)) {
					if (bundle != null) {
						int commentCount = bundle.getInt("COMMENT_COUNT", 0);
						if (bookModel != null) {
							bookModel.setCommentCount(commentCount);
							txtComment.setText(context.getResources().getString(R.string.number_comments, bookModel.getCommentCount()));
						}
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CHANGE_NUMBER_COMMENT);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting the flag stops buffering callbacks from a later player from pausing because of
		// this screen's state. The receiver is non-null once onCreate has reached
		// registerReceiver.
		Cache.playNotifycation = false;
		if (receiver != null)
			unregisterReceiver(receiver);
	}
}
