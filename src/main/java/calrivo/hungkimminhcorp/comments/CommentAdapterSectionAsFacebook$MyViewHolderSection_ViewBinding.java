/*
 * Connects a comment header row's holder to its ten views and releases them again: the avatar,
 * five text views, the like icon and three linear layouts. The row must already be inflated when
 * the constructor runs, since every lookup is required. Calling unbind is what drops the
 * references, and it may be called once.
 */
package calrivo.hungkimminhcorp.comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrivo.hungkimminhcorp.R;

public class CommentAdapterSectionAsFacebook$MyViewHolderSection_ViewBinding implements Unbinder {
  private CommentAdapterSectionAsFacebook.MyViewHolderSection target;

  @UiThread
  public CommentAdapterSectionAsFacebook$MyViewHolderSection_ViewBinding(
      CommentAdapterSectionAsFacebook.MyViewHolderSection target, View source) {
    this.target = target;

    // Lookups run in field order; the first id that is missing, or whose view has another class,
    // stops the constructor with an exception and leaves later fields unset.
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
    target.txt1 = Utils.findRequiredViewAsType(source, R.id.txt1, "field 'txt1'", TextView.class);
    target.txt2 = Utils.findRequiredViewAsType(source, R.id.txt2, "field 'txt2'", TextView.class);
    target.txt3 = Utils.findRequiredViewAsType(source, R.id.txt3, "field 'txt3'", TextView.class);
    target.txt4 = Utils.findRequiredViewAsType(source, R.id.txt4, "field 'txt4'", TextView.class);
    target.txt5 = Utils.findRequiredViewAsType(source, R.id.txt5, "field 'txt5'", TextView.class);
    target.imgLike = Utils.findRequiredViewAsType(source, R.id.imgLike, "field 'imgLike'", ImageView.class);
    target.linear1 = Utils.findRequiredViewAsType(source, R.id.linear1, "field 'linear1'", LinearLayout.class);
    target.linear2 = Utils.findRequiredViewAsType(source, R.id.linear2, "field 'linear2'", LinearLayout.class);
    target.linear3 = Utils.findRequiredViewAsType(source, R.id.linear3, "field 'linear3'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentAdapterSectionAsFacebook.MyViewHolderSection target = this.target;
    // Clearing target first makes any second call reach this check and throw instead of repeating
    // the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the holder from referring to the row's views.
    target.img1 = null;
    target.txt1 = null;
    target.txt2 = null;
    target.txt3 = null;
    target.txt4 = null;
    target.txt5 = null;
    target.imgLike = null;
    target.linear1 = null;
    target.linear2 = null;
    target.linear3 = null;
  }
}
