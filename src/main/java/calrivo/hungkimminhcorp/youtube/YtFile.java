/*
 * An immutable pair of a stream URL and its Meta; Meta carries only the extension string, fixed in
 * its constructor.
 */
package calrivo.hungkimminhcorp.youtube;

/**
 * One stream of a YouTube video: its URL and its format (Meta).
 */
public class YtFile {

    private final Meta meta;
    private final String url;

    public YtFile(Meta meta, String url) {
        this.meta = meta;
        this.url = url;
    }

    public Meta getMeta() {
        return meta;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The format of a stream: its file extension ("mp4", "3gp", "webm"...).
     */
    public static class Meta {

        /**
         * Returned exactly as given, with no check or normalisation.
         */
        private final String ext;

        public Meta(String ext) {
            this.ext = ext;
        }

        public String getExt() {
            return ext;
        }
    }
}
