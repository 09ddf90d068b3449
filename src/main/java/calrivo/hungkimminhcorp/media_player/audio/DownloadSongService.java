/*
 * Pairs each queued download with the row that will describe it, keyed by the id DownloadManager
 * returns; the start handler fills that map and the completion receiver empties it. Both run on
 * the main thread, so the plain HashMap needs no locking. The receiver is registered for the
 * service's whole life, from onCreate to onDestroy.
 */
package calrivo.hungkimminhcorp.media_player.audio;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.model.AudioDownloadModel;

/**
 * Saves one page's audio for Audio_Book. Each start hands the URL to Android's DownloadManager with
 * FILE_PATH as its destination. DownloadManager then broadcasts ACTION_DOWNLOAD_COMPLETE, which
 * Audio_Book's onComplete receiver listens for too; a successful download of this service is then
 * recorded in the AUDIO_DOWNLOAD table under the hub APP_ID, so that AudioDownloadActivity lists
 * it. A failed one leaves no row. The service stops once none of its downloads is pending.
 */
public class DownloadSongService extends Service {
    public static final String URL_MP3 = "URL_MP3";
    public static final String APP_ID = "APP_ID";
    public static final String FILE_PATH = "FILE_PATH";
    public static final String PAGE_NAME = "PAGE_NAME";
    public static final String IMAGE = "IMAGE";

    /**
     * The rows to record, by DownloadManager id.
     */
    private final Map<Long, AudioDownloadModel> pending = new HashMap<>();
    private BroadcastReceiver onComplete;

    /**
     * Builds the explicit intent to pass to startService; filePath must not be null, because
     * onStartCommand calls hashCode on it.
     */
    public static Intent getDownloadService(Context context, String url, String rootPath, String appId,
                                            String filePath, String pageName, String bookId, String image) {
        Intent intent = new Intent(context, DownloadSongService.class);
        intent.putExtra(URL_MP3, url);
        intent.putExtra(APP_ID, appId);
        intent.putExtra(FILE_PATH, filePath);
        intent.putExtra(PAGE_NAME, pageName);
        intent.putExtra(IMAGE, image);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the fallback when the extra is absent; it matches no pending entry, so the
                // broadcast is ignored.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // Removing rather than reading means a repeated broadcast for the same id records
                // nothing twice, and other apps' downloads are not in the map, so they are
                // skipped.
                AudioDownloadModel model = pending.remove(id);
                if (model == null) return;
                Cursor cursor = downloadManager().query(new DownloadManager.Query().setFilterById(id));
                // The query reads the download's final status; an empty cursor or any status other
                // than success, such as STATUS_FAILED, leaves the table untouched.
                if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        == DownloadManager.STATUS_SUCCESSFUL) {
                    Database.getInstance(DownloadSongService.this).insertTableAudioDownload(model);
                }
                cursor.close();
                // Stops only after the last tracked download finishes, so a download queued in the
                // meantime keeps the service alive.
                if (pending.isEmpty()) stopSelf();
            }
        };
        // DownloadManager is another app, so the receiver is exported.
        ContextCompat.registerReceiver(this, onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent has no download to start, so the service stops only if it is waiting on
        // none.
        if (intent == null) {
            if (pending.isEmpty()) stopSelf(startId);
            return START_NOT_STICKY;
        }
        String filePath = intent.getStringExtra(FILE_PATH);
        AudioDownloadModel model = new AudioDownloadModel();
        // AudioId is the table's primary key and insertTableAudioDownload writes it as given, so it
        // is derived from the file path: one row per downloaded file.
        model.setAudioId(filePath.hashCode() & Integer.MAX_VALUE);
        model.setAudioName(intent.getStringExtra(PAGE_NAME));
        model.setAudioLink(filePath);
        model.setAudioImage(intent.getStringExtra(IMAGE));
        model.setAudioHubs(intent.getStringExtra(APP_ID));
        model.setAudioType("mp3");
        // The destination is the exact file path given, and the title shows in the system's
        // download notification.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(intent.getStringExtra(URL_MP3)))
                .setTitle(model.getAudioName())
                .setDestinationUri(Uri.fromFile(new File(filePath)));
        // enqueue returns the id that the completion broadcast carries back, which is how the
        // receiver finds this model.
        pending.put(downloadManager().enqueue(request), model);
        // The map lives only in memory, so a download that finishes after the process is gone is
        // never recorded.
        return START_NOT_STICKY;
    }

    private DownloadManager downloadManager() {
        return (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the service.
        unregisterReceiver(onComplete);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
