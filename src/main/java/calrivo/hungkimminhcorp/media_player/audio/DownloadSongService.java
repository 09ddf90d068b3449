package calrivo.hungkimminhcorp.media_player.audio;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.model.AudioDownloadModel;

/**
 * Downloads one page's audio for Audio_Book. Each start fetches the URL over HTTP on its own
 * thread into FILE_PATH (making its folder first), records the file in the AUDIO_DOWNLOAD table
 * under the hub APP_ID, so that AudioDownloadActivity lists it, and then broadcasts
 * ACTION_DOWNLOAD_COMPLETE, the action Audio_Book's onComplete receiver is registered for. A
 * failed download leaves no file and no row; the broadcast is sent either way, and Audio_Book
 * tells the two apart by whether the file exists.
 */
public class DownloadSongService extends Service {
    private static final String TAG = "DownloadSongService";
    public static final String ACTION_DOWNLOAD_COMPLETE = DownloadManager.ACTION_DOWNLOAD_COMPLETE;

    public static final String URL_MP3 = "URL_MP3";
    public static final String ROOT_PATH = "ROOT_PATH";
    public static final String APP_ID = "APP_ID";
    public static final String FILE_PATH = "FILE_PATH";
    public static final String PAGE_NAME = "PAGE_NAME";
    public static final String BOOK_ID = "BOOK_ID";
    public static final String IMAGE = "IMAGE";

    public static Intent getDownloadService(Context context, String url, String rootPath, String appId,
                                            String filePath, String pageName, String bookId, String image) {
        Intent intent = new Intent(context, DownloadSongService.class);
        intent.putExtra(URL_MP3, url);
        intent.putExtra(ROOT_PATH, rootPath);
        intent.putExtra(APP_ID, appId);
        intent.putExtra(FILE_PATH, filePath);
        intent.putExtra(PAGE_NAME, pageName);
        intent.putExtra(BOOK_ID, bookId);
        intent.putExtra(IMAGE, image);
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String url = intent.getStringExtra(URL_MP3);
        final String appId = intent.getStringExtra(APP_ID);
        final String filePath = intent.getStringExtra(FILE_PATH);
        final String pageName = intent.getStringExtra(PAGE_NAME);
        final String image = intent.getStringExtra(IMAGE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (download(url, filePath)) {
                    AudioDownloadModel model = new AudioDownloadModel();
                    // AudioId is the table's primary key and insertTableAudioDownload writes it as
                    // given, so it is derived from the file path: one row per downloaded file.
                    model.setAudioId(filePath.hashCode() & Integer.MAX_VALUE);
                    model.setAudioName(pageName);
                    model.setAudioLink(filePath);
                    model.setAudioImage(image);
                    model.setAudioHubs(appId);
                    model.setAudioType("mp3");
                    Database.getInstance(DownloadSongService.this).insertTableAudioDownload(model);
                }
                Intent done = new Intent(ACTION_DOWNLOAD_COMPLETE);
                done.setPackage(getPackageName());
                done.putExtra(FILE_PATH, filePath);
                sendBroadcast(done);
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * Returns true when the whole body of a 200 answer was written to filePath. On any failure a
     * partly written file is deleted.
     */
    private boolean download(String url, String filePath) {
        if (url == null || filePath == null) return false;
        File file = new File(filePath);
        File folder = file.getParentFile();
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, "HTTP " + connection.getResponseCode() + " for " + url);
                return false;
            }
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
            } finally {
                output.close();
                input.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
