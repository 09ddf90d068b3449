/*
 * Binds HubViewedActivity's toolbar, first-load progress bar and list to their views, and clears
 * them again on unbind. The constructor looks each view up by id and throws if one is missing or
 * has the wrong type. unbind may run only once.
 */
package calrivo.hungkimminhcorp.login;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrivo.hungkimminhcorp.R;

public class HubViewedActivity_ViewBinding implements Unbinder {
  private HubViewedActivity target;

  public HubViewedActivity_ViewBinding(HubViewedActivity target) {
    // Without an explicit source view, the window's decor view is searched. The content view must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public HubViewedActivity_ViewBinding(HubViewedActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressBarFirst = Utils.findRequiredViewAsType(source, R.id.progressBarFirst, "field 'progressBarFirst'", ProgressBar.class);
    target.recyclerView1 = Utils.findRequiredViewAsType(source, R.id.recyclerView1, "field 'recyclerView1'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HubViewedActivity target = this.target;
    // A second unbind throws instead of passing silently, because target has already been set to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.progressBarFirst = null;
    target.recyclerView1 = null;
  }
}
