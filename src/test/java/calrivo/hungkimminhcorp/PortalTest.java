/*
 * Drives the portal screen end to end under Robolectric: the paged list of more hubs, opening a
 * hub by code, by tap, from the viewed list or from search, and what happens when the server is
 * down. Each test starts from portal(), which launches the app and waits for SelectHub_Activity.
 * It then steers the portal through view clicks and reads the outcome from the next started
 * intent, the latest dialog or toast, the Database and the cached files. setUp clears the Database
 * singleton and the static app code, and noCrash fails a test if any background thread threw.
 * Tests that change the static WebServicesRetrofix.URL put it back in finally, since every later
 * test reads it.
 */
package calrivo.hungkimminhcorp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import calrivo.hungkimminhcorp.buy_code.WebViewByCode;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.login.LoginActivity;
import calrivo.hungkimminhcorp.media_player.Media_Player_Service_HubApp;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.model.CustomerModel;
import calrivo.hungkimminhcorp.model.AdV2.AdsAppModel;
import calrivo.hungkimminhcorp.search.SearchActivity;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

/** Portal jobs from the app's start: more hubs, open a hub, viewed hubs, search. */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    /** Uncaught exceptions of background threads: on Android they end the app. */
    private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // Background-thread exceptions are collected here, so a crash that would end the app on a
        // device fails the test instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        AppHost.backend();
        // The field is private and static, so it is reached by reflection; once it is nulled,
        // Database.getInstance cannot return the previous test's instance.
        Field db = Database.class.getDeclaredField("mInstance"); // the last test's app and files
        db.setAccessible(true);
        db.set(null, null);
        // The field is static, so a value set during an earlier test would otherwise carry over
        // into this one.
        calrivo.hungkimminhcorp.config.Config.APP_CODE = "";
    }

    @After
    public void noCrash() {
        // The handler is removed before the assertion, so later tests do not append to this list;
        // comparing against "[]" makes the failure message print every crash.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals("background threads crashed", "[]", crashes.toString());
    }

    // ------------------------------------------------------------------ more hubs

    @Test
    @Config(qualifiers = "w360dp-h240dp") // a short screen: the first page does not reach the end by itself
    public void moreHubsComeTwelveAPageWithTheRestAtTheEndAndRefreshStartsOver() throws Exception {
        SelectHub_Activity portal = portal();
        portal.findViewById(R.id.txtThem).performClick();
        // A tap on txtThem starts MoreAppPublishActivity; the test waits for the adapter because
        // it exists only once the first page has arrived.
        MoreAppPublishActivity more = AppHost.next(MoreAppPublishActivity.class, 5000);
        assertTrue(AppHost.waitFor(() -> more.mAdapter != null, 10000));
        AppHost.run(300);
        // One page holds 12 hubs; run(300) lets the list lay out before it is counted.
        assertEquals(12, more.mAdapter.getItemCount());

        // On the short screen, scrolling far past the end asks for the next page. The count going
        // from 12 to 23 and then to 26 means the second page added 11 new hubs and the third added
        // 3.
        more.relaRecyclerView.scrollBy(0, 10000);
        assertTrue(AppHost.waitFor(() -> more.mAdapter.getItemCount() == 23, 10000));
        more.relaRecyclerView.scrollBy(0, 10000); // the third page
        assertTrue(AppHost.waitFor(() -> more.mAdapter.getItemCount() == 26, 10000));
        @SuppressWarnings("unchecked")
        List<AppModel> published = (List<AppModel>) portal.getIntent().getSerializableExtra(SplashScreenHub.APP_INFO);
        // The first 20 loaded names must match, in order, the 20 hubs the portal received in its
        // APP_INFO extra.
        assertEquals("the portal's published hubs first", names(published), names(more.arrayListAppModel).subList(0, 20));
        // Putting the names into a HashSet and still counting 26 shows that no hub was added twice
        // across the pages.
        assertEquals("all 26 published hubs, the repeated ones dropped", 26, new HashSet<>(names(more.arrayListAppModel)).size());

        // Refresh must drop the later pages and reload only the first 12. LAST_ITEM_ID must be the
        // id of the 12th published hub (index 11), the point a next page would continue from.
        AppHost.pullToRefresh(more.swipeRefreshLayout);
        assertTrue(AppHost.waitFor(() -> more.mAdapter.getItemCount() == 12, 10000));
        assertEquals(published.get(11).getAppId(), more.LAST_ITEM_ID);
    }

    @Test
    @Config(qualifiers = "w360dp-h240dp")
    public void moreHubsNameFilterIgnoresAccentsAndCase() {
        portal().findViewById(R.id.txtThem).performClick();
        MoreAppPublishActivity more = AppHost.next(MoreAppPublishActivity.class, 5000);
        assertTrue(AppHost.waitFor(() -> more.mAdapter != null && more.searchView != null, 10000));
        // Passing false to setQuery filters without submitting. The query "doc sach" matching "Đọc
        // Sách", and "THIEU NHI" matching two titles, shows that accents and case are ignored.
        more.searchView.setQuery("doc sach", false);
        AppHost.run(100);
        assertEquals(Arrays.asList("Câu Lạc Bộ Đọc Sách"), titles(more.relaRecyclerView));
        more.searchView.setQuery("THIEU NHI", false);
        AppHost.run(100);
        assertEquals(Arrays.asList("Sách Nói Thiếu Nhi", "Âm Nhạc Thiếu Nhi"), titles(more.relaRecyclerView));
        // An empty query must bring back the whole loaded list, so the adapter count equals
        // arrayListAppModel's size.
        more.searchView.setQuery("", false);
        AppHost.run(100);
        assertEquals(more.arrayListAppModel.size(), more.mAdapter.getItemCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h240dp")
    public void moreHubsBearAnErrorStatusOfTheServer() throws Exception {
        SelectHub_Activity portal = portal();
        String url = WebServicesRetrofix.URL;
        // The local server listens on a free port (0) and answers every path with 503 and no body
        // (length -1).
        HttpServer outage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        outage.createContext("/", ex -> { ex.sendResponseHeaders(503, -1); ex.close(); });
        outage.start();
        String down = "http://127.0.0.1:" + outage.getAddress().getPort();
        try {
            WebServicesRetrofix.URL = down;
            portal.findViewById(R.id.txtThem).performClick();
            MoreAppPublishActivity more = AppHost.next(MoreAppPublishActivity.class, 5000);
            AppHost.run(1000);
            // A failed first page must leave mAdapter null rather than showing an empty list.
            assertNull("no page", more.mAdapter);

            WebServicesRetrofix.URL = url;
            AppHost.pullToRefresh(more.swipeRefreshLayout);
            // After switching back to the working backend, a pull to refresh must load a normal
            // first page of 12.
            assertTrue(AppHost.waitFor(() -> more.mAdapter != null && more.mAdapter.getItemCount() == 12, 10000));
            // Only the next-page request now fails, and the 12 hubs already shown must stay.
            WebServicesRetrofix.URL = down;
            more.relaRecyclerView.scrollBy(0, 10000); // the next page
            AppHost.run(1000);
            assertEquals(12, more.mAdapter.getItemCount());
        } finally {
            // URL is restored and the server stopped even when an assertion above fails.
            WebServicesRetrofix.URL = url;
            outage.stop(0);
        }
    }

    // ------------------------------------------------------------------ open a hub

    @Test
    public void codeBoxOpensHubThroughItsAboutDialogAndStoresItAsViewed() {
        SelectHub_Activity portal = portal();
        portal.edCode.setText("cotich"); // the box makes it upper case
        // imgDoneCode submits the box. This hub has about text, so a dialog holding txtNextApp
        // appears before anything opens.
        portal.imgDoneCode.performClick();
        Dialog about = AppHost.dialog(R.id.txtNextApp);
        assertEquals("Truyện Cổ Tích", ((TextView) about.findViewById(R.id.txtAppName)).getText().toString());
        about.findViewById(R.id.txtNextApp).performClick();

        SplashScreenHub splash = AppHost.next(SplashScreenHub.class, 5000);
        assertNotNull(splash);
        // After the splash, MainActivity must be the next screen, carrying the hub under
        // APP_MODEL.
        Intent main = AppHost.nextIntent(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("COTICH", ((AppModel) main.getSerializableExtra(MainActivity.APP_MODEL)).getAppCode());
        assertTrue("first menu is a single book: no book set", ((List<?>) main.getSerializableExtra(MainActivity.ARR_BOOK)).isEmpty());
        // Opening the hub stores it as viewed: row 102 exists, and getAppCode looks the id up as a
        // string.
        Database db = Database.getInstance(portal);
        assertTrue(db.isExistsAppInfo(102));
        assertEquals("COTICH", db.getAppCode("102"));
        // Back on the portal, the viewed-hubs section must be shown together with the section of
        // other hubs.
        assertTrue(AppHost.texts(portal).contains(portal.getString(R.string.hub_da_xem)));
        assertTrue("the other hubs stay beside the viewed one", AppHost.texts(portal).contains(portal.getString(R.string.hub_khac)));
    }

    @Test
    public void tapOnHubOpensItWithItsFirstBookSetAndAdConfig() {
        SelectHub_Activity portal = portal();
        // Tapping the card itself (found by climbing from its title) triggers the card's click,
        // not the title's.
        tapCard(viewWithText(portal.findViewById(R.id.lineAppPublish), "Thơ Cho Bé")); // no about text: no dialog
        SplashScreenHub splash = AppHost.next(SplashScreenHub.class, 5000);
        assertEquals(107, ((AppModel) splash.getIntent().getSerializableExtra(SplashScreenHub.APP_INFO)).getAppId());
        Intent main = AppHost.nextIntent(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        List<String> titles = new ArrayList<>();
        for (Object book : (List<?>) main.getSerializableExtra(MainActivity.ARR_BOOK)) {
            titles.add(String.valueOf(((BookModel) book).getBookId()));
        }
        // Book ids are compared in order, so the book set must keep the order 2004 then 2005.
        assertEquals("book set 1002 of its first menu", Arrays.asList("2004", "2005"), titles);
        // The hub's ad config is read back from the file cached under Cache.OBJECT_ADS while the
        // hub opened.
        AdsAppModel ads = (AdsAppModel) Utilities.loadListFromFile(portal, Cache.OBJECT_ADS);
        assertEquals("its ad config (SolomoadsId 2: AdMob)", 2, ads.getInterstitial().getAdNetworkId());
        assertTrue(Database.getInstance(portal).isExistsAppInfo(107));
    }

    @Test
    public void openingHubLeavesTheRunningPlayersStateAlone() {
        // Both splash runs below read and write the APP_DESTROY flag in the "MyFileRef"
        // preferences.
        SharedPreferences sp = AppHost.context().getSharedPreferences("MyFileRef", 0);
        Intent shortcut = new Intent(AppHost.context(), SplashScreenHub.class).putExtra("APP_CODE", "HUB106");
        AppHost.start(shortcut);
        assertEquals(MainActivity.class.getName(), AppHost.nextIntent(10000).getComponent().getClassName());
        // When no player service is running, the splash stores the key's own value as the flag.
        assertEquals("no player service: marked as ended", Cache.APP_DESTROY, sp.getString(Cache.APP_DESTROY, ""));

        // commit() is synchronous, so the flag is empty before the second run. The shadow
        // ActivityManager then reports Media_Player_Service_HubApp as running.
        sp.edit().putString(Cache.APP_DESTROY, "").commit();
        ActivityManager.RunningServiceInfo player = new ActivityManager.RunningServiceInfo();
        player.service = new ComponentName(AppHost.context(), Media_Player_Service_HubApp.class);
        shadowOf((ActivityManager) AppHost.context().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(player));
        AppHost.start(shortcut);
        assertEquals(MainActivity.class.getName(), AppHost.nextIntent(10000).getComponent().getClassName());
        // With the player running, the flag must stay empty, so opening a hub does not mark the
        // player's app as ended.
        assertEquals("", sp.getString(Cache.APP_DESTROY, ""));
    }

    @Test
    public void openingWithoutAccountLeadsToLoginOrTheServersMessage() {
        SelectHub_Activity portal = portal();
        enterCode(portal, "CLBDOCSACH"); // 100: members only
        assertEquals(LoginActivity.class.getName(), AppHost.nextIntent(5000).getComponent().getClassName());
        enterCode(portal, "TIENGANH"); // 103: to buy, but first the login
        assertEquals(LoginActivity.class.getName(), AppHost.nextIntent(5000).getComponent().getClassName());
        enterCode(portal, "KHONGCO"); // 101
        // For an unknown code, the alert message includes the code that was typed.
        assertEquals("Không tìm thấy hub có mã KHONGCO.", alertMessage());
        enterCode(portal, "HUBKHOA"); // 104, a code the screen does not know: the server's message
        assertEquals("Hub này đang tạm khóa.", alertMessage());
        // The latest dialog is kept so the check below can tell whether the empty submit opened a
        // new one.
        Dialog last = ShadowDialog.getLatestDialog();
        portal.edCode.setText("");
        portal.edCode.onEditorAction(EditorInfo.IME_ACTION_DONE); // empty field: nothing asked
        // An empty box must start nothing within 500 ms and leave the same dialog as the latest
        // one, so no request was sent.
        assertNull(AppHost.nextIntent(500));
        assertTrue(ShadowDialog.getLatestDialog() == last);
        // None of the refused or unknown hubs may be stored as viewed.
        assertFalse(Database.getInstance(portal).isExistsAppInfo());
    }

    @Test
    public void hubToBuyOrNeedingCodeOpensTheShopWhichStaysUnpaid() {
        // signIn writes both the customer file and the id, so the codes below skip the login and
        // reach the shop.
        signIn();
        SelectHub_Activity portal = portal();
        enterCode(portal, "MAKICHHOAT"); // 102
        Intent shop = AppHost.nextIntent(5000);
        assertEquals(WebViewByCode.class.getName(), shop.getComponent().getClassName());
        // The shop intent must carry appID 105 for this code.
        assertEquals(105, shop.getIntExtra("appID", 0));
        enterCode(portal, "TIENGANH"); // 103
        WebViewByCode buy = AppHost.next(WebViewByCode.class, 5000);
        WebView page = buy.findViewById(R.id.wvSocial);
        // The buy page loaded in wvSocial must ask for hub 103.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/User/BuyCode?id=103&a="));

        // the shop's sign-in comes back with the customer id: the account is read and the payment form opens
        Utilities.writeListToFile(buy, null, Cache.CUSTOMER);
        // The web view client is called directly with the sign-in success URL for customer 1, as
        // if the page had redirected there.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://portal.shop.example/User/SignInSuccess?id=1");
        assertTrue(AppHost.waitFor(() -> Utilities.loadListFromFile(buy, Cache.CUSTOMER) != null, 5000));
        assertEquals("Nguyễn Văn An", ((CustomerModel) Utilities.loadListFromFile(buy, Cache.CUSTOMER)).getCustomerName());
        WebView form = buy.findViewById(R.id.wvSocialTemp);
        // The payment form opens in the second web view, wvSocialTemp, with customer 1, hub 103
        // and t=0.
        assertTrue(shadowOf(form).getLastLoadedUrl().contains("/User/PaymentForm?c=1&id=103&t=0"));

        assertNull("no PaySuccess: the hub does not open", AppHost.nextIntent(500));
        enterCode(portal, "TIENGANH");
        // Entering the code again must still lead to the shop, and 103 must not be stored as
        // viewed.
        assertEquals("still unpaid", WebViewByCode.class.getName(), AppHost.nextIntent(5000).getComponent().getClassName());
        assertFalse(Database.getInstance(portal).isExistsAppInfo(103));
    }

    @Test
    public void unknownCodeKeepsTheHubSplashUntilItsMessageIsClosed() {
        SplashScreenHub splash = AppHost.start(new Intent(AppHost.context(), SplashScreenHub.class).putExtra("APP_CODE", "KHONGCO"));
        assertEquals("Không tìm thấy hub có mã KHONGCO.", alertMessage());
        // The splash must wait while its message is on screen; only the positive button ends it.
        assertFalse("the message stays to be read", splash.isFinishing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(splash::isFinishing, 2000));
    }

    @Test
    public void hubSplashSentToTheBackgroundWhileItAsksGoesOnWhenBack() {
        AppHost.providers();
        // The whole lifecycle round trip runs while the test holds the lock of AppHost's static
        // server field, so the answer can only arrive after resume. The splash must then still
        // start its next screen.
        synchronized (ReflectionHelpers.getStaticField(AppHost.class, "server")) { // its answer waits till the splash is back
            Robolectric.buildActivity(SplashScreenHub.class, new Intent(AppHost.context(), SplashScreenHub.class)
                    .putExtra("APP_CODE", "SACHNOI")).setup().pause().stop().restart().start().resume();
        }
        assertNotNull("the hub goes on", AppHost.nextIntent(10000));
    }

    @Test
    public void hubOpeningWithTheServerDownGoesOnOnceOrEndsWithItsMessage() {
        // A first opening with the server up yields the hub's AppModel, which is reused below.
        AppHost.start(new Intent(AppHost.context(), SplashScreenHub.class).putExtra("APP_CODE", "HUB106"));
        AppModel hub = (AppModel) AppHost.nextIntent(10000).getSerializableExtra(MainActivity.APP_MODEL);
        String url = WebServicesRetrofix.URL;
        try {
            WebServicesRetrofix.URL = "http://127.0.0.1:1"; // nothing listens there
            // Because the model is already in the APP_INFO extra, only the books fail to load, and
            // MainActivity must still start.
            AppHost.start(new Intent(AppHost.context(), SplashScreenHub.class).putExtra(SplashScreenHub.APP_INFO, hub));
            assertEquals("its books cannot come: it opens without them", MainActivity.class.getName(),
                    AppHost.nextIntent(5000).getComponent().getClassName());
            // The second assertion checks that it starts exactly once, not once per failed
            // request.
            assertNull("once", AppHost.nextIntent(1000));

            // With only APP_CODE, the hub itself cannot be fetched, so the splash must finish and
            // show the offline toast.
            SplashScreenHub splash = AppHost.start(new Intent(AppHost.context(), SplashScreenHub.class).putExtra("APP_CODE", "HUB106"));
            assertTrue(AppHost.waitFor(splash::isFinishing, 5000));
            assertEquals(splash.getString(R.string.internet_not_connected), ShadowToast.getTextOfLatestToast());
        } finally {
            WebServicesRetrofix.URL = url;
        }
    }

    @Test
    public void portalWithTheServerDownEndsItsWaitsWithTheConnectionMessage() throws Exception {
        SelectHub_Activity portal = portal();
        String url = WebServicesRetrofix.URL;
        try {
            WebServicesRetrofix.URL = "http://127.0.0.1:1"; // nothing listens there
            enterCode(portal, "HUB106");
            // A code entered while the server is unreachable must end with the connection alert,
            // not a lasting wait.
            assertEquals(portal.getString(R.string.internet_not_connected), alertMessage());

            // A refresh must stop spinning within 5 s and leave the reconnect text on the portal.
            AppHost.pullToRefresh(portal.swipeRefreshLayout);
            assertTrue(AppHost.waitFor(() -> !portal.swipeRefreshLayout.isRefreshing(), 5000));
            assertTrue(AppHost.texts(portal).contains(portal.getString(R.string.reconnect)));
        } finally {
            WebServicesRetrofix.URL = url;
        }
    }

    // ------------------------------------------------------------------ viewed hubs

    @Test
    public void viewedHubIsListedReopenedAndDeletedByLongPressAndX() {
        SelectHub_Activity portal = portal();
        enterCode(portal, "HUB106");
        // The splash intent confirms the hub opened, which also stores it as viewed.
        assertEquals(SplashScreenHub.class.getName(), AppHost.nextIntent(5000).getComponent().getClassName());
        AppHost.run(300);
        View viewed = portal.findViewById(R.id.lineAppPublish);
        // The viewed section is the first child of lineAppPublish.
        viewed = ((ViewGroup) viewed).getChildAt(0);
        assertEquals(portal.getString(R.string.hub_da_xem), ((TextView) viewed.findViewById(R.id.txtSectionTitle)).getText().toString());
        View card = cardOf(viewWithText(viewed, "Nghe Kể Chuyện"));

        card.performClick(); // reopened through GetAppInfo
        Intent splash = AppHost.nextIntent(5000);
        assertEquals(SplashScreenHub.class.getName(), splash.getComponent().getClassName());
        assertEquals("HUB106", ((AppModel) splash.getSerializableExtra(SplashScreenHub.APP_INFO)).getAppCode());

        // A long press shows the card's delete button, found through the card's parent. Its click
        // removes row 106, and with no viewed hub left the whole section disappears.
        card.performLongClick();
        View x = ((View) card.getParent()).findViewById(R.id.imgDelete);
        assertEquals(View.VISIBLE, x.getVisibility());
        x.performClick();
        assertFalse(Database.getInstance(portal).isExistsAppInfo(106));
        assertTrue(AppHost.waitFor(() -> !AppHost.texts(portal).contains(portal.getString(R.string.hub_da_xem)), 5000));
    }

    @Test
    public void viewedHubNowRefusedLeadsToLoginOrIsDroppedAfterTheMessage() {
        // Rows are written straight into the Database before the portal opens, so both hubs appear
        // as viewed without being opened.
        Database db = Database.getInstance(AppHost.context());
        db.insertAppInfo(viewedHub(104, "CLBDOCSACH", "Câu Lạc Bộ Đọc Sách")); // opened while signed in
        db.insertAppInfo(viewedHub(120, "HUBKHOA", "Hub Tạm Khóa")); // blocked since
        SelectHub_Activity portal = portal();
        ViewGroup viewed = (ViewGroup) ((ViewGroup) portal.findViewById(R.id.lineAppPublish)).getChildAt(0);
        // Hub 120 was inserted after hub 104 and must be listed first.
        assertEquals("newest first", Arrays.asList("Hub Tạm Khóa", "Câu Lạc Bộ Đọc Sách"), titles(viewed));

        cardOf(viewWithText(viewed, "Câu Lạc Bộ Đọc Sách")).performClick();
        // Without an account, the members-only hub leads to login and its row stays.
        assertEquals(LoginActivity.class.getName(), AppHost.nextIntent(5000).getComponent().getClassName());
        assertTrue(db.isExistsAppInfo(104));

        cardOf(viewWithText(viewed, "Hub Tạm Khóa")).performClick();
        // The blocked hub shows the server's message. Closing it removes row 120 and its card,
        // while 104 stays.
        assertEquals("Hub này đang tạm khóa.", alertMessage());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> !db.isExistsAppInfo(120), 5000));
        assertTrue(AppHost.waitFor(() -> !AppHost.texts(portal).contains("Hub Tạm Khóa"), 5000));
        assertTrue(AppHost.texts(portal).contains("Câu Lạc Bộ Đọc Sách"));
    }

    @Test
    public void hubTapWhileTheServerIsUnreachableEndsTheWaitWithTheOfflineNotice() {
        Database.getInstance(AppHost.context()).insertAppInfo(viewedHub(106, "HUB106", "Nghe Kể Chuyện"));
        SelectHub_Activity portal = portal();
        String offline = portal.getString(R.string.internet_not_connected);
        String backend = WebServicesRetrofix.URL;
        // The URL is changed before the try, so finally always restores what was read just above.
        WebServicesRetrofix.URL = "http://127.0.0.1:1"; // nothing listens there
        try {
            ViewGroup viewed = (ViewGroup) ((ViewGroup) portal.findViewById(R.id.lineAppPublish)).getChildAt(0);
            cardOf(viewWithText(viewed, "Nghe Kể Chuyện")).performClick();
            // The tap must end with the offline notice on the portal and the checking dialog
            // closed.
            assertTrue("a viewed hub", AppHost.waitFor(() -> AppHost.texts(portal).contains(offline), 5000));
            assertFalse("its checking dialog", ShadowDialog.getLatestDialog().isShowing());
            // The notice must go away on its own within 8 s.
            assertTrue(AppHost.waitFor(() -> !AppHost.texts(portal).contains(offline), 8000));

            // The same must hold for a hub tapped in the published list, not only a viewed one.
            tapCard(viewWithText(portal.findViewById(R.id.lineAppPublish), "Thơ Cho Bé"));
            assertTrue("another hub", AppHost.waitFor(() -> AppHost.texts(portal).contains(offline), 5000));
            assertFalse("its checking dialog", ShadowDialog.getLatestDialog().isShowing());
        } finally {
            WebServicesRetrofix.URL = backend;
        }
        // Once the URL is restored, no screen may have been started by either tap.
        assertNull(AppHost.nextIntent(300));
    }

    // ------------------------------------------------------------------ search

    @Test
    public void searchFromCodeBoxFindsHubByNameAndOpensIt() {
        SelectHub_Activity portal = portal();
        // A click on the code box opens SearchActivity instead of typing into the box.
        portal.edCode.performClick();
        SearchActivity search = AppHost.next(SearchActivity.class, 5000);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        // The results start with all 26 public hubs.
        assertTrue(AppHost.waitFor(() -> results.getAdapter().getItemCount() == 26, 10000));
        ((EditText) search.findViewById(R.id.edSearch)).setText("truyen co");
        AppHost.run(300);
        assertEquals(Arrays.asList("Truyện Cổ Tích"), titles(results));
        tapCard(viewWithText(results, "Truyện Cổ Tích"));
        // This hub has about text, so its dialog must be passed before the splash starts and the
        // hub is stored.
        AppHost.dialog(R.id.txtNextApp).findViewById(R.id.txtNextApp).performClick();
        assertEquals(SplashScreenHub.class.getName(), AppHost.nextIntent(5000).getComponent().getClassName());
        assertTrue(Database.getInstance(portal).isExistsAppInfo(102));
    }

    @Test
    public void searchFromPopupHandsTheTypedCodeToThePortal() {
        signIn();
        SelectHub_Activity portal = portal();
        portal.imgUser.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called with action_0, as a tap on that item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_0));
        SearchActivity search = AppHost.next(SearchActivity.class, 5000);
        EditText box = search.findViewById(R.id.edSearch);
        box.setText("HUB106");
        // A code submitted with the search action must finish SearchActivity and open the splash
        // for that hub through the portal.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(search.isFinishing());
        Intent splash = AppHost.nextIntent(5000);
        assertEquals(SplashScreenHub.class.getName(), splash.getComponent().getClassName());
        assertEquals("HUB106", ((AppModel) splash.getSerializableExtra(SplashScreenHub.APP_INFO)).getAppCode());
    }

    // ------------------------------------------------------------------ helpers

    private static SelectHub_Activity portal() {
        // Launches from the app's first screen and waits up to 20 s for the portal; run(300) lets
        // its first layout finish.
        AppHost.launch();
        SelectHub_Activity portal = AppHost.next(SelectHub_Activity.class, 20000);
        assertNotNull(portal);
        AppHost.run(300);
        return portal;
    }

    /**
     * Both the customer file and the stored id are set, so code reading either one finds a
     * signed-in user.
     */
    private static void signIn() {
        CustomerModel customer = new CustomerModel();
        customer.setCustomerId("1");
        customer.setCustomerName("Nguyễn Văn An");
        Utilities.writeListToFile(AppHost.context(), customer, Cache.CUSTOMER);
        new Utilities(AppHost.context()).setCustomerID("1");
    }

    /**
     * Builds a viewed-hub row with a fixed logo path, so inserted rows can be listed without
     * fetching anything.
     */
    private static AppModel viewedHub(int id, String code, String name) {
        AppModel hub = new AppModel();
        hub.setAppId(id);
        hub.setAppCode(code);
        hub.setAppName(name);
        hub.setLocalImageLogo("/media/logo_119.png");
        return hub;
    }

    /**
     * Sets the text and sends IME_ACTION_DONE, as the keyboard's done key would.
     */
    private static void enterCode(SelectHub_Activity portal, String code) {
        portal.edCode.setText(code);
        portal.edCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }


    /**
     * Reads the text of the latest dialog that holds android.R.id.message, which is the standard
     * alert message view.
     */
    private static String alertMessage() {
        return ((TextView) AppHost.dialog(android.R.id.message).findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Keeps list order, so callers can compare both order and content.
     */
    private static List<String> names(List<AppModel> hubs) {
        List<String> out = new ArrayList<>();
        for (AppModel hub : hubs) out.add(hub.getAppName());
        return out;
    }

    /** The hub titles shown in the list. */
    private static List<String> titles(View root) {
        // Walks the tree depth first in child order and collects every shown txtTitleTask. A
        // hidden view is skipped along with its whole subtree, so filtered-out items are not
        // counted.
        List<String> out = new ArrayList<>();
        if (!root.isShown()) return out;
        if (root.getId() == R.id.txtTitleTask) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(titles(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    private static View viewWithText(View root, String text) {
        // Returns the first shown TextView, depth first, whose text equals the given text exactly;
        // contentEquals also accepts styled text. Returns null when no view matches.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View cardOf(View view) {
        // Climbs parents from the matched view up to the enclosing card_view, whose click handler
        // opens the hub.
        assertNotNull(view);
        while (view.getId() != R.id.card_view) view = (View) view.getParent();
        return view;
    }

    private static void tapCard(View view) {
        cardOf(view).performClick();
    }
}
