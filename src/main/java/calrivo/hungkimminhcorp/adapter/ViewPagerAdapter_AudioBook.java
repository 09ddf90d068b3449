/*
 * Drives a three-page ViewPager for an audio book screen. Page 0 plays the selected page's media:
 * a YouTube player fragment, an MP4 VideoView, or a page image while Media_Player_Service_HubApp
 * plays the page audio. Page 1 lists the pages in a RecyclerView, and page 2 shows the description
 * as HTML in a WebView. The selected page comes from the static Cache.PosClickListPageAudioBook
 * index, and playback state is shared through the "MyFileRef" preferences (the Cache.MEDIA_URL
 * key), the Database of saved page positions, and toolbar broadcasts to Audio_Book. The host is
 * expected to call getOnPause and getOnResumes from its lifecycle, so that playback passes between
 * the on-screen video and the background service.
 */
package calrivo.hungkimminhcorp.adapter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import java.util.ArrayList;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.itemanimator.ItemAnimatorFactory;
import calrivo.hungkimminhcorp.media_player.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.media_player.audio.Audio_Book;
import calrivo.hungkimminhcorp.model.ObjectPosition;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.progressbar.ProgressWheel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;
import calrivo.hungkimminhcorp.widget.VideoController;
import calrivo.hungkimminhcorp.youtube.YouTubeUriExtractor;
import calrivo.hungkimminhcorp.youtube.YtFile;

@SuppressWarnings("deprecation")
public class ViewPagerAdapter_AudioBook extends PagerAdapter implements YouTubePlayer.OnInitializedListener {
    /**
     * Each write path calls sp.edit() again and stores the result here, so this holds whichever
     * editor was created last.
     */
    SharedPreferences.Editor editor;
    /**
     * Reused by playPosNew for every insert; the YouTube branch of viewPage1 uses its own local
     * instance instead.
     */
    ObjectPosition objectPosition;
    SharedPreferences sp;
    /**
     * Overwritten on every instantiateItem call, so this refers to the wheel of the most recently
     * inflated page, which is not necessarily page 0.
     */
    ProgressWheel proWhe;
    /**
     * Assigned only in the MP4 branch of viewPage1 and otherwise stays null, which is why
     * getOnResumes checks it before use.
     */
    VideoController videoController;
    YouTubePlayerFragment youTubePlayerFragment;
    ArrayList<PageModel> arrPage = new ArrayList<PageModel>();
    private YouTubeBaseActivity appCompatActivity;
    private Database dbase;
    /**
     * Set by both initialization callbacks; it stays null until a YouTube player has initialized
     * at least once.
     */
    YouTubePlayer _youTubePlayer = null;
    String mDescription = "";
    /**
     * Set to true by the player's onError callback; nothing in this adapter resets it to false.
     */
    boolean isErrorYoutube = false;
    boolean onPause = false;
    /**
     * Records the position of the last instantiated page. ViewPager may create neighbouring pages
     * ahead of display, so this need not be the visible page.
     */
    int mPosition = 0;
    /**
     * Filled asynchronously by getExtractorYoutube's callback, so it stays empty until extraction
     * finishes and finds a 3gp stream.
     */
    String linkExtractorYoutube = "";

    /**
     * Constructor cho adapter
     */
    public ViewPagerAdapter_AudioBook(YouTubeBaseActivity appCompatActivity,
                                      ArrayList<PageModel> arrPage, String mDescription) {
        // Stores the caller's list reference, discarding the list from the field initializer.
        // Every later lookup with the static Cache index reads this same list.
        this.arrPage = arrPage;
        this.appCompatActivity = appCompatActivity;
        // Same preferences file that other code reads for Cache.MEDIA_URL and the stored image
        // width and height.
        this.sp = this.appCompatActivity.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        this.mDescription = mDescription;
        this.dbase = new Database(appCompatActivity);
        this.objectPosition = new ObjectPosition();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Overwritten on every page creation.
        mPosition = position;
        LayoutInflater inflater = (LayoutInflater) appCompatActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_view_audio_book, container,
                false);
        RelativeLayout relaMain = view
                .findViewById(R.id.relaMain);
        ImageView imgAudioBook = view
                .findViewById(R.id.imgAudioBook);
        RecyclerView recyclerViewAudioBook = view
                .findViewById(R.id.recyclerViewAudioBook);
        FrameLayout youtubeFragment = view.findViewById(R.id.youtube_fragment);
        WebView webViewAudioBook = view.findViewById(R.id.webViewAudioBook);
        VideoView videoView = view.findViewById(R.id.videoView);
        // Assigned to the field as well as passed to viewPage1, so the MP4 VideoController and
        // later code share this instance.
        proWhe = view.findViewById(R.id.progressBarAudioBook);

        // The layout carries the views for all three pages, and each branch shows the subset it
        // needs. getCount fixes the positions at 0 to 2, so the final else handles only position
        // 2.
        if (position == 0) {
            webViewAudioBook.setVisibility(View.GONE);
            // The stored image width and height default to 0 when they were never saved.
            viewPage1(view.getContext(), imgAudioBook, arrPage,
                    sp.getInt(Cache.WIDTH_HINH, 0),
                    sp.getInt(Cache.HEIGHT_HINH, 0), youtubeFragment, recyclerViewAudioBook, videoView, proWhe);

        } else if (position == 1) {
            webViewAudioBook.setVisibility(View.GONE);
            viewPage2(view.getContext(), recyclerViewAudioBook, youtubeFragment, arrPage, videoView);

        } else {
            // With an empty description, the WebView is left with whatever visibility the layout
            // gives it and nothing is loaded.
            if (!TextUtils.isEmpty(mDescription)) {
                webViewAudioBook.setVisibility(View.VISIBLE);
                // Wraps the description fragment in a minimal html/body document before it is
                // handed to loadData.
                String text = "";
                text = text + "<html><body>";
                text = text + mDescription;
                text = text + "</body></html>";
                String mimeType = "text/html";
                String encoding = "UTF-8";
                webViewAudioBook.getSettings().setJavaScriptEnabled(true);
                webViewAudioBook.setBackgroundColor(Color.TRANSPARENT);
                webViewAudioBook.loadData(text, mimeType, encoding);
            }
        }
        // PagerAdapter requires the page to be attached here. The returned view also serves as the
        // key that isViewFromObject compares.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the layout root inflated in instantiateItem to be a RelativeLayout;
        // any other root type would throw ClassCastException here.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        // Fixed page count: media, page list, and description, whatever the size of arrPage.
        return 3;
    }

    /**
     * Ẩn toolbar khi hiển thị video
     */
    private void setHideToolbarAudio() {
        // The broadcast goes out through the activity; the toolbar itself is changed by whatever
        // receiver handles ACTION_HIDE_TOOLBAR_AUDIO.
        Intent mIntentHideToolbar = new Intent();
        mIntentHideToolbar.setAction(Audio_Book.ACTION_HIDE_TOOLBAR_AUDIO);
        appCompatActivity.sendBroadcast(mIntentHideToolbar);
    }

    /**
     * Show toolbar
     */
    private void setShowToolbarAudio() {
        Intent mIntentShowToolbar = new Intent();
        mIntentShowToolbar.setAction(Audio_Book.ACTION_SHOW_TOOLBAR_AUDIO);
        appCompatActivity.sendBroadcast(mIntentShowToolbar);
    }

    /**
     * Ẩn fragment chứa video youtube
     */
    private void setHideYoutube(FrameLayout youtubeFragment) {
        // Only hides the container; the YouTube fragment inside it stays attached to the fragment
        // manager.
        youtubeFragment.setVisibility(View.GONE);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The page object is the inflated view itself, so identity comparison is enough.
        return view == obj;
    }

    /**
     * View page 1
     */
    private void viewPage1(final Context context, final ImageView img,
                           final ArrayList<PageModel> list, final int widthImage,
                           final int heightImage, final FrameLayout youtubeFragment, RecyclerView recyclerView, VideoView videoView, ProgressWheel proWhe) {
        // Page 0 never shows the page list, so the RecyclerView shared by the layout is hidden
        // first.
        recyclerView.setVisibility(View.GONE);
        // Precondition: Cache.PosClickListPageAudioBook must be a valid index into list; otherwise
        // get throws IndexOutOfBoundsException.
        int mediaType = list.get(Cache.PosClickListPageAudioBook).getMediaType();
        // Nếu là link video youtube
        if (mediaType > 0 && mediaType == PageModel.MEDIA_TYPE_YOUTUBE) {
            // Extractor link youtube
            getExtractorYoutube(appCompatActivity, list.get(Cache.PosClickListPageAudioBook).getVideoUrl());
            // Ẩn toolbar
            setHideToolbarAudio();
            // Hiện video youtube lên
            youtubeFragment.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            proWhe.setVisibility(View.GONE);

            // A new fragment is created each time page 0 is instantiated and replaces whatever
            // sits in R.id.youtube_fragment. Because of addToBackStack, a back press pops the
            // replacement before it leaves the screen.
            youTubePlayerFragment = YouTubePlayerFragment.newInstance();
            FragmentTransaction transaction = appCompatActivity
                    .getFragmentManager().beginTransaction();
            transaction.replace(R.id.youtube_fragment, youTubePlayerFragment);
            transaction.addToBackStack(null);
            transaction.commit();

            // Khởi chạy video youtube
            youTubePlayerFragment.initialize(Cache.KEY_YOUTUBE, this);
            // Reset mediaUrl trong cache ( timer time )
            editor = sp.edit();
            // Clearing MEDIA_URL marks that no audio handoff is pending. Both the audio branch
            // below and getOnResumes only act on this key when it is empty or non-empty
            // respectively.
            editor.putString(Cache.MEDIA_URL, "");
            editor.apply();
            // Set object vào database
            ObjectPosition objectPosition = new ObjectPosition();
            objectPosition.setIdBook(list.get(Cache.PosClickListPageAudioBook).getBooId());
            objectPosition.setMediaUrl(list.get(Cache.PosClickListPageAudioBook).getVideoUrl());
            objectPosition.setPosPage(Cache.PosClickListPageAudioBook);
            objectPosition.setTimePlay(0);
            // Written before the player has loaded, so the saved position always starts at zero
            // for a YouTube page.
            dbase.insertPositionPage(objectPosition);

        } else if (mediaType > 0
                && mediaType == PageModel.MEDIA_TYPE_MP4) {

            // Ẩn toolbar
            setHideToolbarAudio();
            // Ẩn youtube fragment
            setHideYoutube(youtubeFragment);
            // The MP4 path hides the image and shows the VideoView with a spinning wheel while
            // VideoController prepares the URL.
            img.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            proWhe.setVisibility(View.VISIBLE);
            proWhe.spin();

            String videoPlay = list.get(Cache.PosClickListPageAudioBook).getVideoUrl();

            // The cast requires the page view's context to be an Activity; any other context would
            // throw ClassCastException.
            videoController = new VideoController(context,
                    (Activity) context, videoView, null, proWhe, videoPlay, true);

        } else {
            // Ẩn youtube fragment
            setHideYoutube(youtubeFragment);
            // Image-only path, used for pages whose media type is neither YouTube nor MP4.
            img.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            proWhe.setVisibility(View.GONE);
            // Nếu là link audio play thì chạy audio
            if (!TextUtils.isEmpty(list.get(Cache.PosClickListPageAudioBook)
                    .getAudioUrl())
                    && TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                // Audio starts only when the page has an audio URL and MEDIA_URL is empty; a
                // non-empty MEDIA_URL means a handoff is pending, so the service is left alone.
                PageModel mPageModel = list.get(Cache.PosClickListPageAudioBook);
                // Sách đã tồn tại trong DB -> play từ vị trí đã lưu
                if (dbase.isExistsBookPlay(mPageModel.getBooId())) {
                    // For a book already in the DB, playback resumes at the saved page rather than
                    // the clicked one. Example: the user clicks page 5 while the DB holds page 2,
                    // so the service gets page 2's audio and the image shows page 2. The toolbar
                    // title below still takes page 5's name. posPage must be a valid index into
                    // list.
                    int posPage = dbase.getPositionPage(mPageModel.getBooId());
                    Intent intentAudioPlayer = new Intent();
                    intentAudioPlayer.putExtra("MEDIA_URL", list.get(posPage)
                            .getAudioUrl());
                    intentAudioPlayer.putExtra("bookId",
                            list.get(posPage).getBooId());
                    intentAudioPlayer.setClass(appCompatActivity,
                            Media_Player_Service_HubApp.class);
                    // Service start goes through MyUtils.startService, with the audio URL and book
                    // id as extras.
                    MyUtils.startService(appCompatActivity, intentAudioPlayer);
                    if (!TextUtils.isEmpty(list.get(posPage)
                            .getPageFullSizeUrl())) {
                        // The stored screen dimensions size the image. When the page has no
                        // full-size URL, the logo is drawn at a fixed 200 by 200 instead.
                        Glide.with(context)
                                .load(list.get(posPage).getPageFullSizeUrl())
                                .override(widthImage, heightImage)
                                .into(img);
                    } else {
                        Glide.with(context)
                                .load(R.drawable.ic_logo_epapersmart_black)
                                .override(200, 200)
                                .into(img);
                    }

                } else {
                    // Chưa tồn tại đối tượng đang play trong DB -> play pos
                    // mới
                    playPosNew(context, mPageModel, img, widthImage, heightImage);
                }

                // Show toolbar
                setShowToolbarAudio();

                // Set lại pageName toolbar
                Cache.titlePageAudioBook = list.get(Cache.PosClickListPageAudioBook).getPageName();

            } else {
                // Reached when the page has no audio or a handoff is pending in MEDIA_URL. It only
                // draws the image and starts no service.
                if (!TextUtils.isEmpty(list.get(Cache.PosClickListPageAudioBook)
                        .getPageFullSizeUrl())) {
                    Glide.with(context)
                            .load(list.get(Cache.PosClickListPageAudioBook)
                                    .getPageFullSizeUrl())
                            .override(widthImage, heightImage)
                            .into(img);
                } else {
                    Glide.with(context)
                            .load(R.drawable.ic_logo_epapersmart_black)
                            .override(200, 200)
                            .into(img);
                }
            }
        }
    }

    /**
     * Lưu vị trí mới vào DB rồi play audio
     */
    private void playPosNew(final Context context, PageModel mPageModel,
                            ImageView img, final int widthImage, final int heightImage) {
        // Saves the clicked page with play time 0 before starting the service, so the next visit
        // to this book takes the saved-position branch in viewPage1.
        objectPosition.setIdBook(mPageModel.getBooId());
        objectPosition.setMediaUrl(mPageModel.getAudioUrl());
        objectPosition.setPosPage(Cache.PosClickListPageAudioBook);
        objectPosition.setTimePlay(0);
        dbase.insertPositionPage(objectPosition);

        Intent intentAudioPlayer = new Intent();
        // Reads arrPage rather than the list viewPage1 received. Both are the same list, because
        // instantiateItem passes arrPage.
        intentAudioPlayer.putExtra("MEDIA_URL", arrPage
                .get(Cache.PosClickListPageAudioBook).getAudioUrl());
        intentAudioPlayer.putExtra("bookId",
                arrPage.get(Cache.PosClickListPageAudioBook).getBooId());
        intentAudioPlayer.setClass(appCompatActivity,
                Media_Player_Service_HubApp.class);
        MyUtils.startService(appCompatActivity, intentAudioPlayer);

        // Uses the same image choice as viewPage1: the full-size page at the stored size, or the
        // logo at 200 by 200 when there is no URL.
        if (!TextUtils.isEmpty(arrPage.get(Cache.PosClickListPageAudioBook)
                .getPageFullSizeUrl())) {
            Glide.with(context)
                    .load(arrPage.get(Cache.PosClickListPageAudioBook)
                            .getPageFullSizeUrl())
                    .override(widthImage, heightImage)
                    .into(img);
        } else {
            Glide.with(context)
                    .load(R.drawable.ic_logo_epapersmart_black)
                    .override(200, 200)
                    .into(img);
        }
    }

    /**
     * Trả về youtube player hiện tại
     */
    public YouTubePlayer getYoutube() {
        // Returns the field as is, which is null until a YouTube initialization has succeeded.
        if (_youTubePlayer != null)
            return _youTubePlayer;
        else
            return null;
    }

    /**
     * Hiện danh sách page
     */
    private void viewPage2(Context context, RecyclerView recyclerView, FrameLayout youtubeFragment, ArrayList<PageModel> lPageModels,
                           VideoView videoView) {
        // Hiện recyclerView lên
        recyclerView.setVisibility(View.VISIBLE);
        // The page list hides the player containers that share this layout.
        youtubeFragment.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        // A fresh layout manager, animator and ListPageAudioBookAdapter are created every time
        // page 1 is instantiated. Only the list reference is shared with this adapter.
        recyclerView.setItemAnimator(ItemAnimatorFactory.slidein());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new ListPageAudioBookAdapter(context, lPageModels));
    }

    /**
     * Khi initialization youtube fragment
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        final YouTubePlayer youTubePlayer, boolean wasRestored) {
        // Keeps the player so getYoutube and getOnResumes can reach it.
        _youTubePlayer = youTubePlayer;
        // The media type is read again here, because the static index may have changed between
        // initialize and this asynchronous callback. Only a YouTube page loads a video.
        int mediaType = arrPage.get(Cache.PosClickListPageAudioBook).getMediaType();
        if (mediaType > 0
                && mediaType == PageModel.MEDIA_TYPE_YOUTUBE) {
            youTubePlayer
                    .loadVideo(Utilities.getVideoId(arrPage
                            .get(Cache.PosClickListPageAudioBook).getVideoUrl()));

            youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

                /**
                 * Update image khi video youtube kết thúc
                 */
                @Override
                public void onVideoEnded() {
                    // Update img
                    Intent mIntentUpdateImg = new Intent();
                    // The end of a video is reported with the same ACTION_COMPLETE_AUDIO broadcast
                    // used for audio, so receivers update the page image in the same way.
                    mIntentUpdateImg.setAction(Audio_Book.ACTION_COMPLETE_AUDIO);
                    appCompatActivity.sendBroadcast(mIntentUpdateImg);
                }

                @Override
                public void onError(YouTubePlayer.ErrorReason reason) {
                    isErrorYoutube = true;
                }

                @Override
                public void onAdStarted() {
                }

                @Override
                public void onLoaded(String videoId) {
                }

                @Override
                public void onLoading() {
                }

                @Override
                public void onVideoStarted() {
                }
            });

            youTubePlayer
                    .setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {

                        @Override
                        public void onBuffering(boolean state) {
                            // While Cache.playNotifycation is set, any buffering immediately
                            // pauses the player. onPlaying clears the flag, so later buffering no
                            // longer pauses.
                            if (Cache.playNotifycation) {
                                youTubePlayer.pause();
                            }
                        }

                        @Override
                        public void onPaused() {

                        }

                        @Override
                        public void onPlaying() {
                            Cache.playNotifycation = false;
                        }

                        @Override
                        public void onSeekTo(int newPositionMillis) {
                        }

                        @Override
                        public void onStopped() {
                        }
                    });
        }
    }

    /**
     * Failures are ignored, so _youTubePlayer keeps its previous value, or null.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
    }

    /**
     * Hàm on pause
     */
    public void getOnPause(final Context context, boolean isStopService) {
        // Sets the onPause flag before the media-type check.
        onPause = true;
        // Precondition: arrPage must hold the static index; unlike getOnResumes, there is no size
        // check here.
        int mediaType = arrPage.get(Cache.PosClickListPageAudioBook).getMediaType();
        // For YouTube pages pausing does nothing; playback state is only handled on resume.
        if (mediaType > 0
                && mediaType == PageModel.MEDIA_TYPE_YOUTUBE) {
            // Youtube playing
        } else if (mediaType > 0
                && mediaType == PageModel.MEDIA_TYPE_MP4) {
            // With isStopService true, the MP4 branch leaves the service untouched.
            if (!isStopService) {
                // With no pending handoff and no notification-driven play, the service is stopped
                // and restarted with the MP4 URL and the VideoController's current position, so
                // playback can continue from there in the service.
                if (TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, "")) && !Cache.playNotifycation) {
                    // Stop service
                    context.stopService(new Intent(context,
                            Media_Player_Service_HubApp.class));
                    // Start service
                    Intent intentAudioPlayer = new Intent(context,
                            Media_Player_Service_HubApp.class);
                    intentAudioPlayer.putExtra("MEDIA_URL", arrPage.get(Cache.PosClickListPageAudioBook)
                            .getVideoUrl());
                    // The service receives "IS_YOUTUBE_LINK" as true for this MP4 URL, together
                    // with the position under "positionPlay".
                    intentAudioPlayer.putExtra("IS_YOUTUBE_LINK", true);
                    intentAudioPlayer.putExtra("positionPlay", videoController.getCurrentPosition());
                    MyUtils.startService(context, intentAudioPlayer);
                } else {
                    // Otherwise the background service is stopped outright.
                    context.stopService(new Intent(context, Media_Player_Service_HubApp.class));
                }
            }
        }
    }

    /**
     * Hàm on resume
     */
    public void getOnResumes(final Context context) {
        // Clears the onPause flag.
        onPause = false;

        // A non-empty MEDIA_URL means the service took over playback. The size check keeps the
        // indexed get below from throwing on an empty list.
        if (!TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))
                && arrPage.size() > 0) {
            int mediaType = arrPage.get(Cache.PosClickListPageAudioBook).getMediaType();
            if (mediaType > 0
                    && mediaType == PageModel.MEDIA_TYPE_YOUTUBE) {
                // The handoff back to video only happens if a player was initialized before;
                // otherwise nothing is done for YouTube.
                if (_youTubePlayer != null) {
                    // Computed before the asynchronous initialize, so the callback uses the page
                    // that was selected at resume time.
                    final String videoId = Utilities.getVideoId(arrPage.get(Cache.PosClickListPageAudioBook)
                            .getVideoUrl());
                    // Pause audio
                    Media_Player_Service_HubApp.getMp().pause();

                    // A new player fragment again replaces the old one in R.id.youtube_fragment
                    // and is added to the back stack.
                    youTubePlayerFragment = YouTubePlayerFragment.newInstance();
                    FragmentTransaction transaction = appCompatActivity
                            .getFragmentManager().beginTransaction();
                    transaction.replace(R.id.youtube_fragment,
                            youTubePlayerFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                    // Khởi chạy video youtube
                    youTubePlayerFragment.initialize(Cache.KEY_YOUTUBE,
                            new YouTubePlayer.OnInitializedListener() {

                                @Override
                                public void onInitializationSuccess(
                                        YouTubePlayer.Provider provider,
                                        YouTubePlayer youTubePlayer, boolean wasRestored) {
                                    _youTubePlayer = youTubePlayer;
                                    // Starts the video at the service player's current position,
                                    // so the video resumes where the background audio stopped.
                                    youTubePlayer.loadVideo(videoId, Media_Player_Service_HubApp.getMp().getCurrentPosition());
                                    youTubePlayer
                                            .setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {

                                                @Override
                                                public void onBuffering(
                                                        boolean state) {

                                                    // Same notification rule as the first player:
                                                    // buffering pauses the player while
                                                    // Cache.playNotifycation is set.
                                                    if (Cache.playNotifycation) {
                                                        youTubePlayer.pause();
                                                    }

                                                    // Stop service
                                                    Intent intent = new Intent(context, Media_Player_Service_HubApp.class);
                                                    // Every buffering event stops the service, because
                                                    // the video has now taken over playback.
                                                    context.stopService(intent);

                                                    // Reset mediaUrl trong cache ( timer time )
                                                    editor = sp.edit();
                                                    // Clears the pending handoff so the next resume or
                                                    // page 0 build does not repeat it.
                                                    editor.putString(Cache.MEDIA_URL, "");
                                                    editor.apply();
                                                }

                                                @Override
                                                public void onPaused() {
                                                }

                                                @Override
                                                public void onPlaying() {
                                                    // Clears the notification flag once playback is
                                                    // actually running.
                                                    Cache.playNotifycation = false;
                                                }

                                                @Override
                                                public void onSeekTo(int newPositionMillis) {
                                                }

                                                @Override
                                                public void onStopped() {
                                                }
                                            });
                                }

                                // Failures are ignored, which leaves the previous player reference
                                // in _youTubePlayer.
                                @Override
                                public void onInitializationFailure(
                                        YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {
                                }
                            });
                }
            } else if (mediaType > 0
                    && mediaType == PageModel.MEDIA_TYPE_MP4) {
                // Play tiếp tục nếu như bấm bỏ vào media
                Media_Player_Service_HubApp.getMp().pause();
                if (videoController != null) {
                    videoController.setIsItemFirst(false);
                }
            }
        } else {
            // Play tiếp tục nếu như bấm bỏ vào media
            if (videoController != null) {
                videoController.setIsItemFirst(false);
            }
        }
    }

    /**
     * The extraction result is not returned. It arrives later through onUrisAvailable, which
     * stores it in linkExtractorYoutube.
     */
    public void getExtractorYoutube(Context context, String url) {
        YouTubeUriExtractor youtubeUriExtractor = new YouTubeUriExtractor(context) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle,
                                        SparseArray<YtFile> ytFiles) {
                // A null result leaves linkExtractorYoutube unchanged.
                if (ytFiles == null) {
                    return;
                }

                // Tìm file định dạng 3gp
                YtFile ytFile = null;
                // Walks the SparseArray by index through keyAt and keeps the first stream whose
                // extension equals "3gp", in key order. If none matches, the field stays
                // unchanged.
                for (int i = 0; i < ytFiles.size(); i++) {
                    YtFile candidate = ytFiles.get(ytFiles.keyAt(i));
                    if (candidate.getMeta().getExt().equals("3gp")) {
                        ytFile = candidate;
                        break;
                    }
                }

                if (ytFile != null) {
                    linkExtractorYoutube = ytFile.getUrl();
                }
            }
        };
        // Both options are set before execute, which starts extraction of the given URL.
        youtubeUriExtractor.setIncludeWebM(false);
        youtubeUriExtractor.setParseDashManifest(true);
        youtubeUriExtractor.execute(url);
    }
}
