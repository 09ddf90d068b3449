/*
 * Lets a user ask the server for their password by entering an email or mobile number. The first
 * button trims the field and calls requestPassword, which posts the value when it is non-empty and
 * a connection exists; parseJson then shows the server's reply. The second button and the toolbar
 * arrow close the screen. The input field has a clear icon driven by inline listeners.
 * initBackground adjusts the logo and background from Config flags, so it needs the views bound
 * first.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;
import org.unbescape.json.JsonEscape;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;

public class ForgetPasswordActivity extends AppCompatActivity {

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  @BindView(R.id.edUsername)
  EditText txtUserName;
  @BindView(R.id.btn1)
  AppCompatButton btn1;
  @BindView(R.id.btn2)
  AppCompatButton btn2;
  @BindView(R.id.imgLogo)
  ImageView imgLogo;
  @BindView(R.id.relaDangNhap)
  RelativeLayout relaDangNhap;
  private Activity context = this;
  private Map<String, String> headers;
  private int widthScreen = 0, heightScreen = 0;

  /**
   * Two independent Config switches: one swaps the logo image, the other paints the layout with
   * Config.COLOR_BACKGROUND. Either, both or neither may apply.
   */
  private void initBackground() {
    widthScreen = MyUtils.getScreenWidth(context);
    heightScreen = MyUtils.getScreenHeight(context);

    if (Config.IS_BACKGROUND_4_TRANSPARENT) {
      imgLogo.setImageResource(R.drawable.ic_logo_epapersmart);
    }
    if (Config.IS_LOGO_AND_BACKGROUND_THE_SAME_COLOR) {
      relaDangNhap.setBackgroundColor(ContextCompat.getColor(context, Config.COLOR_BACKGROUND));
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forget_password);
    ButterKnife.bind(this);
    setSupportActionBar(toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    // Runs after ButterKnife.bind because initBackground touches imgLogo and relaDangNhap.
    initBackground();
    headers = MyUtils.getHeader(context);
    initUI();
  }

  private void initUI() {
    // dl and dr are locals captured by the watcher below, so every text change reuses the same two
    // icon instances.
    Drawable dl = ContextCompat.getDrawable(context, R.drawable.ic_phone_black_24dp);
    Drawable dr = ContextCompat.getDrawable(context, R.drawable.ic_close_black_24dp);
    txtUserName.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);

    // Clears the field when the clear icon on the right is tapped
    txtUserName.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The tap counts only when a right drawable exists and the raw x lies within its width of
        // the field's right edge. Returning true consumes that tap, and every other touch falls
        // through to the field.
        if (event.getAction() == MotionEvent.ACTION_UP) {
          Drawable drawable = txtUserName.getCompoundDrawables()[2];
          if (drawable != null && event.getRawX() >= (txtUserName.getRight() - drawable.getBounds().width())) {
            txtUserName.setText("");
            event.setAction(MotionEvent.ACTION_CANCEL);
            return true;
          }
        }
        return false;
      }
    });

    txtUserName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
        // Resets the field to the phone icon alone. The next two callbacks add the clear icon back
        // while text remains, and that is what lets the tap test above find a right drawable.
        txtUserName.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (txtUserName.getText().toString().length() > 0) {
          txtUserName.setCompoundDrawablesWithIntrinsicBounds(dl, null, dr, null);
        } else {
          txtUserName.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
        }
      }

      @Override
      public void afterTextChanged(Editable editable) {
        if (txtUserName.getText().toString().length() > 0) {
          txtUserName.setCompoundDrawablesWithIntrinsicBounds(dl, null, dr, null);
        } else {
          txtUserName.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
        }
      }
    });

    btn2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    btn1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The trimmed text is sent as either an email or a mobile number, and whitespace-only
        // input becomes empty, which requestPassword rejects.
        String strEmail = txtUserName.getText().toString().trim();
        requestPassword(strEmail);
      }
    });
  }

  private void requestPassword(String email) {
    // Checks run in order: empty input shows a toast, a missing connection calls
    // MyUtils.showThongBao, and otherwise the request is posted with the shared headers.
    if (!TextUtils.isEmpty(email)) {
      if (MyUtils.checkInternetConnection(context)) {
        // The value is URL-encoded, so "a+b c" goes out as "a%2Bb+c".
        AndroidNetworking.post(WebServicesRetrofix.REQUEST_PASSWORD
            + "EmailOrMobile=" + encodeQueryValue(email))
            .addHeaders(headers)
            .build()
            .getAsString(new StringRequestListener() {
              @Override
              public void onResponse(String response) {
                parseJson(response);
              }

              @Override
              public void onError(ANError anError) {
                MyUtils.controlError(context, anError);
              }
            });
      } else {
        MyUtils.showThongBao(context);
      }
    } else {
      MyUtils.showToast(context, R.string.please_input_info);
    }
  }

  /**
   * UTF-8 URL encoding. UTF-8 is always available, so the unsupported-encoding case is rethrown
   * unchecked.
   */
  private static String encodeQueryValue(String value) {
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }

  private void parseJson(String response) {
    try {
      // Keeps the text from the first '{' to the last '}' and unescapes it, so a reply sent as a
      // quoted, escaped JSON string still parses. Without a '{', substring throws and the error is
      // only logged.
      int start = response.indexOf("{");
      int end = response.lastIndexOf("}");
      String json = JsonEscape.unescapeJson(response.substring(start, end + 1));

      JSONObject jsonObject = new JSONObject(json);
      // ErrorMessage is read before ErrorCode, so a reply lacking it ends in the catch block.
      // Whatever the code, the user sees the server's ErrorMessage.
      String errorMessage = jsonObject.getString("ErrorMessage");
      int errorcode = jsonObject.getInt("ErrorCode");
      if (errorcode == 0) {
        MyUtils.showThongBaoWithMessage(this, errorMessage, true);
      } else {
        MyUtils.showThongBaoWithMessage(this, errorMessage, true);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
