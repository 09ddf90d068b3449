/*
 * Robolectric tests that open a hub's home, MainActivity, through SplashScreenHub or the portal
 * code screen. They check its colours, drawer menus, book grid and paging, offline behaviour,
 * which player a book opens, the settings language and banner links. Static state that the app
 * keeps between tests (the Database instance, LAST_INDEX, ViewType, the default locale) is reset
 * or restored around each test. Exceptions escaping any thread are collected and fail the test in
 * tearDown. The helpers at the end open a hub, find drawer rows by their text, tap covers and
 * press back.
 */
package calrivo.hungkimminhcorp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.epub.EpubViewerActivity;
import calrivo.hungkimminhcorp.gioi_thieu.Gioi_thieu;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.lien_he.LienHeActivity;
import calrivo.hungkimminhcorp.media.video.VideoActivity;
import calrivo.hungkimminhcorp.media_player.Media_Player_HubApp;
import calrivo.hungkimminhcorp.media_player.audio.AudioDownloadActivity;
import calrivo.hungkimminhcorp.media_player.audio.Audio_Book;
import calrivo.hungkimminhcorp.model.AppMenuModel;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.model.BookModel;
import calrivo.hungkimminhcorp.model.PageModel;
import calrivo.hungkimminhcorp.setting.Setting;
import calrivo.hungkimminhcorp.social.SocialWebView;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

/** Hub home, settings and banner links, with hub SACHNOI of the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class HubHomeTest {
    /**
     * Drawer row texts in display order; the empty fourth entry is the separator row, whose item
     * is hidden. tapMenu finds rows by indexOf on these texts.
     */
    private static final List<String> MENUS = Arrays.asList("Sách nói", "Video cho bé", "Truyện nổi bật", "",
            "Fanpage", "Kênh video", "Giới thiệu", "Liên hệ");
    /**
     * Synchronized because the default handler can run on several background threads at once.
     */
    private final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
    /**
     * The settings test changes the default locale; it is saved here and restored in tearDown so
     * later tests do not run in English.
     */
    private Locale locale;

    @Before
    public void setUp() {
        // Records exceptions thrown on threads without their own handler, such as network
        // callbacks, which would otherwise not fail the test.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { e.printStackTrace(); crashes.add(e); });
        locale = Locale.getDefault();
        // Called only for its effect, before any screen starts; its result is unused here.
        AppHost.backend();
        // Robolectric gives each test a new application, so a kept singleton would still be bound
        // to the previous one's context.
        ReflectionHelpers.setStaticField(Database.class, "mInstance", null); // the last test's app
        // Paging starts again from "0" and the view type from 0, because earlier tests leave both
        // changed.
        MainActivity.LAST_INDEX = "0";
        Cache.ViewType = 0;
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Comparing the list's text with "[]" makes the failure message show every recorded
        // exception.
        assertEquals("background threads crashed", "[]", crashes.toString());
    }

    // ------------------------------------------------------------------ hub home

    @Test
    public void portalCodeOpensHubHomeWithItsLookDrawerBannersAndFirstPageOfBooks() {
        AppHost.launch();
        SelectHub_Activity portal = AppHost.next(SelectHub_Activity.class, 20000);
        // Done on the code field starts the lookup of the hub by its code.
        portal.edCode.setText("SACHNOI");
        portal.edCode.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // AppHost.dialog finds the open dialog holding txtNextApp; clicking that view continues
        // into the hub.
        AppHost.dialog(R.id.txtNextApp).findViewById(R.id.txtNextApp).performClick(); // the hub's about text
        MainActivity main = follow();

        // The toolbar and main background colours come from the hub's data, not from layout
        // defaults.
        assertEquals(Color.parseColor("#E53935"), ((ColorDrawable) main.toolbar.getBackground()).getColor());
        assertEquals(Color.parseColor("#FFF3E0"), ((ColorDrawable) main.relaMain.getBackground()).getColor());
        // The logo loads in the background, so it is polled for up to 10 s instead of being read
        // at once.
        assertTrue("logo", AppHost.waitFor(() -> ((ImageView) main.findViewById(R.id.imgMenuLogo)).getDrawable() != null, 10000));
        assertEquals("Sách nói", main.txtTitle.getText().toString());
        assertEquals("menus by SortId", MENUS, menuNames(main));
        // Child 3 is the row with the empty text, drawn as a separator: its item is gone and its
        // line shown.
        View separator = main.relaItemCategory.getChildAt(3);
        assertEquals(View.GONE, separator.findViewById(R.id.relaItem5).getVisibility());
        assertEquals(View.VISIBLE, separator.findViewById(R.id.vSeparator).getVisibility());

        assertEquals("19 books a page", 19, main.arrBook.size());
        assertEquals("Sự tích cây vú sữa", main.arrBook.get(0).getBookTitle());
        // 21 = 1 header holding the banner pager + 19 books + 1 footer.
        assertEquals("header + books + footer", 21, main.mAdapter.getItemCount());
        // Two columns at the default screen size; the paging test gets three from a stored 7-inch
        // size.
        assertEquals(2, ((StaggeredGridLayoutManager) main.mRecyclerViewGridView.getLayoutManager()).getSpanCount());
        assertEquals("the first menu's banners", 2, bannerPager(main).getAdapter().getCount());
        assertTrue(AppHost.texts(main).contains("Sự tích cây vú sữa"));
    }

    @Test
    public void menuItemsOpenBookSetSingleBookLinkArticleAndContactAndBackReturnsToFirstMenuThenLeaves() {
        MainActivity main = openHub("SACHNOI");
        tapMenu(main, "Video cho bé");
        // A book set menu loads its books over the network, so the titles are polled.
        assertTrue(AppHost.waitFor(() -> titles(main.arrBook).equals(Arrays.asList("Video: Bé vui học", "Phim hoạt hình ngắn")), 10000));
        assertEquals("Video cho bé", main.txtTitle.getText().toString());
        // Without banners there is no header: 2 books + 1 footer = 3.
        assertEquals("no banners: books + footer", 3, main.mAdapter.getItemCount());

        tapMenu(main, "Truyện nổi bật"); // its own book 2001, not the book set of the first menu
        // nextIntent returns the next activity the app starts, here the player for the menu's
        // single book.
        Intent book = AppHost.nextIntent(10000);
        assertNotNull("the menu's book opens", book);
        assertEquals(Media_Player_HubApp.class.getName(), book.getComponent().getClassName());
        assertEquals(2001, ((BookModel) book.getSerializableExtra("BOOK_MODEL")).getBookId());

        tapMenu(main, "Giới thiệu");
        Intent article = AppHost.nextIntent(5000);
        assertEquals(Gioi_thieu.class.getName(), article.getComponent().getClassName());
        // An article menu passes a page address built on the backend's base.
        assertEquals(AppHost.backend() + "/media/gioi-thieu.html", article.getStringExtra(Gioi_thieu.WEB_VIEW));

        tapMenu(main, "Liên hệ");
        LienHeActivity contact = AppHost.next(LienHeActivity.class, 5000);
        assertTrue(AppHost.texts(contact).containsAll(Arrays.asList("Liên hệ", "0241234567", "lienhe@example.com")));

        tapMenu(main, "Fanpage");
        assertEquals(View.VISIBLE, main.linearWebview.getVisibility());
        // A link menu shows its page in the home's own WebView instead of starting another screen.
        assertEquals("https://www.facebook.com/sachnoithieunhi.example", shadowOf(main.wvSocial).getLastLoadedUrl());

        // Back from a menu other than the first reloads the first menu rather than leaving.
        back(main); // to the first menu, from the book set "Video cho bé" opened before
        assertTrue(AppHost.waitFor(() -> main.arrBook.size() == 19, 10000));
        assertEquals("Sách nói", main.txtTitle.getText().toString());
        assertEquals(View.VISIBLE, main.swipeRefreshLayout.getVisibility());
        assertEquals("the web page is left", View.GONE, main.linearWebview.getVisibility());
        // Only a back press while on the first menu finishes the home.
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void bookTapOpensItsPlayerByViewTypeIdAndFirstPage() {
        MainActivity main = openHub("SACHNOI");
        // Position 0 is the banner header, so the first book is at position 1, the second at 2,
        // and so on.
        assertEquals(Media_Player_HubApp.class, tapBook(main, 1, 2001)); // 1: audio reader
        assertEquals(Audio_Book.class, tapBook(main, 2, 2002));          // 2: audio book
        assertEquals(EpubViewerActivity.class, tapBook(main, 3, 2003));  // 4: e-book
        tapMenu(main, "Video cho bé");
        assertTrue(AppHost.waitFor(() -> main.arrBook.size() == 2 && main.mAdapter.getItemCount() == 3, 10000));
        // The video menu has no header, so its first book sits at position 0.
        assertEquals(VideoActivity.class, tapBook(main, 0, 2004));      // 3: video book
        assertEquals(VideoActivity.class, tapBook(main, 1, 2005));      // 1 with an MP4 first page
    }

    @Test
    public void firstMenuSingleBookOpensItAtOnce() {
        // The COTICH hub's first menu is a single book, so its home starts that book's player
        // without a tap.
        Intent intent = new Intent(AppHost.context(), SplashScreenHub.class).putExtra("APP_CODE", "COTICH");
        AppHost.start(intent);
        assertNotNull(AppHost.next(MainActivity.class, 20000));
        Intent book = AppHost.nextIntent(10000);
        assertEquals(Media_Player_HubApp.class.getName(), book.getComponent().getClassName());
        assertEquals(2006, ((BookModel) book.getSerializableExtra("BOOK_MODEL")).getBookId());
    }

    @Test
    public void titleIsTheFirstMenuBySortIdWhenMenusComeInServerOrder() {
        AppModel hub = openHub("COTICH").appModel; // its first menu is the single book 2006 (SortId 1)
        // Consumes the player started by the first open so the next nextIntent sees only the new
        // home's.
        AppHost.nextIntent(10000);
        // The menu at index 2 becomes single book 2007 and is moved to the front, so the list
        // order no longer follows SortId.
        AppMenuModel later = hub.getMenus().get(2); // SortId 3, made a single book too and sent first
        later.setItemType(4);
        later.setReferenceItemId(2007L);
        hub.getMenus().add(0, hub.getMenus().remove(2));
        MainActivity main = AppHost.start(new Intent(AppHost.context(), MainActivity.class)
                .putExtra(MainActivity.APP_MODEL, hub).putExtra(MainActivity.ARR_BOOK, new ArrayList<BookModel>()));
        // Title and opened book still follow the SortId 1 menu (2006), not the one listed first
        // (2007).
        assertEquals("Cây khế", main.txtTitle.getText().toString());
        assertEquals(2006, ((BookModel) AppHost.nextIntent(10000).getSerializableExtra("BOOK_MODEL")).getBookId());
    }

    @Test
    public void moreBooksLoadOnScrollInThreeColumnsAndPullToRefreshStartsOver() {
        // A stored 7-inch size with image width 320 makes the grid use three columns.
        AppHost.context().getSharedPreferences("MyFileRef", Context.MODE_PRIVATE).edit() // as the portal keeps a 7" screen
                .putFloat(Cache.INCH, 7f).putInt(Cache.WIDTH_HINH, 320).commit();
        MainActivity main = openHub("SACHNOI");
        assertEquals(3, ((StaggeredGridLayoutManager) main.mRecyclerViewGridView.getLayoutManager()).getSpanCount());
        // LAST_INDEX holds the count loaded so far as text: "19" after the first page, "21" after
        // a second page of 2 books.
        assertEquals("19", MainActivity.LAST_INDEX);
        // Scrolling far past the end reaches the footer, which asks for the next page.
        main.mRecyclerViewGridView.scrollBy(0, 100000);
        assertTrue(AppHost.waitFor(() -> main.arrBook.size() == 21, 10000));
        assertEquals("Gà trống và cáo", main.arrBook.get(20).getBookTitle());
        assertEquals("21", MainActivity.LAST_INDEX);

        // Refresh starts over from the first page, so the list drops back to 19 and LAST_INDEX to
        // "19".
        AppHost.pullToRefresh(main.swipeRefreshLayout);
        assertTrue(AppHost.waitFor(() -> main.arrBook.size() == 19, 10000));
        assertEquals("19", MainActivity.LAST_INDEX);
        assertFalse(main.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void offlineShowsStoredBooksOrAsksToReconnect() {
        MainActivity main = openHub("SACHNOI");
        tapMenu(main, "Video cho bé"); // online: the app keeps the set's books in its database
        assertTrue(AppHost.waitFor(() -> main.arrBook.size() == 2, 10000));
        tapMenu(main, "Sách nói");
        assertTrue(AppHost.waitFor(() -> main.arrBook.size() == 19 && "Sách nói".equals(main.txtTitle.getText().toString()), 10000));
        // With no active network the app treats itself as offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String offline = main.getString(R.string.internet_not_connected);

        // Offline, the pull ends at once and shows the not-connected text with a reconnect button,
        // keeping the 19 books already shown.
        AppHost.pullToRefresh(main.swipeRefreshLayout);
        AppHost.run(200);
        assertFalse(main.swipeRefreshLayout.isRefreshing());
        assertTrue(AppHost.texts(main).containsAll(Arrays.asList(offline, main.getString(R.string.reconnect))));
        assertEquals(19, main.arrBook.size());

        // The set's books now come from the database filled while online.
        tapMenu(main, "Video cho bé");
        AppHost.run(200);
        assertEquals(Arrays.asList("Video: Bé vui học", "Phim hoạt hình ngắn"), titles(main.arrBook));
        assertTrue(AppHost.texts(main).contains("Phim hoạt hình ngắn"));

        // Tapping a cover offline shows the not-connected message, and no player starts within 300
        // ms.
        main.mRecyclerViewGridView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageItem).performClick();
        assertEquals(offline, ((TextView) AppHost.dialog(android.R.id.message).findViewById(android.R.id.message)).getText().toString());
        assertNull(AppHost.nextIntent(300));

        tapMenu(main, "Sách nói"); // 19 stored books, a full page: scrolling to the end asks for more
        AppHost.run(200);
        // Three rounds of scrolling to the end while offline must add nothing: the list stays at
        // 19 and its last book stays shown.
        for (int i = 0; i < 3; i++) {
            main.mRecyclerViewGridView.scrollBy(0, 100000);
            AppHost.run(200);
        }
        assertEquals(19, main.arrBook.size());
        assertTrue(AppHost.texts(main).contains(main.arrBook.get(18).getBookTitle()));
    }

    @Test
    public void pullToRefreshComesBackAtTheTopAfterMoreBooksCame() {
        MainActivity main = openHub("SACHNOI");
        main.mRecyclerViewGridView.scrollBy(0, 100000);
        assertTrue(AppHost.waitFor(() -> main.arrBook.size() == 21, 10000));
        // Pull-to-refresh is off while the grid is not at its top.
        assertFalse(main.swipeRefreshLayout.isEnabled());
        main.mRecyclerViewGridView.scrollBy(0, -100000);
        AppHost.run(100);
        // Scrolling back to the top turns it on again.
        assertTrue(main.swipeRefreshLayout.isEnabled());
    }

    @Test
    public void serverDownEndsTheWaitsWithTheConnectionMessage() {
        MainActivity main = openHub("SACHNOI");
        String url = WebServicesRetrofix.URL;
        try {
            // Replacing the static base address sends every later request to a closed port.
            WebServicesRetrofix.URL = "http://127.0.0.1:1"; // nothing listens there
            tapMenu(main, "Truyện nổi bật"); // a single book: its info is asked
            assertEquals(main.getString(R.string.internet_not_connected),
                    ((TextView) AppHost.dialog(android.R.id.message).findViewById(android.R.id.message)).getText().toString());
            // The failure hides the progress bar as well as showing the message.
            assertEquals(View.GONE, main.progressBar.getVisibility());

            main.swipeRefreshLayout.setRefreshing(true); // a pull
            AppHost.pullToRefresh(main.swipeRefreshLayout);
            // A failed refresh must end the spinner within 5 s and leave the reconnect button on
            // screen.
            assertTrue(AppHost.waitFor(() -> !main.swipeRefreshLayout.isRefreshing(), 5000));
            assertTrue(AppHost.texts(main).contains(main.getString(R.string.reconnect)));
        } finally {
            // WebServicesRetrofix.URL is static and shared by later tests, so it is restored even
            // when an assertion fails.
            WebServicesRetrofix.URL = url;
        }
    }

    @Test
    public void singleAppHomeWithTheServerDownEndsWithoutAskingAgain() {
        AppHost.start(new Intent(AppHost.context(), SplashScreenHub.class).putExtra("APP_CODE", "HUB106"));
        // The home intent is only captured here, so it can be started later under changed
        // settings.
        Intent home = AppHost.nextIntent(10000);
        String url = WebServicesRetrofix.URL;
        try {
            calrivo.hungkimminhcorp.config.Config.IS_APP_PORTAL = false; // a single app's home asks for its info
            WebServicesRetrofix.URL = "http://127.0.0.1:1"; // nothing listens there
            MainActivity main = AppHost.start(home);
            // When its info request fails, the single app's home finishes.
            assertTrue(AppHost.waitFor(main::isFinishing, 5000));
            int told = ShadowToast.shownToastCount();
            AppHost.run(1000);
            // The toast count staying the same for 1000 ms after finishing shows no new request
            // was made.
            assertEquals("no new try", told, ShadowToast.shownToastCount());
        } finally {
            // Both statics are shared across tests, so they are put back even on failure.
            calrivo.hungkimminhcorp.config.Config.IS_APP_PORTAL = true;
            WebServicesRetrofix.URL = url;
        }
    }

    @Test
    public void backWithTheDrawerOpenOnlyClosesIt() {
        MainActivity main = openHub("SACHNOI");
        main.drawerLayout.openDrawer(Gravity.LEFT, false);
        // The left drawer is open, so back is expected to close it rather than finish the home.
        back(main);
        assertFalse("the drawer closes instead", main.isFinishing());
        // The hub's ad list stays in its file after back.
        assertNotNull("the hub's ad config is kept", Utilities.loadListFromFile(main, Cache.OBJECT_ADS));
    }

    @Test
    public void certificateErrorOnALinkPageCancelsIt() {
        MainActivity main = openHub("SACHNOI");
        tapMenu(main, "Fanpage");
        boolean[] cancelled = new boolean[1];
        shadowOf(main.wvSocial).getWebViewClient().onReceivedSslError(main.wvSocial, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
        // The last loaded address is unchanged, so the page was not loaded again over plain HTTP.
        assertEquals("not again over http", "https://www.facebook.com/sachnoithieunhi.example", shadowOf(main.wvSocial).getLastLoadedUrl());
    }

    /** The background player's end of a book's pages, as the service reports it to the hub home. */
    @Test
    public void endOfOnePageBookPlayedFromTheHomeStopsTheFooter() {
        MainActivity main = openHub("SACHNOI");
        PageModel page = new PageModel(); // the pages of a one-page book, as its player keeps them
        page.setBooId(2010);
        page.setAudioUrl(AppHost.backend() + "/media/chuong_1.mp3");
        // A one-page list under CACHE_HINH makes the completion signal mean the book's last page
        // has ended.
        Utilities.writeListToFile(main, new ArrayList<>(Collections.singletonList(page)), Cache.CACHE_HINH);
        // View type 1 is the audio reader type used by the first book in the paging tests.
        Cache.ViewType = 1;
        main.relaPlayerFooter.setVisibility(View.VISIBLE);
        main.sendBroadcast(new Intent(MainActivity.ACTION_COMPLETION_LISTENER_MAIN));
        AppHost.run(200);
        assertEquals(View.GONE, main.relaPlayerFooter.getVisibility());
        // Besides hiding the footer, the home records CLICK_PLAY as true.
        assertTrue(main.sp.getBoolean(Cache.CLICK_PLAY, false));
    }

    @Test
    public void downloadsScreenOpenedAloneGoesBackToTheAppStart() {
        AudioDownloadActivity downloads = AppHost.start(new Intent(AppHost.context(), AudioDownloadActivity.class));
        shadowOf(downloads).setIsTaskRoot(true); // opened from its player's notification
        downloads.onBackPressed();
        Intent next = AppHost.nextIntent(1000);
        assertEquals(SplashScreenApp.class.getName(), next.getComponent().getClassName());
        // On back, the downloads screen, as the task's only activity, starts SplashScreenApp, and
        // that intent starts it.
        assertTrue(AppHost.start(next) instanceof SplashScreenApp);
    }

    // ------------------------------------------------------------------ settings

    @Test
    public void settingsKeepLanguageInLangAndApplyIt() {
        MainActivity main = openHub("SACHNOI");
        // The settings row in the home's drawer opens Setting.
        main.findViewById(R.id.relaItemCaiDat).performClick();
        Setting setting = AppHost.next(Setting.class, 5000);
        assertEquals("Tiếng Việt", ((TextView) setting.findViewById(R.id.txtLanguage)).getText().toString());

        // Item 1 of the language list is English and item 0 Vietnamese, as the stored LANG values
        // show.
        chooseLanguage(setting, 1);
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(main).getString("LANG", ""));
        assertEquals("en", Locale.getDefault().getLanguage());
        // A new Setting is started because an already created activity keeps the resources of the
        // locale it was made with.
        Setting again = AppHost.start(new Intent(main, Setting.class));
        assertEquals("en", again.getResources().getConfiguration().locale.getLanguage());
        assertEquals("English", ((TextView) again.findViewById(R.id.txtLanguage)).getText().toString());
        assertTrue("a layout's text and one the code sets", AppHost.texts(again).containsAll(Arrays.asList("Language", "Settings")));

        chooseLanguage(again, 0);
        assertEquals("vi", PreferenceManager.getDefaultSharedPreferences(main).getString("LANG", ""));
        assertEquals("vi", Locale.getDefault().getLanguage());
        assertTrue(AppHost.texts(AppHost.start(new Intent(main, Setting.class))).containsAll(Arrays.asList("Ngôn ngữ", "Cài đặt")));

        ViewGroup toolbar = again.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's back arrow is its only ImageButton child, so it is found by type.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick(); // back arrow
        }
        AppHost.run(200);
        // Leaving settings after a language change destroys the old home so it is made again in
        // that language.
        assertTrue("the hub home is made again in the language", main.isDestroyed());
    }

    // ------------------------------------------------------------------ banner link

    @Test
    public void bannerTapOpensItsLinkInTheWebView() {
        MainActivity main = openHub("SACHNOI");
        bannerPager(main).getChildAt(0).findViewById(R.id.imgBanner).performClick();
        Intent intent = AppHost.nextIntent(5000);
        assertEquals(SocialWebView.class.getName(), intent.getComponent().getClassName());
        String link = AppHost.backend() + "/media/khuyen-mai.html";
        assertEquals(link, intent.getStringExtra(SocialWebView.URL_SOCIAL));
        SocialWebView web = AppHost.start(intent);
        assertEquals(link, shadowOf((android.webkit.WebView) web.findViewById(R.id.wvSocial)).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens a hub as its entry in the viewed hubs does (SplashScreenHub with its code). */
    private static MainActivity openHub(String code) {
        AppHost.start(new Intent(AppHost.context(), SplashScreenHub.class).putExtra("APP_CODE", code));
        return follow();
    }

    /** Follows the hub's opening to its home, closing the hub's full-screen ad on the way. */
    private static MainActivity follow() {
        MainActivity main = AppHost.hubHome(20000);
        // Fails with a clear message instead of a NullPointerException in the caller.
        if (main == null) throw new AssertionError("the hub home did not open");
        // Lets the first page's views bind before the caller reads them.
        AppHost.run(300);
        return main;
    }

    private static List<String> menuNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < main.relaItemCategory.getChildCount(); i++) {
            // Reads txtCategory from each drawer row, so a name's index is also its child index.
            names.add(((TextView) main.relaItemCategory.getChildAt(i).findViewById(R.id.txtCategory)).getText().toString());
        }
        return names;
    }

    private static void tapMenu(MainActivity main, String name) {
        // An unknown name gives index -1, getChildAt returns null and the test fails with a
        // NullPointerException. Rows are clicked on relaItem5, not on the row itself.
        main.relaItemCategory.getChildAt(menuNames(main).indexOf(name)).findViewById(R.id.relaItem5).performClick();
        // Lets the click's posted work run before the caller checks the result.
        AppHost.run(100);
    }

    /** Taps the cover at the adapter position and returns the player the app starts for the book. */
    private static Class<?> tapBook(MainActivity main, int position, int bookId) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, so the grid is
        // scrolled there first.
        main.mRecyclerViewGridView.scrollToPosition(position);
        AppHost.run(100);
        RecyclerView.ViewHolder holder = main.mRecyclerViewGridView.findViewHolderForAdapterPosition(position);
        holder.itemView.findViewById(R.id.imageItem).performClick();
        Intent intent = AppHost.nextIntent(10000);
        // The book id is checked here, so callers only compare the player class.
        assertEquals(bookId, ((BookModel) intent.getSerializableExtra("BOOK_MODEL")).getBookId());
        try {
            // The class is loaded from the intent's component name so callers can compare it with
            // the player classes.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void back(MainActivity main) {
        // Calls onKeyDown directly with a down event only, which is the path the home's back
        // handling takes.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }


    private static androidx.viewpager.widget.ViewPager bannerPager(MainActivity main) {
        // The banner pager lives in the header at adapter position 0, so this works only while
        // that header is laid out and the menu has banners.
        return main.mRecyclerViewGridView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pager);
    }

    private static void chooseLanguage(Setting setting, int which) {
        setting.findViewById(R.id.relaNgonNgu).performClick();
        // The language dialog is found by its custom title view and read as an AlertDialog list.
        ListView list = ((AlertDialog) AppHost.dialog(R.id.txt_custom_dialog)).getListView();
        // performItemClick needs the row's view, so one is made from the list's own adapter.
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        AppHost.run(100);
    }

    private static List<String> titles(List<BookModel> books) {
        List<String> out = new ArrayList<>();
        for (BookModel book : books) out.add(book.getBookTitle());
        return out;
    }

}
