/*
 * Holds app-wide settings as static fields: numeric ids kept as strings, display flags, paging
 * sizes and string keys. Most fields are non-final, so any code may reassign them at run time, and
 * every reader in the process sees the change. Only the two publisher ids and the media-player
 * action are final.
 */
package calrivo.hungkimminhcorp.config;

import java.util.UUID;

import calrivo.hungkimminhcorp.R;

public class Config {
//    inner app id
    public static String INNER_SPACE_ID = "106";
    //    bếp việt app id
    public static String BEP_VIET = "107";
    public static boolean IS_SHOW_FULL_LOGO = false;
    public static final int  PUBLISHER_ID = 0;
    public static final int PUBLISHER_GROUP_ID = 0;
    /**
     * Holds a color resource id from R, not a color value, so it must be resolved through
     * resources before it is drawn.
     */
    public static int COLOR_BACKGROUND = R.color.white;

    public static boolean IS_TEXT_COLOR_WHITE = false;


    public static boolean IS_APP_PORTAL = true;
    public static String APP_CODE = "";
    public static boolean isNhapCode = true;
    public static boolean isShowAppViewed = true;

    public static boolean IS_BACKGROUND_4_TRANSPARENT = false;
    public static boolean IS_LOGO_AND_BACKGROUND_THE_SAME_COLOR = false;

    public static String TRAM_DOC = "110";
    public static String FAMIEDU_APP_ID = "51";
    public static String HUB_APP_ID = "7";
    public static String APP_ID = "110";
    public static String TagId = "";

    // calrivo
    public static Integer PROJECT_ID = 8902;
    public static Integer PROJECT_ADMIN_ID = 38;

    /**
     * The random UUID suffix gives this action string a new value on each process start, fixed
     * once the class loads. Senders and receivers must read this field rather than repeat the
     * text.
     */
    public static final String ACTION_FINISH_MEDIA_PLAYER_HKM = "ACTION_FINISH_MEDIA_PLAYER_HKM" + UUID.randomUUID();

    public static String USERNAME = "Android";
    public static String PASSWORD = "YOUR_PASSWORD";
    public static String ACCESS_KEY_ADS = "YOUR_ACCESS_KEY_ADS";
    //Focus list:
    public static int SIZE_MORE = 15;
    public static int SIZE_REQUEST = 20;
    public static String ARR_BOOK = "arrBook";

    public static String POSITION_CLICK_ITEM_MENU = "positionItemMenu";

    public static String ITEM_POSITION = "itemPosition";
    public static String HEIGHT_TIEM_MENU = "heightItemMenu";

    public static String MY_X_TEAM_CHAT = "MyXteamChat";

    public static String MY_X_TEAM_CONTACT = "MyXteamContact";

    public static String FACEBOOK = "Facebook";
    public static String YOUTUBE = "Youtube";
    public static String ARTICLE = "Article";
    public static String MAP = "Map";


}
