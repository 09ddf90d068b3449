/*
 * Deprecated serializable ad provider entry: a numeric ProviderId with two provider code constants
 * (1 and 2), a name, and two lists, one of AdsModel items and one of AdmobAdUnitModel units.
 */
package calrivo.hungkimminhcorp.model.AdsMob;

import java.io.Serializable;
import java.util.ArrayList;

@Deprecated
public class AdsProviderModel implements Serializable {
    //Nha cung cap ads
    public static final int PROVIDER_EPAPERSMART = 1;
    public static final int PROVIDER_ADMOD = 2;

    public int ProviderId;
    public String ProviderName;
    /**
     * Both lists start empty, so the getters return a non-null list unless a setter was given
     * null; the setters keep the passed list itself and the getters return the live list, so
     * changes through either reference are shared.
     */
    public ArrayList<AdsModel> Ads = new ArrayList<>();
    public ArrayList<AdmobAdUnitModel> AdmobAdUnits=new ArrayList<>();

    public int getProviderId() {
        return ProviderId;
    }

    public void setProviderId(int ProviderId) {
        this.ProviderId = ProviderId;
    }

    public String getProviderName() {
        return ProviderName;
    }

    public void setProviderName(String ProviderName) {
        this.ProviderName = ProviderName;
    }

    public ArrayList<AdsModel> getAds() {
        return Ads;
    }

    public void setAds(ArrayList<AdsModel> Ads) {
        this.Ads = Ads;
    }

    public ArrayList<AdmobAdUnitModel> getAdmobAdUnits() {
        return AdmobAdUnits;
    }

    public void setAdmobAdUnits(ArrayList<AdmobAdUnitModel> AdmobAdUnits) {
        this.AdmobAdUnits = AdmobAdUnits;
    }


}
