/*
 * Read-only holder for one self-served ad; it has getters and no setters.
 */
package calrivo.hungkimminhcorp.model.AdV2;

import java.io.Serializable;

/**
 * An ad served by the ad service itself: AdTypeId 1 is an image (ImageUrl) that opens LinkUrl.
 */
public class LocalAdModel implements Serializable {
    private int AdTypeId;
    private String ImageUrl;
    private String LinkUrl;

    public int getAdTypeId() {
        return AdTypeId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }
}
