/*
 * Runs the sign-up screen: checkInfo validates four text fields (name, mobile, email, password),
 * and registerCustomer posts them as an encoded query string to one of three sign-up endpoints,
 * whose reply whenLoginSuccess unwraps and stores. A Facebook login path runs alongside it. The
 * LoginButton result reaches initFacebook's callback through onActivityResult, getUserInfo reads
 * id, email and name from the Graph API into fields, and loginByFacebook posts them. Both paths
 * end the same way on success: the customer is cached, a broadcast is sent, a splash screen opens
 * and this activity finishes. The isSending flag and the progress bar are shared between
 * registerCustomer and its callbacks.
 */
package calrivo.hungkimminhcorp.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.unbescape.json.JsonEscape;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SplashScreenApp;
import calrivo.hungkimminhcorp.SplashScreenHub;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.model.CustomerModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

public class RegisterActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.txt1) EditText txt1;
    @BindView(R.id.txt2) EditText txt2;
    @BindView(R.id.txt3) EditText txt3;
    @BindView(R.id.txt4) EditText txt4;
    @BindView(R.id.btn1) AppCompatButton btn1;
    @BindView(R.id.btn2) AppCompatButton btn2;
    @BindView(R.id.btnFacebook) LoginButton loginButton;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    /**
     * Held as the Activity so that code inside anonymous listener classes can pass it to helpers
     * that need an Activity, not the inner class's this.
     */
    private Activity context = this;
    private int widthScreen = 0, heightScreen = 0;
    /**
     * Set when a sign-up request is sent and cleared by either callback; while it is set,
     * registerCustomer ignores further taps, so one press of btn1 sends one request.
     */
    private boolean isSending = false;
    private CallbackManager callbackManager;
    /**
     * Filled by getUserInfo from the Graph response and read by loginByFacebook; a key the
     * response lacks leaves the field at its previous value, which starts empty.
     */
    private String facebookId = "", email = "", nickName = "";
    /**
     * Request headers built once in onCreate and attached to every sign-up and Facebook login
     * post.
     */
    private Map<String, String> headers;
    private Utilities utilities;

    private void showDialog() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideDialog() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void initBackground() {
        widthScreen = MyUtils.getScreenWidth(context);
        heightScreen = MyUtils.getScreenHeight(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Must run before any bound field is used, because the toolbar setup, initUI and
        // initFacebook all dereference the views it assigns.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initBackground();
        headers = MyUtils.getHeader(context);
        utilities = new Utilities(this);
        initFacebook();
        initUI();
    }
    /**
     * Left icons for the four fields, plus dr, the clear icon shown on the right of non-empty
     * name, mobile and email fields, plus the two eye icons that show the password's masking state
     * on txt4.
     */
    private Drawable dl1, dl2, dl3, dl4, dr, show, hide;
    private void initUI() {
        dl1 = ContextCompat.getDrawable(context, R.drawable.ic_person_black_24dp);
        dl2 = ContextCompat.getDrawable(context, R.drawable.ic_phone_black_24dp);
        dl3 = ContextCompat.getDrawable(context, R.drawable.ic_email_black_24dp);
        dl4 = ContextCompat.getDrawable(context, R.drawable.ic_lock_black_24dp);
        dr = ContextCompat.getDrawable(context, R.drawable.ic_close_black_24dp);
        show = ContextCompat.getDrawable(context, R.drawable.ic_round_visibility_18);
        hide = ContextCompat.getDrawable(context, R.drawable.ic_round_visibility_off_24);
        txt1.setCompoundDrawablesWithIntrinsicBounds(dl1, null, null, null);
        txt2.setCompoundDrawablesWithIntrinsicBounds(dl2, null, null, null);
        txt3.setCompoundDrawablesWithIntrinsicBounds(dl3, null, null, null);
        // Only the password field gets a right icon up front; the other fields gain dr later,
        // through MyTextWatcher, once they hold text.
        txt4.setCompoundDrawablesWithIntrinsicBounds(dl4, null, show, null);
        // Each listener returns false, so the EditText still handles the touch (focus, cursor)
        // after setTouch has inspected it.
        txt1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setTouch(txt1, event);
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
        txt4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setTouch(txt4, event);
                return false;
            }
        });
        // txt4 has no watcher, so its right icon stays the eye toggle instead of the clear icon.
        txt1.addTextChangedListener(new MyTextWatcher(txt1, dl1));
        txt2.addTextChangedListener(new MyTextWatcher(txt2, dl2));
        txt3.addTextChangedListener(new MyTextWatcher(txt3, dl3));
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInfo();
            }
        });
    }

    /**
     * Treats a finger lift over the right compound drawable as a button press. The hit test
     * compares getRawX with the view's right edge minus the icon width: with getRight 1000 and a
     * 48 px icon, a lift at x 960 counts and one at x 940 does not. On txt4 it flips the masking,
     * where a non-null transformation method means the text is hidden. On the other fields it
     * clears the text.
     */
    private boolean setTouch(EditText et, MotionEvent event) {
        final int DRAWABLE_RIGHT = 2;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawableRight = et.getCompoundDrawables()[DRAWABLE_RIGHT];
            if (drawableRight != null && event.getRawX() >= (et.getRight() - drawableRight.getBounds().width())) {
                if (et.getId() == txt4.getId()) {
                    if (et.getTransformationMethod() != null) {
                        et.setTransformationMethod(null);
                        et.setCompoundDrawablesWithIntrinsicBounds(dl4, null, hide, null);
                    } else {
                        et.setTransformationMethod(new PasswordTransformationMethod());
                        et.setCompoundDrawablesWithIntrinsicBounds(dl4, null, show, null);
                    }
                } else {
                    et.setText("");
                    // The EditText receives this same event object next, because the listener
                    // returns false. Turning it into a cancel stops the view from treating the
                    // lift as an ordinary tap after its text was wiped.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Name, mobile and password are required; email is optional but must pass MyUtils.isEmail when
     * given. The local email here is separate from the email field that the Facebook path fills.
     */
    private void checkInfo() {
        String customerName = txt1.getText().toString().trim();
        String mobile = txt2.getText().toString().trim();
        String email = txt3.getText().toString().trim();
        String password = txt4.getText().toString().trim();
        if (TextUtils.isEmpty(customerName) ||
                TextUtils.isEmpty(mobile) ||
                TextUtils.isEmpty(password)) {
            MyUtils.showToast(context, R.string.please_input_info);
        } else {
            if (!TextUtils.isEmpty(email) && !MyUtils.isEmail(email)) {
                MyUtils.showToast(context, R.string.email_invalid);
            } else {
                registerCustomer(customerName, email, mobile, password);
            }
        }
    }

    private void registerCustomer(String customerName, String email, String mobile, String password) {
        if (MyUtils.checkInternetConnection(context)) {
            if (!isSending) {
                isSending = true;
                // The progress bar shown here is hidden by whenLoginSuccess or by onError, and
                // both paths also clear isSending.
                showDialog();
                String url = "";
                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(mobile)) {
                    url = WebServicesRetrofix.SIGNUP_CUSTOMER +
                            "Email=" + Uri.encode(email) +
                            "&Mobile=" + Uri.encode(mobile) +
                            "&CustomerName=" + Uri.encode(customerName) +
                            "&Password=" + Uri.encode(password);
                } else if (!TextUtils.isEmpty(email)) {
                    url = WebServicesRetrofix.SIGNUP_BY_EMAIL +
                            "Email=" + Uri.encode(email) +
                            "&CustomerName=" + Uri.encode(customerName) +
                            "&Password=" + Uri.encode(password);
                } else {
                    url = WebServicesRetrofix.SIGNUP_BY_MOBILE +
                            "Mobile=" + Uri.encode(mobile) +
                            "&CustomerName=" + Uri.encode(customerName) +
                            "&Password=" + Uri.encode(password);
                }
                if (!TextUtils.isEmpty(url)) {
                    AndroidNetworking.post(url)
                            .addHeaders(headers)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    // whenLoginSuccess may finish the activity; isSending is reset
                                    // afterwards in every case.
                                    whenLoginSuccess(response);
                                    isSending = false;
                                }

                                @Override
                                public void onError(ANError anError) {
                                    MyUtils.controlError(context, anError);
                                    hideDialog();
                                    isSending = false;
                                }
                            });
                }
            }
        } else {
            MyUtils.showNoInternet(context);
        }
    }

    /**
     * Replies may arrive wrapped and escaped, so the text from the first '{' to the last '}' is
     * cut out and unescaped before parsing: a quoted body "{\"ErrorCode\":0}" becomes
     * {"ErrorCode":0}. A reply with no brace makes substring throw; like a missing key or bad
     * JSON, that exception is caught and only logged. ErrorCode 0 leads to the customer JSON in
     * Data; any other code shows ErrorMessage in an alert.
     */
    private void whenLoginSuccess(String response) {
        try {
            response = JsonEscape.unescapeJson(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("ErrorCode") == 0) {
                String data = jsonObject.getString("Data");
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    CustomerModel customerModel = gson.fromJson(data, CustomerModel.class);
                    if (customerModel != null) {
                        utilities.setCustomerID(customerModel.getCustomerId());
                        // Both the customer id and the full model are stored before any other
                        // screen is started.
                        Utilities.writeListToFile(context, customerModel, Cache.CUSTOMER);
                        // Any receiver registered for the LoginActivity.FINISH_ACTIVITY action is
                        // notified before the splash screen starts.
                        Intent newIntent = new Intent(LoginActivity.FINISH_ACTIVITY);
                        sendBroadcast(newIntent);
                        // Config.IS_APP_PORTAL selects which splash screen starts next; this
                        // activity finishes either way.
                        if (Config.IS_APP_PORTAL) {
                            Intent intent = new Intent(context, SplashScreenApp.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, SplashScreenHub.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                }
            } else {
                String errMess = jsonObject.getString("ErrorMessage");
                MyUtils.showAlertDialog(context, errMess);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every outcome, caught exceptions included, so the progress bar is hidden once a
        // reply has been handled.
        hideDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the LoginButton's result would never reach the callback
        // registered in initFacebook.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Khởi tạo kết nối đến tài khoản facebook
     */
    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        // The email permission is what lets the Graph request in getUserInfo return an email key;
        // without that key, the email field keeps its old value.
        loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getUserInfo(loginResult);
            }

            // Cancel and error leave the form as it is and show no message.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    /**
     * Asks the Graph API for id, email and name using the login's access token, and the callback
     * runs after executeAsync completes. A response error skips everything, and a JSONException
     * stops before loginByFacebook is called.
     */
    private void getUserInfo(LoginResult loginResult) {
        if (loginResult != null) {
            GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject object, GraphResponse response) {
                    if (response.getError() == null) {
                        try {
                            if (object.has("id")) {
                                facebookId = object.getString("id");
                            }
                            if (object.has("email")) {
                                email = object.getString("email");
                            }
                            if (object.has("name")) {
                                nickName = object.getString("name");
                            }
                            // Logs out of the Facebook session once the profile has been read, so
                            // the LoginButton returns to its logged-out state before the next
                            // attempt.
                            LoginManager.getInstance().logOut();
                            loginByFacebook();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            Bundle parameters = new Bundle();
            parameters.putString("fields", "id, email, name");
            graphRequest.setParameters(parameters);
            graphRequest.executeAsync();
        }
    }

    /**
     * Parses the reply the same way as whenLoginSuccess, but shows errors in a toast and uses no
     * progress bar and no isSending guard. FacebookId is appended as it is, while email and name
     * are encoded.
     */
    private void loginByFacebook() {
        if (MyUtils.checkInternetConnection(context)) {
            String url = WebServicesRetrofix.LOGIN_BY_FACEBOOK +
                    "FacebookId=" + facebookId +
                    "&Email=" + Uri.encode(email) +
                    "&CustomerName=" + Uri.encode(nickName);
            AndroidNetworking.post(url)
                    .addHeaders(headers)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                response = JsonEscape.unescapeJson(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("ErrorCode") == 0) {
                                    String data = jsonObject.getString("Data");
                                    if (!TextUtils.isEmpty(data)) {
                                        Gson gson = new Gson();
                                        CustomerModel customerModel = gson.fromJson(data, CustomerModel.class);
                                        if (customerModel != null) {
                                            utilities.setCustomerID(customerModel.getCustomerId());
                                            Utilities.writeListToFile(context, customerModel, Cache.CUSTOMER);
                                            Intent newIntent = new Intent(LoginActivity.FINISH_ACTIVITY);
                                            sendBroadcast(newIntent);
                                            if (Config.IS_APP_PORTAL) {
                                                Intent intent = new Intent(context, SplashScreenApp.class);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(context, SplashScreenHub.class);
                                                startActivity(intent);
                                            }
                                            // If the returned account lacks a name, email, mobile
                                            // or password, AddUserInfoActivity is started after
                                            // the splash screen with IS_UPDATE_USER_FACEBOOK set,
                                            // so it opens above that screen.
                                            if (TextUtils.isEmpty(customerModel.getCustomerName()) ||
                                                    TextUtils.isEmpty(customerModel.getEmail()) ||
                                                    TextUtils.isEmpty(customerModel.getMobile()) ||
                                                    TextUtils.isEmpty(customerModel.getPassword())) {
                                                Intent intent = new Intent(context, AddUserInfoActivity.class);
                                                intent.putExtra("IS_UPDATE_USER_FACEBOOK", true);
                                                startActivity(intent);
                                            }
                                            finish();
                                        }
                                    }
                                } else {
                                    String errMess = jsonObject.getString("ErrorMessage");
                                    MyUtils.showToast(context, errMess);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            MyUtils.controlError(context, anError);
                        }
                    });
        } else {
            // Without a connection, this path calls MyUtils.showThongBao rather than the
            // showNoInternet used by registerCustomer.
            MyUtils.showThongBao(context);
        }
    }

    /**
     * Keeps a field's right icon in step with its content: the clear icon dr while text is present
     * and nothing when the field is empty, while the left icon dl stays fixed. setTouch handles
     * taps on dr.
     */
    private class MyTextWatcher implements TextWatcher {
        private EditText txt;
        private Drawable dl;

        public MyTextWatcher(EditText txt, Drawable dl) {
            this.txt = txt;
            this.dl = dl;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Drops the right icon before the edit; onTextChanged and afterTextChanged then
            // restore it from the new length, so deleting the last character leaves no icon.
            txt.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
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
