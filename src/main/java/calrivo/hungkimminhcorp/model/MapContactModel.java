/*
 * Serializable contact record with a show flag, coordinates kept as strings and several contact
 * strings, all public fields with plain accessors and no parsing or validation.
 */
package calrivo.hungkimminhcorp.model;

import java.io.Serializable;

public class MapContactModel implements Serializable {
    public boolean IsShowContact;
    public String Lat;
    /**
     * Lat and Long are text, so any numeric use needs parsing by the caller. Inside this class the
     * field named Long obscures java.lang.Long in expression contexts such as Long.parseLong, so
     * that class must be written fully qualified here.
     */
    public String Long;
    public String Mobile;
    public String MobileAlt;
    public String Email;
    public String Website;

    public boolean isShowContact() {
        return IsShowContact;
    }

    public void setIsShowContact(boolean isShowContact) {
        IsShowContact = isShowContact;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLong() {
        return Long;
    }

    public void setLong(String aLong) {
        Long = aLong;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getMobileAlt() {
        return MobileAlt;
    }

    public void setMobileAlt(String mobileAlt) {
        MobileAlt = mobileAlt;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getWebsite() {
        return Website;
    }

    public void setWebsite(String website) {
        Website = website;
    }
}
