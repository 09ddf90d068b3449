/*
 * Runs the startup screen: it works out which app to load, fetches that app's info and its first
 * page of books, may show a full-screen ad, and then opens MainActivity. Control runs as a chain
 * of callbacks: onCreate, then requestGetAppInfor, declareVar, requestBookByBookSet, requestData,
 * getAdAppModel and setUpQuangCao, and it ends in goToKQ or in another screen. Each step starts
 * the next one from its network callback, so the fields appModel, arrBookModel, notify and
 * resultGetAppInfor carry the state between steps. The ad config is written to the
 * Cache.OBJECT_ADS file and read back from it before an ad network is chosen. Most failures show a
 * toast or a dialog and finish the activity.
 */
package calrivo.hungkimminhcorp;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.buy_code.WebViewByCode;
import calrivo.hungkimminhcorp.chat_function.amazon.NotifyClass;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.epapersmart_ads.EpapersmartAdsActivity;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.login.LoginActivity;
import calrivo.hungkimminhcorp.model.AdV2.AdConfigModel;
import calrivo.hungkimminhcorp.model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.model.AdV2.ExternalAdModel;
import calrivo.hungkimminhcorp.model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.model.AppMenuModel;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.model.AppVersionModel;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.model.CustomerModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

public class SplashScreenHub extends AppCompatActivity {

    SharedPreferences sp;
    WebServicesRetrofix wsRef;
    /**
     * Page size for the book request in requestBookByBookSet. It is public and static, so it can
     * be read or changed without an instance.
     */
    public static int ITEM_PAGE_BOOK = 19;
    /**
     * Intent extra key for a serialized AppModel. When that model already has menus, onCreate
     * skips the app-info request entirely.
     */
    public static String APP_INFO = "APP_INFO";
    private NotifyClass notify;
    AppModel appModel;
    AppVersionModel av;
    SharedPreferences.Editor editor;
    RelativeLayout relaLoading, relaSplassScreen;
    ImageView imageRefresh;
    ProgressBar progressBar;
    TextView txtPercent;
    ImageView imgLogo, imgSplassScreen;
    private GoogleApiClient client;
    //Declare  interstitialAd;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    public static String android_id = "";
    /**
     * Static so that the static requestNewInterstitial can reach it. onStop sets it back to null.
     */
    public static InterstitialAd admobInterstitialAd;
    Database db;
    /**
     * Starts as an empty list and is replaced only by non-null response data, so goToKQ hands
     * MainActivity a list even when the book fetch fails or is skipped.
     */
    ArrayList<BookModel> arrBookModel = new ArrayList<>();
    Utilities utilities;
    boolean isAds = false;
    private int widthScreen = 0;
    private int heightScreen = 0;
    SharedPreferences savedValues;
    private String token = "";
    /**
     * The same object as this, kept as a Context for the helper calls and Glide.
     */
    private Context context = this;
    /**
     * Holds the last parsed app-info result so goToKQ can pass its error code on. It stays null
     * when onCreate uses an AppModel from the APP_INFO extra that already has menus.
     */
    private ReturnResult resultGetAppInfor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splass_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // wsRef must exist before requestGetAppInfor or requestBookByBookSet build their calls.
        wsRef = new WebServicesRetrofix(this);

        // init must run before LoadImageSingleApp, because that method uses progressBar and the
        // screen size set here.
        init();
        initTokenAmazon();

        TuNotify();
        Bundle bundleEx = getIntent().getExtras();
        if (bundleEx != null) {
            notify = (NotifyClass) bundleEx.getSerializable("NOTIFY_CLASS");
        }

        LoadImageSingleApp();

        if (getIntent().getSerializableExtra(APP_INFO) != null) {
            appModel = (AppModel) getIntent().getSerializableExtra(APP_INFO);
            if (appModel != null) {
                // A passed AppModel with no menus is reloaded from the server by its code.
                // Otherwise it is used as is, and its solomoads id goes straight to declareVar.
                if (appModel.getMenus().isEmpty()) {
                    requestGetAppInfor(appModel.getAppCode());
                } else {
                    declareVar(appModel.getSolomoadsId());
                }
            }
        } else {
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                // A missing or empty APP_CODE extra reads as "" here, which leads to the toast and
                // finish.
                String appCode = extras.getString("APP_CODE", "");
                if (!TextUtils.isEmpty(appCode)) {
                    requestGetAppInfor(appCode);
                } else {
                    Toast.makeText(this, R.string.app_code_not_found, Toast.LENGTH_LONG).show();
                    this.finish();
                }
            } else {
                // With no extras at all, the built-in Config.APP_CODE is requested.
                requestGetAppInfor(Config.APP_CODE);
            }
        }

        // The client is built here so that onStart, which runs after onCreate, can connect it.
        // onStop disconnects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();


    }

    /**
     * tự notify
     */

    private void TuNotify() {
        Bundle bundleEx = getIntent().getExtras();
        if (bundleEx != null) {
            notify = (NotifyClass) bundleEx.getSerializable("NOTIFY_CLASS");
        }
    }

    /**
     * Chooses the splash look before any app data arrives. For the hub app id the image is hidden
     * and the progress bar gets an opaque-white MULTIPLY color filter. For a non-portal app the
     * bundled bg_1 image is loaded at screen size. A portal app gets nothing here, and declareVar
     * sets its image or background later.
     */
    private void LoadImageSingleApp() {
        imgSplassScreen = findViewById(R.id.imgSplassScreen);
        if (Config.APP_ID.equals(Config.HUB_APP_ID)) {
            imgSplassScreen.setVisibility(View.GONE);
            progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
        } else if (!Config.IS_APP_PORTAL) {
            // The decode size is capped at the screen size measured in init. Glide caches both the
            // source and the resized result on disk.
            Glide.with(context).load(R.drawable.bg_1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(widthScreen, heightScreen)
                    .into(imgSplassScreen);
        }
    }


    /**
     * Sets up the database, helpers, the loading spinner, the "MyFileRef" preferences that
     * declareVar edits, and the screen size used for image decoding.
     */
    private void init() {
        db = Database.getInstance(this);
        utilities = new Utilities(this);
        progressBar = findViewById(R.id.progressBarFirst);
        progressBar.setVisibility(View.VISIBLE);
        db = Database.getInstance(this);
        sp = getSharedPreferences("MyFileRef", MODE_PRIVATE);

        widthScreen = MyUtils.getScreenWidth(context);
        heightScreen = MyUtils.getScreenHeight(context);
    }


    /**
     * Fetches the Firebase instance token on a background thread so that onCreate is not blocked.
     * Only a non-empty token is stored, along with the registered flag, in the preferences file
     * named by R.string.preferences. Any exception is printed and otherwise ignored, and the
     * splash flow does not wait for this task.
     */
    private void initTokenAmazon() {
        // Get token
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String preferenceFile = getString(R.string.preferences);
                savedValues = getSharedPreferences(preferenceFile, MODE_PRIVATE);
                try {
                    token = FirebaseInstanceId.getInstance().getToken();


                    if (!TextUtils.isEmpty(token)) {
                        SharedPreferences.Editor editor = savedValues.edit();
                        editor.putBoolean(getString(R.string.is_register_amazon), true);
                        editor.putString("SNS_TOKEN_DEVICE", token);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        task.execute();
    }


    /**
     * lấy danh sach appInfor
     *
     * @param code
     */
    private void requestGetAppInfor(String code) {
        // When offline, only the helper's notice is shown. Nothing else continues, and the
        // activity stays open.
        if (MyUtils.checkInternetConnection(context)) {
            // Sends the app code together with this device's id, and the answer is handled
            // asynchronously on the callback.
            final Call<ReturnResult> call = wsRef.initializeRes().getAppInfo(code, Utilities.getUserDeviceID(this));
            call.enqueue(new Callback<ReturnResult>() {
                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                    if (wsRef != null && response.body() != null && !TextUtils.isEmpty(response.body().getGetAppInfoResult())) {
                        // Parses the result string into a ReturnResult whose data is an AppModel.
                        // Success means error code 0 together with non-null data.
                        resultGetAppInfor = wsRef.parse(response.body().getGetAppInfoResult(), AppModel.class);
                        if (resultGetAppInfor.getErrorCode() == 0 && resultGetAppInfor.getData() != null) {
                            //chuyen sang màn hinh HUB
                            appModel = (AppModel) resultGetAppInfor.getData();
                            // Stores the returned code in the static Config.APP_CODE, so later
                            // reads of Config see the code the server answered with.
                            Config.APP_CODE = appModel.getAppCode();

                            if (appModel != null) {
                                //khai báo biến
                                declareVar(appModel.getSolomoadsId());
                                call.cancel();
                            }
                            if (Config.IS_APP_PORTAL) {
                                // In portal mode the app is inserted only if its id is not yet
                                // stored. Its local logo is first set to the layout's logo URL.
                                // The refresh broadcast is then sent whether or not an insert
                                // happened.
                                if (!db.isExistsAppInfo(appModel.getAppId())) {
                                    if (appModel.getLayout() != null) {
                                        appModel.setLocalImageLogo(appModel.getLayout().getLogoUrl());
                                    }
                                    db.insertAppInfo(appModel);
                                }
                                Intent intent = new Intent();
                                intent.setAction(SelectHub_Activity.ACTION_REFRESH_ACTIVITY);
                                sendBroadcast(intent);
                            }
                        } else {
                            // Codes 100, 102 and 103 send the user to login when no customer is
                            // cached. Otherwise they open the code purchase web view for the
                            // returned app id. Every branch here ends by finishing the splash, 101
                            // once its dialog is closed.
                            if (resultGetAppInfor.getErrorCode() == 100 || resultGetAppInfor.getErrorCode() == 102 || resultGetAppInfor.getErrorCode() == 103) {
                                // This local shadows the appModel field, so the field keeps its
                                // earlier value on error paths.
                                AppModel appModel = (AppModel) resultGetAppInfor.getData();
                                // The cached customer is read from the Cache.CUSTOMER file. A null
                                // result means no customer is stored, and the login screen is
                                // opened instead.
                                CustomerModel cus = (CustomerModel) Utilities.loadListFromFile(SplashScreenHub.this, Cache.CUSTOMER);
                                if (cus == null) {
                                    Context context = SplashScreenHub.this;
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    SplashScreenHub.this.startActivity(intent);
                                } else if (appModel != null) {
                                    Intent intentWebView = new Intent(SplashScreenHub.this, WebViewByCode.class);
                                    intentWebView.putExtra("appID", appModel.getAppId());
                                    startActivity(intentWebView);
                                }
                            } else if (resultGetAppInfor.getErrorCode() == 101) {
                                showDialogError(resultGetAppInfor.getErrorMessage(), SplashScreenHub.this);
                            } else {
                                MyUtils.showToast(context, resultGetAppInfor.getErrorMessage());
                            }
                            if (resultGetAppInfor.getErrorCode() != 101)
                                SplashScreenHub.this.finish();
                        }
                    } else {
                        // An error status (no body) or an empty answer ends as a failure does.
                        onFailure(null);
                    }
                    call.cancel();
                }

                @Override
                public void onFailure(Throwable t) {
                    // On failure the splash tells the user and finishes.
                    call.cancel();
                    Toast.makeText(SplashScreenHub.this, R.string.internet_not_connected, Toast.LENGTH_LONG).show();
                    SplashScreenHub.this.finish();
                }
            });
        } else {
            MyUtils.showThongBao(context);
        }
    }

    /**
     * Shows the server's message with a single close button whose click finishes the splash. This
     * is how error code 101 ends.
     */
    private void showDialogError(String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(context.getText(R.string.close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SplashScreenHub.this.finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * lấy sách bằng BookSetId
     *
     * @param id
     */
    private void requestBookByBookSet(final int id) {
        if (Utilities.checkInternetConnection(context)) {
            // Sorting changes appModel's own menu list in place, so MainActivity later receives
            // the menus in sorted order. Example: sort ids 3, 1, 2 become 1, 2, 3, because compare
            // returns o1 minus o2, and for instance 1 - 3 = -2 places 1 first.
            if (appModel.getMenus().size() > 0) {
                Collections.sort(appModel.getMenus(), new Comparator<AppMenuModel>() {
                    @Override
                    public int compare(AppMenuModel o1, AppMenuModel o2) {
                        return o1.getSortId() - o2.getSortId();
                    }
                });
                // Requests books for the reference item of the lowest-sorted menu, with
                // ITEM_PAGE_BOOK (19) as the page size.
                final Call<ReturnResult> call = wsRef.initializeRes().getBookByBookSet(appModel.getMenus().get(0).getReferenceItemId(), ITEM_PAGE_BOOK, "0");
                call.enqueue(new Callback<ReturnResult>() {
                    @Override
                    public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                        if (response.body() != null && !TextUtils.isEmpty(response.body().getGetBookByBookSetResult())) {
                            ReturnResult requestResult = wsRef.parse(response.body().getGetBookByBookSetResult(), BookModel.class);
                            // When the data is null, arrBookModel keeps what it held before, which
                            // is the initial empty list.
                            if (requestResult.getData() != null) {
                                // ban đầu gán bằng 1 arrayList mac dinh mac dinh
                                arrBookModel = (ArrayList<BookModel>) requestResult.getData();
                            }
                            requestData();
                            call.cancel();

                        } else {
                            // An error status (no body) or an empty answer goes on as a failure
                            // does.
                            onFailure(null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // On failure navigation continues at once with whatever arrBookModel holds,
                        // which is the empty list unless an earlier response filled it.
                        requestData();
                    }
                });
            } else {
                // With no menus there is nothing to fetch, so the ad-config step is skipped and
                // MainActivity opens directly.
                progressBar.setVisibility(View.INVISIBLE);
                goToKQ();
            }

        } else {
            // The offline dialog cannot be dismissed by back or by an outside tap. The user must
            // either retry or close the splash.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getText(R.string.notify));
            builder.setCancelable(false);
            builder.setMessage(getText(R.string.internet_not_connected));
            builder.setIcon(R.drawable.fail);
            builder.setPositiveButton(getText(R.string.reconnect),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // The retry runs the whole method again, connectivity check included,
                            // with the same id.
                            requestBookByBookSet(id);
                        }
                    });
            builder.setNegativeButton("Thoát",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            finish();
                        }
                    });

            builder.create().show();
        }
    }

    /**
     * kiểm tra service có đang chạy không
     *
     * @return
     */
    public boolean checkService() {
        // Walks every running service the ActivityManager reports and compares each class name
        // with the hub media player service. It returns false when none of them matches.
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("calrivo.hungkimminhcorp.media_player.Media_Player_Service_HubApp".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * khỏi tạo biến global
     */
    public void declareVar(int id) {
        relaSplassScreen = findViewById(R.id.relaSplassScreen);
        progressBar.setVisibility(View.VISIBLE);
        relaLoading = findViewById(R.id.relaLoading);
        imageRefresh = findViewById(R.id.image1);
        txtPercent = findViewById(R.id.txtPercent);
        imgLogo = findViewById(R.id.imgLogo);
        ImageView imgEpaperSmartB = findViewById(R.id.imgEpaperSmartB);
        imgEpaperSmartB.setVisibility(View.GONE);
        // Clears the stored media URL each time an app is loaded.
        editor = sp.edit();
        editor.putString(Cache.MEDIA_URL, "");
        editor.apply();
        // Any connection type other than "WIFI", no connection included, is recorded as "3G" in
        // the static Cache.STATUS_CONNECT.
        if (Utilities.haveNetworkConnection(this).equals("WIFI")) {
            Cache.STATUS_CONNECT = "Wifi";
        } else {
            Cache.STATUS_CONNECT = "3G";
        }

        // The APP_DESTROY marker is written only when the media player service is not running.
        if (!checkService()) {
            editor = sp.edit();
            editor.putString(Cache.APP_DESTROY, Cache.APP_DESTROY);
            editor.apply();
        }

        //load ảnh splash hoặc màu nền
        if (!TextUtils.isEmpty(appModel.getLocalImageStringSplass())) {
            Glide.with(context).load(appModel.getLocalImageStringSplass())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(widthScreen, heightScreen)
                    .into(imgSplassScreen);
        } else if (appModel != null && appModel.getLayout() != null && !TextUtils.isEmpty(appModel.getLayout().getSplashingImageUrl())) {
            Glide.with(context).load(appModel.getLayout().getSplashingImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(widthScreen, heightScreen)
                    .into(imgSplassScreen);
        } else if (Config.IS_APP_PORTAL) {
            if (appModel != null && appModel.getLayout() != null && !TextUtils.isEmpty(appModel.getLayout().getBackgroundColor())) {
                // Color.parseColor accepts forms such as "#FF0000" or "#80FF0000". Any other text
                // throws IllegalArgumentException.
                relaSplassScreen.setBackgroundColor(Color.parseColor(appModel.getLayout().getBackgroundColor()));
            } else {
                relaSplassScreen.setBackgroundResource(R.color.white);
            }
        }

        // Menus are not sorted yet at this point, so the first menu is the one in server order.
        // When that menu has item type 4, the book fetch and ad setup are skipped and MainActivity
        // opens with an empty book list (and the push target, if any).
        if (appModel.getMenus().size() > 0) {
            if (appModel.getMenus().get(0).getItemType() == 4) {
                ArrayList<BookModel> listBook = new ArrayList<>();
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra(MainActivity.APP_MODEL, appModel);
                intent.putExtra(MainActivity.ARR_BOOK, listBook);
                intent.putExtra("NOTIFY_CLASS", notify);
                startActivity(intent);
                // The splash finishes right after starting MainActivity, so going back from
                // MainActivity does not return here.
                finish();
            } else {
                requestBookByBookSet(id);
            }
        } else {
            requestBookByBookSet(id);
        }
    }

    /**
     * lấy cấu hình quảng cáo hoặc chuyển sang màn hình chính
     */
    private void requestData() {
        // Runs after the book step. An app with a positive solomoads id goes on to fetch its ad
        // config. Otherwise the cached ad object is cleared, so later reads of Cache.OBJECT_ADS
        // find nothing, and MainActivity opens.
        if (Utilities.checkInternetConnection(context)) {
            if (appModel != null && appModel.getSolomoadsId() > 0) {
                isAds = true;
                // Example: solomoads id 7 makes getAdAppModel post AppId "7".
                getAdAppModel(appModel.getSolomoadsId());
            } else {
                isAds = false;
                Utilities.writeListToFile(this, null, Cache.OBJECT_ADS);
                goToKQ();
            }
        } else {
            Toast.makeText(SplashScreenHub.this, R.string.internet_not_connected, Toast.LENGTH_LONG).show();
            SplashScreenHub.this.finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
    }

    /**
     * load list obj ads từ server quảng cáo với AdConfigModel
     *
     * @param solomoadsId
     */
    private void getAdAppModel(int solomoadsId) {
        if (Utilities.checkInternetConnection(context)) {
            // Posts a form request. The base address comes from the system property
            // hubapp.adconfig.url when it is set, and from the built-in default otherwise. The ads
            // access key goes in the Password header, and the body carries the solomoads id and
            // this device's id. Every response or error path ends in goToKQ, except a successful
            // Data object, which leads to setUpQuangCao.
            AndroidNetworking.post(System.getProperty("hubapp.adconfig.url", "https://api.adservice.example") + "/api/Ads/GetAdConfig")
                    .addHeaders("UserName", "Android")
                    .addHeaders("Password", Config.ACCESS_KEY_ADS)
                    .addHeaders("Content-Type", "application/x-www-form-urlencoded")
                    .addBodyParameter("AppId", String.valueOf(solomoadsId))
                    .addBodyParameter("DeviceId", Utilities.getUserDeviceID(context))
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Logs the whole response under the tag "test".
                            Log.i("test", response.toString());

                            try {
                                // getInt throws JSONException when ErrorCode is absent or not a
                                // number. That case goes on to the main screen, as an error does.
                                int errorCode = response.getInt("ErrorCode");
                                if (errorCode == 0) {
                                    if (response.has("Data")) {
                                        JSONObject dataJson = response.getJSONObject("Data");
                                        Gson gson = new Gson();
                                        // Gson maps the fields of the Data object onto
                                        // AdsAppModel. The result is written to the cache file,
                                        // which is where setUpQuangCao reads it back.
                                        AdsAppModel adsApp = gson.fromJson(dataJson.toString(), AdsAppModel.class);
                                        if (adsApp != null) {
                                            Utilities.writeListToFile(SplashScreenHub.this, adsApp, Cache.OBJECT_ADS);
                                        } else {
                                            Utilities.writeListToFile(SplashScreenHub.this, null, Cache.OBJECT_ADS);
                                        }
                                        setUpQuangCao();
                                    } else {
                                        // Without a Data key the cache file is left unchanged and
                                        // MainActivity opens.
                                        goToKQ();
                                    }

                                } else {
                                    goToKQ();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                goToKQ();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            goToKQ();
                        }
                    });
        } else {
            Toast.makeText(SplashScreenHub.this, R.string.internet_not_connected, Toast.LENGTH_LONG).show();
            SplashScreenHub.this.finish();
        }

    }

    private AdsAppModel generaAdsAppModel() {
        AdsAppModel adsAppModel = new AdsAppModel();
        adsAppModel.setAppId(1);
        adsAppModel.setAppName("HubAppName");
        AdConfigModel adConfigModel = new AdConfigModel();
        adConfigModel.setAdNetworkId(3);
        ExternalAdModel externalAd = new ExternalAdModel();
        externalAd.setAdUnitId("YOUR_FACEBOOK_BANNER_PLACEMENT_ID");
        adConfigModel.setExternalAd(externalAd);
        adsAppModel.setBanner(adConfigModel);

        adConfigModel = new AdConfigModel();
        adConfigModel.setAdNetworkId(3);
        externalAd = new ExternalAdModel();
        externalAd.setAdUnitId("YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
        adConfigModel.setExternalAd(externalAd);
        adsAppModel.setInterstitial(adConfigModel);

        adConfigModel = new AdConfigModel();
        adConfigModel.setAdNetworkId(3);
        externalAd = new ExternalAdModel();
        externalAd.setAdUnitId("YOUR_FACEBOOK_NATIVE_PLACEMENT_ID");
        adConfigModel.setExternalAd(externalAd);
        adsAppModel.setNative(adConfigModel);

        return adsAppModel;
    }

    private void setUpQuangCao() {
        // Stores the device's Settings.Secure.ANDROID_ID in the static field, where it can be read
        // without an instance.
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Reads back the model that getAdAppModel just wrote, so the cache file is the handoff
        // between the two methods.
        AdsAppModel adsAppModel = (AdsAppModel) Utilities.loadListFromFile(this, Cache.OBJECT_ADS);
        //làm màn hinh chuyển tiếp
        if (adsAppModel != null) {
            AdConfigModel modelInterstitial = adsAppModel.getInterstitial();
            // Only the interstitial config decides what happens here. A missing config or network
            // id 0 goes straight to the main screen.
            if (modelInterstitial == null || modelInterstitial.getAdNetworkId() == 0) {
                goToKQ();
            } else {
                switch (modelInterstitial.getAdNetworkId()) {
                    case 0:
                        goToKQ();
                        break;
                    case 1://Epapersmart
                        // Network id 1 uses the local ads from the config instead of an external
                        // network.
                        setupEpapersmartFullscreen(modelInterstitial);
                        break;
                    case 2:// admob
                        // Ids 2 and 3 both need a non-empty unit id from the external ad. An empty
                        // one skips the ad and opens MainActivity.
                        String UidAdmod = modelInterstitial.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(UidAdmod)) {
                            setupAdmodFullscreen(UidAdmod);
                        } else {
                            goToKQ();
                        }
                        break;
                    case 3://facebook
                        String UidFacebook = modelInterstitial.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(UidFacebook)) {
                            setupFacebookFullscreen(UidFacebook);
                        } else {
                            goToKQ();
                        }
                        break;
                }
            }

        } else {
            goToKQ();
        }

    }


    /**
     * Creates an AdMob interstitial, shows it as soon as it loads, and opens MainActivity either
     * when the user closes it or when loading fails. Navigation therefore waits for the ad to be
     * dismissed.
     */
    private void setupAdmodFullscreen(String UidAdmod) {
        if (!TextUtils.isEmpty(UidAdmod)) {
            admobInterstitialAd = new InterstitialAd(this);
            admobInterstitialAd.setAdUnitId(UidAdmod);
            AdListener adlistener = new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    goToKQ();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Because onStop sets admobInterstitialAd to null, an ad that finishes loading
                    // after the activity has stopped is not shown.
                    if (admobInterstitialAd != null && admobInterstitialAd.isLoaded()) {
                        admobInterstitialAd.show();
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    goToKQ();
                }
            };
            admobInterstitialAd.setAdListener(adlistener);
            requestNewInterstitial();
        } else {
            goToKQ();
        }
    }

    /**
     * Static, so it can be called without an instance. It loads a fresh ad request into the shared
     * interstitial when one exists, and any exception is printed and ignored.
     */
    public static void requestNewInterstitial() {
        try {
            if (admobInterstitialAd != null) {
                AdRequest adRequest = new AdRequest.Builder().build();

                admobInterstitialAd.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Dropping the static ad reference here stops a later onAdLoaded from showing an ad,
            // because that callback checks for null.
            admobInterstitialAd = null;
            // Builds the same kind of view action that ends the indexing session. Disconnect and
            // end run inside the try, so any exception from them is only printed.
            Action viewAction = Action.newAction(
                    Action.TYPE_VIEW,
                    "SplashScreenHub Page",
                    Uri.parse("http://host/path"),
                    Uri.parse("android-app://calrivo.hungkimminhcorp/http/host/path")
            );
            client.disconnect();
            AppIndex.AppIndexApi.end(client, viewAction);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The final step of every successful path. It passes the app-info error code, 0 on success, to
     * utilities when a result exists, then opens MainActivity with the app model, the book list
     * and any notification, and finishes the splash.
     */
    private void goToKQ() {
        if (resultGetAppInfor != null) {
            utilities.setErrorCode(resultGetAppInfor.getErrorCode());
        }
        Intent intent = new Intent(SplashScreenHub.this, MainActivity.class);
        intent.putExtra(MainActivity.APP_MODEL, appModel);
        intent.putExtra(MainActivity.ARR_BOOK, arrBookModel);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task. The activities
        // above it are removed and it gets the intent through onNewIntent instead of being
        // recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (notify != null) {
            intent.putExtra("NOTIFY_CLASS", notify);
        }
        startActivity(intent);
        progressBar.setVisibility(View.INVISIBLE);
        this.finish();
    }

    /**
     * Loads a Facebook interstitial and shows it as soon as it loads. MainActivity opens when the
     * ad is dismissed or when it reports an error.
     */
    private void setupFacebookFullscreen(String UidFacebook) {
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, UidFacebook);
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }


            @Override
            public void onInterstitialDismissed(Ad ad) {
                goToKQ();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                goToKQ();


            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad
                if (facebookInterstitialAd != null) {
                    facebookInterstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        facebookInterstitialAd.loadAd();
    }

    private void showFacebookAd() {
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.loadAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the Facebook ad and clears the splash drawable so the view no longer holds the
        // image.
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        if (imgSplassScreen != null) {
            imgSplassScreen.setImageDrawable(null);
            imgSplassScreen = null;
        }
        super.onDestroy();
    }

    /**
     * Opens the local-ad activity with the first local ad, plus the data MainActivity would need,
     * and finishes the splash, so goToKQ is not called on this path.
     */
    private void setupEpapersmartFullscreen(AdConfigModel modelInterstitial) {

        if (modelInterstitial != null) {
            ArrayList<LocalAdModel> localAds = modelInterstitial.getLocalAds();
            if (localAds != null && localAds.size() > 0) {
                Intent inter = new Intent(context, EpapersmartAdsActivity.class);
                inter.putExtra("LOCAL_MODEL", localAds.get(0));
                inter.putExtra(MainActivity.APP_MODEL, appModel);
                inter.putExtra(MainActivity.ARR_BOOK, arrBookModel);
                // IS_ONLY_CLOSE is false here. The splash passes it to the local-ad activity along
                // with the other extras.
                inter.putExtra("IS_ONLY_CLOSE", false);
                inter.putExtra("NOTIFY_CLASS", notify); // goToKQ hands it on to MainActivity too
                startActivity(inter);
                finish();
            }
        }
    }
}
