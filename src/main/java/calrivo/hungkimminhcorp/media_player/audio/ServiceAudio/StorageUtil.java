/*
 * Keeps one JSON-encoded list of AudioDownloadModel and one int index in a private
 * SharedPreferences file. Every StorageUtil instance opens the same file, so a writer calls
 * storeAudio and storeAudioIndex, and a reader holding its own instance later calls loadAudio and
 * loadAudioIndex. The list and the index are separate entries written by separate apply() calls,
 * so nothing ties a stored index to a stored list.
 */
package calrivo.hungkimminhcorp.media_player.audio.ServiceAudio;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import calrivo.hungkimminhcorp.model.AudioDownloadModel;

/**
 * The playlist of downloaded audio and the index to play, handed from AudioDownloadActivity to
 * MediaPlayerAudioService through SharedPreferences. The list is stored as Gson JSON.
 */
public class StorageUtil {
    private static final String STORAGE = "calrivo.hungkimminhcorp.AUDIO_DOWNLOAD_STORAGE";
    private static final String AUDIO_LIST = "audioArrayList";
    private static final String AUDIO_INDEX = "audioIndex";
    private SharedPreferences preferences;

    public StorageUtil(Context context) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }

    public void storeAudio(ArrayList<AudioDownloadModel> arrayList) {
        Gson gson = new Gson();
        // Storing an empty list saves "[]", which loads back as an empty list rather than as null.
        preferences.edit().putString(AUDIO_LIST, gson.toJson(arrayList)).apply();
    }

    /**
     * Returns null when no list was stored.
     */
    public ArrayList<AudioDownloadModel> loadAudio() {
        String json = preferences.getString(AUDIO_LIST, null);
        // The anonymous TypeToken subclass carries the generic element type, so Gson builds
        // AudioDownloadModel objects for the list.
        Type type = new TypeToken<ArrayList<AudioDownloadModel>>() {
        }.getType();
        return new Gson().fromJson(json, type);
    }

    public void storeAudioIndex(int index) {
        preferences.edit().putInt(AUDIO_INDEX, index).apply();
    }

    /**
     * Returns -1 when no index was stored.
     */
    public int loadAudioIndex() {
        return preferences.getInt(AUDIO_INDEX, -1);
    }
}
