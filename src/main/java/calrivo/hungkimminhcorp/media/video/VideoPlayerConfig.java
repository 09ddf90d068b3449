/*
 * Holds four fixed int buffer thresholds as shared static constants, with the playback-start value
 * smallest.
 */
package calrivo.hungkimminhcorp.media.video;

public class VideoPlayerConfig {
    public static final int MIN_BUFFER_DURATION = 5000;
    public static final int MAX_BUFFER_DURATION = 10000;
    public static final int MIN_PLAYBACK_START_BUFFER = 2500;
    public static final int MIN_PLAYBACK_RESUME_BUFFER = 5000;
}
