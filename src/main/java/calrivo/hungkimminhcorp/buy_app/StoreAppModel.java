/*
 * Plain Serializable description of one app in a store listing, together with the current user's
 * purchase state. Its fields cover identity and text, the login requirement, price and price
 * period, share-code settings, iOS payment settings, and purchase and expiry dates. There is no
 * logic: getters return fields as stored and setters overwrite them. Prices are whole ints and
 * dates are strings, so no conversion or validation happens here.
 */
package calrivo.hungkimminhcorp.buy_app;

import java.io.Serializable;

public class StoreAppModel implements Serializable {
    private int AppID;
    private String AppName;
    private String Description;
    private boolean NeedLogin; // kiểm tra xem app này cần đăng ký khách hàng ko.
    /**
     * Both are kept as ints; the class computes nothing from price and period and does not relate
     * them.
     */
    private int AppPrice;
    private int AppPricePeriod;
    /**
     * The three share-code settings are independent fields; nothing here makes ShareCodeAmount or
     * ShareCodeNeedPayment agree with EnableShareCode.
     */
    private boolean EnableShareCode;
    private int ShareCodeAmount;
    private boolean ShareCodeNeedPayment;
    /**
     * The iOS-prefixed fields start with a lowercase letter, so their accessors are named
     * getiOS... and setiOS..., and their setters need this. to tell the field from the parameter.
     */
    private int iOSPaymentMethod;
    private String iOSPriceTier;
    private int iOSPriceVND;
    private int iOSProceedVND;
    /**
     * The accessors are isPurchased and setPurchased, not isIsPurchased, so accessor-based tools
     * see the property as purchased.
     */
    private boolean IsPurchased;
    private String PurchaseDate;
    /**
     * Stored as given; no comparison with PurchaseDate or the current time is made here.
     */
    private String ExpireDate;

    public int getAppID() {
        return AppID;
    }

    public void setAppID(int appID) {
        AppID = appID;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public boolean isNeedLogin() {
        return NeedLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        NeedLogin = needLogin;
    }

    public int getAppPrice() {
        return AppPrice;
    }

    public void setAppPrice(int appPrice) {
        AppPrice = appPrice;
    }

    public int getAppPricePeriod() {
        return AppPricePeriod;
    }

    public void setAppPricePeriod(int appPricePeriod) {
        AppPricePeriod = appPricePeriod;
    }

    public boolean isEnableShareCode() {
        return EnableShareCode;
    }

    public void setEnableShareCode(boolean enableShareCode) {
        EnableShareCode = enableShareCode;
    }

    public int getShareCodeAmount() {
        return ShareCodeAmount;
    }

    public void setShareCodeAmount(int shareCodeAmount) {
        ShareCodeAmount = shareCodeAmount;
    }

    public boolean isShareCodeNeedPayment() {
        return ShareCodeNeedPayment;
    }

    public void setShareCodeNeedPayment(boolean shareCodeNeedPayment) {
        ShareCodeNeedPayment = shareCodeNeedPayment;
    }

    public int getiOSPaymentMethod() {
        return iOSPaymentMethod;
    }

    public void setiOSPaymentMethod(int iOSPaymentMethod) {
        this.iOSPaymentMethod = iOSPaymentMethod;
    }

    public String getiOSPriceTier() {
        return iOSPriceTier;
    }

    public void setiOSPriceTier(String iOSPriceTier) {
        this.iOSPriceTier = iOSPriceTier;
    }

    public int getiOSPriceVND() {
        return iOSPriceVND;
    }

    public void setiOSPriceVND(int iOSPriceVND) {
        this.iOSPriceVND = iOSPriceVND;
    }

    public int getiOSProceedVND() {
        return iOSProceedVND;
    }

    public void setiOSProceedVND(int iOSProceedVND) {
        this.iOSProceedVND = iOSProceedVND;
    }

    public boolean isPurchased() {
        return IsPurchased;
    }

    public void setPurchased(boolean purchased) {
        IsPurchased = purchased;
    }

    public String getPurchaseDate() {
        return PurchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        PurchaseDate = purchaseDate;
    }

    public String getExpireDate() {
        return ExpireDate;
    }

    public void setExpireDate(String expireDate) {
        ExpireDate = expireDate;
    }
}
