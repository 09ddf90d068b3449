/*
 * Runs a full-screen book player: a ViewPager shows the book's pages, and each page's media plays
 * through Media_Player_Service_HubApp for audio, the embedded YouTubePlayer for YouTube links, or
 * a VideoView for MP4 files. Control passes mostly by broadcast: taps and seek-bar touches send
 * actions to the service side, and one receiver registered in onCreate takes back progress,
 * completion, error and overlay-toggle actions. State is shared through the "MyFileRef"
 * SharedPreferences, a per-book saved-page database row and a cached page-list file. Page loading
 * starts in onInitializationSuccess, which fetches from the web service or, for a launch with the
 * "main" extra, rebuilds from that cache.
 */
package calrivo.hungkimminhcorp.media_player;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;
import com.loopj.android.image.SmartImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.adapter.ViewPagerAdapter;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.comments.CommentUtils;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.model.AdV2.AdConfigModel;
import calrivo.hungkimminhcorp.model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.model.ObjectPosition;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.progressbar.ProgressWheel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;
import calrivo.hungkimminhcorp.widget.VideoController;
import calrivo.hungkimminhcorp.youtube.YouTubeUriExtractor;
import calrivo.hungkimminhcorp.youtube.YtFile;

/**
 * The activity is its own YouTube initialization listener only for the initialize call made in
 * onCreate; page changes initialize the view again with anonymous listeners, so the
 * onInitializationSuccess of this class runs the first page load and not the later video switches.
 * The seek bar callbacks are implemented here too and forward touches to the service side as
 * broadcasts.
 */
public class Media_Player_HubApp extends YouTubeBaseActivity implements MediaPlayer.OnCompletionListener,
        SeekBar.OnSeekBarChangeListener, YouTubePlayer.OnInitializedListener,
        OnViewChangedListener {

    public static final String URL_ARG = "url";
    public static final String CACHE_PATH_ARG = "cachePath";

    /**
     * Receiver for the player broadcasts.
     */
    private BroadcastReceiver receiver;

    // Objects
    ImageView imgMediaPlay;
    /**
     * Besides starting and pausing, btnPlay shows the play state: the btn_play image goes with
     * Cache.CLICK_PLAY true, meaning paused or stopped, and btn_pause goes with CLICK_PLAY false,
     * meaning audio should be playing.
     */
    ImageView btnPlay;
    ImageView btnForward;
    ImageView btnBackward;
    ImageView btnNext;
    ImageView btnPrevious;
    private ImageView imgLike;
    /**
     * Image view for the rotating local ads, created in setupEpapersmart; the ad handler fills it
     * on each timer tick, and it stays null when another ad network or none is configured.
     */
    SmartImageView imageAdsMob;
    private LinearLayout linearComment;
    TextView songTotalDurationLabel;
    TextView songCurrentDurationLabel;
    SeekBar songProgressBar;
    RelativeLayout lineImage;
    RelativeLayout relaFooter;
    RelativeLayout relaFooter1;
    TextView txtPageName;
    TextView txtPosPageCurrent;
    TextView txtPosPageTotal;
    RelativeLayout relaPageNumber;
    RelativeLayout relaMainMediaPlayer;
    ProgressWheel proWhe;
    ProgressWheel pwFooter;
    VideoView videoView;
    /**
     * Player from the most recent successful YouTube initialization. Switching to an MP4 or audio
     * page releases it and sets it to null, and each new initialization replaces it, so every use
     * must check for null first.
     */
    YouTubePlayer mYouTubePlayer;
    YouTubePlayerView youTubePlayerView;
    ImageView imgShare;
    ImageView imgBack;

    // comments info
    private TextView txtLike, txtComment;
    ViewPager viewPager;

    Utilities utilities;
    /**
     * Book passed in the "BOOK_MODEL" extra; its id, title and cover feed the web requests, the
     * saved-position rows and the bottom-bar entries in the preferences.
     */
    BookModel bookModel;
    String fileHinh;
    String pathFileMP3;

    Runnable runnableTuDong;
    Handler handlerTuDong;

    /**
     * True when the launching intent carries a "main" extra; then the page list is rebuilt from
     * the cached file and the service's current state rather than fetched again.
     */
    boolean isMain = false;
    /**
     * Pages of the open book; an index here equals the ViewPager item index and the displayed page
     * number minus one. The list is replaced wholesale by web responses, the cached file or the
     * database, with only setBooId applied to its items in place.
     */
    ArrayList<PageModel> arr_pageModel = new ArrayList<PageModel>();
    ViewPagerAdapter adapterViewPageImage;

    String strTitle = "";
    Database dbase;
    /**
     * Index of the page whose media is playing or queued, which can differ from the page on
     * screen. When the last page finishes it is left at size(), one past the end, and the play
     * button reads that as the signal to start again at page 0.
     */
    int iArr_pageMOdel = 0;

    /**
     * Index of the page now on screen, set by onPageSelected; the page-number dialog falls back to
     * it and onResume reads its page type.
     */
    int posScrollView = 0;
    /**
     * Full-size image URL of the shown page, passed to Utilities.shareLink; it stays empty until
     * the first page selection.
     */
    String urlShare = "";
    WebServicesRetrofix wsRef;

    /**
     * Not final, because registerReceiver rewrites each of these with the package name appended
     * before the receiver is built.
     */
    public static String ACTION_UPDATE_UI = "ACTION_UPDATE_UI";
    public static String ACTION_PREPARED = "ACTION_PREPARED";
    public static String ACTION_COMPLETION_LISTENER = "ACTION_COMPLETION_LISTENER";
    public static String ACTION_ERROR_PREPARE = "ACTION_ERROR_PREPARE";
    public static String ACTION_ERROR_PREPARE_LISTENER = "ACTION_ERROR_PREPARE_LISTENER";
    public static String ACTION_IMAGE_ADAPTER = "ACTION_IMAGE_ADAPTER";
    public static String ACTION_NOTIFY_RECEIVER = "ACTION_NOTIFY_RECEIVER";
    public static String ACTION_BOOK_VERSION = "ACTION_BOOK_VERSION";
    public static String ACTION_OFF_PAGE = "ACTION_OFF_PAGE";
    public static final String ACTION_CHANGE_NUMBER_COMMENT = "ACTION_CHANGE_NUMBER_COMMENT_"
            + "Media_Player_HubApp";
    /**
     * Package name read in onCreate and appended to the broadcast action names by
     * registerReceiver.
     */
    private String packageName = "";


    /**
     * Preferences file "MyFileRef", read and written by nearly every handler; writes go through
     * editor with apply(), which updates the in-memory values at once and saves to disk later, so
     * a read right after a write sees the new value.
     */
    SharedPreferences sp;
    Editor editor;
    Timer timer;
    ObjectPosition objectPosition;
    /**
     * Last YouTube position in milliseconds, taken from the player just before it is released for
     * an MP4 page and passed as the start time to later cueVideo and loadVideo calls; it starts at
     * 0.
     */
    int youtubeTime = 0;
    /**
     * Most recently chosen video URL. getExtractorYoutube reads it when it starts, and onFinish
     * and onResume classify it by its text, so each branch sets it before calling those.
     */
    String linkMediaUrls = "";
    /**
     * Stream URL written later by the extractor callback in getExtractorYoutube once it finds a
     * 3gp stream; it stays empty until then.
     */
    String linkExtractorYoutube = "";
    boolean isFinish = false;
    /**
     * Set only for the duration of checkNumberPage_book_completionAudio, whose setCurrentItem call
     * fires onPageSelected; viewPageScrollView checks it so that page change does not set up the
     * page's media a second time.
     */
    boolean isCompletionAudio = false;

    public static String android_id = "";
    private Dialog dialog;
    /**
     * Only one GetBookPage runs at a time: the update dialog creates a new task when there is none
     * or the last one has FINISHED, since an AsyncTask instance can be executed only once.
     */
    private GetBookPage getBookPage;
    private Activity context = this;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Context mcontext = this;

    com.google.android.gms.ads.AdView mAdView;
    String mFullscreen_ad_unit_id = "";
    RelativeLayout relaAdsMob;

    /**
     * Builds the screen: looks up views, wires the buttons and the page listener, registers the
     * broadcast receiver, reads the book from the intent, sets up ads and finally starts YouTube
     * view initialization. No pages are loaded here; arr_pageModel stays empty until
     * onInitializationSuccess or a later page request fills it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The AndroidAnnotations notifier of this activity is made current only while
        // super.onCreate runs and the previous notifier is put back right after, so only views
        // built during that call report to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.layout_media_player);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The handlers below read and write the shared playback flags here, such as
        // Cache.CLICK_PLAY, Cache.MEDIA_URL, Cache.CURRENT_DURATION and
        // Cache.POSITION_SCROLL_VIEW.
        this.sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        dbase = Database.getInstance(this);
        wsRef = new WebServicesRetrofix(this);
        utilities = new Utilities(this);
        objectPosition = new ObjectPosition();

        // Anh xa Objects
        txtLike = findViewById(R.id.txtLike);
        txtComment = findViewById(R.id.txtComment);
        imgLike = findViewById(R.id.imgLike);
        linearComment = findViewById(R.id.linearComment);

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFinish();
            }
        });

        // packageName has to be set before registerReceiver runs further down, because it is
        // appended to every suffixed action name there; an empty value would leave the names
        // without suffix.
        packageName = getApplicationContext().getPackageName();
        imgShare = findViewById(R.id.imageShare);


        viewPager = findViewById(R.id.imgPage);

        songProgressBar = findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = findViewById(R.id.songTotalDurationLabel);
        proWhe = findViewById(R.id.progressBarSplassScreen);
        pwFooter = findViewById(R.id.progressBarFooter);

        lineImage = findViewById(R.id.songThumbnail);

        imgMediaPlay = findViewById(R.id.imageMediaPlayItem);
        btnPlay = findViewById(R.id.btnPlay);
        btnForward = findViewById(R.id.btnForward);
        btnBackward = findViewById(R.id.btnBackward);
        // The casts require these two views to be ImageButton in the layout; any other view type
        // throws ClassCastException at this point.
        btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
        relaFooter = findViewById(R.id.player_footer_bg);
        relaFooter1 = findViewById(R.id.rela_footer);

        youTubePlayerView = findViewById(R.id.youtube_view);

        videoView = findViewById(R.id.videoView);

        txtPageName = findViewById(R.id.txtPageName);

        txtPosPageCurrent = findViewById(R.id.txtPosCurrent);
        txtPosPageTotal = findViewById(R.id.txtPosTotal);
        // The counter starts at "1" and is updated from onPageSelected as zero-based position plus
        // one.
        txtPosPageCurrent.setText("1");

        relaPageNumber = findViewById(R.id.relaPageNumber);
        // The page counter stays hidden until a page list has loaded and its total is known.
        relaPageNumber.setVisibility(View.INVISIBLE);
        relaMainMediaPlayer = findViewById(R.id.relaMainMediaPlayer);
        // Registering before the ACTION_MAIN broadcast below puts the receiver in place for any
        // answer to it; registerReceiver also rewrites the static action names, which every sender
        // on this screen then uses.
        registerReceiver();
        songProgressBar.setOnSeekBarChangeListener(this);
        // The book comes as a Serializable "BOOK_MODEL" extra. When present, its small cover
        // becomes the bottom-bar image and its like and comment counts are loaded into the header;
        // later methods call bookModel.getBookId() without a null check.
        bookModel = (BookModel) getIntent().getSerializableExtra(
                "BOOK_MODEL");
        if (bookModel != null) {
            if (!TextUtils.isEmpty(bookModel.getCoverSmall())) {
                editor = sp.edit();
                editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR,
                        bookModel.getCoverSmall());
                editor.apply();
            }
            // Setup comments
            new CommentUtils(context, txtLike, txtComment, imgLike, null)
                    .getBookModelInfo(bookModel.getBookId());
        }

        if (getIntent().getStringExtra("main") != null) {
            isMain = true;
        }
        imgBack.setVisibility(View.VISIBLE);
        imgShare.setVisibility(View.VISIBLE);
        linearComment.setVisibility(View.VISIBLE);

        // Announces the screen to the service side with ACTION_MAIN once per creation.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(Media_Player_Service_HubApp.ACTION_MAIN);
        this.sendBroadcast(broadcastIntent);
        // Initial icon from the stored flag: CLICK_PLAY true shows btn_play, while false or an
        // absent key shows btn_pause.
        if (sp.getBoolean(Cache.CLICK_PLAY, false)) {
            btnPlay.setImageResource(R.drawable.btn_play);
        } else {
            btnPlay.setImageResource(R.drawable.btn_pause);
        }
        // The YouTube view starts hidden; the page setup code shows it only for YouTube pages.
        youTubePlayerView.setVisibility(View.GONE);
        try {
            relaFooter.setBackgroundColor(MainActivity
                    .getColorToolbar(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Toggles playback by Cache.CLICK_PLAY. With false it pauses through ACTION_PAUSE_MP3 and
        // records true. With true it resumes: a saved CURRENT_DURATION above zero either shows the
        // reconnect snackbar, asks a running service to play, or starts the service on the stored
        // MEDIA_URL; a zero duration shows the loading footer and restarts a finished book. Either
        // resume path records false at the end.
        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Sent on every tap, before either branch runs.
                Intent broadcastIntent = new Intent();
                broadcastIntent
                        .setAction("hubapp.notifycation.congdongmarketervietnam.action.button.play");
                Media_Player_HubApp.this.sendBroadcast(broadcastIntent);
                if (!sp.getBoolean(Cache.CLICK_PLAY, false)) {
                    relaFooter.setVisibility(View.VISIBLE);
                    relaFooter1.setVisibility(View.VISIBLE);
                    pwFooter.setVisibility(View.GONE);
                    btnPlay.setImageResource(R.drawable.btn_play);
                    Intent broadcastIntent1 = new Intent();
                    broadcastIntent1
                            .setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                    Media_Player_HubApp.this.sendBroadcast(broadcastIntent1);

                    // The pause is recorded together with a cleared Cache.APP_DESTROY in a single
                    // apply.
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.putString(Cache.APP_DESTROY, "");
                    editor.apply();

                } else {
                    // The completion branch of the receiver resets CURRENT_DURATION to 0, so after
                    // a page finishes this test fails and the tap falls to the restart branch.
                    if (sp.getInt(Cache.CURRENT_DURATION, 0) > 0) {
                        btnPlay.setImageResource(R.drawable.btn_pause);
                        if (Utilities.isMyServiceRunning(Media_Player_Service_HubApp.class, Media_Player_HubApp.this)) {
                            // IS_PREPARE_ERROR is a static flag of the service class; while it is
                            // set the tap offers the reconnect snackbar instead of sending
                            // ACTION_PLAY_MP3.
                            if (Media_Player_Service_HubApp.IS_PREPARE_ERROR) {
                                showSnackbar(relaMainMediaPlayer);
                            } else {
                                Intent bcIntent = new Intent();
                                bcIntent.setAction(Media_Player_Service_HubApp.ACTION_PLAY_MP3);
                                Media_Player_HubApp.this.sendBroadcast(bcIntent);
                            }
                        } else {
                            // With no running service it is started on the stored MEDIA_URL, and
                            // the stored YouTube URL is cleared.
                            Intent iService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                            iService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                            MyUtils.startService(Media_Player_HubApp.this, iService);
                            editor = sp.edit();
                            editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
                            editor.apply();
                        }

                    } else {
                        // Shows the footer with its loading wheel; the receiver hides the wheel
                        // when ACTION_PREPARED arrives.
                        relaFooter.setVisibility(View.VISIBLE);
                        relaFooter1.setVisibility(View.VISIBLE);
                        pwFooter.setVisibility(View.VISIBLE);
                        if (btnPlay != null) {
                            btnPlay.setImageResource(R.drawable.btn_pause);
                        }
                        if (imgMediaPlay != null) {
                            imgMediaPlay.setVisibility(View.GONE);
                        }

                        // Restart the book from the first page once every page has been played
                        int booId = arr_pageModel.size() > 0 ? arr_pageModel.get(0).getBooId() : 0;
                        // Before the pages have loaded there is nothing to restart. The restart
                        // happens only when the book has a saved position row and the index has
                        // run past the last page. For example, with 5 pages and index 5
                        // playback returns to page 0. In every other case only the icon changes.
                        if (arr_pageModel.size() > 0 && dbase.isExistsBookPlay(booId) && iArr_pageMOdel >= arr_pageModel.size()) {
                            iArr_pageMOdel = 0;
                            Intent iService = new Intent(Media_Player_HubApp.this,
                                    Media_Player_Service_HubApp.class);
                            iService.putExtra("MEDIA_URL",
                                    arr_pageModel.get(iArr_pageMOdel)
                                            .getMediaUrl());
                            iService.putExtra("bookId", booId);
                            MyUtils.startService(mcontext, iService);
                            // The pager goes back to page 0, matching the index that was just
                            // reset.
                            viewPager.setCurrentItem(0);

                        }

                    }

                    // Recorded after both resume paths, including the one that restarted nothing,
                    // so the next tap takes the pause branch.
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, false);
                    editor.apply();

                }
            }
        });

        // Forward and backward only broadcast; the time labels and seek bar change only when the
        // next ACTION_UPDATE_UI arrives.
        btnForward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(Media_Player_Service_HubApp.ACTION_FORWARD);
                Media_Player_HubApp.this.sendBroadcast(broadcastIntent);

            }
        });

        btnBackward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction(Media_Player_Service_HubApp.ACTION_BACK_FORWARD);
                Media_Player_HubApp.this.sendBroadcast(broadcastIntent);

            }
        });

        viewPager.addOnPageChangeListener(new OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                // Tells the AndroidAnnotations notifier that views changed, passing a lookup that
                // maps an id to the pager child at that index.
                Media_Player_HubApp.this.onViewChangedNotifier_.notifyViewChanged(new HasViews() {

                    @Override
                    public View findViewById(int id) {
                        return viewPager.getChildAt(id);
                    }
                });
                // posScrollView is set first because the share URL, setPageName and
                // viewPageScrollView all index arr_pageModel by it. The label is one-based:
                // position 2 shows "3".
                posScrollView = position;
                // The share URL follows the shown page, not the one whose media is playing.
                urlShare = arr_pageModel.get(position).getPageFullSizeUrl();

                txtPosPageCurrent.setVisibility(View.VISIBLE);
                txtPosPageCurrent.setText(String.valueOf(posScrollView + 1));

                // Set pageName
                setPageName(position);
                viewPageScrollView(arr_pageModel, position);
            }
        });

        // Plays the shown page from its start: stops the service, makes the shown page the playing
        // one, stores it as POSITION_SCROLL_VIEW with CLICK_PLAY false, restarts the service on
        // the page's media with the book id, and updates the saved position row.
        imgMediaPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iService = new Intent(view.getContext(),
                        Media_Player_Service_HubApp.class);
                // The service is stopped before it is started again with the new URL.
                view.getContext().stopService(iService);

                // The shown page becomes the playing page, so the completion handler continues
                // from the page after it.
                iArr_pageMOdel = posScrollView;
                editor = sp.edit();
                editor.putInt(Cache.POSITION_SCROLL_VIEW, posScrollView);
                editor.putString(Cache.APP_DESTROY, "");
                editor.putBoolean(Cache.CLICK_PLAY, false);
                editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
                editor.apply();

                // The local-or-online choice tests getLocalPageFullSizeUrl; when it is set the
                // page's local media path is sent, otherwise its audio URL. The URL saved in the
                // position row below follows the same test.
                if (arr_pageModel.get(posScrollView).getLocalPageFullSizeUrl() != null) {
                    Intent iService1 = new Intent(view.getContext(),
                            Media_Player_Service_HubApp.class);
                    iService1.putExtra("MEDIA_URL", arr_pageModel.get(posScrollView)
                            .getLocalMediaUrl());
                    iService1.putExtra("bookId", bookModel.getBookId());
                    MyUtils.startService(view.getContext(), iService1);
                } else {
                    Intent iService2 = new Intent(view.getContext(),
                            Media_Player_Service_HubApp.class);
                    iService2.putExtra("MEDIA_URL", arr_pageModel.get(posScrollView)
                            .getAudioUrl());
                    iService2.putExtra("bookId", bookModel.getBookId());
                    MyUtils.startService(view.getContext(), iService2);
                }
                // Only an existing saved-position row is updated, with the new page and time 0;
                // requestBookPage is where the row is created on a book's first play.
                if (dbase.isExistsBookPlay(bookModel.getBookId())) {
                    objectPosition = new ObjectPosition();
                    objectPosition.setIdBook(bookModel.getBookId());
                    objectPosition.setPosPage(posScrollView);
                    objectPosition.setTimePlay(0);
                    if (arr_pageModel.get(posScrollView).getLocalPageFullSizeUrl() != null) {
                        objectPosition.setMediaUrl(arr_pageModel.get(posScrollView)
                                .getLocalMediaUrl());
                    } else {
                        objectPosition.setMediaUrl(arr_pageModel.get(posScrollView)
                                .getAudioUrl());
                    }
                    dbase.updatePositionBookPage(objectPosition);
                }

                // The footer wheel shows until ACTION_PREPARED reaches the receiver.
                btnPlay.setImageResource(R.drawable.btn_pause);
                imgMediaPlay.setVisibility(View.GONE);
                relaFooter.setVisibility(View.VISIBLE);
                relaFooter1.setVisibility(View.VISIBLE);
                pwFooter.setVisibility(View.VISIBLE);
                imgBack.setVisibility(View.VISIBLE);
                imgShare.setVisibility(View.VISIBLE);
                linearComment.setVisibility(View.VISIBLE);
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Before any page selection urlShare is empty, so page 0's full-size URL is shared
                // instead; with no pages loaded the empty value is passed on.
                if (arr_pageModel.size() > 0 && TextUtils.isEmpty(urlShare)) {

                    urlShare = arr_pageModel.get(0).getPageFullSizeUrl();
                }
                Utilities.shareLink(Media_Player_HubApp.this, urlShare);

            }
        });

        setUpQuangCao();

        try {
            if (youTubePlayerView != null) {
                // Initialization runs asynchronously and ends in onInitializationSuccess or
                // onInitializationFailure; an exception thrown here is printed and no pages load.
                youTubePlayerView.initialize(Cache.KEY_YOUTUBE, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        txtPosPageCurrent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Opens a page-jump dialog on a counter tap; the guard keeps a second tap from
                // building another dialog while one is showing. The dialog's total is copied from
                // the header label.
                if (dialog == null || !dialog.isShowing()) {

                    dialog = new Dialog(Media_Player_HubApp.this);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(true);
                    dialog.setContentView(R.layout.layout_dialog_edit_number_page);
                    ImageView imgThoat = dialog.findViewById(R.id.imgThoat);
                    TextView txtPosPageTotal = dialog.findViewById(R.id.txtPosTotal);
                    final EditText edPosCurrentDialog = dialog.findViewById(R.id.edPosCurrentDialog);
                    Button btnXong = dialog.findViewById(R.id.btnXong);

                    edPosCurrentDialog.setText("");
                    txtPosPageTotal.setText(Media_Player_HubApp.this.txtPosPageTotal.getText());
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    dialog.show();

                    imgThoat.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    btnXong.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Done accepts 1 to size and selects the zero-based item: 3 with 10
                            // pages selects item 2 and shows "3". Empty or out-of-range input
                            // leaves the page unchanged, and the keyboard is hidden and the dialog
                            // closed either way. Text that Integer.parseInt cannot read throws
                            // NumberFormatException.
                            if (!TextUtils.isEmpty(edPosCurrentDialog.getText())) {
                                if (Integer.parseInt(edPosCurrentDialog.getText()
                                        .toString()) >= 1 && Integer.parseInt(edPosCurrentDialog.getText()
                                        .toString()) <= arr_pageModel.size()) {
                                    txtPosPageCurrent.setText(String.valueOf(Integer
                                            .parseInt(edPosCurrentDialog.getText().toString())));
                                    viewPager
                                            .setCurrentItem(
                                                    Integer.parseInt(edPosCurrentDialog
                                                            .getText().toString()) - 1,
                                                    true);
                                }
                            }

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(edPosCurrentDialog.getWindowToken(), 0);

                            dialog.dismiss();

                        }
                    });

                    edPosCurrentDialog.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // The keyboard's Done key has its own rules: a number above the total
                            // scrolls back to posScrollView, as does empty text, and 0 gives
                            // dialogPage -1, which changes nothing. Returning true consumes only
                            // IME_ACTION_DONE; other actions keep their default handling.
                            if (actionId == EditorInfo.IME_ACTION_DONE) {

                                if (!TextUtils.isEmpty(edPosCurrentDialog.getText()
                                        .toString())) {

                                    if (Integer.parseInt(edPosCurrentDialog.getText()
                                            .toString()) <= arr_pageModel.size()) {

                                        int dialogPage = Integer.parseInt(edPosCurrentDialog.getText().toString()) - 1;
                                        if (dialogPage >= 0) {
                                            viewPager.setCurrentItem(dialogPage);
                                        }
                                    } else {
                                        viewPager.setCurrentItem(posScrollView,
                                                true);
                                    }
                                } else {
                                    viewPager.setCurrentItem(posScrollView, true);
                                }

                                Utilities
                                        .hideSoftKeyboard(edPosCurrentDialog, context);

                                dialog.dismiss();

                                return true;
                            }
                            return false;
                        }
                    });

                }
            }
        });

    }

    /**
     * Audio completion reaches this screen as the ACTION_COMPLETION_LISTENER broadcast, handled in
     * registerReceiver.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Progress is not sent while dragging; the final value goes out in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekbar, int progress,
                                  boolean fromUser) {

    }

    @Override
    public void onViewChanged(HasViews hasViews) {

    }

    /**
     * Tells the service side that a drag has begun, through ACTION_START_PROGRESSBAR.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(Media_Player_Service_HubApp.ACTION_START_PROGRESSBAR);
        Media_Player_HubApp.this.sendBroadcast(broadcastIntent);

    }

    /**
     * When user stops moving the progress handler
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        // Sends the released value as the "getProgress" extra in seek-bar units, 0 to its max;
        // turning it into a playback time is up to whatever handles ACTION_STOP_PROGRESSBAR.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(Media_Player_Service_HubApp.ACTION_STOP_PROGRESSBAR);
        broadcastIntent.putExtra("getProgress", seekbar.getProgress());
        Media_Player_HubApp.this.sendBroadcast(broadcastIntent);

    }

    /**
     * Registers the receiver for the player actions, suffixed with the package name.
     */
    private void registerReceiver() {
        // The action names are static fields set to their plain name suffixed with packageName, so
        // a screen opened again keeps the same names. Senders and this receiver must both read the
        // fields after this has run for the names to match.
        // ACTION_CHANGE_NUMBER_COMMENT is final and keeps no suffix.
        ACTION_UPDATE_UI = "ACTION_UPDATE_UI" + packageName;
        ACTION_PREPARED = "ACTION_PREPARED" + packageName;
        ACTION_COMPLETION_LISTENER = "ACTION_COMPLETION_LISTENER" + packageName;
        ACTION_BOOK_VERSION = "ACTION_BOOK_VERSION" + packageName;
        ACTION_IMAGE_ADAPTER = "ACTION_IMAGE_ADAPTER" + packageName;
        ACTION_ERROR_PREPARE = "ACTION_ERROR_PREPARE" + packageName;
        ACTION_NOTIFY_RECEIVER = "ACTION_NOTIFY_RECEIVER" + packageName;
        ACTION_ERROR_PREPARE_LISTENER = "ACTION_ERROR_PREPARE_LISTENER" + packageName;
        ACTION_OFF_PAGE = "ACTION_OFF_PAGE" + packageName;
        // One receiver handles every action; each branch compares the intent's action with the
        // current field value, so the fields must not change after the filters below are
        // registered.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                // A separate if before the else-if chain; the stored count and the comments label
                // change only when extras are present, with the count defaulting to 0.
                if (intent.getAction().equals(ACTION_CHANGE_NUMBER_COMMENT)) {
                    if (extras != null) {
                        int numberComment = extras.getInt("COMMENT_COUNT", 0);
                        bookModel.setCommentCount(numberComment);
                        txtComment.setText(context.getResources().getString(R.string.number_comments, bookModel.getCommentCount()));
                    }
                }
                // Copies the service's labels and progress; the "" + concatenation shows a missing
                // label as the text "null" instead of throwing.
                if (intent.getAction().equals(ACTION_UPDATE_UI)) {
                    String totalDurationLabel = intent.getStringExtra("songTotalDurationLabel");
                    String currentDurationLabel = intent
                            .getStringExtra("songCurrentDurationLabel");
                    int progress = intent.getIntExtra("progress", 0);
                    songTotalDurationLabel.setText("" + totalDurationLabel);
                    songCurrentDurationLabel.setText("" + currentDurationLabel);
                    songProgressBar.setProgress(progress);

                } else if (intent.getAction().equals(ACTION_PREPARED)) {
                    // The media is ready: the footer's loading wheel hides and its controls show.
                    pwFooter.setVisibility(View.GONE);
                    relaFooter1.setVisibility(View.VISIBLE);
                } else if (intent.getAction().equals(ACTION_COMPLETION_LISTENER)) {
                    // On completion the service is stopped and CURRENT_DURATION zeroed, then the
                    // page list is reloaded from the database and iArr_pageMOdel moves on by one.
                    // With 5 pages, finishing index 3 plays index 4; finishing index 4 gives 5,
                    // which ends the book.
                    Intent iService = new Intent(Media_Player_HubApp.this,
                            Media_Player_Service_HubApp.class);
                    stopService(iService);

                    editor = sp.edit();
                    editor.putInt(Cache.CURRENT_DURATION, 0);
                    editor.apply();
                    // Sau khi nghe hết bài thì play qua bài kế tiếp
                    arr_pageModel = dbase.getListPageBookDB(String
                            .valueOf(bookModel.getBookId()));
                    if (arr_pageModel.size() > 0) {
                        iArr_pageMOdel = iArr_pageMOdel + 1;
                        // After the last page the book ends: the button shows play, and the index
                        // past the end makes the next play start at the first page.
                        if (iArr_pageMOdel < arr_pageModel.size()) {
                            checkNumberPage_book_completionAudio(arr_pageModel, false);
                        } else {
                            btnPlay.setImageResource(R.drawable.btn_play);
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, true);
                            editor.apply();
                        }
                    } else {
                        // When the database holds no pages the cached page file is used, and the
                        // saved page from the book's database row, if any, replaces iArr_pageMOdel
                        // before the step. Saved page 2 of 4 plays index 3; saved page 3 gives 4
                        // and ends the book. Reading the book id through get(iArr_pageMOdel) needs
                        // the current index inside the cached list.
                        arr_pageModel = (ArrayList<PageModel>) Utilities
                                .loadListFromFile(Media_Player_HubApp.this,
                                        Cache.CACHE_HINH);
                        if (arr_pageModel.size() > 0) {
                            setPageName(0);

                            // Lay vi tri page tu database
                            int booId = arr_pageModel.get(iArr_pageMOdel)
                                    .getBooId();
                            if (dbase.isExistsBookPlay(booId)) {
                                iArr_pageMOdel = dbase.getPositionPage(booId);
                            }

                            iArr_pageMOdel = iArr_pageMOdel + 1;

                            if (iArr_pageMOdel < arr_pageModel.size()) {
                                checkNumberPage_book_completionAudio(arr_pageModel,
                                        true);
                            } else {
                                btnPlay.setImageResource(R.drawable.btn_play);
                                editor = sp.edit();
                                editor.putBoolean(Cache.CLICK_PLAY, true);
                                editor.putInt(Cache.CURRENT_DURATION, 0);
                                editor.putString(Cache.APP_DESTROY, "");
                                editor.apply();

                                // Ending the book through this path also resets its saved row to
                                // page 0 and time 0.
                                if (dbase.isExistsBookPlay(booId)) {
                                    ObjectPosition objectPosition = new ObjectPosition();
                                    objectPosition.setIdBook(booId);
                                    objectPosition.setPosPage(0);
                                    objectPosition.setTimePlay(0);
                                    dbase.updatePositionBookPage(objectPosition);
                                }

                            }

                        }
                    }
                } else if (intent.getAction().equals(ACTION_BOOK_VERSION)) {
                    String book_version = intent.getStringExtra("book_version");
                    // The prompt appears only when the "book_version" extra equals "co"; any other
                    // value is ignored.
                    if (book_version.equals("co")) {
                        final int bookId = intent.getIntExtra("bookId", 0);
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                Media_Player_HubApp.this);
                        builder.setMessage("Đã có nội dung mới. Bạn có muốn cập nhật!");
                        builder.setPositiveButton("Có",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Accepting removes the book's stored full-size page file
                                        // and media file (File.delete returns false when a file is
                                        // missing), deletes its page rows and then refetches the
                                        // pages with GetBookPage.
                                        File file1 = new File(dbase
                                                .getLocalPageFullSize(String.valueOf(bookId)));
                                        file1.delete();
                                        File file2 = new File(dbase
                                                .getLocalMediaUrlPage(String.valueOf(bookId)));
                                        file2.delete();

                                        dbase.deletePageBookID(String.valueOf(bookId));
                                        if (sp.getBoolean(Cache.STATUS_CHECKBOX, true)) {
                                            if (!dbase.IsExistsPageBookImage(String
                                                    .valueOf(bookModel.getBookId()))) {
                                                sp.getBoolean(Cache.DOWNLOAD_FINISH, false);
                                            }
                                        } else {
                                            dbase.IsExistsPageBookImage(String
                                                    .valueOf(bookModel.getBookId()));
                                        }

                                        // An AsyncTask runs only once, so a new one is made each
                                        // time; while the previous one is still pending or
                                        // running, the tap starts nothing.
                                        if (getBookPage == null) {
                                            getBookPage = new GetBookPage();
                                            getBookPage.execute(bookId);

                                        } else {
                                            if (getBookPage.getStatus() == AsyncTask.Status.FINISHED) {
                                                getBookPage = new GetBookPage();
                                                getBookPage.execute(bookId);
                                            }
                                        }
                                    }
                                });
                        builder.setNegativeButton("Không",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {

                                    }
                                });

                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } else if (intent.getAction().equals(ACTION_IMAGE_ADAPTER)) {
                    // Acts as a show/hide toggle for the overlay controls, keyed on imgBack's
                    // visibility. Hidden: back, share and comments show, the footer shows as far
                    // as the stored audio URL and the shown page allow, and the auto-hide
                    // restarts. Visible: they all hide at once.
                    adapterViewPageImage.getUrlMp3();
                    if (imgBack.getVisibility() == View.GONE) {
                        imgBack.setVisibility(View.VISIBLE);
                        imgShare.setVisibility(View.VISIBLE);
                        linearComment.setVisibility(View.VISIBLE);

                        Media_Player_HubApp.this.sp = getSharedPreferences("MyFileRef",
                                Context.MODE_PRIVATE);
                        // No stored audio URL keeps the footer hidden; with one, the footer shows
                        // only when the shown page has no video URL.
                        if (TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                            relaFooter.setVisibility(View.GONE);
                        } else {
                            if (TextUtils.isEmpty(arr_pageModel.get(posScrollView)
                                    .getVideoUrl())) {
                                relaFooter.setVisibility(View.VISIBLE);
                                relaFooter1.setVisibility(View.VISIBLE);
                            } else {
                                relaFooter.setVisibility(View.GONE);
                                relaFooter1.setVisibility(View.GONE);
                            }

                        }

                        // The pending auto-hide is cancelled before TuDongHide posts a fresh
                        // 13-second one, so the countdown restarts from this tap.
                        if (handlerTuDong != null) {
                            handlerTuDong.removeCallbacks(runnableTuDong);
                        }
                        if (imgBack.getVisibility() == View.VISIBLE) {
                            TuDongHide();
                        }

                    } else {
                        imgBack.setVisibility(View.GONE);
                        imgShare.setVisibility(View.GONE);
                        linearComment.setVisibility(View.GONE);
                        relaFooter.setVisibility(View.GONE);
                    }

                } else if (intent.getAction()
                        .equals(ACTION_ERROR_PREPARE)) {
                    // A prepare error shows play and records CLICK_PLAY true, so the next tap
                    // takes the resume branch.
                    btnPlay.setImageResource(R.drawable.btn_play);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.apply();

                } else if (intent.getAction().equals(ACTION_NOTIFY_RECEIVER)) {
                    // Syncs the button with the service's player: playing gives the pause icon and
                    // CLICK_PLAY false, not playing gives the play icon and true. With no player
                    // created, the screen closes.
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
                    } else {
                        finish();
                    }
                } else if (intent.getAction().equals(
                        ACTION_ERROR_PREPARE_LISTENER)) {
                    // After the error toast MEDIA_URL is cleared, so onResume and the overlay
                    // toggle then treat the book as having no audio, and the footer hides.
                    Toast.makeText(
                            Media_Player_HubApp.this,
                            getText(R.string.error_prepare_listener),
                            Toast.LENGTH_LONG).show();
                    editor = sp.edit();
                    editor.putString(Cache.MEDIA_URL, "");
                    editor.apply();
                    relaFooter.setVisibility(View.GONE);
                } else if (intent.getAction().equals(ACTION_OFF_PAGE)) {
                    if (viewPager != null) {
                        // Keeps two pages on each side of the shown one alive in the pager.
                        viewPager.setOffscreenPageLimit(2);
                    }
                }

            }
        };
        // One filter per action on the same receiver, each not exported, so only broadcasts from
        // this app or the system are delivered; the single unregisterReceiver call in onDestroy
        // removes all of these filters.
        registerAppReceiver(new IntentFilter(ACTION_UPDATE_UI));
        registerAppReceiver(new IntentFilter(ACTION_PREPARED));
        registerAppReceiver(new IntentFilter(ACTION_COMPLETION_LISTENER));
        registerAppReceiver(new IntentFilter(ACTION_BOOK_VERSION));
        registerAppReceiver(new IntentFilter(ACTION_IMAGE_ADAPTER));
        registerAppReceiver(new IntentFilter(ACTION_ERROR_PREPARE));
        registerAppReceiver(new IntentFilter(ACTION_ERROR_PREPARE_LISTENER));
        registerAppReceiver(new IntentFilter(ACTION_NOTIFY_RECEIVER));
        registerAppReceiver(new IntentFilter(ACTION_OFF_PAGE));
        registerAppReceiver(new IntentFilter(ACTION_CHANGE_NUMBER_COMMENT));
    }

    private void registerAppReceiver(IntentFilter filter) {
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    // Hides the player controls after a delay
    public void TuDongHide() {
        // Each call posts a new 13000 ms hide of the footer, back, share and comment views
        // (relaFooter1 is left alone) and keeps the handler and runnable so the overlay toggle can
        // cancel it. new Handler() binds to the calling thread's looper, so calls must come from
        // the main thread.
        handlerTuDong = new Handler();
        runnableTuDong = new Runnable() {
            @Override
            public void run() {
                relaFooter.setVisibility(View.GONE);
                imgBack.setVisibility(View.GONE);
                imgShare.setVisibility(View.GONE);
                linearComment.setVisibility(View.GONE);
            }
        };
        handlerTuDong.postDelayed(runnableTuDong, 13000);
    }


    /**
     * Refetches the book's pages after a content update. doInBackground only enqueues the Retrofit
     * call and returns null at once, so the task reaches FINISHED before the response arrives and
     * all the real work happens in the callback.
     */
    public class GetBookPage extends
            AsyncTask<Integer, Void, ReturnResult> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Before the request the page spinner turns and the footer, back, share and comment
            // views show.
            proWhe.setVisibility(View.VISIBLE);
            proWhe.spin();
            relaFooter.setVisibility(View.VISIBLE);
            imgBack.setVisibility(View.VISIBLE);
            imgShare.setVisibility(View.VISIBLE);
            linearComment.setVisibility(View.VISIBLE);

        }

        @Override
        protected ReturnResult doInBackground(Integer... params) {
            // The book id is the first execute argument; enqueue makes the call asynchronous, and
            // Retrofit on Android delivers onResponse on the main thread, which the view changes
            // inside need.
            wsRef.initializeRes().getBookPage(params[0])
                    .enqueue(new Callback<ReturnResult>() {
                        @Override
                        public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                            // An error answer without a body or result is ignored, as a failure is.
                            if (response.body() == null || response.body().getGetBookPageResult() == null) return;
                            ReturnResult result = wsRef.parse(response.body().getGetBookPageResult(),
                                    PageModel.class);
                            // Handled much like requestBookPage, with these differences: no
                            // Cache.SizePageMediaPlayer or offscreen limit, media is set up only
                            // when page 0's getMediaUrl is not empty, a YouTube page loads
                            // straight into mYouTubePlayer, MP4 plays in the VideoView with its
                            // own controller, and audio starts the service without touching the
                            // saved position.
                            if (result.getData() != null) {
                                proWhe.stopSpinning();
                                proWhe.setVisibility(View.GONE);

                                // Without isMain the page view shows with the overlays hidden;
                                // with it, the footer and header controls show.
                                if (!isMain) {
                                    lineImage.setVisibility(View.VISIBLE);
                                    relaFooter.setVisibility(View.GONE);
                                    imgBack.setVisibility(View.GONE);
                                    imgShare.setVisibility(View.GONE);
                                    linearComment.setVisibility(View.GONE);
                                } else {
                                    relaFooter.setVisibility(View.VISIBLE);
                                    relaFooter1.setVisibility(View.VISIBLE);
                                    pwFooter.setVisibility(View.GONE);
                                    imgBack.setVisibility(View.VISIBLE);
                                    imgShare.setVisibility(View.VISIBLE);
                                    linearComment.setVisibility(View.VISIBLE);
                                }
                                // The list must be non-null here; an empty one stops at the next
                                // check, with the spinner already hidden.
                                arr_pageModel = (ArrayList<PageModel>) result.getData();
                                if (arr_pageModel.size() > 0) {
                                    strTitle = bookModel.getBookTitle();
                                    pathFileMP3 = arr_pageModel.get(0)
                                            .getMediaUrl();
                                    fileHinh = bookModel.getCoverSmall();

                                    txtPosPageTotal.setText(String
                                            .valueOf(arr_pageModel.size()));
                                    relaPageNumber.setVisibility(View.VISIBLE);

                                    // Setup page name
                                    setPageName(0);

                                    // Attach the book id to every page, as requestBookPage does
                                    for (int i = 0; i < arr_pageModel.size(); i++) {
                                        arr_pageModel.get(i).setBooId(bookModel.getBookId());
                                    }
                                    // Setup ViewPage
                                    adapterViewPageImage = new ViewPagerAdapter(
                                            Media_Player_HubApp.this,
                                            arr_pageModel);
                                    viewPager.setAdapter(adapterViewPageImage);

                                    // Page 0's thumbnail is the bottom-bar image only briefly; the
                                    // book cover replaces it at the end of this callback.
                                    editor = sp.edit();
                                    editor.putString(
                                            Cache.HINH_PLAYING_BOTTOM_BAR,
                                            arr_pageModel.get(0)
                                                    .getPageThumbnailUrl());
                                    editor.apply();

                                    // Only page 0 decides the media: a video-text page goes to
                                    // YouTube or MP4 by media type, any other type plays page 0's
                                    // audio URL if it has one, and an empty getMediaUrl hides the
                                    // footer and clears the stored audio state.
                                    if (!TextUtils.isEmpty(arr_pageModel.get(0).getMediaUrl())) {
                                        int pageType = arr_pageModel.get(0).getPageType();
                                        if (pageType == PageModel.PAGE_TYPE_VIDEO_TEXT) {
                                            if (arr_pageModel.get(0).getMediaType() == PageModel.MEDIA_TYPE_YOUTUBE) {
                                                if (!TextUtils.isEmpty(arr_pageModel.get(0).getVideoUrl())) {
                                                    linkMediaUrls = arr_pageModel
                                                            .get(0).getVideoUrl();
                                                    youTubePlayerView
                                                            .setVisibility(View.VISIBLE);
                                                    imgMediaPlay.setVisibility(View.GONE);
                                                    videoView.setVisibility(View.GONE);
                                                    relaFooter
                                                            .setVisibility(View.GONE);
                                                    imgBack.setVisibility(View.GONE);
                                                    imgShare.setVisibility(View.GONE);
                                                    linearComment.setVisibility(View.GONE);
                                                    viewPager.setBackgroundResource(R.color.Black);
                                                    btnPlay.setImageResource(R.drawable.btn_play);
                                                    Intent broadcastIntent1 = new Intent();
                                                    broadcastIntent1
                                                            .setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                                    Media_Player_HubApp.this
                                                            .sendBroadcast(broadcastIntent1);
                                                    // Clearing MEDIA_URL and setting CLICK_PLAY mark the
                                                    // audio side as idle while a video page shows.
                                                    editor = sp.edit();
                                                    editor.putString(
                                                            Cache.MEDIA_URL,
                                                            "");
                                                    editor.putBoolean(
                                                            Cache.CLICK_PLAY,
                                                            true);
                                                    editor.putString(
                                                            Cache.APP_DESTROY,
                                                            "");
                                                    editor.apply();
                                                    linkMediaUrls = arr_pageModel
                                                            .get(0).getVideoUrl();
                                                    // The audio service is stopped only when this video
                                                    // differs from the URL stored under
                                                    // MEDIA_URL_YOUTUBE.
                                                    if (!linkMediaUrls
                                                            .equals(sp.getString(
                                                                    Cache.MEDIA_URL_YOUTUBE,
                                                                    ""))) {
                                                        Intent iService = new Intent(
                                                                Media_Player_HubApp.this,
                                                                Media_Player_Service_HubApp.class);
                                                        stopService(iService);

                                                    }
                                                    final String YOUTUBE_VIDEO_CODE = Utilities
                                                            .getVideoId(arr_pageModel
                                                                    .get(0)
                                                                    .getVideoUrl());
                                                    // Stream extraction reads linkMediaUrls, which was
                                                    // set just above.
                                                    getExtractorYoutube(Media_Player_HubApp.this);
                                                    // Without a player at this point the video is not
                                                    // loaded here.
                                                    if (mYouTubePlayer != null) {
                                                        mYouTubePlayer
                                                                .loadVideo(
                                                                        YOUTUBE_VIDEO_CODE,
                                                                        0);

                                                        mYouTubePlayer.setPlaybackEventListener(new PlaybackEventListener() {

                                                            @Override
                                                            public void onStopped() {
                                                            }

                                                            @Override
                                                            public void onSeekTo(
                                                                    int millis) {
                                                            }

                                                            // Each time the video starts playing, the MP3 pause
                                                            // is sent again.
                                                            @Override
                                                            public void onPlaying() {
                                                                Intent broadcastIntent1 = new Intent();
                                                                broadcastIntent1
                                                                        .setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                                                Media_Player_HubApp.this
                                                                        .sendBroadcast(broadcastIntent1);
                                                            }

                                                            @Override
                                                            public void onPaused() {
                                                            }

                                                            @Override
                                                            public void onBuffering(
                                                                    boolean isBuffering) {

                                                            }
                                                        });
                                                    }
                                                } else {
                                                    youTubePlayerView
                                                            .setVisibility(View.GONE);
                                                    videoView
                                                            .setVisibility(View.GONE);
                                                    relaFooter
                                                            .setVisibility(View.GONE);
                                                    relaFooter1
                                                            .setVisibility(View.GONE);
                                                    imgBack.setVisibility(View.GONE);
                                                    imgShare.setVisibility(View.GONE);
                                                    linearComment.setVisibility(View.GONE);
                                                    editor = sp.edit();
                                                    editor.putString(
                                                            Cache.MEDIA_URL, "");
                                                    editor.putBoolean(
                                                            Cache.CLICK_PLAY,
                                                            true);
                                                    editor.putString(
                                                            Cache.APP_DESTROY,
                                                            "");
                                                    editor.apply();
                                                }

                                            } else if (arr_pageModel.get(0).getMediaType() == PageModel.MEDIA_TYPE_MP4) {
                                                // The YouTube position is saved in youtubeTime
                                                // before the player is released, for later cueVideo
                                                // and loadVideo calls.
                                                if (mYouTubePlayer != null) {
                                                    youtubeTime = mYouTubePlayer.getCurrentTimeMillis();
                                                    mYouTubePlayer.release();
                                                    mYouTubePlayer = null;
                                                }
                                                youTubePlayerView.setVisibility(View.GONE);
                                                videoView.setVisibility(View.VISIBLE);
                                                relaFooter.setVisibility(View.GONE);
                                                imgBack.setVisibility(View.GONE);
                                                imgShare.setVisibility(View.GONE);
                                                linearComment.setVisibility(View.GONE);
                                                viewPager.setBackgroundResource(R.color.Black);

                                                Intent broadcastIntent1 = new Intent();
                                                broadcastIntent1
                                                        .setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                                Media_Player_HubApp.this
                                                        .sendBroadcast(broadcastIntent1);
                                                editor = sp.edit();
                                                editor.putString(Cache.MEDIA_URL, "");
                                                editor.putBoolean(Cache.CLICK_PLAY, true);
                                                editor.putString(Cache.APP_DESTROY, "");
                                                editor.apply();

                                                linkMediaUrls = arr_pageModel.get(0).getVideoUrl();
                                                if (!linkMediaUrls.equals(sp.getString(Cache.MEDIA_URL_YOUTUBE, ""))) {
                                                    Intent iService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                                    stopService(iService);
                                                }

                                                // A fresh controller anchored to the video view,
                                                // with a grey background.
                                                MediaController mc = new MediaController(Media_Player_HubApp.this);
                                                mc.setAnchorView(videoView);
                                                mc.setMediaPlayer(videoView);
                                                mc.setSystemUiVisibility(View.VISIBLE);
                                                mc.setBackgroundColor(getResources().getColor(R.color.grey_300));

                                                Uri video = Uri.parse(linkMediaUrls);

                                                videoView.setMediaController(mc);
                                                videoView.setVideoURI(video);
                                                videoView.requestFocus();
                                                // start() comes before the prepared listener is set;
                                                // onPrepared shows the controller for 20000 ms, that
                                                // is 20 seconds, and starts the MediaPlayer.
                                                videoView.start();
                                                videoView.setOnPreparedListener(new OnPreparedListener() {

                                                    @Override
                                                    public void onPrepared(MediaPlayer mp) {

                                                        mc.show(20000);
                                                        mp.start();
                                                        mc.refreshDrawableState();
                                                    }
                                                });
                                            }
                                        } else {

                                            youTubePlayerView
                                                    .setVisibility(View.GONE);
                                            videoView.setVisibility(View.GONE);

                                            // Set on Cache
                                            editor = sp.edit();
                                            // An audio first page resets the stored shown page to
                                            // 0.
                                            editor.putInt(Cache.POSITION_SCROLL_VIEW, 0);
                                            editor.apply();

                                            fileHinh = arr_pageModel.get(0).getPageThumbnailUrl();
                                            // Starts the service on page 0's audio URL; without
                                            // one, the footer and header hide and the audio flags
                                            // are cleared.
                                            if (!TextUtils.isEmpty(arr_pageModel.get(0).getAudioUrl())) {
                                                Intent iService = new Intent(
                                                        Media_Player_HubApp.this,
                                                        Media_Player_Service_HubApp.class);
                                                iService.putExtra(
                                                        "MEDIA_URL",
                                                        arr_pageModel.get(0)
                                                                .getAudioUrl());
                                                MyUtils.startService(
                                                        context, iService);
                                            } else {
                                                relaFooter
                                                        .setVisibility(View.GONE);
                                                imgBack.setVisibility(View.GONE);
                                                imgShare.setVisibility(View.GONE);
                                                linearComment.setVisibility(View.GONE);
                                                pwFooter.setVisibility(View.GONE);
                                                editor = sp.edit();
                                                editor.putBoolean(Cache.AUDIO, false);
                                                editor.putString(Cache.MEDIA_URL, "");
                                                editor.apply();

                                            }

                                        }
                                    } else {
                                        relaFooter.setVisibility(View.GONE);
                                        imgBack.setVisibility(View.GONE);
                                        imgShare.setVisibility(View.GONE);
                                        linearComment.setVisibility(View.GONE);
                                        pwFooter.setVisibility(View.GONE);
                                        editor = sp.edit();
                                        editor.putBoolean(Cache.AUDIO, false);
                                        editor.putString(Cache.MEDIA_URL, "");
                                        editor.apply();
                                    }

                                    // The book cover and title are stored last, for the bottom
                                    // bar, whatever media page 0 had.
                                    editor = sp.edit();
                                    editor.putString(
                                            Cache.HINH_PLAYING_BOTTOM_BAR,
                                            bookModel.getCoverSmall());
                                    editor.putString(Cache.TITLE_MP3,
                                            bookModel.getBookTitle());
                                    editor.apply();

                                    // Caches the page list; the completion fallback and a launch
                                    // with the "main" extra read it back.
                                    Utilities.writeListToFile(
                                            Media_Player_HubApp.this,
                                            arr_pageModel, Cache.CACHE_HINH);
                                    imgMediaPlay.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {

                        }
                    });
            return null;
        }
    }


    /**
     * Back without key repeat runs onFinish, which calls finish(); super.onKeyDown still runs
     * afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            onFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the player: clears Cache.playNotifycation, sends the finish and ACTION_MEDIA_PLAYER
     * broadcasts, and when a YouTube URL is stored and the last chosen media is an MP4 or YouTube
     * link, stops the service's player and the service and clears MEDIA_URL. Exceptions are
     * printed and finish() runs regardless.
     */
    private void onFinish() {
        Cache.playNotifycation = false;
        try {

            Media_Player_HubApp.this.isFinish = true;
            Intent broadcastIntent1 = new Intent();
            broadcastIntent1.setAction(Config.ACTION_FINISH_MEDIA_PLAYER_HKM);
            Media_Player_HubApp.this.sendBroadcast(broadcastIntent1);

            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(Media_Player_Service_HubApp.ACTION_MEDIA_PLAYER);
            Media_Player_HubApp.this.sendBroadcast(broadcastIntent);
            // The media cleanup runs only when a URL is stored under MEDIA_URL_YOUTUBE.
            if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL_YOUTUBE, ""))) {
                // indexOf(".mp4") > 0 matches any ".mp4" after the first character; a YouTube id
                // found by Utilities.getVideoId also matches.
                if (linkMediaUrls.indexOf(".mp4") > 0 || !TextUtils.isEmpty(Utilities.getVideoId(linkMediaUrls))) {
                    if (Media_Player_Service_HubApp.getMp() != null) {
                        Media_Player_Service_HubApp.getMp().stop();
                    }
                    Intent iService = new Intent(this, Media_Player_Service_HubApp.class);
                    stopService(iService);
                    editor = sp.edit();
                    editor.putString(Cache.MEDIA_URL, "");
                    editor.apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        finish();
    }

    // Set up QuangCao
    private void setUpQuangCao() {
        // android_id is static, so it holds the device id set by the latest screen that ran this.
        android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Reads the cached ad configuration and chooses the banner by network id: 0 hides the
        // slot, 1 rotates local image ads, 2 is a Google Mobile Ads banner, 3 a Facebook banner. A
        // missing configuration, an empty local list or an empty unit id hides the slot; any other
        // id leaves it as the layout has it.
        AdsAppModel adsAppModel = (AdsAppModel) Utilities.loadListFromFile(context, Cache.OBJECT_ADS);
        if (adsAppModel != null) {
            AdConfigModel adConfigModel = adsAppModel.getBanner();

            if (adConfigModel != null) {
                // check if adMode is admod,facebook, epapersmart
                switch (adConfigModel.getAdNetworkId()) {
                    case 0: // none
                        hideLinearQuangCao();
                        break;
                    case 1: // epapersmart
                        ArrayList<LocalAdModel> lstLocalAdModel = adConfigModel.getLocalAds();
                        if (lstLocalAdModel != null && lstLocalAdModel.size() > 0) {
                            setupEpapersmart(lstLocalAdModel);
                        } else {
                            hideLinearQuangCao();
                        }
                        break;
                    case 3: // facebook
                        String facebookKey = adConfigModel.getExternalAd()
                                .getAdUnitId();

                        if (!TextUtils.isEmpty(facebookKey)) {
                            // Thiet lap quang cao cho FACEBOOK
                            setupFacebookAd(facebookKey);

                        } else {
                            hideLinearQuangCao();
                        }
                        break;
                    case 2: // admob
                        String admodKey = adConfigModel.getExternalAd().getAdUnitId();

                        if (!TextUtils.isEmpty(admodKey)) {
                            // Thiet lap quang cao cho ADMOD
                            setupAdmod(admodKey);

                        } else {
                            hideLinearQuangCao();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                hideLinearQuangCao();
            }
        } else {
            hideLinearQuangCao();
        }
    }

    // ---------------------------------------------------------------
    // Hide LinearQuangCao
    // ---------------------------------------------------------------
    private void hideLinearQuangCao() {
        // INVISIBLE keeps the ad slot's space in the layout.
        relaAdsMob = findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.INVISIBLE);
    }

    private void setupAdmod(String admodKey) {
        relaAdsMob = findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);
        // Full width, wrapped height, aligned to the bottom and centered; the slot is visible
        // before any ad loads, and the listener sets it visible again once one loads.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        relaAdsMob.setLayoutParams(params); // causes layout update

        mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdUnitId(admodKey);
        mAdView.setAdSize(AdSize.BANNER);
        relaAdsMob.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                relaAdsMob.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

        });
    }

    /**
     * Creates a 50 dp high Facebook banner in the ad slot, attaches a listener with empty
     * callbacks and starts loading; onDestroy destroys this view.
     */
    private void setupFacebookAd(String facebookKey) {
        relaAdsMob = findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);
        facebookAdView = new AdView(this, facebookKey, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        relaAdsMob.addView(facebookAdView);
        facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });

        facebookAdView.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The Facebook view is destroyed before super.onDestroy. The receiver is unregistered, the
        // local ad timer cancelled and the YouTube player released after it.
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (timer != null) {
            timer.cancel();
        }
        if (mYouTubePlayer != null) {
            mYouTubePlayer.release();
        }
    }

    // Setup QuangCao Epapersmart
    private void setupEpapersmart(ArrayList<LocalAdModel> alistAd) {

        // itemNumber starts at -1 so the first tick shows index 0.
        itemNumber = -1;
        this.Ads = alistAd;

        relaAdsMob = findViewById(R.id.relaAdmod);
        imageAdsMob = null;
        relaAdsMob.setVisibility(View.VISIBLE);
        imageAdsMob = new SmartImageView(this);
        // Ad height is one fourteenth of the stored Cache.HEIGHT_HINH: 1400 gives 100 px, and a
        // missing value gives 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                sp.getInt(Cache.HEIGHT_HINH, 0) / 14);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imageAdsMob.setLayoutParams(params); // causes layout update
        relaAdsMob.addView(imageAdsMob);

        // Event Timer quang cao
        timer = new Timer();
        // First tick after 2000 ms, then every 5000 ms on the Timer's background thread; each tick
        // only messages the main-thread handler.
        timer.schedule(new ScheduledTaskWithHandeler(), 2000, 5000);
    }

    int itemNumber;
    ArrayList<LocalAdModel> Ads = new ArrayList<LocalAdModel>();
    private AdView facebookAdView;

    /**
     * Runs on the Timer thread, so it touches no views and hands the work to handler.
     */
    class ScheduledTaskWithHandeler extends TimerTask {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Created with the activity on the main thread, so its messages run there. Online, it advances
     * the index with wrap-around (3 ads: -1, 0, 1, 2, 0, ...) and shows ad type 1 with a click
     * that opens its link through ACTION_VIEW; other types keep the last image. Offline it hides
     * the slot and keeps the index.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) { // receive message
            if (Utilities.checkInternetConnection(Media_Player_HubApp.this)) {
                relaAdsMob.setVisibility(RelativeLayout.VISIBLE);
                if ((itemNumber + 1) < Ads.size()) {
                    itemNumber++;
                } else {
                    itemNumber = 0;
                }
                // Ads is non-empty here, since setupEpapersmart is only reached with a non-empty
                // list.
                final LocalAdModel model = Ads.get(itemNumber);
                if (model != null && model.getAdTypeId() == 1) {
                    imageAdsMob.setImageUrl(model.getImageUrl());
                    imageAdsMob.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getLinkUrl()));
                            startActivity(i);
                        }
                    });

                }
            } else {
                relaAdsMob.setVisibility(RelativeLayout.INVISIBLE);
            }
        }
    };

    /**
     * Shows the page name in brackets, so "Intro" appears as "[Intro]". An empty name keeps the
     * old label, an empty list changes nothing, and a non-empty list needs position in range.
     */
    private void setPageName(int position) {
        if (arr_pageModel.size() > 0) {
            String pageName = arr_pageModel.get(position).getPageName();
            if (!TextUtils.isEmpty(pageName)) {
                txtPageName.setText("[" + pageName + "]");
            }
        }
    }

    /**
     * Fits the player to a newly selected page and does nothing while isCompletionAudio is set.
     * Video-text pages act only when online: YouTube cues the video after initializing the view
     * again, MP4 hands the URL to VideoController. Other pages stop any video and either keep the
     * running audio, when MEDIA_URL already holds this page's audio URL, or show the play overlay.
     */
    public void viewPageScrollView(ArrayList<PageModel> arr_PageModel, int position) {

        if (!isCompletionAudio) {
            int pageType = arr_PageModel.get(position).getPageType();
            if (pageType == PageModel.PAGE_TYPE_VIDEO_TEXT) {
                if (arr_PageModel.get(position).getMediaType() == PageModel.MEDIA_TYPE_YOUTUBE) {
                    if (utilities.checkInternetConnection(Media_Player_HubApp.this)) {
                        if (!TextUtils.isEmpty(arr_pageModel.get(position).getVideoUrl())) {
                            youTubePlayerView
                                    .setVisibility(View.VISIBLE);
                            if (mYouTubePlayer != null) {
                                // The old player is released because the view is initialized again
                                // below, which hands over a new one.
                                mYouTubePlayer.release();
                                mYouTubePlayer = null;
                            }
                            imgMediaPlay.setVisibility(View.GONE);
                            videoView.stopPlayback();
                            videoView.setVisibility(View.GONE);
                            imgBack.setVisibility(View.GONE);
                            imgShare.setVisibility(View.GONE);
                            linearComment.setVisibility(View.GONE);
                            relaFooter.setVisibility(View.GONE);
                            relaFooter1.setVisibility(View.GONE);
                            imgMediaPlay.setVisibility(View.GONE);
                            viewPager.setBackgroundResource(R.color.Black);
                            proWhe.stopSpinning();
                            proWhe.setVisibility(View.GONE);

                            linkMediaUrls = arr_pageModel.get(position).getVideoUrl();
                            linkMediaUrls = linkMediaUrls.replace("http://media.ebooks.example/", "");
                            final String YOUTUBE_VIDEO_CODE = Utilities.getVideoId(linkMediaUrls);

                            // Extraction starts with linkMediaUrls as set just above.
                            getExtractorYoutube(Media_Player_HubApp.this);
                            youTubePlayerView.initialize(Cache.KEY_YOUTUBE,
                                    new OnInitializedListener() {

                                        @Override
                                        public void onInitializationSuccess(
                                                Provider provider,
                                                YouTubePlayer youTubePlayer,
                                                boolean wasRestored) {
                                            mYouTubePlayer = youTubePlayer;
                                            // cueVideo prepares the video at youtubeTime without
                                            // starting it, so playback waits for the user.
                                            mYouTubePlayer.cueVideo(YOUTUBE_VIDEO_CODE, youtubeTime);
                                            mYouTubePlayer.setPlaybackEventListener(new PlaybackEventListener() {
                                                @Override
                                                public void onStopped() {
                                                }

                                                @Override
                                                public void onSeekTo(
                                                        int millis) {
                                                }

                                                @Override
                                                public void onPlaying() {
                                                }

                                                @Override
                                                public void onPaused() {
                                                }

                                                // Each buffering event stops the audio service,
                                                // clears MEDIA_URL, records CLICK_PLAY true and
                                                // hides the footer.
                                                @Override
                                                public void onBuffering(
                                                        boolean isBuffering) {
                                                    Intent iService = new Intent(
                                                            Media_Player_HubApp.this,
                                                            Media_Player_Service_HubApp.class);
                                                    stopService(iService);
                                                    editor = sp.edit();
                                                    editor.putString(
                                                            Cache.MEDIA_URL,
                                                            "");
                                                    editor.putBoolean(Cache.CLICK_PLAY, true);
                                                    editor.putString(Cache.APP_DESTROY, "");
                                                    editor.apply();
                                                    relaFooter.setVisibility(View.GONE);
                                                    relaFooter1.setVisibility(View.GONE);
                                                    btnPlay.setImageResource(R.drawable.btn_play);
                                                }
                                            });

                                        }

                                        @Override
                                        public void onInitializationFailure(
                                                Provider provider, YouTubeInitializationResult result) {
                                        }
                                    });
                        } else {
                            youTubePlayerView.setVisibility(View.GONE);
                            youTubePlayerView.setVisibility(View.GONE);
                            videoView.setVisibility(View.GONE);
                            relaFooter.setVisibility(View.GONE);
                            relaFooter1.setVisibility(View.GONE);
                            imgBack.setVisibility(View.GONE);
                            imgShare.setVisibility(View.GONE);
                            linearComment.setVisibility(View.GONE);

                        }

                    }
                } else if (arr_PageModel.get(position).getMediaType() == PageModel.MEDIA_TYPE_MP4) {
                    if (utilities
                            .checkInternetConnection(Media_Player_HubApp.this)) {

                        // Stop youtubeMedia
                        if (mYouTubePlayer != null) {
                            mYouTubePlayer.release();
                            mYouTubePlayer = null;
                        }
                        youTubePlayerView.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        relaFooter.setVisibility(View.GONE);
                        relaFooter1.setVisibility(View.GONE);

                        imgBack.setVisibility(View.GONE);
                        imgShare.setVisibility(View.GONE);
                        linearComment.setVisibility(View.GONE);
                        imgMediaPlay.setVisibility(View.GONE);
                        viewPager.setBackgroundResource(R.color.Black);
                        // The white spinner and the ad slot are passed to VideoController along
                        // with the URL; false is its last argument here, where requestBookPage
                        // passes true.
                        proWhe.setVisibility(View.VISIBLE);

                        proWhe.setBarColor(R.color.white);
                        proWhe.spin();

                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.putString(Cache.APP_DESTROY, "");
                        editor.apply();

                        // Playing video Url
                        linkMediaUrls = arr_pageModel.get(position).getVideoUrl();
                        if (!TextUtils.isEmpty(linkMediaUrls)) {
                            new VideoController(
                                    Media_Player_HubApp.this,
                                    Media_Player_HubApp.this,
                                    videoView,
                                    relaAdsMob,
                                    proWhe,
                                    linkMediaUrls,
                                    false);
                        } else {
                            videoView.setVisibility(View.GONE);
                            proWhe.setVisibility(View.GONE);
                        }
                    }
                }
            } else {

                proWhe.stopSpinning();
                proWhe.setVisibility(View.GONE);

                if (mYouTubePlayer != null) {
                    mYouTubePlayer.release();
                    mYouTubePlayer = null;
                }

                // For audio and other non-video pages, a missing audio URL hides the player views
                // and the footer.
                if (TextUtils.isEmpty(arr_pageModel.get(position).getAudioUrl())) {
                    imgMediaPlay.setVisibility(View.GONE);
                    youTubePlayerView
                            .setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    relaFooter.setVisibility(View.GONE);
                    relaFooter1.setVisibility(View.GONE);
                } else {
                    youTubePlayerView
                            .setVisibility(View.GONE);
                    videoView.stopPlayback();
                    videoView.setVisibility(View.GONE);
                    // A page whose audio URL equals the stored MEDIA_URL matches what was last
                    // started, so only the overlay and footer wheel hide; another page shows the
                    // play overlay and hides the footer and header until it is tapped.
                    if (sp.getString(Cache.MEDIA_URL, "").equals(
                            arr_pageModel.get(position).getAudioUrl())) {
                        imgMediaPlay.setVisibility(View.GONE);
                        pwFooter.setVisibility(View.GONE);
                    } else {
                        imgMediaPlay.setVisibility(View.VISIBLE);
                        relaFooter.setVisibility(View.GONE);
                        pwFooter.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        imgShare.setVisibility(View.GONE);
                        linearComment.setVisibility(View.GONE);

                    }
                }
            }
        }
    }

    /**
     * Sets up the shown page on a "main" launch when nothing is playing, classifying its media URL
     * by text. Online: a YouTube id cues the video, ".mp4" plays and then pauses in the VideoView,
     * and anything else only matches the button to the service. Offline: video links hide the
     * overlays and pause audio, and any other link starts the service and is stored as MEDIA_URL.
     * An empty link hides the footer.
     */
    public void checkUrl_isPlayFalse_CheckItem_OnLineOffline(final String link) {
        // Check Item Page when isplay == false
        if (TextUtils.isEmpty(link)) {
            relaFooter.setVisibility(View.GONE);
            relaFooter1.setVisibility(View.GONE);
        } else {

            // Check Internet
            if (utilities.checkInternetConnection(Media_Player_HubApp.this)) {
                if (!TextUtils.isEmpty(Utilities.getVideoId(link))) {
                    youTubePlayerView.setVisibility(View.VISIBLE);
                    imgMediaPlay.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    relaFooter.setVisibility(View.GONE);
                    imgBack.setVisibility(View.GONE);
                    imgShare.setVisibility(View.GONE);
                    linearComment.setVisibility(View.GONE);
                    viewPager.setBackgroundResource(R.color.Black);
                    btnPlay.setImageResource(R.drawable.btn_play);
                    // Pause mediaPlayer MP3
                    Intent broadcastIntent1 = new Intent();
                    broadcastIntent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                    Media_Player_HubApp.this.sendBroadcast(broadcastIntent1);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.putString(Cache.APP_DESTROY, "");
                    editor.apply();
                    // Enable player youtube
                    final String YOUTUBE_VIDEO_CODE = Utilities
                            .extractYoutubeId(link);
                    // The id comes from Utilities.extractYoutubeId here, while the test above used
                    // Utilities.getVideoId.
                    youTubePlayerView.initialize(Cache.KEY_YOUTUBE,
                            new OnInitializedListener() {
                                @Override
                                public void onInitializationSuccess(Provider provider,
                                                                    YouTubePlayer youTubePlayer, boolean wasRestored) {
                                    mYouTubePlayer = youTubePlayer;
                                    youTubePlayer.cueVideo(YOUTUBE_VIDEO_CODE, youtubeTime);
                                    youTubePlayer.setPlaybackEventListener(new PlaybackEventListener() {

                                        @Override
                                        public void onStopped() {
                                        }

                                        @Override
                                        public void onSeekTo(int millis) {
                                        }

                                        @Override
                                        public void onPlaying() {
                                            // Pause mediaPlayer MP3
                                            Intent broadcastIntent1 = new Intent();
                                            broadcastIntent1
                                                    .setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                            Media_Player_HubApp.this
                                                    .sendBroadcast(broadcastIntent1);
                                            editor = sp.edit();
                                            editor.putString(Cache.MEDIA_URL, "");
                                            editor.apply();
                                        }

                                        @Override
                                        public void onPaused() {
                                        }

                                        @Override
                                        public void onBuffering(boolean isBuffering) {
                                        }
                                    });
                                }

                                @Override
                                public void onInitializationFailure(Provider provider,
                                                                    YouTubeInitializationResult result) {
                                }
                            });
                } else {
                    // Any ".mp4" after the first character counts as MP4; the YouTube position is
                    // kept before the player is released.
                    if (link.indexOf(".mp4") > 0) {
                        if (mYouTubePlayer != null) {
                            youtubeTime = mYouTubePlayer.getCurrentTimeMillis();
                            mYouTubePlayer.release();
                            mYouTubePlayer = null;
                        }
                        youTubePlayerView.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        relaFooter.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        imgShare.setVisibility(View.GONE);
                        linearComment.setVisibility(View.GONE);
                        viewPager.setBackgroundResource(R.color.Black);
                        // Pause media MP3
                        Intent broadcastIntent1 = new Intent();
                        broadcastIntent1
                                .setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                        Media_Player_HubApp.this.sendBroadcast(broadcastIntent1);
                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.putString(Cache.APP_DESTROY, "");
                        editor.apply();
                        MediaController mc = new MediaController(
                                Media_Player_HubApp.this);
                        mc.setAnchorView(videoView);
                        mc.setMediaPlayer(videoView);
                        mc.setSystemUiVisibility(View.VISIBLE);

                        Uri video = Uri.parse(link);

                        videoView.setMediaController(mc);
                        videoView.setVideoURI(video);
                        videoView.requestFocus();
                        videoView.start();
                        videoView.setOnPreparedListener(new OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer mp) {

                                // Playback starts and is paused 200 ms after preparation.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {

                                        mp.pause();
                                    }
                                }, 200);
                            }
                        });

                    } else {
                        // Not playing: show play. Playing: show pause, hide the footer wheel and
                        // record CLICK_PLAY false.
                        if (!Media_Player_Service_HubApp.isCheckMediaPlay()) {
                            btnPlay.setImageResource(R.drawable.btn_play);
                        } else {
                            btnPlay.setImageResource(R.drawable.btn_pause);
                            pwFooter.setVisibility(View.GONE);
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, false);
                            editor.apply();
                        }
                    }
                }

            } else {
                // Offline, a YouTube page is not set up: the overlays hide, the button shows play
                // and audio is paused.
                if (!TextUtils.isEmpty(Utilities.getVideoId(link))) {
                    youTubePlayerView.setVisibility(View.GONE);
                    imgMediaPlay.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    relaFooter.setVisibility(View.GONE);
                    imgBack.setVisibility(View.GONE);
                    imgShare.setVisibility(View.GONE);
                    linearComment.setVisibility(View.GONE);
                    viewPager.setBackgroundResource(R.color.Black);
                    btnPlay.setImageResource(R.drawable.btn_play);
                    // Pause media MP3
                    Intent broadcastIntent1 = new Intent();
                    broadcastIntent1
                            .setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                    Media_Player_HubApp.this.sendBroadcast(broadcastIntent1);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.putString(Cache.APP_DESTROY, "");
                    editor.apply();
                } else {
                    // Offline MP4 is matched on "mp4" without the dot; the video view hides and
                    // audio pauses.
                    if (link.indexOf("mp4") > 0) {

                        // Stop Players
                        if (mYouTubePlayer != null) {
                            youtubeTime = mYouTubePlayer.getCurrentTimeMillis();
                            mYouTubePlayer.release();
                            mYouTubePlayer = null;
                        }
                        youTubePlayerView.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);
                        relaFooter.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        imgShare.setVisibility(View.GONE);
                        linearComment.setVisibility(View.GONE);
                        viewPager.setBackgroundResource(R.color.Black);
                        // Pause media MP3

                        Intent broadcastIntent1 = new Intent();
                        broadcastIntent1
                                .setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                        Media_Player_HubApp.this.sendBroadcast(broadcastIntent1);

                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.putString(Cache.APP_DESTROY, "");
                        editor.apply();
                    } else {

                        // Offline, any other link goes to the service and is stored as MEDIA_URL.
                        Intent iService = new Intent(Media_Player_HubApp.this,
                                Media_Player_Service_HubApp.class);
                        iService.putExtra("MEDIA_URL", link);
                        MyUtils.startService(context, iService);

                        editor = sp.edit();
                        editor.putString(Cache.MEDIA_URL, link);
                        editor.apply();
                    }

                }
            }
        }
    }

    /**
     * Plays the page at iArr_pageMOdel after the previous page finished, then scrolls the pager to
     * it. The index must be below the list size; the receiver checks this before each call. Online
     * YouTube pages autoplay with loadVideo, online MP4 plays in the VideoView, and audio pages
     * start the service and record the page.
     */
    public void checkNumberPage_book_completionAudio(ArrayList<PageModel> arr_PageModel,
                                                     boolean isComplteAudio) {

        // Held true until the end so the onPageSelected fired by the final setCurrentItem skips
        // viewPageScrollView.
        isCompletionAudio = true;

        // Start audio
        int pageType = arr_PageModel.get(iArr_pageMOdel).getPageType();
        if (pageType == PageModel.PAGE_TYPE_VIDEO_TEXT) {
            if (arr_PageModel.get(iArr_pageMOdel).getMediaType() == PageModel.MEDIA_TYPE_YOUTUBE) {
                if (utilities.checkInternetConnection(Media_Player_HubApp.this)) {
                    if (!TextUtils.isEmpty(arr_PageModel.get(iArr_pageMOdel).getVideoUrl())) {
                        // Stop youtube
                        youTubePlayerView.setVisibility(View.VISIBLE);
                        if (mYouTubePlayer != null) {
                            mYouTubePlayer.release();
                            mYouTubePlayer = null;
                        }

                        imgMediaPlay.setVisibility(View.GONE);
                        videoView.stopPlayback();
                        videoView.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        imgShare.setVisibility(View.GONE);
                        linearComment.setVisibility(View.GONE);
                        relaFooter.setVisibility(View.GONE);
                        relaFooter1.setVisibility(View.GONE);
                        viewPager.setBackgroundResource(R.color.Black);
                        proWhe.stopSpinning();
                        proWhe.setVisibility(View.GONE);
                        linkMediaUrls = arr_PageModel.get(iArr_pageMOdel).getVideoUrl();
                        final String YOUTUBE_VIDEO_CODE = Utilities.getVideoId(linkMediaUrls);

                        getExtractorYoutube(Media_Player_HubApp.this);
                        youTubePlayerView
                                .initialize(
                                        Cache.KEY_YOUTUBE,
                                        new OnInitializedListener() {

                                            @Override
                                            public void onInitializationSuccess(
                                                    Provider provider,
                                                    YouTubePlayer youTubePlayer,
                                                    boolean wasRestored) {

                                                mYouTubePlayer = youTubePlayer;
                                                // loadVideo starts playing at once, unlike the
                                                // cueVideo used when the user changes page, so the
                                                // book continues without a tap.
                                                youTubePlayer.loadVideo(YOUTUBE_VIDEO_CODE, youtubeTime);
                                                youTubePlayer.setPlaybackEventListener(new PlaybackEventListener() {

                                                    @Override
                                                    public void onStopped() {
                                                    }

                                                    @Override
                                                    public void onSeekTo(
                                                            int millis) {
                                                    }

                                                    @Override
                                                    public void onPlaying() {
                                                        // Stop MP3 mediaPlay
                                                        Intent broadcastIntent1 = new Intent();
                                                        // When the video plays, the MP3 is paused, the
                                                        // service stopped and the audio state reset.
                                                        broadcastIntent1
                                                                .setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                                        Media_Player_HubApp.this
                                                                .sendBroadcast(broadcastIntent1);
                                                        Intent iService = new Intent(
                                                                Media_Player_HubApp.this,
                                                                Media_Player_Service_HubApp.class);
                                                        stopService(iService);
                                                        editor = sp.edit();
                                                        editor.putString(
                                                                Cache.MEDIA_URL,
                                                                "");
                                                        editor.putBoolean(Cache.CLICK_PLAY, true);
                                                        editor.putString(Cache.APP_DESTROY, "");
                                                        editor.apply();
                                                        relaFooter.setVisibility(View.GONE);
                                                        relaFooter1.setVisibility(View.GONE);
                                                        btnPlay.setImageResource(R.drawable.btn_play);
                                                    }

                                                    @Override
                                                    public void onPaused() {
                                                    }

                                                    @Override
                                                    public void onBuffering(
                                                            boolean isBuffering) {
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onInitializationFailure(
                                                    Provider provider,
                                                    YouTubeInitializationResult result) {
                                            }
                                        });
                    } else {
                        // A YouTube page without a video URL hides the player views and clears the
                        // audio state. Offline nothing is set up, and the pager still moves to the
                        // page.
                        youTubePlayerView.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);
                        relaFooter.setVisibility(View.GONE);
                        relaFooter1.setVisibility(View.GONE);
                        imgBack.setVisibility(View.GONE);
                        imgShare.setVisibility(View.GONE);
                        linearComment.setVisibility(View.GONE);

                        editor = sp.edit();
                        editor.putString(Cache.MEDIA_URL, "");
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.putString(Cache.APP_DESTROY, "");
                        editor.apply();
                    }
                }
            } else if (arr_PageModel.get(iArr_pageMOdel).getMediaType() == PageModel.MEDIA_TYPE_MP4) {
                // Offline, an MP4 page sets nothing up.
                if (utilities.checkInternetConnection(Media_Player_HubApp.this)) {

                    // Stop youtube
                    if (mYouTubePlayer != null) {
                        mYouTubePlayer.release();
                        mYouTubePlayer = null;
                    }

                    youTubePlayerView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    relaFooter.setVisibility(View.GONE);
                    relaFooter1.setVisibility(View.GONE);
                    imgBack.setVisibility(View.GONE);
                    imgShare.setVisibility(View.GONE);
                    linearComment.setVisibility(View.GONE);
                    viewPager.setBackgroundResource(R.color.Black);
                    proWhe.setVisibility(View.VISIBLE);

                    proWhe.setBarColor(R.color.white);
                    proWhe.spin();

                    Intent broadcastIntent1 = new Intent();
                    broadcastIntent1
                            .setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                    Media_Player_HubApp.this.sendBroadcast(broadcastIntent1);

                    editor = sp.edit();
                    editor.putString(Cache.MEDIA_URL, "");
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.putString(Cache.APP_DESTROY, "");
                    editor.apply();

                    linkMediaUrls = arr_PageModel.get(iArr_pageMOdel).getVideoUrl();

                    MediaController mc = new MediaController(Media_Player_HubApp.this);
                    mc.setAnchorView(videoView);
                    mc.setMediaPlayer(videoView);
                    mc.setSystemUiVisibility(View.VISIBLE);
                    // The controller gets a 250 px bottom padding and shows for 20000 ms.
                    mc.setPadding(0, 0, 0, 250);
                    mc.show(20000);

                    Uri video = Uri.parse(linkMediaUrls);

                    videoView.setMediaController(mc);
                    videoView.setVideoURI(video);
                    videoView.requestFocus();
                    videoView.start();
                }
            }
        } else {
            // Non-video pages hide the page spinner first, whether or not they have audio.
            proWhe.stopSpinning();
            proWhe.setVisibility(View.GONE);

            if (TextUtils.isEmpty(arr_PageModel.get(iArr_pageMOdel).getAudioUrl())) {
                youTubePlayerView.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                relaFooter.setVisibility(View.GONE);
                relaFooter1.setVisibility(View.GONE);
                imgBack.setVisibility(View.GONE);
                imgShare.setVisibility(View.GONE);
                linearComment.setVisibility(View.GONE);
                editor = sp.edit();
                editor.putString(Cache.MEDIA_URL, "");
                editor.putBoolean(Cache.CLICK_PLAY, true);
                editor.putString(Cache.APP_DESTROY, "");
                editor.apply();
            } else {
                // **Start mediaPlayer MP3
                Intent iService = new Intent(this,
                        Media_Player_Service_HubApp.class);
                // Starts the service on the page's audio with IS_YOUTUBE_LINK false and the book
                // id.
                iService.putExtra("IS_YOUTUBE_LINK", false);
                iService.putExtra("MEDIA_URL", arr_PageModel.get(iArr_pageMOdel)
                        .getAudioUrl());
                iService.putExtra("bookId", bookModel.getBookId());
                MyUtils.startService(context, iService);

                // The saved row, when present, moves to this page at time 0, and
                // POSITION_SCROLL_VIEW records it, so a "main" launch reopens here.
                if (dbase.isExistsBookPlay(bookModel.getBookId())) {
                    objectPosition = new ObjectPosition();
                    objectPosition.setIdBook(bookModel.getBookId());
                    objectPosition.setPosPage(iArr_pageMOdel);
                    objectPosition.setTimePlay(0);
                    dbase.updatePositionBookPage(objectPosition);
                }
                // Set Editor current position
                editor = sp.edit();
                editor.putInt(Cache.POSITION_SCROLL_VIEW, iArr_pageMOdel);
                editor.apply();

                // Set Main footer visible
                imgMediaPlay.setVisibility(View.GONE);
                relaFooter.setVisibility(View.VISIBLE);
                relaFooter1.setVisibility(View.VISIBLE);
                pwFooter.setVisibility(View.VISIBLE);
                imgBack.setVisibility(View.VISIBLE);

                // Only back shows with the footer; share and comments stay hidden, and TuDongHide
                // schedules the hide.
                imgShare.setVisibility(View.GONE);
                linearComment.setVisibility(View.GONE);

                if (imgBack.getVisibility() == View.VISIBLE) {
                    TuDongHide();
                }
            }

        }
        // Scroll to the page being played
        viewPager.setCurrentItem(iArr_pageMOdel, true);
        // The page spinner hides and the flag clears only after setCurrentItem has run.
        proWhe.stopSpinning();
        proWhe.setVisibility(View.GONE);
        isCompletionAudio = false;
    }

    @Override
    protected void onPause() {
        if (linkMediaUrls.indexOf(".mp4") <= 0 || videoView == null || !videoView.isPlaying()) {
            TextUtils.isEmpty(Utilities.getVideoId(linkMediaUrls));
        }
        super.onPause();
    }

    @Override
    public void onInitializationSuccess(Provider provider,
                                        YouTubePlayer mYouTubePlayer, boolean wasRestored) {
        // A player from an earlier callback is released before the new one is kept.
        if (this.mYouTubePlayer != null) {
            this.mYouTubePlayer.release();
        }

        try {

            this.mYouTubePlayer = mYouTubePlayer;

            // Counts a view of the book with the web service on every successful initialization.
            requestIncreaseBookViewCount();

            // A restored state skips all loading.
            if (!wasRestored) {
                if (isMain) {
                    // In this path the title comes from the "titleBook" extra.
                    strTitle = getIntent().getStringExtra("titleBook");
                    //**** Check isMediaPlay not
                    if (Media_Player_Service_HubApp.isCheckMediaPlay()) {
                        // Service already playing: rebuild the pager from the cached list and jump
                        // to POSITION_SCROLL_VIEW, which also becomes iArr_pageMOdel; a stored 4
                        // opens item 4. The total comes from Cache.SizePageMediaPlayer, set by the
                        // last requestBookPage. The cached list must be non-empty for get(0).
                        relaFooter.setVisibility(View.VISIBLE);
                        relaFooter1.setVisibility(View.VISIBLE);
                        pwFooter.setVisibility(View.GONE);
                        imgBack.setVisibility(View.VISIBLE);
                        txtPosPageTotal.setText(String.valueOf(Cache.SizePageMediaPlayer));
                        relaPageNumber.setVisibility(View.VISIBLE);
                        imgShare.setVisibility(View.VISIBLE);
                        linearComment.setVisibility(View.VISIBLE);
                        arr_pageModel = (ArrayList<PageModel>) Utilities.loadListFromFile(this, Cache.CACHE_HINH);
                        editor = sp.edit();
                        editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR, arr_pageModel.get(0).getPageThumbnailUrl());
                        editor.apply();
                        adapterViewPageImage = new ViewPagerAdapter(Media_Player_HubApp.this, arr_pageModel);
                        viewPager.setAdapter(adapterViewPageImage);
                        // Restores the shown page from the stored index; the default 0 opens the
                        // first page.
                        viewPager.setCurrentItem(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0), true);
                        setPageName(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0));
                        iArr_pageMOdel = sp.getInt(Cache.POSITION_SCROLL_VIEW, 0);

                    } else {
                        // Check media youtube online, offline
                        relaFooter.setVisibility(View.VISIBLE);
                        // Nothing playing: the same rebuild, then the saved page's media URL goes
                        // to checkUrl_isPlayFalse_CheckItem_OnLineOffline.
                        relaFooter1.setVisibility(View.VISIBLE);
                        pwFooter.setVisibility(View.GONE);
                        txtPosPageTotal.setText(String.valueOf(Cache.SizePageMediaPlayer));
                        relaPageNumber.setVisibility(View.VISIBLE);
                        arr_pageModel = (ArrayList<PageModel>) Utilities.loadListFromFile(this, Cache.CACHE_HINH);
                        editor = sp.edit();
                        editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR, arr_pageModel.get(0).getPageThumbnailUrl());
                        editor.apply();

                        adapterViewPageImage = new ViewPagerAdapter(Media_Player_HubApp.this, arr_pageModel);
                        viewPager.setAdapter(adapterViewPageImage);
                        viewPager.setCurrentItem(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0), true);
                        checkUrl_isPlayFalse_CheckItem_OnLineOffline(arr_pageModel.get(sp.getInt(Cache.POSITION_SCROLL_VIEW, 0)).getMediaUrl());
                    }
                } else {
                    // Without the "main" extra, pages are fetched online with the spinner running;
                    // offline an alert shows and no pages load.
                    if (utilities.checkInternetConnection(Media_Player_HubApp.this)) {
                        strTitle = bookModel.getBookTitle();

                        proWhe.setVisibility(View.VISIBLE);
                        proWhe.spin();
                        requestBookPage();

                    } else {
                        Utilities
                                .showAlertDialog(
                                        Media_Player_HubApp.this,
                                        getText(R.string.notify).toString(),
                                        getText(R.string.internet_not_connected)
                                                .toString());

                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Extracts stream URLs for linkMediaUrls on a background task; callers set that field first.
     * WebM formats are excluded and DASH manifests parsed. The callback keeps the first 3gp
     * stream, in SparseArray key order, in linkExtractorYoutube; a null result or no 3gp stream
     * leaves the field as it was.
     */
    public void getExtractorYoutube(final Context context) {

        YouTubeUriExtractor youTubeUriExtractor = new YouTubeUriExtractor(context) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle,
                                        SparseArray<YtFile> ytFiles) {
                if (ytFiles == null) {
                    return;
                }
                // Pick the first 3gp stream
                YtFile ytFile = null;
                for (int index = 0; index < ytFiles.size(); index++) {
                    YtFile file = ytFiles.get(ytFiles.keyAt(index));
                    if (file.getMeta().getExt().equals("3gp")) {
                        ytFile = file;
                        break;
                    }
                }

                if (ytFile != null) {

                    linkExtractorYoutube = ytFile.getUrl();
                }
            }
        };
        youTubeUriExtractor.setIncludeWebM(false);
        youTubeUriExtractor.setParseDashManifest(true);
        // The URL is taken as the task argument here, so a later change of linkMediaUrls does not
        // affect this extraction.
        youTubeUriExtractor.execute(linkMediaUrls);

    }

    /**
     * Any initialization failure shows the same dialog; OK opens the YouTube app's store page
     * through a market URI and closes the screen, and cancelling leaves it open without pages.
     */
    @Override
    public void onInitializationFailure(Provider provider,
                                        YouTubeInitializationResult youTubeInitializationResult) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    Media_Player_HubApp.this);
            builder.setMessage(getText(R.string.install_youtube));
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            Uri uri = Uri
                                    .parse("market://details?id=com.google.android.youtube");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            Media_Player_HubApp.this.finish();
                        }
                    });
            builder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the web service to count a view; the response and any failure are ignored.
     */
    private void requestIncreaseBookViewCount() {
        wsRef.initializeRes().increaseBookViewCount(bookModel.getBookId())
                .enqueue(new Callback<ReturnResult>() {
                    @Override
                    public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {

                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
    }


    /**
     * Fetches the book's pages and prepares the pager and page 0's media. A missing body, result
     * or data changes nothing, and failures are ignored. Beyond what GetBookPage does, it records
     * the page count in Cache.SizePageMediaPlayer, keeps two offscreen pages, and for audio books
     * creates the saved-position row on first play or resumes at the saved page.
     */
    private void requestBookPage() {

        wsRef.initializeRes().getBookPage(bookModel.getBookId())
                .enqueue(new Callback<ReturnResult>() {
                    @Override
                    public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                        // A response with no body or no result string is ignored, as onFailure
                        // ignores errors.
                        if (response.body() != null && response.body().getGetBookPageResult() != null) {
                            ReturnResult result = wsRef.parse(response.body().getGetBookPageResult(),
                                    PageModel.class);
                            if (result.getData() != null) {
                                proWhe.stopSpinning();
                                proWhe.setVisibility(View.GONE);

                                if (!isMain) {
                                    lineImage.setVisibility(View.VISIBLE);
                                    relaFooter.setVisibility(View.GONE);
                                    imgBack.setVisibility(View.GONE);
                                    imgShare.setVisibility(View.GONE);
                                    linearComment.setVisibility(View.GONE);
                                } else {
                                    relaFooter.setVisibility(View.VISIBLE);
                                    relaFooter1.setVisibility(View.VISIBLE);
                                    pwFooter.setVisibility(View.GONE);
                                    imgBack.setVisibility(View.VISIBLE);
                                    imgShare.setVisibility(View.VISIBLE);
                                    linearComment.setVisibility(View.VISIBLE);
                                }
                                arr_pageModel = (ArrayList<PageModel>) result.getData();
                                // An empty list leaves the pager and media untouched; the spinner
                                // has already been hidden.
                                if (arr_pageModel != null && arr_pageModel.size() > 0) {
                                    strTitle = bookModel.getBookTitle();
                                    pathFileMP3 = arr_pageModel.get(0)
                                            .getMediaUrl();
                                    fileHinh = bookModel.getCoverSmall();

                                    txtPosPageTotal.setText(String
                                            .valueOf(arr_pageModel.size()));
                                    relaPageNumber.setVisibility(View.VISIBLE);
                                    // Read back as the page total when the screen reopens with the
                                    // "main" extra.
                                    Cache.SizePageMediaPlayer = arr_pageModel.size();

                                    // Setup page name
                                    setPageName(0);

                                    // Attach the book id to every page
                                    for (int i = 0; i < arr_pageModel.size(); i++) {
                                        arr_pageModel.get(i).setBooId(bookModel.getBookId());
                                    }
                                    // Setup ViewPage
                                    adapterViewPageImage = new ViewPagerAdapter(
                                            Media_Player_HubApp.this,
                                            arr_pageModel);
                                    viewPager.setAdapter(adapterViewPageImage);

                                    viewPager.setOffscreenPageLimit(2);

                                    editor = sp.edit();
                                    editor.putString(
                                            Cache.HINH_PLAYING_BOTTOM_BAR,
                                            arr_pageModel.get(0)
                                                    .getPageThumbnailUrl());
                                    editor.apply();

                                    // Page 0 decides the media: video-text goes to YouTube or MP4,
                                    // types other than HINH_TEXT_AUDIO and TEXT_AUDIO get no
                                    // audio, and those two play audio.
                                    int pageType = arr_pageModel.get(0).getPageType();
                                    if (pageType == PageModel.PAGE_TYPE_VIDEO_TEXT) {
                                        if (arr_pageModel.get(0).getMediaType() == PageModel.MEDIA_TYPE_YOUTUBE) {
                                            if (!TextUtils.isEmpty(arr_pageModel.get(0).getVideoUrl())) {
                                                linkMediaUrls = arr_pageModel.get(0).getVideoUrl();
                                                youTubePlayerView.setVisibility(View.VISIBLE);
                                                imgMediaPlay.setVisibility(View.GONE);
                                                videoView.setVisibility(View.GONE);
                                                relaFooter.setVisibility(View.GONE);
                                                imgBack.setVisibility(View.GONE);
                                                imgShare.setVisibility(View.GONE);
                                                linearComment.setVisibility(View.GONE);
                                                viewPager.setBackgroundResource(R.color.Black);
                                                btnPlay.setImageResource(R.drawable.btn_play);
                                                Intent broadcastIntent1 = new Intent();
                                                broadcastIntent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                                Media_Player_HubApp.this.sendBroadcast(broadcastIntent1);
                                                editor = sp.edit();
                                                editor.putString(Cache.MEDIA_URL, "");
                                                editor.putBoolean(Cache.CLICK_PLAY, true);
                                                editor.putString(Cache.APP_DESTROY, "");
                                                editor.apply();

                                                linkMediaUrls = arr_pageModel.get(0).getVideoUrl();
                                                // As in GetBookPage, the service stops only for a
                                                // video different from the stored YouTube URL.
                                                if (!linkMediaUrls.equals(sp.getString(Cache.MEDIA_URL_YOUTUBE, ""))) {
                                                    Intent iService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                                    stopService(iService);
                                                }
                                                // Playing Youtube
                                                final String YOUTUBE_VIDEO_CODE = Utilities
                                                        .getVideoId(arr_pageModel.get(0).getVideoUrl());
                                                getExtractorYoutube(Media_Player_HubApp.this);
                                                if (mYouTubePlayer != null) {
                                                    // initLoadYoutube autoplays from 0; with no player
                                                    // yet nothing loads here.
                                                    initLoadYoutube(YOUTUBE_VIDEO_CODE, mYouTubePlayer);
                                                }
                                            } else {
                                                youTubePlayerView.setVisibility(View.GONE);
                                                videoView.setVisibility(View.GONE);
                                                relaFooter.setVisibility(View.GONE);
                                                relaFooter1.setVisibility(View.GONE);
                                                imgBack.setVisibility(View.GONE);
                                                imgShare.setVisibility(View.GONE);
                                                linearComment.setVisibility(View.GONE);
                                                editor = sp.edit();
                                                editor.putString(Cache.MEDIA_URL, "");
                                                editor.putBoolean(Cache.CLICK_PLAY, true);
                                                editor.putString(Cache.APP_DESTROY, "");
                                                editor.apply();
                                            }
                                        } else if (arr_pageModel.get(0).getMediaType() == PageModel.MEDIA_TYPE_MP4) {

                                            // Stop Players
                                            if (mYouTubePlayer != null) {
                                                // The YouTube position is saved and the reference
                                                // dropped before the MP4 starts.
                                                youtubeTime = mYouTubePlayer.getCurrentTimeMillis();
                                                mYouTubePlayer = null;
                                            }
                                            youTubePlayerView.setVisibility(View.GONE);
                                            videoView.setVisibility(View.VISIBLE);

                                            relaFooter.setVisibility(View.GONE);
                                            imgBack.setVisibility(View.GONE);
                                            imgShare.setVisibility(View.GONE);
                                            linearComment.setVisibility(View.GONE);
                                            viewPager.setBackgroundResource(R.color.Black);

                                            // Pause media MP3
                                            Intent broadcastIntent1 = new Intent();
                                            broadcastIntent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                                            Media_Player_HubApp.this.sendBroadcast(broadcastIntent1);
                                            editor = sp.edit();
                                            editor.putString(Cache.MEDIA_URL, "");
                                            editor.putBoolean(Cache.CLICK_PLAY, true);
                                            editor.putString(Cache.APP_DESTROY, "");
                                            editor.apply();

                                            // Playing online MP4
                                            linkMediaUrls = arr_pageModel.get(0).getVideoUrl();
                                            if (!linkMediaUrls.equals(sp.getString(Cache.MEDIA_URL_YOUTUBE, ""))) {
                                                Intent iService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                                                stopService(iService);
                                            }

                                            if (!TextUtils.isEmpty(linkMediaUrls)) {
                                                // VideoController gets the URL with true as its last
                                                // argument, where page changes pass false.
                                                new VideoController(
                                                        Media_Player_HubApp.this,
                                                        Media_Player_HubApp.this,
                                                        videoView,
                                                        relaAdsMob,
                                                        proWhe,
                                                        linkMediaUrls,
                                                        true);
                                            } else {
                                                videoView.setVisibility(View.GONE);
                                            }
                                        }
                                    } else if (pageType != PageModel.PAGE_TYPE_HINH_TEXT_AUDIO
                                            && pageType != PageModel.PAGE_TYPE_TEXT_AUDIO) {
                                        // Types outside the video and audio ones hide the footer
                                        // and header and clear the audio flags.
                                        relaFooter.setVisibility(View.GONE);
                                        imgBack.setVisibility(View.GONE);
                                        imgShare.setVisibility(View.GONE);
                                        linearComment.setVisibility(View.GONE);
                                        pwFooter.setVisibility(View.GONE);
                                        editor = sp.edit();
                                        editor.putBoolean(Cache.AUDIO, false);
                                        editor.putString(Cache.MEDIA_URL, "");
                                        editor.apply();
                                    } else {
                                        youTubePlayerView.setVisibility(View.GONE);
                                        videoView.setVisibility(View.GONE);

                                        // Set on Cache
                                        editor = sp.edit();
                                        // An audio first page resets the stored shown page to 0,
                                        // even when the saved row points elsewhere.
                                        editor.putInt(Cache.POSITION_SCROLL_VIEW, 0);
                                        editor.apply();

                                        fileHinh = arr_pageModel.get(0).getPageThumbnailUrl();
                                        if (!TextUtils.isEmpty(arr_pageModel.get(0).getAudioUrl())) {
                                            // First play of this book inserts its saved row at
                                            // page 0 and plays page 0's audio. With a row, the
                                            // pager jumps to its page and that page's audio plays:
                                            // saved page 3 shows item 3 and plays its audio. The
                                            // saved page must be below the new page count.
                                            if (!dbase.isExistsBookPlay(bookModel.getBookId())) {
                                                objectPosition
                                                        .setIdBook(bookModel.getBookId());
                                                objectPosition
                                                        .setMediaUrl(arr_pageModel.get(0)
                                                                .getAudioUrl());
                                                objectPosition.setPosPage(0);
                                                objectPosition.setTimePlay(0);
                                                dbase.insertPositionPage(objectPosition);

                                                Intent iService = new Intent(
                                                        Media_Player_HubApp.this,
                                                        Media_Player_Service_HubApp.class);
                                                iService.putExtra(
                                                        "MEDIA_URL",
                                                        arr_pageModel.get(0)
                                                                .getAudioUrl());
                                                iService.putExtra("bookId",
                                                        bookModel.getBookId());
                                                MyUtils.startService(
                                                        context,
                                                        iService);
                                            } else {
                                                // Resume from the saved page
                                                ObjectPosition obj = dbase.getObjectPosition(String
                                                        .valueOf(bookModel.getBookId()));

                                                // The jump fires onPageSelected when the saved page
                                                // differs from the current item, which runs
                                                // viewPageScrollView for that page.
                                                viewPager.setCurrentItem(obj
                                                        .getPosPage());

                                                Intent iService = new Intent(
                                                        Media_Player_HubApp.this,
                                                        Media_Player_Service_HubApp.class);
                                                iService.putExtra(
                                                        "MEDIA_URL",
                                                        arr_pageModel.get(
                                                                obj.getPosPage())
                                                                .getAudioUrl());
                                                iService.putExtra("bookId",
                                                        bookModel.getBookId());
                                                MyUtils.startService(
                                                        context, iService);
                                            }
                                            relaFooter
                                                    .setVisibility(View.VISIBLE);
                                            imgBack.setVisibility(View.VISIBLE);
                                            imgShare.setVisibility(View.VISIBLE);
                                            linearComment.setVisibility(View.VISIBLE);
                                            pwFooter.setVisibility(View.VISIBLE);
                                        } else {
                                            relaFooter.setVisibility(View.GONE);
                                            imgBack.setVisibility(View.GONE);
                                            imgShare.setVisibility(View.GONE);
                                            linearComment.setVisibility(View.GONE);

                                            pwFooter.setVisibility(View.GONE);

                                            editor = sp.edit();
                                            editor.putBoolean(Cache.AUDIO, false);
                                            editor.putString(Cache.MEDIA_URL, "");
                                            editor.apply();

                                        }

                                    }

                                    // Save setting Listen book
                                    editor = sp.edit();
                                    editor.putString(Cache.HINH_PLAYING_BOTTOM_BAR,
                                            bookModel.getCoverSmall().toString());
                                    editor.putString(Cache.TITLE_MP3,
                                            bookModel.getBookTitle().toString());
                                    editor.apply();
                                    // The cached list lets later "main" launches and the
                                    // completion fallback rebuild the pager.
                                    Utilities.writeListToFile(Media_Player_HubApp.this,
                                            arr_pageModel, Cache.CACHE_HINH);
                                    imgMediaPlay.setVisibility(View.GONE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
    }

    /**
     * With a stored MEDIA_URL and loaded pages, re-syncs playback for the shown page: audio pages
     * call start() on the service player when not isMain and it is playing; YouTube pages reload
     * the video at the service player's position and stop the service on buffering; other pages
     * pause audio and give linkMediaUrls to a new VideoController. The button then follows
     * CLICK_PLAY. Only IllegalStateException is caught.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                if (arr_pageModel != null && arr_pageModel.size() > 0) {

                    int pageType = arr_pageModel.get(posScrollView).getPageType();
                    if (pageType == PageModel.PAGE_TYPE_HINH_TEXT_AUDIO || pageType == PageModel.PAGE_TYPE_TEXT_AUDIO) {
                        if (!isMain) {
                            if (Media_Player_Service_HubApp.getMp() != null) {
                                if (Media_Player_Service_HubApp.getMp().isPlaying()) {
                                    Media_Player_Service_HubApp.getMp().start();
                                }
                            }
                        }
                    } else if (arr_pageModel.get(posScrollView).getMediaType() == PageModel.MEDIA_TYPE_YOUTUBE) {
                        if (mYouTubePlayer != null && !TextUtils.isEmpty(linkMediaUrls) && Media_Player_Service_HubApp.getMp() != null) {
                            // The MediaPlayer position in milliseconds is reused as the YouTube
                            // start time, which is also in milliseconds.
                            mYouTubePlayer.loadVideo(Utilities.getVideoId(linkMediaUrls), Media_Player_Service_HubApp.getMp().getCurrentPosition());
                            mYouTubePlayer.setPlaybackEventListener(new PlaybackEventListener() {

                                @Override
                                public void onStopped() {
                                }

                                @Override
                                public void onSeekTo(int millis) {
                                }

                                @Override
                                public void onPlaying() {
                                }

                                @Override
                                public void onPaused() {
                                }

                                @Override
                                public void onBuffering(boolean isBuffering) {
                                    // With Cache.playNotifycation set the video is paused; either
                                    // way the service stops and MEDIA_URL is cleared.
                                    if (Cache.playNotifycation) {
                                        mYouTubePlayer.pause();
                                    }
                                    Intent iService = new Intent(context, Media_Player_Service_HubApp.class);
                                    context.stopService(iService);
                                    editor = sp.edit();
                                    editor.putString(Cache.MEDIA_URL, "");
                                    editor.apply();
                                }
                            });
                        }
                    } else {
                        // Other page types pause the service player before a video controller
                        // takes the stored video URL.
                        if (Media_Player_Service_HubApp.getMp() != null) {
                            Media_Player_Service_HubApp.getMp().pause();
                        }
                        new VideoController(
                                Media_Player_HubApp.this,
                                Media_Player_HubApp.this, videoView, relaAdsMob,
                                proWhe, linkMediaUrls, false);
                    }
                }
            }
            // After a resume the icon follows CLICK_PLAY, as in onCreate.
            if (sp.getBoolean(Cache.CLICK_PLAY, false)) {
                btnPlay.setImageResource(R.drawable.btn_play);
            } else {
                btnPlay.setImageResource(R.drawable.btn_pause);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads and plays videoId from 0 ms; an empty id does nothing. On buffering it pauses the
     * video when Cache.playNotifycation is set and sends ACTION_PAUSE_MP3 either way. The state
     * listener has empty callbacks, and exceptions are printed.
     */
    private void initLoadYoutube(String videoId, final YouTubePlayer youtubePlayer) {
        try {
            if (!TextUtils.isEmpty(videoId)) {
                youtubePlayer.loadVideo(videoId, 0);
                youtubePlayer.setPlaybackEventListener(new PlaybackEventListener() {

                    @Override
                    public void onStopped() {
                    }

                    @Override
                    public void onSeekTo(int millis) {
                    }

                    @Override
                    public void onPlaying() {
                    }

                    @Override
                    public void onPaused() {
                    }

                    @Override
                    public void onBuffering(boolean isBuffering) {
                        // Errors from the pause or the broadcast are printed and go no further.
                        try {
                            if (Cache.playNotifycation) {
                                youtubePlayer.pause();
                            }
                            Intent broadcastIntent1 = new Intent();
                            broadcastIntent1.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                            Media_Player_HubApp.this.sendBroadcast(broadcastIntent1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                youtubePlayer.setPlayerStateChangeListener(new PlayerStateChangeListener() {

                    @Override
                    public void onAdStarted() {

                    }

                    @Override
                    public void onError(ErrorReason errorReason) {

                    }

                    @Override
                    public void onLoaded(String videoId) {

                    }

                    @Override
                    public void onLoading() {

                    }

                    @Override
                    public void onVideoEnded() {

                    }

                    @Override
                    public void onVideoStarted() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows an indefinite no-connection snackbar with a reconnect action. Online, the action
     * restarts the service on the stored MEDIA_URL with the book id; offline, it shows a new
     * snackbar on the same view, so the offer repeats until a tap finds the network back.
     */
    private void showSnackbar(View v) {
        Snackbar snackbar = Snackbar
                .make(v, getText(R.string.internet_not_connected), Snackbar.LENGTH_INDEFINITE)
                .setAction(getText(R.string.reconnect), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utilities.checkInternetConnection(Media_Player_HubApp.this)) {
                            Intent iService = new Intent(Media_Player_HubApp.this, Media_Player_Service_HubApp.class);
                            iService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                            iService.putExtra("bookId", bookModel.getBookId());
                            MyUtils.startService(Media_Player_HubApp.this, iService);

                        } else {
                            showSnackbar(v);
                        }
                    }
                });

        // Changing action button text color
        snackbar.setActionTextColor(Color.WHITE);

        // Changing message text color
        View sbView = snackbar.getView();
        // White 14 sp message text, matching the white action text.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        snackbar.show();
    }
}
