/*
 * Shows one book's media pages in an auto-scrolling pager and controls playback in
 * Media_Player_Service_HubApp, without binding to it, by sending broadcasts and by starting or
 * stopping the service. It learns the service's state back through broadcasts on package-suffixed
 * actions. Play state is shared with other screens through the SharedPreferences flag
 * Cache.CLICK_PLAY, where false means playing and the pause icon shows. The current page is shared
 * through the static Cache.PosClickListPageAudioBook. onCreate must run Init before
 * registerReceiver. Pages come either from a list cached on disk or from a getBookPage web call,
 * and the screen can also show a banner ad and download the current media file.
 */
package calrivo.hungkimminhcorp.media_player.audio;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.loopj.android.image.SmartImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.adapter.ViewPagerAdapter_AudioBook;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.comments.CommentUtils;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.media_player.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.model.AdV2.AdConfigModel;
import calrivo.hungkimminhcorp.model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.model.AudioDownloadModel;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.model.ObjectPosition;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.progressbar.ProgressWheel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;
import calrivo.hungkimminhcorp.widget.AutoScrollViewPager;
import calrivo.hungkimminhcorp.widget.InkPageIndicator;

/**
 * The seek bar listener only forwards the start and end of a user drag to the service; progress
 * changes during the drag are ignored.
 */
public class Audio_Book extends YouTubeBaseActivity implements SeekBar.OnSeekBarChangeListener {
    ImageButton lnDownload;
    private AdView facebookAdView;
    com.google.android.gms.ads.AdView mAdView;
    AutoScrollViewPager viewPager;
    ViewPagerAdapter_AudioBook viewPagerAdapter_audioBook;
    ImageView imgBack;
    CardView cvCover;
    TextView txtTitle, songCurrentDurationLabel, songTotalDurationLabel;
    InkPageIndicator mIndicator;
    ImageView btnPlay, btnForward, btnBackward, imgCover;
    private ImageView imgLike;
    SeekBar songProgressBar;
    RelativeLayout toolbar, relaFooter, relaFooter1;
    /**
     * These action names are not final. registerReceiver overwrites them with the package name
     * appended, so code that reads them before then sees the plain names.
     */
    public static String ACTION_UPDATE_UI = "ACTION_UPDATE_UI";
    public static String ACTION_PREPARED = "ACTION_PREPARED";
    public static String ACTION_HIDE_TOOLBAR_AUDIO = "ACTION_HIDE_TOOLBAR_AUDIO";
    public static String ACTION_REFRESH_ACTIVITY = "ACTION_REFRESH_ACTIVITY";
    public static String ACTION_SHOW_TOOLBAR_AUDIO = "ACTION_SHOW_TOOLBAR_AUDIO";
    public static String ACTION_COMPLETE_AUDIO = "ACTION_COMPLETE_AUDIO_BOOK"; // not FormatsViewPage's name
    public static String ACTION_ERROR_PREPARE_AUDIO_BOOK = "ACTION_ERROR_PREPARE_AUDIO_BOOK";
    public static String ACTION_NOTIFY_RECEIVER = "ACTION_NOTIFY_RECEIVER";
    public static String ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK = "ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK";

    /**
     * isFinish is set only by finishActivity and is passed to the adapter in onPause, so the
     * adapter can tell a pause caused by closing the screen.
     */
    boolean isFinish = false;
    /**
     * isMain comes from the launching intent. When it is true, the page list is restored from
     * Cache.OBJECT_CACHE instead of being fetched.
     */
    boolean isMain = false;
    /**
     * isUI is set when the service reports a prepare error. The next ACTION_UPDATE_UI then resets
     * the icon and CLICK_PLAY back to playing and clears it.
     */
    boolean isUI = false;

    /**
     * This name is final, so registerReceiver cannot re-suffix it; its value stays
     * "ACTION_CHANGE_NUMBER_COMMENT_Audio_Book".
     */
    public static final String ACTION_CHANGE_NUMBER_COMMENT = "ACTION_CHANGE_NUMBER_COMMENT_" + "Audio_Book";
    private BroadcastReceiver receiver;
    /**
     * onPause is true while the screen is in the background. The completion handler reads it to
     * decide whether to auto-advance to video pages.
     */
    boolean onPause = false;
    /**
     * arrPageFiler holds only the pages that have an audio or video URL. It is indexed by
     * Cache.PosClickListPageAudioBook and is null until pages load or the cache is read.
     */
    ArrayList<PageModel> arrPageFiler;
    DownloadSongService downloadSongService;
    String packageName = "";
    /**
     * timer rotates the local ads and is cancelled in onDestroy.
     */
    Timer timer;
    /**
     * arr_pageModel is the unfiltered server page list. Its first element supplies the cover when
     * no page has media.
     */
    ArrayList<PageModel> arr_pageModel;
    BookModel bookModel;
    AudioDownloadModel audioDownloadModel;
    WebServicesRetrofix wsRef;
    SharedPreferences sp;
    RelativeLayout relaMainAudioBook, relaAdsMob;

    Database dbase;
    /**
     * android_id is static and is filled from Settings.Secure each time ads are set up.
     */
    public static String android_id = "";
    SharedPreferences.Editor editor;
    ProgressWheel pwFooter;
    SmartImageView imageAdsMob;
    ArrayList<LocalAdModel> Ads = new ArrayList<>();
    String description = "";

    /**
     * A request is made only when both storage permissions are missing. If write is denied but
     * read is granted, nothing is asked. Request code 123 is matched in
     * onRequestPermissionsResult.
     */
    private void checkPermission() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            int permission1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission1 != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, the write permission, is checked. A denial shows a message but
        // does not close the screen.
        switch (requestCode) {
            case 123:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    MyUtils.showThongBaoWithMessage(this, getString(R.string.please_allow_permission_for_use), true);
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_book);
        // The full-screen flag hides the status bar for the player layout.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        }
        // The DownloadManager completion receiver is registered before any download is started, so
        // onComplete sees every completion broadcast while the activity lives.
        downloadSongService = new DownloadSongService();
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Init must come first: it sets packageName, which registerReceiver appends to every
        // action, and it creates sp and the views used just below.
        Init();
        registerReceiver();
        relaFooter.setBackgroundColor(MainActivity.getColorToolbar(getApplicationContext()));
        toolbar.setBackgroundColor(MainActivity.getColorToolbar(getApplicationContext()));

        isMain = getIntent().getBooleanExtra("isMain", false);
        // ACTION_MAIN is sent to the service on every open, whichever way pages are loaded.
        Intent intent = new Intent();
        intent.setAction(Media_Player_Service_HubApp.ACTION_MAIN);
        sendBroadcast(intent);
        // Reopening from the main screen reuses the list that finishActivity wrote to
        // Cache.OBJECT_CACHE. The controls show at once with the spinner hidden, since no new
        // prepare is started here.
        if (isMain) {
            Object object = Utilities.loadListFromFile(this, Cache.OBJECT_CACHE);
            relaFooter1.setVisibility(View.VISIBLE);
            relaFooter.setVisibility(View.VISIBLE);
            pwFooter.setVisibility(View.GONE);
            if (object != null) {
                arrPageFiler = (ArrayList<PageModel>) object;
                if (arrPageFiler != null && arrPageFiler.size() > 0) {
                    if (arrPageFiler.size() > 0) {
                        cvCover.setVisibility(View.GONE);
                        // An offscreen limit of 3 keeps up to three pages on each side of the
                        // current one alive, so media views are not torn down on small swipes.
                        viewPager.setOffscreenPageLimit(3);
                        viewPagerAdapter_audioBook = new ViewPagerAdapter_AudioBook(this, arrPageFiler, description);
                        viewPager.setAdapter(viewPagerAdapter_audioBook);
                        mIndicator.setViewPager(viewPager);
                    } else {
                        cvCover.setVisibility(View.VISIBLE);
                        relaFooter.setVisibility(View.GONE);
                        String coverHinh = arr_pageModel.get(0).getPageFullSizeUrl();
                        Glide.with(this).load(coverHinh).diskCacheStrategy(DiskCacheStrategy.ALL).
                                override(sp.getInt(Cache.WIDTH_HINH, 0), sp.getInt(Cache.HEIGHT_HINH, 0)).into(imgCover);
                    }
                }
            }
        } else {
            // A fresh open reads the book from the "BOOK_MODEL" extra. The title and small cover
            // go into static Cache fields for later isMain reopens, and pages are fetched only for
            // a nonzero id.
            bookModel = (BookModel) getIntent().getSerializableExtra("BOOK_MODEL");
            if (bookModel != null) {
                int bookId = bookModel.getBookId();
                Cache.titleBookAudioBook = bookModel.getBookTitle();
                description = bookModel.getDescription();
                Cache.imageCoverAudioBook = bookModel.getCoverSmall();
                if (bookId != 0) {
                    requestBookPage(bookId);
                }
                // CommentUtils fills the like and comment views for this book.
                new CommentUtils(this, txtLike, txtComment, imgLike, null).getBookModelInfo(bookModel.getBookId());
            }
        }
        // The title comes from the static cache, so on an isMain reopen it shows the title stored
        // by the earlier open.
        if (!TextUtils.isEmpty(Cache.titleBookAudioBook)) {
            txtTitle.setText(Cache.titleBookAudioBook);
        }
        // The icon shows the opposite action. CLICK_PLAY false means media is playing, so the
        // pause button shows; true shows play.
        if (sp.getBoolean(Cache.CLICK_PLAY, false) == false) {
            btnPlay.setImageResource(R.drawable.btn_pause);
        } else {
            btnPlay.setImageResource(R.drawable.btn_play);
        }
        // Ads are set up only when a connection exists. Otherwise the ad area is made invisible
        // but still takes up space.
        if (Utilities.checkInternetConnection(this)) {
            setUpQuangCao();
        } else {
            hideLinearQuangCao();
        }
    }

    /**
     * Init binds the views, creates the web, database and preference helpers, and wires the click
     * handlers. Every later method relies on the fields it sets.
     */
    private void Init() {
        txtLike = findViewById(R.id.txtLike);
        txtComment = findViewById(R.id.txtComment);
        imgLike = findViewById(R.id.imgLike);
        lnDownload = findViewById(R.id.lnDownload);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.viewPagerAudioBook);
        mIndicator = findViewById(R.id.indicatorAudioBook);
        songProgressBar = findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = findViewById(R.id.songTotalDurationLabel);
        pwFooter = findViewById(R.id.progressBarFooter);
        relaFooter1 = findViewById(R.id.rela_footer);
        relaFooter = findViewById(R.id.player_footer_bg);
        btnPlay = findViewById(R.id.btnPlay);
        btnForward = findViewById(R.id.btnForward);
        btnBackward = findViewById(R.id.btnBackward);
        imgBack = findViewById(R.id.imgBack);
        txtTitle = findViewById(R.id.txtTitle);
        imgCover = findViewById(R.id.imgCover);
        cvCover = findViewById(R.id.cvImagePage);
        relaMainAudioBook = findViewById(R.id.relaMainAudioBook);
        wsRef = new WebServicesRetrofix(this);
        arr_pageModel = new ArrayList<>();
        dbase = new Database(this);
        // The "MyFileRef" preferences also hold MEDIA_URL, CURRENT_DURATION and the stored image
        // width and height, all shared with the service and other screens.
        sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        packageName = getApplicationContext().getPackageName();
        songProgressBar.setOnSeekBarChangeListener(this);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        btnPlay.setOnClickListener(onClick);
        btnBackward.setOnClickListener(onClick);
        btnForward.setOnClickListener(onClick);
        lnDownload.setOnClickListener(onClick);
    }

    /**
     * The fetch is asynchronous. The response body carries a JSON string that wsRef.parse turns
     * into PageModel objects, and each page with an audio or video URL is stamped with bookId and
     * kept. For example, 5 pages where 2 have audio give a 2-page pager. A failure is ignored,
     * leaving the spinner state as it was.
     */
    private void requestBookPage(final int bookId) {
        final Call<ReturnResult> call = wsRef.initializeRes().getBookPage(bookId);
        call.enqueue(new Callback<ReturnResult>() {
            @Override
            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                if (response.body() != null) {
                    String json = response.body().getGetBookPageResult();
                    if (!TextUtils.isEmpty(json)) {
                        ReturnResult returnResult = wsRef.parse(json, PageModel.class);
                        if (returnResult.getData() != null) {
                            arr_pageModel = (ArrayList<PageModel>) returnResult.getData();
                            if (arr_pageModel.size() > 0) {
                                arrPageFiler = new ArrayList<>();
                                if (arr_pageModel.size() > 0) {
                                    for (int u = 0; u < arr_pageModel.size(); u++) {
                                        // A page counts as media if either URL is non-empty. Pages
                                        // with only an image are dropped from the pager.
                                        if (!TextUtils.isEmpty(arr_pageModel.get(u).getAudioUrl()) || !TextUtils.isEmpty(arr_pageModel.get(u).getVideoUrl())) {
                                            arr_pageModel.get(u).setBooId(bookId);
                                            arrPageFiler.add(arr_pageModel.get(u));
                                        }
                                    }
                                }
                                if (arrPageFiler.size() > 0) {
                                    cvCover.setVisibility(View.GONE);
                                    viewPager.setOffscreenPageLimit(3);
                                    viewPagerAdapter_audioBook = new ViewPagerAdapter_AudioBook(Audio_Book.this, arrPageFiler, description);
                                    viewPager.setAdapter(viewPagerAdapter_audioBook);
                                    mIndicator.setViewPager(viewPager);
                                    // A new pager is treated as playing, so CLICK_PLAY is reset to
                                    // false to match the pause icon.
                                    editor = sp.edit();
                                    editor.putBoolean(Cache.CLICK_PLAY, false);
                                    editor.apply();
                                } else {
                                    // When no page has media, the first page's full-size image is
                                    // shown as a cover, sized to the stored width and height, and
                                    // the player footer is hidden.
                                    cvCover.setVisibility(View.VISIBLE);
                                    relaFooter.setVisibility(View.GONE);
                                    String coverHinh = arr_pageModel.get(0).getPageFullSizeUrl();
                                    Glide.with(Audio_Book.this).load(coverHinh).override(sp.getInt(Cache.WIDTH_HINH, 0), sp.getInt(Cache.HEIGHT_HINH, 0)).into(imgCover);
                                }
                            } else {
                                // An empty page list hides the footer and leaves the cover card as
                                // laid out.
                                relaFooter.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                // The call is cancelled after either outcome is handled, so it cannot be delivered
                // twice.
                call.cancel();
            }

            @Override
            public void onFailure(Throwable t) {
                call.cancel();
            }
        });
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Forward and back are plain broadcasts; the service decides how far to seek. The
            // download case reads the URL that is currently stored.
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
                case R.id.lnDownload:
                    DowloadListMp3();
            }
        }
    };
    private TextView txtLike;
    private TextView txtComment;

    /**
     * The fixed play action is broadcast first on every tap. After that the state is toggled. If
     * playing, a pause is sent with the current page's book id and CLICK_PLAY becomes true. If
     * paused, a prepare error shows the reconnect bar, an existing player is resumed, and with no
     * player the pager is rebuilt so playback starts again.
     */
    private void playAudio() {
        Intent intent = new Intent();
        intent.setAction("hubapp.notifycation.congdongmarketervietnam.action.button.play");
        sendBroadcast(intent);
        if (sp.getBoolean(Cache.CLICK_PLAY, false) == false) {
            btnPlay.setImageResource(R.drawable.btn_play);
            Intent in = new Intent();
            in.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
            // This needs arrPageFiler loaded and the static index in range; a tap before pages
            // arrive would index a null list.
            in.putExtra("bookId", arrPageFiler.get(Cache.PosClickListPageAudioBook).getBooId());
            sendBroadcast(in);
            editor = sp.edit();
            editor.putBoolean(Cache.CLICK_PLAY, true);
            editor.apply();
        } else {
            if (Media_Player_Service_HubApp.IS_PREPARE_ERROR) {
                showSnackbar(relaMainAudioBook);
            } else {
                if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
                    Intent inp = new Intent();
                    inp.setAction(Media_Player_Service_HubApp.ACTION_PLAY_MP3);
                    sendBroadcast(inp);
                    btnPlay.setImageResource(R.drawable.btn_pause);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, false);
                    editor.apply();
                } else {
                    // No player exists, for example after the service was stopped, so the pager is
                    // rebuilt rather than resumed.
                    refreshLayout();
                }
            }
        }
    }

    /**
     * The bar stays until acted on. Its action retries only when online: it shows the spinner,
     * marks playing and restarts the service with the stored MEDIA_URL. When offline it shows the
     * same bar again.
     */
    private void showSnackbar(final View v) {
        Snackbar snackbar = Snackbar.make(v, getText(R.string.internet_not_connected), Snackbar.LENGTH_INDEFINITE)
                .setAction(getText(R.string.reconnect), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (Utilities.checkInternetConnection(Audio_Book.this)) {
                            pwFooter.setVisibility(View.VISIBLE);
                            relaFooter1.setVisibility(View.GONE);
                            relaFooter.setVisibility(View.VISIBLE);
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, false);
                            editor.apply();
                            Intent intent = new Intent(Audio_Book.this, Media_Player_Service_HubApp.class);
                            intent.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                            MyUtils.startService(Audio_Book.this, intent);
                        } else {
                            showSnackbar(v);
                        }
                    }
                });
        snackbar.setActionTextColor(Color.WHITE);
        View sbView = snackbar.getView();
        // The text view is found by the library's snackbar_text id so it can be recoloured to
        // match the white action.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        snackbar.show();
    }

    /**
     * For the current page, a YouTube or MP4 type clears the stored URL and position, stops the
     * service and resets the index to 0. Other types broadcast ACTION_MEDIA_PLAYER and write the
     * list to Cache.OBJECT_CACHE, so an isMain reopen can restore it. For YouTube, the second
     * check still takes its else branch because the type is not MP4. Every path ends by
     * broadcasting ACTION_FINISH_AUDIO_BOOK and finishing.
     */
    private void finishActivity() {
        Cache.playNotifycation = false;
        isFinish = true;
        if (arrPageFiler != null) {
            // The static index can be stale from another book, so it is range-checked before use.
            if (Cache.PosClickListPageAudioBook < arrPageFiler.size()) {
                PageModel pageModel = arrPageFiler.get(Cache.PosClickListPageAudioBook);
                if (pageModel != null) {
                    int mediaType = pageModel.getMediaType();
                    if (arrPageFiler != null && arrPageFiler.size() > 0 && mediaType > 0) {
                        if (mediaType == PageModel.MEDIA_TYPE_YOUTUBE) {
                            editor = sp.edit();
                            editor.putString(Cache.MEDIA_URL, "");
                            editor.putInt(Cache.CURRENT_DURATION, 0);
                            editor.apply();
                            Intent intent = new Intent(this, Media_Player_Service_HubApp.class);
                            stopService(intent);
                            Cache.PosClickListPageAudioBook = 0;
                        }
                    }
                    if (arrPageFiler != null && arrPageFiler.size() > 0 && mediaType > 0
                            && mediaType == PageModel.MEDIA_TYPE_MP4) {
                        editor = sp.edit();
                        editor.putString(Cache.MEDIA_URL, "");
                        editor.putInt(Cache.CURRENT_DURATION, 0);
                        editor.apply();
                        Intent intent = new Intent(this, Media_Player_Service_HubApp.class);
                        stopService(intent);
                        Cache.PosClickListPageAudioBook = 0;
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Media_Player_Service_HubApp.ACTION_MEDIA_PLAYER);
                        sendBroadcast(intent);
                        Utilities.writeListToFile(this, arrPageFiler, Cache.OBJECT_CACHE);
                    }
                }
            }
        }
        Intent intent = new Intent();
        intent.setAction("ACTION_FINISH_AUDIO_BOOK");
        sendBroadcast(intent);
        finish();
    }

    /**
     * The adapter is recreated over arrPageFiler and the controls are swapped for the spinner
     * until ACTION_PREPARED arrives. CLICK_PLAY false with the pause icon marks the state as
     * playing. arrPageFiler must be non-null here.
     */
    private void refreshLayout() {
        viewPager.setOffscreenPageLimit(3);
        viewPagerAdapter_audioBook = new ViewPagerAdapter_AudioBook(this, arrPageFiler, description);
        viewPager.setAdapter(viewPagerAdapter_audioBook);
        mIndicator.setViewPager(viewPager);
        pwFooter.setVisibility(View.VISIBLE);
        relaFooter1.setVisibility(View.GONE);
        relaFooter.setVisibility(View.VISIBLE);
        editor = sp.edit();
        editor.putBoolean(Cache.CLICK_PLAY, false);
        editor.apply();
        btnPlay.setImageResource(R.drawable.btn_pause);
    }

    /**
     * Must run after Init(), which sets packageName. Each action name is set to its plain name
     * with the package name appended (the same names when the screen opens again), so this
     * receiver only matches broadcasts whose action carries the same suffix.
     * ACTION_CHANGE_NUMBER_COMMENT is final and keeps its plain name.
     */
    private void registerReceiver() {
        // Each name becomes the plain name followed by the package name; a package name p gives
        // "ACTION_UPDATE_UI" + p.
        ACTION_UPDATE_UI = "ACTION_UPDATE_UI" + packageName;
        ACTION_PREPARED = "ACTION_PREPARED" + packageName;
        ACTION_HIDE_TOOLBAR_AUDIO = "ACTION_HIDE_TOOLBAR_AUDIO" + packageName;
        ACTION_REFRESH_ACTIVITY = "ACTION_REFRESH_ACTIVITY" + packageName;
        ACTION_SHOW_TOOLBAR_AUDIO = "ACTION_SHOW_TOOLBAR_AUDIO" + packageName;
        ACTION_COMPLETE_AUDIO = "ACTION_COMPLETE_AUDIO_BOOK" + packageName;
        ACTION_ERROR_PREPARE_AUDIO_BOOK = "ACTION_ERROR_PREPARE_AUDIO_BOOK" + packageName;
        ACTION_NOTIFY_RECEIVER = "ACTION_NOTIFY_RECEIVER" + packageName;
        ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK = "ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK" + packageName;
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Extras may be absent. The comment count is read only when a bundle exists and a
                // book model was given.
                Bundle bundle = intent.getExtras();
                if (intent.getAction().equals(ACTION_CHANGE_NUMBER_COMMENT) && bundle != null) {
                    int commentCount = bundle.getInt("COMMENT_COUNT", 0);
                    if (bookModel != null) {
                        bookModel.setCommentCount(commentCount);
                        txtComment.setText(context.getResources().getString(R.string.number_comments, bookModel.getCommentCount()));
                    }
                }

                // Each progress tick carries both duration labels and an integer progress for the
                // seek bar. A pending isUI restores the playing state on the first tick after an
                // error.
                if (intent.getAction().equals(ACTION_UPDATE_UI)) {
                    if (isUI) {
                        btnPlay.setImageResource(R.drawable.btn_pause);
                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, false);
                        editor.apply();
                        isUI = false;
                    }
                    String songTotalDurationLabel = intent.getStringExtra("songTotalDurationLabel");
                    String songCurrentDurationLabel = intent.getStringExtra("songCurrentDurationLabel");
                    int progress = intent.getIntExtra("progress", 0);
                    Audio_Book.this.songTotalDurationLabel.setText(songTotalDurationLabel);
                    Audio_Book.this.songCurrentDurationLabel.setText(songCurrentDurationLabel);
                    songProgressBar.setProgress(progress);
                } else if (intent.getAction().equals(ACTION_PREPARED)) {
                    if (pwFooter != null) {
                        pwFooter.setVisibility(View.GONE);
                    }
                    if (relaFooter1 != null) {
                        relaFooter1.setVisibility(View.VISIBLE);
                    }
                } else if (intent.getAction().equals(ACTION_HIDE_TOOLBAR_AUDIO)) {
                    if (relaFooter != null) {
                        relaFooter.setVisibility(View.GONE);
                    }
                } else if (intent.getAction().equals(ACTION_REFRESH_ACTIVITY)) {
                    if (viewPagerAdapter_audioBook != null && viewPagerAdapter_audioBook.getYoutube() != null) {
                        viewPagerAdapter_audioBook.getYoutube().pause();
                    }
                    refreshLayout();
                } else if (intent.getAction().equals(ACTION_SHOW_TOOLBAR_AUDIO)) {
                    if (relaFooter != null) {
                        relaFooter.setVisibility(View.VISIBLE);
                    }
                } else if (intent.getAction().equals(ACTION_COMPLETE_AUDIO)) {
                    Intent in = new Intent(Audio_Book.this, Media_Player_Service_HubApp.class);
                    Audio_Book.this.stopService(in);
                    int idListPage = arrPageFiler.get(Cache.PosClickListPageAudioBook).getBooId();
                    if (dbase.isExistsBookPlay(idListPage) == true) {
                        Cache.PosClickListPageAudioBook = dbase.getPositionPage(idListPage);
                    }
                    if ((Cache.PosClickListPageAudioBook + 1) < arrPageFiler.size()) {
                        editor = sp.edit();
                        editor.putString(Cache.MEDIA_URL, "");
                        editor.putInt(Cache.CURRENT_DURATION, 0);
                        editor.apply();
                        Cache.PosClickListPageAudioBook = Cache.PosClickListPageAudioBook + 1;
                        // In the foreground it always advances and rebuilds. In the background it
                        // advances and rebuilds only for audio pages: YouTube and MP4 pages get
                        // the new index but are left to start when the screen returns.
                        if (onPause == false) {
                            if (dbase.isExistsBookPlay(idListPage) == true) {
                                ObjectPosition objectPosition = new ObjectPosition();
                                objectPosition.setIdBook(idListPage);
                                objectPosition.setPosPage(Cache.PosClickListPageAudioBook);
                                objectPosition.setTimePlay(0);
                                dbase.updatePositionBookPage(objectPosition);
                            }
                            refreshLayout();
                        } else {
                            int mediaType = arrPageFiler.get(Cache.PosClickListPageAudioBook).getMediaType();
                            if (mediaType > 0) {
                                if (mediaType != PageModel.MEDIA_TYPE_YOUTUBE && mediaType != PageModel.MEDIA_TYPE_MP4) {
                                    if (dbase.isExistsBookPlay(idListPage) == true) {
                                        ObjectPosition objectPosition = new ObjectPosition();
                                        objectPosition.setIdBook(idListPage);
                                        objectPosition.setPosPage(Cache.PosClickListPageAudioBook);
                                        objectPosition.setTimePlay(0);
                                        dbase.updatePositionBookPage(objectPosition);
                                    }
                                    refreshLayout();
                                }
                            }
                        }
                    } else {
                        btnPlay.setImageResource(R.drawable.btn_play);
                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.apply();
                        if (dbase.isExistsBookPlay(idListPage) == true) {
                            ObjectPosition objectPosition = new ObjectPosition();
                            objectPosition.setIdBook(idListPage);
                            objectPosition.setPosPage(0);
                            objectPosition.setTimePlay(0);
                            dbase.updatePositionBookPage(objectPosition);
                        }
                    }
                } else if (intent.getAction().equals(ACTION_ERROR_PREPARE_AUDIO_BOOK)) {
                    isUI = true;
                    btnPlay.setImageResource(R.drawable.btn_play);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.apply();
                } else if (intent.getAction().equals(ACTION_NOTIFY_RECEIVER)) {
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
                } else if (intent.getAction().equals(ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK)) {
                    Toast.makeText(Audio_Book.this, getText(R.string.error_prepare_listener), Toast.LENGTH_LONG).show();
                    editor = sp.edit();
                    editor.putString(Cache.MEDIA_URL, "");
                    editor.apply();
                    relaFooter.setVisibility(View.GONE);
                }
            }
        };
        // One receiver handles all actions, with a separate filter for each; onReceive tells them
        // apart by the action string.
        registerReceiver(receiver, new IntentFilter(ACTION_UPDATE_UI));
        registerReceiver(receiver, new IntentFilter(ACTION_PREPARED));
        registerReceiver(receiver, new IntentFilter(ACTION_HIDE_TOOLBAR_AUDIO));
        registerReceiver(receiver, new IntentFilter(ACTION_SHOW_TOOLBAR_AUDIO));
        registerReceiver(receiver, new IntentFilter(ACTION_REFRESH_ACTIVITY));
        registerReceiver(receiver, new IntentFilter(ACTION_COMPLETE_AUDIO));
        registerReceiver(receiver, new IntentFilter(ACTION_ERROR_PREPARE_AUDIO_BOOK));
        registerReceiver(receiver, new IntentFilter(ACTION_NOTIFY_RECEIVER));
        registerReceiver(receiver, new IntentFilter(ACTION_ERROR_PREPARE_LISTENER_AUDIO_BOOK));
        registerReceiver(receiver, new IntentFilter(ACTION_CHANGE_NUMBER_COMMENT));
    }

    @Override
    protected void onPause() {
        // This is set before the adapter is told, so a completion broadcast during the pause
        // already sees the background state.
        onPause = true;
        if (viewPagerAdapter_audioBook != null) {
            viewPagerAdapter_audioBook.getOnPause(this, isFinish);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        onPause = false;
        if (viewPagerAdapter_audioBook != null) {
            // With no stored URL and no start from a notification, the pager is rebuilt to start
            // fresh. Otherwise the adapter resumes its current views.
            if (TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))
                    && Cache.playNotifycation == false) {
                refreshLayout();
            } else {
                viewPagerAdapter_audioBook.getOnResumes(this);
            }
        }
        if (sp.getBoolean(Cache.CLICK_PLAY, false) == false) {
            btnPlay.setImageResource(R.drawable.btn_pause);
        } else {
            btnPlay.setImageResource(R.drawable.btn_play);
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not auto-repeats, runs finishActivity. The event still goes
        // on to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finishActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Tells the service a drag began, so its progress updates can hold off while the user
        // moves the thumb.
        Intent intent = new Intent();
        intent.setAction(Media_Player_Service_HubApp.ACTION_START_PROGRESSBAR);
        sendBroadcast(intent);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intent intent = new Intent();
        intent.setAction(Media_Player_Service_HubApp.ACTION_STOP_PROGRESSBAR);
        // The seek bar's raw progress goes under "getProgress"; the service converts it to a
        // position.
        intent.putExtra("getProgress", seekBar.getProgress());
        sendBroadcast(intent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * The ad configuration is read from the cached Cache.OBJECT_ADS file. Network id 1 rotates
     * local image ads, 2 loads an AdMob banner and 3 loads a com.facebook.ads banner. A missing
     * config, banner or zero id, or an empty list or unit id, hides the area. Any other id matches
     * no case and leaves the area as laid out.
     */
    private void setUpQuangCao() {
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AdsAppModel adsAppModel = (AdsAppModel) Utilities.loadListFromFile(this, Cache.OBJECT_ADS);
        if (adsAppModel != null) {
            AdConfigModel bannerAd = adsAppModel.getBanner();
            if (bannerAd != null) {
                int adNetworkId = bannerAd.getAdNetworkId();
                if (adNetworkId != 0) {
                    switch (adNetworkId) {
                        case 1:
                            ArrayList<LocalAdModel> localAds = bannerAd.getLocalAds();
                            if (localAds != null && localAds.size() > 0) {
                                setupEpapersmart(localAds);
                            } else {
                                hideLinearQuangCao();
                            }
                            break;
                        case 2:
                            String bannerAdMobId = bannerAd.getExternalAd().getAdUnitId();
                            if (!TextUtils.isEmpty(bannerAdMobId)) {
                                setupAdmod(bannerAdMobId);
                            } else {
                                hideLinearQuangCao();
                            }
                            break;
                        case 3:
                            String bannerFacebookId = bannerAd.getExternalAd().getAdUnitId();
                            if (!TextUtils.isEmpty(bannerFacebookId)) {
                                setupFacebookAd(bannerFacebookId);
                            } else {
                                hideLinearQuangCao();
                            }
                            break;
                    }
                } else {
                    hideLinearQuangCao();
                }
            } else {
                hideLinearQuangCao();
            }
        } else {
            hideLinearQuangCao();
        }
    }

    private void hideLinearQuangCao() {
        // The container is looked up again here because this can run before any setup method has
        // assigned relaAdsMob.
        relaAdsMob = findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.INVISIBLE);
    }

    private void setupAdmod(String bannerAdMobId) {
        relaAdsMob = findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);
        // The banner is created in code and added to the container; the listener only re-shows the
        // container once an ad loads.
        mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdUnitId(bannerAdMobId);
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

    private void setupFacebookAd(String bannerFacebookId) {
        relaAdsMob = findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);

        // The banner is fixed at 50 dp high. Its listener callbacks do nothing, so a load error
        // leaves the container visible but empty.
        facebookAdView = new AdView(this, bannerFacebookId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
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
        // The banner is destroyed before super.onDestroy, while the view hierarchy still exists.
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        super.onDestroy();
        // Only the activity's own receiver is removed here, and the local ad timer stopped.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * itemNumber starts at -1, so the first tick shows index 0. The image height is the stored
     * image height divided by 14, for example 1400 gives 100 px. The first tick comes after 2000
     * ms and later ones every 5000 ms.
     */
    private void setupEpapersmart(ArrayList<LocalAdModel> mangQuangCao) {
        itemNumber = -1;
        Ads = mangQuangCao;
        relaAdsMob = findViewById(R.id.relaAdmod);
        imageAdsMob = null;
        relaAdsMob.setVisibility(View.VISIBLE);
        relaAdsMob.setBackgroundColor(getResources().getColor(R.color.black));
        imageAdsMob = new SmartImageView(this);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, sp.getInt(Cache.HEIGHT_HINH, 0) / 14);
        imageAdsMob.setLayoutParams(layoutParam);
        relaAdsMob.addView(imageAdsMob);
        timer = new Timer();
        timer.schedule(new ScheduledTaskWithHandeler(), 2000, 5000);
    }

    /**
     * Timer runs on a background thread, so it posts messages here and this handler, made on the
     * main thread, touches the views. The index wraps: with 3 ads it goes -1, 0, 1, 2, 0. When
     * offline the area is made invisible instead. Only ads of type 1 change the image; other types
     * keep the previous image and its click link.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Utilities.checkInternetConnection(Audio_Book.this)) {
                relaAdsMob.setVisibility(View.VISIBLE);
                if (itemNumber + 1 < Ads.size()) {
                    itemNumber += 1;
                } else {
                    itemNumber = 0;
                }
                final LocalAdModel itemQuangCao = Ads.get(itemNumber);
                if (itemQuangCao != null) {
                    int adTypeId = itemQuangCao.getAdTypeId();
                    if (adTypeId == 1) {
                        imageAdsMob.setImageUrl(itemQuangCao.getImageUrl());
                        imageAdsMob.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The tap opens the ad's link with ACTION_VIEW, whatever app
                                // handles that URI.
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(itemQuangCao.getLinkUrl()));
                                startActivity(goToMarket);
                            }
                        });
                    }
                }
            } else {
                relaAdsMob.setVisibility(View.INVISIBLE);
            }
        }
    };

    class ScheduledTaskWithHandeler extends TimerTask {
        public void run() {
            // The message carries no data; its arrival alone triggers the next rotation step.
            handler.sendEmptyMessage(0);
        }
    }

    int itemNumber;


    /**
     * The file name comes from the stored MEDIA_URL. Its last extension is stripped, then dots and
     * hyphens become underscores, so "a.b-c.mp3" becomes "a.b-c" and then "a_b_c". The folder is
     * the app data directory plus the current book id. An existing file shows a dialog. Otherwise
     * playback is stopped and DownloadSongService starts with the URL, folder, app id, target
     * path, page name, book id and thumbnail.
     */
    private void DowloadListMp3() {
        if (sp != null) {
            String urlMp3 = sp.getString(Cache.MEDIA_URL, "");
            if (!TextUtils.isEmpty(urlMp3)) {
                String fileName = Utilities.getFileNameFromUrl(urlMp3);
                // The regex removes only the final dot and what follows it, leaving earlier dots
                // for the replace calls below.
                fileNameWithOutExt = fileName.replaceFirst("[.][^.]+$", "");
                fileNameWithOutExt=   fileNameWithOutExt.replace(".","_");
                fileNameWithOutExt=   fileNameWithOutExt.replace("-","_");
                PackageManager packageManager = getPackageManager();
                String s = getPackageName();
                PackageInfo packageInfo = null;
                try {
                    packageInfo = packageManager.getPackageInfo(s, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String dataDir = packageInfo.applicationInfo.dataDir;
                rootPath = dataDir + "/" + arrPageFiler.get(Cache.PosClickListPageAudioBook).getBooId()+"" + "/";
                Log.d("dataaaaaa rootPath", rootPath);
                File direct = new File(rootPath);
                if (!direct.exists()) {
                    // The folder is created before the download starts, so the service can write
                    // into it.
                    direct.mkdirs();
                    Log.d("dataaaaaa", "đã tạo");
                }
                File file = new File("/sdcard/" + rootPath + "/" + fileNameWithOutExt + ".mp3");
                if (file.exists()) {
                    Log.d("dataaaaaa", "/sdcard"+ rootPath + fileNameWithOutExt + ".mp3");
                    Log.d("dataaaaaa", "File đã tồn tại");
                    new MaterialDialog.Builder(context)
                            .title(R.string.notify_basic)
                            .content("Bài hát đã được tải về.")
                            .negativeText("Cancel")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                }
                            })
                            .show();
                } else {
                    Toast.makeText(context, "Tiến hành tải audio.", Toast.LENGTH_SHORT).show();
                    Log.d("dataaaaaa", "Tiến hành tải audio");
                    Log.d("dataaaaaa", "Tiến hành tải audio");
                    // The playback service is stopped before downloading; the user must start play
                    // again afterwards.
                    stopService(new Intent(this, Media_Player_Service_HubApp.class));
                    String appId = Cache.appID+"";
                    String filePathMp3 = "/sdcard"+ rootPath + fileNameWithOutExt + ".mp3";
                    String pageName = arrPageFiler.get(Cache.PosClickListPageAudioBook).getPageName();
                    String idBook=  arrPageFiler.get(Cache.PosClickListPageAudioBook).getBooId()+"";
                    String image=  arrPageFiler.get(Cache.PosClickListPageAudioBook).getPageThumbnailUrl();
                    Log.d("pagefullsize",  image);
                    Intent intent=  DownloadSongService.getDownloadService(this, urlMp3,
                            rootPath, appId, filePathMp3,pageName,idBook,image);
                    startService(intent);
                }
            }
        }
    }
    /**
     * fileNameWithOutExt and rootPath are shared with onComplete, so a completion is checked
     * against the most recently requested file.
     */
    private String fileNameWithOutExt = "";
    String rootPath = "";

    /**
     * context is captured at construction, as this activity, for dialogs and toasts built from
     * inner classes.
     */
    private Context context = this;

    /**
     * This fires for every DownloadManager completion, not only ones started here. It asks the
     * media scanner to index the expected file, then reports success or failure by whether that
     * file now exists.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            MediaScannerConnection.scanFile(getBaseContext(),
                    new String[]{rootPath + fileNameWithOutExt + ".mp3"}, null, null);
            File file = new File("/sdcard/" + rootPath + "/" + fileNameWithOutExt + ".mp3");
            if (file.exists()) {
                Toast.makeText(Audio_Book.this.context, "Hoàn tất download", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Audio_Book.this.context, "Tải về không thành công", Toast.LENGTH_SHORT).show();
                Log.d("dataaaaaa", "Tải về không thành công");
            }
        }
    };
}
