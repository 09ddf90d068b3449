/*
 * Validates a coordinate pair in two steps: the regex checks the shape, then the parsed numbers
 * are range-checked.
 */
package calrivo.hungkimminhcorp.chat_function.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text patterns found in push messages.
 */
public class RegexUtils {

    private static final Pattern LAT_LONG = Pattern.compile(
            "^\\(\\s*([-+]?\\d{1,3}(?:\\.\\d+)?)\\s*,\\s*([-+]?\\d{1,3}(?:\\.\\d+)?)\\s*\\)$");

    /**
     * True for a position written as "(lat,long)", e.g. "(10.7769, 106.7009)", with the latitude
     * within ±90 and the longitude within ±180.
     */
    public static boolean isLatLong(String text) {
        if (text == null) return false;
        Matcher matcher = LAT_LONG.matcher(text.trim());
        if (!matcher.matches()) return false;
        double lat = Double.parseDouble(matcher.group(1));
        double lng = Double.parseDouble(matcher.group(2));
        // The pattern lets through up to three integer digits, so (100, 50) matches but fails
        // here, because 100 exceeds 90.
        return Math.abs(lat) <= 90 && Math.abs(lng) <= 180;
    }
}
