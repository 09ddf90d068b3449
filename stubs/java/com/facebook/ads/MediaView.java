// Stand-in for Audience Network's MediaView, which no registry here serves: an empty view, since
// no native ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the ad; the library shows its media.
     */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
