/*
 * Serializable holder that groups one app's id and name with three AdConfigModel slots, one per ad
 * format. A caller picks the slot for the format it shows and then reads that slot's AdNetworkId.
 */
package calrivo.hungkimminhcorp.model.AdV2;

import java.io.Serializable;

/**
 * The Data of the ad config reply: the app and one ad slot config each for the banner, the
 * interstitial and the native ad. Slots read null when the reply leaves them out.
 */
public class AdsAppModel implements Serializable {
    private int AppId;
    private String AppName;
    private AdConfigModel Banner;
    private AdConfigModel Interstitial;
    private AdConfigModel Native;

    public void setAppId(int appId) {
        AppId = appId;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public AdConfigModel getBanner() {
        return Banner;
    }

    public void setBanner(AdConfigModel banner) {
        Banner = banner;
    }

    public AdConfigModel getInterstitial() {
        return Interstitial;
    }

    public void setInterstitial(AdConfigModel interstitial) {
        Interstitial = interstitial;
    }

    public AdConfigModel getNative() {
        return Native;
    }

    /**
     * The parameter is not called native because that word is reserved in Java.
     */
    public void setNative(AdConfigModel nativeAd) {
        Native = nativeAd;
    }
}
