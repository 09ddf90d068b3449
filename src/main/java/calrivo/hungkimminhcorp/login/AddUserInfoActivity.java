/*
 * Collects name, phone, email and optionally a password for the cached customer and sends them to
 * the customer-update web service, in one of two modes chosen by an intent extra. onCreate loads
 * the cached CustomerModel and the request headers, then initUI prefills the four fields and wires
 * the button. When the extra is set, checkInfo validates all four fields, updateUserInfo posts the
 * profile and on success chains updateUserPassword, whose reply goes to whenLoginSuccess.
 * Otherwise checkInfo2 and updateUserInfo2 post the profile alone. Both success paths rewrite the
 * cached customer, send a broadcast and finish the activity, while MyTextWatcher and setTouch
 * drive a shared clear icon on every field.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import java.util.Map;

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

public class AddUserInfoActivity extends AppCompatActivity{
    /**
     * Intent extra key. When true, the button runs the four-field update followed by a password
     * change; otherwise only the profile update runs.
     */
    public static final String IS_UPDATE_USER_FACEBOOK = "IS_UPDATE_USER_FACEBOOK";
    /**
     * Stays false when the activity is started without any extras.
     */
    private boolean isUpdateUserFacebook = false;
    @BindView(R.id.btn1)
    AppCompatButton btn1;
    @BindView(R.id.txt1)
    EditText txt1;
    @BindView(R.id.txt2)
    EditText txt2;
    @BindView(R.id.txt3)
    EditText txt3;
    @BindView(R.id.txt4)
    EditText txt4;
    @BindView(R.id.description)
    TextView txtDescription;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imgBackground)
    ImageView img;

    /**
     * Left icons for the four fields and one trailing clear icon. The same dr instance is attached
     * to whichever fields currently hold text.
     */
    private Drawable dl1, dl2, dl3, dl4, dr;
    private Activity context = this;
    /**
     * Request headers from MyUtils.getHeader, filled in onCreate and added to every POST below.
     */
    private Map<String, String> headers;
    private int widthScreen = 0;
    private int heightScreen = 0;
    private Utilities utilities;

    /**
     * Cached customer read in onCreate. It supplies the prefilled field values and the CustomerId
     * sent with both update requests, and it stays null if loading throws.
     */
    CustomerModel customerModel;

    /**
     * Binding must run before any field is used. customerModel and the mode flag must be set
     * before initUI, because initUI reads both to prefill fields and to pick the button's path.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_info);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_white_36dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initBackground();
        headers = MyUtils.getHeader(context);

        utilities = new Utilities(this);

        // A failed load is only logged, which leaves customerModel null so initUI skips
        // prefilling.
        try {
            customerModel = (CustomerModel)Utilities.loadListFromFile(this, Cache.CUSTOMER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The description and password field are hidden only when extras exist and the flag is
        // false. An intent with no extras leaves both visible, while the button still takes the
        // profile-only path.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isUpdateUserFacebook = extras.getBoolean(IS_UPDATE_USER_FACEBOOK, false);
            if (!isUpdateUserFacebook) {
                txtDescription.setVisibility(View.GONE);
                txt4.setVisibility(View.GONE);
            }
        }

        initUI();
    }


    /**
     * Loads the background through Glide, resized to the screen's width and height, with all cache
     * kinds kept on disk.
     */
    private void initBackground(){
        widthScreen = MyUtils.getScreenWidth(context);
        heightScreen = MyUtils.getScreenHeight(context);
        Glide.with(context)
                .load(R.drawable.bg_2)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(widthScreen, heightScreen)
                .into(img);
    }

    /**
     * Attaches the left icons and the touch and text listeners, then prefills the fields. The
     * watchers are added before setText, so the prefilled text already triggers them and shows the
     * clear icon.
     */
    private void initUI(){
        dl1 = ContextCompat.getDrawable(context, R.drawable.ic_person_black_24dp);
        dl2 = ContextCompat.getDrawable(context, R.drawable.ic_phone_black_24dp);
        dl3 = ContextCompat.getDrawable(context, R.drawable.ic_email_black_24dp);
        dl4 = ContextCompat.getDrawable(context, R.drawable.ic_lock_black_24dp);

        dr = ContextCompat.getDrawable(context, R.drawable.ic_close_black_24dp);

        txt1.setCompoundDrawablesWithIntrinsicBounds(dl1, null, null, null);
        txt2.setCompoundDrawablesWithIntrinsicBounds(dl2, null, null, null);
        txt3.setCompoundDrawablesWithIntrinsicBounds(dl3, null, null, null);
        txt4.setCompoundDrawablesWithIntrinsicBounds(dl4, null, null, null);

        // Each listener returns false, so the EditText still handles the touch itself (focus,
        // cursor) after setTouch runs.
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

        // Each watcher holds its field and that field's left icon, so it can redraw the pair
        // without losing the left icon.
        txt1.addTextChangedListener(new MyTextWatcher(txt1, dl1));
        txt2.addTextChangedListener(new MyTextWatcher(txt2, dl2));
        txt3.addTextChangedListener(new MyTextWatcher(txt3, dl3));
        txt4.addTextChangedListener(new MyTextWatcher(txt4, dl4));

        if (customerModel != null) {
            txt1.setText(customerModel.getCustomerName());
            txt2.setText(customerModel.getMobile());
            txt3.setText(customerModel.getEmail());

            txt4.setText(customerModel.getPassword());
        }


        // The mode flag is read at click time, so both paths share this one button.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUpdateUserFacebook) {
                    //update thong tin user khi login
                    checkInfo();
                } else {
                    //update thong tin user khi update
                    checkInfo2();
                }
            }
        });
    }

    // Clears the field when the trailing clear icon is tapped
    private boolean setTouch(EditText txt, MotionEvent event){
        // Only a finger lift counts. Index 2 of getCompoundDrawables is the right-hand icon, which
        // MyTextWatcher sets only while the field has text.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (txt.getCompoundDrawables()[2] != null) {
                // The tap counts as on the icon when its screen X is at or beyond the view's right
                // edge minus the icon's width. For a view whose right edge is 600 with a 48-pixel
                // icon, any raw X of 552 or more clears the field.
                if (event.getRawX() >= (txt.getRight() - txt.getCompoundDrawables()[2].getBounds().width())) {
                    // Clearing fires the watcher, which removes the clear icon again.
                    txt.setText("");
                    // Turning the event into a cancel keeps the EditText from treating the lift as
                    // a normal tap.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every trimmed field must be non-empty and the email must pass MyUtils.isEmail before any
     * request is sent. Each failure shows one toast and stops.
     */
    private void checkInfo() {
        String name = txt1.getText().toString().trim();
        String phone = txt2.getText().toString().trim();
        String email = txt3.getText().toString().trim();
        String password = txt4.getText().toString().trim();

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            MyUtils.showToast(context, R.string.please_input_info);
        }
        else {
            if (!MyUtils.isEmail(email)) {
                MyUtils.showToast(context, R.string.email_invalid);
            }
            else {
                // The password typed here is not sent with the profile. It is passed along for the
                // second request, which runs only after this one succeeds.
                updateUserInfo(customerModel.getCustomerId(), name, email, phone, password);
            }
        }
    }

    /**
     * With no connection, MyUtils.showThongBao is called instead and nothing is sent.
     */
    private void updateUserInfo(final String customerId, final String name, final String email, final String phone, final String password) {
        if (MyUtils.checkInternetConnection(context)) {
            // Parameters are appended straight to UPDATE_CUSTOMER_INFO, so that constant must
            // already end where a query can start. Email, phone and name are percent-encoded with
            // Uri.encode, while customerId is appended as is.
            String linkUpdateCustomer = WebServicesRetrofix.UPDATE_CUSTOMER_INFO
                    + "CustomerId=" + customerId
                    + "&Email=" + Uri.encode(email)
                    + "&Mobile=" + Uri.encode(phone)
                    + "&CustomerName=" + Uri.encode(name);

                AndroidNetworking.post(linkUpdateCustomer)
                        .addHeaders(headers)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Keeps only the text from the first opening brace to the last
                                    // closing brace and unescapes it. A reply such as the quoted
                                    // string "{\"ErrorCode\":0}" becomes {"ErrorCode":0} before
                                    // parsing. A reply with no braces makes substring throw, which
                                    // the catch only logs.
                                    String json = JsonEscape.unescapeJson(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject jsonObject = new JSONObject(json);
                                    // ErrorCode 0 means success; any other value shows the
                                    // server's ErrorMessage. On success, Data must be a non-empty
                                    // JSON object that Gson turns into a CustomerModel before the
                                    // chain goes on.
                                    int error = jsonObject.getInt("ErrorCode");
                                    if (error == 0) {
                                        String info = jsonObject.getString("Data");
                                        if (!TextUtils.isEmpty(info)) {
                                            CustomerModel customer = new Gson().fromJson(info, CustomerModel.class);
                                            // The parsed customer serves only as a success check.
                                            // The password request still uses the original
                                            // customerId.
                                            if (customer != null) {
                                                //when update success, gọi api đổi mật khẩu
                                                updateUserPassword(customerId, password);
                                            }
                                        }
                                    } else {
                                        String mess = jsonObject.getString("ErrorMessage");
                                        MyUtils.showToast(context, mess);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Network and HTTP failures are handed to MyUtils.controlError,
                                // and the password request is then never sent.
                                MyUtils.controlError(context, anError);
                            }
                        });
        }
        else {
            MyUtils.showThongBao(context);
        }
    }

    /**
     * Second step of the chain started by checkInfo. The new password is percent-encoded, and the
     * reply is handed whole to whenLoginSuccess, which does the parsing and the saving.
     */
    private void updateUserPassword(final String customerId, final String confirmPass) {
        if (MyUtils.checkInternetConnection(context)) {
            String linkUpdatePass = WebServicesRetrofix.UPDATE_CUSTOMER_PASSWORD
                    + "CustomerId=" + customerId
                    + "&CurrentPassword="
                    + "&NewPassword=" + Uri.encode(confirmPass);

            AndroidNetworking.post(linkUpdatePass)
                    .addHeaders(headers)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            whenLoginSuccess(response);
                        }

                        @Override
                        public void onError(ANError anError) {
                            MyUtils.controlError(context, anError);
                        }
                    });
        }
        else {
            MyUtils.showThongBao(context);
        }
    }

    /**
     * hàm xử lý đăng nhập thành công
     */
    private void whenLoginSuccess(String response) {
        // Parses the password reply the same way as updateUserInfo. Only a non-null parsed
        // customer leads to saving and navigation; an empty Data field ends with no message.
        try {
            String json = JsonEscape.unescapeJson(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
            JSONObject jsonObject = new JSONObject(json);
            int error = jsonObject.getInt("ErrorCode");
            if (error == 0) {
                String info = jsonObject.getString("Data");
                if (!TextUtils.isEmpty(info)) {
                    CustomerModel customer = new Gson().fromJson(info, CustomerModel.class);
                    if (customer != null) {
                        //save thong tin user
                        utilities.setCustomerID(customer.getCustomerId());
                        // The customer returned by the password request replaces the cached one,
                        // so the next onCreate prefills from it.
                        Utilities.writeListToFile(context, customer, Cache.CUSTOMER);

                        // Sends LoginActivity.FINISH_ACTIVITY as a broadcast before the next
                        // screen starts.
                        sendBroadcast(new Intent(LoginActivity.FINISH_ACTIVITY));

                        // Config.IS_APP_PORTAL picks which splash screen opens next.
                        if (Config.IS_APP_PORTAL) {
                            startActivity(new Intent(context, SplashScreenApp.class));
                        }
                        else {
                            startActivity(new Intent(context, SplashScreenHub.class));
                        }

                        MyUtils.showToast(context, R.string.update_success);
                        // Finishing after startActivity removes this screen from the back stack.
                        finish();
                    }
                }
            }
            else {
                String mess = jsonObject.getString("ErrorMessage");
                MyUtils.showToast(context, mess);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The password is neither read nor required here, and unlike checkInfo, the email is not
     * checked with MyUtils.isEmail.
     */
    private void checkInfo2() {
        String name = txt1.getText().toString().trim();
        String phone = txt2.getText().toString().trim();
        String email = txt3.getText().toString().trim();

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(email)) {
            MyUtils.showToast(context, R.string.please_input_info);
        }
        else {
            updateUserInfo2(customerModel.getCustomerId(), name, email, phone);
        }
    }

    /**
     * Same request and reply parsing as updateUserInfo, but success saves the returned customer at
     * once, with no password step.
     */
    private void updateUserInfo2(String customerId, String name, String email, String phone) {
        if (MyUtils.checkInternetConnection(context)) {
                String linkUpdateCustomer = WebServicesRetrofix.UPDATE_CUSTOMER_INFO
                        + "CustomerId=" + customerId
                        + "&Email=" + Uri.encode(email)
                        + "&Mobile=" + Uri.encode(phone)
                        + "&CustomerName=" + Uri.encode(name);

                AndroidNetworking.post(linkUpdateCustomer)
                        .addHeaders(headers)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    String json = JsonEscape.unescapeJson(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject jsonObject = new JSONObject(json);
                                    int error = jsonObject.getInt("ErrorCode");
                                    if (error == 0) {
                                        String info = jsonObject.getString("Data");
                                        if (!TextUtils.isEmpty(info)) {
                                            CustomerModel customer = new Gson().fromJson(info, CustomerModel.class);
                                            if (customer != null) {
                                                //save thong tin user
                                                utilities.setCustomerID(customer.getCustomerId());
                                                Utilities.writeListToFile(context, customer, Cache.CUSTOMER);

                                                // Broadcasts ProfileUser.ACTION_RELOAD_USER only
                                                // after the cache write, so any receiver that reads
                                                // the cached customer sees the new data.
                                                sendBroadcast(new Intent(ProfileUser.ACTION_RELOAD_USER));
                                                MyUtils.showToast(context, R.string.update_success);
                                                finish();
                                            }
                                        }
                                    } else {
                                        String mess = jsonObject.getString("ErrorMessage");
                                        MyUtils.showToast(context, mess);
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
        }
        else {
            MyUtils.showThongBao(context);
        }
    }



    /**
     * Shows the shared clear icon on the right of a field while it holds text and removes it when
     * the field is empty, always keeping the field's own left icon.
     */
    private class MyTextWatcher implements TextWatcher {
        private EditText txt;
        private Drawable dl;

        public MyTextWatcher(EditText txt, Drawable dl) {
            this.txt = txt;
            this.dl = dl;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Resets to the left icon alone before every change. The two callbacks below then add
            // the clear icon back if text remains.
            txt.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Checks the field's current text rather than the callback arguments. For example,
            // deleting the last character leaves length 0 and drops the clear icon.
            if (txt.getText().toString().length() > 0) {
                txt.setCompoundDrawablesWithIntrinsicBounds(dl, null, dr, null);
            }
            else {
                txt.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Repeats the same check once the edit is complete.
            if (txt.getText().toString().length() > 0) {
                txt.setCompoundDrawablesWithIntrinsicBounds(dl, null, dr, null);
            }
            else {
                txt.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
            }
        }
    }
}
