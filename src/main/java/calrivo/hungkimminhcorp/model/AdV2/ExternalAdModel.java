/*
 * Serializable pair of an integer ItemId and an AdUnitId string, with private fields, accessors
 * that store and return values unchanged, and no validation.
 */
package calrivo.hungkimminhcorp.model.AdV2;

import java.io.Serializable;

public class ExternalAdModel implements Serializable{
    private int ItemId;
    private String AdUnitId;

    public int getItemId() {
        return ItemId;
    }

    public void setItemId(int itemId) {
        ItemId = itemId;
    }

    public String getAdUnitId() {
        return AdUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        AdUnitId = adUnitId;
    }
}
