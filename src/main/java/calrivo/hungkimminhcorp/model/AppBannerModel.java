/*
 * Serializable record of one banner's fields. Every field is public and also wrapped by a getter
 * and setter that read or write it directly, with no checks, defaults or copying. The Strings
 * therefore start null and SortId starts at 0.
 */
package calrivo.hungkimminhcorp.model;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, Java derives one from the class shape, so adding or renaming
 * fields can break reading older serialized copies.
 */
public class AppBannerModel implements Serializable{
    public String AppCode;
    public String BannerName;
    public int SortId;
    public String CreateDate;
    public String BannerUrl;
    public String Link;

    public String getAppCode() {
        return AppCode;
    }

    public void setAppCode(String appCode) {
        this.AppCode = appCode;
    }

    public String getBannerName() {
        return BannerName;
    }

    public void setBannerName(String bannerName) {
        this.BannerName = bannerName;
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

    public String getBannerUrl() {
        return BannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.BannerUrl = bannerUrl;
    }

    public String getLink() {
        return Link;
    }

    public void setLink(String link) {
        this.Link = link;
    }
}
