/*
 * Runs the sign-in screen, where a user either types an email or mobile number with a password or
 * uses the Facebook login button. Each path posts to a web service and handles the reply the same
 * way: it cuts the reply down to its outer JSON object, unescapes it and requires ErrorCode 0. On
 * success the customer id is saved through Utilities and the customer is written to the CUSTOMER
 * cache file. The screen then either starts a splash screen or, when opened with
 * LOGIN_IN_BACKGROUND, refreshes the comment helpers and broadcasts a refresh. onCreate must bind
 * views and set headers before any request can start, since every call reads them. A
 * forget-password round trip goes out to InputPhoneActivity and returns through onActivityResult,
 * and a FINISH_ACTIVITY broadcast closes the screen.
 */
package calrivo.hungkimminhcorp.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import calrivo.hungkimminhcorp.SelectHub_Activity;
import calrivo.hungkimminhcorp.SplashScreenApp;
import calrivo.hungkimminhcorp.SplashScreenHub;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.comments.CommentUtils;
import calrivo.hungkimminhcorp.comments.CommentUtils2;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.database.TinyDB;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.model.CustomerModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

public class LoginActivity extends AppCompatActivity {
    /**
     * The view fields below are filled by ButterKnife.bind in onCreate and are null before that
     * call and again after unbinding.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.edUsername)
    EditText txtUserName;
    @BindView(R.id.edPassword)
    EditText txtPassword;
    @BindView(R.id.btnDangNhap)
    AppCompatButton btnDangNhap;
    @BindView(R.id.btnFacebook)
    LoginButton loginButton;
    @BindView(R.id.txt1)
    TextView txtDangKy;
    @BindView(R.id.txt2)
    TextView txtQuenMK;
    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    @BindView(R.id.relaDangNhap)
    RelativeLayout relaDangNhap;

    private TinyDB db;
    /**
     * Intent extra key read in onCreate; when true, a successful login stays on the background
     * path instead of opening a splash screen.
     */
    public static final String LOGIN_IN_BACKGROUND = "LOGIN_IN_BACKGROUND";
    /**
     * Broadcast action that closes this screen; its value is FINISH_ACTIVITY_LoginActivity, and
     * any sender of this action makes the receiver registered in onCreate call finish.
     */
    public static final String FINISH_ACTIVITY = "FINISH_ACTIVITY_" + "LoginActivity";
    private BroadcastReceiver receiver;
    private Utilities utilities;
    /**
     * Set once from the starting intent; after a login it chooses between loginBackgroundSuccess
     * and the splash-screen path.
     */
    private boolean isLoginInBackground = false;
    /**
     * Held as an Activity because the MyUtils helpers, the Intents and the broadcast all take this
     * reference.
     */
    private Activity context = this;
    private int widthScreen = 0;
    private int heightScreen = 0;

    /**
     * Sizes and colors the logo and layout from Config flags; it reads the bound views, so it must
     * run after ButterKnife.bind.
     */
    private void initBackground() {
        widthScreen = MyUtils.getScreenWidth(context);
        heightScreen = MyUtils.getScreenHeight(context);

        // With this flag the logo is swapped, tinted with btnColor and set to half the screen
        // width, e.g. a 1080-pixel-wide screen gives a 540-pixel logo.
        if (Config.IS_BACKGROUND_4_TRANSPARENT) {
            imgLogo.setImageResource(R.drawable.ic_logo_epapersmart);
            imgLogo.setColorFilter(ContextCompat.getColor(context, R.color.btnColor));

            // The layout params are edited before the first layout pass, so the new width applies
            // when the screen is first drawn.
            imgLogo.getLayoutParams().width = widthScreen / 2;
        }

        if (Config.IS_LOGO_AND_BACKGROUND_THE_SAME_COLOR) {
            relaDangNhap.setBackgroundColor(ContextCompat.getColor(context, Config.COLOR_BACKGROUND));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView so that the view ids exist in the hierarchy; every
        // later setup step uses the bound fields.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        // The back arrow only finishes this screen and returns no result.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initBackground();

        wsRef = new WebServicesRetrofix(this);
        // headers is shared by every request in this class, so it is filled here before any button
        // can start a login.
        headers = MyUtils.getHeader(context);
        db = new TinyDB(this);
        utilities = new Utilities(this);

        // initFacebook creates the callbackManager that onActivityResult later forwards to, so it
        // runs during creation before any result can arrive.
        initFacebook();
        initUI();
        registerReceiver();

        // Extras may be absent when the screen is opened plainly, and isLoginInBackground then
        // stays false.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            isLoginInBackground = b.getBoolean(LOGIN_IN_BACKGROUND, false);
        }
    }

    //----------------------------------------------------------------------------------------------Start login Facebook
    private CallbackManager callbackManager;

    /**
     * Requests the public_profile and email permissions. Only a successful login goes on, to
     * getUserInfo; cancel and error are ignored and leave the screen as it is.
     */
    private void initFacebook() {
        // This CallbackManager receives the results relayed in onActivityResult; without that
        // relay the callback below never fires.
        callbackManager = CallbackManager.Factory.create();

        // Set the initial permissions to request from the user while logging in
        loginButton.setReadPermissions(Arrays.asList(
                "public_profile", "email"));
        // Register a callback to respond to the user
        loginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        getUserInfo(loginResult);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });
    }

    /**
     * Filled from the Graph response in getUserInfo and read by loginByFacebook; each keeps its
     * empty default when the profile lacks that field, e.g. when no email comes back.
     */
    private String facebookId = "";
    private String email = "";
    private String nickName = "";

    /**
     * Asks the Graph API me endpoint for the user's fields using the new access token; the answer
     * arrives asynchronously in onCompleted.
     */
    private void getUserInfo(LoginResult loginResult) {
        if (loginResult != null) {
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject object,
                                GraphResponse response) {
                            // A Graph error drops the login with no message.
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

                                    // The Facebook session is ended once the profile fields are
                                    // copied; from here only the app's own server login continues.
                                    LoginManager.getInstance().logOut();
                                    loginByFacebook();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Limits the me request to these three fields.
            parameters.putString("fields", "id, email, name");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    /**
     * Posts the profile copied in getUserInfo to LOGIN_BY_FACEBOOK. Without a connection it only
     * shows the showThongBao notice and sends nothing.
     */
    private void loginByFacebook() {
        if (MyUtils.checkInternetConnection(context)) {
            // Email and name pass through Uri.encode, so characters such as a space are sent
            // percent-escaped, e.g. a space becomes %20.
            AndroidNetworking.post(WebServicesRetrofix.LOGIN_BY_FACEBOOK
                    + "FacebookId=" + facebookId + "&Email=" + Uri.encode(email) + "&CustomerName=" + Uri.encode(nickName))
                    .addHeaders(headers).build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The reply is cut from the first { to the last }, so text wrapping the
                        // object, such as surrounding quotes, is dropped. A reply with no brace
                        // makes substring throw, and the catch below absorbs it.
                        response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                        // unescapeJson turns escaped sequences such as \" back into plain
                        // characters so that JSONObject can parse the object.
                        response = JsonEscape.unescapeJson(response);
                        JSONObject js = new JSONObject(response);
                        // ErrorCode 0 means success; any other code shows the server's
                        // ErrorMessage.
                        if (js.getInt("ErrorCode") == 0) {
                            // Data carries the customer as a JSON string, which Gson maps onto
                            // CustomerModel.
                            String dataSt = js.getString("Data");

                            if (!TextUtils.isEmpty(dataSt)) {
                                Gson gson = new Gson();
                                CustomerModel customerModel = gson.fromJson(dataSt, CustomerModel.class);

                                if (customerModel != null) {
                                    // The id and the CUSTOMER cache are written before any screen
                                    // opens; loginBackgroundSuccess reads the id back through a
                                    // new Utilities.
                                    utilities.setCustomerID(customerModel.getCustomerId());
                                    Utilities.writeListToFile(context, customerModel, Cache.CUSTOMER);

                                    if (isLoginInBackground) {
                                        loginBackgroundSuccess();
                                    } else {
                                        // Config.IS_APP_PORTAL picks which splash screen follows
                                        // the login.
                                        if (Config.IS_APP_PORTAL) {
                                            Intent intent = new Intent(context, SplashScreenApp.class);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(context, SplashScreenHub.class);
                                            startActivity(intent);
                                        }

                                        // If any of name, email, mobile or password is empty,
                                        // AddUserInfoActivity is started after the splash screen,
                                        // flagged with IS_UPDATE_USER_FACEBOOK. Because it is
                                        // started second, it sits on top of the splash screen.
                                        if (TextUtils.isEmpty(customerModel.getCustomerName()) || TextUtils.isEmpty(customerModel.getEmail())
                                                || TextUtils.isEmpty(customerModel.getMobile()) || TextUtils.isEmpty(customerModel.getPassword())) {
                                            Intent intentAddUserInfo = new Intent(context, AddUserInfoActivity.class);
                                            intentAddUserInfo.putExtra("IS_UPDATE_USER_FACEBOOK", true);
                                            startActivity(intentAddUserInfo);
                                        }
                                    }
                                    // Finishes in both branches once a customer is parsed; an
                                    // empty Data or a null model leaves the screen open with no
                                    // message.
                                    finish();
                                }
                            }
                        } else {
                            // On this path the server message appears through
                            // showThongBaoWithMessage rather than the toast used by
                            // whenLoginSuccess.
                            String errMessage = js.getString("ErrorMessage");
                            MyUtils.showThongBaoWithMessage(context, errMessage, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError error) {
                    // Network and HTTP failures are passed to MyUtils.controlError.
                    MyUtils.controlError(context, error);
                }
            });
        } else {
            MyUtils.showThongBao(context);
        }
    }

    //----------------------------------------------------------------------------------------------End login Facebook

    private Map<String, String> headers;
    private WebServicesRetrofix wsRef;

    /**
     * Both values must be non-empty, otherwise a please_input_info toast is shown and no request
     * is sent. The reply goes to whenLoginSuccess, which loginByMobile shares.
     */
    private void loginByEmail(String email, String Password) {
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(Password)) {
            if (MyUtils.checkInternetConnection(context)) {
                AndroidNetworking.post(WebServicesRetrofix.LOGIN_BY_EMAIL
                        + "Email=" + Uri.encode(email) + "&Password=" + Uri.encode(Password))
                        .addHeaders(headers).build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        whenLoginSuccess(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        MyUtils.controlError(context, error);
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
     * Works like loginByEmail except that the first value is sent as Mobile; the login button
     * chooses it when the typed name is not an email.
     */
    private void loginByMobile(String mobile, String Password) {
        if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(Password)) {
            if (MyUtils.checkInternetConnection(context)) {
                AndroidNetworking.post(WebServicesRetrofix.LOGIN_BY_MOBILE
                        + "Mobile=" + Uri.encode(mobile) + "&Password=" + Uri.encode(Password))
                        .addHeaders(headers).build().getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        whenLoginSuccess(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        MyUtils.controlError(context, error);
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
     * Runs instead of a splash screen when the screen was opened with LOGIN_IN_BACKGROUND. It
     * shows a toast, pushes the new customer id and headers into both comment helpers, and
     * broadcasts ACTION_REFRESH_ACTIVITY. Each helper has its own try block, so a failure in the
     * first, such as a null INSTANCE, still lets the second helper and the broadcast run.
     */
    private void loginBackgroundSuccess() {
        MyUtils.showToast(context, R.string.login_success);

        //Refresh cho Comment o day
        try {
            CommentUtils.INSTANCE.refreshUI();
            // Long.parseLong throws on an empty or non-numeric id; the catch absorbs it after
            // refreshUI has already run, and customerId is left unassigned.
            CommentUtils.customerId = Long.parseLong(new Utilities(context).getCustomerID());
            CommentUtils.headers = MyUtils.getHeader(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            CommentUtils2.INSTANCE.refreshUI();
            CommentUtils2.customerId = Long.parseLong(new Utilities(context).getCustomerID());
            CommentUtils2.headers = MyUtils.getHeader(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The broadcast carries only the action, so any receiver registered for
        // ACTION_REFRESH_ACTIVITY picks it up.
        Intent intent = new Intent();
        intent.setAction(SelectHub_Activity.ACTION_REFRESH_ACTIVITY);
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    /**
     * Parses a login reply the same way as the Facebook path: trim to the outer braces, unescape,
     * require ErrorCode 0, then store the customer and leave through the background path or a
     * splash screen. Any parse failure is only printed, and the screen stays open.
     */
    private void whenLoginSuccess(String response) {
        try {
            response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
            response = JsonEscape.unescapeJson(response);
            JSONObject js = new JSONObject(response);
            if (js.getInt("ErrorCode") == 0) {
                String dataSt = js.getString("Data");

                if (!TextUtils.isEmpty(dataSt)) {
                    Gson gson = new Gson();
                    CustomerModel customerModel = gson.fromJson(dataSt, CustomerModel.class);

                    if (customerModel != null) {
                        utilities.setCustomerID(customerModel.getCustomerId());
                        Utilities.writeListToFile(context, customerModel, Cache.CUSTOMER);

                        if (isLoginInBackground) {
                            loginBackgroundSuccess();
                        } else {
                            if (Config.IS_APP_PORTAL) {
                                Intent intent = new Intent(context, SplashScreenApp.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, SplashScreenHub.class);
                                startActivity(intent);
                            }
                        }
                        finish();
                    }
                }
            } else {
                String errMessage = js.getString("ErrorMessage");
                // Server errors on the email and mobile paths show ErrorMessage as a toast.
                MyUtils.showToast(context, errMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the field icons, a clear button inside each field, and the click handlers. The clear
     * button is the right compound drawable at index 2, present only while a field has text.
     */
    private void initUI() {
        final Drawable phoneIcon = ContextCompat.getDrawable(context, R.drawable.ic_phone_black_24dp);
        final Drawable lockIcon = ContextCompat.getDrawable(context, R.drawable.ic_lock_black_24dp);
        final Drawable close = ContextCompat.getDrawable(context, R.drawable.ic_close_black_24dp);
        txtUserName.setCompoundDrawablesWithIntrinsicBounds(phoneIcon, null, null, null);
        txtPassword.setCompoundDrawablesWithIntrinsicBounds(lockIcon, null, null, null);

        txtUserName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (txtUserName.getCompoundDrawables()[2] != null) {
                        // A tap clears the field when its x is within the icon's width of the
                        // field's right edge, e.g. right edge 1000 and an icon 48 wide means x of
                        // 952 or more. getRawX is measured on the screen and getRight in the
                        // parent, so the two line up when the parent starts at x 0.
                        boolean isClean = event.getRawX() >= (txtUserName.getRight() - txtUserName.getCompoundDrawables()[2].getBounds().width());
                        if (isClean) {
                            txtUserName.setText("");
                            // Marking the event ACTION_CANCEL and returning true consumes the tap,
                            // so the EditText does not handle it itself.
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            return true;
                        }
                    }
                }

                return false;
            }
        });

        // Same clear-icon test for the password field.
        txtPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (txtPassword.getCompoundDrawables()[2] != null) {
                        boolean isClean = event.getRawX() >= (txtPassword.getRight() - txtPassword.getCompoundDrawables()[2].getBounds().width());
                        if (isClean) {
                            txtPassword.setText("");
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            return true;
                        }
                    }
                }

                return false;
            }
        });

        // Each text change redraws the icons: the close icon appears with the first character and
        // goes when the field is emptied, which is the drawable the touch handler above checks.
        txtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                txtUserName.setCompoundDrawablesWithIntrinsicBounds(phoneIcon, null, null, null);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (txtUserName.getText().toString().length() > 0) {
                    txtUserName.setCompoundDrawablesWithIntrinsicBounds(phoneIcon, null, close, null);
                } else {
                    txtUserName.setCompoundDrawablesWithIntrinsicBounds(phoneIcon, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (txtUserName.getText().toString().length() > 0) {
                    txtUserName.setCompoundDrawablesWithIntrinsicBounds(phoneIcon, null, close, null);
                } else {
                    txtUserName.setCompoundDrawablesWithIntrinsicBounds(phoneIcon, null, null, null);
                }
            }
        });

        // Same icon toggle for the password field, with the lock icon on the left.
        txtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                txtPassword.setCompoundDrawablesWithIntrinsicBounds(lockIcon, null, null, null);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (txtPassword.getText().toString().length() > 0) {
                    txtPassword.setCompoundDrawablesWithIntrinsicBounds(lockIcon, null, close, null);
                } else {
                    txtPassword.setCompoundDrawablesWithIntrinsicBounds(lockIcon, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (txtPassword.getText().toString().length() > 0) {
                    txtPassword.setCompoundDrawablesWithIntrinsicBounds(lockIcon, null, close, null);
                } else {
                    txtPassword.setCompoundDrawablesWithIntrinsicBounds(lockIcon, null, null, null);
                }
            }
        });

        btnDangNhap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so surrounding spaces never reach the server.
                // MyUtils.isEmail picks the endpoint: an email form goes to loginByEmail, and
                // anything else, such as a phone number, goes to loginByMobile.
                final String userName = txtUserName.getText().toString().trim();
                final String password = txtPassword.getText().toString().trim();

                if (MyUtils.isEmail(userName)) {
                    loginByEmail(userName, password);
                } else {
                    loginByMobile(userName, password);
                }
            }
        });

        txtDangKy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
            }
        });

        txtQuenMK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InputPhoneActivity.class);
                // These extras are passed to InputPhoneActivity, and its result comes back to
                // onActivityResult under ACTION_PHONE_VALIDATE_FOR_FORGET_PASSWORD.
                intent.putExtra("VALIDATE_IN_LOCAL", false);
                intent.putExtra("IS_FORGET_PASSWORD", true);
                startActivityForResult(intent, ACTION_PHONE_VALIDATE_FOR_FORGET_PASSWORD);
            }
        });
    }

    /**
     * Listens for FINISH_ACTIVITY for the life of the screen; onDestroy unregisters the same
     * receiver, so the two calls must stay paired.
     */
    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already admits only FINISH_ACTIVITY; this check repeats it, ignoring
                // case.
                if (intent.getAction().equalsIgnoreCase(FINISH_ACTIVITY)) {
                    finish();
                }
            }
        };

        registerReceiver(receiver, new IntentFilter(FINISH_ACTIVITY));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is non-null only after registerReceiver has run in onCreate, which keeps the
        // unregister call from running when nothing was registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Request code that ties the forget-password result back to the launch from the txtQuenMK
     * click.
     */
    private static final int ACTION_PHONE_VALIDATE_FOR_FORGET_PASSWORD = 123;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook CallbackManager first; that relay is how the
        // LoginButton's result reaches the callback set in initFacebook.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == ACTION_PHONE_VALIDATE_FOR_FORGET_PASSWORD) {
            // The AUTHORIZATION_CODE extra, held in a variable named mobile, is sent as the reset
            // token.
            final String mobile = data.getExtras().getString("AUTHORIZATION_CODE");
            resetUserPassword(mobile);
        }
    }

    /**
     * Sends a GET to ResetUserPassword with the token appended as Token=, and passes the reply to
     * afterResetPassword.
     */
    private void resetUserPassword(String token) {
        if (MyUtils.checkInternetConnection(context)) {
            AndroidNetworking.get(WebServicesRetrofix.ResetUserPassword + "Token=" + token)
                    .addHeaders(headers).build().getAsString(new StringRequestListener() {
                @Override
                public void onResponse(String response) {
                    afterResetPassword(response);
                }

                @Override
                public void onError(ANError error) {
                    MyUtils.controlError(context, error);
                }
            });
        } else {
            MyUtils.showThongBao(context);
        }
    }

    /**
     * This reply is nested: ResetUserPasswordResult holds an escaped JSON string, so it is read,
     * unescaped and parsed a second time before ErrorCode is checked, with no brace trimming as
     * the login replies get. Code 0 shows password_is_reset_to_x in a dialog, any other code shows
     * ErrorMessage as a toast, and JSON errors are only printed.
     */
    private void afterResetPassword(String data) {
        try {
            JSONObject js = new JSONObject(data);
            data = js.getString("ResetUserPasswordResult");
            data = JsonEscape.unescapeJson(data);
            js = new JSONObject(data);

            if (js.getInt("ErrorCode") == 0) {
                MyUtils.showAlertDialog(context, R.string.password_is_reset_to_x);
            } else {
                String errMsg = js.getString("ErrorMessage");
                MyUtils.showToast(context, errMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
