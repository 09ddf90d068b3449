/*
 * Owns a single MediaPlayer and takes orders from three places: start intents, which also carry
 * the notification's button taps; a receiver for the screen's in-app broadcasts; and the bound
 * LocalBinder. Every new file goes through playFile, which resets the player and marks it
 * unprepared. Only onPrepared sets isPrepared, and play, seek and the progress loop all check it
 * first. The progress loop and the callbacks run on the main thread, and each state change
 * rebuilds the foreground notification so its play/pause button matches the player.
 */
package calrivo.hungkimminhcorp.media_player.audio.ServiceAudio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.media_player.audio.AudioDownloadActivity;
import calrivo.hungkimminhcorp.model.AudioDownloadModel;
import calrivo.hungkimminhcorp.utils.Utilities;

/**
 * Plays the downloaded audio listed by AudioDownloadActivity. The screen stores the playlist and
 * the index with StorageUtil, then starts and binds this service; each start plays the stored
 * index, and so does the AudioDownloadActivity.Broadcast_PLAY_NEW_AUDIO broadcast once bound.
 * The screen also drives it with the ACTION_* broadcasts below (play, pause, seek).
 *
 * Back to the screen go AudioDownloadActivity's actions: ACTION_UPDATE_UI every 100 ms while
 * playing (the two time labels and "progress" in percent), ACTION_PAUSE when a track starts
 * playing (the button then shows pause), ACTION_PLAY when playback stops (the button shows
 * play), ACTION_COMPLETE_AUDIO at the end of a track, ACTION_ERROR_PREPARE_AUDIO_BOOK when a file
 * cannot be played, and ACTION_NEXT / ACTION_PREVIOUS from the notification's buttons, since the
 * screen owns the list position.
 */
public class MediaPlayerAudioService extends Service {
    /**
     * Actions the screen broadcasts to this service; they arrive only from this app, because the
     * receiver is registered as not exported.
     */
    public static final String ACTION_PLAY_MP3 = "MediaPlayerAudioService.ACTION_PLAY_MP3";
    public static final String ACTION_PAUSE_MP3 = "MediaPlayerAudioService.ACTION_PAUSE_MP3";
    /**
     * START_PROGRESSBAR and STOP_PROGRESSBAR bracket a drag of the seek bar: the first stops the
     * updates, and the second seeks to the position where the bar was released.
     */
    public static final String ACTION_START_PROGRESSBAR = "MediaPlayerAudioService.ACTION_START_PROGRESSBAR";
    public static final String ACTION_STOP_PROGRESSBAR = "MediaPlayerAudioService.ACTION_STOP_PROGRESSBAR";
    /**
     * Start actions of the notification buttons.
     */
    private static final String ACTION_NOTIFY_PREVIOUS = "MediaPlayerAudioService.ACTION_NOTIFY_PREVIOUS";
    private static final String ACTION_NOTIFY_PLAY_PAUSE = "MediaPlayerAudioService.ACTION_NOTIFY_PLAY_PAUSE";
    private static final String ACTION_NOTIFY_NEXT = "MediaPlayerAudioService.ACTION_NOTIFY_NEXT";
    /**
     * One id serves startForeground and every later notify, so each update replaces the same
     * notification.
     */
    private static final int NOTIFICATION_ID = 103;

    /**
     * True after the current file failed to prepare or play; false once a file is prepared.
     */
    public static boolean IS_PREPARE_ERROR = false;
    /**
     * Static, so isMediaPlayerCreate can be asked without a service reference; only this class
     * creates, resets and releases it.
     */
    private static MediaPlayer mediaPlayer;

    private final IBinder binder = new LocalBinder();
    /**
     * Handler on the main looper, the same thread that runs onStartCommand and the receiver, so
     * isPrepared needs no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver receiver;
    private ArrayList<AudioDownloadModel> audioList;
    private AudioDownloadModel activeAudio;
    /**
     * Stays false while a file is preparing, so nothing calls start, seekTo or getDuration on a
     * player that is not ready yet.
     */
    private boolean isPrepared = false;

    public class LocalBinder extends Binder {
        public MediaPlayerAudioService getService() {
            return MediaPlayerAudioService.this;
        }
    }

    /**
     * False until the service has made its player, and again after onDestroy released it.
     */
    public static boolean isMediaPlayerCreate() {
        return mediaPlayer != null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starts come from the notification's buttons, which carry an ACTION_NOTIFY_* action, or
        // from the screen with no action, which replays the stored index.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_NOTIFY_PREVIOUS.equals(action)) {
            // Previous and next are only forwarded, because the screen owns the list position;
            // nothing new plays here until the screen acts.
            sendToScreen(AudioDownloadActivity.ACTION_PREVIOUS_AUDIO);
        } else if (ACTION_NOTIFY_NEXT.equals(action)) {
            sendToScreen(AudioDownloadActivity.ACTION_NEXT_AUDIO);
        } else if (ACTION_NOTIFY_PLAY_PAUSE.equals(action)) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                pause();
                sendToScreen(AudioDownloadActivity.ACTION_PLAY);
            } else if (play()) {
                sendToScreen(AudioDownloadActivity.ACTION_PAUSE);
            }
        } else {
            playStoredAudio();
        }
        // Runs on every start, so each start also rebuilds the notification and keeps the service
        // in the foreground.
        startForeground(NOTIFICATION_ID, buildNotification());
        // NOT_STICKY: a killed service is not restarted on its own; the screen has to start it
        // again.
        return START_NOT_STICKY;
    }

    /**
     * Plays the entry of the stored playlist at the stored index; an index outside the list does
     * nothing.
     */
    private void playStoredAudio() {
        StorageUtil storage = new StorageUtil(getApplicationContext());
        audioList = storage.loadAudio();
        int index = storage.loadAudioIndex();
        // Example: a stored list of 3 with index 3 returns here, leaving the current track and
        // activeAudio unchanged.
        if (audioList == null || index < 0 || index >= audioList.size()) return;
        activeAudio = audioList.get(index);
        playFile(activeAudio.getAudioLink());
    }

    private void playFile(String path) {
        // Stops the old track's updates and marks the player unprepared before the reset, so
        // neither the progress task nor play touches it until the new file is ready.
        stopProgressUpdates();
        isPrepared = false;
        // One player is reused: reset returns it to the Idle state, where setDataSource is allowed
        // again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // isPrepared is set before start, so play, seeking and the progress task accept
                // the player from this point on.
                isPrepared = true;
                IS_PREPARE_ERROR = false;
                mp.start();
                startProgressUpdates();
                sendToScreen(AudioDownloadActivity.ACTION_PAUSE);
                updateNotification();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player stays prepared after completion, so a later play restarts the
                // finished track from its beginning.
                stopProgressUpdates();
                // The play state goes first, so that a screen moving on to the next track ends
                // with its pause icon.
                sendToScreen(AudioDownloadActivity.ACTION_PLAY);
                sendToScreen(AudioDownloadActivity.ACTION_COMPLETE_AUDIO);
                updateNotification();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onPlayError();
                // Handled here, so MediaPlayer does not also call onCompletion.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            e.printStackTrace();
            onPlayError();
        }
    }

    private void onPlayError() {
        isPrepared = false;
        IS_PREPARE_ERROR = true;
        stopProgressUpdates();
        sendToScreen(AudioDownloadActivity.ACTION_ERROR_PREPARE_AUDIO_BOOK);
        // ACTION_PLAY follows the error, so the screen's button returns to its play state.
        sendToScreen(AudioDownloadActivity.ACTION_PLAY);
        updateNotification();
    }

    /**
     * Resumes the prepared track. Returns false when there is nothing prepared to play.
     */
    private boolean play() {
        // A track that failed or is still preparing is not started, and the caller learns this
        // from the false result.
        if (mediaPlayer == null || !isPrepared) return false;
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            startProgressUpdates();
            updateNotification();
        }
        return true;
    }

    private void pause() {
        // Does nothing unless playing, so a second pause leaves the notification as it is.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            stopProgressUpdates();
            updateNotification();
        }
    }

    private void sendToScreen(String action) {
        Intent intent = new Intent(action);
        // setPackage keeps the broadcast to this app's own receivers.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void startProgressUpdates() {
        // Removing the task first leaves only one pending, so repeated starts never double the 100
        // ms rate.
        handler.removeCallbacks(updateTimeTask);
        handler.postDelayed(updateTimeTask, 100);
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(updateTimeTask);
    }

    /**
     * Sends the position to the screen every 100 ms while a prepared track plays.
     */
    private final Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop, and only startProgressUpdates restarts
            // it.
            if (mediaPlayer == null || !isPrepared) return;
            long totalDuration = mediaPlayer.getDuration();
            long currentDuration = mediaPlayer.getCurrentPosition();
            Intent intent = new Intent(AudioDownloadActivity.ACTION_UPDATE_UI);
            intent.setPackage(getPackageName());
            intent.putExtra("songTotalDurationLabel", Utilities.milliSecondsToTimer(totalDuration));
            intent.putExtra("songCurrentDurationLabel", Utilities.milliSecondsToTimer(currentDuration));
            intent.putExtra("progress", Utilities.getProgressPercentage(currentDuration, totalDuration));
            sendBroadcast(intent);
            // Reposts itself, so updates continue until removeCallbacks or the guard above stops
            // them.
            handler.postDelayed(this, 100);
        }
    };

    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (AudioDownloadActivity.Broadcast_PLAY_NEW_AUDIO.equals(action)) {
                    // The stored index replaces the current track even while it is playing.
                    playStoredAudio();
                    updateNotification();
                } else if (ACTION_PLAY_MP3.equals(action)) {
                    play();
                } else if (ACTION_PAUSE_MP3.equals(action)) {
                    pause();
                } else if (ACTION_START_PROGRESSBAR.equals(action)) {
                    // The user is dragging the seek bar: updates stop until it is released.
                    stopProgressUpdates();
                } else if (ACTION_STOP_PROGRESSBAR.equals(action)) {
                    if (mediaPlayer != null && isPrepared) {
                        // getProgress is the seek-bar value, or 0 when the extra is missing;
                        // Utilities.progressToTimer turns it into a position measured against the
                        // current duration.
                        int progress = intent.getIntExtra("getProgress", 0);
                        mediaPlayer.seekTo(Utilities.progressToTimer(progress, mediaPlayer.getDuration()));
                        // Updates resume only while playing; a paused track stays without them
                        // until play.
                        if (mediaPlayer.isPlaying()) startProgressUpdates();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioDownloadActivity.Broadcast_PLAY_NEW_AUDIO);
        filter.addAction(ACTION_PLAY_MP3);
        filter.addAction(ACTION_PAUSE_MP3);
        filter.addAction(ACTION_START_PROGRESSBAR);
        filter.addAction(ACTION_STOP_PROGRESSBAR);
        // Not exported, so only broadcasts from this app reach these actions.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Each button gets its own action and request code, so the three PendingIntents stay separate
     * and each tap arrives in onStartCommand with its own action.
     */
    private PendingIntent serviceIntent(String action, int requestCode) {
        Intent intent = new Intent(this, MediaPlayerAudioService.class);
        intent.setAction(action);
        return PendingIntent.getService(this, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The foreground notification: the track's name, a tap opening AudioDownloadActivity, and
     * previous, play/pause and next buttons.
     */
    private Notification buildNotification() {
        String channelId = getString(R.string.notification_channel_id);
        // Channels exist only from Android O on; creating an existing channel again leaves it in
        // place, so doing this on every rebuild is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(this, AudioDownloadActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing AudioDownloadActivity to the front instead
        // of stacking a new one.
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The play/pause button follows the live player state, so the notification has to be
        // rebuilt after every start or pause, as play, pause and the listeners do.
        boolean playing = mediaPlayer != null && mediaPlayer.isPlaying();
        return new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(activeAudio != null ? activeAudio.getAudioName() : getString(R.string.app_name))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setShowWhen(false)
                .setOnlyAlertOnce(true)
                .addAction(android.R.drawable.ic_media_previous, "Bài trước", serviceIntent(ACTION_NOTIFY_PREVIOUS, 1))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "Tạm dừng" : "Phát", serviceIntent(ACTION_NOTIFY_PLAY_PAUSE, 2))
                .addAction(android.R.drawable.ic_media_next, "Bài tiếp", serviceIntent(ACTION_NOTIFY_NEXT, 3))
                .build();
    }

    private void updateNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, buildNotification());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Updates and the receiver are removed before the player is released, so neither a queued
        // update nor a late broadcast reaches a released player.
        stopProgressUpdates();
        if (receiver != null) unregisterReceiver(receiver);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulled so isMediaPlayerCreate reports false and the next playFile makes a new
            // player.
            mediaPlayer = null;
        }
        isPrepared = false;
        // true removes the notification together with the foreground state.
        stopForeground(true);
    }
}
