/*
 * Fills the activity's view fields from its window and clears them on unbind. The one-argument
 * constructor uses the window's decor view as the root for every lookup. unbind nulls the same
 * seven fields, and it can run only once.
 */
package calrivo.hungkimminhcorp.comments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import calrivo.hungkimminhcorp.R;

public class CommentFacebookActivityChild_ViewBinding implements Unbinder {
  private CommentFacebookActivityChild target;

  public CommentFacebookActivityChild_ViewBinding(CommentFacebookActivityChild target) {
    // Every view is searched for in the whole window, so the activity's content must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public CommentFacebookActivityChild_ViewBinding(CommentFacebookActivityChild target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the view has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rv'", RecyclerView.class);
    target.txt = Utils.findRequiredViewAsType(source, R.id.editText1, "field 'txt'", EditText.class);
    target.imgSend = Utils.findRequiredViewAsType(source, R.id.imgSend, "field 'imgSend'", ImageView.class);
    target.progress_loading = Utils.findRequiredViewAsType(source, R.id.loading_progress, "field 'progress_loading'", SmoothProgressBar.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    CommentFacebookActivityChild target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.title = null;
    target.rv = null;
    target.txt = null;
    target.imgSend = null;
    target.progress_loading = null;
    target.swipeLayout = null;
  }
}
