/*
 * Has no instances and no methods, only constants and static fields. The mutable statics are
 * shared by every class in the process and are not saved anywhere by this class, so they start
 * again from the values written here whenever the process restarts. The String keys and file
 * names, by contrast, point at data that outlives the process.
 */
package calrivo.hungkimminhcorp.utils;

import android.graphics.Bitmap;

/**
 * Keys, file names and state shared across the app. The String keys name SharedPreferences
 * entries (file "MyFileRef") or the files written by Utilities.writeListToFile; the mutable
 * fields hold state that lives as long as the process.
 */
public class Cache {

    // SharedPreferences keys
    public static final String INCH = "INCH";
    /**
     * Each key's value equals its name, and saved values are found only by that exact string, so
     * changing one loses access to what was stored before.
     */
    public static final String WIDTH_HINH = "WIDTH_HINH";
    public static final String HEIGHT_HINH = "HEIGHT_HINH";
    public static final String MEDIA_URL = "MEDIA_URL";
    public static final String MEDIA_URL_YOUTUBE = "MEDIA_URL_YOUTUBE";
    public static final String TITLE_MP3 = "TITLE_MP3";
    public static final String HINH_PLAYING_BOTTOM_BAR = "HINH_PLAYING_BOTTOM_BAR";
    public static final String VITRI_BAI = "VITRI_BAI";
    public static final String APP_DESTROY = "APP_DESTROY";
    public static final String CLICK_PLAY = "CLICK_PLAY";
    public static final String CURRENT_DURATION = "CURRENT_DURATION";
    public static final String POSITION_SCROLL_VIEW = "POSITION_SCROLL_VIEW";
    public static final String AUDIO = "AUDIO";
    public static final String DOWNLOADING = "DOWNLOADING";
    public static final String DOWNLOAD_FINISH = "DOWNLOAD_FINISH";
    public static final String STATUS_CHECKBOX = "STATUS_CHECKBOX";

    // File names for Utilities.writeListToFile / loadListFromFile
    public static final String CUSTOMER = "CUSTOMER";
    /**
     * Renaming one of these makes loadListFromFile miss the file written under the old name and
     * return null.
     */
    public static final String OBJECT_ADS = "OBJECT_ADS";
    public static final String OBJECT_CACHE = "OBJECT_CACHE";
    public static final String OBJECT_PAGE = "OBJECT_PAGE";
    public static final String OBJECT_HUB_APP_PUBLISH = "OBJECT_HUB_APP_PUBLISH";
    public static final String CACHE_HINH = "CACHE_HINH";

    // Fallback logo when a hub has none (empty: nothing is loaded)
    public static final String URL_IMG = "";
    // YouTube Android Player API key
    public static final String KEY_YOUTUBE = "YOUR_YOUTUBE_API_KEY";
    // An interstitial is shown every this many taps on a book
    public static final int NUMBER_CLICK_SHOW_ADS = 3;

    // Location sent in the request headers (City and Nation are URL-encoded, so never null)
    public static double LatitudeCurrent = 0;
    public static double LongitudeCurrent = 0;
    public static String CityCurrent = "";
    public static String NationCurrent = "";

    public static String STATUS_CONNECT = "";
    /**
     * This is a String, not a boolean, so readers compare text.
     */
    public static String byPeriod = "false";
    public static boolean isAutoMain = false;
    public static String TimeCurrentStart = "";

    // Player state: 1 book player, 2 audio book, 3 YouTube, 4 MP4
    public static int ViewType = 0;
    public static int PosClickListPageAudioBook = 0;
    public static int ViTriClickSau = 0;
    public static int mCountClickItem = 0;
    public static int PosMenuEpaperSmart = 0;
    public static int appID = 0;
    public static int SizePageMediaPlayer = 0;
    public static boolean playNotifycation = false;
    public static boolean CheckTronBai = false;
    /**
     * Text fields start as "" rather than null, so they can be concatenated or compared before
     * anything sets them.
     */
    public static String bookName = "";
    public static String strNamePage = "";
    public static String titlePageAudioBook = "";
    public static String titleBookAudioBook = "";
    public static String imageCoverAudioBook = "";
    /**
     * Null until assigned; as a static, it keeps the bitmap in memory until it is reassigned or
     * the process ends.
     */
    public static Bitmap bitmapCoverBook;
}
