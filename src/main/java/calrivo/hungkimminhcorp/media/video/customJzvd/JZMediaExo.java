/*
 * Adds nothing to JZMediaSystem: the single constructor passes the player view straight to the
 * parent, which does the decoding, buffering and callbacks.
 */
package calrivo.hungkimminhcorp.media.video.customJzvd;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * The media engine VideoActivity hands to MyJzvdStd.setUp. The ExoPlayer library is not available
 * to this build, so playback runs on android.media.MediaPlayer through the library's own
 * MediaPlayer engine. Jzvd creates the engine by reflection through the (Jzvd) constructor.
 */
public class JZMediaExo extends JZMediaSystem {

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }
}
