/*
 * Deprecated serializable ad record whose public fields are also reachable through plain getters
 * and setters. It nests a SizeModel and a PlacementModel, both Serializable, so the whole graph
 * serializes together. The class itself never reads its three ad type constants.
 */
package calrivo.hungkimminhcorp.model.AdsMob;

import java.io.Serializable;

@Deprecated
public class AdsModel implements Serializable {
    /**
     * AdId : 1269
     * AdType : Image
     * AdTypeId : 1
     * Size : {"SizeId":5,"SizeName":"300x250","Width":300,"Height":250}
     * PlacementId : 4
     * Placement : {"PlacementId":4,"PlacementName":"Free1 Interstitial"}
     */
    public static final int AD_TYPE_IMAGE = 1;
    /**
     * AD_TYPE_IMAGE, AD_TYPE_VIDEO and AD_TYPE_TEXT are 1, 2 and 3; nothing here checks AdTypeId
     * or the AdType text against them, so whoever fills the record keeps the two consistent.
     */
    public static final int AD_TYPE_VIDEO = 2;
    public static final int AD_TYPE_TEXT = 3;
    public long AdId;
    public String AdName;
    public String AdType;
    public int AdTypeId;
    public String Content;
    public String LinkUrl;
    public SizeModel Size;
    /**
     * PlacementId and Placement.PlacementId are stored separately; setPlacementId does not touch
     * Placement, and setPlacement does not update PlacementId.
     */
    public int PlacementId;
    public PlacementModel Placement;

    public long getAdId() {
        return AdId;
    }

    public void setAdId(long AdId) {
        this.AdId = AdId;
    }

    public String getAdName() {
        return AdName;
    }

    public void setAdName(String AdName) {
        this.AdName = AdName;
    }

    public int getAdTypeId() {
        return AdTypeId;
    }

    public void setAdTypeId(int AdTypeId) {
        this.AdTypeId = AdTypeId;
    }

    public String getAdType() {
        return AdType;
    }

    public void setAdType(String AdType) {
        this.AdType = AdType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String LinkUrl) {
        this.LinkUrl = LinkUrl;
    }

    public SizeModel getSize() {
        return Size;
    }

    public void setSize(SizeModel Size) {
        this.Size = Size;
    }

    public int getPlacementId() {
        return PlacementId;
    }

    public void setPlacementId(int PlacementId) {
        this.PlacementId = PlacementId;
    }

    public PlacementModel getPlacement() {
        return Placement;
    }

    public void setPlacement(PlacementModel Placement) {
        this.Placement = Placement;
    }

}
