/*
 * Shows the pages of one book, passed in the intent as BOOK_MODEL, as a list fetched from a web
 * service, and keeps a footer in step with playback in Media_Player_Service_HubApp. Playback is
 * controlled by sending broadcasts to that service. Loading runs in a fixed order: the response
 * callback creates an empty adapter, a one-shot pre-draw listener reads the toolbar height, and
 * collapseToolbar animates the toolbar. The fetched pages reach the adapter only when that
 * animation ends. A banner area is filled from a cached ad config: hidden, rotating local images
 * driven by a Timer and Handler, a Google banner or a Facebook banner. Leaving the screen stops
 * the player service and clears the stored playback state in the "MyFileRef" preferences.
 */
package calrivo.hungkimminhcorp.media_player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.adapter.LayoutItemYoutubeAdapter;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.model.AdV2.AdConfigModel;
import calrivo.hungkimminhcorp.model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

public class List_Youtube extends AppCompatActivity {
    SharedPreferences sp;
    RecyclerView mRecyclerViewYoutube;
    Toolbar toolbar;
    BookModel bookModel;
    RecyclerView.LayoutManager mLayoutManager;
    LayoutItemYoutubeAdapter mAdapter;
    /**
     * Static, so it is shared by every instance; it stays empty until setUpQuangCao reads the
     * device's ANDROID_ID into it.
     */
    public static String android_id = "";
    WebServicesRetrofix wsRef;
    /**
     * Toolbar height read in the pre-draw listener; collapseToolbar uses it as the starting height
     * of its animation.
     */
    int mContentViewHeight;
    ProgressDialog progressDialog;
    /**
     * Empty until a successful response replaces it; onResume uses its size to decide whether the
     * list needs refreshing.
     */
    ArrayList<PageModel> pageModelArrayList;
    SharedPreferences.Editor editor;
    private AdView facebookAdView;
    RelativeLayout relaDangPhat,relaAdsMob;
    ImageView btnPlay, imageDangPhat;
    TextView txtTitlePhatMP3;
    RelativeLayout relaPlayerFooter;

    /**
     * Attached to btnPlay and relaDangPhat only when a BOOK_MODEL was supplied.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPlay:
                    // When the service has not created a player, a tap does nothing. Otherwise the
                    // icon is swapped right after the broadcast is sent, without waiting for the
                    // service to act on it.
                    if (Media_Player_Service_HubApp.isMediaPlayerCreate() == true) {
                        if (Media_Player_Service_HubApp.isCheckMediaPlay() == true) {
                            Intent intent = new Intent();
                            intent.setAction(Media_Player_Service_HubApp.ACTION_PAUSE_MP3);
                            sendBroadcast(intent);

                            btnPlay.setImageResource(R.drawable.btn_play);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Media_Player_Service_HubApp.ACTION_PLAY_MP3);
                            sendBroadcast(intent);

                            btnPlay.setImageResource(R.drawable.btn_pause);

                        }
                    }
                    break;
                case R.id.relaDangPhat:
                    // mAdapter stays null until the page list arrives, so taps on the footer
                    // before then are ignored.
                    if (mAdapter != null) {
                        Intent intent1 = new Intent(List_Youtube.this, FormatsViewPage.class);
                        intent1.putExtra(FormatsViewPage.PAGER_MODEL, mAdapter.getPageModelClick());
                        intent1.putExtra("isMain", true);
                        startActivity(intent1);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // These preferences hold MEDIA_URL and CLICK_PLAY: onResume reads them and onDestroy
        // resets them.
        sp = getSharedPreferences("MyFileRef", MODE_PRIVATE);

        pageModelArrayList = new ArrayList<>();
        wsRef = new WebServicesRetrofix(List_Youtube.this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        int colorToolbar = MainActivity.getColorToolbar(getApplicationContext());
        toolbar.setBackgroundColor(colorToolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setVisibility(View.VISIBLE);
        // The footer views are looked up before the BOOK_MODEL check, so onResume can use them
        // even when no book was passed.
        relaPlayerFooter = findViewById(R.id.player_footer_bg);
        relaPlayerFooter.setBackgroundColor(colorToolbar);
        relaDangPhat = findViewById(R.id.relaDangPhat);
        btnPlay = findViewById(R.id.btnPlay);
        imageDangPhat = findViewById(R.id.imageDangPhat);
        txtTitlePhatMP3 = findViewById(R.id.txtTitleDangPhat);

        // Without a BOOK_MODEL the screen gets no list, no click listeners and no ads, only the
        // toolbar and footer.
        bookModel = (BookModel) getIntent().getSerializableExtra("BOOK_MODEL");

        if (bookModel != null) {
            mRecyclerViewYoutube = findViewById(R.id.mRecyclerviewYoutube);
            toolbar_title.setText(bookModel.getBookTitle());
            relaDangPhat.setOnClickListener(onClickListener);
            btnPlay.setOnClickListener(onClickListener);
            // Offline, the request is skipped and only an alert is shown; progressDialog then
            // stays null, and every dismiss below checks for that.
            if (Utilities.checkInternetConnection(List_Youtube.this)) {
                progressDialog = ProgressDialog.show(this, "", getText(R.string.loading));
                final Call<ReturnResult> call = wsRef.initializeRes().getBookPage(bookModel.getBookId());
                call.enqueue(new retrofit.Callback<ReturnResult>() {
                    @Override
                    public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                        // A response that arrives after the activity started finishing, or that
                        // has no body, is dropped and only closes the loading dialog.
                        if (!List_Youtube.this.isFinishing() && response.body() != null) {
                            // Converts the raw result string in the body into a list of PageModel
                            // objects through the shared parser.
                            ReturnResult result = wsRef.parse(response.body().getGetBookPageResult(), PageModel.class);
                            // With null data, only the dialog is closed: the list stays empty and
                            // no adapter is created.
                            if (result.getData() != null) {
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                pageModelArrayList = (ArrayList<PageModel>) result.getData();
                                mLayoutManager = new LinearLayoutManager(List_Youtube.this, LinearLayoutManager.VERTICAL, false);
                                mRecyclerViewYoutube.setLayoutManager(mLayoutManager);
                                // The adapter starts empty. The fetched pages are added in
                                // collapseToolbar once the toolbar animation ends.
                                mAdapter = new LayoutItemYoutubeAdapter(List_Youtube.this, bookModel);
                                mRecyclerViewYoutube.setAdapter(mAdapter);
                                call.cancel();
                                // Waits until the toolbar is about to be drawn so its height is
                                // known.
                                toolbar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        // The listener removes itself first, so the measurement
                                        // and the animation run only once.
                                        toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
                                        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                        toolbar.measure(widthSpec, heightSpec);

                                        // The height is taken from the laid-out view and is the
                                        // animation's start value.
                                        mContentViewHeight = toolbar.getHeight();

                                        collapseToolbar();
                                        return true;
                                    }
                                });
                            } else {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }
                        } else if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A failed request only closes the dialog: the list stays empty and no
                        // message is shown.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    }
                });
            } else {
                String title = getText(R.string.notify).toString();
                String message = getText(R.string.internet_not_connected).toString();
                Utilities.showAlertDialog(List_Youtube.this, title, message);
            }

            // QUẢNG CÁO BANNER
            if (Utilities.checkInternetConnection(List_Youtube.this)) {
                setUpQuangCao();
            } else {
                hideLinearQuangCao();
            }

        }


    }

    /**
     * Resolves the theme's actionBarSize into pixels and animates the toolbar's layout height from
     * mContentViewHeight to that value, e.g. from 168 px down to 112 px. Each update writes the
     * new height back through setLayoutParams so the layout is redone.
     */
    private void collapseToolbar() {

        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(mContentViewHeight, actionBarHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.LayoutParams lp = toolbar.getLayoutParams();
                lp.height = (int) valueAnimator.getAnimatedValue();
                toolbar.setLayoutParams(lp);
            }
        });
        valueAnimator.start();
        // The pages are handed to the adapter only when the animation ends, so the list fills
        // after the toolbar has settled.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mAdapter.addAll(pageModelArrayList);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On returning to the screen, an already-loaded list is redrawn so the adapter can reflect
        // any change in what is playing.
        if (mAdapter != null && pageModelArrayList.size() > 0) {
            mAdapter.notifyDataSetChanged();
            mRecyclerViewYoutube.requestLayout();
        }

        // The footer appears only while a non-empty MEDIA_URL is stored. Its cover and title come
        // from static Cache fields, and each is kept from the layout when that field is null or
        // empty.
        String strLink = sp.getString(Cache.MEDIA_URL, "");
        if (TextUtils.isEmpty(strLink) == false) {
            relaPlayerFooter.setVisibility(View.VISIBLE);
            if (Cache.bitmapCoverBook != null) {
                imageDangPhat.setImageBitmap(Cache.bitmapCoverBook);
            }
            if (TextUtils.isEmpty(Cache.strNamePage) == false) {
                txtTitlePhatMP3.setText(Cache.strNamePage);
            }
            // Sets the icon to match the player: pause while playing, play while paused. It is
            // left as it is when no player exists.
            if (Media_Player_Service_HubApp.isMediaPlayerCreate() == true) {
                if (Media_Player_Service_HubApp.isCheckMediaPlay() == true) {
                    btnPlay.setImageResource(R.drawable.btn_pause);
                } else {
                    btnPlay.setImageResource(R.drawable.btn_play);
                }
            }
        } else {
            relaPlayerFooter.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the cached AdsAppModel from a file and picks the banner by adNetworkId: 0 hides the
     * area, 1 rotates local ads, 2 loads a Google banner and 3 loads a Facebook banner. A missing
     * model, missing banner or empty id or list also hides the area. Any other id matches no case,
     * so the area keeps its layout visibility.
     */
    private void setUpQuangCao() {
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        AdsAppModel adsAppModel = (AdsAppModel) Utilities.loadListFromFile(this, Cache.OBJECT_ADS);
        if (adsAppModel != null) {
            AdConfigModel banner = adsAppModel.getBanner();
            if (banner != null) {

                int adNetworkId = banner.getAdNetworkId();
                switch (adNetworkId) {
                    case 0:
                        hideLinearQuangCao();
                        break;
                    case 1:
                        final ArrayList<LocalAdModel> localAds = banner.getLocalAds();
                        if (localAds != null && localAds.size() > 0) {
                            setupEpapersmart(localAds);
                        } else {
                            hideLinearQuangCao();
                        }
                        break;
                    case 2:
                        // getExternalAd() is used without a null check, so a config with id 2 or 3
                        // is expected to carry an external ad.
                        final String adUnitId = banner.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(adUnitId)) {
                            setupAdmod(adUnitId);
                        } else {
                            hideLinearQuangCao();
                        }
                        break;
                    case 3:
                        final String facebookAdUnitId = banner.getExternalAd().getAdUnitId();
                        if (!TextUtils.isEmpty(facebookAdUnitId)) {
                            setupFacebookAd(facebookAdUnitId);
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
    }

    com.google.android.gms.ads.AdView mAdView;

    /**
     * INVISIBLE rather than GONE, so the ad area keeps its space in the layout.
     */
    private void hideLinearQuangCao() {
        relaAdsMob = findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds a new standard-size Google AdView to the ad container and starts loading it. The
     * container is made visible before the load and again in onAdLoaded.
     */
    private void setupAdmod(String adUnitId) {
        relaAdsMob = findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);

        mAdView = new com.google.android.gms.ads.AdView(this);

        mAdView.setAdUnitId(adUnitId);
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
     * Builds a 50 dp Facebook banner inside the ad container and starts loading it. Its listener
     * callbacks are all empty, so load errors leave the area visible but blank. onDestroy releases
     * the view.
     */
    private void setupFacebookAd(final String adUnitId) {
        relaAdsMob = findViewById(R.id.relaAdmod);
        relaAdsMob.setVisibility(View.VISIBLE);

        facebookAdView = new AdView(this, adUnitId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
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


    /**
     * Leaving this screen stops playback and the local ad timer. It also clears the stored URL and
     * play flag, marks APP_DESTROY, and broadcasts the finish action to the player.
     */
    @Override
    protected void onDestroy() {
        // The Facebook view is released before the superclass teardown.
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        super.onDestroy();
        // Stops the local ad rotation; the timer is non-null only when setupEpapersmart ran.
        if (timer != null) {
            timer.cancel();
        }
        // Stopping the service together with the cleared MEDIA_URL means the footer is hidden the
        // next time this screen resumes.
        stopService(new Intent(List_Youtube.this, Media_Player_Service_HubApp.class));
        editor = sp.edit();
        // APP_DESTROY is stored with its own key as its value, marking that this screen was torn
        // down.
        editor.putString(Cache.APP_DESTROY, Cache.APP_DESTROY);
        editor.putString(Cache.MEDIA_URL, "");
        editor.putBoolean(Cache.CLICK_PLAY, false);
        editor.apply();
        Intent intent = new Intent();
        intent.setAction(Config.ACTION_FINISH_MEDIA_PLAYER_HKM);
        sendBroadcast(intent);
    }

    /**
     * Ads holds the local ads being rotated and itemNumber is the index of the one shown.
     * setupEpapersmart resets itemNumber to -1 so that the first tick shows index 0.
     */
    ArrayList<LocalAdModel> Ads = new ArrayList<>();
    int itemNumber;
    Timer timer;
    /**
     * Created during construction on the main thread, so its messages are handled there; that lets
     * the Timer's background ticks update views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Utilities.checkInternetConnection(List_Youtube.this)) {

                relaAdsMob.setVisibility(View.VISIBLE);
                // The index wraps around: with three ads it runs 0, 1, 2, 0, and so on.
                if (itemNumber + 1 < Ads.size()) {
                    itemNumber++;
                } else {
                    itemNumber = 0;
                }

                final LocalAdModel model = Ads.get(itemNumber);
                if (model != null) {
                    // Only type 1 ads are shown as images. Other types leave the previous image in
                    // place while the index still advances.
                    if (model.getAdTypeId() == 1) {
                        imageAdsMob.setImageUrl(model.getImageUrl());
                        imageAdsMob.setOnClickListener(new View.OnClickListener() {
                            // Tapping the image opens the ad's link URL through an ACTION_VIEW
                            // intent.
                            public void onClick(View v) {
                                String linkUrl = model.getLinkUrl();
                                Intent intentLinkUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                                startActivity(intentLinkUrl);
                            }
                        });

                    }
                }
            } else {
                // Offline ticks hide the area and leave the index where it was.
                relaAdsMob.setVisibility(View.INVISIBLE);
            }
        }
    };
    SmartImageView imageAdsMob;

    /**
     * Sets up the local ad rotation: a black container with one SmartImageView whose image is
     * swapped on each timer tick.
     */
    private void setupEpapersmart(ArrayList<LocalAdModel> ads) {
        itemNumber = -1;
        Ads = ads;
        relaAdsMob = findViewById(R.id.relaAdmod);
        imageAdsMob = null;
        relaAdsMob.setVisibility(View.VISIBLE);
        relaAdsMob.setBackgroundColor(getResources().getColor(R.color.black));
        imageAdsMob = new SmartImageView(List_Youtube.this);
        // HEIGHT_HINH defaults to 0 when it was never stored, which gives the image zero height.
        int height = sp.getInt(Cache.HEIGHT_HINH, 0);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The image is one fourteenth of the stored height, e.g. 1820 / 14 = 130 px.
        layoutParams.height = height / 14;
        imageAdsMob.setLayoutParams(layoutParams);

        relaAdsMob.addView(imageAdsMob);
        timer = new Timer();
        // The first rotation comes 2000 ms after setup, then one every 5000 ms until onDestroy
        // cancels the timer.
        timer.schedule(new ScheduledTaskWithHandeler(), 2000, 5000);
    }

    /**
     * Runs on the Timer's own thread, so it only posts an empty message and leaves the view work
     * to the handler.
     */
    class ScheduledTaskWithHandeler extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }


}
