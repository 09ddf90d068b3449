/*
 * Attaches a MediaController and the prepared and error listeners to the VideoView, then gives it
 * the URL. Once the video is prepared, play() decides whether to resume from the background
 * service's player and then starts it. isItemFirst, set here and later through setIsItemFirst,
 * chooses between a fresh start and resuming. The "MyFileRef" preferences are read on every play,
 * so a MEDIA_URL written after construction is still seen.
 */
package calrivo.hungkimminhcorp.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import calrivo.hungkimminhcorp.media_player.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.progressbar.ProgressWheel;
import calrivo.hungkimminhcorp.utils.Cache;

/**
 * Plays a page's video in the given VideoView with the standard media controls. The wheel spins
 * until the video is ready. When the item is not shown for the first time and the background
 * service holds the media (Cache.MEDIA_URL is set), playback goes on from the service's position,
 * as the MP4 screen does.
 */
public class VideoController {

    private final VideoView videoView;
    private final SharedPreferences sp;
    private boolean isItemFirst;

    /**
     * @param adsLayout the screen's ad bar (may be null); the video leaves it as it is
     */
    public VideoController(Context context, Activity activity, VideoView videoView, RelativeLayout adsLayout,
                           final ProgressWheel progressWheel, String videoUrl, boolean isItemFirst) {
        this.videoView = videoView;
        this.isItemFirst = isItemFirst;
        this.sp = context.getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);

        final MediaController mediaController = new MediaController(activity);
        mediaController.setAnchorView(videoView);
        mediaController.setMediaPlayer(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (progressWheel != null) {
                    progressWheel.stopSpinning();
                    progressWheel.setVisibility(View.GONE);
                }
                play();
                mediaController.show();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Errors hide the wheel too, so a load that fails does not leave it spinning.
                if (progressWheel != null) {
                    progressWheel.stopSpinning();
                    progressWheel.setVisibility(View.GONE);
                }
                // false: the VideoView shows its own "can't play" message
                return false;
            }
        });
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.setKeepScreenOn(true);
        videoView.requestFocus();
    }

    public int getCurrentPosition() {
        // Delegates to the VideoView; the value is in milliseconds.
        return videoView.getCurrentPosition();
    }

    /**
     * Called with false when the screen comes back: the video goes on playing.
     */
    public void setIsItemFirst(boolean isItemFirst) {
        this.isItemFirst = isItemFirst;
        // Only false triggers playback; true just records that the next play starts fresh.
        if (!isItemFirst) {
            play();
        }
    }

    private void play() {
        // Both conditions are needed: an item shown for the first time plays from the VideoView's
        // own position, and an empty MEDIA_URL means there is no service media to follow.
        if (!isItemFirst && !TextUtils.isEmpty(sp.getString(Cache.MEDIA_URL, ""))) {
            // Continue from where the background service player got to
            MediaPlayer serviceMp = Media_Player_Service_HubApp.getMp();
            if (serviceMp.isPlaying()) {
                // Pausing the service player keeps the two sources from playing at once; its
                // position is still read after the pause.
                serviceMp.pause();
            }
            videoView.seekTo(serviceMp.getCurrentPosition());
        }
        // Starts in both cases; after the seek, it starts from the service player's point.
        videoView.start();
    }
}
