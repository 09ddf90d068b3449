/*
 * Serializable pair of an ad unit id string and a banner flag; the fields are public, so the
 * accessors, including isIsBannerAd, are only one of two ways to reach them.
 */
package calrivo.hungkimminhcorp.model.AdsMob;

import java.io.Serializable;

public class AdmobAdUnitModel implements Serializable {
    public String AdUnitId;
    public boolean IsBannerAd;

    public String getAdUnitId() {
        return AdUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        AdUnitId = adUnitId;
    }

    public boolean isIsBannerAd() {
        return IsBannerAd;
    }

    public void setIsBannerAd(boolean isBannerAd) {
        IsBannerAd = isBannerAd;
    }
}
