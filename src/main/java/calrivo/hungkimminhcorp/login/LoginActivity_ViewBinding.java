/*
 * Connects LoginActivity's annotated view fields to views in a layout by id and clears them again
 * on unbind. The one-argument constructor searches under the activity window's decor view, so
 * setContentView must have run first. Each lookup throws if the id is missing or the view has a
 * different type.
 */
package calrivo.hungkimminhcorp.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;

import calrivo.hungkimminhcorp.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.edUsername, "field 'txtUserName'", EditText.class);
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.edPassword, "field 'txtPassword'", EditText.class);
    target.btnDangNhap = Utils.findRequiredViewAsType(source, R.id.btnDangNhap, "field 'btnDangNhap'", AppCompatButton.class);
    target.loginButton = Utils.findRequiredViewAsType(source, R.id.btnFacebook, "field 'loginButton'", LoginButton.class);
    target.txtDangKy = Utils.findRequiredViewAsType(source, R.id.txt1, "field 'txtDangKy'", TextView.class);
    target.txtQuenMK = Utils.findRequiredViewAsType(source, R.id.txt2, "field 'txtQuenMK'", TextView.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    target.relaDangNhap = Utils.findRequiredViewAsType(source, R.id.relaDangNhap, "field 'relaDangNhap'", RelativeLayout.class);
  }

  /**
   * Can run only once: it drops the target reference first, so a second call throws
   * IllegalStateException, and then sets each view field back to null.
   */
  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.txtUserName = null;
    target.txtPassword = null;
    target.btnDangNhap = null;
    target.loginButton = null;
    target.txtDangKy = null;
    target.txtQuenMK = null;
    target.imgLogo = null;
    target.relaDangNhap = null;
  }
}
