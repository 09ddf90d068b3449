/*
 * Shows the launch screen and decides where the app goes next. When Config.IS_APP_PORTAL is true,
 * it lays out the splash screen and caches the public app list to a file. One second later it
 * fetches the list again and opens SelectHub_Activity with it; otherwise it hands off to
 * SplashScreenHub at once. In both branches it stores the screen size, applies the saved language
 * (defaulting to "vi") and saves a Firebase token on a background thread. If Play services are
 * available it also builds a GoogleApiClient, which connects in onStart and fills Cache with the
 * last known location and its geocoded country and city.
 */
package calrivo.hungkimminhcorp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.progressbar.ProgressWheel;
import calrivo.hungkimminhcorp.setting.Language;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

public class SplashScreenApp extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set to the activity itself as the first step of onCreate, before any helper reads it.
     */
    private Context context;
    /**
     * Written from the background task in initTokenAmazon, so it may still be empty while onCreate
     * runs.
     */
    private String token = "";
    /**
     * Static and assigned only in the portal branch of onCreate; CallGetPublicAppList reads it, so
     * that method relies on onCreate having created it first.
     */
    static WebServicesRetrofix wsRef;
    ProgressWheel progressBarSplashHubs;
    ImageView imgBackground;
    TextView txtPowerBy;
    /**
     * sp is the "MyFileRef" file opened in saveScreenSize; savedValues is the file named by
     * R.string.preferences, opened on the background thread.
     */
    SharedPreferences sp, savedValues;
    SharedPreferences.Editor editor;
    /**
     * Stays null when checkPlayServices fails, which is why onStart and onStop test it before use.
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * Fallback country and city written to Cache when location is off or geocoding returns no
     * usable address.
     */
    public String NATION_DEFULT = "Việt Nam";
    public String CITY_DEFULT = "Hồ Chí Minh";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = SplashScreenApp.this;
        // Started first so the token request runs alongside the rest of the setup instead of after
        // it.
        initTokenAmazon();
        if (Config.IS_APP_PORTAL == true) {
            setContentView(R.layout.activity_splash_hubs);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Must be assigned before the delayed CallGetPublicAppList runs, because that method
            // reads this static field.
            wsRef = new WebServicesRetrofix(SplashScreenApp.this);
            imgBackground = findViewById(R.id.imgBackground);
            txtPowerBy = findViewById(R.id.txtPowerBy);
            progressBarSplashHubs = findViewById(R.id.progressBarSplashHubs);
            final ImageView imageBackground = findViewById(R.id.imgBackground);
            ImageView imageLogo = findViewById(R.id.imgLogo);
            saveScreenSize();
            // Apps other than the hub get a full-screen background image with coloured footer
            // text; the hub app shows its logo and hides the background view.
            if (!Config.APP_ID.equals(Config.HUB_APP_ID)) {
                if (txtPowerBy != null) {
                    if (Config.APP_ID.equals(Config.TRAM_DOC)) {
                        txtPowerBy.setTextColor(ContextCompat.getColor(SplashScreenApp.this, R.color.bg_blue2));
                        if (progressBarSplashHubs != null) {
                            progressBarSplashHubs.setBarColor(ContextCompat.getColor(context, R.color.bg_blue2));
                        }
                    } else {
                        txtPowerBy.setTextColor(ContextCompat.getColor(SplashScreenApp.this, R.color.white));
                    }
                }
                // Glide resizes the drawable to the screen's pixel size, so the decoded bitmap
                // matches the display rather than the resource's own size.
                int widthItem = MyUtils.getScreenWidth(context);
                int heightItem = MyUtils.getScreenHeight(context);
                Glide.with(context)
                        .load(R.drawable.bg_1)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(widthItem, heightItem)
                        .into(imageBackground);
            } else {
                imageLogo.setVisibility(View.VISIBLE);
                imageBackground.setVisibility(View.GONE);
            }
            // Two separate requests: this one writes up to 25 apps to a cache file, while the
            // delayed call fetches Config.SIZE_REQUEST apps for the next screen; neither waits for
            // the other.
            GetPublicAppListWidget(SplashScreenApp.this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CallGetPublicAppList();
                }
            }, 1000);
        } else {
            // Non-portal path. finish() does not return from onCreate, so the language and
            // location setup below still runs for this activity.
            saveScreenSize();
            Intent intent = new Intent(SplashScreenApp.this, SplashScreenHub.class);
            startActivity(intent);
            finish();
        }
        // If "LANG" is stored, that locale is applied; otherwise "vi" is saved, passed to
        // setLangRecreate and then read back and applied the same way.
        Language language = new Language(SplashScreenApp.this);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        Configuration config = getBaseContext().getResources().getConfiguration();
        String lang = sharedPref.getString("LANG", "");
        if (!"".equals(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        } else {
            // commit() writes synchronously, so the read of "LANG" a few lines down returns "vi"
            // rather than the empty default.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .edit()
                    .putString("LANG", "vi")
                    .commit();
            language.setLangRecreate("vi");
            String langDefault = sharedPref.getString("LANG", "");
            Locale locale = new Locale(langDefault);
            Locale.setDefault(locale);
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
        // The client is built only when Play services report success; on failure checkPlayServices
        // may already have shown a dialog or finished the activity.
        if (checkPlayServices()) {
            buildGoogleApiClient();
        }
    }

    /**
     * Fetches the Firebase token off the main thread. The token and the registration flag are
     * saved only when it is non-empty; any exception is printed and otherwise ignored.
     */
    private void initTokenAmazon() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String FILE_PREFERENCES = getString(R.string.preferences);
                savedValues = getSharedPreferences(FILE_PREFERENCES, Context.MODE_PRIVATE);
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
        }.execute();
    }

    /**
     * Stores the diagonal size in inches and the pixel width and height, and resets the saved menu
     * position to 0. Example: a 1080x1920 screen at 480 dpi gives 2.25 and 4 inches, so
     * sqrt(5.0625 + 16) ≈ 4.59.
     */
    public void saveScreenSize() {
        sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The cast to double keeps the fractional inches: integer division would make 1080/480
        // equal 2 instead of 2.25.
        double x = Math.pow(dm.widthPixels / (double) dm.densityDpi, 2);
        double y = Math.pow(dm.heightPixels / (double) dm.densityDpi, 2);
        double screenInches = Math.sqrt(x + y);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        editor = sp.edit();
        editor.putFloat(Cache.INCH, (float) screenInches);
        editor.putInt(Cache.WIDTH_HINH, widthPixels);
        editor.putInt(Cache.HEIGHT_HINH, heightPixels);
        editor.putInt(Config.POSITION_CLICK_ITEM_MENU, 0);
        editor.apply();
    }

    /**
     * With a connection, every outcome ends in moveClassRandom: a non-empty list is passed on, and
     * an empty list, missing data, empty body or failure passes null. Without a connection,
     * SelectHub_Activity opens after one second with no app list.
     */
    private void CallGetPublicAppList() {
        if (Utilities.checkInternetConnection(SplashScreenApp.this)) {
            Call<ReturnResult> appListCall = wsRef.initializeRes().getAppFeatureList(Config.SIZE_REQUEST, 0);
            appListCall.enqueue(new Callback<ReturnResult>() {
                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                    if (response.body() != null) {
                        if (!TextUtils.isEmpty(response.body().getGetAppFeatureListResult())) {
                            Type collectionType = new TypeToken<List<AppModel>>() {
                            }.getType();
                            // The cast below expects parse to return its data as an ArrayList of
                            // AppModel.
                            ReturnResult lst = wsRef.parse(response.body().getGetAppFeatureListResult(), collectionType);
                            if (lst.getData() != null) {
                                ArrayList<AppModel> lstItem = (ArrayList<AppModel>) lst.getData();
                                if (lstItem.size() > 0) {
                                    moveClassRandom(lstItem);
                                } else {
                                    moveClassRandom(null);
                                }
                            } else {
                                moveClassRandom(null);
                            }
                            // The call is cancelled only on this branch, after the list has been
                            // handed on.
                            appListCall.cancel();
                        } else {
                            moveClassRandom(null);
                        }
                    } else {
                        moveClassRandom(null);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    moveClassRandom(null);
                }
            });

        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // ACTION_FINISH_ACTIVITY is broadcast before a new SelectHub_Activity is
                    // started, matching moveClassRandom.
                    Intent intentFinish = new Intent(SelectHub_Activity.ACTION_FINISH_ACTIVITY);
                    sendBroadcast(intentFinish);
                    Intent intent = new Intent(SplashScreenApp.this, SelectHub_Activity.class);
                    startActivity(intent);
                    finish();
                }
            }, 1000);

        }
    }

    /**
     * Passes the list, or null, as the SplashScreenHub.APP_INFO extra. ArrayList goes through the
     * Serializable overload of putExtra, so its elements must serialize at runtime. This activity
     * then finishes, so it does not stay on the back stack.
     */
    private void moveClassRandom(ArrayList<AppModel> listApp) {
        Intent intentFinish = new Intent(SelectHub_Activity.ACTION_FINISH_ACTIVITY);
        sendBroadcast(intentFinish);
        Intent intent = new Intent(SplashScreenApp.this, SelectHub_Activity.class);
        intent.putExtra(SplashScreenHub.APP_INFO, listApp);
        startActivity(intent);
        finish();
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            if (Utilities.isLocationEnabled(this)) {
                Location location = currentLocation();
                if (location != null) {
                    Cache.LatitudeCurrent = location.getLatitude();
                    Cache.LongitudeCurrent = location.getLongitude();
                    Geocoder geocoder = new Geocoder(SplashScreenApp.this, Locale.getDefault());
                    List<Address> addresses = null;
                    try {
                        // Asks for at most one address, so only index 0 is ever read below.
                        addresses = geocoder.getFromLocation(Cache.LatitudeCurrent, Cache.LongitudeCurrent, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (addresses != null && addresses.size() > 0) {
                        // Country and city fall back independently: an address with a country name
                        // but an empty locality keeps that country and takes CITY_DEFULT for the
                        // city.
                        if (!TextUtils.isEmpty(addresses.get(0).getCountryName())) {
                            Cache.NationCurrent = addresses.get(0).getCountryName();
                        } else {
                            Cache.NationCurrent = NATION_DEFULT;
                        }
                        if (!TextUtils.isEmpty(addresses.get(0).getLocality())) {
                            Cache.CityCurrent = addresses.get(0).getLocality();
                        } else {
                            Cache.CityCurrent = CITY_DEFULT;
                        }
                    } else {
                        Cache.NationCurrent = NATION_DEFULT;
                        Cache.CityCurrent = CITY_DEFULT;
                    }
                }
            } else {
                Cache.NationCurrent = NATION_DEFULT;
                Cache.CityCurrent = CITY_DEFULT;
                Cache.LatitudeCurrent = 0;
                Cache.LongitudeCurrent = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects right away when the connection is suspended.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null when Play services were unavailable in onCreate; the connection then triggers
        // onConnected.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the check again on every resume, so the dialog or toast can reappear; the boolean
        // result is not used here.
        checkPlayServices();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects only a live connection, pairing with the connect in onStart.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    private Location currentLocation() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        }
        // FusedLocationApi.getLastLocation can return null when no fix is known; onConnected
        // handles that case.
        return LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
    }

    /**
     * Registers this activity for both the connection callbacks and the failure callback;
     * connecting happens later, in onStart.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Returns true only for SUCCESS. A recoverable error shows the Play services dialog with
     * request code 1000; any other error shows a toast and finishes the activity. Both failure
     * cases return false.
     */
    private boolean checkPlayServices() {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(result)) {
                GooglePlayServicesUtil.getErrorDialog(result, this, 1000).show();
            } else {
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
                finish();
            }
            return false;
        }
        return true;
    }

    public void GetPublicAppListWidget(final Context context) {
        // This local client shadows the static wsRef, so the method works even if onCreate has not
        // assigned the field.
        final WebServicesRetrofix wsRef = new WebServicesRetrofix(context);
        if (Utilities.checkInternetConnection(context)) {
            final Call<ReturnResult> appListCall = wsRef.initializeRes().getAppFeatureList(25, 0);
            appListCall.enqueue(new Callback<ReturnResult>() {
                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                    // A non-empty body is parsed; the list is cached only when error code is 0 and
                    // data is present, otherwise null is written to the same file.
                    if (response != null && response.body() != null && !TextUtils.isEmpty(response.body().getGetAppFeatureListResult())) {
                        String applistData = response.body().getGetAppFeatureListResult();
                        Type collectionType = new TypeToken<List<AppModel>>() {
                        }.getType();
                        ReturnResult lst = wsRef.parse(applistData, collectionType);
                        if (lst != null && lst.getErrorCode() == 0 && lst.getData() != null) {
                            ArrayList<AppModel> listAppModel = (ArrayList<AppModel>) lst.getData();
                            Utilities.writeListToFile(context, listAppModel, Cache.OBJECT_HUB_APP_PUBLISH);
                        } else {
                            Utilities.writeListToFile(context, null, Cache.OBJECT_HUB_APP_PUBLISH);
                        }
                        appListCall.cancel();
                    } else {
                        // An empty or missing body also overwrites the cache with null, unlike a
                        // network failure or being offline, which both leave the file untouched.
                        Utilities.writeListToFile(context, null, Cache.OBJECT_HUB_APP_PUBLISH);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // A failure leaves the cached list as it was; the next start asks again.
                }
            });
        }
    }
}
