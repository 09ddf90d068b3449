/*
 * Connects ForgetPasswordActivity's toolbar, input field, two buttons, logo and background layout
 * to their views when ButterKnife.bind runs, and releases them on unbind.
 */
package calrivo.hungkimminhcorp.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import calrivo.hungkimminhcorp.R;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Uses the window's decor view as the search root when no view is passed in.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
    this.target = target;

    // Each lookup is required and typed, so ButterKnife throws when a view is absent or belongs to
    // another class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The message names the Java field txtUserName while the id is edUsername, so a lookup error
    // points at the field, not the layout id.
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.edUsername, "field 'txtUserName'", EditText.class);
    target.btn1 = Utils.findRequiredViewAsType(source, R.id.btn1, "field 'btn1'", AppCompatButton.class);
    target.btn2 = Utils.findRequiredViewAsType(source, R.id.btn2, "field 'btn2'", AppCompatButton.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    target.relaDangNhap = Utils.findRequiredViewAsType(source, R.id.relaDangNhap, "field 'relaDangNhap'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second unbind throws. After the first one, target is null and all six view fields of the
    // activity are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtUserName = null;
    target.btn1 = null;
    target.btn2 = null;
    target.imgLogo = null;
    target.relaDangNhap = null;
  }
}
