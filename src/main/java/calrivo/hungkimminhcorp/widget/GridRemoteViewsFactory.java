/*
 * Supplies the rows of the home-screen widget's grid. The app list cached in a file is copied into
 * memory when the factory is created and reread whenever the host reports that the data changed.
 * The host then asks for the count and builds each cell with getViewAt, which sets the app name,
 * downloads the logo as a bitmap and attaches a fill-in intent carrying the cell's position.
 */
package calrivo.hungkimminhcorp.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.model.AppModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

public class GridRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context mContext;
    private int mAppWidgetId;
    /**
     * In-memory copy of the cached list; getCount and getViewAt read it, and grid positions index
     * into it.
     */
    ArrayList<AppModel> arrayListAppModel = new ArrayList<>();

    public GridRemoteViewsFactory(Context mContext, Intent intent) {
        this.mContext = mContext;
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {
        try {
            // The read is wrapped in try/catch, so a failing read only prints the error and leaves
            // the list empty for the widget.
            Object listResult = Utilities.loadListFromFile(mContext, Cache.OBJECT_HUB_APP_PUBLISH);
            if (listResult != null) {
                ArrayList<AppModel> listItem = (ArrayList) listResult;
                if (listItem != null)
                    for (int i = 0; i < listItem.size(); i++) {
                        arrayListAppModel.add(listItem.get(i));
                    }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDataSetChanged() {
        // Cleared before reloading so a refresh replaces the items instead of appending
        // duplicates; a null read leaves the list empty.
        if (arrayListAppModel.size() > 0)
            arrayListAppModel.clear();
        Object listResult = Utilities.loadListFromFile(mContext, Cache.OBJECT_HUB_APP_PUBLISH);
        if (listResult != null) {
            ArrayList<AppModel> listItem = (ArrayList) listResult;
            if (listItem != null)
                for (int i = 0; i < listItem.size(); i++) {
                    arrayListAppModel.add(listItem.get(i));
                }
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv =
                new RemoteViews(mContext.getPackageName(),
                        R.layout.layout_my_widget_item);
        if (arrayListAppModel.size() > 0) {
            rv.setTextViewText(R.id.txtTitleWidget, arrayListAppModel.get(position).AppName);
            try {
                // Glide's get() blocks until the 300x300 center-cropped bitmap is ready, which the
                // widget host allows because it calls getViewAt off the main thread. If the load
                // fails, the image stays unset.
                rv.setImageViewBitmap(R.id.imgItemWidget, Glide.with(mContext)
                        .asBitmap()
                        .load(arrayListAppModel.get(position).getLayout().getLogoUrl())
                        .centerCrop().into(300, 300).get());
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        Intent fillInIntent = new Intent();
        // The position becomes the extra that MyWidget reads as the clicked index, once the host
        // merges this intent into the grid's click template.
        fillInIntent.putExtra(MyWidget.COLLECTION_VIEW_EXTRA, position);
        rv.setOnClickFillInIntent(R.id.relaItemWidget, fillInIntent);
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, and hasStableIds tells the host they stay fixed.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getCount() {
        return arrayListAppModel.size();
    }
}
