/*
 * Hosts a web portal's account pages in a WebView and turns its redirects into local login state.
 * The "isAccount" extra picks the start page: 0 sign-in, 1 log-out, 2 password change, 3 profile
 * update, the last two keyed by the cached customer's id. shouldOverrideUrlLoading inspects each
 * navigation: a sign-in redirect carrying "id=" stores the id and calls CallGetCustomerInfo, which
 * fetches the customer, caches it and opens SplashScreenHub unless "isImageUser" was set. Pages
 * that open new windows get a popup WebView from UriChromeClient inside relaContent, and both
 * views' history, form data and cache are cleared when the screen closes.
 */
package calrivo.hungkimminhcorp.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SplashScreenHub;
import calrivo.hungkimminhcorp.chat_function.utils.MyUtils;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.model.CustomerModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

@Deprecated
public class LoginAccount extends AppCompatActivity {
    public static String URL_SIGNIN = "https://portal.example/User/SignIn";
    public static String URL_LOGOUT = "https://portal.example/User/LogOut";
    public static String URL_UPDATE_PASSWORD = "https://portal.example/User/UpdatePassword?Id=";
    public static String URL_INFO = "https://portal.example/User/UpdateInfo?Id=";
    /**
     * Relative path fragments, unlike the full URLs above; SIGNIN is searched for inside navigated
     * URLs.
     */
    public static String FORGOT_PASSWORD = "User/ForgotPassword";
    public static String SIGNIN = "User/SignIn";
    WebServicesRetrofix wsRef;
    Utilities utilities;
    CustomerModel customerModel;
    /**
     * Value of the "isAccount" extra: 0 sign-in (default), 1 log-out, 2 password change, 3 profile
     * update; any other value loads no page.
     */
    int accountAction = 0;
    /**
     * When true, a successful sign-in only closes this screen instead of also starting
     * SplashScreenHub.
     */
    boolean isImageUser = false;

    WebView webView, popupWebView;
    RelativeLayout relaContent;
    CookieManager cookieManager;
    ImageView imgClose;
    private Context context = this;
    TextView toolbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_account_user);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        wsRef = new WebServicesRetrofix(context);
        utilities = new Utilities(context);
        // Customer cached by an earlier sign-in; when it is null, actions 2 and 3 load nothing.
        customerModel = (CustomerModel) Utilities.loadListFromFile(context, Cache.CUSTOMER);
        if (getIntent() != null) {
            accountAction = getIntent().getIntExtra("isAccount", 0);
            isImageUser = getIntent().getBooleanExtra("isImageUser", false);
        }
        relaContent = findViewById(R.id.relaContent);
        webView = findViewById(R.id.webView);
        imgClose = findViewById(R.id.imgClose);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wipes pages, entered form data and cached files from both views before closing,
                // so a later opening does not show the previous pages.
                webView.clearHistory();
                webView.clearFormData();
                webView.clearCache(true);
                if (popupWebView != null) {
                    popupWebView.clearHistory();
                    popupWebView.clearFormData();
                    popupWebView.clearCache(true);
                }
                relaContent.removeView(popupWebView);
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);

        // Supplies the popup views; it works together with the multiple-window and JavaScript
        // window settings below.
        webView.setWebChromeClient(new UriChromeClient() {
        });

        webView.getSettings().setDomStorageEnabled(true);
        // webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        cookieManager = CookieManager.getInstance();
        // Per-WebView third-party cookie acceptance exists from Lollipop on; older versions only
        // have the global cookie switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        } else {
            cookieManager.setAcceptCookie(true);
        }

        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                // Every URL is loaded in the main view and the method always returns true, so the
                // checks below only observe navigation and never block it.
                webView.loadUrl(url);
                if ("m.facebook.com".equals(host) || "www.facebook.com".equals(host) || url.indexOf("User/SignUp") > 0) {
                    webView.loadUrl(url);
                }
                // The sign-in redirect carries the customer id after "id="
                if (url.indexOf(SIGNIN) > 0 && url.indexOf("id=") > 0) {
                    // Takes everything after the first "id=", e.g. ".../User/SignIn?id=123" gives
                    // "123"; a later query parameter would stay attached. Both indexOf checks
                    // require a match past position 0.
                    String urlId = url.substring(url.indexOf("id=") + 3);
                    utilities.setCustomerID(urlId);
                    // The id is read back through utilities; an empty value is treated as a
                    // cancelled login.
                    if (!TextUtils.isEmpty(utilities.getCustomerID())) {
                        CallGetCustomerInfo(utilities.getCustomerID());
                    } else {
                        MyUtils.showToast(context, R.string.cancel_login);
                        finish();
                    }

                }
                // The portal's sign-out page closes this screen; only the log-out action also
                // clears the cached customer and resets the stored id to "0".
                if (url.indexOf("User/SignOutSuccess") > 0) {
                    if (accountAction == 1) {
                        Utilities.writeListToFile(context, null, Cache.CUSTOMER);
                        utilities.setCustomerID("0");
                    }
                    finish();
                }
                // Password and profile flows end when the portal reports success; a sign-in flow
                // instead finishes through CallGetCustomerInfo.
                if (url.indexOf("SignInSuccess") > 0 && (accountAction == 2 || accountAction == 3)) {
                    finish();
                }
                return true;
            }
        });

        if (accountAction == 1) {
            webView.loadUrl(URL_LOGOUT);
        } else if (accountAction == 0) {
            webView.loadUrl(URL_SIGNIN);
        } else if (accountAction == 2) {
            if (customerModel != null) {
                webView.loadUrl(URL_UPDATE_PASSWORD + customerModel.getCustomerId());
            }
        } else if (accountAction == 3) {
            if (customerModel != null) {
                webView.loadUrl(URL_INFO + customerModel.getCustomerId());
            }
        }

    }


    /**
     * Repeats the imgClose cleanup for closings that bypass that button, such as back or the
     * finish calls in the redirect handler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        if (popupWebView != null) {
            popupWebView.clearHistory();
            popupWebView.clearFormData();
            popupWebView.clearCache(true);
        }
        relaContent.removeView(popupWebView);
    }

    /**
     * Runs only with a network connection; otherwise nothing happens and the screen stays open.
     * The response body is parsed as a CustomerModel, and only a non-empty customer id leads to
     * caching it, storing the id, optionally opening SplashScreenHub and finishing; any other
     * outcome leaves the page showing.
     */
    private void CallGetCustomerInfo(String customerId) {
        if (Utilities.checkInternetConnection(context)) {
            final Call<Object> call = wsRef.initializeResPos(customerId).getCustomerInfo(customerId);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Response<Object> response, Retrofit retrofit) {
                    if (response.body() != null) {
                        ReturnResult result = wsRef.parse(response.body().toString(), CustomerModel.class);
                        if (result.getData() != null) {
                            CustomerModel customerModel = (CustomerModel) result.getData();
                            if (!TextUtils.isEmpty(customerModel.getCustomerId())) {
                                Utilities.writeListToFile(context, customerModel, Cache.CUSTOMER);
                                if (!TextUtils.isEmpty(customerModel.getCustomerId())) {
                                    utilities.setCustomerID(customerModel.getCustomerId());
                                }
                                if (!isImageUser) {
                                    Intent intent = new Intent(context, SplashScreenHub.class);
                                    startActivity(intent);
                                }
                                finish();
                            }
                        }
                    }
                    // The call is cancelled after every response, whether or not it produced a
                    // customer.
                    call.cancel();
                }

                @Override
                public void onFailure(Throwable t) {
                    call.cancel();
                }
            });
        }

    }


    /**
     * Gives pages that open a new window a full-size WebView added on top of the main one in
     * relaContent.
     */
    class UriChromeClient extends WebChromeClient {

        @Override
        public void onCloseWindow(WebView window) {
            Log.d("onCloseWindow", "called");

        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // Each window request creates a new view and replaces the popupWebView reference, so
            // only the latest popup is the one cleared on close.
            popupWebView = new WebView(context);
            popupWebView.setVerticalScrollBarEnabled(false);
            popupWebView.setHorizontalScrollBarEnabled(false);
            popupWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);

                }


            });
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            relaContent.addView(popupWebView);
            // Handing the new view back through the transport and sending the message lets the
            // page's window render in it; returning true reports the window as created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);

            resultMsg.sendToTarget();
            return true;
        }

    }
}
