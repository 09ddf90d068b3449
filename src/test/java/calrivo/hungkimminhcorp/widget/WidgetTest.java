/*
 * Robolectric test of the home-screen widget: before each test the app is started until
 * SelectHub_Activity opens, the customer cache is cleared and a MyWidget instance is added to the
 * shadow AppWidgetManager. Grid cells come from GridWidgetService's factory, built and called the
 * way a widget host binds it. A tap is simulated by placing one cell's RemoteViews in the widget's
 * GridView and clicking it there. Tests steer the widget by rewriting the OBJECT_HUB_APP_PUBLISH
 * cache, which both the factory and indexOf read. The HostWithPartialUpdates shadow lets the
 * refresh checks see partial updates on the shown view.
 */
package calrivo.hungkimminhcorp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import calrivo.hungkimminhcorp.AppHost;
import calrivo.hungkimminhcorp.MainActivity;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SelectHub_Activity;
import calrivo.hungkimminhcorp.SplashScreenHub;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.login.LoginActivity;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

/** The home-screen widget shows the hubs the start cached, refreshes them and opens a tapped hub. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.HostWithPartialUpdates.class)
public class WidgetTest {
    private final Context context = AppHost.context();
    private AppWidgetManager manager;
    /**
     * Id returned by createWidget in startAndAddWidget; getViewFor(widgetId) gives the view that
     * the refresh clicks and taps act on.
     */
    private int widgetId;

    @Before
    public void startAndAddWidget() {
        // Clearing Database's static mInstance keeps the instance of the previous test's
        // application from being reused by this one.
        ReflectionHelpers.setStaticField(Database.class, "mInstance", null); // the last test's app
        AppHost.hostReceivers();
        AppHost.launch();
        // Waits up to 20000 ms; the tests read the hub list the start has cached by then.
        assertNotNull("the start opens the portal", AppHost.next(SelectHub_Activity.class, 20000));
        // A null customer list means no customer, which the purchase tap in the second test
        // depends on to reach the login.
        Utilities.writeListToFile(context, null, Cache.CUSTOMER);
        manager = AppWidgetManager.getInstance(context);
        // The widget's view is inflated from layout_my_widget, and the returned id addresses it
        // from then on.
        widgetId = shadowOf(manager).createWidget(MyWidget.class, R.layout.layout_my_widget);
    }

    @Test
    public void widgetShowsCachedHubsRefreshesThemAndOpensATappedHub() {
        ArrayList<AppModel> hubs = cached();
        RemoteViewsService.RemoteViewsFactory grid = factory();
        // 20 cells: one for each hub the start cached.
        assertEquals(20, grid.getCount());
        // Cell 2 is rendered from the third cached hub, so its title is that hub's app name.
        assertEquals(hubs.get(2).getAppName(), text(cell(grid, 2), R.id.txtTitleWidget));

        // a stale cache: the refresh button fetches the featured hubs again and the grid reloads them
        Utilities.writeListToFile(context, new ArrayList<>(hubs.subList(0, 1)), Cache.OBJECT_HUB_APP_PUBLISH);
        View widget = shadowOf(manager).getViewFor(widgetId);
        widget.findViewById(R.id.bt_refresh).performClick();
        // Both waits pass only because HostWithPartialUpdates applies the provider's partial
        // updates onto this same view.
        assertTrue("the progress shows while it fetches",
                AppHost.waitFor(() -> widget.findViewById(R.id.pro_refresh).getVisibility() == View.VISIBLE, 5000));
        assertTrue("the button is back when the list is in",
                AppHost.waitFor(() -> widget.findViewById(R.id.bt_refresh).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, widget.findViewById(R.id.pro_refresh).getVisibility());
        // The factory keeps the list it last loaded; onDataSetChanged, as the host calls it on a
        // data change, makes it read the refreshed cache.
        grid.onDataSetChanged();
        assertEquals(25, grid.getCount());

        // a tap on a hub: GetAppInfo, then the hub's splash, which opens the hub
        int position = indexOf("HUB106");
        tap(position);
        Intent splash = AppHost.nextIntent(10000);
        assertNotNull("the tap opens the hub's splash", splash);
        assertEquals(SplashScreenHub.class.getName(), splash.getComponent().getClassName());
        assertEquals("HUB106", ((AppModel) splash.getSerializableExtra(SplashScreenHub.APP_INFO)).getAppCode());
        // Starting the captured splash checks the hand-off to MainActivity; the hub code must
        // survive both steps, from APP_INFO to APP_MODEL.
        AppHost.start(splash);
        MainActivity hub = AppHost.next(MainActivity.class, 20000);
        assertNotNull("the hub opens", hub);
        assertEquals("HUB106", ((AppModel) hub.getIntent().getSerializableExtra(MainActivity.APP_MODEL)).getAppCode());
    }

    @Test
    public void tapsOnAHubToBuyOrOneTheServerNoLongerKnows() {
        // a hub to buy, with no customer: its splash asks GetAppInfo again, which leads to the login
        tap(indexOf("TIENGANH"));
        Intent splash = AppHost.nextIntent(10000);
        assertNotNull(splash);
        AppHost.start(splash);
        assertNotNull("the login opens", AppHost.next(LoginActivity.class, 10000));

        // a cached hub the server no longer knows: its message is shown
        ArrayList<AppModel> hubs = cached();
        // Only the first cached hub gets an unknown code; writing the list back makes tap(0)
        // render that hub.
        hubs.get(0).setAppCode("DAXOA");
        Utilities.writeListToFile(context, hubs, Cache.OBJECT_HUB_APP_PUBLISH);
        tap(0);
        // The toast arrives after the server's answer, so the test polls for up to 10000 ms before
        // reading its text.
        assertTrue(AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("the server's message, no JSON quotes", "Không tìm thấy hub có mã DAXOA.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerErrorEndsTheRefreshAndTapsOpenNothing() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", exchange -> {
            // A length of -1 sends the 503 with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        // URL is static and shared by later tests, so it is kept here and restored in the finally
        // block.
        String backend = WebServicesRetrofix.URL;
        WebServicesRetrofix.URL = "http://127.0.0.1:" + down.getAddress().getPort(); // the server answers 503
        try {
            // The position comes from the cache the start wrote, but every request now ends in a
            // 503.
            tap(indexOf("HUB106"));
            assertNull("no hub opens", AppHost.nextIntent(2000));

            View widget = shadowOf(manager).getViewFor(widgetId);
            widget.findViewById(R.id.bt_refresh).performClick();
            assertTrue(AppHost.waitFor(() -> widget.findViewById(R.id.pro_refresh).getVisibility() == View.VISIBLE, 5000));
            assertTrue("the button is back", AppHost.waitFor(() -> widget.findViewById(R.id.bt_refresh).getVisibility() == View.VISIBLE
                    && widget.findViewById(R.id.pro_refresh).getVisibility() == View.GONE, 10000));
            // The view is rebuilt as a host would after a rotation, so the refresh click listener
            // must come from the RemoteViews the host keeps, not only from the view shown so far.
            shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(widgetId);
            assertTrue("the widget as the host rebuilds it keeps its refresh button",
                    shadowOf(manager).getViewFor(widgetId).findViewById(R.id.bt_refresh).hasOnClickListeners());

            tap(0); // the failed refresh left no cached list
            assertNull("no hub opens", AppHost.nextIntent(2000));
        } finally {
            WebServicesRetrofix.URL = backend;
            down.stop(0);
        }
    }

    /** Android's widget host applies a partial update onto the widget's views, which keep their other settings. */
    @Implements(AppWidgetManager.class)
    public static class HostWithPartialUpdates extends ShadowAppWidgetManager {
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            // reapply runs the views' actions on the existing view tree, so visibility changes
            // appear on getViewFor's view and settings made earlier, such as click listeners,
            // stay.
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    @SuppressWarnings("unchecked")
    private ArrayList<AppModel> cached() {
        return (ArrayList<AppModel>) Utilities.loadListFromFile(context, Cache.OBJECT_HUB_APP_PUBLISH);
    }

    /**
     * Returns the first hub with that code; a missing code fails the test with an AssertionError
     * naming it.
     */
    private int indexOf(String appCode) {
        ArrayList<AppModel> hubs = cached();
        for (int i = 0; i < hubs.size(); i++) {
            if (appCode.equals(hubs.get(i).getAppCode())) {
                return i;
            }
        }
        throw new AssertionError(appCode + " not cached");
    }

    /** The grid's factory as the widget host binds it: GridWidgetService with the widget's adapter intent. */
    private RemoteViewsService.RemoteViewsFactory factory() {
        Intent bind = new Intent(context, GridWidgetService.class);
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.buildService(GridWidgetService.class, bind).create().get().onGetViewFactory(bind);
        // onCreate and then onDataSetChanged, in the host's order, so getCount and getViewAt see
        // the cached list.
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    /** A grid cell as the host gets it: on its binder thread, marked as a collection item (hidden API). */
    private RemoteViews cell(RemoteViewsService.RemoteViewsFactory factory, int position) {
        // The AtomicReference carries the binder thread's result back to the test thread.
        AtomicReference<RemoteViews> cell = new AtomicReference<>();
        // getViewAt runs off the main thread, as it does when the host calls it.
        Thread binder = new Thread(() -> cell.set(factory.getViewAt(position)));
        binder.start();
        AppHost.waitFor(() -> !binder.isAlive(), 20000);
        // Android applies a cell's fill-in click intent only when its RemoteViews is marked as a
        // collection child, as the host marks factory cells; unmarked, the tap would start
        // nothing.
        ReflectionHelpers.callInstanceMethod(cell.get(), "addFlags", ClassParameter.from(int.class,
                ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
        return cell.get();
    }

    private String text(RemoteViews cell, int id) {
        // apply with a null parent inflates a fresh view tree from the RemoteViews.
        return ((TextView) cell.apply(context, null).findViewById(id)).getText().toString();
    }

    /** A tap on a grid cell: the widget's grid shows the cells and handles the tap by its RemoteViews. */
    private void tap(int position) {
        // A new factory, so the cell reflects the cache as it is at the tap, not when the test
        // began.
        RemoteViews tapped = cell(factory(), position);
        GridView grid = shadowOf(manager).getViewFor(widgetId).findViewById(R.id.gridview);
        // The adapter puts the tapped cell at its own index and blank views before it, so the
        // click reaches the grid at the same position the host would report.
        grid.setAdapter(new BaseAdapter() {
            // tap(3), for example, gives four items, and only item 3 is the real cell.
            public int getCount() {
                return position + 1;
            }

            public Object getItem(int i) {
                return null;
            }

            public long getItemId(int i) {
                return i;
            }

            public View getView(int i, View convertView, ViewGroup parent) {
                return i == position ? tapped.apply(context, parent) : new View(context);
            }
        });
        // A height of 20000 px makes the grid lay out every item up to the position, so
        // getChildAt(position) finds the cell with the first child at index 0.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 20000);
        View view = grid.getChildAt(position);
        // performItemClick goes to the item click handling that the widget's RemoteViews set on
        // the grid, which combines with the cell's fill-in intent.
        grid.performItemClick(view, position, position);
    }
}
