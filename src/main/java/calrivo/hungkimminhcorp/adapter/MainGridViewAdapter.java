/*
 * Feeds a staggered book grid in a RecyclerView. The grid has an optional full-span banner header
 * when app banners exist, one cell per BookModel, a trailing loading footer, and native-ad cells
 * marked by placeholder books titled "nativeAd" that are inserted into the book list itself. The
 * constructor reads screen data from SharedPreferences to pick 2 or 3 columns and the cell width,
 * sets up native and fullscreen ads from a saved ad config, and attaches a scroll listener that
 * fires the load-more listener until setLoaded reopens it. When the header exists, every position
 * maps to a book index by subtracting one, and getItemCount, isPositionFooter, getItemViewType and
 * onBindViewHolder all depend on that same shift. Tapping a cover records the chosen index, counts
 * clicks toward a fullscreen ad, and either opens the player for a cached book or fetches the
 * book's first page with Retrofit to choose a video, player, audio-book or EPUB screen.
 */
package calrivo.hungkimminhcorp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SplashScreenHub;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.epapersmart_ads.EpapersmartAdsActivity;
import calrivo.hungkimminhcorp.epub.EpubViewerActivity;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.media.video.VideoActivity;
import calrivo.hungkimminhcorp.media_player.List_Youtube;
import calrivo.hungkimminhcorp.media_player.Media_Player_HubApp;
import calrivo.hungkimminhcorp.media_player.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.media_player.audio.Audio_Book;
import calrivo.hungkimminhcorp.model.AdV2.AdConfigModel;
import calrivo.hungkimminhcorp.model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.model.AppBannerModel;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;
import calrivo.hungkimminhcorp.widget.AutoScrollViewPager;
import calrivo.hungkimminhcorp.widget.InkPageIndicator;

/**
 * Rows come in four kinds, chosen by getItemViewType: header, book item, loading footer and native
 * ad. Much of the state (click counter, chosen book name, cover bitmap, view type) lives in static
 * Cache fields shared with the other screens.
 */
public class MainGridViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so it is shared by every adapter instance; setUpQuangCao fills it from
     * Settings.Secure.ANDROID_ID on each construction.
     */
    private static String android_id = "";

    /**
     * These four constants are the only values getItemViewType returns, and onCreateViewHolder
     * inflates a different layout for each one.
     */
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;
    private final static int TYPE_FOOTER = 2;
    private final static int TYPE_ADS_NATIVE = 3;

    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Gate for infinite scroll: the scroll listener sets it once it asks for more, and only
     * setLoaded clears it again, so at most one load request is pending at a time.
     */
    private boolean isLoading;
    /**
     * Holds real books plus any "nativeAd" placeholder entries, so its indices are not pure book
     * indices once an ad has been placed.
     */
    private ArrayList<BookModel> mDataset = new ArrayList<>();
    /**
     * Non-null and non-empty means a header row sits at position 0, shifting every book one
     * position down.
     */
    private ArrayList<AppBannerModel> arrAppBanner;
    private SharedPreferences.Editor editor;
    /**
     * Column count: 3 when the saved screen size is at least 6 inches, otherwise 2; it divides the
     * saved image width into the cell width.
     */
    private int mCot = 2;
    private RelativeLayout.LayoutParams paramsCarView;
    /**
     * Both start at 0.0 through the chained assignment; width is fixed in the constructor while
     * height is overwritten for every bound cell.
     */
    private Double width, height = width = 0.0;
    /**
     * Set to half of R.dimen.margin_carview in pixels, with the integer cast applied before the
     * division.
     */
    private int margin = 0;
    private Context context;
    private int mLastVisibleItem = 0;
    SharedPreferences sp;
    private Database db;
    WebServicesRetrofix wsRef;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private int totalItemCount;
    /**
     * One entry per span, filled by findLastCompletelyVisibleItemPositions inside the scroll
     * listener.
     */
    private int lastVisibleItem[];
    private final Random RANDOMISER = new Random();
    /**
     * Starts at 100 pixels but the constructor replaces it with R.dimen.min_height;
     * DataHeaderHolder uses it as the pager's height until the banner reports its own height.
     */
    private int minHeight = 100;

    //<editor-fold desc="ADS">
    // NATIVE
    private boolean isHaveAdsNative = true;
    /**
     * Replaced by manager.nextNativeAd() when ads load, on every bind of an ad row and inside
     * setAdPageTwo; getItemViewType only reports ad rows while this ad reports isAdLoaded.
     */
    private NativeAd nativeAd;
    /**
     * Created in initNativeAd asking for up to 3 ads; it is only created when the saved config
     * names network 3 with a unit id.
     */
    private NativeAdsManager manager;
    /**
     * Index in mDataset of the first placeholder; -1 means none has been placed, and no-header ad
     * rows are matched against it directly.
     */
    private int ADS_POSITION = -1;
    /**
     * Index of a later placeholder; getItemViewType only scans for placeholder titles once this
     * exceeds SplashScreenHub.ITEM_PAGE_BOOK, which the initial 16 does only if ITEM_PAGE_BOOK is
     * below 16.
     */
    private int ADS_POSITION_2 = 16;
    //</editor-fold>

    // FULLSCREEN
    private String mFullscreen_ad_unit_id = "";
    /**
     * Created only when the saved interstitial config names network 3; requestNewInterstitial and
     * showFullBanner use it when isAdmob is false.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    /**
     * Static and recreated by each constructor, so the most recently built adapter owns it.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Set when the interstitial config names network 1, so showFullBanner also tries the locally
     * configured ad screen.
     */
    private boolean isEpapersmart = false;
    /**
     * Selects which network requestNewInterstitial and showFullBanner use; it defaults to true, so
     * a network-1 config still takes the AdMob branch there.
     */
    private boolean isAdmob = true;
    /**
     * Local ad entries from a network-1 config; showAdEpapersmart only ever opens the first one.
     */
    ArrayList<LocalAdModel> localAds = new ArrayList<>();

    /**
     * If context is null, nothing is initialized: no data, no ads and no scroll listener, and the
     * fields keep their defaults.
     */
    public MainGridViewAdapter(Context context, RecyclerView mRecyclerView, ArrayList<BookModel> mDataset, ArrayList<AppBannerModel> arrAppBanner, StaggeredGridLayoutManager staggeredGridLayoutManager) {

        if (context != null) {

            this.context = context;
            this.minHeight = context.getResources().getDimensionPixelOffset(R.dimen.min_height);
            sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
            this.db = Database.getInstance(context);


            this.arrAppBanner = new ArrayList<>();
            mInterstitialAd = new InterstitialAd(context);
            // Resets the shared static tap counter so that the interstitial threshold counts from
            // this adapter's creation.
            Cache.mCountClickItem = 0;

            this.arrAppBanner = arrAppBanner;
            // Counted before the new list is assigned, so it reflects the initial empty list: 2
            // with banners (header and footer) or 1 without. For example, with banners and 12
            // books, the range notified is 12 items starting at position 2.
            int size = this.getItemCount();
            // Keeps the caller's list reference, so later inserts and appends through mDataset
            // also change the caller's list until setFilter swaps in a copy.
            this.mDataset = mDataset;
            notifyItemRangeInserted(size, mDataset.size());
            this.staggeredGridLayoutManager = staggeredGridLayoutManager;
            this.wsRef = new WebServicesRetrofix(context);

            // Persists the current list under "OBJECT_BOOK"; addAll writes it again after each
            // append.
            Utilities.writeListToFile(context, this.mDataset, "OBJECT_BOOK");


            // The same INCH test picks the span read in the scroll listener, so the column count
            // and the spans read there stay in step.
            if (sp.getFloat(Cache.INCH, 0) >= 6)
                this.mCot = 3;
            else
                this.mCot = 2;

            // Runs before the width is computed; it only sets up ads and does not depend on the
            // sizes.
            setUpQuangCao(context);

            margin = (int) context.getResources().getDimension(R.dimen.margin_carview) / 2;


            // Cell width is the saved image width split across the columns: 1080 pixels over 3
            // columns gives 360.0 and an initial height of 504.0; onBindViewHolder later replaces
            // height using each book's ratio.
            width = sp.getInt(Cache.WIDTH_HINH, 0) / Double.valueOf(mCot);
            height = width * 1.4;


            // Cast without a check, so the RecyclerView must already use a
            // StaggeredGridLayoutManager before this constructor runs.
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int[] firstVisibleItems = null;
                    // Passing null makes the layout manager allocate an array sized to the span
                    // count. Handing that array to the next call lets it be refilled, so both
                    // names refer to one array.
                    firstVisibleItems = layoutManager.findFirstCompletelyVisibleItemPositions(firstVisibleItems);
                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPositions(firstVisibleItems);


                    // With 3 columns the furthest completely visible position across the three
                    // spans is used; with 2 columns only span 0 is read.
                    if (sp.getFloat(Cache.INCH, 0) >= 6) {
                        mLastVisibleItem = Math.max(lastVisibleItem[0], Math.max(lastVisibleItem[1], lastVisibleItem[2]));
                    } else {
                        mLastVisibleItem = lastVisibleItem[0];
                    }

                    if (!isLoading) {

                        // Fires when the last fully visible position is within two of the end. For
                        // example, 22 items with position 20 visible gives 22 <= 22, so more data
                        // is requested.
                        if (totalItemCount <= (mLastVisibleItem + 2)) {
                            if (mOnLoadMoreListener != null) {
                                mOnLoadMoreListener.onLoadMore();
                            }

                            // Set even when no listener is registered, so loading stays blocked
                            // until setLoaded is called.
                            isLoading = true;
                        }
                    }
                }
            });
        }
    }

    /**
     * Inclusive on both ends: (20, 29) becomes nextInt(10) + 20, giving 20 to 29. range_end must
     * be at least range_start, or nextInt throws IllegalArgumentException.
     */
    private int generateRandomNumber(int range_start, int range_end) {
        return RANDOMISER.nextInt((range_end + 1) - range_start) + range_start;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * The host calls this after appending a page so that the scroll listener may request the next
     * one.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Blocks further load-more requests, for example once no more pages remain.
     */
    public void setDisLoaded() {
        isLoading = true;
    }

    /**
     * Places at most one placeholder, in the first half of the first page, once the ad batch
     * arrives.
     */
    private void initNativeAd(String strUnitId) {
        // Instantiate the NativeAdsManager and start loading ads
        manager = new NativeAdsManager(context, strUnitId, 3);

        manager.loadAds();
        // Set a listener to get notified when the native ads are loaded.
        manager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // Check that the ad manager has loaded a NativeAd instance.
                nativeAd = manager.nextNativeAd();

                manager.getUniqueNativeAdCount();

                int index = mDataset.size();
                // The candidate index is drawn from 0 to ITEM_PAGE_BOOK/2 - 1; with ITEM_PAGE_BOOK
                // 20 that is 0 to 9. It is used only if it is below the current book count, so an
                // empty list gets no ad.
                int random = RANDOMISER.nextInt(SplashScreenHub.ITEM_PAGE_BOOK / 2);
                if (random < index) {
                    ADS_POSITION = random;
                    isHaveAdsNative = true;
                    BookModel bookModel = new BookModel();
                    bookModel.setBookTitle("nativeAd");
                    // Inserting shifts every later book down by one index, and a full refresh
                    // follows so that positions are recomputed.
                    mDataset.add(ADS_POSITION, bookModel);
                    notifyDataSetChanged();
                }
            }

            // On failure no placeholder is added, and the grid shows only books, header and
            // footer.
            @Override
            public void onAdError(AdError adError) {

            }
        });
    }

    /**
     * Header, Item, Footer, native ad
     */
    @Override
    public int getItemViewType(int position) {

        // With banners present the header takes position 0, so a native ad row is found by its
        // "nativeAd" placeholder one row below its index in the book list.
        if (this.arrAppBanner != null && this.arrAppBanner.size() > 0) {
            // Header and footer checks come first, so the position - 1 lookup below only runs for
            // positions 1 through size.
            if (isPositionHeader(position)) {
                return TYPE_HEADER;
            }
            else if (isPositionFooter(position))
                return TYPE_FOOTER;
            else if ("nativeAd".equals(this.mDataset.get(position - 1).getBookTitle()) && null != nativeAd && nativeAd.isAdLoaded())
                return TYPE_ADS_NATIVE;
        } else {
            // Without banners there is no header, so position equals the mDataset index and the
            // footer sits at mDataset.size().
            if (isPositionFooter(position))
                return TYPE_FOOTER;
            else {
                if (isHaveAdsNative) {

                    // The first ad is recognised by its stored index, not by its title.
                    if ((ADS_POSITION == position && null != nativeAd && nativeAd.isAdLoaded())) {
                        return TYPE_ADS_NATIVE;
                    }

                    if (isHaveAdsNative) {
                        // Placeholder titles are only checked once setAdPageTwo has moved
                        // ADS_POSITION_2 past the first page; a placeholder whose ad is not loaded
                        // falls through and binds as an ordinary item.
                        if (ADS_POSITION_2 > SplashScreenHub.ITEM_PAGE_BOOK) {
                            if (this.mDataset.get(position).getBookTitle().equals("nativeAd")) {
                                if (null != nativeAd && nativeAd.isAdLoaded()) {
                                    return TYPE_ADS_NATIVE;
                                }
                            }
                        }
                    }
                    return TYPE_ITEM;
                }
            }
        }

        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return (position == 0);
    }

    /**
     * The footer is the very last row: with 10 entries it is position 11 with a header, or
     * position 10 without one.
     */
    private boolean isPositionFooter(int position) {
        if (this.arrAppBanner != null && this.arrAppBanner.size() > 0) {
            return (position == this.mDataset.size() + 1);
        } else {
            return (position == this.mDataset.size());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_header_recycle, parent, false);
            return new DataHeaderHolder(view);

        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item, parent, false);
            return new DataObjectHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_loading_item, parent, false);
            return new LoadingViewHolder(view);
        } else if (viewType == TYPE_ADS_NATIVE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_ads_native, parent, false);
            return new AdsHolder(view);
        }
        // Not reached for values from getItemViewType, which returns only the four handled types.
        return null;
    }

    public void addAll(ArrayList<BookModel> mDataset, ArrayList<AppBannerModel> arrAppBanner, StaggeredGridLayoutManager staggeredGridLayoutManager) {
        this.arrAppBanner = arrAppBanner;
        // Counted before appending. With a header and 20 entries this is 22, so the new range
        // starts at position 21, where the footer used to be.
        int size = this.getItemCount();

        this.mDataset.addAll(mDataset);

        // The new books land before the footer, the last row counted in size.
        notifyItemRangeInserted(size - 1, mDataset.size());
        this.staggeredGridLayoutManager = staggeredGridLayoutManager;
        // The saved file includes any "nativeAd" placeholders that are in the list.
        Utilities.writeListToFile(context, this.mDataset, "OBJECT_BOOK");
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof DataHeaderHolder) {
            final DataHeaderHolder headerHolder = (DataHeaderHolder) holder;

            if (this.arrAppBanner != null && this.arrAppBanner.size() > 0) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) headerHolder.itemView.getLayoutParams();
                // Full span makes the header stretch across all columns instead of sitting in one
                // staggered cell.
                layoutParams.setFullSpan(true);

                // The banner reports the height it needs; the pager is resized after a 200 ms
                // delay on this thread's Handler, replacing the minHeight set in DataHeaderHolder.
                BannerAdapter.AdapterCallback callback = new BannerAdapter.AdapterCallback() {
                    @Override
                    public void setHeightParams(int value) {


                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, value);
                                layoutParams1.gravity = Gravity.CENTER;
                                headerHolder.autoScrollViewPager.setLayoutParams(layoutParams1);
                            }
                        }, 200);
                    }
                };

                // A new BannerAdapter is built and auto-scroll is started each time the header is
                // bound.
                BannerAdapter bannerAdapter = new BannerAdapter(context, this.arrAppBanner, callback);
                headerHolder.autoScrollViewPager.setAdapter(bannerAdapter);

                // To run an infinite cycler in the ViewPager, just use that
                headerHolder.autoScrollViewPager.startAutoScroll();

                // If API >= 16 - Using ViewPagerIndicator
                if (Build.VERSION.SDK_INT >= 16) {
                    headerHolder.inkPageIndicator.setViewPager(headerHolder.autoScrollViewPager);
                }
            }
        }
        else if (holder instanceof DataObjectHolder) {


            final DataObjectHolder dataObjectHolder = (DataObjectHolder) holder;

            final BookModel book;
            if (this.arrAppBanner != null && this.arrAppBanner.size() > 0) {
                // The header at position 0 shifts books by one, so position 1 shows mDataset index
                // 0.
                book = this.mDataset.get(position - 1);
            } else {
                book = this.mDataset.get(position);
            }

            final int bookIndex;
            if (this.arrAppBanner != null && this.arrAppBanner.size() > 0) {
                // bookIndex is the book-list index, header excluded; it is what gets saved and
                // passed to the next screens.
                bookIndex = position - 1;
            } else {
                bookIndex = position;
            }

            dataObjectHolder.txtTileBook.setText(book.getBookTitle());

            // Height follows the book's own aspect ratio: a ratio of 1.5 with width 360.0 gives
            // 540.0, which is what makes the grid staggered.
            Double mHeight = book.getRatio() * width;


            // Overwrites the shared field on each bind, so height always holds the size of the
            // last bound cell.
            height = mHeight;
            // When sizes truncate to zero, for example if WIDTH_HINH was never saved, the image
            // keeps its layout size and no cover is loaded.
            if (width.intValue() > 0 && height.intValue() > 0) {
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) dataObjectHolder.imageItem.getLayoutParams();

                relativeParams.width = width.intValue();
                relativeParams.height = height.intValue();
                dataObjectHolder.imageItem.setLayoutParams(relativeParams);

                // The override matches the cell's pixel size, so Glide decodes and caches the
                // cover at that size.
                Glide
                        .with(dataObjectHolder.imageItem.getContext())
                        .load(book.getCoverSmall())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(width.intValue(), height.intValue())
                        .into(dataObjectHolder.imageItem);
            }

            // The database check runs at bind time and is captured for the click, so it reflects
            // the state when the cell was last bound.
            boolean isExists = db.IsExistsPageBookImage(String.valueOf(book.getBookId()));

            dataObjectHolder.imageItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The shared counter drives both the interstitial request and the local-ad
                    // screen threshold.
                    Cache.mCountClickItem++;
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, false);
                    // The saved VITRI_BAI index is the book-list index (header excluded), which is
                    // the same one passed to ToGoClassPlay.
                    editor.putInt(Cache.VITRI_BAI, bookIndex);
                    editor.apply();
                    Cache.PosClickListPageAudioBook = 0;

                    Cache.bookName = book.getBookTitle();

                    // Loads a 300x300 copy of the cover into the shared static
                    // Cache.bitmapCoverBook. It arrives asynchronously, independent of the
                    // navigation that follows.
                    Glide
                            .with(dataObjectHolder.imageItem.getContext())
                            .asBitmap()
                            .load(book.getCoverSmall())
                            .override(300, 300)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    Cache.bitmapCoverBook = bitmap;
                                }
                            });


                    // Stop Service khi chuyển qua màn hình khác
                    Intent intentStopService = new Intent(holder.itemView.getContext(), Media_Player_Service_HubApp.class);
                    // Stops the media service before navigating, so audio from a previous book
                    // does not keep playing.
                    holder.itemView.getContext().stopService(intentStopService);

                    // Only a request is made here, and the counter resets: if the threshold were
                    // 3, the third tap would load an ad and counting would restart. The ad itself
                    // is displayed through showFullBanner.
                    if (!TextUtils.isEmpty(mFullscreen_ad_unit_id) && Cache.mCountClickItem == Cache.NUMBER_CLICK_SHOW_ADS) {
                        Cache.mCountClickItem = 0;
                        requestNewInterstitial();
                    }

                    ToGoClassPlay(v, dataObjectHolder, bookIndex, isExists);


                }
            });

        } else if (holder instanceof LoadingViewHolder) {

            // The spinner shows only when there are at least ITEM_COUNT entries and the count is a
            // multiple of 50. For example, 100 entries show it and 120 hide it; placeholders count
            // toward these sizes.
            final LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;

            if (this.mDataset.size() < MainActivity.ITEM_COUNT) {
                loadingViewHolder.progressBar.setVisibility(View.GONE);
            } else if (this.mDataset.size() >= MainActivity.ITEM_COUNT && (this.mDataset.size() % 50) == 0) {
                loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                loadingViewHolder.progressBar.setIndeterminate(true);
            } else {
                loadingViewHolder.progressBar.setVisibility(View.GONE);
            }

        } else if (holder instanceof AdsHolder) {

            // Check that the ad manager has loaded a NativeAd instance.
            nativeAd = manager.nextNativeAd();

            AdsHolder mainnativeHolder = (AdsHolder) holder;
            TextView bookTitle = mainnativeHolder.title;
            // Setting the Text.
            bookTitle.setText(nativeAd.getAdTitle());

            MediaView nativeAdMedia = mainnativeHolder.media;

            // Downloading and setting the cover image.
            nativeAdMedia.setNativeAd(nativeAd);

            // Setting the Text.
            mainnativeHolder.btnInstall.setText(nativeAd.getAdCallToAction());

            mainnativeHolder.adChoice.removeAllViews();
            // The AdChoices view is rebuilt on each bind after the old one is removed, and tapping
            // it refreshes the whole list.
            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
            adChoicesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyDataSetChanged();
                }
            });

            mainnativeHolder.adChoice.addView(adChoicesView);

            // Only the media, title and button respond to taps; they are registered together with
            // the container so the ad SDK can track clicks and impressions.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(mainnativeHolder.media);
            clickableViews.add(mainnativeHolder.title);
            clickableViews.add(mainnativeHolder.btnInstall);

            nativeAd.registerViewForInteraction(mainnativeHolder.container, clickableViews);
        }
    }

    /**
     * Header, Item, Footer
     */
    @Override
    public int getItemCount() {
        // Adds the footer, plus the header when banners exist: 10 entries give 12 or 11 rows.
        if (this.arrAppBanner != null && this.arrAppBanner.size() > 0) {
            return this.mDataset.size() + 2;
        }

        return this.mDataset.size() + 1;
    }

    /**
     * Holds the cover image, title and card of one book cell; the tap handling is attached in
     * onBindViewHolder, not in this class's onClick.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageItem;
        TextView txtTileBook;
        CardView card_view;

        public DataObjectHolder(View itemView) {
            super(itemView);


            imageItem = itemView.findViewById(R.id.imageItem);
            card_view = itemView.findViewById(R.id.card_view);

            txtTileBook = itemView.findViewById(R.id.txtTileBook);
            // Measures with unspecified specs so the title has measured dimensions before its
            // first layout pass.
            txtTileBook.measure(0, 0);       //must call measure!


        }

        @Override
        public void onClick(View v) {

        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        private LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    /**
     * The pager starts at minHeight and full width; the banner callback later resizes it.
     */
    private class DataHeaderHolder extends RecyclerView.ViewHolder {
        private AutoScrollViewPager autoScrollViewPager;
        private InkPageIndicator inkPageIndicator;

        private DataHeaderHolder(View itemView) {
            super(itemView);

            autoScrollViewPager = itemView.findViewById(R.id.pager);
            inkPageIndicator = itemView.findViewById(R.id.indicator);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, minHeight);
            layoutParams.gravity = Gravity.CENTER;
            autoScrollViewPager.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    /**
     * Copies into a new list, so later inserts no longer reach the caller's list; a null argument
     * leaves the data unchanged.
     */
    public void setFilter(ArrayList<BookModel> mDataset) {

        if (mDataset != null) {
            this.mDataset = new ArrayList<>();
            this.mDataset.addAll(mDataset);
            notifyDataSetChanged();
        }
    }

    public void setnotifyDataSetChanged() {

        // A second ad placeholder may be inserted before the refresh so that it appears in the
        // same update.
        setAdPageTwo();

        notifyDataSetChanged();
    }

    /**
     * A second ad is placed only after more than one page of books is loaded and a native ad is
     * ready. The slot is drawn between MainActivity.LAST_INDEX and the last index: with LAST_INDEX
     * "20", 40 entries and ITEM_PAGE_BOOK 20, it lands from 20 to 39.
     */
    private void setAdPageTwo() {

        if (mDataset != null && isHaveAdsNative) {
            if (mDataset.size() > SplashScreenHub.ITEM_PAGE_BOOK)
                if (null != nativeAd && nativeAd.isAdLoaded()) {
                    // LAST_INDEX is parsed as a decimal string; a non-numeric value makes parseInt
                    // throw NumberFormatException.
                    if (Integer.parseInt(MainActivity.LAST_INDEX) < mDataset.size()) {
                        int random = generateRandomNumber(Integer.parseInt(MainActivity.LAST_INDEX), mDataset.size() - 1);
                        // The next ad is taken even when the drawn slot is rejected below.
                        this.nativeAd = manager.nextNativeAd();
                        if (random >= SplashScreenHub.ITEM_PAGE_BOOK && random < mDataset.size()) {
                            ADS_POSITION_2 = random;
                            isHaveAdsNative = true;
                            BookModel bookModel = new BookModel();
                            bookModel.setBookTitle("nativeAd");
                            this.mDataset.add(ADS_POSITION_2, bookModel);
                        }
                    }
                }
        }
    }

    /**
     * Appends the new page, possibly places a second ad, then refreshes; if either list is null
     * only the refresh happens.
     */
    public void setDataChange(ArrayList<BookModel> mDataset) {

        if (this.mDataset != null && mDataset != null) {
            this.mDataset.addAll(mDataset);
            setAdPageTwo();
        }

        this.notifyDataSetChanged();
    }

    /**
     * Holds the views of a native ad row; binding and click registration happen in
     * onBindViewHolder.
     */
    private class AdsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout adChoice, container;
        public MediaView media;
        TextView title;
        Button btnInstall;

        private AdsHolder(View itemView) {
            super(itemView);

            media = itemView.findViewById(R.id.native_ad_media);
            title = itemView.findViewById(R.id.native_ad_title);
            btnInstall = itemView.findViewById(R.id.native_ad_call_to_action);
            adChoice = itemView.findViewById(R.id.ad_choices_container);
            container = itemView.findViewById(R.id.native_ad_unit);
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Width is a ceiling (AT_MOST) and height is unconstrained, so the result is the height the
     * text wraps to at that width.
     */
    public static int getHeight(TextView view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Converts using the display density: 8 dp at density 2.0 gives 16 pixels, truncated to int.
     */
    private int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    /**
     * A book already in the database opens the player directly with the whole list. Otherwise the
     * first page is fetched and the book's viewTypeId, together with the page's media type,
     * decides which screen opens.
     */
    private void ToGoClassPlay(final View v, final DataObjectHolder dataObjectHolder, final int bookIndex, boolean isExists) {

        // CLEAR_TOP with SINGLE_TOP reuses a running player instance instead of stacking a new
        // one.
        if (isExists) {
            Intent intentPlay = new Intent(dataObjectHolder.imageItem.getContext(), Media_Player_HubApp.class);
            intentPlay.putExtra("position", bookIndex);
            intentPlay.putExtra("arrBook", mDataset);
            // set flag để mở màn hình này 1 lần nữa
            intentPlay.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            v.getContext().startActivity(intentPlay);
        } else {

            if (Utilities.checkInternetConnection(dataObjectHolder.imageItem.getContext())) {
                editor = sp.edit();
                // Clears the saved media URL before a network-driven open.
                editor.putString(Cache.MEDIA_URL, "");
                editor.apply();

                // Read by index before the request, so the callback uses the same BookModel even
                // if the list changes meanwhile.
                final BookModel book = this.mDataset.get(bookIndex);

                if (MyUtils.checkInternetConnection(this.context)) {
                    //Khởi tạo đối tượng
                    final Call<ReturnResult> call = wsRef.initializeRes().getBookPage(book.getBookId());
                    //Tạo queue và bắt đầu đưa request và queue
                    call.enqueue(new Callback<ReturnResult>() {

                        @Override
                        public void onResponse(Response<ReturnResult> response, Retrofit retrofitClient) {
                            if (response.body() != null && !TextUtils.isEmpty(response.body().getGetBookPageResult())) {
                                // Only the first page's media type is used to choose between a
                                // video screen and an audio or player screen.
                                ReturnResult returnResult = wsRef.parse(response.body().getGetBookPageResult(), PageModel.class);

                                if (returnResult.getData() != null) {
                                    ArrayList<PageModel> arrPageModel = (ArrayList<PageModel>) returnResult.getData();
                                    if (arrPageModel.size() > 0) {
                                        PageModel pageModel = arrPageModel.get(0);

                                        // Checked again in the callback because the list may have
                                        // shrunk, for example through setFilter, while the request
                                        // was running.
                                        if (bookIndex < MainGridViewAdapter.this.mDataset.size()) {
                                            // View type 3 opens the video list whatever the page
                                            // media type is.
                                            if (book.getViewTypeId() == 3) {
                                                Log.d("ttdat", "1");
                                                Cache.ViewType = 3;

                                                openVideoList(book, MainGridViewAdapter.this.context);

                                            } else if (book.getViewTypeId() == 1) {
                                                Log.d("ttdat", "2");
                                                Cache.ViewType = 1;

                                                // For type 1, MP4 or YouTube pages go to the video
                                                // list and anything else goes to the media player.
                                                if (pageModel.getMediaType() == PageModel.MEDIA_TYPE_MP4 || pageModel.getMediaType() == PageModel.MEDIA_TYPE_YOUTUBE) {

                                                    openVideoList(book, MainGridViewAdapter.this.context);

                                                } else {
                                                    Intent playerIntent = new Intent(dataObjectHolder.imageItem.getContext(), Media_Player_HubApp.class);
                                                    playerIntent.putExtra("BOOK_MODEL", book);

                                                    //set flag để mở màn hình này 1 lần nữa
                                                    playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    v.getContext().startActivity(playerIntent);
                                                }

                                            } else if (book.getViewTypeId() == 2) {

                                                Log.d("ttdat", "4");

                                                // Type 2 stops the service and clears the saved
                                                // media URL again, then chooses between the video
                                                // list and the audio-book screen by media type.
                                                Intent intentStopService = new Intent(dataObjectHolder.itemView.getContext(), Media_Player_Service_HubApp.class);
                                                dataObjectHolder.itemView.getContext().stopService(intentStopService);

                                                editor = sp.edit();
                                                editor.putString(Cache.MEDIA_URL, "");
                                                editor.apply();

                                                Cache.ViewType = 2;


                                                if (pageModel.getMediaType() == PageModel.MEDIA_TYPE_MP4 || pageModel.getMediaType() == PageModel.MEDIA_TYPE_YOUTUBE) {

                                                    openVideoList(book, MainGridViewAdapter.this.context);

                                                } else {
                                                    Intent mIntent = new Intent(dataObjectHolder.itemView.getContext(), Audio_Book.class);
                                                    mIntent.putExtra("BOOK_MODEL", book);
                                                    mIntent.putExtra("isMain", false);
                                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                    MainGridViewAdapter.this.context.startActivity(mIntent);
                                                }

                                            }
                                            else if (book.getViewTypeId() == 4) {

                                                Log.d("ttdat", "3");
                                                // An EPUB opens with ViewType 1, followed by an
                                                // ACTION_TOOLBAR_MEDIA broadcast. A viewTypeId
                                                // outside 1 to 4 opens nothing.
                                                Cache.ViewType = 1;

                                                Intent intentStopService = new Intent(dataObjectHolder.itemView.getContext(), Media_Player_Service_HubApp.class);
                                                dataObjectHolder.itemView.getContext().stopService(intentStopService);

                                                Intent epubIntent = new Intent(MainGridViewAdapter.this.context, EpubViewerActivity.class);

                                                epubIntent.putExtra("BOOK_MODEL", book);
                                                context.startActivity(epubIntent);

                                                // Load toolbar Media
                                                Intent iToolbar = new Intent();
                                                iToolbar.setAction("ACTION_TOOLBAR_MEDIA");
                                                context.sendBroadcast(iToolbar);
                                            }
                                        }
                                    }
                                }
                            }
                            // Cancelling after handling releases the finished call; both the
                            // success and the failure paths do this.
                            call.cancel();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            call.cancel();
                        }
                    });
                } else {
                    // Reached when the first connectivity check passes but MyUtils reports no
                    // connection.
                    MyUtils.showThongBao(this.context);
                }
            } else {
                // Offline path: playback stops and an alert built from the notify and
                // internet_not_connected strings is shown.
                Log.d("ttdat", "5");
                Intent intentStopService = new Intent(dataObjectHolder.itemView.getContext(), Media_Player_Service_HubApp.class);
                dataObjectHolder.itemView.getContext().stopService(intentStopService);
                Utilities.showAlertDialog(dataObjectHolder.imageItem.getContext(), dataObjectHolder.itemView.getContext().getText(R.string.notify).toString(), dataObjectHolder.itemView.getContext().getText(R.string.internet_not_connected).toString());
            }
        }

    }

    /**
     * Starts VideoActivity with the book and isMain false from the given context.
     */
    private void openVideoList(BookModel book, Context context) {
        Intent iVideo = new Intent(context, VideoActivity.class);
        iVideo.putExtra("BOOK_MODEL", book);
        iVideo.putExtra("isMain", false);
        context.startActivity(iVideo);
    }

    /**
     * Same entry points as ToGoClassPlay but decided by viewTypeId alone, without a network
     * request: type 3 goes to List_Youtube, 1 to the player, 4 to EPUB, and 2 to VideoActivity.
     */
    private void ToGoClassPlay_Backup(final View v, final DataObjectHolder dataObjectHolder, final int bookIndex, boolean isExists) {

        if (isExists) {
            Intent intentPlay = new Intent(dataObjectHolder.imageItem.getContext(), Media_Player_HubApp.class);
            intentPlay.putExtra("position", bookIndex);
            intentPlay.putExtra("arrBook", mDataset);
            // set flag để mở màn hình này 1 lần nữa
            intentPlay.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            v.getContext().startActivity(intentPlay);
        } else {

            if (Utilities.checkInternetConnection(dataObjectHolder.imageItem.getContext())) {
                editor = sp.edit();
                editor.putString(Cache.MEDIA_URL, "");
                editor.apply();

                // Guards against an index that no longer fits the current list.
                if (bookIndex < this.mDataset.size()) {

                    if (this.mDataset.get(bookIndex).getViewTypeId() == 3) {
                        Log.d("ttdat", "1");
                        Cache.ViewType = 3;
                        Intent iListVideo = new Intent(dataObjectHolder.imageItem.getContext(), List_Youtube.class);
                        iListVideo.putExtra("BOOK_MODEL", this.mDataset.get(bookIndex));
                        v.getContext().startActivity(iListVideo);
                    } else if (this.mDataset.get(bookIndex).getViewTypeId() == 1) {
                        Log.d("ttdat", "2");
                        Cache.ViewType = 1;
                        Intent playerIntent = new Intent(dataObjectHolder.imageItem.getContext(), Media_Player_HubApp.class);
                        playerIntent.putExtra("BOOK_MODEL", this.mDataset.get(bookIndex));

                        //set flag để mở màn hình này 1 lần nữa
                        playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        v.getContext().startActivity(playerIntent);
                    } else if (this.mDataset.get(bookIndex).getViewTypeId() == 4) {
                        Log.d("ttdat", "3");
                        Cache.ViewType = 1;
                        Intent intentStopService = new Intent(dataObjectHolder.itemView.getContext(), Media_Player_Service_HubApp.class);
                        dataObjectHolder.itemView.getContext().stopService(intentStopService);

                        Intent epubIntent = new Intent(this.context, EpubViewerActivity.class);
                        epubIntent.putExtra("BOOK_MODEL", this.mDataset.get(bookIndex));
                        this.context.startActivity(epubIntent);

                        // Load toolbar Media
                        Intent iToolbar = new Intent();
                        iToolbar.setAction("ACTION_TOOLBAR_MEDIA");
                        context.sendBroadcast(iToolbar);

                    } else if (this.mDataset.get(bookIndex).getViewTypeId() == 2) {
                        Log.d("ttdat", "4");

                        Intent intentStopService = new Intent(dataObjectHolder.itemView.getContext(), Media_Player_Service_HubApp.class);
                        dataObjectHolder.itemView.getContext().stopService(intentStopService);

                        editor = sp.edit();
                        editor.putString(Cache.MEDIA_URL, "");
                        editor.apply();

                        Cache.ViewType = 2;


                        Intent mIntent = new Intent(dataObjectHolder.itemView.getContext(), VideoActivity.class);

                        mIntent.putExtra("BOOK_MODEL", this.mDataset.get(bookIndex));
                        mIntent.putExtra("isMain", false);

                        v.getContext().startActivity(mIntent);
                    }
                }
            } else {
                Log.d("ttdat", "5");
                Intent intentStopService = new Intent(dataObjectHolder.itemView.getContext(), Media_Player_Service_HubApp.class);
                dataObjectHolder.itemView.getContext().stopService(intentStopService);
                Utilities.showAlertDialog(dataObjectHolder.imageItem.getContext(), dataObjectHolder.itemView.getContext().getText(R.string.notify).toString(), dataObjectHolder.itemView.getContext().getText(R.string.internet_not_connected).toString());
            }
        }

    }

    /** Quảng cáo **/
    private void setUpQuangCao(Context context) {

        // Reads the saved ad config. Native ads are set up only for network 3, and the
        // interstitial is set up for one network, with local ads handled separately.
        android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // A null result means no config was saved, and no ads are set up.
        AdsAppModel adsAppModel = (AdsAppModel) Utilities.loadListFromFile(context, Cache.OBJECT_ADS);

        if (adsAppModel != null) {

            AdConfigModel nativeConfig = adsAppModel.getNative();
            if (nativeConfig != null) {
                // The external ad's unit id is read without a null check, so a network-3 native
                // config must carry an external ad.
                if (nativeConfig.getAdNetworkId() == 3 && !TextUtils.isEmpty(nativeConfig.getExternalAd().getAdUnitId()))
                    initNativeAd(nativeConfig.getExternalAd().getAdUnitId());
            }

            AdConfigModel fullscreenConfig = adsAppModel.getInterstitial();
            if (fullscreenConfig != null) {

                // Ad network ids: 1 = Epapersmart, 2 = AdMob, 3 = Facebook
                if (fullscreenConfig.getAdNetworkId() == 1) {
                    isEpapersmart = true;
                    setupEpapersmartFullscreen(fullscreenConfig);
                } else {
                    // Networks other than 1 need a non-empty unit id, and only ids 2 and 3 are set
                    // up; any other id leaves mFullscreen_ad_unit_id set with no ad object.
                    String strFSUnitId = fullscreenConfig.getExternalAd().getAdUnitId();

                    if (!TextUtils.isEmpty(strFSUnitId)) {
                        mFullscreen_ad_unit_id = strFSUnitId;

                        if (fullscreenConfig.getAdNetworkId() == 2) {
                            isAdmob = true;
                            setupAdmodFullBanner(mFullscreen_ad_unit_id);
                        } else if (fullscreenConfig.getAdNetworkId() == 3) {
                            isAdmob = false;
                            setupFacebookFullscreen(mFullscreen_ad_unit_id);
                        }
                    }
                }

            }
        }
    }

    /**
     * Configures the static AdMob interstitial and loads its first ad immediately; later loads
     * come from tap thresholds in onBindViewHolder.
     */
    private void setupAdmodFullBanner(String strUnitId) {

        if (!TextUtils.isEmpty(strUnitId)) {
            mInterstitialAd.setAdUnitId(strUnitId);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }
            });

            requestNewInterstitial();
        }
    }

    /**
     * Loads for whichever network isAdmob selects; for Facebook nothing happens unless
     * setupFacebookFullscreen created the ad.
     */
    private void requestNewInterstitial() {
        if (isAdmob) {
            if (mInterstitialAd != null) {
                final AdRequest adRequest = new AdRequest.Builder()
                        .build();

                mInterstitialAd.loadAd(adRequest);
            }
        } else if (facebookInterstitialAd != null)
            facebookInterstitialAd.loadAd();
    }

    /**
     * Shows the interstitial only if it has finished loading, and additionally tries the local ad
     * screen when local ads are configured.
     */
    public void showFullBanner() {

        if (isAdmob) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded())
                mInterstitialAd.show();
        } else {
            if (null != facebookInterstitialAd && facebookInterstitialAd.isAdLoaded())
                facebookInterstitialAd.show();
        }

        if (isEpapersmart) {
            showAdEpapersmart();
        }
    }

    /**
     * Only creates the ad and an empty listener; the ad loads through requestNewInterstitial on
     * the tap threshold.
     */
    private void setupFacebookFullscreen(String strUnitId) {
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(context, strUnitId);
        // Set listeners for the Interstitial Ad
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
    }

    /**
     * Destroys the Facebook interstitial and clears the static SplashScreenHub.admobInterstitialAd
     * reference; this adapter's own mInterstitialAd field is left as is.
     */
    public void destroyAds() {
        if (facebookInterstitialAd != null) {
            facebookInterstitialAd.destroy();
        }
        if (SplashScreenHub.admobInterstitialAd != null) {
            SplashScreenHub.admobInterstitialAd = null;
        }
    }

    /**
     * Stores the config's local ads for showAdEpapersmart.
     */
    private void setupEpapersmartFullscreen(AdConfigModel fullscreenConfig) {
        if (fullscreenConfig != null) {
            localAds = fullscreenConfig.getLocalAds();
        }
    }

    private void showAdEpapersmart() {
        // Opens only on the exact tap count and resets it; since the tap handler also resets the
        // counter on that count, both must see the same value for this to fire.
        if (localAds != null && localAds.size() > 0 && Cache.mCountClickItem == Cache.NUMBER_CLICK_SHOW_ADS) {
            Cache.mCountClickItem = 0;
            Intent iAds = new Intent(context, EpapersmartAdsActivity.class);
            iAds.putExtra("LOCAL_MODEL", localAds.get(0));
            // IS_ONLY_CLOSE true is passed along with the first local ad model.
            iAds.putExtra("IS_ONLY_CLOSE", true);
            context.startActivity(iAds);
        }
    }
}
