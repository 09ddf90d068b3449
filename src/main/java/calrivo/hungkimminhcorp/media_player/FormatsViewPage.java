/*
 * Shows one page passed in as a serialized PageModel extra: a zoomable image loaded through Glide,
 * optional HTML text shown inline or in a popup dialog, and an audio footer that controls
 * Media_Player_Service_HubApp. Commands go out as broadcasts: the buttons and the seek bar each
 * send an action intent. Updates come back through one receiver that is registered in onCreate and
 * handles progress, prepared, completion and state-change actions. The action names are static
 * fields that get the package name appended before registration, so packageName must be read
 * first. The play state is also mirrored in shared preferences under Cache.CLICK_PLAY.
 */
package calrivo.hungkimminhcorp.media_player;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.progressbar.ProgressWheel;
import calrivo.hungkimminhcorp.utils.Cache;

public class FormatsViewPage extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    /**
     * These start without a suffix; registerReceiver overwrites all four static fields with the
     * package name appended, so every reader sees the suffixed names from then on.
     */
    public static String ACTION_UPDATE_UI = "ACTION_UPDATE_UI";
    public static String ACTION_PREPARED = "ACTION_PREPARED";
    public static String ACTION_COMPLETE_AUDIO = "ACTION_COMPLETE_AUDIO";
    public static String ACTION_NOTIFY_RECEIVER = "ACTION_NOTIFY_RECEIVER";
    /**
     * Extra key under which onCreate expects the serialized PageModel.
     */
    public static String PAGER_MODEL = "PAGER_MODEL";

    Handler handler;
    PageModel pageModel;
    SubsamplingScaleImageView imgMedia;
    ImageView imgText;
    RelativeLayout relaBack,relaContenMediaItem;
    WebView webViewText;
    ImageView imgBack, btnPlay, btnForward, btnBackward;
    RelativeLayout relaFooter, relaFooter1;
    TextView txtTitlePage;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    SeekBar songProgressBar;
    TextView songCurrentDurationLabel;
    TextView songTotalDurationLabel;
    private BroadcastReceiver receiver;
    /**
     * Read from preferences in onCreate and 0 if never stored; only the width takes part in sizing
     * the image.
     */
    int width = 0, height = 0;
    String packageName = "";
    ProgressWheel pwFooter;
    /**
     * Prepended to every document in setWebView so inline images scale down to the view width and
     * body text uses Roboto.
     */
    String head = "<head> <style>img{display: inline;height: auto;max-width:   "
            + "100%;}</style> <style>body {font-family: 'Roboto';  }</style></head>";
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_media_player_item);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        Cache.ViewType = 3;
        // Must come before registerReceiver below, which builds the action names from this value.
        packageName = getApplicationContext().getPackageName();
        width = sp.getInt(Cache.WIDTH_HINH, 0);
        height = sp.getInt(Cache.HEIGHT_HINH, 0);
        handler = new Handler();
        registerReceiver();
        imgMedia = findViewById(R.id.imageMediaItem);
        imgText = findViewById(R.id.imgText);
        relaContenMediaItem = findViewById(R.id.relaContenMediaItem);
        relaContenMediaItem.setBackgroundResource(R.color.black);
        webViewText = findViewById(R.id.wvTextPage);
        webViewText.setBackgroundResource(R.color.grey_300);
        relaBack = findViewById(R.id.relaBack);
        relaBack.setVisibility(View.VISIBLE);
        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        txtTitlePage = findViewById(R.id.txtTitlePage);
        songProgressBar = findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = findViewById(R.id.songTotalDurationLabel);
        btnPlay = findViewById(R.id.btnPlay);
        btnForward = findViewById(R.id.btnForward);
        btnBackward = findViewById(R.id.btnBackward);
        pwFooter = findViewById(R.id.progressBarFooter);
        relaFooter = findViewById(R.id.player_footer_bg);
        relaFooter1 = findViewById(R.id.rela_footer);
        btnPlay.setOnClickListener(onClickListener);
        btnForward.setOnClickListener(onClickListener);
        btnBackward.setOnClickListener(onClickListener);
        songProgressBar.setOnSeekBarChangeListener(this);
        int colorToolbar = MainActivity.getColorToolbar(getApplicationContext());
        relaFooter.setBackgroundColor(colorToolbar);
        // If the extra is missing, nothing below runs: no image, no text and no service start, and
        // the layout keeps its default visibilities.
        pageModel = (PageModel) getIntent().getSerializableExtra(PAGER_MODEL);
        if (pageModel != null) {
            // Arguments go in the signature's order (height, then width); only the width is used
            // to size the request.
            setImage(pageModel, this, imgMedia, height, width);
            imgMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            if (!TextUtils.isEmpty(pageModel.getPageName())) {
                txtTitlePage.setText(pageModel.getPageName());
            }
            int type = pageModel.getPageType();

            // Image, text and audio page: the image stays on screen, and the HTML is reached
            // through the imgText button, which is shown only when there is HTML to open.
            if (type == PageModel.PAGE_TYPE_HINH_TEXT_AUDIO) {
                webViewText.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(pageModel.getHTML())) {
                    imgText.setVisibility(View.VISIBLE);
                } else {
                    imgText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(pageModel.getAudioUrl())) {
                    relaFooter1.setVisibility(View.VISIBLE);
                    // Starts the service only when no player exists yet, so reopening a page while
                    // audio is playing does not restart the track.
                    if (!Media_Player_Service_HubApp.isMediaPlayerCreate()) {
                        Intent intent = new Intent(this, Media_Player_Service_HubApp.class);
                        intent.putExtra("MEDIA_URL", pageModel.getAudioUrl());
                        intent.putExtra("bookId", pageModel.getBooId());
                        MyUtils.startService(context, intent);
                    }
                } else {
                    relaFooter.setVisibility(View.INVISIBLE);
                }

                imgText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds a fresh full-screen dialog on each tap; its own WebView is filled
                        // through setWebView, so it gets the same head and settings as the inline
                        // view.
                        final Dialog dialog = new Dialog(FormatsViewPage.this, R.style.Dialog_Fullscreen);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setContentView(R.layout.layout_text_page_item);
                        WebView webViewTex = dialog.findViewById(R.id.wvTextPage);
                        ImageView imgBack = dialog.findViewById(R.id.imgBack);
                        imgBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        setWebView(pageModel.getHTML(), webViewTex);
                        dialog.show();
                    }

                });
            } else if (type == PageModel.PAGE_TYPE_TEXT_AUDIO) {
                // Text and audio page: the WebView fills the screen and the image and title are
                // hidden.
                webViewText.setVisibility(View.VISIBLE);
                imgText.setVisibility(View.GONE);
                imgMedia.setVisibility(View.GONE);
                txtTitlePage.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(pageModel.getAudioUrl())) {
                    relaFooter.setVisibility(View.VISIBLE);
                    // When a player already exists, the spinner is hidden and the controls are
                    // shown at once; otherwise the spinner stays until the service broadcasts
                    // ACTION_PREPARED.
                    if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
                        pwFooter.setVisibility(View.GONE);
                        relaFooter1.setVisibility(View.VISIBLE);
                    } else {
                        Intent intent = new Intent(this, Media_Player_Service_HubApp.class);
                        intent.putExtra("MEDIA_URL", pageModel.getAudioUrl());
                        intent.putExtra("bookId", pageModel.getBooId());
                        MyUtils.startService(context, intent);
                    }
                } else {
                    relaFooter.setVisibility(View.GONE);
                }

                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // zooms itself; the switch has no cases.
                webViewText.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {

                        }
                        return false;
                    }
                });
                setWebView(pageModel.getHTML(), webViewText);
            } else {
                // Any other page type shows only the image, with no audio footer.
                relaFooter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wraps the content in html and body tags and puts head in front of it; for example,
     * "<p>Hi</p>" is loaded as head + "<html><body><p>Hi</p></body></html>". The base URL is null.
     * Because shouldOverrideUrlLoading returns false, tapped links load inside the same WebView.
     * Text zoom is set to 124 percent.
     */
    private void setWebView(String content, WebView webView) {
        String summary = "<html><body>" + content + "</body></html>";
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(124);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.loadDataWithBaseURL(null, head + summary, "text/html", "UTF-8", null);
    }

    /**
     * The request size comes from the stored screen width times the page ratio: a width of 1080
     * and a ratio of 1.5 give an override of 1080 by 1620. Only onResourceReady is overridden, so
     * on failure the image view is left unchanged.
     */
    private void setImage(PageModel pageModel, Context context, SubsamplingScaleImageView imageView, int heightScreen, int widthScreen) {
        if (pageModel != null) {
            float ratio = (float) pageModel.getRatio();
            int heightIm = (int) (widthScreen * ratio);
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.ic_warning_white)
                    .placeholder(R.drawable.ic_image_holder_grey)
                    .override(widthScreen, heightIm);
            Glide.with(context)
                    .asBitmap()
                    .load(pageModel.getPageFullSizeUrl())
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            imageView.setImage(ImageSource.bitmap(resource));
                        }
                    });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One receiver instance carries all four registrations, so this single call removes every
        // filter.
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }
    }

    /**
     * Rewrites the shared action names, then registers one receiver that branches on the incoming
     * action.
     */
    private void registerReceiver() {
        ACTION_UPDATE_UI = "ACTION_UPDATE_UI" + packageName;
        ACTION_PREPARED = "ACTION_PREPARED" + packageName;
        ACTION_COMPLETE_AUDIO = "ACTION_COMPLETE_AUDIO" + packageName;
        ACTION_NOTIFY_RECEIVER = "ACTION_NOTIFY_RECEIVER" + packageName;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Update ticks carry both time labels and the seek position; progress falls back
                // to 0 when the extra is absent.
                if (intent.getAction().equals(ACTION_UPDATE_UI)) {
                    String songTotalDurationLabels = intent.getStringExtra("songTotalDurationLabel");
                    String songCurrentDurationLabels = intent.getStringExtra("songCurrentDurationLabel");
                    int progress = intent.getIntExtra("progress", 0);
                    songTotalDurationLabel.setText(songTotalDurationLabels);
                    songCurrentDurationLabel.setText(songCurrentDurationLabels);
                    songProgressBar.setProgress(progress);
                } else if (intent.getAction().equals(ACTION_PREPARED)) {
                    pwFooter.setVisibility(View.GONE);
                    relaFooter.setVisibility(View.VISIBLE);
                    relaFooter1.setVisibility(View.VISIBLE);
                    btnPlay.setImageResource(R.drawable.btn_pause);
                    songProgressBar.setProgress(0);
                    songProgressBar.requestLayout();
                } else if (intent.getAction().equals(ACTION_COMPLETE_AUDIO)) {
                    Intent intent1 = new Intent(FormatsViewPage.this, Media_Player_Service_HubApp.class);
                    FormatsViewPage.this.stopService(intent1);
                    btnPlay.setImageResource(R.drawable.btn_play);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.apply();
                } else if (intent.getAction().equals(ACTION_NOTIFY_RECEIVER)) {
                    // Mirrors the real player state into the icon and the preference; nothing
                    // changes when no player exists.
                    if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
                        if (Media_Player_Service_HubApp.getMp().isPlaying()) {
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, false);
                            editor.apply();
                            btnPlay.setImageResource(R.drawable.btn_pause);
                        } else {
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, true);
                            editor.apply();
                            btnPlay.setImageResource(R.drawable.btn_play);
                        }
                    }

                }

            }
        };
        // Four separate registrations of the same receiver, one filter per action.
        registerReceiver(receiver, new IntentFilter(ACTION_UPDATE_UI));
        registerReceiver(receiver, new IntentFilter(ACTION_PREPARED));
        registerReceiver(receiver, new IntentFilter(ACTION_COMPLETE_AUDIO));
        registerReceiver(receiver, new IntentFilter(ACTION_NOTIFY_RECEIVER));
    }

    /**
     * First sends a fixed notification play action every time. Then it toggles the player: if
     * isCheckMediaPlay is true it sends pause and shows the play icon, otherwise it sends play and
     * shows the pause icon. The icon changes at once, without waiting for confirmation. With no
     * player it starts the service instead, which relies on pageModel having been set in onCreate.
     */
    private void playAudio() {
        Intent intent = new Intent();
        intent.setAction("hubapp.notifycation.congdongmarketervietnam.action.button.play");
        sendBroadcast(intent);
        if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
            if (Media_Player_Service_HubApp.isCheckMediaPlay()) {
                Intent intent2 = new Intent();
                intent2.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                sendBroadcast(intent2);
                btnPlay.setImageResource(R.drawable.btn_play);
            } else {
                Intent intent2 = new Intent();
                intent2.setAction(Media_Player_Service_HubApp.ACTION_PLAY_MP3);
                sendBroadcast(intent2);
                btnPlay.setImageResource(R.drawable.btn_pause);
            }
        } else {
            Intent intent2 = new Intent(this, Media_Player_Service_HubApp.class);
            intent2.putExtra("MEDIA_URL", pageModel.getAudioUrl());
            intent2.putExtra("bookId", pageModel.getBooId());
            MyUtils.startService(context, intent2);
        }
    }

    /**
     * Tells the service a drag has begun; onProgressChanged sends nothing, so only the position at
     * release is reported.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Intent intent = new Intent();
        intent.setAction(Media_Player_Service_HubApp.ACTION_START_PROGRESSBAR);
        sendBroadcast(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Re-syncs the icon on return, since playback may have changed while the activity was
        // hidden; a true isCheckMediaPlay means playing, as in playAudio.
        if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
            if (Media_Player_Service_HubApp.isCheckMediaPlay()) {
                btnPlay.setImageResource(R.drawable.btn_pause);
            } else {
                btnPlay.setImageResource(R.drawable.btn_play);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the final bar position under "getProgress" once the user lets go.
        Intent intent = new Intent();
        intent.setAction(Media_Player_Service_HubApp.ACTION_STOP_PROGRESSBAR);
        intent.putExtra("getProgress", seekBar.getProgress());
        sendBroadcast(intent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * One listener shared by the three footer buttons, dispatched by view id; forward and backward
     * just broadcast their action to the service.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPlay:
                    playAudio();
                    break;
                case R.id.btnForward:
                    Intent intent = new Intent();
                    intent.setAction(Media_Player_Service_HubApp.ACTION_FORWARD);
                    sendBroadcast(intent);
                    break;
                case R.id.btnBackward:
                    Intent intent1 = new Intent();
                    intent1.setAction(Media_Player_Service_HubApp.ACTION_BACK_FORWARD);
                    sendBroadcast(intent1);
                    break;

            }
        }
    };

    /**
     * Touches that no child view consumes are reported as unhandled by the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
