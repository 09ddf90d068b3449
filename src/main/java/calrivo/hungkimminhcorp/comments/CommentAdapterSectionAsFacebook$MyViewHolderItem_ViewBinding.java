/*
 * Connects a reply row's holder to its views: the constructor looks up the avatar image and two
 * text views in the row by id and stores them on the holder, and unbind drops them again, once
 * only.
 */
package calrivo.hungkimminhcorp.comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrivo.hungkimminhcorp.R;

public class CommentAdapterSectionAsFacebook$MyViewHolderItem_ViewBinding implements Unbinder {
  private CommentAdapterSectionAsFacebook.MyViewHolderItem target;

  @UiThread
  public CommentAdapterSectionAsFacebook$MyViewHolderItem_ViewBinding(
      CommentAdapterSectionAsFacebook.MyViewHolderItem target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row or its view has another class; the
    // quoted text names the field in that message.
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
    target.txt1 = Utils.findRequiredViewAsType(source, R.id.txt1, "field 'txt1'", TextView.class);
    target.txt2 = Utils.findRequiredViewAsType(source, R.id.txt2, "field 'txt2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentAdapterSectionAsFacebook.MyViewHolderItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img1 = null;
    target.txt1 = null;
    target.txt2 = null;
  }
}
