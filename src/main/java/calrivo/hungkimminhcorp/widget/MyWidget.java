/*
 * Drives the home-screen widget, a grid of cached apps plus a refresh button. Each update rebuilds
 * every widget's layout: the grid is wired to GridWidgetService, the button to a refresh
 * broadcast, and grid cells to a click broadcast back to this provider. A refresh swaps the button
 * for a progress bar and fetches the featured list. The list is cached to the file that
 * GridRemoteViewsFactory reads, and the grid is then told to reload. A click looks up the tapped
 * app in that cache and opens the splash screen, first fetching the app's info if the database
 * does not store it yet.
 */
package calrivo.hungkimminhcorp.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SelectHub_Activity;
import calrivo.hungkimminhcorp.SplashScreenHub;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.database.Database;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

public class MyWidget extends AppWidgetProvider {
    /**
     * The actions and the extra key are the strings this provider puts on its own intents;
     * onReceive compares the received action against them with equals.
     */
    public static String COLLECTION_VIEW_ACTION = "calrivo.hungkimminhcorp.Widget.congdongmarketervietnam.COLLECTION_VIEW_ACTION";
    public static String COLLECTION_VIEW_EXTRA = "calrivo.hungkimminhcorp.Widget.congdongmarketervietnam.COLLECTION_VIEW_EXTRA";
    public static String BT_REFRESH_ACTION = "calrivo.hungkimminhcorp.Widget.congdongmarketervietnam.BT_REFRESH_ACTION";

    private static final String TAG = "SKYWANG";
    /**
     * Holds the last RemoteViews built; each method replaces it before use, so it carries nothing
     * between calls.
     */
    RemoteViews rv;
    /**
     * Set only when the refresh button is pressed, before the fetch starts. The fetch callback
     * runs on the same instance and passes it to updateAppWidget, so the grid reloads its data
     * instead of having its layout replaced.
     */
    boolean isRefresh = false;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // updateAppWidget queries the widget ids itself, so every widget of this provider is
        // rebuilt, not just the ids passed in.
        updateAppWidget(context, this.isRefresh);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * When isCollection is true, the built views are not sent; the grid is only told its data
     * changed, which makes the host call onDataSetChanged on the factory. When it is false, the
     * whole layout is replaced.
     */
    private void updateAppWidget(Context context, boolean isCollection) {
        // Perform this loop procedure for each Widgets that belongs to this provider
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MyWidget.class));
        for (int appWidgetId : appWidgetIds) {
            rv = new RemoteViews(context.getPackageName(), R.layout.layout_my_widget);

            // Construction action for the button
            Intent refreshIntent = new Intent(context, MyWidget.class).setAction(BT_REFRESH_ACTION);
            // Request code 0 is shared with the item template below; the two PendingIntents stay
            // distinct because their actions differ, and FLAG_UPDATE_CURRENT refreshes the extras
            // of an existing one.
            PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0,
                    refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            rv.setOnClickPendingIntent(R.id.bt_refresh, refreshPendingIntent);

            // Construction GridWidgetService for RemoteView
            Intent intent = new Intent(context, GridWidgetService.class);
            // The service intent tells the host where to get the factory that builds the grid's
            // cells.
            rv.setRemoteAdapter(R.id.gridview, intent);

            // Construction action for the clicking Grid Item
            Intent actionIntent = new Intent(context, MyWidget.class);
            actionIntent.setAction(COLLECTION_VIEW_ACTION);
            actionIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0,
                    actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Collection cells cannot carry their own PendingIntents, so the host fills this
            // template with each cell's fill-in intent, which adds the clicked position.
            rv.setPendingIntentTemplate(R.id.gridview, actionPendingIntent);

            if (isCollection) {
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.gridview);
                isCollection = false;
            } else
                appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context, MyWidget.class);

        if (intentAction.equals(COLLECTION_VIEW_ACTION)) {
            // If the extra is missing, the index defaults to 0, the first cached app.
            int viewIndex = intent.getIntExtra(MyWidget.COLLECTION_VIEW_EXTRA, 0);
            actionRequestServer(context, viewIndex, mgr);
        } else if (intentAction.equals(BT_REFRESH_ACTION)) {
            isRefresh = true;
            // The progress bar is shown first, then the asynchronous fetch starts; each way the
            // fetch can end restores the button.
            UpdateUI_Prosess(context, mgr, cn);
            GetPublicAppListWidgetRefest(context);
        }
        // Called for every action so that the standard widget broadcasts still reach
        // AppWidgetProvider, which dispatches updates to onUpdate.
        super.onReceive(context, intent);
    }

    /**
     * Swaps the refresh button for the progress bar while the fetch runs. A partial update, so the
     * grid adapter and click intents stay.
     */
    private void UpdateUI_Prosess(Context context, AppWidgetManager appWidgetManager, ComponentName cn) {
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
        for (int appWidgetId : appWidgetIds) {
            rv = new RemoteViews(context.getPackageName(), R.layout.layout_my_widget);
            rv.setViewVisibility(R.id.bt_refresh, View.GONE);
            rv.setViewVisibility(R.id.pro_refresh, View.VISIBLE);
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, rv);
        }
    }

    /**
     * Restores the refresh button and hides the progress bar, as a partial update.
     */
    private void UpdateUI_Refresh(Context context, AppWidgetManager appWidgetManager, ComponentName cn) {
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(cn);
        for (int appWidgetId : appWidgetIds) {
            rv = new RemoteViews(context.getPackageName(), R.layout.layout_my_widget);
            rv.setViewVisibility(R.id.bt_refresh, View.VISIBLE);
            rv.setViewVisibility(R.id.pro_refresh, View.GONE);
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, rv);
        }
    }

    /**
     * Opens the app at position pos of the cached list. If the database already has that app, the
     * splash screen starts at once with the cached model. Otherwise the model gets its local image
     * and first-menu fields, and, when the device is online and the app has a code, its info is
     * fetched before anything opens. Offline or without a code, nothing happens.
     */
    private void actionRequestServer(Context c, int pos, AppWidgetManager appWidgetManager) {
        WebServicesRetrofix wsRef = new WebServicesRetrofix(c);
        Database db = Database.getInstance(c);
        // Read from the same file the grid shows, so pos matches the tapped cell as long as the
        // cache has not changed since the grid was drawn.
        ArrayList<AppModel> mDataset = (ArrayList) Utilities.loadListFromFile(c, Cache.OBJECT_HUB_APP_PUBLISH);
        if (mDataset == null) return;
        if (db.isExistsAppInfo(mDataset.get(pos).getAppId())) {
            Intent splashScreen = new Intent(c, SplashScreenHub.class);
            // NEW_TASK is required because the activity is started from a receiver's context, not
            // from an activity.
            splashScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            splashScreen.putExtra(SplashScreenHub.APP_INFO, mDataset.get(pos));
            c.startActivity(splashScreen);
        } else {
            // These fields are set on the cached model, so the copy inserted into the database
            // after the fetch holds the logo and splash URLs and the first menu's reference id.
            mDataset.get(pos).setLocalImageLogo(mDataset.get(pos).getLayout().getLogoUrl());
            mDataset.get(pos).setLocalImageStringSplass(mDataset.get(pos).getLayout().getSplashingImageUrl());
            if (mDataset.get(pos).getMenus() != null && mDataset.get(pos).getMenus().size() > 0) {
                mDataset.get(pos).setReferenceItemIdFirst(String.valueOf(mDataset.get(pos).getMenus().get(0).getReferenceItemId()));
            }
            if (Utilities.checkInternetConnection(c)) {
                String appCode = mDataset.get(pos).getAppCode();
                if (!TextUtils.isEmpty(appCode)) {
                    if (!TextUtils.isEmpty(appCode)) {
                        Call call = wsRef
                                .initializeRes()
                                .getAppInfo(appCode, Utilities.getUserDeviceID(c));
                        // The call runs asynchronously; its callbacks capture pos, mDataset, db
                        // and wsRef from this method.
                        call.enqueue(new Callback<ReturnResult>() {
                            @Override
                            public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                                // An HTTP error status has no body; nothing opens.
                                if (response.body() == null) return;
                                // An empty result string is treated as the app being disabled:
                                // a toast says so, the local record is deleted and a refresh is
                                // broadcast to SelectHub_Activity.
                                if (!TextUtils.isEmpty(response.body().getGetAppInfoResult())) {
                                    ReturnResult result = wsRef.parse(response.body().getGetAppInfoResult(), AppModel.class);
                                    if (result.getData() != null) {
                                        AppModel appItem = (AppModel) result.getData();
                                        if (appItem != null) {
                                            // Rechecked inside the callback so that a record
                                            // already present is not inserted twice. The stored
                                            // record is the cached model, while the splash screen
                                            // receives the freshly fetched one.
                                            if (!db.isExistsAppInfo(mDataset.get(pos).getAppId())) {
                                                db.insertAppInfo(mDataset.get(pos));
                                            }
                                            Intent splashScreen = new Intent(c,
                                                    SplashScreenHub.class);
                                            splashScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            splashScreen.putExtra(
                                                    SplashScreenHub.APP_INFO,
                                                    appItem);
                                            c.startActivity(splashScreen);
                                            // The fetched app code is kept in the shared Config
                                            // field after the activity starts.
                                            Config.APP_CODE = appItem.getAppCode();
                                            call.cancel();
                                        }
                                    } else {
                                        // A result without data is parsed as a JSON object for
                                        // "ErrorMessage".
                                        JsonParser parser = new JsonParser();
                                        JsonObject jsonObject = (JsonObject) parser.parse(response.body().getGetAppInfoResult());
                                        JsonElement obMsg = jsonObject.get("ErrorMessage");
                                        // A receiver has no window to show a dialog in, so the
                                        // message is a toast.
                                        Toast.makeText(c, obMsg.getAsString(), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(c, c.getText(R.string.hub_app_disable), Toast.LENGTH_LONG).show();
                                    db.deleteAppInfoAppID(String.valueOf(mDataset.get(pos).getAppId()));
                                    Intent actionIntent = new Intent();
                                    actionIntent.setAction(SelectHub_Activity.ACTION_REFRESH_ACTIVITY);
                                    // Sent without a target, so any receiver registered for
                                    // SelectHub_Activity's refresh action gets it.
                                    c.sendBroadcast(actionIntent);
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                // No info came: nothing opens, and the request is not sent again.
                                call.cancel();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Fetches the featured app list. When data arrives, the refresh button is restored, the list
     * is written to the cache, and the widgets are updated. Every other end of the fetch restores
     * the button too.
     */
    public void GetPublicAppListWidgetRefest(final Context c) {
        WebServicesRetrofix wsRef = new WebServicesRetrofix(c);
        if (Utilities.checkInternetConnection(c)) {
            // The request is made only when online; otherwise the else at the end restores the
            // button at once and leaves the cache as it was.
            final Call call = wsRef.initializeRes().getAppFeatureList(25, 0);
            call.enqueue(new Callback<ReturnResult>() {
                @Override
                public void onResponse(Response<ReturnResult> response, Retrofit retrofit) {
                    // A missing body and an empty result string both take the else branch, which
                    // writes null to the cache file.
                    if (response.body() != null && !TextUtils.isEmpty(response.body().getGetAppFeatureListResult())) {
                        Type listType = new TypeToken<List<AppModel>>() {
                        }.getType();
                        // The TypeToken passes the generic List<AppModel> type to the parser,
                        // which a plain class literal cannot express.
                        ReturnResult result = wsRef.parse(response.body().getGetAppFeatureListResult(), listType);
                        if (result.getData() != null) {
                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(c);
                            ComponentName cn = new ComponentName(c, MyWidget.class);
                            UpdateUI_Refresh(c, appWidgetManager, cn);
                            ArrayList<AppModel> list = (ArrayList) result.getData();
                            // Written before updateAppWidget so that, when the grid is notified,
                            // the factory's onDataSetChanged reads the new list.
                            Utilities.writeListToFile(c, list, Cache.OBJECT_HUB_APP_PUBLISH);
                            // When this runs from the refresh action, isRefresh is true, so only
                            // the grid is notified and the layout is not replaced.
                            updateAppWidget(c, isRefresh);
                        } else {
                            // Missing data replaces the cached list with null and restores the
                            // refresh button.
                            Utilities.writeListToFile(c, null, Cache.OBJECT_HUB_APP_PUBLISH);
                            UpdateUI_Refresh(c, AppWidgetManager.getInstance(c), new ComponentName(c, MyWidget.class));
                        }
                        call.cancel();
                    } else {
                        Utilities.writeListToFile(c, null, Cache.OBJECT_HUB_APP_PUBLISH);
                        UpdateUI_Refresh(c, AppWidgetManager.getInstance(c), new ComponentName(c, MyWidget.class));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // No list came: the refresh button is restored and the cache is kept.
                    UpdateUI_Refresh(c, AppWidgetManager.getInstance(c), new ComponentName(c, MyWidget.class));
                }
            });
        } else UpdateUI_Refresh(c, AppWidgetManager.getInstance(c), new ComponentName(c, MyWidget.class));
    }
}
