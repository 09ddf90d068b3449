// Stand-in for Audience Network's NativeAd (4.x API), which no registry here serves. None is ever
// loaded: NativeAdsManager.nextNativeAd() returns null.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd implements Ad {

    public boolean isAdLoaded() {
        return false;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    /**
     * Empty: unlike the library, no view becomes clickable.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
