/*
 * Drives the whole app from SplashScreenHub through AppHost against the local backend server,
 * checking which ad activity starts and what fills the relaAdmod banner area for each hub code.
 * Each test follows the activities the app starts by reading AppHost's queue of intents, starting
 * only those it needs. Local-ad checks tap the banner and read the link of the activity that the
 * tap starts.
 */
package calrivo.hungkimminhcorp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.epapersmart_ads.EpapersmartAdsActivity;
import calrivo.hungkimminhcorp.media_player.List_Youtube;
import calrivo.hungkimminhcorp.media_player.Media_Player_HubApp;
import calrivo.hungkimminhcorp.media_player.audio.Audio_Book;
import calrivo.hungkimminhcorp.model.AdV2.LocalAdModel;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.utils.Cache;

/**
 * Ads by the hub's ad config (GetAdConfig): the interstitial before the hub, the banner area of the hub
 * and its players, and the book grid's interstitial. Configs of the data: 1 local (hub SACHNOI), 2 AdMob
 * (HUB107), 3 Audience Network (HUB108), 4 all off (HUB109).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Ad links are paths relative to the backend's base URL; linkOnTap strips the base, so they
     * compare directly.
     */
    private static final String AD_1 = "/media/khuyen-mai.html";
    private static final String AD_2 = "/media/gioi-thieu.html";

    @Before
    public void setUp() {
        // backend() also points the hubapp.* settings at this sandbox's server before any app code
        // runs.
        AppHost.backend();
        AppHost.hostServices();
        // Every media source prepares in 50 ms and lasts 3 s, so the players can start without a
        // real stream.
        AppHost.media(3000);
        ReflectionHelpers.setStaticField(Database.class, "mInstance", null); // the last test's app
        // Static fields of the app survive between tests in one sandbox, so they are reset to
        // their starting values here.
        MainActivity.LAST_INDEX = "0";
        Cache.mCountClickItem = 0;
    }

    @Test
    public void localAdsComeBeforeTheHubTakeTurnsInItsBannersAndFollowTheThirdBookWhenItsPlayerCloses() {
        AppHost.start(new Intent(AppHost.context(), SplashScreenHub.class).putExtra("APP_CODE", "SACHNOI"));
        EpapersmartAdsActivity ad = AppHost.next(EpapersmartAdsActivity.class, 20000);
        assertNotNull("the hub's interstitial comes first", ad);
        assertEquals(AppHost.backend() + "/media/ad_full_1.png",
                ((LocalAdModel) ad.getIntent().getSerializableExtra("LOCAL_MODEL")).getImageUrl());
        ad.findViewById(R.id.imgAds).performClick();
        assertEquals(AppHost.backend() + AD_1, AppHost.nextIntent(1000).getDataString());
        ad.findViewById(R.id.imgClose).performClick();
        MainActivity main = AppHost.next(MainActivity.class, 5000);
        assertEquals("SACHNOI", ((AppModel) main.getIntent().getSerializableExtra(MainActivity.APP_MODEL)).getAppCode());
        assertLocalAdsTakeTurns(main);

        Intent player = null;
        // Taps the same book NUMBER_CLICK_SHOW_ADS times, taking each player intent off the queue
        // without starting it; only the last one is started, so closing it is what should bring up
        // the grid's interstitial.
        for (int tap = 0; tap < Cache.NUMBER_CLICK_SHOW_ADS; tap++) {
            AppHost.tapBook(main, "Sự tích cây vú sữa");
            player = AppHost.nextIntent(10000);
        }
        Media_Player_HubApp reader = AppHost.start(player);
        assertLocalAdsTakeTurns(reader);
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent gridAd = AppHost.nextIntent(5000);
        assertEquals(EpapersmartAdsActivity.class.getName(), gridAd.getComponent().getClassName());
        assertTrue(gridAd.getBooleanExtra("IS_ONLY_CLOSE", false));
        AppHost.start(gridAd).findViewById(R.id.imgClose).performClick();
        assertNull("closing it goes back to the grid", AppHost.nextIntent(500));

        AppHost.tapBook(main, "Dế Mèn phiêu lưu ký");
        Audio_Book audioBook = AppHost.next(Audio_Book.class, 10000);
        assertLocalAdsTakeTurns(audioBook);
    }

    @Test
    public void adMobAndAudienceNetworkHaveNoAdSoTheHubOpensAndTheirBannersStayEmptyWhileOffHidesTheArea() {
        // The AdMob and Audience Network banner views show no ad here, yet the area must still be
        // visible and end with that network's AdView.
        MainActivity admob = openHubWithoutInterstitial("HUB107");
        assertStandInBanner(admob, com.google.android.gms.ads.AdView.class);
        tapMenu(admob, "Hát cùng bé"); // a single video book
        assertStandInBanner(AppHost.next(List_Youtube.class, 10000), com.google.android.gms.ads.AdView.class);

        MainActivity audience = openHubWithoutInterstitial("HUB108");
        assertStandInBanner(audience, com.facebook.ads.AdView.class);
        AppHost.tapBook(audience, "Tấm Cám");
        assertStandInBanner(AppHost.next(Audio_Book.class, 10000), com.facebook.ads.AdView.class);

        MainActivity off = openHubWithoutInterstitial("HUB109");
        // With ads off, the area is INVISIBLE rather than GONE, on the home and in the player
        // alike.
        assertEquals(View.INVISIBLE, off.findViewById(R.id.relaAdmod).getVisibility());
        AppHost.tapBook(off, "Sự tích cây vú sữa");
        Media_Player_HubApp reader = AppHost.next(Media_Player_HubApp.class, 10000);
        assertEquals(View.INVISIBLE, reader.findViewById(R.id.relaAdmod).getVisibility());
    }

    @Test
    public void closedHubHomeStopsTurningItsLocalAds() {
        AppHost.start(new Intent(AppHost.context(), SplashScreenHub.class).putExtra("APP_CODE", "SACHNOI"));
        AppHost.next(EpapersmartAdsActivity.class, 20000).findViewById(R.id.imgClose).performClick();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, AppHost.nextIntent(5000)).setup();
        // itemNumber becomes non-negative once the home has shown its first local ad.
        assertTrue(AppHost.waitFor(() -> home.get().itemNumber >= 0, 5000)); // the first ad shown
        home.pause().stop().destroy();
        // Snapshot taken after destroy; 5.5 s is longer than one turn, so an unchanged value means
        // the rotation stopped with the activity.
        int shown = home.get().itemNumber;
        AppHost.run(5500); // an ad's turn
        assertEquals(shown, home.get().itemNumber);
    }

    @Test
    public void adConfigWithoutAnErrorCodeStillOpensTheHub() {
        // setUp's backend() call set this property, so the saved value is the server URL and the
        // finally block can put it back.
        String adConfig = System.getProperty("hubapp.adconfig.url");
        try { // an answer that is a JSON object with no ErrorCode
            // Only the ad config is moved, to the app-info endpoint; later backend() calls leave
            // it alone because they compare only hubapp.backend.url.
            System.setProperty("hubapp.adconfig.url", AppHost.backend() + "/DataService.svc/json/GetAppInfo?AppCode=SACHNOI&x=");
            AppHost.start(new Intent(AppHost.context(), SplashScreenHub.class).putExtra("APP_CODE", "SACHNOI"));
            assertEquals(MainActivity.class.getName(), AppHost.nextIntent(10000).getComponent().getClassName());
        } finally {
            System.setProperty("hubapp.adconfig.url", adConfig);
        }
    }

    /** Network 1: the local ads take turns in the banner area, and a tap opens the link of the one shown. */
    private static void assertLocalAdsTakeTurns(Activity screen) {
        ViewGroup area = screen.findViewById(R.id.relaAdmod);
        // 11 s covers two 5 s turns, so each ad comes up at least once if they alternate.
        assertTrue(AppHost.waitFor(() -> AD_1.equals(linkOnTap(area)), 11000)); // each shows for 5 s in turn
        assertEquals(View.VISIBLE, area.getVisibility());
        assertTrue("the other ad", AppHost.waitFor(() -> AD_2.equals(linkOnTap(area)), 11000));
    }

    private static String linkOnTap(ViewGroup area) {
        for (int i = 0; i < area.getChildCount(); i++) {
            // performClick returns true only for a view with a click listener, so the first
            // SmartImageView that handles taps counts as the ad shown; the activity it starts is
            // taken off the queue here.
            if (area.getChildAt(i) instanceof SmartImageView && area.getChildAt(i).performClick()) {
                Intent view = shadowOf((Application) AppHost.context()).getNextStartedActivity();
                // Removes the base URL, leaving the ad's path, such as AD_1.
                return view.getDataString().substring(AppHost.backend().length());
            }
        }
        return null;
    }

    /** Networks 2 and 3: the area shows the network's banner view, which the stand-in leaves empty. */
    private static void assertStandInBanner(Activity screen, Class<? extends View> adView) {
        // Gives the banner code 300 ms of looper time to add its view.
        AppHost.run(300);
        ViewGroup area = screen.findViewById(R.id.relaAdmod);
        assertEquals(View.VISIBLE, area.getVisibility());
        // The network's AdView must be the last child, added after whatever the layout already
        // holds.
        assertTrue(adView.isInstance(area.getChildAt(area.getChildCount() - 1)));
    }

    /** Opens a hub by its code, as its shortcut does; its splash goes straight on to the hub home. */
    private static MainActivity openHubWithoutInterstitial(String code) {
        AppHost.start(new Intent(AppHost.context(), SplashScreenHub.class).putExtra("APP_CODE", code));
        Intent next;
        do { // past the system screens the last screen asked for (a permission request)
            next = AppHost.nextIntent(20000);
        } while (next.getComponent() == null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = AppHost.start(next);
        AppHost.run(300);
        return main;
    }

    private static void tapMenu(MainActivity main, String name) {
        for (int i = 0; i < main.relaItemCategory.getChildCount(); i++) {
            View item = main.relaItemCategory.getChildAt(i);
            // Matches a category row by its title text, then clicks that row's relaItem5 view.
            if (name.contentEquals(((TextView) item.findViewById(R.id.txtCategory)).getText())) {
                item.findViewById(R.id.relaItem5).performClick();
                return;
            }
        }
        throw new AssertionError("menu " + name);
    }
}
