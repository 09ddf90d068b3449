/*
 * Plays a book's media pages and shows the book's comment thread on one screen. onCreate reads the
 * book from the intent and requests its pages. It keeps only pages with an audio or video URL,
 * plays the first, and then builds the page list and the comment list. The selected page plays in
 * the YouTube view when MyUtils recognises its URL as YouTube, and in the Jzvd player otherwise;
 * an ACTION_PLAY_VIDEO broadcast switches the selection. Comments are fetched PageSize at a time
 * and posted back, and an EventBus event can set the comment being replied to. Callbacks share
 * videoSelected, page, isContinue and replyToComment.
 */
package calrivo.hungkimminhcorp.media.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jzvd.Jzvd;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.unbescape.json.JsonEscape;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.comments.CommentUtils;
import calrivo.hungkimminhcorp.comments.NewsCommentModel;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.media.comment.CommentAdapterSectionParent_MediaComment;
import calrivo.hungkimminhcorp.media.video.customJzvd.JZMediaExo;
import calrivo.hungkimminhcorp.media.video.customJzvd.MyJzvdStd;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.utils.Cache;

public class VideoActivity extends AppCompatActivity {
    @BindView(R.id.recyclerView1)
    RecyclerView rv1;
    @BindView(R.id.recyclerView2)
    RecyclerView rv2;
    @BindView(R.id.videoPlayer)
    MyJzvdStd videoPlayer;
    @BindView(R.id.youtubePlayer)
    YouTubePlayerView youtubePlayerView;
    @BindView(R.id.txt1)
    TextView txt1;
    @BindView(R.id.txt2)
    TextView txt2;
    @BindView(R.id.txt3)
    TextView txt3;

    @BindView(R.id.nestedScrollView)
    NestedScrollView scrollView;
    @BindView(R.id.imgText)
    ImageView imgText;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.imgComment)
    ImageView imgComment;
    @BindView(R.id.ripple1)
    LinearLayout rippleSend;
    @BindView(R.id.txtLikeCount)
    TextView txtLikeCount;
    @BindView(R.id.txtCommentCount)
    TextView txtCommentCount;

    @BindView(R.id.txtItems)
    TextView txtItems;

    @BindView(R.id.linearReply)
    LinearLayout linearReply;
    @BindView(R.id.txtReply1)
    TextView txtReply1;
    @BindView(R.id.txtReply2)
    TextView txtReply2;
    @BindView(R.id.imgReplyClose)
    ImageView imgReplyClose;
    @BindView(R.id.btnLike)
    CheckBox btnLike;
    @BindView(R.id.linearInputComment)
    LinearLayout linearInputComment;
    @BindView(R.id.editText1)
    EditText txtInput;
    ImageView imgOwner;

    private Activity context = this;
    private BroadcastReceiver receiver;
    public static final String ACTION_PLAY_VIDEO = "ACTION_PLAY_VIDEO";
    /**
     * Replaced with the real screen width in onCreate; initPlayer uses it as the width of the Jzvd
     * thumbnail.
     */
    private int screenWidth = 100;
    /**
     * Pages that have an audio or a video URL, in server order; rv1 shows them and the first one
     * is played on load.
     */
    private ArrayList<PageModel> list = new ArrayList<>();
    YouTubePlayer youTubePlayer;
    private PageModel videoSelected;
    Video_Adapter adapterVideo;
    /**
     * Becomes true once a tap on the scroll view has hidden the keyboard, so later taps pass
     * through; it is reset to false when the input regains focus.
     */
    private boolean isHideKeyboard = false;
    private boolean isLoadMore = true;
    Jzvd.JZAutoFullscreenListener mSensorEventListener;
    private int avatarSize = 0;
    WebServicesRetrofix wsRef;
    /**
     * arr_pageModel holds every page the server returned, and arrPageFiler holds only the pages
     * that have media, each stamped with the book id.
     */
    ArrayList<PageModel> arr_pageModel, arrPageFiler;
    private boolean isPortrait = true;
    /**
     * Set when playYoutube runs before the YouTube player is ready, so that onReady starts the
     * pending video.
     */
    private boolean isNeedPlayFirst = false;
    SensorManager mSensorManager;
    /**
     * Number of comments asked for per request; a shorter reply means the thread has ended.
     */
    public static final int ITEM_COUNT = 20;

    CommentAdapterSectionParent_MediaComment adapterComment;
    private Map<String, String> headers;
    /**
     * Zero-based comment page; page 0 replaces the comment list and any later page appends to it.
     */
    private int page = 0, pageSize = ITEM_COUNT;
    /**
     * Turns false when a reply brings fewer than pageSize comments, and from then on
     * getAllComments returns at once. For example, replies of 20 and then 7 comments stop paging
     * after the second request.
     */
    private boolean isContinue = true;
    private BookModel bookModel;
    /**
     * When set, addComment sends this comment's id as ReplyToId; the close button and each
     * successful post clear it.
     */
    private NewsCommentModel replyToComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);


        // Screen width and request headers are read once here; every comment request reuses these
        // headers.
        screenWidth = MyUtils.getScreenWidth(context);
        wsRef = new WebServicesRetrofix(this);
        headers = MyUtils.getHeader(context);

        if (getIntent().getExtras() != null) {
            // Without a BOOK_MODEL extra no pages are requested, so both lists and the comment
            // adapter stay unset.
            bookModel = (BookModel) getIntent().getSerializableExtra("BOOK_MODEL");
            if (bookModel != null) {
                int bookid = bookModel.getBookId();
                // The title and small cover go into static Cache fields, where other code can read
                // them.
                Cache.titleBookAudioBook = bookModel.getBookTitle();
                bookModel.getDescription();
                Cache.imageCoverAudioBook = bookModel.getCoverSmall();
                // A book id of 0 skips the page request, so nothing plays and initRecyclerView
                // never runs.
                if (bookid != 0) {
                    requestBookPage(bookid);
                }
                CommentUtils comment = new CommentUtils(this, txtLikeCount, txtCommentCount, null, btnLike);
                comment.getBookModelInfo(bookModel.getBookId());
            }
            if (bookModel != null)
                btnLike.setChecked(bookModel.isLiked());
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        imgComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollToView();
            }
        });

        // The first touch-up after the input gains focus only hides the keyboard and consumes that
        // touch. Returning false for every other touch lets the scroll view handle them as usual.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!isHideKeyboard)
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        MyUtils.hideKeyboard(context);
                        isHideKeyboard = true;
                        return true;
                    }
                return false;
            }
        });

        initYoutubePlayer();
        registerReceiver();
        initInputComment();
        // This must run in onCreate, because onResume and onPause use mSensorManager without a
        // null check.
        initAutoFullscreen();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes registerReceiver from onCreate and frees the YouTube player view.
        if (receiver != null)
            unregisterReceiver(receiver);
        if (youtubePlayerView != null)
            youtubePlayerView.release();
    }

    /**
     * Shows the item count formatted through list_x_items, for example 3 pages give that string
     * with 3; a count of 0 or below hides the text.
     */
    private void setTextItem(int listSize) {
        if (listSize > 0) {
            txtItems.setText(getString(R.string.list_x_items, listSize));
            txtItems.setVisibility(View.VISIBLE);
        } else {
            txtItems.setVisibility(View.GONE);
        }
    }

    /**
     * Waits until the input is about to be drawn so that its layout offsets are known. It then
     * scrolls so that the input's top sits at the top of the scroll view, focuses it and opens the
     * keyboard.
     */
    private void scrollToView() {
        runJustBeforeBeingDrawn(txtInput, new Runnable() {
            @Override
            public void run() {
                int location = findTopRelativeToParent(scrollView, txtInput);
                scrollView.scrollTo(0, location);
                txtInput.requestFocus();
                MyUtils.showKeyboard(context);
            }
        });
    }

    /**
     * Adds the child's top to the top of each ancestor up to, but not including, parent, so the
     * result is the child's offset inside parent. Example: a child at top 30 in a container at top
     * 400 that sits directly in parent gives 430.
     */
    private int findTopRelativeToParent(ViewGroup parent, View child) {
        int top = child.getTop();

        View view = (View) child.getParent();
        try {
            boolean bFind = false;
            // Ancestors are matched to parent by view id. If the child's direct parent already is
            // parent, the loop never runs and the child's own top is returned.
            while (!bFind && view.getId() != parent.getId()) {
                top = top + view.getTop();
                view = (View) view.getParent();
                bFind = view.getId() == parent.getId();
            }
        } catch (Exception e) {
            // Any exception while walking up is caught, and the sum reached so far is returned.
            e.printStackTrace();
        }

        return top;
    }

    // Runs the task once, right before the view is next drawn
    public static void runJustBeforeBeingDrawn(final View view, final Runnable runnable) {
        // The listener removes itself before running the task, so later draws don't run it again;
        // returning true lets the current draw go ahead.
        ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                runnable.run();
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * Runs only from requestBookPage's callback, which is only started for a non-null book, so
     * bookModel is set here.
     */
    private void initRecyclerView() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        rv1.setLayoutManager(llm);
        rv1.setNestedScrollingEnabled(false);
        rv1.setHasFixedSize(true);
        rv1.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(RecyclerView.VERTICAL);
        rv2.setLayoutManager(lm);
        rv2.setNestedScrollingEnabled(false);
        // The comment list grows as pages of comments are appended, so unlike the page list it is
        // not marked fixed size.
        rv2.setHasFixedSize(false);
        rv2.setItemAnimator(new DefaultItemAnimator());

        // Nested scrolling is turned off on both lists a second time, through ViewCompat.
        ViewCompat.setNestedScrollingEnabled(rv1, false);
        ViewCompat.setNestedScrollingEnabled(rv2, false);

        // The page adapter is made only when there are pages to show.
        if (list != null && list.size() > 0) {
            adapterVideo = new Video_Adapter(this, list, 0);
            rv1.setAdapter(adapterVideo);
        }

        // The comment adapter starts empty; getAllComments' reply fills it through parseJson.
        adapterComment = new CommentAdapterSectionParent_MediaComment(new ArrayList<>(), context, bookModel.getBookId());
        adapterComment.shouldShowHeadersForEmptySections(true);
        rv2.setAdapter(adapterComment);

        // Each time the end of the comment list is reached the next page is requested, but only
        // while isContinue still allows it.
        rv2.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                MyUtils.showToastDebug(context, "Load more...");
                if (isContinue) {
                    page++;
                    getAllComments(bookModel.getBookId(), 0, page);
                }
            }
        });

        // First comment request, for page 0, which parseJson treats as a full replace.
        getAllComments(bookModel.getBookId(), 0, page);

    }

    /**
     * Shows the selected page's title and sets up the text button. The click handler reads
     * videoSelected when clicked, so it opens the HTML of whichever page is current. Like and
     * comment counts are shown only when above zero.
     */
    private void setUIVideo() {
        if (videoSelected != null) {
            txt1.setText(videoSelected.getPageName());
            if (TextUtils.isEmpty(videoSelected.getHTML())) {
                imgText.setVisibility(View.GONE);
            } else {
                imgText.setVisibility(View.VISIBLE);
                //Neu co HTML thi set su kien click
                imgText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyUtils.showWebview(context, videoSelected.getHTML());
                    }
                });
            }
        }

        if (bookModel != null) {
            if (bookModel.getLikes() > 0) {
                txtLikeCount.setVisibility(View.VISIBLE);
                txtLikeCount.setText(String.valueOf(bookModel.getLikes()));
            } else {
                txtLikeCount.setVisibility(View.GONE);
            }

            if (bookModel.getCommentCount() > 0) {
                txtCommentCount.setVisibility(View.VISIBLE);
                txtCommentCount.setText("" + bookModel.getCommentCount());
            } else {
                txtCommentCount.setVisibility(View.GONE);
            }
        }

    }

    /**
     * On ACTION_PLAY_VIDEO the PAGE_MODEL extra becomes the selection, is shown and is played. The
     * scroll back to the top is posted so that it runs after the views are updated, and it runs
     * even when the extra is missing.
     */
    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                Bundle bundle = intent.getExtras();
                switch (intent.getAction()) {
                    case ACTION_PLAY_VIDEO:
                        PageModel video = (PageModel) bundle.getSerializable("PAGE_MODEL");
                        if (video != null) {
                            videoSelected = video;
                            setUIVideo();
                            initPlayer();
                        }
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.smoothScrollTo(0, 0);
                            }
                        });
                        break;
                }
            };
        };

        IntentFilter i = new IntentFilter();
        i.addAction(ACTION_PLAY_VIDEO);

        registerReceiver(receiver, i);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus delivery is active only between onStart and onStop, so reply events reach this
        // screen only while it is visible.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        MyUtils.hideKeyboard(txtInput, context);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because initReplyLayout changes views and opens the keyboard.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMediaComment event) {
        if (event != null) {
            if (event.getComment() != null) {
                initReplyLayout(event.getComment());
            }
        }
    }

    /**
     * The send button and the keyboard's Done action both call send.
     */
    private void initInputComment() {
        rippleSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });

        txtInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    send();
                    // Done on an empty input sends nothing, because send ignores blank text, and
                    // only closes the keyboard.
                    if (TextUtils.isEmpty(txtInput.getText())) MyUtils.hideKeyboard(txtInput, context);
                    return true;
                }
                return false;
            }
        });

        txtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus re-arms the scroll view so that its next tap hides the keyboard
                // again.
                if (b)
                    isHideKeyboard = false;
            }
        });
    }

    /**
     * The text is trimmed first, so whitespace-only input is ignored and only the trimmed message
     * is sent.
     */
    private void send() {
        String txt_input = txtInput.getText().toString().trim();
        if (!TextUtils.isEmpty(txt_input)) {
            MyUtils.hideKeyboard(context);
            addComment(bookModel.getBookId(), txt_input);
        }
    }


    /**
     * The field is set before the null check, so passing null both hides the reply bar and clears
     * the reply target. The close button clears it too, and the next comment is then sent with
     * ReplyToId 0.
     */
    private void initReplyLayout(NewsCommentModel replyToComment) {
        this.replyToComment = replyToComment;
        if (replyToComment != null) {
            linearReply.setVisibility(View.VISIBLE);
            imgReplyClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    linearReply.setVisibility(View.GONE);
                    VideoActivity.this.replyToComment = null;
                }
            });
            if (replyToComment.getCustomerName() != null) {
                txtReply1.setText(replyToComment.getCustomerName());
            }
            txtReply2.setText(replyToComment.getMessage());

            txtInput.requestFocus();
            MyUtils.showKeyboard(context);
        } else {
            linearReply.setVisibility(View.GONE);
        }
    }

    /**
     * A YouTube URL hides the back button and the Jzvd player, then plays through the YouTube
     * view. Any other URL pauses YouTube, sets up Jzvd with the JZMediaExo engine, loads the
     * thumbnail when there is one, and clicks start to autoplay.
     */
    private void initPlayer() {
        if (videoSelected != null) {
            if (MyUtils.isYoutubeUrl(videoSelected.getVideoUrl())) {
                imgBack.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.GONE);
                youtubePlayerView.setVisibility(View.VISIBLE);
                playYoutube();
            } else {
                if (youTubePlayer != null) youTubePlayer.pause();
                imgBack.setVisibility(View.VISIBLE);
                videoPlayer.setVisibility(View.VISIBLE);
                youtubePlayerView.setVisibility(View.GONE);

                videoPlayer.setUp(videoSelected.getVideoUrl(), "", 0, JZMediaExo.class);
                if (!TextUtils.isEmpty(videoSelected.getPageThumbnailUrl())) {
                    Glide.with(this)
                            .load(videoSelected.getPageThumbnailUrl())
                            .override(screenWidth, 0)
                            .centerCrop()
                            .into(videoPlayer.thumbImageView);
                }
                videoPlayer.startButton.performClick();
            }
        }

    }

    /**
     * Undoes the sensor registration from onResume, then clears Jzvd's saved progress and pauses
     * Jzvd playback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(mSensorEventListener);
        Jzvd.clearSavedProgress(this, null);
        Jzvd.goOnPlayOnPause();
    }

    /**
     * JZAutoFullscreenListener is fed accelerometer events, and only while the activity is
     * resumed.
     */
    private void initAutoFullscreen() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorEventListener = new Jzvd.JZAutoFullscreenListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and unregistered on each pause, so the sensor is idle while
        // the screen is hidden.
        Sensor accelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(mSensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        Jzvd.goOnPlayOnResume();
    }

    /**
     * onReady keeps the player for playYoutube and starts any video that was requested before the
     * player was ready.
     */
    private void initYoutubePlayer() {
        youtubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);
                VideoActivity.this.youTubePlayer = youTubePlayer;
                if (isNeedPlayFirst) playYoutube();
            }
        });

        youtubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                // Entering YouTube full screen forces landscape.
                VideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                // Each setRequestedOrientation call replaces the one before, so sensor portrait is
                // the request left in force; the layout request then resizes the player view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        youtubePlayerView.exitFullScreen();
                        VideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        VideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        VideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                        VideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        youtubePlayerView.requestLayout();
                    }
                });
            }
        });
    }

    /**
     * Hides the comment input in landscape and shows it again in portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isPortrait = false;
            linearInputComment.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            linearInputComment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back first leaves YouTube full screen, then lets Jzvd handle it when Jzvd.backPress returns
     * true, and only otherwise closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (youtubePlayerView.isFullScreen()) {
            youtubePlayerView.exitFullScreen();
        } else if (Jzvd.backPress()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Before the YouTube player is ready this only sets isNeedPlayFirst, and onReady calls it
     * again later. Once ready, Jzvd is paused so that only one player sounds, and the video loads
     * from position 0. A URL with no extractable id does nothing.
     */
    private void playYoutube() {
        if (videoSelected != null) {
            String videoUrl = videoSelected.getVideoUrl();
            if (youTubePlayer != null) {
                String videoId = MyUtils.getYoutubeId(videoUrl);
                if (!TextUtils.isEmpty(videoId)) {
                    Jzvd.goOnPlayOnPause();
                    youTubePlayer.loadVideo(videoId, 0);
                }
            } else {
                isNeedPlayFirst = true;
            }
        }
    }

    /**
     * The result string is parsed into PageModel items, and the pages with neither an audio nor a
     * video URL are dropped. Example: 5 pages, 2 without media, leave 3, and the first of these is
     * shown and played. The lists are built only when at least one page is kept. The call is
     * cancelled after both success and failure.
     */
    private void requestBookPage(final int bookid) {
        final Call<ReturnResult> call = wsRef.initializeRes().getBookPage(bookid);
        call.enqueue(new Callback<ReturnResult>() {
            @Override
            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                if (response.body() != null) {

                    if (response.body() != null)
                        if (!TextUtils.isEmpty(response.body().getGetBookPageResult())) {
                            ReturnResult result = wsRef.parse(response.body().getGetBookPageResult(), PageModel.class);
                            if (result.getData() != null) {
                                arr_pageModel = (ArrayList<PageModel>) result.getData();
                                if (arr_pageModel.size() > 0) {
                                    //set list to Play Audio & Video
                                    arrPageFiler = new ArrayList<>();
                                    if (arr_pageModel.size() > 0) {
                                        for (int i = 0; i < arr_pageModel.size(); i++) {
                                            if (!TextUtils.isEmpty(arr_pageModel.get(i).getAudioUrl()) || !TextUtils.isEmpty(arr_pageModel.get(i).getVideoUrl())) {
                                                arr_pageModel.get(i).setBooId(bookid);
                                                arrPageFiler.add(arr_pageModel.get(i));
                                            }
                                        }
                                    }
                                    if (arrPageFiler.size() > 0) {
                                        // Appended, not replaced; the page request is started once
                                        // per onCreate, so the list starts empty here.
                                        list.addAll(arrPageFiler);
                                        if (list != null && list.size() > 0) {
                                            videoSelected = list.get(0);
                                            setUIVideo();
                                            initPlayer();
                                            setTextItem(list.size());
                                        }
                                        initRecyclerView();
                                    }
                                }

                            }
                        }
                }
                call.cancel();
            }

            @Override
            public void onFailure(Throwable t) {
                call.cancel();
            }
        });
    }

    private void sendComment(String replyComment) {
        if (!MyUtils.checkInternetConnection(context)) {
            MyUtils.showThongBao(context);
        }
    }

    private void getComments(long newsId, long idReplyToSearch) {
    }

    private void parseJson(String jsonStr, long ReplyToId, boolean isReplyTo) {

    }

    /**
     * Returns at once after the last short page. Offline, a notice is shown and nothing is sent.
     * Example URL tail for book 12, page 1: BookId=12&ReplyToId=0&PageIndex=1&PageSize=20, after
     * the GetNewsCommentList prefix.
     */
    private void getAllComments(int BookId, long ReplyToId, int PageIndex) {
        if (!isContinue) return;
        if (!MyUtils.checkInternetConnection(context)) {
            MyUtils.showThongBao(context);
            return;
        }

        String url = WebServicesRetrofix.GetNewsCommentList + "BookId=" + BookId + "&ReplyToId=" + ReplyToId
                + "&PageIndex=" + PageIndex + "&PageSize=" + pageSize;


        // Sent as a POST with the headers read in onCreate; the raw reply goes to the one-argument
        // parseJson.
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
                        MyUtils.controlError(context, anError);
                    }
                });
    }


    /**
     * Keeps the text from the first "{" to the last "}", then unescapes it. For example, a quoted
     * reply like "{\"ErrorCode\":0}" becomes {"ErrorCode":0} before it is parsed.
     */
    private void parseJson(String json) {
        try {
            String jsonStr = json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1);
            jsonStr = JsonEscape.unescapeJson(jsonStr);
            JSONObject mObjMain = new JSONObject(jsonStr);

            // Read before ErrorCode is checked, so a reply without ErrorMessage throws a
            // JSONException, which is caught below, and its comments are dropped.
            String ErrorMessage = mObjMain.getString("ErrorMessage");

            if (mObjMain.has("ErrorCode") && mObjMain.getInt("ErrorCode") == 0) {
                if (mObjMain.has("Data")) {
                    try {
                        JSONArray jsonArr = mObjMain.getJSONArray("Data");

                        Gson gson = new Gson();

                        Type listType = new TypeToken<List<NewsCommentModel>>() {
                        }.getType();

                        ArrayList<NewsCommentModel> listNewsComment = gson.fromJson(jsonArr.toString(), listType);

                        if (listNewsComment != null) {
                            if (listNewsComment.size() > 0) {
                                MyUtils.log("size = " + listNewsComment.size());
                                // Page 0 clears the list before adding, so the first load starts
                                // from an empty list; later pages append.
                                if (page == 0) {
                                    adapterComment.clear();
                                    adapterComment.addListItems(listNewsComment);
                                } else {
                                    adapterComment.addListItems(listNewsComment);
                                }
                            }
                            // A short page ends paging. With pageSize 20, a reply of 20 keeps it
                            // going, while 13 or an empty reply sets isContinue to false.
                            if (listNewsComment.size() < pageSize) isContinue = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                MyUtils.showToast(context, ErrorMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies to replyToComment when it is set, and otherwise sends ReplyToId 0. The message is
     * URL-encoded, so "hi there" goes out as hi%20there. A progress indicator stays up until the
     * reply or the error arrives.
     */
    void addComment(int BookId, String Message) {
        if (TextUtils.isEmpty(Message)) return;
        if (!MyUtils.checkInternetConnection(context)) {
            MyUtils.showThongBao(context);
            return;
        }

        long ReplyToId = 0;
        if (replyToComment != null) {
            ReplyToId = replyToComment.getCommentId();
        }

        String url = WebServicesRetrofix.AddNewsComment + "BookId=" + BookId + "&ReplyToId=" + ReplyToId
                + "&Message=" + Uri.encode(Message);
        ProgressUtils.show(context);

        AndroidNetworking.post(url)
                .addHeaders(headers)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Unwrapped and unescaped the same way as in parseJson.
                            String jsonStr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            jsonStr = JsonEscape.unescapeJson(jsonStr);
                            JSONObject mObjMain = new JSONObject(jsonStr);

                            String ErrorMessage = mObjMain.getString("ErrorMessage");

                            if (mObjMain.has("ErrorCode") && mObjMain.getInt("ErrorCode") == 0) {
                                if (mObjMain.has("Data")) {
                                    try {
                                        // Success clears the reply target first, so the next
                                        // message is not a reply unless one is chosen again.
                                        initReplyLayout(null);
                                        JSONObject jsonObj = mObjMain.getJSONObject("Data");

                                        Gson gson = new Gson();
                                        NewsCommentModel item = gson.fromJson(jsonObj.toString(), NewsCommentModel.class);
                                        // No list is shown for a book without audio or video
                                        // pages, so there is no adapter to add the comment to.
                                        if (adapterComment != null) adapterComment.add(item);
                                        // The input is cleared only after the server accepts the
                                        // comment, so a failed send keeps the typed text.
                                        txtInput.setText("");
                                        MyUtils.hideKeyboard(context);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                MyUtils.showToast(context, ErrorMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Hidden after every onResponse path, including replies whose
                        // JSONException was caught above.
                        ProgressUtils.hide();
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a network error the progress indicator is hidden too, and the typed
                        // text stays in the input.
                        MyUtils.controlError(context, anError);
                        ProgressUtils.hide();
                    }
                });
    }
}
