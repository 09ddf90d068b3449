package calrivo.hungkimminhcorp.model.AdsMob;

public class AppConfig {
    /**
     * A compile-time constant: classes reading it copy the value, so changing it means rebuilding
     * them.
     */
    public static final boolean IS_APP_FOR_BUSSINESS = true;
    /**
     * ghi chu su dung bien nay
     * ban de phan biet trang thai cua 1 user (Premium user hoac Free user) de quyet dinh hien thi
     * quang cao ( IS_VERSION_NOT_PAID = true) hay khong hien thi quang cao ( IS_VERSION_NOT_PAID = false),
     * ban khong nen su dung truc tiep bien nay ma phai dung bien IS_APP_FOR_BUSSINESS
     */
    public static boolean IS_VERSION_NOT_PAID;
}
