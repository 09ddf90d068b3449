/*
 * Lets a signed-in customer change their password. Three fields take the current password, the new
 * one and its repeat. The button runs checkInfo, which validates the input locally before
 * updateUserPassword posts it to the server. The customer id comes from the cached CustomerModel
 * loaded in onCreate, or from Utilities when that load failed. Each field shows a lock icon on the
 * left and, while it holds text, a clear icon on the right that MyTextWatcher toggles and setTouch
 * reacts to. A successful reply rewrites the cached customer and closes the screen.
 */
package calrivo.hungkimminhcorp.login;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;
import org.unbescape.json.JsonEscape;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.model.CustomerModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

public class ChangePasswordActivity extends AppCompatActivity {
  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.txt1)
  EditText txt1;
  @BindView(R.id.txt2)
  EditText txt2;
  @BindView(R.id.txt3)
  EditText txt3;
  @BindView(R.id.btn1)
  AppCompatButton btn1;
  private Activity context = this;
  /**
   * These are the three lock icons and the one clear icon dr that all fields share. They are set
   * in initUI before the watchers that use them are attached.
   */
  private Drawable dl1, dl2, dl3, dr;
  private Utilities utilities;
  private CustomerModel customerModel;
  /**
   * Request headers from MyUtils.getHeader, attached to the password update request.
   */
  private Map<String, String> headers;
  private int widthScreen = 0, heightScreen = 0;

  private void initBackground() {
    widthScreen = MyUtils.getScreenWidth(context);
    heightScreen = MyUtils.getScreenHeight(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_password);
    // Binding has to come before setSupportActionBar and initUI, because both read the bound
    // views.
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    initBackground();
    headers = MyUtils.getHeader(context);
    utilities = new Utilities(this);
    // If loading the cached customer fails, the exception is only logged and customerModel stays
    // null, so checkInfo falls back to the id kept by Utilities.
    try {
      customerModel = (CustomerModel) Utilities.loadListFromFile(this, Cache.CUSTOMER);
    } catch (Exception e) {
      e.printStackTrace();
    }
    initUI();
  }

  private void initUI() {
    dl1 = ContextCompat.getDrawable(context, R.drawable.ic_lock_black_24dp);
    dl2 = ContextCompat.getDrawable(context, R.drawable.ic_lock_black_24dp);
    dl3 = ContextCompat.getDrawable(context, R.drawable.ic_lock_black_24dp);
    dr = ContextCompat.getDrawable(context, R.drawable.ic_close_black_24dp);
    txt1.setCompoundDrawablesWithIntrinsicBounds(dl1, null, null, null);
    txt2.setCompoundDrawablesWithIntrinsicBounds(dl2, null, null, null);
    // Fields start with only the lock icon; the clear icon appears once text is typed.
    txt3.setCompoundDrawablesWithIntrinsicBounds(dl3, null, null, null);

    txt1.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        setTouch(txt1, event);
        // Returning false lets the EditText still handle the touch, so focus and cursor placement
        // keep working.
        return false;
      }
    });
    txt2.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        setTouch(txt2, event);
        return false;
      }
    });
    txt3.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        setTouch(txt3, event);
        return false;
      }
    });

    // Each watcher holds its own field and lock icon, so the right-hand clear icon is toggled per
    // field.
    txt1.addTextChangedListener(new MyTextWatcher(txt1, dl1));
    txt2.addTextChangedListener(new MyTextWatcher(txt2, dl2));
    txt3.addTextChangedListener(new MyTextWatcher(txt3, dl3));

    btn1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        checkInfo();
      }
    });
  }

  // Clears the field when the clear icon on the right is tapped
  private boolean setTouch(EditText editText, MotionEvent event) {
    // Only a finger lift counts as a tap. Index 2 of getCompoundDrawables is the right drawable,
    // which is null while the field is empty. The tap hits the icon when its screen x lies within
    // the icon's width of the field's right edge: with the right edge at 1000 and an icon 48 wide,
    // x must be at least 952. The event is then turned into a cancel so the field does not also
    // treat it as ordinary input.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      Drawable drawable = editText.getCompoundDrawables()[2];
      if (drawable != null && event.getRawX() >= (editText.getRight() - drawable.getBounds().width())) {
        editText.setText("");
        event.setAction(MotionEvent.ACTION_CANCEL);
        return true;
      }
    }
    return false;
  }

  private void checkInfo() {
    // Values are trimmed, so " abc " and "abc" compare equal and whitespace-only input counts as
    // empty.
    String oldPassword = txt1.getText().toString().trim();
    String newPassword = txt2.getText().toString().trim();
    String confirmPassword = txt3.getText().toString().trim();

    // Checks run in order: all three filled, new equals confirmation, new differs from current;
    // only then is a request sent. For example, old "a1", new "b2", confirm "b2" reaches
    // updateUserPassword, while confirm "b3" shows the mismatch toast.
    if ((!TextUtils.isEmpty(oldPassword)) && (!TextUtils.isEmpty(newPassword)) && (!TextUtils.isEmpty(confirmPassword))) {
      if (newPassword.equals(confirmPassword)) {
        if (oldPassword.equals(newPassword)) {
          MyUtils.showToast(context, R.string.old_pass_the_same_new_pass);
        } else {
          // Prefers the id from the cached customer and uses the id stored by Utilities when that
          // cache could not be loaded.
          updateUserPassword(customerModel != null ? customerModel.getCustomerId() : utilities.getCustomerID(), oldPassword, newPassword);
        }
      } else {
        MyUtils.showToast(context, R.string.new_password_not_match);
      }
    } else {
      MyUtils.showToast(context, R.string.please_input_info);
    }
  }

  private void updateUserPassword(String customerId, String currentPass, String newPass) {
    // With no connection nothing is sent and MyUtils.showThongBao is called instead.
    if (MyUtils.checkInternetConnection(context)) {
      // Parameters travel in the URL query, and both passwords pass through encodeQueryValue so
      // characters such as & or spaces keep the query intact.
      AndroidNetworking.post(WebServicesRetrofix.UPDATE_CUSTOMER_PASSWORD
          + "CustomerId=" + customerId + "&CurrentPassword=" + encodeQueryValue(currentPass)
          + "&NewPassword=" + encodeQueryValue(newPass))
          .addHeaders(headers)
          .build()
          .getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
              whenPasswordUpdated(response);
            }

            @Override
            public void onError(ANError anError) {
              // Failed requests are handed to MyUtils.controlError; successful bodies go to
              // whenPasswordUpdated.
              MyUtils.controlError(context, anError);
            }
          });
    } else {
      MyUtils.showThongBao(context);
    }
  }

  /**
   * URL-encodes with UTF-8, so "a b&c" becomes "a+b%26c". Every Java platform must support UTF-8,
   * so the checked exception is rethrown unchecked.
   */
  private static String encodeQueryValue(String value) {
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  private void whenPasswordUpdated(String response) {
    try {
      // Keeps only the span from the first '{' to the last '}' and unescapes it, so a quoted body
      // like "{\"ErrorCode\":0}" becomes {"ErrorCode":0}. Without any '{', substring throws and
      // the catch below only logs it.
      int start = response.indexOf("{");
      int end = response.lastIndexOf("}");
      String json = JsonEscape.unescapeJson(response.substring(start, end + 1));

      JSONObject jsonObject = new JSONObject(json);
      int errorCode = jsonObject.getInt("ErrorCode");
      // ErrorCode 0 means success; any other code shows the server's ErrorMessage and leaves the
      // screen open.
      if (errorCode == 0) {
        String dataResult = jsonObject.getString("Data");
        // When Data is empty or parses to null, nothing happens and the screen stays open.
        if (!TextUtils.isEmpty(dataResult)) {
          CustomerModel customerModel = new Gson().fromJson(dataResult, CustomerModel.class);
          if (customerModel != null) {
            // The returned customer replaces both the stored id and the cached file, so later
            // reads of Cache.CUSTOMER see the updated record.
            utilities.setCustomerID(customerModel.getCustomerId());
            Utilities.writeListToFile(context, customerModel, Cache.CUSTOMER);
            MyUtils.showToast(context, R.string.update_success);
            finish();
          }
        }
      } else {
        String mess = jsonObject.getString("ErrorMessage");
        MyUtils.showToast(context, mess);
      }
    } catch (Exception e) {
      // Parse failures, including missing keys, are only logged and the user sees no message.
      e.printStackTrace();
    }
  }

  /**
   * Toggles the clear icon on one field as its text changes; dr is the activity's shared clear
   * icon.
   */
  private class MyTextWatcher implements TextWatcher {
    private EditText txt;
    private Drawable dl;

    public MyTextWatcher(EditText txt, Drawable dl) {
      this.txt = txt;
      this.dl = dl;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
      // Resets the field to the lock icon alone before each change; the two callbacks below add
      // the clear icon back if text remains.
      txt.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
      // Non-empty text shows the clear icon on the right and empty text removes it. setTouch
      // relies on this to detect taps on the icon.
      if (txt.getText().toString().length() > 0) {
        txt.setCompoundDrawablesWithIntrinsicBounds(dl, null, dr, null);
      } else {
        txt.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
      if (txt.getText().toString().length() > 0) {
        txt.setCompoundDrawablesWithIntrinsicBounds(dl, null, dr, null);
      } else {
        txt.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
      }
    }
  }
}
