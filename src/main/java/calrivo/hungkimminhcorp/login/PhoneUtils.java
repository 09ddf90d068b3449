/*
 * Normalises phone numbers with libphonenumber and picks a default region. A number is parsed
 * against a two-letter region code, checked to be a valid mobile number, and formatted in E.164.
 */
package calrivo.hungkimminhcorp.login;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/**
 * Phone number helpers for the phone verification screen (libphonenumber does the parsing).
 */
public class PhoneUtils {

    private static final String DEFAULT_COUNTRY = "VN";

    /**
     * The number in E.164 form ("0912 345 678" with "VN" gives "+84912345678"), or null when it
     * is not a valid mobile number for that country.
     */
    public static String getE164FormattedMobileNumber(String phone, String countryNameCode) {
        if (TextUtils.isEmpty(phone)) return null;
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            // A number that starts with "+" carries its own country code, and the region is then
            // not used. Text that cannot be parsed throws and ends in null.
            Phonenumber.PhoneNumber number = util.parse(phone, countryNameCode);
            if (!util.isValidNumber(number)) return null;
            PhoneNumberUtil.PhoneNumberType type = util.getNumberType(number);
            // FIXED_LINE_OR_MOBILE is accepted too, for regions where libphonenumber cannot tell
            // the two ranges apart.
            if (type != PhoneNumberUtil.PhoneNumberType.MOBILE
                    && type != PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE) {
                return null;
            }
            return util.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return null;
        }
    }

    /**
     * The country of the device locale, or Vietnam when the locale names none.
     */
    public static String getDefaultCountryNameCode() {
        String country = Locale.getDefault().getCountry();
        // Uppercasing with Locale.US keeps the code in plain ASCII whatever the device language
        // is, so "vn" becomes "VN".
        return TextUtils.isEmpty(country) ? DEFAULT_COUNTRY : country.toUpperCase(Locale.US);
    }
}
