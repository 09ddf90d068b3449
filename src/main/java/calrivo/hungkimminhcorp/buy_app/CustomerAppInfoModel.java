/*
 * Plain Serializable record of one customer's entry for an app: ids, balance, own and shared
 * codes, a payment flag and dates. It has no logic; each getter returns its field unchanged and
 * each setter overwrites it. Dates are kept as strings, so no parsing or format checking happens
 * here.
 */
package calrivo.hungkimminhcorp.buy_app;

import java.io.Serializable;

public class CustomerAppInfoModel implements Serializable {
    /**
     * ItemId is the only long id. CustomerId, AppId and ShareCustomerId are int, so a value past
     * the int range fits only here.
     */
    private long ItemId;
    private int CustomerId;
    private int AppId;
    private int Balance;
    private String CustomerCode;
    private String ShareCode;
    private String UsedCodeDate;
    /**
     * The boolean getter is named isHasPaid, so tools that derive property names from accessors
     * see the property as hasPaid.
     */
    private boolean HasPaid;
    private String PaidDate;
    private String CreateDate;

    private int ShareCustomerId;

    public long getItemId() {
        return ItemId;
    }

    public void setItemId(long itemId) {
        ItemId = itemId;
    }

    public int getCustomerId() {
        return CustomerId;
    }

    public void setCustomerId(int customerId) {
        CustomerId = customerId;
    }

    public int getAppId() {
        return AppId;
    }

    public void setAppId(int appId) {
        AppId = appId;
    }

    public int getBalance() {
        return Balance;
    }

    public void setBalance(int balance) {
        Balance = balance;
    }

    public String getCustomerCode() {
        return CustomerCode;
    }

    public void setCustomerCode(String customerCode) {
        CustomerCode = customerCode;
    }

    public String getShareCode() {
        return ShareCode;
    }

    public void setShareCode(String shareCode) {
        ShareCode = shareCode;
    }

    public String getUsedCodeDate() {
        return UsedCodeDate;
    }

    public void setUsedCodeDate(String usedCodeDate) {
        UsedCodeDate = usedCodeDate;
    }

    public boolean isHasPaid() {
        return HasPaid;
    }

    public void setHasPaid(boolean hasPaid) {
        HasPaid = hasPaid;
    }

    public String getPaidDate() {
        return PaidDate;
    }

    public void setPaidDate(String paidDate) {
        PaidDate = paidDate;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public int getShareCustomerId() {
        return ShareCustomerId;
    }

    public void setShareCustomerId(int shareCustomerId) {
        ShareCustomerId = shareCustomerId;
    }

    /**
     * This constant is not tied to any field of the class. Being static, it is not part of the
     * serialized state.
     */
    public final static String SHARE_CODE = "SHARE_CODE";
}
