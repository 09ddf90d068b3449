// Stand-in for stream extraction from YouTube, a server not reachable here.
package calrivo.hungkimminhcorp.youtube;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Looks up the stream URLs of a YouTube video in the background and hands them to
 * onUrisAvailable(videoId, title, streams by itag) on the main thread.
 * This build has no way to reach YouTube, so no stream is found: the callback gets the video id,
 * a null title and null streams, the same as a failed extraction.
 */
public abstract class YouTubeUriExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {

    private static final Pattern VIDEO_ID =
            Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/v/|/shorts/)([\\w-]{11})");

    private boolean includeWebM = true;
    private boolean parseDashManifest;
    private String videoId;

    /**
     * The context is ignored; the library's extractor keeps it and uses the app's cache directory.
     */
    public YouTubeUriExtractor(Context context) {
    }

    public abstract void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles);

    public void setIncludeWebM(boolean includeWebM) {
        this.includeWebM = includeWebM;
    }

    public void setParseDashManifest(boolean parseDashManifest) {
        this.parseDashManifest = parseDashManifest;
    }

    @Override
    protected SparseArray<YtFile> doInBackground(String... params) {
        String url = params.length > 0 ? params[0] : null;
        if (url != null) {
            Matcher matcher = VIDEO_ID.matcher(url);
            videoId = matcher.find() ? matcher.group(1) : url;
        }
        // No stream source can be reached, so there is nothing to filter by includeWebM or to read
        // from a DASH manifest (parseDashManifest).
        return null;
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        onUrisAvailable(videoId, null, ytFiles);
    }
}
