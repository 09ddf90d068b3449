/*
 * Plays the video of one page in a VideoView, or shows the page's full-size image when it has no
 * video URL, and moves playback between this screen and Media_Player_Service_HubApp. onCreate
 * wires the views, reads the PageModel and BookModel extras and registers a receiver for
 * comment-count changes. onResume rebuilds and starts the player each time the screen returns.
 * When no MEDIA_URL is stored, onPause hands a still-playing video to the service with its
 * position, and onPrepared takes over the service player's position when MEDIA_URL is set. The
 * "MyFileRef" preferences and Cache.playNotifycation are the state shared with the service and the
 * notification receiver.
 */
package calrivo.hungkimminhcorp.media_player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.comments.CommentUtils;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.progressbar.ProgressWheel;
import calrivo.hungkimminhcorp.utils.Cache;

public class MediaPlayer_MP4 extends AppCompatActivity {

    /**
     * Set to true by both exit paths before finish(), so the onPause that follows skips the
     * hand-off to the background service.
     */
    boolean isFinish = false;
    ImageView imageView;
    boolean isFullScreen = false;
    ImageView imgFullScreen;
    private int defaultScreenOrientationMode;
    private RelativeLayout.LayoutParams defaultVideoViewParams;
    /**
     * Field initializers run during construction, so this is the activity itself; onPause passes
     * it to MyUtils.startService.
     */
    private Context context = MediaPlayer_MP4.this;
    VideoView videoView;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    ProgressWheel progressBarMp4;
    ImageView imgText;
    PageModel pageModel;
    private BroadcastReceiver receiver;
    /**
     * Action that registerReceiver listens for; senders put the new count in the COMMENT_COUNT int
     * extra.
     */
    public static final String ACTION_CHANGE_NUMBER_COMMENT = "ACTION_CHANGE_NUMBER_COMMENT_" + MediaPlayer_MP4.class.getSimpleName();
    private BookModel bookModel;
    private TextView txtLike, txtComment;
    private ImageView imgLike;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_player_mp4);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The same preference file the notification receiver opens; its MEDIA_URL entry decides in
        // onPause and onPrepared whether playback is handed over or taken over from the service.
        sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        // The service and NotifycationReceiver_HubApp read this value to pick the notification's
        // tap target.
        Cache.ViewType = 4;
        imageView = findViewById(R.id.imgNen);
        ImageView imageViewBack = findViewById(R.id.imgBack);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving from the back icon stops the service and clears both stored URLs;
                // commit() writes synchronously, so the values are stored before finish().
                isFinish = true;
                Cache.playNotifycation = false;
                MediaPlayer_MP4.this.stopService(new Intent(MediaPlayer_MP4.this, Media_Player_Service_HubApp.class));
                editor = sp.edit();
                editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
                editor.putString(Cache.MEDIA_URL, "");
                editor.commit();
                finish();
            }
        });
        imgText = findViewById(R.id.imgText);

        videoView = findViewById(R.id.videoViewPlayer);
        progressBarMp4 = findViewById(R.id.progressBarMp4);
        TextView textTitlePage = findViewById(R.id.txtTitlePage);
        imgFullScreen = findViewById(R.id.imgFullScreen);
        // Hidden until the video is prepared, so orientation cannot be toggled while it loads.
        imgFullScreen.setVisibility(View.GONE);
        // If this is null, the title, the HTML button and the full-screen toggle are left unset,
        // and onResume plays nothing.
        pageModel = (PageModel) getIntent().getSerializableExtra(FormatsViewPage.PAGER_MODEL);
        if (pageModel != null) {
            textTitlePage.setText(pageModel.getPageName());
            if (!TextUtils.isEmpty(pageModel.getHTML())) {
                imgText.setVisibility(View.VISIBLE);
                imgText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyUtils.showWebview(MediaPlayer_MP4.this, pageModel.getHTML());
                    }
                });
            }

            // The toggle only changes the requested orientation; isFullScreen tracks which icon is
            // shown, so the first tap goes landscape and the second goes back to portrait.
            imgFullScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isFullScreen) {
                        makeVideoFullScreen();
                        imgFullScreen.setImageResource(R.drawable.ic_exit_full_screen);
                        isFullScreen = true;

                    } else {
                        exitVideoFullScreen();
                        imgFullScreen.setImageResource(R.drawable.ic_full_screen);
                        isFullScreen = false;

                    }

                }
            });
        }

        txtLike = findViewById(R.id.txtLike);
        txtComment = findViewById(R.id.txtComment);
        imgLike = findViewById(R.id.imgLike);
        bookModel = (BookModel) getIntent().getSerializableExtra("BOOK_MODEL");
        if (bookModel != null) {
            // Only done with a BookModel extra; the like and comment views are handed to
            // CommentUtils along with the book id.
            CommentUtils commentUtils = new CommentUtils(MediaPlayer_MP4.this, txtLike, txtComment, imgLike, null);
            commentUtils.getBookModelInfo(bookModel.getBookId());
        }
        // Registered here and unregistered in onDestroy, so comment-count broadcasts reach this
        // screen for its whole life, including while paused.
        registerReceiver();


    }

    private void makeVideoFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    private void exitVideoFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same exit steps as the back icon, except that only MEDIA_URL_YOUTUBE is cleared and
        // apply() writes asynchronously.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isFinish = true;
            Cache.playNotifycation = false;
            this.stopService(new Intent(MediaPlayer_MP4.this, Media_Player_Service_HubApp.class));
            editor = sp.edit();
            editor.putString(Cache.MEDIA_URL_YOUTUBE, "");
            editor.apply();
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // playNotifycation becomes the inverse of isPlaying: false if the video is still playing,
        // true if it was paused.
        if (!isFinish) {
            if (videoView.isPlaying()) {
                Cache.playNotifycation = false;
            } else {
                Cache.playNotifycation = true;
            }
            // Example: video playing and no MEDIA_URL stored gives playNotifycation false, so the
            // service is started with the page's video URL and the current position in
            // milliseconds. In any other case the service is stopped and MEDIA_URL cleared.
            if (TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, "")) && Cache.playNotifycation == false) {
                if (pageModel != null) {
                    Intent intent = new Intent(MediaPlayer_MP4.this, Media_Player_Service_HubApp.class);
                    intent.putExtra("MEDIA_URL", pageModel.getVideoUrl());
                    intent.putExtra("IS_YOUTUBE_LINK", true);
                    intent.putExtra("positionPlay", videoView.getCurrentPosition());
                    MyUtils.startService(context, intent);

                }

            } else {
                MediaPlayer_MP4.this.stopService(new Intent(MediaPlayer_MP4.this, Media_Player_Service_HubApp.class));
                editor = sp.edit();
                editor.putString(Cache.MEDIA_URL, "");
                editor.apply();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and after every return to the screen, so the controller,
        // URI and listener are set up again each time.
        if (pageModel == null) return;
        if (!TextUtils.isEmpty(pageModel.getVideoUrl())) {
            progressBarMp4.setVisibility(View.VISIBLE);
            progressBarMp4.spin();
            videoView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // The controller is created hidden and only made visible and shown once the media is
            // prepared.
            MediaController mc = new MediaController(MediaPlayer_MP4.this);
            mc.setAnchorView(videoView);
            mc.setMediaPlayer(videoView);
            mc.setSystemUiVisibility(View.VISIBLE);
            mc.setVisibility(View.GONE);
            Uri video = Uri.parse(pageModel.getVideoUrl());
            videoView.setMediaController(mc);
            videoView.setVideoURI(video);
            videoView.setKeepScreenOn(true);
            videoView.requestFocus();
            // Called before the prepared listener is set; onPrepared below starts the MediaPlayer
            // again explicitly.
            videoView.start();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    imgFullScreen.setVisibility(View.VISIBLE);
                    progressBarMp4.setVisibility(View.GONE);
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // With no MEDIA_URL stored the video simply starts; otherwise the service
                    // player is paused and its position copied here. Example: service player at
                    // 45000 ms means this player seeks to 45000 and starts from there.
                    if (TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                        mp.start();
                    } else {
                        // Continue from where the background service player stopped
                        Media_Player_Service_HubApp.getMp().pause();
                        int currentPosition = Media_Player_Service_HubApp.getMp().getCurrentPosition();
                        mp.seekTo(currentPosition);
                        mp.start();
                    }
                    mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                            // Runs on every buffering update: pauses this player only if the
                            // notification marked playback as paused and a MEDIA_URL is still
                            // stored, then always stops the service and clears MEDIA_URL, so later
                            // updates no longer pause.
                            if (Cache.playNotifycation && !TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
                                mp.pause();
                            }
                            Intent intent = new Intent(MediaPlayer_MP4.this, Media_Player_Service_HubApp.class);
                            MediaPlayer_MP4.this.stopService(intent);
                            editor = sp.edit();
                            editor.putString(Cache.MEDIA_URL, "");
                            editor.apply();
                        }
                    });
                    progressBarMp4.setVisibility(View.GONE);
                    mc.setVisibility(View.VISIBLE);
                    // The timeout is in milliseconds, so the controls stay up for 20 seconds.
                    mc.show(20000);
                }
            });
        } else {
            // No video URL: the page's full-size image is shown instead, with Glide caching both
            // the source and the resized data on disk.
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            progressBarMp4.setVisibility(View.GONE);
            Glide.with(this).load(pageModel.getPageFullSizeUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }

    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                // Only the comment count is read, defaulting to 0 when COMMENT_COUNT is missing;
                // without a BookModel the broadcast changes nothing.
                if (intent.getAction().equals(ACTION_CHANGE_NUMBER_COMMENT) && bundle != null) {
                    int count = bundle.getInt("COMMENT_COUNT", 0);
                    if (bookModel != null) {
                        bookModel.setCommentCount(count);
                        txtComment.setText(context.getResources().getString(R.string.number_comments, bookModel.getCommentCount()));

                    }
                }
            }
        };
        registerReceiver(receiver, new IntentFilter(ACTION_CHANGE_NUMBER_COMMENT));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Pairs with the registration made in onCreate.
            unregisterReceiver(receiver);
        }
    }
}
