/*
 * Shows the audio files downloaded for the current app id, read from the local database, and runs
 * a footer player that controls a separate media-player service through broadcasts. When a row or
 * the next/previous button is tapped, the track list and index are stored through StorageUtil. The
 * service is then either started and bound or, once already bound, told by broadcast to play the
 * stored index. Broadcasts from the service come back to one receiver, which updates the duration
 * labels, seek bar and play/pause icon, and moves to the next track when playback completes. The
 * current position, ViTriClickSau and CheckTronBai live in static Cache fields. The CLICK_PLAY
 * flag in the "MyFileRef" preferences is kept in step with the button icon on every play/pause
 * path: true while the button shows the play arrow, false while it shows pause.
 */
package calrivo.hungkimminhcorp.media_player.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SplashScreenApp;
import calrivo.hungkimminhcorp.adapter.AudioDownloadedAdapter;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.media_player.audio.ServiceAudio.MediaPlayerAudioService;
import calrivo.hungkimminhcorp.media_player.audio.ServiceAudio.StorageUtil;
import calrivo.hungkimminhcorp.model.AudioDownloadModel;
import calrivo.hungkimminhcorp.progressbar.ProgressWheel;
import calrivo.hungkimminhcorp.utils.Cache;

/**
 * Implements the seek-bar listener so that a drag on the footer bar is forwarded to the service as
 * a pair of start/stop broadcasts.
 */
public class AudioDownloadActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_page)
    TextView toolbarPage;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rcAudioDownloaded)
    RecyclerView rcAudioDownloaded;
    @BindView(R.id.btnPlay)
    ImageButton btnPlay;
    @BindView(R.id.btnNextAudio)
    ImageButton btnNextAudio;
    @BindView(R.id.btnBackAudio)
    ImageButton btnBackAudio;
    @BindView(R.id.ivKhongLap)
    ImageButton ivKhongLap;
    @BindView(R.id.songCurrentDurationLabel)
    TextView songCurrentDurationLabel;
    @BindView(R.id.songTotalDurationLabel)
    TextView songTotalDurationLabel;
    @BindView(R.id.songProgressBar)
    SeekBar songProgressBar;
    @BindView(R.id.txtXet)
    TextView txtXet;
    @BindView(R.id.progressBarFooter)
    ProgressWheel progressBarFooter;
    @BindView(R.id.timerDisplay)
    RelativeLayout timerDisplay;
    @BindView(R.id.imageShare)
    ImageView imageShare;
    @BindView(R.id.rela_footer)
    RelativeLayout relaFooter;
    @BindView(R.id.player_footer_bg)
    RelativeLayout playerFooterBg;
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private AudioDownloadedAdapter adapter;
    /**
     * Filled by FetchData and given to the adapter; Cache.PosClickListPageAudioBook is an index
     * into this list, so every next/previous bound check uses its size.
     */
    ArrayList<AudioDownloadModel> audioList = new ArrayList<>();
    LinearLayoutManager manager;
    Database dbase;
    SharedPreferences sp;
    SharedPreferences.Editor editor;
    /**
     * Sent only when the service is already bound, after the new index has been written through
     * StorageUtil.
     */
    public static final String Broadcast_PLAY_NEW_AUDIO = "PlayNewAudio";
    private BroadcastReceiver receiver;
    //Quan trong
    public static String ACTION_UPDATE_UI = "ACTION_UPDATE_UI_DOWNLOAD"; // not the book players' names
    public static String ACTION_COMPLETE_AUDIO = "ACTION_COMPLETE_AUDIO_DOWNLOAD";
    public static String ACTION_ERROR_PREPARE_AUDIO_BOOK = "ACTION_ERROR_PREPARE_AUDIO_BOOK";
    public static String ACTION_PLAY = "ACTION_PLAY_DOWNLOAD";
    public static String ACTION_PAUSE = "ACTION_PAUSE_DOWNLOAD";
    public static String ACTION_NEXT_AUDIO = "ACTION_NEXT";
    public static String ACTION_PREVIOUS_AUDIO = "ACTION_PREVIOUS";
    /**
     * Set only when the binding connects; onDestroy uses it being non-null as the sign that there
     * is a binding to release.
     */
    private MediaPlayerAudioService player;
    /**
     * Decides in playAudio(int) between starting and binding the service and just broadcasting a
     * new index; kept across recreation through the instance-state bundle.
     */
    boolean serviceBound = false;
    boolean isUI = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_download);
        ButterKnife.bind(this);
        // This preference file holds the CLICK_PLAY flag, which is read back in playAudio() to
        // decide whether a tap on the play button pauses or resumes.
        sp = getSharedPreferences("MyFileRef", Context.MODE_PRIVATE);
        songProgressBar.setProgress(0);
        // The adapter and audioList are created before the receiver is registered, because the
        // receiver's handlers call playAudio(int) and read audioList.size() as soon as a broadcast
        // arrives.
        loadAudioList();
        registerReceiver();
        songProgressBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(savedInstanceState, outPersistentState);
        // Only the bound flag is saved; player is not, so after a restore it stays null until a
        // new binding connects.
        savedInstanceState.putBoolean("serviceStatus", serviceBound);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        serviceBound = savedInstanceState.getBoolean("serviceStatus");
    }

    private void loadAudioList() {
        setToolbar();
        loadAudio();
    }

    private void loadAudio() {
        manager = new LinearLayoutManager(this);
        dbase = new Database(this);
        // FetchData assigns audioList and returns the same reference, so the adapter is built from
        // the list this activity indexes into.
        adapter = new AudioDownloadedAdapter(FetchData(), this);
        rcAudioDownloaded.setAdapter(adapter);
        rcAudioDownloaded.setLayoutManager(manager);
        // A row tap pauses whatever is playing, plays the tapped index, makes it the current
        // position and switches the button to pause with CLICK_PLAY false.
        adapter.setOnItemClickedListener(new AudioDownloadedAdapter.OnItemClickedListener() {
            @Override
            public void onItemClick(Integer i) {
                Intent intent = new Intent();
                // The pause goes out before playAudio(i), so the old track is told to stop before
                // the new index is handed over.
                intent.setAction(MediaPlayerAudioService.ACTION_PAUSE_MP3);
                sendBroadcast(intent);
                playAudio(i);
                Cache.PosClickListPageAudioBook = i;
                Log.d("ffffffffffffffffffff", "" + i);
                btnPlay.setImageResource(R.drawable.ic_pause_grey_500_24dp);
                editor = sp.edit();
                editor.putBoolean(Cache.CLICK_PLAY, false);
                editor.apply();
            }
        });
    }

    private void setToolbar() {
        setSupportActionBar(toolbar);
        int color = MainActivity.getColorToolbar(getApplicationContext());
        toolbar.setBackgroundColor(color);
        TextView title = findViewById(R.id.toolbar_title);
        title.setVisibility(View.VISIBLE);
        title.setText(getText(R.string.audio_downloaed));
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioDownloadActivity.this.onBackPressed();
            }
        });
    }

    /**
     * The app id is turned into a string with + "" because the database lookup takes the key as
     * text.
     */
    private ArrayList<AudioDownloadModel> FetchData() {
        Log.d("ffffffffffffffffffff", "" + Cache.appID);
        return audioList = dbase.getArrayAudioDownload(Cache.appID + "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_audio_download, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only Delete, first pauses playback, shows the play arrow and sets
        // CLICK_PLAY true.
        btnPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        Intent intent = new Intent();
        intent.setAction(MediaPlayerAudioService.ACTION_PAUSE_MP3);
        sendBroadcast(intent);
        editor = sp.edit();
        editor.putBoolean(Cache.CLICK_PLAY, true);
        editor.apply();
        if (item.getItemId() == R.id.action_Delete) {
            // Nothing is deleted until the positive button is pressed; the negative button only
            // dismisses the dialog.
            new MaterialDialog.Builder(this).title(R.string.notify_basic)
                    .content("Ba\u0323n co\u0301 mu\u00f4\u0301n xo\u0301a h\u00ea\u0301t t\u00e2\u0301t ca\u0309 ba\u0300i ha\u0301t?")
                    .positiveText(R.string.agree)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Each stored path is deleted from disk without checking the result,
                            // and a media-scanner broadcast for the same Uri follows so the system
                            // media index catches up with the removed file.
                            for (int i = 0; i < audioList.size(); i++) {
                                File fileDownload = new File(audioList.get(i).getAudioLink());
                                fileDownload.delete();
                                //update media store
                                getBaseContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileDownload)));
                            }
                            // The database rows are removed only if the adapter reports zero items
                            // after removeMore, so the list and the table are cleared together.
                            adapter.removeMore();
                            adapter.notifyDataSetChanged();
                            if (adapter.getItemCount() == 0) {
                                boolean deleteAudio = dbase.deleteAllAudio(Cache.appID + "");
                                if (deleteAudio) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            }).show();
        }
        return super.onOptionsItemSelected(item);
    }

    private void registerReceiver() {
        // One receiver handles all six actions and branches on the action string; the first branch
        // that matches is the only one run.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getExtras();
                if (intent.getAction().equals(ACTION_UPDATE_UI)) {
                    if (isUI) {
                        btnPlay.setImageResource(R.drawable.ic_pause_grey_500_24dp);
                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, false);
                        editor.apply();
                        isUI = false;
                    }
                    // Both labels arrive ready formatted as strings; progress falls back to 0 when
                    // the extra is absent, which moves the bar to its start.
                    String songTotalDurationLabel = intent.getStringExtra("songTotalDurationLabel");
                    String songCurrentDurationLabel = intent.getStringExtra("songCurrentDurationLabel");
                    int progress = intent.getIntExtra("progress", 0);
                    AudioDownloadActivity.this.songTotalDurationLabel.setText(songTotalDurationLabel);
                    AudioDownloadActivity.this.songCurrentDurationLabel.setText(songCurrentDurationLabel);
                    AudioDownloadActivity.this.songProgressBar.setProgress(progress);
                } else if (intent.getAction().equals(ACTION_COMPLETE_AUDIO)) {
                    // Auto-advance runs only while CheckTronBai is true, and it wraps: with 3
                    // tracks and position 2, 2 + 1 < 3 fails, so track 0 plays next. When
                    // CheckTronBai is false, completion leaves the player stopped.
                    if (Cache.CheckTronBai) {
                        if (Cache.PosClickListPageAudioBook + 1 < audioList.size()) {
                            int nextPosition = Cache.PosClickListPageAudioBook + 1;
                            playAudio(nextPosition);
                            Cache.PosClickListPageAudioBook = nextPosition;
                            btnPlay.setImageResource(R.drawable.ic_pause_grey_500_24dp);
                            //Click sau
                            Cache.ViTriClickSau = nextPosition;
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, false);
                            editor.apply();
                        } else {
                            playAudio(0);
                            Cache.PosClickListPageAudioBook = 0;
                            btnPlay.setImageResource(R.drawable.ic_pause_grey_500_24dp);
                            //Click sau
                            Cache.ViTriClickSau = 0;
                            editor = sp.edit();
                            editor.putBoolean(Cache.CLICK_PLAY, false);
                            editor.apply();
                        }
                    }
                } else if (intent.getAction().equals(ACTION_PLAY)) {
                    // ACTION_PLAY shows the play arrow and stores CLICK_PLAY true, the same state
                    // as a pause from this screen; ACTION_PAUSE below does the reverse.
                    btnPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, true);
                    editor.apply();
                } else if (intent.getAction().equals(ACTION_PAUSE)) {
                    btnPlay.setImageResource(R.drawable.ic_pause_grey_500_24dp);
                    editor = sp.edit();
                    editor.putBoolean(Cache.CLICK_PLAY, false);
                    editor.apply();
                } else if (intent.getAction().equals(ACTION_NEXT_AUDIO)) {
                    // Same rule as nextAudio: past the last track there is no wrap; playback is
                    // paused and the button shows play.
                    if (Cache.PosClickListPageAudioBook + 1 < audioList.size()) {
                        int nextPosition = Cache.PosClickListPageAudioBook + 1;
                        playAudio(nextPosition);
                        Cache.PosClickListPageAudioBook = nextPosition;
                        //Click sau
                        Cache.ViTriClickSau = nextPosition;
                    } else {
                        btnPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                        Intent pauseIntent = new Intent();
                        pauseIntent.setAction(MediaPlayerAudioService.ACTION_PAUSE_MP3);
                        sendBroadcast(pauseIntent);

                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.apply();
                    }
                } else if (intent.getAction().equals(ACTION_PREVIOUS_AUDIO)) {
                    // At position 0 there is no earlier track, so playback is paused instead of
                    // moving.
                    if (Cache.PosClickListPageAudioBook > 0) {
                        int previousPosition = Cache.PosClickListPageAudioBook - 1;
                        playAudio(previousPosition);
                        Cache.PosClickListPageAudioBook = previousPosition;
                        //Click sau
                        Cache.ViTriClickSau = previousPosition;
                    } else {
                        btnPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                        Intent pauseIntent = new Intent();
                        pauseIntent.setAction(MediaPlayerAudioService.ACTION_PAUSE_MP3);
                        sendBroadcast(pauseIntent);

                        editor = sp.edit();
                        editor.putBoolean(Cache.CLICK_PLAY, true);
                        editor.apply();
                    }
                }
            }
        };
        //Quan trong
        registerReceiver(receiver, new IntentFilter(AudioDownloadActivity.ACTION_UPDATE_UI));
        // Each action gets its own registration of the same receiver object; the single
        // unregisterReceiver call in onDestroy removes all of them.
        registerReceiver(receiver, new IntentFilter(ACTION_COMPLETE_AUDIO));
        registerReceiver(receiver, new IntentFilter(ACTION_PLAY));
        registerReceiver(receiver, new IntentFilter(ACTION_PAUSE));
        registerReceiver(receiver, new IntentFilter(ACTION_PREVIOUS_AUDIO));
        registerReceiver(receiver, new IntentFilter(ACTION_NEXT_AUDIO));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Butter Knife routes the four footer buttons here; the seek bar is handled by the listener
     * methods instead.
     */
    @OnClick({R.id.btnNextAudio, R.id.btnBackAudio, R.id.btnPlay, R.id.ivKhongLap})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnNextAudio:
                nextAudio();
                break;
            case R.id.btnBackAudio:
                backAudio();
                break;
            case R.id.btnPlay:
                playAudio();
                break;
            case R.id.ivKhongLap:
                // Toggles CheckTronBai, which the completion branch of the receiver reads; the
                // cached icon marks true and the flat arrow marks false.
                if (Cache.CheckTronBai == false) {
                    Log.d("baihatttt", "1--" + Cache.CheckTronBai);
                    Cache.CheckTronBai = true;
                    ivKhongLap.setImageResource(R.drawable.ic_cached_grey_500_24dp);
                } else {
                    Log.d("baihatttt", "2--" + Cache.CheckTronBai);
                    Cache.CheckTronBai = false;
                    ivKhongLap.setImageResource(R.drawable.ic_trending_flat_grey_500_24dp);
                }
                break;
        }
    }

    /**
     * Example: with 5 tracks at position 4, 4 + 1 < 5 fails, so playback pauses; at position 3,
     * track 4 plays and becomes both the current position and ViTriClickSau.
     */
    private void nextAudio() {
        if (Cache.PosClickListPageAudioBook + 1 < audioList.size()) {
            int nextPosition = Cache.PosClickListPageAudioBook + 1;
            playAudio(nextPosition);
            Cache.PosClickListPageAudioBook = nextPosition;
            //Click sau
            Cache.ViTriClickSau = nextPosition;
        } else {
            btnPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp);

            Intent intent = new Intent();
            intent.setAction(MediaPlayerAudioService.ACTION_PAUSE_MP3);
            sendBroadcast(intent);

            editor = sp.edit();
            editor.putBoolean(Cache.CLICK_PLAY, true);
            editor.apply();
        }
    }

    private void backAudio() {
        // Uses - 1 >= 0 where the receiver uses > 0; both allow the move only from position 1
        // upward.
        if (Cache.PosClickListPageAudioBook - 1 >= 0) {
            int previousPosition = Cache.PosClickListPageAudioBook - 1;
            playAudio(previousPosition);
            Cache.PosClickListPageAudioBook = previousPosition;
            //Click sau
            Cache.ViTriClickSau = previousPosition;
        } else {
            btnPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp);

            Intent intent = new Intent();
            intent.setAction(MediaPlayerAudioService.ACTION_PAUSE_MP3);
            sendBroadcast(intent);

            editor = sp.edit();
            editor.putBoolean(Cache.CLICK_PLAY, true);
            editor.apply();
        }
    }


    /**
     * Acts as a toggle driven by CLICK_PLAY. False, which is also the default when the flag was
     * never written, means audio is treated as playing, so a tap pauses. True means a tap resumes,
     * but only if the service reports no prepare error and an existing media player. Otherwise
     * nothing changes.
     */
    private void playAudio() {
        Intent intent1 = new Intent();
        // A broadcast with this fixed action goes out on every tap, before and regardless of the
        // pause/resume branch.
        intent1.setAction("hubapp.notifycation.congdongmarketervietnam.action.button.play");
        sendBroadcast(intent1);
        if (sp.getBoolean(Cache.CLICK_PLAY, false) == false) {
            btnPlay.setImageResource(R.drawable.ic_play_arrow_black_24dp);

            Intent pauseIntent = new Intent();
            pauseIntent.setAction(MediaPlayerAudioService.ACTION_PAUSE_MP3);
            sendBroadcast(pauseIntent);

            editor = sp.edit();
            editor.putBoolean(Cache.CLICK_PLAY, true);
            editor.apply();
        } else {
            if (MediaPlayerAudioService.IS_PREPARE_ERROR == false && MediaPlayerAudioService.isMediaPlayerCreate()) {
                Intent playIntent = new Intent();
                playIntent.setAction(MediaPlayerAudioService.ACTION_PLAY_MP3);
                sendBroadcast(playIntent);
                btnPlay.setImageResource(R.drawable.ic_pause_grey_500_24dp);
                editor = sp.edit();
                editor.putBoolean(Cache.CLICK_PLAY, false);
                editor.apply();
            }
        }
    }

    /**
     * The first call stores the whole list and the index, then starts and binds the service. Later
     * calls store only the index and broadcast Broadcast_PLAY_NEW_AUDIO. serviceBound turns true
     * only in onServiceConnected, which runs asynchronously, so a second call before that callback
     * takes the start path again.
     */
    private void playAudio(int i) {
        adapter.notifyDataSetChanged();
        if (!serviceBound) {
            StorageUtil storage = new StorageUtil(getApplicationContext());
            storage.storeAudio(audioList);
            storage.storeAudioIndex(i);
            Intent resuming = new Intent(this, MediaPlayerAudioService.class);
            MyUtils.startService(this, resuming);
            // The service is started as well as bound, so it is not tied only to this binding;
            // BIND_AUTO_CREATE creates it if it is not yet running.
            bindService(resuming, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            StorageUtil storage = new StorageUtil(getApplicationContext());
            storage.storeAudioIndex(i);
            Intent broadcastIntent = new Intent(Broadcast_PLAY_NEW_AUDIO);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Holds the bound service reference and the bound flag that playAudio(int) uses to choose its
     * path.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast assumes the binder comes from MediaPlayerAudioService; a different binder
            // type would throw ClassCastException here.
            MediaPlayerAudioService.LocalBinder binder = (MediaPlayerAudioService.LocalBinder) iBinder;
            player = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this when the service's process is lost, not on unbindService;
            // clearing the flag makes the next playAudio(int) store the list and start the service
            // again.
            serviceBound = false;
        }
    };

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The service is told that a drag has begun before any new position is sent.
        Intent intent = new Intent();
        intent.setAction(MediaPlayerAudioService.ACTION_START_PROGRESSBAR);
        sendBroadcast(intent);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intent intent = new Intent();
        intent.setAction(MediaPlayerAudioService.ACTION_STOP_PROGRESSBAR);
        // The bar's value at release goes under the extra "getProgress"; onProgressChanged does
        // nothing, so moves during the drag are not sent.
        intent.putExtra("getProgress", seekBar.getProgress());
        Log.d("Seekbar", seekBar.getProgress() + "");
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every action registration at once, so no broadcast reaches views of a destroyed
        // screen.
        if (receiver != null)
            unregisterReceiver(receiver);
        // Only this screen's own binding is released (player is set once it connects); the
        // started service plays on.
        if (player != null)
            unbindService(serviceConnection);
    }

    @Override
    public void onBackPressed() {
        // When this screen is the only one in the task, the app's start screen is opened first so
        // that going back does not leave the app with no screen (MainActivity needs a hub to show).
        if (isTaskRoot()) {
            startActivity(new Intent(this, SplashScreenApp.class));
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
