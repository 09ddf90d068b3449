/*
 * Launches the app from its first screen and checks that it opens the portal with the featured
 * hubs. It also checks that those hubs appear on the portal and are written to the widget's cache
 * file.
 */
package calrivo.hungkimminhcorp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

/** The start fetches the featured hubs, caches them for the widget and shows them on the portal home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsFeaturedHubsAndCachesThemForTheWidget() {
        Activity splash = AppHost.launch();
        // The launch must begin at SplashScreenApp, which then hands over to the portal.
        assertTrue(splash instanceof SplashScreenApp);
        SelectHub_Activity portal = AppHost.next(SelectHub_Activity.class, 20000);
        assertNotNull("the portal home opens", portal);

        @SuppressWarnings("unchecked")
        ArrayList<AppModel> hubs = (ArrayList<AppModel>) portal.getIntent().getSerializableExtra(SplashScreenHub.APP_INFO);
        assertEquals("the first 20 of the data's 26 public hubs", 20, hubs.size());
        // The portal gets a second to draw its lists before its texts are read.
        AppHost.run(1000);
        List<String> shown = AppHost.texts(portal);
        assertTrue(shown.toString(), shown.contains(hubs.get(0).getAppName()));

        @SuppressWarnings("unchecked")
        List<AppModel> cached = (List<AppModel>) Utilities.loadListFromFile(portal, Cache.OBJECT_HUB_APP_PUBLISH);
        assertNotNull("the widget's cache is written", cached);
        assertEquals(20, cached.size());
    }
}
