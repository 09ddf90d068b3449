/*
 * Gives the widget's grid a GridRemoteViewsFactory built from the incoming intent.
 */
package calrivo.hungkimminhcorp.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class GridWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new GridRemoteViewsFactory(this, intent);
    }
}
