// Stand-in for Audience Network's AdView (the 4.x/5.x setAdListener API), which no registry here
// serves. There are no ads: loadAd() reports AdError.NO_FILL to the listener on the main thread, as
// a network without fill would, and the view stays empty.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean destroyed;

    /**
     * placementId and adSize are ignored, so every AdView behaves the same.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null && !destroyed) {
                    adListener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
