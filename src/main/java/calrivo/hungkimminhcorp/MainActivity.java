/*
 * Runs the app's main screen. It shows a staggered grid of books for the chosen menu category, a
 * side drawer built from the AppModel menu list, an in-page WebView for social links, a banner
 * strip for ads and a mini player footer that mirrors the audio service. onCreate wires the views,
 * builds the drawer from the menus after sorting them, shows the books passed in the launching
 * intent or acts on the first menu entry, and then handles any notification target. Later category
 * loads go through openCategoryId, which fetches a page of books from the web service, or reads db
 * when offline, and hands them to showBook. Playback state is shared with the media service and
 * other screens through the MyFileRef preferences and static Cache fields, and changes arrive as
 * broadcasts to one receiver. LAST_INDEX goes with every category request: "0" makes the reply
 * replace the grid, and any other value makes it append.
 */
package calrivo.hungkimminhcorp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.image.SmartImageView;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.adapter.LayoutItemCategoryMenuAdapter;
import calrivo.hungkimminhcorp.adapter.MainGridViewAdapter;
import calrivo.hungkimminhcorp.adapter.OnLoadMoreListener;
import calrivo.hungkimminhcorp.buy_code.WebViewByCode;
import calrivo.hungkimminhcorp.chat_function.amazon.NotifyClass;
import calrivo.hungkimminhcorp.chat_function.utils.GlideCircleTransform;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.epub.EpubViewerActivity;
import calrivo.hungkimminhcorp.gioi_thieu.Gioi_thieu;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.lien_he.LienHeActivity;
import calrivo.hungkimminhcorp.login.LoginActivity;
import calrivo.hungkimminhcorp.login.ProfileUser;
import calrivo.hungkimminhcorp.media_player.List_Youtube;
import calrivo.hungkimminhcorp.media_player.Media_Player_HubApp;
import calrivo.hungkimminhcorp.media_player.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.media_player.audio.AudioDownloadActivity;
import calrivo.hungkimminhcorp.media_player.audio.Audio_Book;
import calrivo.hungkimminhcorp.model.AdV2.AdConfigModel;
import calrivo.hungkimminhcorp.model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.model.AppMenuModel;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.model.CustomerModel;
import calrivo.hungkimminhcorp.model.ObjectPosition;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.progressbar.ProgressWheel;
import calrivo.hungkimminhcorp.setting.Setting;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;
import calrivo.hungkimminhcorp.widget.AutoScrollViewPager;
import calrivo.hungkimminhcorp.widget.InkPageIndicator;


/**
 * Acts as the toolbar search listener: every text change filters the loaded arrBook by title and
 * pushes the result into the adapter, while submitting the query is consumed without doing
 * anything more.
 */
public class MainActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    // Main
    AutoScrollViewPager autoScrollViewPager;
    InkPageIndicator inkPageIndicator;

    /**
     * mLayoutManager and mAdapter are rebuilt together in showBook whenever LAST_INDEX is "0". The
     * scroll listener reads whichever mLayoutManager is current, so the two must always be
     * replaced as a pair.
     */
    StaggeredGridLayoutManager mLayoutManager;
    RecyclerView mRecyclerViewGridView;
    MainGridViewAdapter mAdapter;

    /**
     * Created once in init. Every web call goes through wsRef.initializeRes() and every reply
     * through wsRef.parse, and openCategoryId does nothing at all while this is still null.
     */
    WebServicesRetrofix wsRef;
    Database db;
    Call<ReturnResult> call;
    /**
     * One shared field reused by every preference write. Each write takes a fresh sp.edit() and
     * ends with apply(), so the field only ever holds the editor of the latest write.
     */
    SharedPreferences.Editor editor;
    private Activity context = this;

    /**
     * The last parsed app-info reply. requestGetAppInfor reads its error code to choose between a
     * refreshed grid, the login or code screens, an error dialog or finishing.
     */
    private ReturnResult resultGetAppInfor;
    /**
     * Set from the launching intent in SetMenu and replaced by requestGetAppInfor. SetMenu sorts
     * its menu list in place by sort id, so every posMenu, positionItemMenu and drawer row tag is
     * an index into that sorted order.
     */
    AppModel appModel;

    Utilities utilities;

    /**
     * Books currently in the grid, handed to MainGridViewAdapter when showBook builds it.
     * openCategoryId clears or appends to it, and the first stage of exit only runs while it is
     * non-empty.
     */
    ArrayList<BookModel> arrBook = new ArrayList<>();
    /**
     * Holds only the latest page returned by openCategoryId; showBook passes it to setDataChange
     * instead of arrBook when isSearch is set.
     */
    ArrayList<BookModel> listBookTemp;
    /**
     * Pages of the book whose track just ended, reloaded by the completion handler so it can
     * choose the next page to play.
     */
    ArrayList<PageModel> arr_pageModel = new ArrayList<>();

    // PlayMp3 footer
    public static final String ACTION_BUTTON_PLAY = "ACTION_BUTTON_PLAY";
    /**
     * Broadcast actions exchanged with the media service and other screens. Each one is registered
     * on the single receiver in RegisterReceiver, whose if-chain decides what the UI does when
     * that action arrives.
     */
    public static final String ACTION_BUFFERING_UPDATE = "ACTION_BUFFERING_UPDATE";
    public static final String ACTION_COMPLETION_LISTENER_MAIN = "ACTION_COMPLETION_LISTENER_MAIN";
    public static final String ACTION_FINISH_DOWNLOAD = "ACTION_FINISH_DOWNLOAD";
    public static final String ACTION_FINISH_AUDIO_BOOK = "ACTION_FINISH_AUDIO_BOOK";
    public static final String ACTION_FINISH_SETTING = "ACTION_FINISH_SETTING";
    public static final String ACTION_TOOLBAR_MEDIA = "ACTION_TOOLBAR_MEDIA";


    public static final String ACTION_PREPARED_MAIN = "ACTION_PREPARED_MAIN";
    public static String ACTION_ERROR_PREPARE_MAIN = "ACTION_ERROR_PREPARE_MAIN";

    public static final String ACTION_REFREST_UI = "ACTION_REFREST_UI";

    public static final String ACTION_REFRESH_AVATAR_VISIBLE = "ACTION_REFRESH_AVATAR_VISIBLE";


    ProgressWheel pwFooter;
    RelativeLayout relaPlayerFooter, relaAdsMob;
    LinearLayout relaBtnPlay, linearUser ,relaBanner1;
    // ảnh media bot
    ImageView imageHinhPhatMP3, imgUser;
    // text phát media bot
    TextView txtTitlePhatMP3, txtUser;

    String mediaUrl;
    int currentPosition;
    private BroadcastReceiver receiver;

    ImageView btnPlay, btnNext, btnPrevious;

    /**
     * The receiver only swaps the footer icon to play for this action; the CLICK_PLAY preference
     * is left as it was.
     */
    public static final String ACTION_SET_IMAGE_PLAY = "ACTION_SET_IMAGE_PLAY";
    /**
     * Intent extra keys: APP_MODEL carries the serialized AppModel read by SetMenu, and ARR_BOOK
     * carries the initial book list read by CheckDataAndSetUi.
     */
    public static String APP_MODEL = "APP_MODEL";
    public static String ARR_BOOK = "ARR_BOOK";

    /**
     * Footer state mirrored from preferences: titlePhat is the title shown beside the cover, and
     * fileHinh is the cover source loaded into imageHinhPhatMP3.
     */
    String titlePhat = "", fileHinh = "", pathFileMP3 = "";

    /**
     * imageHinhPhatMP3Size starts at 50, but CheckMusic replaces it with the
     * cover_bottom_size_width dimension before any cover is loaded. posBaiHat is the index into
     * arrBook of the book playing, copied from the VITRI_BAI preference.
     */
    int imageHinhPhatMP3Size = 50, timeCurrent, posBaiHat = 0;


    /**
     * Start x of the next drawer-slide translation. onDrawerSlide stores each end offset here, so
     * consecutive frames continue from where the previous one stopped instead of from zero.
     */
    float lastTranslate = 1f;
    /**
     * posMenu is the drawer index last tapped or matched from a notification. positionItemMenu is
     * the category whose books fill the grid, and it is only copied from posMenu for type-1 items,
     * so after a tap on another type, refresh and load-more still reload the earlier category.
     * iArr_pageMOdel is the page chosen for the next track.
     */
    int positionItemMenu = 0, posMenu = 0, iArr_pageMOdel = 1;

    /**
     * True between onStart and onStop. It is static, so code elsewhere can test whether this
     * screen is currently started.
     */
    public static boolean isExits = false;


    /**
     * Kept as fields so onDestroy can still reach the Facebook banner and destroy it.
     */
    private com.facebook.ads.AdView facebookAdView;
    AdView admobAdView;

    public static String lat = "";
    public static String lon = "";

    // 	Mở Drawer Menu
    Toolbar toolbar;
    ActionBarDrawerToggle actionBarDrawerToggle;
    DrawerLayout drawerLayout;
    RecyclerView mRecyclerViewViewItemMenu;
    RecyclerView.LayoutManager mLayoutManagerItemMenu;
    LayoutItemCategoryMenuAdapter mAdapterItemMenu;
    MenuItem menuItemSearch;
    LinearLayout linearWebview, relaItemCategory;
    ProgressBar progressBarWeb;
    WebView wvSocial;
    /**
     * Page size sent with every category request. showBook and openCategoryId also compare
     * arrBook's size with it: 12 books, below 19, switch load-more off, while 19 or more keep it
     * on.
     */
    public static int ITEM_COUNT = 19;
    RelativeLayout relaItemMucLuc, relaHuongDan, relaHuongItemBook, relaDrawer;
    RelativeLayout relaItem5, relaItem6, relaItem8, relaItemTraoDoi, relaItemLienHe, relaItemChat;
    RelativeLayout relaItemDangPhat, relaItemDowloadAudio;
    RelativeLayout relaItemShortcut;
    public static final String ACTION_ITEM_MENU = "ACTION_ITEM_MENU";
    public static final String ACTION_NOTIFY_RECEIVER = "ACTION_NOTIFY_RECEIVER";
    /**
     * Its action string differs from the field name, so any sender must use this constant. The
     * receiver answers it by finishing this activity and resetting LAST_INDEX to "0".
     */
    public static final String ACTION_FINISH_MAIN = "ACTION_RECREATE_ACTIVITY";
    public static final String ACTION_HEIGHT_ITEM_MENU = "ACTION_HEIGHT_ITEM_MENU";
    ImageView imgMenuLogo;
    RelativeLayout relaItemCaiDat, relaItemNhapMa;
    ImageView image5;
    TextView txtCaiDat, txtTitle;
    SearchView searchView;
    int widthScreen = 0;
    RelativeLayout relaMain;
    SwipeRefreshLayout swipeRefreshLayout;
    NestedScrollView nestScrollView;
    /**
     * Set while a pull-to-refresh load runs; openCategoryId clears it when the load finishes or
     * fails.
     */
    boolean isSwipeRefreshLayout = false;
    ProgressBar progressBar;
    boolean isRefreshServer = false;
    boolean isErrorMediaPlayer = false;
    RelativeLayout relaItemDanhBa;

    /**
     * Logo bitmap that Glide fills asynchronously in SetMenu. It stays null until the load
     * completes, or for good when there is no logo URL or the load fails, and then MAP entries
     * send no logo bytes.
     */
    Bitmap mBitmap;
    /**
     * Becomes true at the first onPause and is never reset, so onResume can tell the very first
     * resume from a return to the screen.
     */
    boolean onPause = false;

    /**
     * Static, so it outlives this instance. exit, ACTION_FINISH_MAIN and the exit dialog reset it
     * to "0" so that the next MainActivity starts from a fresh first page.
     */
    public static String LAST_INDEX = "0";

    /**
     * Static menu colour that getColorToolbar reads from any screen. SetMenu overwrites it with
     * the layout's menu colour, and exit blanks it so getColorToolbar falls back to the colour
     * resource.
     */
    private static String COLOR_TOOLBAR = "#16406A";

    /**
     * The MyFileRef preferences. It must be assigned before init runs, because init reads
     * WIDTH_HINH from it.
     */
    SharedPreferences sp;

    DecimalFormat decimalFormat = new DecimalFormat("#.######");


    /**
     * Push payload read from the NOTIFY_CLASS extra at the end of onCreate.
     */
    private NotifyClass notify;

    /**
     * Icon that initBitmapForShortcut fills asynchronously; createShortcut falls back to the
     * launcher icon resource while it is still null.
     */
    private Bitmap shortcutBitmap;

    /**
     * Builds the screen in a fixed order. sp must exist before init, which reads it, and init must
     * come before anything that touches views. SetMenu must run before CheckDataAndSetUi and the
     * notification handling, because both index into the menus it has just sorted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fullscreen flags hide the status bar for this window while the activity is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        utilities = new Utilities(this);

        sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);

        init();
        SetLinearLayoutUser();

        setActionBar();

        SetMenu();

        CheckDataAndSetUi();


        UpdateVersion();

        RegisterReceiver();

        CheckVersionAdmob();

        CheckMusic();

        RefreshLayoutMainActivity();

        OnCLick();

        initWebview();


        relaDrawer.setOnClickListener(onClick);
        relaItem5.setOnClickListener(onClick);
        relaItem6.setOnClickListener(onClick);
        relaItem8.setOnClickListener(onClick);
        relaItemLienHe.setOnClickListener(onClick);
        relaItemNhapMa.setOnClickListener(onClick);
        relaItemShortcut.setOnClickListener(onClick);

        relaItemCaiDat.setOnClickListener(onClick);
        relaItemDowloadAudio.setOnClickListener(onClick);


        drawerLayout.closeDrawers();

        // A notification may carry a target. Type 3 opens the drawer entry whose item id equals
        // the target, and type 4 loads the book with that id. A target that is not numeric throws
        // NumberFormatException, which is caught so the screen still opens normally.
        try {
            final Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                notify = (NotifyClass) bundle.getSerializable("NOTIFY_CLASS");
                if (notify != null) {
                    switch (notify.getTargetType()) {
                        case 3:
                            int targetID = Integer.parseInt(notify.getTarget());

                            if (appModel != null) {
                                // Searches the sorted menus for a matching item id. For example,
                                // target "42" against menus with item ids 7 and 42 selects index
                                // 1; without appModel or without any match, nothing opens.
                                for (int i = 0; i < appModel.getMenus().size(); i++) {
                                    AppMenuModel appMenuModel = appModel.getMenus().get(i);
                                    if (appMenuModel.getItemId() == targetID) {
                                        posMenu = i; // openMenuItem opens the menu at posMenu, as after a drawer tap
                                        // Resetting LAST_INDEX makes the category load replace the
                                        // grid instead of appending to the books already shown.
                                        LAST_INDEX = "0";
                                        openMenuItem(appModel, appMenuModel);
                                        break;
                                    }
                                }
                            }
                            break;
                        case 4:
                            GetBookInfo(Integer.parseInt(notify.getTarget()));
                            break;
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the footer from preferences. A non-empty MEDIA_URL means something was playing, so
     * the footer shows the saved title, the saved cover or the bundled logo when no cover path was
     * stored, and the saved book index. Otherwise the footer is hidden. It also sets the cover
     * size used by every later footer image.
     */
    private void CheckMusic() {
        isRefreshServer = true;
        imageHinhPhatMP3Size = getResources().getDimensionPixelSize(R.dimen.cover_bottom_size_width);
        if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
            relaPlayerFooter.setVisibility(View.VISIBLE);
            titlePhat = sp.getString(Cache.TITLE_MP3, "");
            fileHinh = sp.getString(Cache.HINH_PLAYING_BOTTOM_BAR, "");
            posBaiHat = sp.getInt(Cache.VITRI_BAI, 0);
            txtTitlePhatMP3.setText(titlePhat);

            if (sp.getString(Cache.HINH_PLAYING_BOTTOM_BAR, "").equals("")) {
                Glide.with(this).load(R.drawable.ic_logo_epapersmart).override(imageHinhPhatMP3Size, imageHinhPhatMP3Size).into(imageHinhPhatMP3);

            } else {
                Glide.with(this).load(sp.getString(Cache.HINH_PLAYING_BOTTOM_BAR, "")).override(imageHinhPhatMP3Size, imageHinhPhatMP3Size).into(imageHinhPhatMP3);

            }

        } else {
            relaPlayerFooter.setVisibility(View.GONE);

        }
    }

    /**
     * Shows the signed-in user row in the drawer when a CUSTOMER object is stored on file, with
     * the customer name and a round user icon. The click listener is attached either way; it opens
     * ProfileUser and closes the drawer.
     */
    private void SetLinearLayoutUser() {
        CustomerModel customerModel = (CustomerModel) Utilities.loadListFromFile(MainActivity.this, Cache.CUSTOMER);
        if (customerModel != null) {
            if (customerModel == null)
                linearUser.setVisibility(View.GONE);
            else {
                linearUser.setVisibility(View.VISIBLE);

                Glide.with(context).load(R.drawable.ic_user_login).override(40, 40).fitCenter().transform(new GlideCircleTransform(context))
                        .into(imgUser);
                txtUser.setText(customerModel.getCustomerName());
            }
        }

        linearUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ProfileUser.class);
                startActivity(intent);
                drawerLayout.closeDrawers();
            }
        });

    }


    /**
     * Attaches the listeners for the footer play button and the now-playing row.
     */
    private void OnCLick() {
        buttonPlay();


        RelativeLayoutDangPhat();
    }

    /**
     * Tapping the now-playing row reopens the full player for what the footer shows. The target
     * depends on Cache.ViewType: 1 reopens Media_Player_HubApp for a book, and 2 reopens
     * Audio_Book from the page list cached in OBJECT_CACHE.
     */
    private void RelativeLayoutDangPhat() {
        relaItemDangPhat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Cache.ViewType == 1) {
                    if (Utilities.checkInternetConnection(MainActivity.this)) {
                        // The book index comes from VITRI_BAI. The range test keeps a stale index,
                        // such as 5 while only 3 books are loaded, from opening anything.
                        int posBook = sp.getInt(Cache.VITRI_BAI, 0);
                        if (arrBook != null && arrBook.size() > posBook) {
                            BookModel bookModel = arrBook.get(posBook);
                            Intent intent = new Intent(MainActivity.this, Media_Player_HubApp.class);
                            intent.putExtra("main", "main");
                            intent.putExtra("titleBook", titlePhat);
                            intent.putExtra("position", posBaiHat);
                            intent.putExtra("BOOK_MODEL", bookModel);
                            startActivity(intent);
                        }
                    } else {
                        // Offline, the player only opens if db.getLocalMediaUrlPageByPath returns
                        // a non-empty value for the saved MEDIA_URL; an empty result shows the
                        // no-connection alert instead.
                        String mediaLocal = db.getLocalMediaUrlPageByPath(sp.getString(Cache.MEDIA_URL, ""));
                        if (mediaLocal.equals("")) {
                            Utilities.showAlertDialog(MainActivity.this, getText(R.string.notify).toString(), getText(R.string.internet_not_connected).toString());
                        } else {
                            Intent intent = new Intent(MainActivity.this, Media_Player_HubApp.class);
                            intent.putExtra("main", "main");
                            intent.putExtra("titleBook", titlePhat);
                            intent.putExtra("position", posBaiHat);
                            intent.putExtra("arrBook", arrBook);
                            startActivity(intent);

                            // An empty APP_DESTROY means the service is told through the
                            // ACTION_MAIN broadcast. Any other value restarts the service with the
                            // saved MEDIA_URL and clears the flag, so the next tap takes the
                            // broadcast route.
                            if (sp.getString(Cache.APP_DESTROY, "").equals("")) {
                                Intent intent_mainPlay = new Intent();
                                intent_mainPlay.setAction(Media_Player_Service_HubApp.ACTION_MAIN);
                                sendBroadcast(intent_mainPlay);
                            } else {
                                Intent iService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                                iService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                                MyUtils.startService(context, iService);
                                editor = sp.edit();
                                editor.putString(Cache.APP_DESTROY, "");
                                editor.apply();
                            }
                        }
                    }
                } else if (Cache.ViewType == 2) {
                    // ViewType 2 needs the cached page list, a connection and
                    // Cache.PosClickListPageAudioBook inside the list. With 5 pages, index 4 opens
                    // the screen and index 5 does not.
                    ArrayList<PageModel> arrayList = (ArrayList<PageModel>) Utilities.loadListFromFile(MainActivity.this, Cache.OBJECT_CACHE);
                    if (arrayList != null && Utilities.checkInternetConnection(MainActivity.this)) {
                        if (Cache.PosClickListPageAudioBook <= arrayList.size() - 1) {
                            Intent intent = new Intent(MainActivity.this, Audio_Book.class);
                            intent.putExtra("isMain", true);
                            startActivity(intent);

                            int productFormatId = arrayList.get(Cache.PosClickListPageAudioBook).getMediaType();
                            // When the page's media type matches MEDIA_TYPE_YOUTUBE or
                            // MEDIA_TYPE_MP4, the audio footer is hidden once the audio-book
                            // screen has been started.
                            if (productFormatId > 0 && productFormatId == PageModel.MEDIA_TYPE_YOUTUBE || productFormatId == PageModel.MEDIA_TYPE_MP4)
                                relaPlayerFooter.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Toggles playback from the footer. CLICK_PLAY false means playing with the pause icon shown,
     * so a tap pauses through ACTION_PAUSE_MP3 and stores true; CLICK_PLAY true means paused, so a
     * tap resumes. In ViewType 1, resuming only broadcasts ACTION_PLAY_MP3 when a saved position
     * exists and the service reports a created player; otherwise the service is restarted from
     * MEDIA_URL, and offline that needs a local copy known to db.
     */
    private void buttonPlay() {
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This broadcast goes out on every tap, before the view-type branches run and
                // whatever the current play state is.
                Intent i = new Intent();
                i.setAction("hubapp.notifycation.congdongmarketervietnam.action.button.play");
                sendBroadcast(i);
                if (Cache.ViewType == 1) {
                    if (!sp.getBoolean(Cache.CLICK_PLAY, false)) {
                        btnPlay.setImageResource(R.drawable.btn_play);
                        Intent intent = new Intent();
                        intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                        sendBroadcast(intent);
                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.apply();
                    } else {
                        editor = sp.edit();
                        editor.putString(Cache.APP_DESTROY, "");
                        editor.apply();
                        // The choice between resuming in place and restarting rests on
                        // CURRENT_DURATION being above 0. A value of 0, for a finished or
                        // never-started track, goes to the restart branch below.
                        if (sp.getInt(Cache.CURRENT_DURATION, 0) > 0 && TextUtils.isEmpty(sp.getString(Cache.APP_DESTROY, ""))) {
                            if (Media_Player_Service_HubApp.isMediaPlayerCreate()) {
                                btnPlay.setImageResource(R.drawable.btn_pause);
                                Intent intent = new Intent();
                                intent.setAction(Media_Player_Service_HubApp.ACTION_PLAY_MP3);
                                sendBroadcast(intent);
                                editor = sp.edit();
                                editor.putBoolean(Cache.CLICK_PLAY, false);
                                editor.apply();
                            } else {
                                if (Utilities.checkInternetConnection(MainActivity.this)) {
                                    Intent iService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                                    iService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                                    MyUtils.startService(context, iService);

                                    editor = sp.edit();
                                    editor.putString(Cache.APP_DESTROY, "");
                                    editor.apply();

                                    // While the service prepares, the spinner takes the place of
                                    // the play button; the ACTION_PREPARED_MAIN broadcast swaps
                                    // them back and sets the pause icon.
                                    pwFooter.setVisibility(View.VISIBLE);
                                    relaBtnPlay.setVisibility(View.GONE);

                                    editor = sp.edit();
                                    editor.putBoolean(Cache.CLICK_PLAY, false);
                                    editor.apply();
                                } else {
                                    Utilities.showAlertDialog(MainActivity.this, getText(R.string.notify).toString(), getText(R.string.internet_not_connected).toString());

                                }
                            }
                        } else {
                            if (Utilities.checkInternetConnection(MainActivity.this)) {
                                Intent iService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                                iService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                                MyUtils.startService(context, iService);

                                editor = sp.edit();
                                editor.putString(Cache.APP_DESTROY, "");
                                editor.apply();

                                pwFooter.setVisibility(View.VISIBLE);
                                relaBtnPlay.setVisibility(View.GONE);

                                editor = sp.edit();
                                editor.putBoolean(Cache.CLICK_PLAY, false);
                                editor.apply();
                            } else {
                                // Offline, a restart is only tried when db holds a local media
                                // path for MEDIA_URL. Otherwise the alert shows and the state is
                                // forced back to paused, with the play icon and CLICK_PLAY true.
                                String mediaLocal = db.getLocalMediaUrlPageByPath(sp.getString(Cache.MEDIA_URL, ""));
                                if (mediaLocal.equals("")) {
                                    Utilities.showAlertDialog(MainActivity.this, getText(R.string.notify).toString(), getText(R.string.internet_not_connected).toString());
                                    btnPlay.setImageResource(R.drawable.btn_play);
                                    editor = sp.edit();
                                    editor.putBoolean(Cache.CLICK_PLAY, true);
                                    editor.apply();

                                } else {
                                    Intent iService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                                    iService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                                    MyUtils.startService(context, iService);

                                    editor = sp.edit();
                                    editor.putString(Cache.APP_DESTROY, "");
                                    editor.apply();

                                    pwFooter.setVisibility(View.VISIBLE);
                                    relaBtnPlay.setVisibility(View.GONE);

                                    editor = sp.edit();
                                    editor.putBoolean(Cache.CLICK_PLAY, false);
                                    editor.apply();
                                }
                            }
                        }
                    }
                } else if (Cache.ViewType == 2) {
                    // ViewType 2 uses the same CLICK_PLAY toggle, but resuming never checks the
                    // connection or a saved position.
                    if (!sp.getBoolean(Cache.CLICK_PLAY, false)) {
                        btnPlay.setImageResource(R.drawable.btn_play);
                        Intent intent = new Intent();
                        intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                        sendBroadcast(intent);
                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.apply();
                    } else {
                        btnPlay.setImageResource(R.drawable.btn_pause);

                        // When isErrorMediaPlayer is set, the player is restarted through the
                        // service from MEDIA_URL instead of only being sent the play broadcast.
                        if (isErrorMediaPlayer) {
                            Intent iService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                            iService.putExtra("MEDIA_URL", sp.getString(Cache.MEDIA_URL, ""));
                            MyUtils.startService(context, iService);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Media_Player_Service_HubApp.ACTION_PLAY_MP3);
                            sendBroadcast(intent);
                        }

                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, false);
                        editor.apply();
                    }
                }

            }
        });
    }

    /**
     * Pull-to-refresh reloads the category in positionItemMenu from its first page. LAST_INDEX is
     * reset to "0", so openCategoryId clears arrBook instead of appending. Offline, it stops the
     * spinner at once and shows the retry snackbar.
     */
    private void RefreshLayoutMainActivity() {
        swipeRefreshLayout.setColorSchemeResources(R.color.toolBar, R.color.mantis, R.color.orange_700);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (Utilities.checkInternetConnection(MainActivity.this)) {
                    isSwipeRefreshLayout = true;
                    LAST_INDEX = "0";
                    openCategoryId(appModel.getMenus().get(positionItemMenu).getReferenceItemId());
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    isSwipeRefreshLayout = false;
                    showSnackbar(relaMain);
                }
            }
        });
    }

    /**
     * Chooses the first content shown. A non-empty ARR_BOOK extra fills the grid directly and
     * stamps Cache.TimeCurrentStart. Otherwise the grid is hidden and the first menu entry
     * decides: item type 4 loads that book, and a social link opens either Gioi_thieu for ARTICLE
     * or the in-page WebView. posMenu is still 0 at this point, so the later branches read the
     * same first entry.
     */
    private void CheckDataAndSetUi() {
        arrBook = (ArrayList<BookModel>) getIntent().getSerializableExtra(ARR_BOOK);

        if (arrBook != null && arrBook.size() > 0) {
            mRecyclerViewGridView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            try {
                showBook();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Cache.TimeCurrentStart = Utilities.getTimeCurrent();
        } else {
            mRecyclerViewGridView.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.GONE);
            txtTitle.setVisibility(View.GONE);
            showWebview(false);

            if (appModel.getMenus().size() > 0) {
                if (appModel.getMenus().get(0).getItemType() == 4) {
                    GetBookInfo(appModel.getMenus().get(0).getReferenceItemId());
                } else if (!TextUtils.isEmpty(appModel.getMenus().get(0).getSocialLink())) {
                    if (appModel.getMenus().get(0).getSocialType().equals(Config.ARTICLE)) {
                        Intent intent = new Intent(this, Gioi_thieu.class);
                        intent.putExtra(Gioi_thieu.WEB_VIEW, appModel.getMenus().get(0).getSocialLink());
                        startActivity(intent);
                    } else
                        loadURL(appModel.getMenus().get(0).getSocialLink());

                } else if (!TextUtils.isEmpty(String.valueOf(appModel.getMenus().get(posMenu).getItemType()))) {
                    appModel.getMenus().get(posMenu).getItemType();
                } else if (!TextUtils.isEmpty(appModel.getMenus().get(posMenu).getSocialType())) {

                    if (appModel.getMenus().get(posMenu).getSocialType().equals(Config.MAP)) {
                        Intent intent = new Intent(this, LienHeActivity.class);

                        intent.putExtra(LienHeActivity.IMG_LOGO, appModel.getLayout().getLogoUrl());
                        intent.putExtra(LienHeActivity.TITLE, appModel.getMenus().get(posMenu).getItemName());
                        intent.putExtra(LienHeActivity.APP_MENU, appModel.getMenus().get(posMenu));

                        startActivity(intent);

                    } else if (appModel.getMenus().get(posMenu).getSocialType().equals(Config.ARTICLE)) {
                        Intent intent = new Intent(this, Gioi_thieu.class);
                        intent.putExtra(Gioi_thieu.WEB_VIEW, appModel.getMenus().get(posMenu).getSocialLink());
                        startActivity(intent);


                    }
                }
            }
        }
    }

    /**
     * Ads are set up only when a connection exists as the screen is created; offline, the ad strip
     * is made invisible instead.
     */
    private void CheckVersionAdmob() {
        if (Utilities.checkInternetConnection(this)) {
            setUpQuangCao();
        } else {
            hideLinearQuangCao();
        }
    }

    private void UpdateVersion() {
        try {
            PackageManager pm = this.getPackageManager();
            pm.getPackageInfo(this.getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the AppModel from the launching intent and builds everything that comes from it. That
     * covers the drawer logo, the toolbar, footer and background colours, the menus sorted by sort
     * id, the toolbar title from the first menu, the logo bitmap for MAP items and one inflated
     * drawer row per menu. When the intent carries no AppModel, nothing is built and appModel
     * stays null.
     */
    private void SetMenu() {
        if (getIntent() != null) {
            appModel = (AppModel) getIntent().getSerializableExtra(APP_MODEL);

            if (appModel != null) {

                String url = appModel.getLayout().getLogoUrl();
                // The logo box is twice the drawer dimension wide and half of that tall: a
                // wigth_drawer of 120 px gives a 240×120 override.
                int height = getResources().getDimensionPixelOffset(R.dimen.wigth_drawer) * 2;
                int height2 = (int) (height * 1.0 / 2);

                if (appModel.getLayout() != null && !TextUtils.isEmpty(url)) {
                    if (imgMenuLogo != null) {
                        Glide.with(context).load(url).override(height, height2).into(imgMenuLogo);
                    }

                } else {
                    if (imgMenuLogo != null) {
                        Glide.with(context).load(R.drawable.ic_logo_epapersmart).override(height, height2).into(imgMenuLogo);

                    }
                }


                if (appModel != null && appModel.getLayout() != null) {
                    if (!TextUtils.isEmpty(appModel.getLayout().getMenuColor())) {
                        // The colour string must be one Color.parseColor accepts, such as
                        // "#RRGGBB". The same string is stored in COLOR_TOOLBAR so getColorToolbar
                        // can hand it to other screens.
                        toolbar.setBackgroundColor(Color.parseColor(appModel.getLayout().getMenuColor()));
                        COLOR_TOOLBAR = appModel.getLayout().getMenuColor();
                        relaPlayerFooter.setBackgroundColor(Color.parseColor(appModel.getLayout().getMenuColor()));
                    } else {
                        toolbar.setBackgroundResource(R.color.toolBar);
                        relaPlayerFooter.setBackgroundResource(R.color.toolBar);
                    }

                    if (!TextUtils.isEmpty(appModel.getLayout().getBackgroundColor())) {
                        relaMain.setBackgroundColor(Color.parseColor(appModel.getLayout().getBackgroundColor()));
                    } else {
                        relaMain.setBackgroundResource(R.color.background_nen);
                    }

                }




                if (appModel != null) {
                    if (appModel.getMenus().size() > 0) {
                        mRecyclerViewGridView.setVisibility(View.VISIBLE);

                        // Sorted in place, so every later index into the menus refers to this
                        // order. For example, sort ids 3, 1, 2 end up as positions 0, 1, 2 holding
                        // ids 1, 2, 3.
                        Collections.sort(appModel.getMenus(), new Comparator<AppMenuModel>() {
                            @Override
                            public int compare(AppMenuModel lhs, AppMenuModel rhs) {
                                return lhs.getSortId() - rhs.getSortId();
                            }
                        });

                        txtTitle.setText(appModel.getMenus().get(0).getItemName());

                        String imgLogo = appModel.getLayout().getLogoUrl();
                        if (!TextUtils.isEmpty(imgLogo)) {
                            // The bitmap arrives asynchronously, and mBitmap stays null until
                            // onResourceReady runs. A failed load only shows the error drawable
                            // and never fills mBitmap.
                            Glide.with(this).asBitmap().load(appModel.getLayout().getLogoUrl()).override(200, 200).error(R.drawable.ic_image_error).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    mBitmap = resource;
                                }
                            });
                        }

                        // Inflates one row per menu, tagged with its index so the click handler
                        // can recover posMenu. Type 0 rows show only the separator and hide the
                        // clickable area. Types 1, 2 and 4 get a fixed logo icon, and type 3 picks
                        // its icon from the social type. Rows of any other type are inflated but
                        // never added to the drawer.
                        for (int i = 0; i < appModel.getMenus().size(); i++) {
                            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            @SuppressLint("InflateParams") final View item = inflater.inflate(R.layout.layout_item_category, null);
                            final RelativeLayout relaItem = item.findViewById(R.id.relaItem5);
                            TextView txtCategory = item.findViewById(R.id.txtCategory);
                            ImageView imgIcon = item.findViewById(R.id.imag5);
                            View vSeparator = item.findViewById(R.id.vSeparator);

                            txtCategory.setTag(i);
                            txtCategory.setText(appModel.getMenus().get(i).getItemName());
                            relaItem.setTag(i);

                            if (appModel.getMenus().get(i).getItemType() == 1) {
                                imgIcon.setImageResource(R.drawable.ic_logo_epapersmart);

                                imgIcon.setVisibility(View.VISIBLE);
                                vSeparator.setVisibility(View.GONE);
                                relaItem.setVisibility(View.VISIBLE);

                                relaItemCategory.addView(item);

                            } else if (appModel.getMenus().get(i).getItemType() == 2) {
                                imgIcon.setImageResource(R.drawable.ic_logo_myxteam);

                                imgIcon.setVisibility(View.VISIBLE);
                                vSeparator.setVisibility(View.GONE);
                                relaItem.setVisibility(View.VISIBLE);

                                relaItemCategory.addView(item);
                            } else if (appModel.getMenus().get(i).getItemType() == 4) {
                                imgIcon.setImageResource(R.drawable.ic_logo_epapersmart);

                                imgIcon.setVisibility(View.VISIBLE);
                                vSeparator.setVisibility(View.GONE);
                                relaItem.setVisibility(View.VISIBLE);

                                relaItemCategory.addView(item);
                            } else if (appModel.getMenus().get(i).getItemType() == 3) {
                                vSeparator.setVisibility(View.GONE);
                                if (appModel.getMenus().get(i).getSocialType().equals(Config.MY_X_TEAM_CHAT) || appModel.getMenus().get(i).getSocialType().equals(Config.MY_X_TEAM_CONTACT)) {
                                    if (appModel.getMenus().get(i).getSocialType().equals(Config.MY_X_TEAM_CHAT)) {
                                        imgIcon.setImageResource(R.drawable.ic_chat);
                                    } else if (appModel.getMenus().get(i).getSocialType().equals(Config.MY_X_TEAM_CONTACT)) {
                                        imgIcon.setImageResource(R.drawable.ic_contact);
                                    }

                                    // Chat and contact entries carry a number in their social
                                    // link, which is parsed into the global Config.PROJECT_ID;
                                    // when several such entries exist, the last one in sort order
                                    // wins.
                                    Config.PROJECT_ID = Integer.parseInt(appModel.getMenus().get(i).getSocialLink());
                                } else if (appModel.getMenus().get(i).getSocialType().equals(Config.FACEBOOK)) {
                                    imgIcon.setImageResource(R.drawable.ic_logo_epapersamart_notify);

                                } else if (appModel.getMenus().get(i).getSocialType().equals(Config.YOUTUBE)) {
                                    imgIcon.setImageResource(R.drawable.ic_youtube);

                                } else if (appModel.getMenus().get(i).getSocialType().equals(Config.ARTICLE)) {
                                    imgIcon.setImageResource(R.drawable.ic_gioi_thieu);

                                } else if (appModel.getMenus().get(i).getSocialType().equals(Config.MAP)) {
                                    imgIcon.setImageResource(R.drawable.ic_logo_epapersamart_notify);

                                }
                                relaItemCategory.addView(item);
                            } else if (appModel.getMenus().get(i).getItemType() == 0) {
                                imgIcon.setVisibility(View.GONE);
                                vSeparator.setVisibility(View.VISIBLE);
                                relaItem.setVisibility(View.GONE);

                                relaItemCategory.addView(item);
                            }

                            // A tap stores the row index under POSITION_CLICK_ITEM_MENU and resets
                            // the click counter and LAST_INDEX, so a category loads from its first
                            // page. It then opens the entry through openMenuItem and closes the
                            // drawer.
                            relaItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    widthScreen = sp.getInt(Cache.WIDTH_HINH, 0);
                                    posMenu = (int) relaItem.getTag();

                                    editor = sp.edit();
                                    editor.putInt(Config.POSITION_CLICK_ITEM_MENU, posMenu);
                                    editor.apply();
                                    Cache.mCountClickItem = 0;
                                    isSwipeRefreshLayout = false;

                                    LAST_INDEX = "0";

                                    openMenuItem(appModel, appModel.getMenus().get(posMenu));
                                    drawerLayout.closeDrawers();
                                }
                            });
                        }
                    } else {
                        // With an empty menu list, the drawer's category section and the book grid
                        // are both hidden.
                        relaItemMucLuc.setVisibility(View.GONE);
                        relaItemCategory.setVisibility(View.GONE);
                        mRecyclerViewGridView.setVisibility(View.GONE);

                    }
                }
            }
        }
    }


    /**
     * Opens one menu entry. posMenu must already hold its index, because type-1 entries copy it
     * into positionItemMenu. Any visible WebView is hidden first. Type 4 loads a single book, and
     * type 1 loads its category into the grid and shows search. Type 3 routes by social type:
     * FACEBOOK and YOUTUBE load the link in the WebView and hide search, MAP opens LienHeActivity
     * and ARTICLE opens Gioi_thieu. Exceptions are printed and swallowed.
     */
    private void openMenuItem(AppModel appModel, AppMenuModel appMenuModel) {
        try {
            showWebview(false);
            if (appModel != null && appMenuModel != null) {

                if (appMenuModel.getItemType() == 4) {
                    GetBookInfo(appMenuModel.getReferenceItemId());
                } else if (appMenuModel.getItemType() == 1) {
                    positionItemMenu = posMenu;
                    txtTitle.setText(appModel.getMenus().get(positionItemMenu).getItemName());
                    openCategoryId(appModel.getMenus().get(positionItemMenu).getReferenceItemId());
                    if (menuItemSearch != null) {
                        menuItemSearch.setVisible(true);
                        searchView.setVisibility(View.VISIBLE);
                    }

                    // Records the category index and a fresh start time in the static Cache
                    // fields.
                    Cache.PosMenuEpaperSmart = posMenu;
                    Cache.TimeCurrentStart = Utilities.getTimeCurrent();

                } else if (appMenuModel.getItemType() == 3) {
                    // Chat and contact entries are skipped here; only their drawer icon and
                    // Config.PROJECT_ID were set in SetMenu.
                    if (!appMenuModel.getSocialType().equals(Config.MY_X_TEAM_CHAT) && !appMenuModel.getSocialType().equals(Config.MY_X_TEAM_CONTACT)) {
                        if (appMenuModel.getSocialType().equals(Config.FACEBOOK) || appMenuModel.getSocialType().equals(Config.YOUTUBE)) {
                            if (!TextUtils.isEmpty(appMenuModel.getSocialLink())) {
                                loadURL(appMenuModel.getSocialLink());
                                if (searchView != null) {
                                    if (menuItemSearch != null) {
                                        menuItemSearch.setVisible(false);
                                        searchView.setVisibility(View.GONE);
                                    }
                                    searchView.setVisibility(View.GONE);
                                }
                            }
                        } else if (appMenuModel.getSocialType().equals(Config.MAP)) {
                            // The logo is sent as PNG bytes; PNG is lossless, so the quality value
                            // of 100 has no effect. If mBitmap has not loaded yet, the extra holds
                            // null.
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            byte[] byteArray = null;
                            if (mBitmap != null) {
                                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                byteArray = stream.toByteArray();
                            }
                            Intent intent = new Intent(this, LienHeActivity.class);
                            intent.putExtra(LienHeActivity.IMG_LOGO, byteArray);
                            intent.putExtra(LienHeActivity.TITLE, appMenuModel.getItemName());
                            intent.putExtra(LienHeActivity.APP_MENU, appMenuModel);

                            startActivity(intent);
                        } else if (appMenuModel.getSocialType().equals(Config.ARTICLE)) {
                            Intent intent = new Intent(this, Gioi_thieu.class);
                            intent.putExtra(Gioi_thieu.WEB_VIEW, appMenuModel.getSocialLink());
                            startActivity(intent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one book by id and opens the screen that matches its view type. Type 3 opens
     * List_Youtube. Type 1 stops the service, clears MEDIA_URL and opens Media_Player_HubApp. Type
     * 4 stops the service, opens EpubViewerActivity and broadcasts ACTION_TOOLBAR_MEDIA, which
     * this activity's receiver turns into a hidden footer and an empty MEDIA_URL. Cache.ViewType
     * is set to 3 or 1 before the screen starts.
     */
    private void GetBookInfo(final long referenceItemID) {
        showProgressBar();

        final Call<ReturnResult> call = wsRef.initializeRes().getBookInfo(referenceItemID);
        call.enqueue(new Callback<ReturnResult>() {
            @Override
            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                if (response.body() != null) {

                    ReturnResult result = wsRef.parse(response.body().getGetBookInfoResult(), BookModel.class);

                    // The progress bar is hidden only once book data has arrived, or in onFailure.
                    if (result.getData() != null) {
                        BookModel bookModel = (BookModel) result.getData();
                        hideProgressBar();

                        if (bookModel.getViewTypeId() == 3) {
                            Cache.ViewType = 3;
                            Intent intent = new Intent(MainActivity.this, List_Youtube.class);
                            intent.putExtra("BOOK_MODEL", bookModel);
                            startActivity(intent);
                        } else if (bookModel.getViewTypeId() == 1) {
                            Cache.ViewType = 1;
                            Intent iService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                            stopService(iService);

                            editor = sp.edit();
                            editor.putString(Cache.MEDIA_URL, "");
                            editor.apply();

                            Intent intent = new Intent(MainActivity.this, Media_Player_HubApp.class);
                            intent.putExtra("BOOK_MODEL", bookModel);
                            startActivity(intent);
                        } else if (bookModel.getViewTypeId() == 4) {
                            // An EPUB book sets Cache.ViewType to 1 as well, the same value as a
                            // type-1 book.
                            Cache.ViewType = 1;
                            Intent iService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                            stopService(iService);

                            Intent intent = new Intent(context, EpubViewerActivity.class);
                            intent.putExtra("BOOK_MODEL", bookModel);
                            context.startActivity(intent);

                            Intent intent1 = new Intent();
                            intent1.setAction(ACTION_TOOLBAR_MEDIA);
                            context.sendBroadcast(intent1);
                        }

                        call.cancel();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                t.printStackTrace();
                hideProgressBar();
                MyUtils.showThongBao(context);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer icon with the drawer state after the activity state has been restored.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle is told about configuration changes so its icon and state follow the new
        // configuration.
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the drawer toggle tied to toolbar and drawerLayout. Its slide callback moves relaMain
     * sideways by the drawer's open width, so the content slides along with the drawer. For the
     * FAMIEDU_APP_ID build, the hamburger is replaced by a home icon that still opens the drawer.
     * syncState is also posted, so it runs once the first layout has happened.
     */
    private void setActionBar() {
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Shift the main content along with the drawer
                float moveFactor = (relaDrawer.getWidth() * slideOffset);

                // A duration of 0 with fillAfter makes each frame jump straight to the new offset
                // and hold it. With a 600 px drawer at slideOffset 0.5, the content moves from
                // lastTranslate to 300 px; fully closed, it returns to 0.
                TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
                anim.setDuration(0);
                anim.setFillAfter(true);
                relaMain.startAnimation(anim);

                lastTranslate = moveFactor;
            }
        };

        if (Config.APP_ID.equals(Config.FAMIEDU_APP_ID)) {
            actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
            actionBarDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_home_white);
            actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            });
        }
        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                actionBarDrawerToggle.syncState();
            }
        });
    }

    /**
     * Converts dp to px, rounding to the nearest pixel: 3 dp at density 2.5 gives 7.5 + 0.5 = 8.0,
     * so 8 px. Adding 0.5 before truncating rounds halves up for positive values.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Creates the single receiver that applies every listed broadcast to this screen, then
     * registers it once per action. Branches compare intent.getAction() with the constants, so a
     * new action needs both a branch and a registerAppReceiver call. onReceive runs on the main
     * thread, which lets it touch views directly.
     */
    private void RegisterReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_SET_IMAGE_PLAY)) {
                    btnPlay.setImageResource(R.drawable.btn_play);
                } else if (intent.getAction().equals(ACTION_FINISH_MAIN)) {
                    finish();
                    LAST_INDEX = "0";
                } else if (intent.getAction().equals(ACTION_HEIGHT_ITEM_MENU)) {
                    // Sizes the drawer's menu RecyclerView to fit every row: a row height of 120
                    // px with 6 menus gives 720 px.
                    mRecyclerViewViewItemMenu.getLayoutParams().height = intent.getExtras().getInt(Config.HEIGHT_TIEM_MENU) * appModel.getMenus().size();
                    mRecyclerViewViewItemMenu.requestLayout();
                } else if (intent.getAction().equals(ACTION_ITEM_MENU)) {
                    // Selects a category by the position in the extra. The grid is rebuilt from db
                    // when db.isExistsBook_CategoryID reports that category, and fetched through
                    // openCategoryId otherwise; the drawer then closes.
                    widthScreen = sp.getInt(Cache.WIDTH_HINH, 0);
                    mRecyclerViewViewItemMenu.getAdapter().notifyDataSetChanged();
                    positionItemMenu = intent.getExtras().getInt(Config.ITEM_POSITION);

                    editor = sp.edit();
                    editor.putInt(Config.POSITION_CLICK_ITEM_MENU, positionItemMenu);
                    editor.apply();

                    txtTitle.setText(appModel.getMenus().get(positionItemMenu).getItemName());
                    isSwipeRefreshLayout = false;

                    String categoryId = String.valueOf(appModel.getMenus().get(positionItemMenu).getReferenceItemId());
                    if (db.isExistsBook_CategoryID(categoryId)) {
                        arrBook = db.getListBookDB_CategoryID(categoryId);
                        try {
                            showBook();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        openCategoryId(appModel.getMenus().get(positionItemMenu).getReferenceItemId());
                    }
                    drawerLayout.closeDrawers();
                } else if (intent.getAction().equals(Config.ACTION_FINISH_MEDIA_PLAYER_HKM)) {
                    if (mAdapter != null) {
                        mAdapter.showFullBanner();
                    }

                    pwFooter.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                        relaPlayerFooter.setVisibility(View.VISIBLE);
                    } else {
                        relaPlayerFooter.setVisibility(View.GONE);
                    }

                    if (btnPlay != null) {
                        if (sp.getBoolean(Cache.CLICK_PLAY, false)) {
                            btnPlay.setImageResource(R.drawable.btn_play);
                        } else {
                            btnPlay.setImageResource(R.drawable.btn_pause);
                        }
                    }

                    posBaiHat = sp.getInt(Cache.VITRI_BAI, 0);
                    editor = sp.edit();
                    editor.putInt(Cache.VITRI_BAI, posBaiHat);
                    editor.apply();

                    titlePhat = Cache.bookName;
                    txtTitlePhatMP3.setText(titlePhat);

                    fileHinh = sp.getString(Cache.HINH_PLAYING_BOTTOM_BAR, "");
                    Glide.with(MainActivity.this).load(fileHinh).override(100, 100).into(imageHinhPhatMP3);

                    // With no MEDIA_URL, all three transport buttons are hidden. Otherwise only
                    // play is shown, and its background follows isCheckMediaPlay.
                    if (TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                        btnPlay.setVisibility(View.GONE);
                        btnNext.setVisibility(View.GONE);
                        btnPrevious.setVisibility(View.GONE);
                    } else {
                        btnPlay.setVisibility(View.VISIBLE);
                        btnNext.setVisibility(View.GONE);
                        btnPrevious.setVisibility(View.GONE);

                        if (Media_Player_Service_HubApp.isCheckMediaPlay()) {
                            btnPlay.setBackgroundResource(R.drawable.btn_pause);
                        } else {
                            btnPlay.setBackgroundResource(R.drawable.btn_play);
                        }
                    }
                } else if (intent.getAction().equals(ACTION_BUTTON_PLAY)) {
                    mediaUrl = intent.getStringExtra("MediaUrl");
                    currentPosition = intent.getIntExtra("currentPosition", 0);
                } else if (intent.getAction().equals(ACTION_BUFFERING_UPDATE)) {
                    timeCurrent = intent.getIntExtra("BufferingUpdate", 0);
                } else if (intent.getAction().equals(ACTION_REFREST_UI)) {
                    MenuItemCompat.collapseActionView(menuItemSearch);
                } else if (intent.getAction().equals(ACTION_COMPLETION_LISTENER_MAIN)) {
                    Intent iService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                    stopService(iService);
                    if (Cache.ViewType == 1) {

                        posBaiHat = sp.getInt(Cache.VITRI_BAI, 0);
                        editor = sp.edit();
                        editor.putInt(Cache.CURRENT_DURATION, 0);
                        editor.apply();
                        // load lai page
                        arr_pageModel = db.getListPageBookDB(String.valueOf(arrBook.get(posBaiHat).getBookId()));
                        if (arr_pageModel.size() > 0) {
                            // The next page is the stored position plus 1, moved on to the first
                            // page from there that has a local media URL. With 5 pages and stored
                            // position 1, scanning starts at 2: if page 2 has none and page 3 has
                            // one, 3 is chosen, and if none has one, index 2 stays.
                            // checkUrl_Mp3Mp4Youtube then plays that page's audio URL.
                            iArr_pageMOdel = db.getPositionPage(arr_pageModel.get(0).getBooId());
                            iArr_pageMOdel++;
                            if (iArr_pageMOdel < arr_pageModel.size()) {
                                for (int i = iArr_pageMOdel; i < arr_pageModel.size(); i++) {
                                    if (!TextUtils.isEmpty(arr_pageModel.get(i).getLocalMediaUrl())) {
                                        iArr_pageMOdel = i;
                                        break;
                                    }
                                }

                                // The chosen page index is saved under POSITION_SCROLL_VIEW before
                                // playback starts, and the spinner replaces the play button until
                                // the prepared broadcast arrives.
                                editor = sp.edit();
                                editor.putInt(Cache.POSITION_SCROLL_VIEW, iArr_pageMOdel);
                                editor.apply();

                                pwFooter.setVisibility(View.VISIBLE);
                                relaBtnPlay.setVisibility(View.GONE);

                                checkUrl_Mp3Mp4Youtube(arr_pageModel, iArr_pageMOdel);

                                titlePhat = arrBook.get(posBaiHat).getBookTitle();
                                txtTitlePhatMP3.setText(titlePhat);
                                Glide.with(MainActivity.this).load(arrBook.get(posBaiHat).getCoverSmall()).override(imageHinhPhatMP3Size, imageHinhPhatMP3Size).into(imageHinhPhatMP3);
                            }
                        } else {
                            // When db has no pages, the list saved in the CACHE_HINH file is used
                            // instead. There the next page is simply the stored position plus 1,
                            // with no scan for a local URL.
                            arr_pageModel = (ArrayList<PageModel>) Utilities.loadListFromFile(MainActivity.this, Cache.CACHE_HINH);
                            if (arr_pageModel != null && arr_pageModel.size() > 0) {
                                    iArr_pageMOdel = db.getPositionPage(arr_pageModel.get(0).getBooId());
                                    iArr_pageMOdel++;
                                    if (iArr_pageMOdel < arr_pageModel.size()) {

                                        editor = sp.edit();
                                        editor.putInt(Cache.POSITION_SCROLL_VIEW, iArr_pageMOdel);
                                        editor.apply();

                                        checkUrl_Mp3Mp4Youtube(arr_pageModel, iArr_pageMOdel);
                                    } else {
                                        // Past the last cached page, the service is stopped and
                                        // every playback preference is reset so the footer shows
                                        // nothing playing.
                                        Intent intent2 = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                                        stopService(intent2);

                                        btnPlay.setImageResource(R.drawable.btn_play);
                                        editor = sp.edit();
                                        editor.putBoolean(Cache.CLICK_PLAY, true);
                                        editor.putInt(Cache.CURRENT_DURATION, 0);
                                        editor.putString(Cache.APP_DESTROY, "");
                                        editor.apply();

                                        relaPlayerFooter.setVisibility(View.GONE);

                                        // cập nhật
                                        iArr_pageMOdel = iArr_pageMOdel - 1;
                                        // Steps back to the last valid index so the book id can be
                                        // read, then resets that book's stored page and time to 0.
                                        // With 4 pages, index 4 becomes 3 and the book is rewound.
                                        boolean isExistsPosition = db.isExistsBookPlay(arr_pageModel.get(iArr_pageMOdel).getBooId());
                                        if (isExistsPosition) {
                                            ObjectPosition objectPosition = new ObjectPosition();
                                            objectPosition.setIdBook(arr_pageModel.get(iArr_pageMOdel).getBooId());
                                            objectPosition.setPosPage(0);
                                            objectPosition.setTimePlay(0);
                                            db.updatePositionBookPage(objectPosition);
                                        }
                                    }
                            }
                        }
                    } else if (Cache.ViewType == 2) {
                        ArrayList<PageModel> arrayListPage = (ArrayList<PageModel>) Utilities.loadListFromFile(MainActivity.this, Cache.OBJECT_CACHE);
                        // The same advance for audio books. With 5 pages and stored position 2,
                        // the next page is 3. The service is started for it only if it has an
                        // audio URL and the player is not already playing; otherwise playback is
                        // marked paused, MEDIA_URL is cleared and the footer is hidden.
                        Cache.PosClickListPageAudioBook = db.getPositionPage(arrayListPage.get(Cache.PosClickListPageAudioBook).getBooId());
                        Cache.PosClickListPageAudioBook++;
                        if (Cache.PosClickListPageAudioBook <= arrayListPage.size() - 1) {
                            if (!TextUtils.isEmpty(arrayListPage.get(Cache.PosClickListPageAudioBook).getAudioUrl()) && !Media_Player_Service_HubApp.getMp().isPlaying()) {
                                Intent intentService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                                intentService.putExtra("MEDIA_URL", arrayListPage.get(Cache.PosClickListPageAudioBook).getAudioUrl());
                                intentService.putExtra("bookId", arrayListPage.get(Cache.PosClickListPageAudioBook).getBooId());
                                MyUtils.startService(context, intentService);

                                Cache.titlePageAudioBook = arrayListPage.get(Cache.PosClickListPageAudioBook).getPageName();
                                titlePhat = Cache.titlePageAudioBook;
                                txtTitlePhatMP3.setText(titlePhat);

                                // The stored page for this book is moved to the page now playing,
                                // with its play time reset to 0.
                                boolean isExistsPosition = db.isExistsBookPlay(arrayListPage.get(Cache.PosClickListPageAudioBook).getBooId());
                                if (isExistsPosition) {
                                    ObjectPosition objectPosition = new ObjectPosition();
                                    objectPosition.setIdBook(arrayListPage.get(Cache.PosClickListPageAudioBook).getBooId());
                                    objectPosition.setPosPage(Cache.PosClickListPageAudioBook);
                                    objectPosition.setTimePlay(0);
                                    db.updatePositionBookPage(objectPosition);
                                }
                            } else {
                                btnPlay.setImageResource(R.drawable.btn_play);
                                editor = sp.edit();
                                editor.putBoolean(Cache.CLICK_PLAY, true);
                                editor.putString(Cache.MEDIA_URL, "");
                                editor.apply();

                                relaPlayerFooter.setVisibility(View.GONE);
                            }
                        } else {
                            // Past the end, for example stored position 4 of 5 pages giving 5, it
                            // steps back to 4 and rewinds the stored position to page 0.
                            Cache.PosClickListPageAudioBook = Cache.PosClickListPageAudioBook - 1;
                            boolean isExistsPosition = db.isExistsBookPlay(arrayListPage.get(Cache.PosClickListPageAudioBook).getBooId());
                            if (isExistsPosition) {
                                ObjectPosition objectPosition = new ObjectPosition();
                                objectPosition.setIdBook(arrayListPage.get(Cache.PosClickListPageAudioBook).getBooId());
                                objectPosition.setPosPage(0);
                                objectPosition.setTimePlay(0);
                                db.updatePositionBookPage(objectPosition);
                            }

                            btnPlay.setImageResource(R.drawable.btn_play);
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, true);
                            editor.apply();

                            relaPlayerFooter.setVisibility(View.GONE);
                        }
                    }
                } else if (intent.getAction().equals(ACTION_PREPARED_MAIN)) {

                    // The service is ready: the spinner goes away, the play button returns with
                    // the pause icon, and CLICK_PLAY is set to false to match.
                    pwFooter.setVisibility(View.GONE);
                    relaBtnPlay.setVisibility(View.VISIBLE);
                    btnPlay.setImageResource(R.drawable.btn_pause);

                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, false);
                    editor.apply();
                } else if (intent.getAction().equals(ACTION_FINISH_SETTING)) {
                    // After settings, recreate runs the whole onCreate sequence again on a new
                    // instance.
                    drawerLayout.closeDrawers();

                    recreate();
                } else if (intent.getAction().equals(ACTION_TOOLBAR_MEDIA)) {
                    // Sent when an EPUB opens from GetBookInfo: the footer hides and MEDIA_URL is
                    // cleared, so CheckMusic and the other footer checks treat nothing as playing.
                    relaPlayerFooter.setVisibility(View.GONE);

                    editor = sp.edit();
                    editor.putString(Cache.MEDIA_URL, "");
                    editor.apply();
                } else if (intent.getAction().equals(ACTION_FINISH_AUDIO_BOOK)) {
                    // Resyncs the footer after the audio-book screen closes, taking the title and
                    // cover from the static Cache audio-book fields.
                    relaItemDangPhat.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                        relaPlayerFooter.setVisibility(View.VISIBLE);
                    } else {
                        relaPlayerFooter.setVisibility(View.GONE);
                    }
                    btnPlay.setVisibility(View.VISIBLE);
                    if (sp.getBoolean(Cache.CLICK_PLAY, false)) {
                        btnPlay.setImageResource(R.drawable.btn_play);
                    } else {
                        btnPlay.setImageResource(R.drawable.btn_pause);
                    }

                    titlePhat = Cache.titlePageAudioBook;
                    txtTitlePhatMP3.setText(titlePhat);
                    String cover = Cache.imageCoverAudioBook;
                    Glide.with(MainActivity.this).load(cover).override(100, 100).into(imageHinhPhatMP3);
                } else if (intent.getAction().equals(ACTION_ERROR_PREPARE_MAIN)) {
                    // Preparation failed: the play icon is shown and CLICK_PLAY is set to true, so
                    // the next tap takes the resume path.
                    btnPlay.setImageResource(R.drawable.btn_play);

                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.apply();
                } else if (intent.getAction().equals(ACTION_NOTIFY_RECEIVER)) {
                    // Mirrors the real player state, read from the service's static accessors,
                    // into CLICK_PLAY and the icon; nothing changes while no player exists.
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

        registerAppReceiver(ACTION_BUTTON_PLAY);
        registerAppReceiver(ACTION_BUFFERING_UPDATE);
        registerAppReceiver(ACTION_FINISH_DOWNLOAD);
        registerAppReceiver(Config.ACTION_FINISH_MEDIA_PLAYER_HKM);
        registerAppReceiver(ACTION_REFREST_UI);
        registerAppReceiver(ACTION_COMPLETION_LISTENER_MAIN);
        registerAppReceiver(ACTION_PREPARED_MAIN);
        registerAppReceiver(ACTION_ITEM_MENU);
        registerAppReceiver(ACTION_HEIGHT_ITEM_MENU);
        registerAppReceiver(ACTION_SET_IMAGE_PLAY);
        registerAppReceiver(ACTION_REFRESH_AVATAR_VISIBLE);
        registerAppReceiver(ACTION_FINISH_MAIN);
        registerAppReceiver(ACTION_FINISH_SETTING);
        registerAppReceiver(ACTION_TOOLBAR_MEDIA);
        registerAppReceiver(ACTION_FINISH_AUDIO_BOOK);
        registerAppReceiver(ACTION_ERROR_PREPARE_MAIN);
        registerAppReceiver(ACTION_NOTIFY_RECEIVER);
    }

    /**
     * Adds one action to the shared receiver, flagged as not exported so only this app can deliver
     * to it. Because the same receiver object is used every time, the single unregisterReceiver in
     * onDestroy removes all of these registrations.
     */
    private void registerAppReceiver(String action) {
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void layoutCaiDat_While() {
        relaItem5.setBackgroundResource(R.color.white);
        image5.setImageResource(R.drawable.ic_setting_black);
        txtCaiDat.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Dark variant of the setting row (menu background, light setting icon, white text), applied
     * after the share and rate taps.
     */
    private void layoutCaiDat_Black() {
        relaItem5.setBackgroundResource(R.color.background_menu);
        image5.setImageResource(R.drawable.ic_setting);
        txtCaiDat.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Walks every running service with no count limit and returns true at the first one whose
     * class name equals the fixed string exactly.
     */
    public boolean checkService() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("calrivo.hungkimminhcorp.MediaPlayer.Media_Player_Service_HubApp".equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Refreshes the screen on every return. Grid visibility follows whether an adapter exists, the
     * footer hides when the service has no player, and the user row follows the CUSTOMER file.
     * With no customer saved, an error code of 100 from utilities finishes the screen, but only
     * after it has paused at least once. Non-portal builds hide the grid and request the app info
     * again on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();


        if (mAdapter != null) {
            mRecyclerViewGridView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerViewGridView.setVisibility(View.GONE);
        }

        Cache.TimeCurrentStart = Utilities.getTimeCurrent();

        if (!Media_Player_Service_HubApp.isMediaPlayerCreate()) {
            relaPlayerFooter.setVisibility(View.GONE);
        }

        final CustomerModel customerModel = (CustomerModel) Utilities.loadListFromFile(MainActivity.this, Cache.CUSTOMER);
        if (customerModel == null) {
            linearUser.setVisibility(View.GONE);
            if (utilities.getErrorCode() == 100) {
                if (onPause)
                    finish();
            }
        } else {

            mRecyclerViewGridView.setVisibility(View.VISIBLE);
            linearUser.setVisibility(View.VISIBLE);

            Glide.with(context).load(R.drawable.ic_user_login).override(40, 40).fitCenter().transform(new GlideCircleTransform(context))
                    .into(imgUser);
            txtUser.setText(customerModel.getCustomerName());
        }

        if (!Config.IS_APP_PORTAL) {
            mRecyclerViewGridView.setVisibility(View.GONE);
            requestGetAppInfor(appModel.AppCode);
        }

        if (call != null)
            call.cancel();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (call != null)
            call.cancel();
        // Clears Cache.TimeCurrentStart while the screen is away; onResume and category opens
        // stamp it again.
        Cache.TimeCurrentStart = "";

        onPause = true;
    }

    /**
     * Asks the server for the app record by app code and device id. Error 0 with data replaces
     * appModel, publishes its code in Config.APP_CODE and redraws the grid. Codes 100, 102 and 103
     * send the user to LoginActivity when no customer is saved, or to WebViewByCode with the app
     * id otherwise, and then finish. Code 101 shows the server's message. If appModel is still
     * null afterwards, or the call fails, a toast shows and the activity finishes.
     */
    private void requestGetAppInfor(final String appCode) {
        showProgressBar();
        if (MyUtils.checkInternetConnection(context)) {
            final Call<ReturnResult> call = wsRef.initializeRes().getAppInfo(appCode, Utilities.getUserDeviceID(MainActivity.this));
            call.enqueue(new Callback<ReturnResult>() {
                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                    if (response.body() != null) {
                        resultGetAppInfor = wsRef.parse(response.body().getGetAppInfoResult(), AppModel.class);
                        hideProgressBar();

                        if (resultGetAppInfor.getErrorCode() == 0 && resultGetAppInfor.getData() != null) {
                            appModel = (AppModel) resultGetAppInfor.getData();
                            Config.APP_CODE = appModel.getAppCode();
                            if (appModel != null) {
                                mRecyclerViewGridView.setVisibility(View.VISIBLE);

                                try {
                                    showBook();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                call.cancel();
                            }
                        } else if ((resultGetAppInfor.getErrorCode() == 100 || resultGetAppInfor.getErrorCode() == 102
                                || resultGetAppInfor.getErrorCode() == 103)) {
                            CustomerModel customerModel = (CustomerModel) Utilities.loadListFromFile(MainActivity.this, Cache.CUSTOMER);

                            AppModel data = (AppModel) resultGetAppInfor.getData();

                            if (customerModel == null) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(MainActivity.this, WebViewByCode.class);
                                intent.putExtra("appID", data.getAppId());
                                startActivity(intent);
                            }
                            finish();
                        } else if (resultGetAppInfor.getErrorCode() == 101) {
                            showDialogError(resultGetAppInfor.getErrorMessage(), MainActivity.this);
                        }
                        if (appModel == null) {
                            MyUtils.showToast(context, R.string.not_found_app_model);
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    call.cancel();
                    MyUtils.showToast(context, R.string.not_found_app_model);
                    finish();
                }
            });
        } else {
            MyUtils.showThongBao(context);
        }
    }

    /**
     * A dialog with one button, which only closes it.
     */
    private void showDialogError(String ErrorMessage, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(ErrorMessage);
        builder.setPositiveButton(context.getText(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Starts the service for the page at iArr_pageMOdel, which both callers set just before the
     * call. For a video-text page or a page without an audio URL, it ends playback state instead:
     * hidden footer, empty MEDIA_URL, CLICK_PLAY true and empty APP_DESTROY. The service is always
     * told IS_YOUTUBE_LINK false here.
     */
    public void checkUrl_Mp3Mp4Youtube(ArrayList<PageModel> arrListPageModel, int position) {
        if (arrListPageModel.get(iArr_pageMOdel).getPageType() == PageModel.PAGE_TYPE_VIDEO_TEXT) {
            relaPlayerFooter.setVisibility(View.GONE);
            editor = sp.edit();
            editor.putString(Cache.MEDIA_URL, "");
            editor.putBoolean(Cache.CLICK_PLAY, true);
            editor.putString(Cache.APP_DESTROY, "");
            editor.apply();
        } else {
            if (TextUtils.isEmpty(arrListPageModel.get(iArr_pageMOdel).getAudioUrl())) {
                relaPlayerFooter.setVisibility(View.GONE);
                editor = sp.edit();
                editor.putString(Cache.MEDIA_URL, "");
                editor.putBoolean(Cache.CLICK_PLAY, true);
                editor.putString(Cache.APP_DESTROY, "");
                editor.apply();
            } else {

                Intent iService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                iService.putExtra("IS_YOUTUBE_LINK", false);
                iService.putExtra("MEDIA_URL", arrListPageModel.get(iArr_pageMOdel).getAudioUrl());
                iService.putExtra("bookId", arrListPageModel.get(iArr_pageMOdel).getBooId());
                MyUtils.startService(context, iService);
            }
        }
    }

    /**
     * Running sum of vertical scroll deltas from the scroll listener; 0 means the grid is back at
     * its top offset.
     */
    int mCurrentScroll = 0;

    /**
     * Puts arrBook on screen. When LAST_INDEX is "0", it builds a new layout manager, a new
     * adapter with the banners of menu posMenu, and a load-more listener. Otherwise it refreshes
     * the existing adapter and switches load-more by list size. Afterwards it registers the scroll
     * listener, advances LAST_INDEX from the last book and collapses the toolbar after the next
     * layout.
     */
    private void showBook() throws InterruptedException {

        if (LAST_INDEX.equals("0")) {
            // Three columns when the INCH preference is at least 6.0, otherwise two; with nothing
            // stored, the default 0.0 gives two columns.
            if (sp.getFloat(Cache.INCH, 0.0f) >= 6.0f) {
                mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerViewGridView.setLayoutManager(mLayoutManager);
            } else {
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerViewGridView.setLayoutManager(mLayoutManager);
            }


            // Drops the old adapter's child views before the new adapter is set.
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                mRecyclerViewGridView.removeAllViews();
            }

            swipeRefreshLayout.setVisibility(View.VISIBLE);

            mAdapter = new MainGridViewAdapter(this, mRecyclerViewGridView, arrBook, appModel.getMenus().get(posMenu).getBanners(), mLayoutManager);

            mRecyclerViewGridView.setItemAnimator(new DefaultItemAnimator());

            mRecyclerViewGridView.setAdapter(mAdapter);
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // Fewer than ITEM_COUNT books means the last page has already arrived, so
                    // load-more is switched off. Otherwise the next page is fetched with the
                    // current LAST_INDEX, which showBook has already advanced.
                    if (arrBook.size() < ITEM_COUNT) {
                        mAdapter.setDisLoaded();
                    } else {
                        mAdapter.setLoaded();
                        openCategoryId(appModel.getMenus().get(positionItemMenu).getReferenceItemId());
                    }
                }
            });
            mRecyclerViewGridView.setVisibility(View.VISIBLE);
        } else {
            if (mAdapter != null) {
                if (isSearch)
                    mAdapter.setDataChange(listBookTemp);
                else
                    mAdapter.setnotifyDataSetChanged();

                // Re-applies the same load-more rule after an appended page: 25 books keep it on,
                // 15 turn it off.
                if (arrBook.size() < ITEM_COUNT) {
                    mAdapter.setDisLoaded();
                } else {
                    mAdapter.setLoaded();
                }
            }

        }
        if (mAdapter != null) {
            if (mLayoutManager != null) {
                mRecyclerViewGridView.setOnScrollListener(new RecyclerView.OnScrollListener() { // replaces the one of the last showBook
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        mCurrentScroll += dy;
                        int scrollPosition = mLayoutManager.findFirstVisibleItemPositions(null)[0];
                        // Swipe refresh is enabled only at the very top, where the first visible
                        // position is 0 and the summed scroll is 0. For example, 200 px down then
                        // 200 px up brings the sum back to 0.
                        if (scrollPosition == 0 && mCurrentScroll == 0) {
                            //here top view
                            swipeRefreshLayout.setEnabled(true);
                        } else {
                            //not top view
                            swipeRefreshLayout.setEnabled(false);
                        }
                    }
                });
            }
        } else {

            // Reached only when LAST_INDEX is not "0" and no adapter exists yet; the adapter is
            // built the same way as on the first-page path.
            if (sp.getFloat(Cache.INCH, 0.0f) >= 6.0f) {
                mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerViewGridView.setLayoutManager(mLayoutManager);
            } else {
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                mRecyclerViewGridView.setLayoutManager(mLayoutManager);
            }


            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                mRecyclerViewGridView.removeAllViews();
            }
            mRecyclerViewGridView.setVisibility(View.VISIBLE);

            swipeRefreshLayout.setVisibility(View.VISIBLE);
            mAdapter = new MainGridViewAdapter(this, mRecyclerViewGridView, arrBook, appModel.getMenus().get(posMenu).getBanners(), mLayoutManager);

            mRecyclerViewGridView.setItemAnimator(new DefaultItemAnimator());

            mRecyclerViewGridView.setAdapter(mAdapter);
            mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (arrBook.size() < ITEM_COUNT) {
                        mAdapter.setDisLoaded();
                    } else {
                        mAdapter.setLoaded();
                        openCategoryId(appModel.getMenus().get(positionItemMenu).getReferenceItemId());
                    }
                }
            });


        }


        // The next cursor is the last book's index or, when it has none, arrBook's size as text:
        // 19 such books give "19".
        if (arrBook != null && arrBook.size() > 0) {
            int sizeArrBook = arrBook.size() - 1;
            String bookIndex = arrBook.get(sizeArrBook).getBookIndex(); // books read back from the database have none
            LAST_INDEX = bookIndex != null ? bookIndex : String.valueOf(arrBook.size());
        }

        toolbar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Runs once, before the next draw, because the listener removes itself; by then
                // the toolbar has a laid-out height to animate from.
                toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                toolbar.measure(widthSpec, heightSpec);
                mContentViewHeight = toolbar.getHeight();
                collapseToolbar();
                return true;
            }
        });
    }

    int mContentViewHeight;

    /**
     * Animates the toolbar height from mContentViewHeight to the theme's actionBarSize by writing
     * each animated value into its layout params. At 56 dp and density 3, the end height is 168
     * px.
     */
    private void collapseToolbar() {
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mContentViewHeight, actionBarHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                layoutParams.height = (int) animation.getAnimatedValue();
                toolbar.setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    /**
     * Loads a page of books for a category id. Online, it requests ITEM_COUNT books after
     * LAST_INDEX; each new book is inserted into db tagged with the category, and the page
     * replaces arrBook when LAST_INDEX is "0" or is appended otherwise, then showBook redraws.
     * Offline, it redraws from db when db stores that category, and shows the retry snackbar
     * otherwise. Nothing happens while wsRef is null.
     */
    private void openCategoryId(long referenceItemId) {
        if (wsRef != null) {
            if (Utilities.checkInternetConnection(this)) {
                final Call<ReturnResult> call = wsRef.initializeRes().getBookByBookSet(referenceItemId, ITEM_COUNT, LAST_INDEX);
                call.enqueue(new Callback<ReturnResult>() {
                    @Override
                    public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                        if (response.body() != null) {
                            ReturnResult result = wsRef.parse(response.body().getGetBookByBookSetResult(), BookModel.class);
                            if (result.getData() != null) {
                                listBookTemp = new ArrayList<>();
                                listBookTemp.addAll((ArrayList<BookModel>) result.getData());
                                for (BookModel model : listBookTemp) { // kept for the offline grid
                                    if (!db.IsExistsBook(String.valueOf(model.getBookId()))) {
                                        // The long id is narrowed to int when stored, so only its
                                        // low 32 bits are kept.
                                        model.setCategoryBookID((int) referenceItemId);
                                        db.insertBook(model);
                                    }
                                }

                                if (arrBook != null) {

                                    // On the first page, the old books are cleared so that
                                    // refreshes and category switches replace the grid instead of
                                    // growing it.
                                    if (arrBook.size() > 0 && LAST_INDEX.equals("0"))
                                        arrBook.clear();

                                } else
                                    arrBook = new ArrayList<>();

                                if (listBookTemp.size() > 0) {
                                    for (BookModel model : listBookTemp)
                                        arrBook.add(model);

                                    if (arrBook.size() < ITEM_COUNT) {
                                        if (mAdapter != null)
                                            mAdapter.setDisLoaded();
                                    } else {
                                        if (mAdapter != null)
                                            mAdapter.setDisLoaded();
                                    }

                                    if (arrBook != null && arrBook.size() > 0) {
                                        mRecyclerViewGridView.setVisibility(View.VISIBLE);

                                        try {
                                            showBook();
                                            call.cancel();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        hideProgressBar();
                                        swipeRefreshLayout.setRefreshing(false);
                                        isSwipeRefreshLayout = false;
                                    } else {
                                        mRecyclerViewGridView.setVisibility(View.GONE);
                                        hideProgressBar();

                                        // A grid that is still empty after the merge tells the
                                        // user the category has no publications.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                        builder.setMessage(getText(R.string.no_publications_category));
                                        builder.setPositiveButton(getText(R.string.close), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });

                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                } else {
                                    // An empty page turns load-more off, and the grid is hidden
                                    // only if it still holds no books.
                                    if (mAdapter != null) {
                                        mAdapter.setDisLoaded();
                                    }

                                    if (arrBook != null && arrBook.size() == 0) {
                                        mRecyclerViewGridView.setVisibility(View.GONE);
                                        swipeRefreshLayout.setVisibility(View.GONE);
                                        txtTitle.setVisibility(View.GONE);
                                    }
                                }
                            }
                            hideProgressBar();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // On a network error, both spinners stop and the reconnect snackbar is
                        // offered.
                        hideProgressBar();
                        swipeRefreshLayout.setRefreshing(false);
                        isSwipeRefreshLayout = false;
                        showSnackbar(relaMain);
                    }
                });
            } else {
                // Offline, only categories already inserted into db by an earlier online load can
                // be shown.
                if (db.isExistsBook_CategoryID(String.valueOf(referenceItemId))) {
                    arrBook = db.getListBookDB_CategoryID(String.valueOf(referenceItemId));
                    try {
                        showBook();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    showSnackbar(relaMain);
                }
            }

        }
    }

    /**
     * Finds the views, creates wsRef and db, resets arrBook, arr_pageModel and
     * Cache.mCountClickItem, and installs the toolbar as the action bar with its title cleared, so
     * only txtTitle shows. It must run after sp is assigned. The code-entry and audio-download
     * rows start hidden, and non-portal builds also hide the shortcut row.
     */
    private void init() {
        relaItemDangPhat = findViewById(R.id.relaDangPhat);
        btnNext = findViewById(R.id.btnNext);
        btnPrevious = findViewById(R.id.btnPrevious);

        // các ListView trong navigation
        // chính
        drawerLayout = findViewById(R.id.drawerLayout);

        wsRef = new WebServicesRetrofix(this);
        db = Database.getInstance(this);
        mRecyclerViewGridView = findViewById(R.id.mRecyclerviewGridView);

        arrBook = new ArrayList<>();
        arr_pageModel = new ArrayList<>();

        Cache.mCountClickItem = 0;

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        txtTitle = findViewById(R.id.toolbar_title);
        txtTitle.setVisibility(View.VISIBLE);

        getSupportActionBar().setTitle(null);

        mRecyclerViewGridView.setVisibility(View.VISIBLE);

        relaDrawer = findViewById(R.id.relaDrawer);
        relaItemNhapMa = findViewById(R.id.relaItemNhapMa);
        progressBar = findViewById(R.id.progressLoading);
        relaItemNhapMa.setVisibility(View.GONE);

        linearUser = findViewById(R.id.linearUser);
        imgUser = findViewById(R.id.imgUser);
        txtUser = findViewById(R.id.txtUser);

        imageHinhPhatMP3 = findViewById(R.id.imageDangPhat);
        txtTitlePhatMP3 = findViewById(R.id.txtTitleDangPhat);

        btnPlay = findViewById(R.id.btnPlay);
        pwFooter = findViewById(R.id.progressBarFooter);
        relaPlayerFooter = findViewById(R.id.player_footer_bg);
        relaBtnPlay = findViewById(R.id.relaBtnPlay);

        relaMain = findViewById(R.id.relaMain);
        nestScrollView = findViewById(R.id.nestScrollView);
        mRecyclerViewViewItemMenu = findViewById(R.id.my_recycler_view);
        swipeRefreshLayout = findViewById(R.id.swRefLay);

        linearWebview = findViewById(R.id.linearWebview);
        progressBarWeb = findViewById(R.id.progressBarWeb);
        wvSocial = findViewById(R.id.wvSocial);

        relaHuongDan = findViewById(R.id.relaHuongDanMenu);
        relaHuongItemBook = findViewById(R.id.relaHuongItemBook);
        relaItemCaiDat = findViewById(R.id.relaItemCaiDat);

        relaItemShortcut = findViewById(R.id.relaItemShortcut);

        relaItemDowloadAudio = findViewById(R.id.relaItemDowloadAudio);
        relaItemDowloadAudio.setVisibility(View.GONE);

        if (!Config.IS_APP_PORTAL)
            relaItemShortcut.setVisibility(View.GONE);

        relaItem5 = findViewById(R.id.relaItem5);
        relaItem6 = findViewById(R.id.relaItem6);
        relaItem8 = findViewById(R.id.relaItem8);

        image5 = findViewById(R.id.imag5);
        txtCaiDat = findViewById(R.id.txtCaiDat);

        imgMenuLogo = findViewById(R.id.imgMenuLogo);

        relaItemMucLuc = findViewById(R.id.relaItemMucLuc);
        relaItemCategory = findViewById(R.id.relaItemCategory);

        relaItemTraoDoi = findViewById(R.id.relaItemTraoDoi);
        relaItemChat = findViewById(R.id.relaItemChat);
        relaItemDanhBa = findViewById(R.id.relaItemDanhBa);

        autoScrollViewPager = findViewById(R.id.pager);
        inkPageIndicator = findViewById(R.id.indicator);

        relaItemLienHe = findViewById(R.id.relaItemLienHe);

        // Reads sp, which is why onCreate assigns the preferences before calling init.
        widthScreen = sp.getInt(Cache.WIDTH_HINH, 0);

        TextView txtCategory = findViewById(R.id.txtCategory);
        TextView txtOther = findViewById(R.id.txtOther);

        txtCategory.setText(getText(R.string.category));
        txtOther.setText(getText(R.string.other));

        relaItemChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        relaItemDanhBa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onStart() {
        // isExits is true while the screen is started and false after onStop.
        isExits = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        isExits = false;

        super.onStop();
    }

    /**
     * Shows an indefinite no-connection bar whose action retries the category in positionItemMenu.
     * If the device is still offline, a new bar appears on the same view, so the user can keep
     * retrying.
     */
    private void showSnackbar(final View view) {

        Snackbar snackbar = Snackbar.make(view, getText(R.string.internet_not_connected), Snackbar.LENGTH_INDEFINITE)
                .setAction(getText(R.string.reconnect), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utilities.checkInternetConnection(MainActivity.this)) {
                            openCategoryId(appModel.getMenus().get(positionItemMenu).getReferenceItemId());
                        } else
                            showSnackbar(view);
                    }
                });


        snackbar.setActionTextColor(Color.BLUE);


        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);

        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);

        snackbar.show();

    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Filters the full arrBook rather than the adapter's current list, so each keystroke
        // starts again from all loaded books.
        ArrayList<BookModel> arrSearch = filter(arrBook, s);

        if (mAdapter != null) {
            mAdapter.setFilter(arrSearch);
        }
        return true;
    }

    /**
     * Returns the back arrow tinted white. The drawable is mutated before tinting, so the tint
     * does not carry over to other users of the same resource.
     */
    public static Drawable getColoredArrow(Context context) {
        Drawable arrow = context.getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
        Drawable wrappeddrawable = DrawableCompat.wrap(arrow);
        if (arrow != null && wrappeddrawable != null) {
            arrow.mutate();
            DrawableCompat.setTint(wrappeddrawable, Color.WHITE);
        }
        return wrappeddrawable;
    }

    /**
     * Case-insensitive substring match on titles after both the query and the title pass through
     * Utilities.getUnsignedString. Books without a title never match, and an empty query or an
     * empty list gives an empty result. For example, the query "Sea" matches the title "The sea".
     */
    private ArrayList<BookModel> filter(ArrayList<BookModel> models, String query) {
        ArrayList<BookModel> modelFilter = new ArrayList<>();
        if (models != null && models.size() > 0 && !TextUtils.isEmpty(query)) {
            query = Utilities.getUnsignedString(query.toLowerCase());

            for (BookModel model : models) {
                if (!TextUtils.isEmpty(model.getBookTitle())) {
                    String text = Utilities.getUnsignedString(model.getBookTitle().toLowerCase());
                    if (text.contains(query)) {
                        modelFilter.add(model);
                    }
                }
            }
        }
        return modelFilter;
    }

    /**
     * Looks up the stored app record for appModel's code and, when online, loads its logo into
     * shortcutBitmap asynchronously, centre-cropped.
     */
    private void initBitmapForShortcut() {
        if (appModel != null) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.getLauncherLargeIconSize();
            AppModel app = db.getAppInfo(appModel.getAppCode());
            if (app != null) {
                String imgIcon = app.getLocalImageLogo();
                if (!TextUtils.isEmpty(imgIcon)) {
                    if (MyUtils.checkInternetConnection(context)) {
                        Glide.with(context).asBitmap().load(imgIcon).centerCrop().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                shortcutBitmap = resource;
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Tạo shortcut
     */
    private void createShortcut() {
        // Sends the launcher's install-shortcut broadcast. The shortcut starts SplashScreenHub for
        // this app code as a new task that clears anything above it. Its icon is the loaded bitmap
        // when ready, and the launcher icon resource otherwise.
        if (appModel != null) {
            Intent shortcutIntent = new Intent(getApplicationContext(), SplashScreenHub.class);

            shortcutIntent.putExtra("APP_CODE", appModel.getAppCode());


            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            shortcutIntent.setAction(Intent.ACTION_MAIN);

            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appModel.AppName);
            addIntent.putExtra("duplicate", false);  //may it's already there so don't duplicate

            if (shortcutBitmap != null) {
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutBitmap);
            } else
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher));

            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

            getApplicationContext().sendBroadcast(addIntent);

            MyUtils.showToast(context, R.string.create_shortcut_success);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is routed to exit and consumed; if exit throws, the default back handling runs
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                exit();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return super.onKeyDown(keyCode, event);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // Back works in stages. On another category with books loaded, it returns to the first
        // menu and reloads it. With the drawer open, it only closes the drawer. Otherwise the
        // session is wiped and the screen finishes, after a confirmation in non-portal builds.
        if (positionItemMenu != 0) {
            if (arrBook != null && arrBook.size() > 0) {
                isSwipeRefreshLayout = false;
                positionItemMenu = 0;
                posMenu = 0;
                Cache.TimeCurrentStart = Utilities.getTimeCurrent();
                Cache.PosMenuEpaperSmart = posMenu;
                if (!isSwipeRefreshLayout)
                    showProgressBar();
                LAST_INDEX = "0";
                // When the first menu entry is of type 4, a single book, there is no grid to go
                // back to, so the screen finishes instead.
                if (appModel != null && appModel.getMenus() != null && appModel.getMenus().get(0).getItemType() == 4)
                    finish();
                else if (appModel != null && appModel.getMenus() != null) {
                    showWebview(false);
                    txtTitle.setText(appModel.getMenus().get(positionItemMenu).getItemName());
                    openCategoryId(appModel.getMenus().get(positionItemMenu).getReferenceItemId());
                }

                drawerLayout.closeDrawers();
                return;
            }
        }

        // An open drawer only closes: nothing is wiped or stopped.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
            return;
        }

        // From here on the session ends. The static colour, the cached files, the player service
        // and the playback preferences are all reset before the confirmation dialog appears, so
        // answering no keeps the screen open but not the playback.
        COLOR_TOOLBAR = "";

        Utilities.writeListToFile(this, null, Cache.OBJECT_ADS);
        Utilities.writeListToFile(this, null, Cache.OBJECT_CACHE);
        Utilities.writeListToFile(this, null, "OBJECT_BOOK");
        Utilities.writeListToFile(this, null, Cache.CACHE_HINH);
        Intent iService = new Intent(this, Media_Player_Service_HubApp.class);
        stopService(iService);

        editor = sp.edit();
        editor.putInt(Cache.POSITION_SCROLL_VIEW, 0);
        editor.putString(Cache.APP_DESTROY, "");
        editor.putBoolean(Cache.CLICK_PLAY, false);
        editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
        editor.putString(Cache.MEDIA_URL, "");
        editor.putBoolean(Cache.AUDIO, false);
        editor.apply();

        Cache.TimeCurrentStart = "";
        Cache.mCountClickItem = 0;

        // Only non-portal builds ask first; portal builds finish straight away.
        if (!Config.IS_APP_PORTAL) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getText(R.string.exit_application));
            builder.setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                    LAST_INDEX = "0";
                }
            });
            builder.setNegativeButton(getText(R.string.no_exit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing but close the dialog
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            finish();
            LAST_INDEX = "0";
        }
    }

    // Load thông tin quảng cáo
    private void setUpQuangCao() {
        // The banner configuration comes from the OBJECT_ADS file. Any missing piece (the file,
        // the banner, the network id, the ad list or the unit id) leaves the strip invisible.
        AdsAppModel adsAppModel = (AdsAppModel) Utilities.loadListFromFile(MainActivity.this, Cache.OBJECT_ADS);

        if (adsAppModel != null) {

            AdConfigModel modelBanner = adsAppModel.getBanner();

            if (modelBanner != null && modelBanner.getAdNetworkId() != 0) {
                int adNetWorkId = modelBanner.getAdNetworkId();

                // 0: none, 1: local ads, 2: AdMob, 3: Facebook
                switch (adNetWorkId) {
                    case 0:
                        hideLinearQuangCao();
                        break;
                    case 1:
                        ArrayList<LocalAdModel> arrAds = modelBanner.getLocalAds();
                        if (arrAds != null && arrAds.size() > 0)
                            setupEpapersmart(arrAds);
                        else
                            hideLinearQuangCao();
                        break;
                    case 2:
                        String adUnitIdAdmod = modelBanner.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(adUnitIdAdmod))
                            setupAdmod(adUnitIdAdmod);
                        else
                            hideLinearQuangCao();
                        break;
                    case 3:
                        String adUnitIdFacebook = modelBanner.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(adUnitIdFacebook))
                            setupFacebookAd(adUnitIdFacebook);
                        else
                            hideLinearQuangCao();
                        break;
                }
            } else {
                hideLinearQuangCao();
            }
        } else {
            hideLinearQuangCao();
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the strip keeps its space in the layout.
     */
    private void hideLinearQuangCao() {
        relaAdsMob = findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.INVISIBLE);

    }

    /**
     * Creates a standard AdMob banner for the unit id inside relaAdmod and starts loading it; the
     * listener registered afterwards makes the strip visible again when an ad loads.
     */
    private void setupAdmod(String adUnitId) {
        relaAdsMob = findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);

        admobAdView = new AdView(this);
        admobAdView.setAdUnitId(adUnitId);
        admobAdView.setAdSize(AdSize.BANNER);
        relaAdsMob.addView(admobAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        admobAdView.loadAd(adRequest);
        admobAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                relaAdsMob.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
    }

    /**
     * Adds a Facebook banner 50 dp tall to relaAdmod and loads it; the view is kept in
     * facebookAdView so onDestroy can destroy it.
     */
    private void setupFacebookAd(String adUnitId) {
        relaAdsMob = findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);

        facebookAdView = new com.facebook.ads.AdView(this, adUnitId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        relaAdsMob.addView(facebookAdView);

        // Set the listener for the ad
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

        // Request an ad
        facebookAdView.loadAd();
    }

    /**
     * Tears down the ad views and the local-ad timer before calling super. It then unregisters the
     * receiver, leaves playback marked paused in CLICK_PLAY and finally sends
     * ACTION_STOP_FOREGROUND to the service.
     */
    @Override
    public void onDestroy() {
        if (facebookAdView != null)
            facebookAdView.destroy();

        if (mAdapter != null)
            mAdapter.destroyAds();

        // Cancelling the timer stops further ticks from posting to handler after the views are
        // gone.
        if (timer != null)
            timer.cancel();

        super.onDestroy();

        if (receiver != null)
            unregisterReceiver(receiver);

        btnPlay.setImageResource(R.drawable.btn_play);

        editor = sp.edit();
        editor.putBoolean(Cache.CLICK_PLAY, true);
        editor.apply();

        Intent intent = new Intent();
        intent.setAction(Media_Player_Service_HubApp.ACTION_STOP_FOREGROUND);
        sendBroadcast(intent);

        Runtime.getRuntime().gc();
    }

    /**
     * Timer tasks run on the Timer's own thread, so each tick only posts an empty message and
     * handler does the view work on the main thread.
     */
    class ScheduledTaskWithHandeler extends TimerTask {
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Index of the local ad last shown; -1 before the first tick, so the first tick shows ad 0.
     */
    int itemNumber = -1;
    ArrayList<LocalAdModel> Ads = new ArrayList<>();
    Timer timer;
    SmartImageView imageAdsMob;

    /**
     * Created along with the activity on the main thread, so handleMessage runs there. Each tick
     * advances to the next local ad and wraps around: with 3 ads, the indices go 0, 1, 2, 0. Only
     * ads of type 1 are drawn, with a click that opens their link, and other types leave the
     * previous image. Offline, the strip turns invisible and the index does not advance.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (Utilities.checkInternetConnection(MainActivity.this)) {
                relaAdsMob.setVisibility(View.VISIBLE);
                if (itemNumber + 1 < Ads.size()) {
                    itemNumber += 1;
                } else {
                    itemNumber = 0;
                }

                final LocalAdModel model = Ads.get(itemNumber);

                if (model != null) {
                    if (model.getAdTypeId() == 1) {

                        imageAdsMob.setImageUrl(model.getImageUrl());

                        imageAdsMob.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getLinkUrl()));
                                startActivity(intent);
                            }
                        });

                    }
                }
            } else
                relaAdsMob.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Shows the app's own ads: a SmartImageView the full width and one fourteenth of the stored
     * HEIGHT_HINH tall (1920 gives 137 px, and nothing stored gives 0). A Timer then ticks after
     * 100 ms and every 5000 ms after that.
     */
    private void setupEpapersmart(final ArrayList<LocalAdModel> Ads) {
        itemNumber = -1;
        this.Ads = Ads;

        relaAdsMob = findViewById(R.id.relaAdmod);
        imageAdsMob = null;

        relaAdsMob.setVisibility(View.VISIBLE);
        relaAdsMob.setBackgroundColor(getResources().getColor(R.color.black));

        imageAdsMob = new SmartImageView(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (sp.getInt(Cache.HEIGHT_HINH, 0) / 14));
        imageAdsMob.setLayoutParams(params);

        relaAdsMob.addView(imageAdsMob);

        timer = new Timer();
        timer.schedule(new ScheduledTaskWithHandeler(), 100, 5000);
    }

    private void showProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Static, so any screen can use it. It parses COLOR_TOOLBAR and falls back to the
     * color_toolbar resource when the value is empty, as after exit, or cannot be parsed:
     * "#16406A" parses, while "abc" throws and the exception is caught.
     */
    public static int getColorToolbar(Context context) {
        int colorToolbar = context.getResources().getColor(R.color.color_toolbar);
        try {
            if (!TextUtils.isEmpty(COLOR_TOOLBAR))
                colorToolbar = Color.parseColor(COLOR_TOOLBAR);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return colorToolbar;
    }


    /**
     * Prepares the in-page WebView with a UTF-8 default encoding, JavaScript on, pinch zoom
     * without on-screen buttons, and a chrome client that feeds the progress bar; the view starts
     * hidden.
     */
    private void initWebview() {
        wvSocial.getSettings().setDefaultTextEncodingName("utf-8");
        wvSocial.getSettings().setJavaScriptEnabled(true);
        wvSocial.getSettings().setBuiltInZoomControls(true);
        wvSocial.getSettings().setDisplayZoomControls(false);


        wvSocial.setWebChromeClient(new MyWebChromeClient());
        showWebview(false);
    }

    /**
     * The web panel and the grid's swipe container swap visibility. The grid side is set
     * INVISIBLE, not GONE, so its layout space is kept.
     */
    private void showWebview(boolean show) {
        if (show) {
            swipeRefreshLayout.setVisibility(View.INVISIBLE);
            linearWebview.setVisibility(View.VISIBLE);
        } else {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            linearWebview.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards page-load progress, from 0 to 100, to progressBarWeb.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            progressBarWeb.setProgress(progress);
            super.onProgressChanged(view, progress);
        }
    }

    private void loadURL(String socialLink) {
        if (!TextUtils.isEmpty(socialLink)) {
            if (!socialLink.contains("http"))
                socialLink = "https://" + socialLink;

            final String urlSocial = socialLink;
            showWebview(true);
            wvSocial.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    progressBarWeb.setVisibility(View.GONE);
                    showWebview(true);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    showWebview(true);
                    progressBarWeb.setProgress(0);
                    progressBarWeb.setVisibility(View.VISIBLE);
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }
            });
            wvSocial.loadUrl(socialLink);
        }

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return true;
    }

    // nhung xu ly click item
    public View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by the tapped row's id. Share and rate also switch the setting row to its
            // dark style after closing the drawer.
            switch (v.getId()) {
                case R.id.relaItemCaiDat:
                    Intent i2 = new Intent(MainActivity.this, Setting.class);
                    startActivity(i2);
                    drawerLayout.closeDrawers();
                    break;
                case R.id.relaItem6: {
                    Utilities.share(MainActivity.this);

                    drawerLayout.closeDrawers();
                    layoutCaiDat_Black();
                }
                break;
                case R.id.relaItem8: {
                    Utilities.openRate(MainActivity.this);

                    drawerLayout.closeDrawers();
                    layoutCaiDat_Black();
                    break;
                }
                case R.id.relaItemDowloadAudio: {
                    Intent intent = new Intent(MainActivity.this, AudioDownloadActivity.class);
                    startActivity(intent);

                    drawerLayout.closeDrawers();
                    break;
                }
                case R.id.relaItemLienHe: {
                    Intent intent = new Intent(MainActivity.this, LienHeActivity.class);
                    startActivity(intent);

                    drawerLayout.closeDrawers();
                    break;
                }
                // Code-entry row: clears the ad file, stops the player, resets the playback
                // preferences and broadcasts ACTION_FINISH_MAIN, which this activity's own
                // receiver turns into finish().
                case R.id.relaItemNhapMa: {
                    Utilities.writeListToFile(MainActivity.this, null, Cache.OBJECT_ADS);
                    Intent iService = new Intent(MainActivity.this, Media_Player_Service_HubApp.class);
                    stopService(iService);
                    editor = sp.edit();
                    editor.putInt(Cache.POSITION_SCROLL_VIEW, 0);
                    editor.putString(Cache.APP_DESTROY, "");
                    editor.putBoolean(Cache.CLICK_PLAY, false);
                    editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
                    editor.putString(Cache.MEDIA_URL, "");
                    editor.putBoolean(Cache.AUDIO, false);
                    editor.apply();

                    Intent intent = new Intent();
                    intent.setAction(ACTION_FINISH_MAIN);
                    sendBroadcast(intent);
                    break;
                }
                case R.id.relaItemShortcut: {
                    // Shortcut row: exit runs its back-press stages, and then finish closes the
                    // screen whichever stage exit ran.
                    exit();
                    finish();
                    break;
                }
            }
        }
    };

    boolean isSearch = false;
}
