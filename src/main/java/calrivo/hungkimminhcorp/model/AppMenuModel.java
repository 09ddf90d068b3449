/*
 * Serializable menu entry that can carry a banner list and a map-contact object besides its own
 * scalar fields. Accessors pass values straight through, except getItemId, which unboxes.
 */
package calrivo.hungkimminhcorp.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppMenuModel implements Serializable{
    public String AppCode;
    public int SortId;
    public String ItemName;
    public int ItemType;
    public Long ReferenceItemId;
    /**
     * Boxed so it can be absent, which is why getItemId can fail.
     */
    public Integer ItemId;
    public String SocialType;
    public String SocialLink;
    public String CreateDate;
    public ArrayList<AppBannerModel> Banners;
    public MapContactModel MapContact;

    /**
     * Auto-unboxing makes this throw NullPointerException while ItemId is null, so callers should
     * read it only after ItemId has been set.
     */
    public int getItemId() {
        return ItemId;
    }

    public void setItemId(Integer itemId) {
        ItemId = itemId;
    }

    public MapContactModel getMapContact() {
        return MapContact;
    }

    public void setMapContact(MapContactModel mapContact) {
        MapContact = mapContact;
    }

    public String getAppCode() {
        return AppCode;
    }

    public void setAppCode(String appCode) {
        this.AppCode = appCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        this.ItemName = itemName;
    }

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        this.ItemType = itemType;
    }

    /**
     * Returned boxed, so a missing reference comes back as null rather than 0.
     */
    public Long getReferenceItemId() {
        return ReferenceItemId;
    }

    public void setReferenceItemId(Long referenceItemId) {
        this.ReferenceItemId = referenceItemId;
    }

    public String getSocialLink() {
        return SocialLink;
    }

    public void setSocialLink(String socialLink) {
        this.SocialLink = socialLink;
    }

    public String getSocialType() {
        return SocialType;
    }

    public void setSocialType(String socialType) {
        this.SocialType = socialType;
    }

    public int getSortId() {
        return SortId;
    }

    public void setSortId(int sortId) {
        this.SortId = sortId;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

    /**
     * Returns the stored list itself, so edits through it change this model. It stays null until
     * setBanners is called, unlike AppModel.getMenus.
     */
    public ArrayList<AppBannerModel> getBanners() {
        return Banners;
    }

    public void setBanners(ArrayList<AppBannerModel> banners) {
        this.Banners = banners;
    }
}
