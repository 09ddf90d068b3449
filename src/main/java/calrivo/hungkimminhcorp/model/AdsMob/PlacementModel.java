/*
 * Serializable placement record holding a numeric PlacementId and a PlacementName, exposed both as
 * public fields and through plain accessors with no validation.
 */
package calrivo.hungkimminhcorp.model.AdsMob;

import java.io.Serializable;

public class PlacementModel implements Serializable {
    /**
     * PlacementId : 4
     * PlacementName : Free1 Interstitial
     */

    public int PlacementId;
    public String PlacementName;

    public int getPlacementId() {
        return PlacementId;
    }

    public void setPlacementId(int placementId) {
        this.PlacementId = placementId;
    }

    public String getPlacementName() {
        return PlacementName;
    }

    public void setPlacementName(String PlacementName) {
        this.PlacementName = PlacementName;
    }
}
