/*
 * Only forwards the two standard view constructors; the layout inflater uses the one taking XML
 * attributes, so removing it would break inflation.
 */
package calrivo.hungkimminhcorp.media.video.customJzvd;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The standard Jzvd player view that VideoActivity's layout places under R.id.videoPlayer. It
 * keeps JzvdStd's controls, thumbnail and start button as they are.
 */
public class MyJzvdStd extends JzvdStd {

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
