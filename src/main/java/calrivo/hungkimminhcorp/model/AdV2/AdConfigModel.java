/*
 * Serializable holder for one ad slot, where AdNetworkId tells a reader whether to look at
 * ExternalAd or at LocalAds.
 */
package calrivo.hungkimminhcorp.model.AdV2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One ad slot. AdNetworkId: 0 none, 1 local (Epapersmart) ads from LocalAds, 2 AdMob and 3
 * Facebook with the unit in ExternalAd.
 */
public class AdConfigModel implements Serializable {
    private int AdNetworkId;
    private ExternalAdModel ExternalAd;
    private ArrayList<LocalAdModel> LocalAds;

    public int getAdNetworkId() {
        return AdNetworkId;
    }

    public void setAdNetworkId(int adNetworkId) {
        AdNetworkId = adNetworkId;
    }

    public ExternalAdModel getExternalAd() {
        return ExternalAd;
    }

    public void setExternalAd(ExternalAdModel externalAd) {
        ExternalAd = externalAd;
    }

    /**
     * Nothing in this class assigns LocalAds, so this may return null.
     */
    public ArrayList<LocalAdModel> getLocalAds() {
        return LocalAds;
    }
}
