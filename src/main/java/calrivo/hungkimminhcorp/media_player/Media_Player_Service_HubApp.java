/*
 * Runs audio playback as a started service around one static MediaPlayer, which activities reach
 * through getMp, isCheckMediaPlay and isMediaPlayerCreate. onStartCommand reads the URL and resume
 * extras, calls playSong, and builds a foreground notification whose tap target depends on
 * Cache.ViewType. playSong prepares the stream asynchronously; once prepared, it seeks to a resume
 * point, starts, and begins a 100 ms progress task. The service talks to the screens only through
 * broadcasts: it sends prepared, progress, completion and error actions, and a private receiver
 * takes play, pause, seek and mode commands. The position is saved both in the Database per book
 * and in the "MyFileRef" preferences, and a phone-state listener pauses for ringing calls.
 */
package calrivo.hungkimminhcorp.media_player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.media_player.audio.Audio_Book;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

/**
 * Returns START_STICKY from onStartCommand, so the system may restart it with a null intent; that
 * case plays nothing and only writes preference flags.
 */
public class Media_Player_Service_HubApp extends Service {
    /**
     * These action names are not final: registerReceiver appends the package name to all of them
     * except ACTION_AUDIO_BOOK and ACTION_MAIN_AUDIO_BOOK. A sender that copies the literal text
     * instead of reading the field after registration will not match the receiver's filters.
     */
    public static String ACTION_PLAY_MP3 ="ACTION_PLAY_MP3";
    public static String ACTION_PAUSE_MP3 ="ACTION_PAUSE_MP3";
    public static String ACTION_STOP_MP3 ="ACTION_STOP_MP3";
    public static String ACTION_FORWARD ="ACTION_FORWARD";
    public static String ACTION_BACK_FORWARD ="ACTION_BACK_FORWARD";
    public static String ACTION_MEDIA_PLAYER ="ACTION_MEDIA_PLAYER";
    public static String ACTION_MAIN ="ACTION_MAIN";
    public static String ACTION_AUDIO_BOOK ="ACTION_AUDIO_BOOK";
    public static String ACTION_MAIN_AUDIO_BOOK ="ACTION_MAIN_AUDIO_BOOK";
    public static String ACTION_START_PROGRESSBAR ="ACTION_START_PROGRESSBAR";
    public static String ACTION_STOP_PROGRESSBAR ="ACTION_STOP_PROGRESSBAR";
    public static String ACTION_STOP_FOREGROUND ="ACTION_STOP_FOREGROUND";
    public static String ACTION_IMGE_NOTIFY ="ACTION_IMGE_NOTIFY";
    /**
     * Shared with other screens. It is cleared when a track is prepared or completes normally, and
     * set when completion arrives before the stream reached 100 % buffering.
     */
    public static boolean IS_PREPARE_ERROR;

    /**
     * Filled from the IS_YOUTUBE_LINK extra; in onPrepared it selects the branch that starts at
     * positionPlay and remembers the URL as MEDIA_URL_YOUTUBE.
     */
    boolean isYoutubeLink = false;
    public static final String IS_YOUTUBE_LINK = "IS_YOUTUBE_LINK";
    public static final String MEDIA_URL = "MEDIA_URL";
    /**
     * Step used by the ACTION_FORWARD and ACTION_BACK_FORWARD handlers; the resulting seek is
     * clamped to the range 0 to the duration.
     */
    int seekForwardTime = 20000; // milliseconds
    int seekBackwardTime = 20000; // milliseconds
    String mediaUrl;
    /**
     * Zero, the default when the bookId extra is missing, means no book: every Database read and
     * write in this class is skipped.
     */
    int bookId;

    /**
     * Opened in onCreate; editor is a scratch field that is reassigned from sp.edit() before each
     * write.
     */
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Selects which completion broadcast is sent. True sends to the player, audio book and page
     * screens; false sends ACTION_COMPLETION_LISTENER_MAIN. The receiver sets it to false on
     * ACTION_MEDIA_PLAYER and to true on ACTION_MAIN.
     */
    boolean isMediaPlayer = true;
    /**
     * Set to false by ACTION_AUDIO_BOOK and to true by ACTION_MAIN_AUDIO_BOOK in the receiver.
     */
    boolean isAudioBook = true;
    /**
     * When true, onPrepared resumes from CURRENT_DURATION in preferences instead of from
     * positionPlay or zero; it starts as false.
     */
    boolean isSeekTo = false;
    /**
     * Start offset in milliseconds from the positionPlay extra (default 0), used for URLs
     * containing .mp4 and for YouTube links.
     */
    int posPlayMp3Youtube = 0;
    /**
     * Last percentage reported by the buffering listener. The completion listener treats any value
     * below 100 as a failed stream rather than a finished track.
     */
    int bufferPercent = 0;
    /**
     * True only when a ringing call paused a player that was running, so returning to idle resumes
     * only that case.
     */
    boolean isIncomingCall = false;

    Database dbase;

    /**
     * Handler that posts the progress updates while the audio is playing
     */
    Handler mHandler;

    private static final String LOG_TAG = "Media_Player_Service";

    /**
     * Media player to play the audio files
     */
    static MediaPlayer mp;
    /**
     * Set on each start command; the notification layout takes its package name from it.
     */
    Context mContext;
    /**
     * Kept so that onDestroy can unregister the phone listener with LISTEN_NONE.
     */
    TelephonyManager mgr;
    /**
     * Stays null until the first registration, which limits registration to once per service
     * instance.
     */
    private BroadcastReceiver receiver;
    /**
     * Filled in onCreate, which runs before onStartCommand calls registerReceiver, so the action
     * suffix uses the real package name.
     */
    private String packageName ="";
    /**
     * Creates a new player if none exists, for example after onDestroy released and cleared it. A
     * player made here has no stream type, wake mode or listeners set; those are set only by
     * onCreate and playSong.
     */
    public static MediaPlayer getMp() {
        if(mp==null){
            mp = new MediaPlayer();
            mp.reset();
        }
       return mp;
    }
    /**
     * Switches the play/pause icon in the shared notification layout to match the player's state.
     * It only edits the RemoteViews object, and does nothing while the player or the view is null.
     */
    public static void changeIconState() {
        if (mp != null && notificationView != null) {
            if(mp.isPlaying()){
                notificationView.setImageViewResource(R.id.imgPlayNotification, R.drawable.img_btn_pause);
            }else {
                notificationView.setImageViewResource(R.id.imgPlayNotification, R.drawable.img_btn_play);
            }

        }
    }

    /**
     * Replaces the shared player; every later call in this class and in static callers uses the
     * stored instance.
     */
    public static void setMp(MediaPlayer mp) {
        Media_Player_Service_HubApp.mp = mp;
    }

    /**
     * Static so that static changeIconState can reach them; both are built in onStartCommand and
     * stay null if no tap target was chosen.
     */
    static Notification notification ;
    static RemoteViews notificationView;

    @Override
    public void onCreate() {
        packageName =getApplicationContext().getPackageName();
        // Always makes a new player, replacing any instance getMp created earlier; setMp then
        // stores the same object again.
        mp = new MediaPlayer();
        setMp(mp);
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // A partial wake lock keeps the CPU running during playback with the screen off.
        mp.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

        sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        super.onCreate();
    }

    /**
     * Cancels the pending progress tick on the current mHandler. It does nothing before the first
     * onStartCommand, while mHandler is still null.
     */
    private void removeCallBack() {
        if(mHandler!=null && mUpdateTimeTask!=null){
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Runs on every start command; onDestroy stops the listening.
        mgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if(mgr!=null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        mContext = this;
        // A new Handler replaces the old one on each start. mUpdateTimeTask is posted and removed
        // only through the current one.
        mHandler = new Handler();
        dbase = Database.getInstance(this);
        // Registered on the first start only; onDestroy unregisters it.
        if (receiver == null) registerReceiver();
        // A null intent comes from a sticky restart. Then nothing is played; only APP_DESTROY and
        // CLICK_PLAY are written, and CLICK_PLAY true later keeps a preference-based resume
        // paused.
        if (intent != null) {
            isYoutubeLink = intent.getBooleanExtra(IS_YOUTUBE_LINK, false);
            mediaUrl = intent.getStringExtra(MEDIA_URL);
            posPlayMp3Youtube = intent.getIntExtra("positionPlay", 0);
            bookId = intent.getIntExtra("bookId", 0);
            // playSong only begins asynchronous preparation, so the flags below are written before
            // the audio actually starts.
            playSong(mediaUrl);
            editor = sp.edit();
            editor.putBoolean(Cache.AUDIO, true);
            editor.putString(Cache.MEDIA_URL, mediaUrl);
            editor.apply();
        } else {
            editor = sp.edit();
            editor.putString(Cache.APP_DESTROY, Cache.APP_DESTROY);
            editor.putBoolean(Cache.CLICK_PLAY, true);
            editor.apply();
        }

        // The play and delete buttons share request code 0 but use different actions, so they stay
        // two separate PendingIntents.
        Intent intentPlay = new Intent(this, NotifycationReceiver_HubApp.class);
        intentPlay.setAction("hubapp.notifycation.congdongmarketervietnam.action.button.play");
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(Media_Player_Service_HubApp.this, 0, intentPlay, 0);

        Intent intentDelete = new Intent(this, NotifycationReceiver_HubApp.class);
        intentDelete.setAction("hubapp.notifycation.congdongmarketervietnam.action.delete");
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(Media_Player_Service_HubApp.this, 0, intentDelete, 0);

        // The screen opened by a tap is chosen from Cache.ViewType: 1 opens the player with the
        // saved book, 2 the audio book, 3 the page viewer and 4 the MP4 player. Any other value,
        // or type 1 with no saved books, leaves mIntent null, so no notification is shown and no
        // foreground start happens.
        Intent mIntent = null;
        ArrayList list = (ArrayList) Utilities.loadListFromFile(this, "OBJECT_BOOK");
        PageModel pageModel = (PageModel) Utilities.loadListFromFile(this, Cache.OBJECT_PAGE);
        if (Cache.ViewType == 1) {
            if (list != null && list.size() > 0) {
                mIntent = new Intent(this, Media_Player_HubApp.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.putExtra("main", "main");
                int pos = sp.getInt(Cache.VITRI_BAI, 0);
                // The saved index is used only if it lies inside the list; for example, index 5
                // with 3 saved books adds no BOOK_MODEL extra.
                if (pos < list.size()) {
                    mIntent.putExtra("BOOK_MODEL", (Serializable) list.get(pos));
                }
            }
        } else if (Cache.ViewType == 2) {
            mIntent = new Intent(this, Audio_Book.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra("isMain", true);
        } else if (Cache.ViewType == 3) {
            mIntent = new Intent(this, FormatsViewPage.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtra(FormatsViewPage.PAGER_MODEL, pageModel);
        }else if (Cache.ViewType == 4) {
            mIntent = new Intent(this, MediaPlayer_MP4.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // The MP4 screen also receives the page model under FormatsViewPage.PAGER_MODEL.
            mIntent.putExtra(FormatsViewPage.PAGER_MODEL, pageModel);
        }

        if (mIntent != null) {
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
            // tap opens the latest book or page.
            PendingIntent mainPendingIntent = PendingIntent.getActivity(Media_Player_Service_HubApp.this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationView = new RemoteViews(mContext.getPackageName(), R.layout.player_big_notification);
            String NOTIFICATION_CHANNEL_ID = getString(R.string.notification_channel_id);
            String NOTIFICATION_CHANNEL_NAME = getString(R.string.notification_channel_name);
            // Ongoing and not auto-cancelled, so the user cannot swipe it away and a tap does not
            // dismiss it.
            notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setShowWhen(false)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentIntent(mainPendingIntent)
                    .build();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android O a notification must name an existing channel, so the channel is
            // created before notify is called.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setLightColor(Color.GREEN);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationChannel.setShowBadge(false);
                notificationManager.createNotificationChannel(notificationChannel);

            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification.bigContentView = notificationView;
            }
            // The same custom layout serves as both the collapsed and the expanded view.
            notification.contentView = notificationView;
            try {
                // The cover bitmap and title come from Cache. notify and startForeground share id
                // 102, so they show one notification, which the receiver's play branch reuses.
                notificationView.setImageViewResource(R.id.imgPlayNoti, R.drawable.ic_pause_white_48dp);
                notificationView.setImageViewResource(R.id.imgCover, R.drawable.ic_logo_epapersamart_notify);
                notificationView.setImageViewResource(R.id.imgDeleteNotify, R.drawable.ic_close_white_24dp);
                notificationView.setImageViewBitmap(R.id.player_album_art, Cache.bitmapCoverBook);
                notificationView.setTextViewText(R.id.txtBookName, Cache.bookName);
                notificationView.setOnClickPendingIntent(R.id.imgPlayNoti, playPendingIntent);
                notificationView.setOnClickPendingIntent(R.id.imgDeleteNotify, deletePendingIntent);
                notificationManager.notify(102, notification);
                // Being inside the try, a failure while filling the views skips both notify and
                // startForeground.
                startForeground(102, notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return START_STICKY;
    }

    /**
     * Pauses playback while the phone rings and resumes it when the call ends
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Every ring pauses the player, but isIncomingCall records whether it was playing, so
            // a track that was already paused stays paused after the call.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if(mp!=null) {
                    if(!mp.isPlaying()) {
                        isIncomingCall = false;
                    }else{
                        isIncomingCall = true;
                    }
                    mp.pause();
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                if (isIncomingCall) {
                    // Resumes only if the player is still paused; if it was restarted during the
                    // call, nothing changes.
                    if (mp != null && !mp.isPlaying()) {
                        mp.start();
                        isIncomingCall = false;
                    }
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    public static boolean isCheckMediaPlay() {
        return mp != null && mp.isPlaying();
    }
    public static boolean isMediaPlayerCreate() {
        return mp != null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The position is read before release below, since the player can no longer be queried
        // after release. It overwrites the stored time only when a non-zero time already exists
        // for the book.
        if (bookId != 0 && dbase != null) {
            if (mp != null) {
                if (dbase.getTimePlayPage(bookId) != 0) {
                    dbase.updateTimePlayPage(bookId, String.valueOf(mp.getCurrentPosition()));
                }
            }
        }

        // The progress task stops before mp is released and cleared, because each tick reads mp
        // directly.
        removeCallBack();
        if (mp != null) {
            mp.release();
        }
        // Cleared so that isMediaPlayerCreate reports false and getMp builds a fresh player.
        mp = null;

        if (phoneStateListener != null && mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        editor = sp.edit();
        editor.putString(Cache.APP_DESTROY, Cache.APP_DESTROY);
        // Resetting CURRENT_DURATION to 0 makes the next preference-based resume start from the
        // beginning.
        editor.putInt(Cache.CURRENT_DURATION, 0);
        editor.apply();

        if (receiver != null) {
            // One unregister call removes this receiver for all of its action filters.
            unregisterReceiver(receiver);
        }
        // Also removes the notification, because true is passed.
        stopForeground(true);
    }

    /**
     * Does nothing if the player is missing or the URL is null or empty. reset returns the player
     * to idle, so a new source can be set even while another track is playing. Failures in
     * setDataSource or prepareAsync are only printed, so no screen receives a prepared or error
     * broadcast for that URL.
     */
    public void playSong(final String url) {
        if (mp != null && !TextUtils.isEmpty(url)) {
            try {
                mp.reset();
                mp.setDataSource(url);
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // A book that already has a Database record resumes at its stored time,
                        // whatever isSeekTo or the link type says.
                        if (bookId != 0) {
                            if (dbase.isExistsBookPlay(bookId)) {
                                try {
                                    int timePlayPage = dbase.getTimePlayPage(bookId);
                                    mediaPlayer.seekTo(timePlayPage);
                                    mediaPlayer.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A book id with no Database record follows the same rules as the
                                // no-book branch below; changes to one must be mirrored in the
                                // other.
                                IS_PREPARE_ERROR = false;
                                if (isSeekTo) {
                                    // Preference resume: seek to the position saved by the last
                                    // tick. If CLICK_PLAY is true, for example after a sticky
                                    // restart, the player stays paused at that point.
                                    int seekTo = sp.getInt(Cache.CURRENT_DURATION, 0);
                                    mediaPlayer.seekTo(seekTo);
                                    boolean isClickPlay = sp.getBoolean(Cache.CLICK_PLAY, false);
                                    if (!isClickPlay) {
                                        try {
                                            mediaPlayer.start();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    if (!isYoutubeLink) {
                                        // A URL containing .mp4 anywhere starts at positionPlay
                                        // and is saved as MEDIA_URL_YOUTUBE; any other non-YouTube
                                        // URL starts at 0.
                                        if (url.indexOf(".mp4") < 0) {
                                            mediaPlayer.seekTo(0);
                                        } else {
                                            mediaPlayer.seekTo(posPlayMp3Youtube);
                                            editor = sp.edit();
                                            editor.putString(Cache.MEDIA_URL_YOUTUBE, url);
                                            editor.apply();
                                        }
                                        try {
                                            mediaPlayer.start();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        mediaPlayer.seekTo(posPlayMp3Youtube);
                                        editor = sp.edit();
                                        editor.putString(Cache.MEDIA_URL_YOUTUBE, url);
                                        editor.apply();
                                        try {
                                            mediaPlayer.start();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } else {
                            IS_PREPARE_ERROR = false;
                            // Same resume rules as the Database-less book branch above.
                            if (isSeekTo) {
                                int seekTo = sp.getInt(Cache.CURRENT_DURATION, 0);
                                mediaPlayer.seekTo(seekTo);
                                boolean isClickPlay = sp.getBoolean(Cache.CLICK_PLAY, false);
                                if (!isClickPlay) {
                                    try {
                                        mediaPlayer.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                if (!isYoutubeLink) {
                                    if (url.indexOf(".mp4") < 0) {
                                        mediaPlayer.seekTo(0);
                                    } else {
                                        mediaPlayer.seekTo(posPlayMp3Youtube);
                                        editor = sp.edit();
                                        editor.putString(Cache.MEDIA_URL_YOUTUBE, url);
                                        editor.apply();
                                    }
                                    try {
                                        mediaPlayer.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    mediaPlayer.seekTo(posPlayMp3Youtube);
                                    editor = sp.edit();
                                    editor.putString(Cache.MEDIA_URL_YOUTUBE, url);
                                    editor.apply();
                                    try {
                                        mediaPlayer.start();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // The progress ticks start once per prepared track, even when the
                        // CLICK_PLAY rule left the player paused.
                        updateProgressBar();
                        // Each screen listens for its own prepared action, so the event is sent
                        // four times: to the player, audio book, page and main screens.
                        Intent intent = new Intent();
                        intent.setAction(Media_Player_HubApp.ACTION_PREPARED);
                        Media_Player_Service_HubApp.this.sendBroadcast(intent);

                        Intent intentAudio = new Intent();
                        intentAudio.setAction(Audio_Book.ACTION_PREPARED);
                        Media_Player_Service_HubApp.this.sendBroadcast(intentAudio);

                        Intent intentPage = new Intent();
                        intentPage.setAction(FormatsViewPage.ACTION_PREPARED);
                        Media_Player_Service_HubApp.this.sendBroadcast(intentPage);

                        Intent intentMain = new Intent();
                        intentMain.setAction("ACTION_PREPARED_MAIN");
                        Media_Player_Service_HubApp.this.sendBroadcast(intentMain);
                        // Attached inside onPrepared, so completion is handled only for a track
                        // that has been prepared.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                // Completion with the stream fully buffered counts as a real end.
                                // For example, a network drop at 40 % buffered also fires
                                // completion, but it takes the error branch below.
                                if (bufferPercent == 100) {
                                    // The progress task stops first, so it cannot write the end
                                    // position back over the reset time.
                                    removeCallBack();
                                    if (bookId != 0) {
                                        // Resetting the saved time to 0 makes the next play of
                                        // this book start from the beginning.
                                        dbase.updateTimePlayPage(bookId, String.valueOf(0));
                                    }
                                    IS_PREPARE_ERROR = false;
                                    if (isMediaPlayer) {
                                        Intent intent = new Intent();
                                        intent.setAction(Media_Player_HubApp.ACTION_COMPLETION_LISTENER);
                                        Media_Player_Service_HubApp.this.sendBroadcast(intent);

                                        Intent intent2 = new Intent();
                                        intent2.setAction(Audio_Book.ACTION_COMPLETE_AUDIO);
                                        Media_Player_Service_HubApp.this.sendBroadcast(intent2);

                                        Intent intent4 = new Intent();
                                        intent4.setAction(FormatsViewPage.ACTION_COMPLETE_AUDIO);
                                        Media_Player_Service_HubApp.this.sendBroadcast(intent4);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setAction("ACTION_COMPLETION_LISTENER_MAIN");
                                        Media_Player_Service_HubApp.this.sendBroadcast(intent);
                                    }
                                } else {
                                    // Premature completion sets the shared error flag, broadcasts
                                    // an error to three screens, and stops the service, whose
                                    // onDestroy releases the player.
                                    IS_PREPARE_ERROR = true;
                                    Intent intent = new Intent();
                                    intent.setAction(Media_Player_HubApp.ACTION_ERROR_PREPARE);
                                    Media_Player_Service_HubApp.this.sendBroadcast(intent);

                                    Intent intent2 = new Intent();
                                    intent2.setAction(Audio_Book.ACTION_ERROR_PREPARE_AUDIO_BOOK);
                                    Media_Player_Service_HubApp.this.sendBroadcast(intent2);

                                    Intent intent4 = new Intent();
                                    intent4.setAction(MainActivity.ACTION_ERROR_PREPARE_MAIN);
                                    Media_Player_Service_HubApp.this.sendBroadcast(intent4);
                                    stopSelf();
                                }
                            }
                        });
                    }
                });
                mp.prepareAsync();
                // Feeds bufferPercent, which the completion listener uses to tell an end from a
                // failure.
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                        bufferPercent = percent;
                    }
                });
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener afterwards. Only ACTION_ERROR_PREPARE_LISTENER is sent, and
                // the service keeps running.
                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        Intent intent2 = new Intent();
                        intent2.setAction(Media_Player_HubApp.ACTION_ERROR_PREPARE_LISTENER);
                        Media_Player_Service_HubApp.this.sendBroadcast(intent2);
                        return true;
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a tick chain 100 ms later. Each call adds its own chain, so a restart needs
     * removeCallBack first, as the seek-bar branch of the receiver does.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Broadcasts the playback progress every 100 ms and saves the current position
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            // Reads the shared player on every tick, which is why onDestroy cancels the task
            // before clearing mp.
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();

            if (bookId != 0) {
                // The per-book position is written to the Database on every tick, so a book
                // resumes within about 100 ms of where it stopped.
                dbase.updateTimePlayPage(bookId, String.valueOf(currentDuration));
            }

            // Three screens receive the same three extras: total and current time as timer labels,
            // and progress from Utilities.getProgressPercentage.
            Intent intent = new Intent();
            intent.setAction(Media_Player_HubApp.ACTION_UPDATE_UI);
            intent.putExtra("songTotalDurationLabel", Utilities.milliSecondsToTimer(totalDuration));
            intent.putExtra("songCurrentDurationLabel", Utilities.milliSecondsToTimer(currentDuration));
            intent.putExtra("progress", Utilities.getProgressPercentage(currentDuration, totalDuration));
            Media_Player_Service_HubApp.this.sendBroadcast(intent);

            Intent intent2 = new Intent();
            intent2.setAction(Audio_Book.ACTION_UPDATE_UI);
            intent2.putExtra("songTotalDurationLabel", Utilities.milliSecondsToTimer(totalDuration));
            intent2.putExtra("songCurrentDurationLabel", Utilities.milliSecondsToTimer(currentDuration));
            intent2.putExtra("progress", Utilities.getProgressPercentage(currentDuration, totalDuration));
            Media_Player_Service_HubApp.this.sendBroadcast(intent2);

            Intent intent4 = new Intent();
            intent4.setAction(FormatsViewPage.ACTION_UPDATE_UI);
            intent4.putExtra("songTotalDurationLabel", Utilities.milliSecondsToTimer(totalDuration));
            intent4.putExtra("songCurrentDurationLabel", Utilities.milliSecondsToTimer(currentDuration));
            intent4.putExtra("progress", Utilities.getProgressPercentage(currentDuration, totalDuration));
            Media_Player_Service_HubApp.this.sendBroadcast(intent4);

            editor = sp.edit();
            // Also stored in preferences for the isSeekTo resume path; onDestroy resets it to 0.
            editor.putInt(Cache.CURRENT_DURATION, mp.getCurrentPosition());
            editor.apply();

            // Reposts itself, so the ticks continue until removeCallBack runs.
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Appends the package name to the static action strings before filtering on them. Because they
     * are static, every class that reads the fields sees the suffixed names. ACTION_AUDIO_BOOK and
     * ACTION_MAIN_AUDIO_BOOK keep their plain names.
     */
    private void registerReceiver() {
        ACTION_START_PROGRESSBAR=ACTION_START_PROGRESSBAR+packageName;
        ACTION_STOP_PROGRESSBAR=ACTION_STOP_PROGRESSBAR+packageName;
        ACTION_PAUSE_MP3=ACTION_PAUSE_MP3+packageName;
        ACTION_PLAY_MP3=ACTION_PLAY_MP3+packageName;
        ACTION_STOP_MP3=ACTION_STOP_MP3+packageName;
        ACTION_FORWARD=ACTION_FORWARD+packageName;
        ACTION_BACK_FORWARD=ACTION_BACK_FORWARD+packageName;
        ACTION_MEDIA_PLAYER=ACTION_MEDIA_PLAYER+packageName;
        ACTION_MAIN=ACTION_MAIN+packageName;
        ACTION_STOP_FOREGROUND=ACTION_STOP_FOREGROUND+packageName;
        ACTION_IMGE_NOTIFY=ACTION_IMGE_NOTIFY+packageName;

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Seek-bar release: stop the ticks, map the bar's progress and the duration to
                // milliseconds with Utilities.progressToTimer, seek, then restart a single tick
                // chain.
                if (intent.getAction().equals(ACTION_STOP_PROGRESSBAR)) {
                    removeCallBack();
                    int progress = intent.getIntExtra("getProgress", 0);
                    int currentPosition = Utilities.progressToTimer(progress, mp.getDuration());
                    if (mp != null) {
                        mp.seekTo(currentPosition);
                    }
                    updateProgressBar();
                } else if (intent.getAction().equals(ACTION_START_PROGRESSBAR)) {
                    // Seek-bar drag start: the ticks stop until ACTION_STOP_PROGRESSBAR restarts
                    // them.
                    removeCallBack();
                } else if (intent.getAction().equals(ACTION_PAUSE_MP3)) {
                    // Pausing also leaves the foreground state and removes the notification; the
                    // play branch restores both with the stored notification.
                    mp.pause();
                    stopForeground(true);
                } else if (intent.getAction().equals(ACTION_PLAY_MP3)) {
                    mp.start();
                    startForeground(102, notification);
                } else if (intent.getAction().equals(ACTION_FORWARD)) {
                    // Forward by 20,000 ms, clamped to the end. For example, at 50,000 of 60,000
                    // the target 70,000 exceeds the duration, so the seek goes to 60,000.
                    int currentPosition = mp.getCurrentPosition();
                    if ((currentPosition + seekForwardTime) <= mp.getDuration()) {
                        mp.seekTo(currentPosition + seekForwardTime);
                    } else {
                        mp.seekTo(mp.getDuration());
                    }
                } else if (intent.getAction().equals(ACTION_BACK_FORWARD)) {
                    // Back by 20,000 ms, clamped to 0. For example, at 15,000 the target -5,000 is
                    // negative, so the seek goes to 0.
                    int currentPosition = mp.getCurrentPosition();
                    if ((currentPosition - seekBackwardTime) >= 0) {
                        mp.seekTo(currentPosition - seekBackwardTime);
                    } else {
                        mp.seekTo(0);
                    }
                } else if (intent.getAction().equals(ACTION_STOP_MP3)) {
                    // After stop the player needs a new preparation before it can start again,
                    // which playSong's reset and prepareAsync provide.
                    mp.stop();
                } else if (intent.getAction().equals(ACTION_MEDIA_PLAYER)) {
                    isMediaPlayer = false;
                } else if (intent.getAction().equals(ACTION_MAIN)) {
                    isMediaPlayer = true;
                } else if (intent.getAction().equals(ACTION_AUDIO_BOOK)) {
                    isAudioBook = false;
                } else if (intent.getAction().equals(ACTION_MAIN_AUDIO_BOOK)) {
                    isAudioBook = true;
                } else if (intent.getAction().equals(ACTION_STOP_FOREGROUND)) {
                    stopForeground(true);
                }  else if (intent.getAction().equals(ACTION_IMGE_NOTIFY)) {
                    // Same icon update as changeIconState, triggered by broadcast instead of a
                    // static call.
                    if(mp.isPlaying()){
                        notificationView.setImageViewResource(R.id.imgPlayNotification, R.drawable.img_btn_pause);
                    }else {
                        notificationView.setImageViewResource(R.id.imgPlayNotification, R.drawable.img_btn_play);
                    }

                }
            }
        };
        // One receiver object is registered once per action. RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps from being delivered to it.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_STOP_PROGRESSBAR), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_START_PROGRESSBAR), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_PAUSE_MP3), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_PLAY_MP3), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_STOP_MP3), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_FORWARD), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_BACK_FORWARD), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_MEDIA_PLAYER), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_MAIN), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_AUDIO_BOOK), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_MAIN_AUDIO_BOOK), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_STOP_FOREGROUND), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(ACTION_IMGE_NOTIFY), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

}
