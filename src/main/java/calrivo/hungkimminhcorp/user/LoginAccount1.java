/*
 * Password entry screen with a tap-to-reveal eye icon and a close button. init wires the views:
 * the password field starts masked, a touch listener toggles between masked and plain text when a
 * tap lands on the field's right-hand drawable, and a text watcher reapplies the icon matching
 * isPasswordVisible on every edit. The close button finishes the activity through the shared
 * onClickListener.
 */
package calrivo.hungkimminhcorp.user;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import calrivo.hungkimminhcorp.R;

public class LoginAccount1 extends AppCompatActivity {
    ImageView imgClose;
    EditText edMatKhau;
    /**
     * True while the password shows as plain text; it selects hideIcon over showIcon.
     */
    boolean isPasswordVisible = false;
    Drawable showIcon, hideIcon;
    LinearLayout lineQuenMatKhau;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_account);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        init();
    }

    private void init() {
        imgClose = findViewById(R.id.imgClose);
        lineQuenMatKhau = findViewById(R.id.lineQuenMatKhau);
        edMatKhau = findViewById(R.id.edMatKhau);

        imgClose.setOnClickListener(onClickListener);
        // The toggle compares getInputType with exactly this value or the email-address variation,
        // so any other input type set on the field stops the toggle from switching.
        edMatKhau.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edMatKhau.setTransformationMethod(PasswordTransformationMethod.getInstance());
        showIcon = getResources().getDrawable(R.drawable.ic_remove_red_eye_grey_400_24dp);
        hideIcon = getResources().getDrawable(R.drawable.ic_visibility_off_grey_400_24dp);
        // Tapping the right-hand drawable toggles password visibility
        edMatKhau.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 is the right drawable of the left, top, right, bottom array; with
                    // none there is nothing to hit. Until the first edit or toggle the field has
                    // only the drawable its layout gives it.
                    if(edMatKhau.getCompoundDrawables()[2] == null) {
                        return false;
                    }
                    // Example: with getRight 1000 and a 48 px wide icon, taps at raw x 952 or more
                    // toggle visibility.
                    if(event.getRawX() >= (edMatKhau.getRight() - edMatKhau.getCompoundDrawables()[2].getBounds().width())) {
                        if(edMatKhau.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD) {
                            // The email-address variation serves as the visible state, and
                            // HideReturnsTransformationMethod shows the real characters.
                            edMatKhau.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                            edMatKhau.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            isPasswordVisible = true;
                        } else if(edMatKhau.getInputType() == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
                            edMatKhau.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            edMatKhau.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            isPasswordVisible = false;
                        }
                        // Keeps the cursor at the end of the text after the type and
                        // transformation change.
                        edMatKhau.setSelection(edMatKhau.getText().length());
                        if(isPasswordVisible) {
                            edMatKhau.setCompoundDrawablesWithIntrinsicBounds( null, null, hideIcon , null);
                        } else {
                            edMatKhau.setCompoundDrawablesWithIntrinsicBounds( null, null, showIcon , null);
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
        // Reasserts the icon for the current visibility state during every edit, so the field
        // keeps the matching eye icon while text changes.
        edMatKhau.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(isPasswordVisible) {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                } else {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(isPasswordVisible) {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                } else {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(isPasswordVisible) {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null, null, hideIcon, null);
                } else {
                    edMatKhau.setCompoundDrawablesWithIntrinsicBounds(null, null, showIcon, null);
                }
            }
        });
    }

    /**
     * Switches on the view id so one listener can serve several views; only imgClose is
     * registered, and it closes the screen.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgClose:
                    finish();
                    break;
            }
        }
    };
}
