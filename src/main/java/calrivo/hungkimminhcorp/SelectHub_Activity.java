/*
 * Home screen where a user enters, scans or picks a hub code and then moves on to that app's
 * splash screen. onCreate binds the views, stores the screen metrics, and registers one receiver
 * for five actions. It then builds two sections inside lineAppPublish: a row of previously opened
 * apps read from the local database at index 0, and a grid of featured apps from the server after
 * it. A submitted code goes through actionRequestServer, which, depending on the server's error
 * code, opens SplashScreenHub, the about dialog, the login screen or WebViewByCode. onResume
 * reloads the cached customer, and background tasks check for a newer store version and register
 * the push token.
 */
package calrivo.hungkimminhcorp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.g00fy2.versioncompare.Version;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.unbescape.json.JsonEscape;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.adapter.ItemAppPublishAdapter;
import calrivo.hungkimminhcorp.adapter.ItemAppPublishAdapter_Linear;
import calrivo.hungkimminhcorp.buy_code.WebViewByCode;
import calrivo.hungkimminhcorp.chat_function.amazon.NotifyClass;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.check_update.MarketVersionChecker;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.database.TinyDB;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.login.HubViewedActivity;
import calrivo.hungkimminhcorp.login.LoginActivity;
import calrivo.hungkimminhcorp.login.ProfileUser;
import calrivo.hungkimminhcorp.media_player.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.model.CustomerModel;
import calrivo.hungkimminhcorp.progressbar.ProgressWheel;
import calrivo.hungkimminhcorp.qrcode.ScanQRActivity;
import calrivo.hungkimminhcorp.search.SearchActivity;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;
import calrivo.hungkimminhcorp.widget.CircleTransform;
import calrivo.hungkimminhcorp.widget.SpacesItemDecoration;

/**
 * Fields hold UI state shared by the listeners and callbacks created in onCreate. These run on the
 * main thread, except CheckVersionTask.doInBackground and the file write started in addAppPublish.
 */
public class SelectHub_Activity extends AppCompatActivity {
    ImageView img1, img2, img3;
    RelativeLayout relaLayout_Random,viewQrCode;
    RelativeLayout relaNhapCode, relaLayout;
    ViewGroup container;
    ImageView imgQrCode, imgUser, imgHelp, imgInfo, imgLightLed, imgDeleteQRCode,imgDoneCode;

    NestedScrollView relaRandom;
    EditText edCode;
    LinearLayout lineAppPublish;
    View viewSpace;
    /**
     * These two action names are not final because registerReceiver appends packageName to them
     * and stores the result in these static fields, so any sender must build its intent from these
     * fields after that call.
     */
    public static String ACTION_FINISH_ACTIVITY = "ACTION_FINISH_ACTIVITY";
    public static String ACTION_REFRESH_ACTIVITY = "ACTION_REFRESH_ACTIVITY";
    public static final String ACTION_RECREATE_ACTIVITY = "ACTION_RECREATE_ACTIVITY";
    public static final String ACTION_CLICK_APP_MODEL = "ACTION_CLICK_APP_MODEL";
    public static final String ACTION_INPUT_CODE = "ACTION_INPUT_CODE";
    /**
     * Timing values for the slide of relaLayout back to translationY 0 after the QR overlay is
     * closed: a 300 ms start delay and a 1000 ms run.
     */
    public static final int ANIM_ITEM_DURATION = 1000;
    public static final int ITEM_DELAY = 300;
    public static final int STARTUP_DELAY = 300;

    private AlertDialog dialog;
    private Map<String, String> headers;

    /**
     * Kept so checkVersionUpdate can see whether a check is still running and avoid starting a
     * second one.
     */
    private CheckVersionTask task;
    private static final int MY_REQUEST_CODE_CAMERA = 10;
    /**
     * Only the icon of imgLightLed changes with this flag in the code shown here.
     */
    boolean isLighOn = false;
    /**
     * Shared by imgUser and imgHelp and told apart by view id; ids other than these two are
     * ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.imgHelp:
                    openRoom(SelectHub_Activity.this, "hotroapp");
                    break;
                case R.id.imgUser:
                    // A null customerModel means no customer is cached, so the user is sent to log
                    // in instead of seeing the account menu.
                    if (customerModel == null) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        showPopupMenu();
                    }

                    break;
            }
        }
    };
    private BroadcastReceiver receiver;
    ItemAppPublishAdapter mAdapter;
    /**
     * Filled in onCreate from the application context.
     */
    private String packageName = "";
    /**
     * Scroll state of the viewed-apps row: nextApp is the position the arrow buttons scroll to,
     * and first and last are the visible range recorded by the scroll listener in CallAppDatebase.
     */
    int nextApp = 3;
    int first = 0, last = 3;
    /**
     * Reloaded from tinyDB on every checkNotification call, so a stored "don't show again" takes
     * effect on the next resume.
     */
    private boolean isShow = true;
    CustomerModel customerModel;
    private NotifyClass notify;

    WebView wvReAssignSession;
    WebServicesRetrofix wsRef;
    /**
     * The activity itself, held under a Context-like name so the anonymous callbacks can pass it
     * to dialogs and intents.
     */
    private AppCompatActivity context = this;
    /**
     * Last featured list received; actionRequestServer and the about dialog redraw the grid from
     * it without another request.
     */
    public ArrayList<AppModel> arrayListAppPublishModel = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;
    private TinyDB tinyDB;
    SharedPreferences sp;
    Database db;
    Utilities utilities;
    SharedPreferences.Editor editor;

    /**
     * An empty id returns at once. If the app with the package named below is installed, an
     * ACTION_VIEW intent for the id's address is sent to that package. Otherwise a toast asks the
     * user to install it and its store page is opened.
     */
    public static void openRoom(Context context, String id) {
        if (TextUtils.isEmpty(id))
            return;
        if (Utilities.isAppInstalled(context, "com.facebook.orca")) {
            if (TextUtils.isEmpty(id))
                return;
            String url = "http://m.me/"+id;
            Uri Uri = android.net.Uri.parse(url);
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri);
            sendIntent.setPackage("com.facebook.orca");
            context.startActivity(sendIntent);
        } else {
            MyUtils.showToast(context, R.string.request_install_facebook_messenger);
            Utilities.openApplicationInStore(context, "com.facebook.orca");

        }
    }

    /**
     * Order matters here: sp must exist before saveScreenSize writes to it, and saveScreenSize
     * must run before HEIGHT_HINH is read for viewQrCode and INCH is read by addAppPublish.
     * headers is set before updateToken uses it at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_random_code);

        // The fullscreen flag hides the status bar for this window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        tinyDB = new TinyDB(SelectHub_Activity.this);
        edCode = findViewById(R.id.edCode);
        container = findViewById(R.id.container);
        relaRandom = findViewById(R.id.relaRandom);
        relaLayout_Random = findViewById(R.id.relaLayout_Random);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        imgQrCode = findViewById(R.id.imgQrCode);
        // The QR scan button is shown and wired only when the build's APP_ID is BEP_VIET.
        if (Config.APP_ID.equals(Config.BEP_VIET)) {
            imgQrCode.setVisibility(View.VISIBLE);
            imgQrCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scanQR();
                }
            });
        } else {
            imgQrCode.setVisibility(View.GONE);
        }
        lineAppPublish = findViewById(R.id.lineAppPublish);
        imgDeleteQRCode = findViewById(R.id.imgDeleteQRCode);
        imgLightLed = findViewById(R.id.imgLightLed);
        viewQrCode = findViewById(R.id.viewQrCode);
        swipeRefreshLayout = findViewById(R.id.swRefLayHubs);
        relaLayout = findViewById(R.id.relaLayout);
        imgDoneCode = findViewById(R.id.imageDoneCode);

        relaNhapCode = findViewById(R.id.relaNhapCode);
        imgUser = findViewById(R.id.imgUser);
        imgHelp = findViewById(R.id.imgHelp);
        imgInfo = findViewById(R.id.imgInfo);
        viewSpace = findViewById(R.id.viewSpace);
        if (!Config.IS_SHOW_FULL_LOGO) {
            viewSpace.setVisibility(View.VISIBLE);
        } else {
            viewSpace.setVisibility(View.GONE);
        }

        // Needs only the network check and an AsyncTask, so it can run before wsRef and the
        // database are set up.
        checkVersionUpdate();

        wvReAssignSession = findViewById(R.id.wvReAssignSession);
        wsRef = new WebServicesRetrofix(context);
        headers = MyUtils.getHeader(context);
        db = Database.getInstance(context);
        utilities = new Utilities(this);
        // "MyFileRef" is the preferences file that saveScreenSize writes and that later code reads
        // for view sizes and the grid's column count.
        sp = getSharedPreferences("MyFileRef", 0);
        // Đo kích thước màn hình
        saveScreenSize();
        registerReceiver();
        packageName = getApplicationContext().getPackageName();
        int widthScreen = MyUtils.getScreenWidth(context);
        int heightScreen = MyUtils.getScreenHeight(context);
        //Image background
        if (Config.APP_ID.equals(Config.HUB_APP_ID)) {
            img1.setImageDrawable(null);
        } else {
            Glide.with(context)
                    .load(R.drawable.bg_2)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(widthScreen + 4, heightScreen + 4)
                    .into(img1);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img1.getLayoutParams();
            params.width = widthScreen;
            params.height = heightScreen;
            img1.setLayoutParams(params);
        }

        // Read from the cache file written at login; null means nobody is logged in, which drives
        // the imgUser click and the error-code branch in actionRequestServer.
        customerModel = (CustomerModel) Utilities.loadListFromFile(context, Cache.CUSTOMER);

        if (Config.isNhapCode) {
            relaNhapCode.setVisibility(View.VISIBLE);
        } else {
            relaNhapCode.setVisibility(View.GONE);
        }
        //Upper case
        edCode.setFilters(new InputFilter[]{new InputFilter.AllCaps()});

        // Search icon that beforeTextChanged and afterTextChanged put on the left of the field.
        final Drawable dl = getResources().getDrawable(R.drawable.ic_search_grey_500_24dp);
        // On ACTION_UP, a touch whose raw x lies within the right drawable's width of edCode's
        // right edge clears the text. With a right edge of 1000 and a 48 px icon, any x of 952 or
        // more clears it. A touch within the left drawable's width is consumed by returning true,
        // so no click follows.
        edCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;
                final int DRAWABLE_LEFT = 0;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Drawable right = edCode.getCompoundDrawables()[DRAWABLE_RIGHT];
                    if (right != null) {
                        if (event.getRawX() >= (edCode.getRight() - right.getBounds()
                                .width())) {
                            edCode.setText("");
                        }
                    }
                    Drawable left = edCode.getCompoundDrawables()[DRAWABLE_LEFT];
                    if (left != null) {
                        if (event.getRawX() <= (edCode.getLeft() + left.getBounds()
                                .width())) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // The three callbacks run in the order before, on, after, so afterTextChanged's search
        // icon is what remains on the left after an edit. The lasting effect is that imgDoneCode
        // is shown while the field holds text and hidden once it is empty.
        edCode.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                edCode.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Drawable dl = getResources().getDrawable(R.drawable.ic_code);
                if (edCode.getText().toString().length() > 0) {
                    edCode.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
                    imgDoneCode.setVisibility(View.VISIBLE);
                } else {
                    edCode.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
                    imgDoneCode.setVisibility(View.GONE);
                }

            }

            public void afterTextChanged(Editable s) {
                if (edCode.getText().toString().length() > 0) {
                    edCode.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
                } else {
                    edCode.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
                }
            }
        });
        // Only IME_ACTION_DONE is handled. It hides the keyboard and submits the current text;
        // other actions return false and keep their default handling.
        edCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edCode.getWindowToken(), 0);
                    actionRequestServer(edCode.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        // Same submit path as the keyboard's Done key; an empty field is ignored by
        // actionRequestServer.
        imgDoneCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edCode.getWindowToken(), 0);
                actionRequestServer(edCode.getText().toString());

            }
        });
        // A click on the field opens SearchActivity; text typed after the field gains focus still
        // goes through the watcher above.
        edCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                startActivity(intent);
            }
        });

        // The QR overlay takes the full screen height saved by saveScreenSize, or 0 if nothing was
        // saved.
        RelativeLayout.LayoutParams lpView = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                sp.getInt(Cache.HEIGHT_HINH, 0)
        );
        viewQrCode.setLayoutParams(lpView);
        // Closing the overlay with this button also reloads the featured list, then hides the
        // overlay and info icon and slides relaLayout back to its resting position.
        imgDeleteQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallGetPublicAppList();

                imgDeleteQRCode.setVisibility(View.GONE);
                viewQrCode.setVisibility(View.GONE);

                imgInfo.setVisibility(View.GONE);
                ViewCompat.animate(relaLayout)
                        .translationY(0)
                        .setStartDelay(STARTUP_DELAY)
                        .setDuration(ANIM_ITEM_DURATION)
                        .setInterpolator(new DecelerateInterpolator(1.6f))
                        .start();

            }
        });
        // Swaps between the two light icons on each tap, starting from off.
        imgLightLed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Đổi nút Bật sang đèn và Tắt sang đèn
                if (!isLighOn) {
                    isLighOn = true;
                    imgLightLed.setImageResource(R.drawable.ic_icon_light_off);
                } else {
                    isLighOn = false;
                    imgLightLed.setImageResource(R.drawable.ic_icon_light);
                }
            }
        });
        // Tapping the overlay itself closes it like the delete button, but does not reload the
        // featured list and also hides the light button.
        viewQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgDeleteQRCode.setVisibility(View.GONE);
                imgLightLed.setVisibility(View.GONE);
                viewQrCode.setVisibility(View.GONE);
                imgInfo.setVisibility(View.GONE);
                ViewCompat.animate(relaLayout)
                        .translationY(0)
                        .setStartDelay(STARTUP_DELAY)
                        .setDuration(ANIM_ITEM_DURATION)
                        .setInterpolator(new DecelerateInterpolator(1.6f))
                        .start();
            }
        });
        // While the scroll view has focus, a touch at y 72 or more (in view pixels) drops focus
        // and hides the keyboard. Returning false lets the NestedScrollView still scroll with the
        // same touch.
        relaRandom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (relaRandom.isFocused() == true && event.getY() >= 72) {
                    relaRandom.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(relaRandom.getWindowToken(), 0);
                }
                return false;
            }
        });
        relaRandom.setSmoothScrollingEnabled(true);
        relaRandom.setHorizontalScrollBarEnabled(false);
        relaRandom.setVerticalScrollBarEnabled(false);

        //Show app publish which was installed
        CallAppDatebase();

        //Show app publish
        if (getIntent().getSerializableExtra(SplashScreenHub.APP_INFO) != null) {
            ArrayList<AppModel> arrAppModel = (ArrayList<AppModel>) getIntent().getSerializableExtra(SplashScreenHub.APP_INFO);
            if (arrAppModel != null && arrAppModel.size() > 0) {
                arrayListAppPublishModel = (ArrayList<AppModel>) arrAppModel.clone();
                addAppPublish(arrAppModel);
            }
        } else {
            // Get ArrayList AppPublish from server
            CallGetPublicAppList();
        }
        // Keeps the keyboard closed when the screen first appears, even though edCode is on it.
        final InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edCode.getWindowToken(), 0);

        swipeRefreshLayout.setColorSchemeResources(R.color.toolBar, R.color.mantis, R.color.orange_700);
        // Pull-to-refresh rebuilds both sections when online. Offline, the spinner is stopped here
        // because no request will stop it, and the reconnect snackbar is shown.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utilities.checkInternetConnection(context)) {
                    CallAppDatebase();
                    CallGetPublicAppList();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    showSnackbar(relaRandom);
                }

            }
        });
        // When opened from a notification, the NotifyClass extra's hub code is submitted at once.
        // notify stays set so actionRequestServer and goToSplassScreen forward it to
        // SplashScreenHub.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            notify = (NotifyClass) bundle.getSerializable("NOTIFY_CLASS");
            if (notify != null) {
                actionRequestServer(notify.getHubCode());
                CallGetPublicAppList();
            }
        }
        imgUser.setOnClickListener(onClickListener);
        imgHelp.setOnClickListener(onClickListener);

        if (Config.APP_ID == Config.INNER_SPACE_ID) {
            img3.setVisibility(View.GONE);
        }
        // The HUB_APP_ID build uses a plain blue container with the logo image in img3 and no
        // header picture.
        if (Config.APP_ID == Config.HUB_APP_ID) {
            relaLayout_Random.setBackground(null);
            container.setBackgroundResource(R.color.bg_blue2);
            img3.setImageResource(R.drawable.ic_logo_epapersmart);
            img2.setVisibility(View.GONE);
        } else {
            container.setBackgroundResource(R.color.transparent);
            // inJustDecodeBounds reads only bg_3's size, without pixels, to get its aspect ratio,
            // and the header height is the screen width divided by that ratio. For a 1200x600
            // image on a 1080 px wide screen, the ratio is 2, so the container becomes 1080x540
            // and the image is decoded at 1084x544.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.drawable.bg_3, options);
            double imageHeight = options.outHeight;
            double imageWidth = options.outWidth;
            double ratio = imageWidth / imageHeight;
            int height = (int) (widthScreen / ratio);
            img2.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(R.drawable.bg_3)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(widthScreen + 4, height + 4)
                    .into(img2);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
            params.width = widthScreen;
            params.height = height;
            container.setLayoutParams(params);
        }

        // Sends the push token; relies on headers set earlier in onCreate.
        updateToken();
    }


    /**
     * Account menu anchored to imgUser, shown only when a customer is cached. action_3 logs out by
     * clearing the cached customer file, resetting the customer id to "0" and stopping the media
     * service. It then broadcasts ACTION_RECREATE_ACTIVITY, which the receiver answers by starting
     * a fresh instance and finishing this one.
     */
    private void showPopupMenu() {
        PopupMenu popup = new PopupMenu(context, imgUser);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_0:
                        Intent intent0 = new Intent(getApplicationContext(), SearchActivity.class);
                        startActivity(intent0);
                        return true;
                    case R.id.action_1:
                        Intent intent = new Intent(context, ProfileUser.class);
                        startActivity(intent);
                        return true;
                    case R.id.action_2:
                        Intent intentHistory = new Intent(context, HubViewedActivity.class);
                        startActivity(intentHistory);
                        return true;
                    case R.id.action_3:
                        //remove File cache
                        Utilities.writeListToFile(context, null, Cache.CUSTOMER);
                        utilities.setCustomerID("0");

                        // stop service media
                        Intent myIntent = new Intent(SelectHub_Activity.this, Media_Player_Service_HubApp.class);
                        stopService(myIntent);

                        Intent refreshIntent = new Intent();
                        refreshIntent.setAction(ACTION_RECREATE_ACTIVITY);
                        sendBroadcast(refreshIntent);
                        return true;
                    default:
                        return true;
                }
            }
        });
        popup.inflate(R.menu.menu_popup_1);
        popup.show();
    }

    //Show App Publish was installed from database
    private void CallAppDatebase() {
        if (db.isExistsAppInfo()) {
            final ArrayList<AppModel> arrayListAppModel = db.getArrayAppInfo();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewContentSection = inflater.inflate(R.layout.blog_layout_content_section, null);
            if (Config.isShowAppViewed) {
                viewContentSection.setVisibility(View.VISIBLE);
            } else viewContentSection.setVisibility(View.GONE);
            // The section is attached only for a non-empty list; otherwise the inflated view is
            // dropped and lineAppPublish is left unchanged.
            if (arrayListAppModel != null && arrayListAppModel.size() > 0) {
                TextView txtSectionTitle = viewContentSection.findViewById(R.id.txtSectionTitle);
                if (Config.IS_TEXT_COLOR_WHITE) {
                    txtSectionTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    txtSectionTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
                }
                final ImageView imgPreAppSave = viewContentSection.findViewById(R.id.imgPreAppSave);
                final ImageView imgNextAppSave = viewContentSection.findViewById(R.id.imgNextAppSave);

                // At start, more than 4 saved apps show only the next arrow; 4 or fewer hide both
                // arrows.
                if (arrayListAppModel.size() > 4) {
                    if (imgPreAppSave != null)
                        imgPreAppSave.setVisibility(View.GONE);
                    if (imgNextAppSave != null)
                        imgNextAppSave.setVisibility(View.VISIBLE);
                } else {
                    if (imgPreAppSave != null)
                        imgPreAppSave.setVisibility(View.GONE);
                    if (imgNextAppSave != null)
                        imgNextAppSave.setVisibility(View.GONE);
                }

                RecyclerView recyclerViewSection = viewContentSection.findViewById(R.id.recyclerContentSection);
                txtSectionTitle.setText(getText(R.string.hub_da_xem));
                final LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

                recyclerViewSection.setHasFixedSize(true);

                // Turning off nested scrolling keeps this horizontal row from passing scroll to
                // the enclosing NestedScrollView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //Do something for lollipop and above versions
                    recyclerViewSection.setNestedScrollingEnabled(false);
                }
                recyclerViewSection.setLayoutManager(mLayoutManager);
                final ItemAppPublishAdapter_Linear mAdapter = new ItemAppPublishAdapter_Linear(arrayListAppModel, viewContentSection.getContext(), recyclerViewSection);
                recyclerViewSection.setAdapter(mAdapter);

                if (lineAppPublish.getChildAt(0) != null) {
                    lineAppPublish.removeViewAt(0);
                }
                lineAppPublish.addView(viewContentSection, 0);

                // After every scroll the arrows are recomputed from the first and last visible
                // positions. With 10 apps, visible 0..3 shows only next and resets nextApp to 3.
                // Visible 2..5 shows both arrows. Visible 6..9 shows only prev and sets nextApp to
                // 9. When all apps fit, both arrows are hidden, except at exactly 4 apps, which
                // keeps next shown.
                recyclerViewSection.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // The adapter's own position is taken first, and the branches below may
                        // then override it.
                        nextApp = mAdapter.getmPosition();

                        first = mLayoutManager.findFirstVisibleItemPosition();
                        last = mLayoutManager.findLastVisibleItemPosition();
                        if (arrayListAppModel != null && imgPreAppSave != null && imgNextAppSave != null) {
                            if (first == 0 && last == arrayListAppModel.size() - 1) {
                                if (arrayListAppModel.size() == 4) {
                                    if (last < arrayListAppModel.size()) {
                                        imgPreAppSave.setVisibility(View.GONE);
                                        imgNextAppSave.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    imgPreAppSave.setVisibility(View.GONE);
                                    imgNextAppSave.setVisibility(View.GONE);
                                }
                            } else if (first > 0 && last < arrayListAppModel.size() - 1) {
                                imgPreAppSave.setVisibility(View.VISIBLE);
                                imgNextAppSave.setVisibility(View.VISIBLE);
                            } else if (first == 0 && last < arrayListAppModel.size() - 1) {
                                imgPreAppSave.setVisibility(View.GONE);
                                imgNextAppSave.setVisibility(View.VISIBLE);
                                nextApp = 3;
                            } else if (first > 0 && last == arrayListAppModel.size() - 1) {
                                imgPreAppSave.setVisibility(View.VISIBLE);
                                imgNextAppSave.setVisibility(View.GONE);
                                nextApp = arrayListAppModel.size() - 1;
                            }
                        }
                    }
                });


                // With both arrows visible, the row jumps to the item just past the last visible
                // one; otherwise nextApp just steps forward. The result is capped at the last
                // index. With 10 apps and last 5 the target is 6; a target of 10 becomes 9.
                // scrollToPosition scrolls only far enough to bring that item into view.
                imgNextAppSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((imgPreAppSave.getVisibility() == View.VISIBLE && imgNextAppSave.getVisibility() == View.VISIBLE)) {
                            nextApp = last;
                            nextApp += 1;
                        } else
                            nextApp += 1;
                        if (nextApp > (arrayListAppModel.size() - 1)) {
                            nextApp = arrayListAppModel.size() - 1;
                        }
                        mLayoutManager.scrollToPosition(nextApp);
                    }
                });

                // Mirror of the next arrow: the target is the item before the first visible one,
                // or one step back, and is floored at 0.
                imgPreAppSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((imgPreAppSave.getVisibility() == View.VISIBLE && imgNextAppSave.getVisibility() == View.VISIBLE)) {
                            nextApp = first;
                            nextApp -= 1;
                        } else {
                            nextApp -= 1;
                        }
                        if (nextApp < 0) {
                            nextApp = 0;
                        }

                        mLayoutManager.scrollToPosition(nextApp);
                    }
                });

            }

        } else {
            if (lineAppPublish.getChildAt(0) != null) {
                lineAppPublish.removeViewAt(0);
            }

        }
    }

    /**
     * Asks the server for Config.SIZE_REQUEST featured apps starting at offset 0. The result
     * string is parsed as a List<AppModel> through wsRef.parse. Non-null data replaces
     * arrayListAppPublishModel and redraws the grid when non-empty; null data reaches
     * addAppPublish, which ignores it.
     */
    private void CallGetPublicAppList() {
        if (Utilities.checkInternetConnection(context)) {

            final Call call = wsRef.initializeRes().getAppFeatureList(Config.SIZE_REQUEST, 0);
            call.enqueue(new Callback<ReturnResult>() {
                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                    if (response.body() != null) {
                        if (!TextUtils.isEmpty(response.body().getGetAppFeatureListResult())) {
                            ReturnResult returnResult = null;
                            Type listType = new TypeToken<List<AppModel>>() {
                            }.getType();
                            returnResult = wsRef.parse(response.body().getGetAppFeatureListResult(), listType);
                            if (returnResult.getData() != null) {
                                arrayListAppPublishModel = (ArrayList<AppModel>) returnResult.getData();
                                if (arrayListAppPublishModel.size() > 0) {
                                    addAppPublish(arrayListAppPublishModel);
                                }
                            } else {
                                addAppPublish(null);
                            }
                            // The call is cancelled once its body has been handled, then the
                            // pull-to-refresh spinner is stopped.
                            call.cancel();
                            swipeRefreshLayout.setRefreshing(false);
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);
                    showSnackbar(relaRandom);
                }
            });
        } else {
            showSnackbar(relaRandom);
        }
    }

    //Show snackbar notify when there is no internet connection.
    private void showSnackbar(View view) {
        Snackbar snackbar = Snackbar.make(view, getText(R.string.internet_not_connected), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(getText(R.string.reconnect), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Utilities.checkInternetConnection(context)) {
                    CallGetPublicAppList();
                } else {
                    showSnackbar(view);
                }
            }
        });

        snackbar.setActionTextColor(Color.BLUE);
        View snackbarView = snackbar.getView();
        // snackbar_text is the message view inside the Material snackbar layout; it is restyled to
        // white 14 sp text.
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        snackbar.show();
    }

    //function để lấy được size màn hình
    public void saveScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthScreen = metrics.widthPixels;
        int heightScreen = metrics.heightPixels;
        double wi = (double) widthScreen / (double) metrics.densityDpi;
        double hi = (double) heightScreen / (double) metrics.densityDpi;
        double screenDiagonal = Math.sqrt(Math.pow(wi, 2) + Math.pow(hi, 2));
        editor = sp.edit();
        editor.putFloat(Cache.INCH, (float) screenDiagonal);
        editor.putInt(Cache.WIDTH_HINH, widthScreen);
        editor.putInt(Cache.HEIGHT_HINH, heightScreen);
        editor.putInt(Config.POSITION_CLICK_ITEM_MENU, 0);
        editor.commit();
    }


    /**
     * An empty code returns with no message. Otherwise a blocking progress dialog is shown while
     * the server is asked for the app behind refCode together with this device's id. The outcome
     * is chosen by the response's error code.
     */
    private void actionRequestServer(final String refCode) {
        if (Utilities.checkInternetConnection(context)) {
            if (!TextUtils.isEmpty(refCode)) {
                if (Utilities.checkInternetConnection(context)) {
                    final ProgressDialog progressDialog = ProgressDialog.show(context, "", getText(R.string.checking));
                    final Call call = wsRef.initializeRes().getAppInfo(refCode, Utilities.getUserDeviceID(context));
                    call.enqueue(new Callback<ReturnResult>() {
                        @Override
                        public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                            progressDialog.dismiss();
                            if (response.body() != null && !TextUtils.isEmpty(response.body().getGetAppInfoResult())) {
                                // Any non-empty result clears edCode here, before checkAbout runs,
                                // so goToSplassScreen finds the field empty and stores refCode as
                                // the app code.
                                Cache.isAutoMain = false;
                                Config.APP_CODE = refCode;
                                edCode.setText("");

                                ReturnResult returnResult = wsRef.parse(response.body().getGetAppInfoResult(), AppModel.class);
                                // Error code 0 with data: an app not yet in the database goes
                                // through checkAbout (about dialog or direct save), while a known
                                // app opens SplashScreenHub at once. CLEAR_TOP with SINGLE_TOP
                                // reuses an existing splash instance.
                                if (returnResult.getErrorCode() == 0 && returnResult.getData() != null) {
                                    AppModel appModel = (AppModel) returnResult.getData();
                                    if (appModel != null) {
                                        if (!db.isExistsAppInfo(appModel.getAppId())) {
                                            checkAbout(appModel, refCode);
                                        } else {
                                            Intent intent = new Intent(context, SplashScreenHub.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                            intent.putExtra(SplashScreenHub.APP_INFO, appModel);
                                            if (notify != null)
                                                intent.putExtra("NOTIFY_CLASS", notify);
                                            startActivity(intent);
                                        }
                                        edCode.setText("");
                                        // Both sections are redrawn afterwards, the featured grid
                                        // from the cached list when it has items, so the app just
                                        // opened can appear in the viewed row.
                                        CallAppDatebase();
                                        if (arrayListAppPublishModel.size() > 0) {
                                            addAppPublish(arrayListAppPublishModel);
                                        } else {
                                            CallGetPublicAppList();
                                        }
                                    }
                                } else if (returnResult.getErrorCode() == 100 || returnResult.getErrorCode() == 102 || returnResult.getErrorCode() == 103) {
                                    AppModel appModel = (AppModel) returnResult.getData();
                                    if (customerModel == null) {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        startActivity(intent);
                                    } else {
                                        if (appModel != null) {
                                            Intent intent = new Intent(context, WebViewByCode.class);
                                            intent.putExtra("appID", appModel.getAppId());
                                            startActivity(intent);
                                        } else {
                                            showDialogError(returnResult.getErrorMessage());
                                        }
                                    }
                                } else if (returnResult.getErrorCode() == 101) {
                                    showDialogError(returnResult.getErrorMessage());
                                } else {
                                    showDialogError(returnResult.getErrorMessage());
                                }
                            }
                            // Reached for every response, including a null body, in which case the
                            // progress dialog has closed with no message.
                            call.cancel();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            progressDialog.dismiss();
                            MyUtils.showThongBao(context);
                        }
                    });
                } else {
                    showSnackbar(relaRandom);
                }
            }
        } else {
            showSnackbar(relaRandom);
        }
    }

    /**
     * The Close button needs no handler because AlertDialog buttons dismiss the dialog themselves.
     * Failures while building or showing the dialog are only printed.
     */
    private void showDialogError(String message) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setPositiveButton(getText(R.string.close), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the layout's logo and splash URLs into the local image fields and records the first
     * menu's reference id, or "" when there are no menus. The app is saved to the database before
     * SplashScreenHub starts, so the next lookup of this app takes the known-app path in
     * actionRequestServer and it shows in the viewed row.
     */
    private void goToSplassScreen(AppModel appModel, String refCode) {
        appModel.setLocalImageLogo(appModel.getLayout().getLogoUrl());
        appModel.setLocalImageStringSplass(appModel.getLayout().getSplashingImageUrl());
        if (appModel.getMenus().size() > 0) {
            appModel.setReferenceItemIdFirst(String.valueOf(appModel.getMenus().get(0).getReferenceItemId()));

        } else {
            appModel.setReferenceItemIdFirst("");
        }
        if (!TextUtils.isEmpty(edCode.getText().toString()))
            appModel.setAppCode(edCode.getText().toString());
        else
            appModel.setAppCode(refCode);
        db.insertAppInfo(appModel);

        Intent intent = new Intent(context, SplashScreenHub.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(SplashScreenHub.APP_INFO, appModel);
        if (notify != null)
            intent.putExtra("NOTIFY_CLASS", notify);
        startActivity(intent);
        Cache.isAutoMain = false;
    }

    /**
     * An app with a non-empty about text is shown in the about dialog first, whose continue button
     * calls goToSplassScreen; otherwise the app is saved and opened at once.
     */
    private void checkAbout(AppModel appModel, String refCode) {
        if (!TextUtils.isEmpty(appModel.getAbout())) {
            showDialog(appModel, context, refCode);
        } else {
            goToSplassScreen(appModel, refCode);
        }
    }

    //Add App Publish

    private void addAppPublish(final ArrayList<AppModel> arrayListAppModel) {
        if (arrayListAppModel != null && arrayListAppModel.size() > 0) {
            ArrayList<AppModel> arrayListAppPublish = new ArrayList<>();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewContentSection = inflater.inflate(R.layout.blog_layout_content_section, null);
            TextView txtSectionTitle = viewContentSection.findViewById(R.id.txtSectionTitle);
            if (Config.IS_TEXT_COLOR_WHITE) {
                txtSectionTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                txtSectionTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            TextView txtThem = viewContentSection.findViewById(R.id.txtThem);
            RecyclerView recyclerViewSection = viewContentSection.findViewById(R.id.recyclerContentSection);
            txtSectionTitle.setText(getText(R.string.hub_khac));
            int size = arrayListAppModel.size();
            if (arrayListAppModel.size() > Config.SIZE_MORE) {
                txtThem.setVisibility(View.VISIBLE);
                for (int i = 0; i < Config.SIZE_MORE; i++) {
                    arrayListAppPublish.add(arrayListAppModel.get(i));
                }
            } else {
                txtThem.setVisibility(View.GONE);
                for (int i = 0; i < size; i++) {
                    arrayListAppPublish.add(arrayListAppModel.get(i));
                }
            }
            // Three columns, or four when saveScreenSize measured a diagonal of 6 inches or more;
            // a missing INCH reads as 0 and gives three.
            int countItem = 3;
            // Nếu màn hình từ 6 inch trở lên thì hiển thị 4 cột. Nhỏ hơn hiển thị 3 cột
            float inch = sp.getFloat(Cache.INCH, 0);
            if (inch >= 6) {
                countItem = 4;
            }
            final GridLayoutManager mGridLayoutManager = new GridLayoutManager(context, countItem);

            recyclerViewSection.setHasFixedSize(true);
            recyclerViewSection.setNestedScrollingEnabled(false);
            int margin_5dp = getResources().getDimensionPixelSize(R.dimen.margin_5dp);
            // The spacing decoration goes on a freshly inflated RecyclerView each time, so
            // decorations never pile up on one view.
            recyclerViewSection.addItemDecoration(new SpacesItemDecoration(margin_5dp));
            recyclerViewSection.setLayoutManager(mGridLayoutManager);

            // Stored in the field so the receiver can pass ACTION_CLICK_APP_MODEL clicks to this
            // grid.
            mAdapter = new ItemAppPublishAdapter(arrayListAppPublish, viewContentSection.getContext(), recyclerViewSection);
            recyclerViewSection.setAdapter(mAdapter);

            if (lineAppPublish.getChildAt(0) == null && lineAppPublish.getChildCount() == 1) {
                lineAppPublish.addView(viewContentSection, 0);
            } else if (db.isExistsAppInfo()) {
                if (lineAppPublish.getChildAt(1) != null) {
                    lineAppPublish.removeViewAt(1);
                }
                lineAppPublish.addView(viewContentSection, 1);
            } else {

                if (lineAppPublish.getChildAt(0) != null) {
                    lineAppPublish.removeViewAt(0);

                }
                lineAppPublish.addView(viewContentSection, 0);
            }

            txtThem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MoreAppPublishActivity.class);
                    startActivity(intent);
                }
            });

            // The full, untruncated list is written to a file off the main thread;
            // AsyncTask.execute runs such tasks one after another on a shared background thread.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    MyUtils.writeListAppModelToFile(arrayListAppModel, context);
                    return null;
                }
            }.execute();
        }
    }


    /**
     * One receiver object is registered for five actions, each as not exported, so only broadcasts
     * from this app reach it. onDestroy unregisters it once for all five.
     */
    private void registerReceiver() {
        ACTION_FINISH_ACTIVITY = ACTION_FINISH_ACTIVITY + packageName;
        ACTION_REFRESH_ACTIVITY = ACTION_REFRESH_ACTIVITY + packageName;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_FINISH_ACTIVITY)) {
                    finish();
                } else if (intent.getAction().equals(ACTION_REFRESH_ACTIVITY)) {
                    CallAppDatebase();
                    CallGetPublicAppList();
                } else if (intent.getAction().equals(ACTION_RECREATE_ACTIVITY)) {
                    // Starting a new instance and finishing this one re-runs onCreate, so state
                    // such as the cached customer is read fresh after logout.
                    Intent intent1 = new Intent(context, SelectHub_Activity.class);
                    startActivity(intent1);
                    finish();
                } else if (intent.getAction().equals(ACTION_CLICK_APP_MODEL)) {
                    final Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        AppModel appModel = (AppModel) bundle.getSerializable("APP_MODEL");
                        if (appModel != null) {
                            // mAdapter is null until a featured grid has been built. Until then, a
                            // clicked app is looked up by its stored app code through the normal
                            // request path.
                            if (mAdapter != null)
                                mAdapter.clickItem(appModel);
                            else {
                                String refCode = appModel.getAppCode();
                                if (!TextUtils.isEmpty(refCode))
                                    actionRequestServer(refCode);
                            }
                        }
                    }
                } else if (intent.getAction().equals(ACTION_INPUT_CODE)) {
                    final Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // A code sent by another screen goes through the same server request as a
                        // typed one; an empty or absent code is ignored.
                        String refCode = bundle.getString("APP_CODE", "");
                        if (!TextUtils.isEmpty(refCode))
                            actionRequestServer(refCode);
                    }
                }
            }
        };
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_FINISH_ACTIVITY), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_REFRESH_ACTIVITY), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_RECREATE_ACTIVITY), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_CLICK_APP_MODEL), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_INPUT_CODE), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A single unregister removes all five registrations of this receiver.
        if (receiver != null)
            unregisterReceiver(receiver);
        Runtime.getRuntime().gc();

    }

    /**
     * The customer is reloaded on every resume so a login or logout done in another screen shows
     * here. A logged-in user gets the circle-cropped avatar or a default icon, and the session
     * page for their customer id is loaded in the wvReAssignSession WebView. Logged out, the
     * customer id is reset to "0". Notification settings are checked each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        customerModel = (CustomerModel) Utilities.loadListFromFile(context, Cache.CUSTOMER);
        if (customerModel != null) {
            if (!TextUtils.isEmpty(customerModel.getAvatar())) {
                Glide.with(this).load(customerModel.getAvatar()).
                        transform(new CircleTransform(context)).into(imgUser);
            } else {
                imgUser.setImageResource(R.drawable.ic_user_login);
            }
            wvReAssignSession.loadUrl("https://portal.sample-host.example/User/ReAssignSession?CustomerId=" + customerModel.getCustomerId());
            WebSettings webSettings = wvReAssignSession.getSettings();
            webSettings.setJavaScriptEnabled(true);
            wvReAssignSession.setWebChromeClient(new WebChromeClient());
            wvReAssignSession.getSettings().setSupportMultipleWindows(true);
            wvReAssignSession.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            wvReAssignSession.setWebViewClient(new WebViewClient());
        } else {
            utilities.setCustomerID("0");
            imgUser.setImageResource(R.drawable.ic_user);
        }
        checkNotification(SelectHub_Activity.this);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // callback của requestPermission
        if (requestCode == MY_REQUEST_CODE_CAMERA) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
    }

    /**
     * Full-screen dialog showing an app's logo, name and about text before it is opened. The
     * WebView stays hidden behind the progress wheel until a page finishes loading. Its continue
     * button saves and opens the app, and dismissing it re-runs this activity's resume logic.
     */
    public void showDialog(final AppModel appModel, final AppCompatActivity activity, final String refCode) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Material_NoActionBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6424242")));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_about);

        ImageView imageView = dialog.findViewById(R.id.imageDelete);
        ImageView imgApp = dialog.findViewById(R.id.imgApp);
        TextView txtAppName = dialog.findViewById(R.id.txtAppName);
        final WebView webView = dialog.findViewById(R.id.webView);
        webView.setVisibility(View.GONE);

        TextView txtNextApp = dialog.findViewById(R.id.txtNextApp);

        final NestedScrollView nestScrollView = dialog.findViewById(R.id.nestScrollView);
        final ProgressWheel progressWheel = dialog.findViewById(R.id.progressBar);
        progressWheel.setVisibility(View.VISIBLE);
        webView.reload();
        webView.requestLayout();

        // The close icon steps the WebView back, dismisses the dialog and calls the dialog's back
        // handling; each of these leads to the dismiss listener below.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
                dialog.dismiss();
                dialog.onBackPressed();
            }
        });

        Glide.with(activity)
                .load(appModel.getLayout().getLogoUrl())
                .into(imgApp);
        txtAppName.setText(appModel.getAppName());

        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setTextZoom(100);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The "<br" fragments are removed only from this copy, which is used to find URLs. The
        // HTML rendered below still uses the original about text.
        String about = appModel.getAbout().trim();
        about = about.replace("<br", "");

        String url = "";
        List<String> list = Utilities.extractUrls(about);
        if (list.size() > 0)
            url = list.get(0);
        // Once a page finishes, the WebView is revealed, the wheel hidden and the scroll view
        // nudged to 20,20. Links load inside the same WebView instead of an external browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                nestScrollView.scrollTo(20,20);
                webView.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String webViewUrl) {
                webView.loadUrl(webViewUrl);
                return true;
            }
        });
        // An about text that is nothing but a single address loads that page directly. Any other
        // text, such as a sentence containing an address, is wrapped in HTML whose style caps
        // images at the view's width.
        if (!TextUtils.isEmpty(url) && url.equals(appModel.getAbout().trim()))
            webView.loadUrl(url);
        else
            webView.loadDataWithBaseURL(null, "<head> <style>img{display: inline;height: auto;max-width:   100%;}</style> <style>body {font-family: 'Roboto';  }</style></head><html><body>" + appModel.getAbout() + "</body></html>", "text/html", "UTF-8", null);

        // Saves and opens the app, then redraws the viewed row and the featured grid from the
        // cached list so the newly saved app appears.
        txtNextApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSplassScreen(appModel, refCode);
                dialog.dismiss();
                CallAppDatebase();
                addAppPublish(arrayListAppPublishModel);
            }
        });
        // Dismissing by any route calls the activity's onResume, which reloads the customer and
        // may show the notification dialog again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.cancel();
                onResume();
            }
        });
        dialog.show();
    }

    /**
     * When notifications are off and the user has not chosen "don't show again", a dialog offers
     * to open this app's system settings page. Any earlier dialog held in the field is dismissed
     * first, so repeated resumes do not stack dialogs. Exceptions are printed and ignored.
     */
    public void checkNotification(Context context) {
        try {
            if (context != null) {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
                if (!areNotificationsEnabled) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    isShow = tinyDB.getBoolean("IS_SHOW_DIALOG", true);
                    if (isShow) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.PopupTheme);
                        builder.setTitle(context.getResources().getString(R.string.notify))
                                .setMessage(context.getResources().getString(R.string.notification_disabled))
                                .setNeutralButton(R.string.dont_show_again, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stores false under IS_SHOW_DIALOG, which suppresses the
                                        // prompt on every later check.
                                        tinyDB.putBoolean("IS_SHOW_DIALOG", false);
                                    }
                                })
                                .setPositiveButton(context.getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                                        // NEW_TASK is set because the passed Context need not be
                                        // an activity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                    }
                                });
                        // Kept in the field so the next call can dismiss it.
                        dialog = builder.create();
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setCancelable(true);
                        dialog.show();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When online and a token is stored, the token and device id are posted as query parameters
     * with the shared headers. The reply goes to parseJson and errors are ignored. Offline, the
     * user sees MyUtils.showThongBao instead.
     */
    private void updateToken() {
        if (MyUtils.checkInternetConnection(context)) {
            String tokenMessage = MyUtils.getToken(context);
            if (!TextUtils.isEmpty(tokenMessage)) {
                String url = WebServicesRetrofix.UpdateAppToken + "Token=" + tokenMessage + "&" + "DeviceId=" + Utilities.getUserDeviceID(context);
                AndroidNetworking.post(url)
                        .addHeaders(headers)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                parseJson(response);
                            }

                            @Override
                            public void onError(ANError anError) {
                            }
                        });
            }

        } else {
            MyUtils.showThongBao(context);
        }
    }

    /**
     * Keeps only the text from the first "{" to the last "}", which drops any wrapping around the
     * JSON. It then undoes JSON escapes and reads ErrorMessage and ErrorCode. A reply with no "{"
     * makes substring throw, and that exception is printed and ignored.
     */
    private void parseJson(String json) {
        try {
            int start = json.indexOf("{");
            int end = json.lastIndexOf("}");
            json = json.substring(start, end + 1);
            json = JsonEscape.unescapeJson(json);
            JSONObject jsonObject = new JSONObject(json);
            String ErrorMessage = jsonObject.getString("ErrorMessage");
            int ErrorCode = jsonObject.getInt("ErrorCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts a check only when online and no task exists or the last one has finished, so at most
     * one check runs at a time.
     */
    private void checkVersionUpdate() {
        if (MyUtils.checkInternetConnection(getApplicationContext())) {
            if (task == null) {
                task = new CheckVersionTask();
                task.execute();
            } else if (task.getStatus() == AsyncTask.Status.FINISHED) {
                task = new CheckVersionTask();
                task.execute();
            }
        }
    }

    /*=======================================
            Nhấn vào QR Code scan
    =========================================*/

    private void scanQR() {
        if (MyUtils.checkInternetConnection(context)) {
            Intent intent = new Intent(context, ScanQRActivity.class);
            startActivity(intent);
        } else {
            MyUtils.showThongBao(context);
        }
    }

    /*=======================================
                    On Back Press
    =========================================*/
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getText(R.string.exit_application));

        builder.setPositiveButton(getText(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });

        builder.setNegativeButton(getText(R.string.no_exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        if (!isFinishing()) {
            alert.show();
        }
    }


    /*==========================================
	       CHECK UPDATE
	==========================================*/

    private class CheckVersionTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Replaced in doInBackground by the version fetched from the store.
         */
        String store_version = "1.0.2";

        @Override
        protected Boolean doInBackground(Void... params) {
            // Any exception, or an empty store or installed version, leaves this false, so no
            // update prompt is shown. For example, a store "2.1.0" against an installed "2.0.5"
            // gives true.
            boolean isUpdateAvailable = false;
            try {
                store_version = MarketVersionChecker.getMarketVersion(getPackageName());
                PackageInfo pInfo = SelectHub_Activity.this.getPackageManager().getPackageInfo(SelectHub_Activity.this.getPackageName(), 0);
                String APP_VERSION = pInfo.versionName;
                if (!TextUtils.isEmpty(store_version) && !TextUtils.isEmpty(APP_VERSION)) {
                    Version version_Remote = new Version(store_version);
                    isUpdateAvailable = version_Remote.isHigherThan(APP_VERSION);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return isUpdateAvailable;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // The isDestroyed check stops a dialog from being shown on an activity destroyed
                // while the check ran.
                if (!isDestroyed() && context != null) {
                    // The resource text may hold a literal backslash-n, which is turned into a
                    // real line break here.
                    String messageUpdate = getString(R.string.confirm_update_notify).replace("\\n", "\n");
                    // Hiện thông báo cập nhật
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setCancelable(false).setTitle(null)
                            .setMessage(messageUpdate)
                            .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Mở trang ứng dụng trên store
                                    String url = "market://details?id=" + context.getPackageName();
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(url));
                                    startActivity(i);
                                    dialog.dismiss();
                                    finish();
                                }
                            }).show();
                }
            }
        }
    }

}
