/*
 * Loads the portal's purchase pages in a WebView, either to buy this app or to buy a hub by its
 * numeric id, and steers every navigation by inspecting its URL. onCreate picks the start URL from
 * the intent extras. After that, wvSocial's client intercepts each link. A sign-in redirect that
 * carries a period flag goes straight to the payment form when a customer is already saved. A
 * sign-in success URL starts a customer lookup through CallGetCustomerInfo. Pay-success and hub
 * URLs hand control back to SplashScreenHub. The lookup saves the customer and opens the payment
 * form in the second WebView through loadWebTemp. Cache.byPeriod and idApp carry the state between
 * these steps, so the redirect must set byPeriod before the lookup builds its link.
 */
package calrivo.hungkimminhcorp.buy_code;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SplashScreenHub;
import calrivo.hungkimminhcorp.config.Config;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.model.CustomerModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

public class WebViewByCode extends AppCompatActivity {
    /**
     * Portal endpoints; urlByCode, urlPaymentForm and urlBuyApp end in a query separator or a
     * parameter name, so values are appended straight onto them.
     */
    String URL_PaySuccess = "https://portal.shop.example/User/PaySuccess";
    String urlByCode = "https://portal.shop.example/User/BuyCode?id=";
    String urlPaymentForm = "https://portal.shop.example/User/PaymentForm?";
    String urlBuyApp = "https://portal.shop.example/User/BuyApp?a=";
    /**
     * wvSocial shows the purchase flow; wvSocialTemp shows the payment form once loadWebTemp has
     * made it visible after a sign-in.
     */
    WebView wvSocial, wvSocialTemp;
    /**
     * Start URL chosen in onCreate; it stays empty when no usable extras arrive.
     */
    String url = "";
    private Context context = this;
    /**
     * Child WebView for the latest window a page asked to open; each new window replaces the
     * previous one.
     */
    WebView popupWebView;
    RelativeLayout relaContent;
    /**
     * Hub id from the appID extra. It is also built into the sign-in redirect prefix and into
     * every payment-form link, so it must be set before the first page loads.
     */
    int idApp = 0;
    Utilities utilities;
    WebServicesRetrofix wsRef;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        utilities=new Utilities(context);
        wsRef=new WebServicesRetrofix(context);
        Cache.isAutoMain = false;
        relaContent = findViewById(R.id.relaContent);
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_grey_900_24dp);
        toolbar.setBackgroundColor((getResources().getColor(R.color.white)));
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setTextColor(Color.BLACK);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // IS_BUY_APP takes precedence over appID. With no extras, or with appID 0, url stays empty
        // and the final loadUrl gets an empty string. For appID 7 the start URL is the BuyCode
        // page with id=7&a= followed by Config.APP_ID.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean isBuyApp = bundle.getBoolean("IS_BUY_APP", false);
            if (isBuyApp) {// MUA APP ;
                url = urlBuyApp + Config.APP_ID;
                toolbar_title.setText(R.string.buy_this_app);
            } else {// mua byCode;
                idApp = getIntent().getIntExtra("appID", 0);
                if (idApp != 0) {
                    url = urlByCode + String.valueOf(idApp) + "&a=" + Config.APP_ID;
                    toolbar_title.setText(R.string.buy_a_hub);
                }
            }
        }
        // Indeterminate spinner shown until wvSocial reports its first finished page; later page
        // loads do not show it again.
        final ProgressDialog progress = new ProgressDialog(WebViewByCode.this);
        progress.setMessage("Đang tải dữ liệu ... ");
        progress.setProgressStyle(-1);
        progress.setIndeterminate(true);
        progress.setProgress(0);
        progress.show();
        wvSocial = findViewById(R.id.wvSocial);
        wvSocialTemp = findViewById(R.id.wvSocialTemp);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // JavaScript plus multiple-window support lets calls such as window.open reach
        // UriChromeClient.onCreateWindow instead of loading in place.
        wvSocial.getSettings().setJavaScriptEnabled(true);
        wvSocial.setWebChromeClient(new UriChromeClient() {
        });
        wvSocial.getSettings().setDomStorageEnabled(true);
        // wvSocial.getSettings().setAppCacheEnabled(true);
        wvSocial.getSettings().setSupportMultipleWindows(true);
        wvSocial.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvSocial.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }

            // Always returns true, so the WebView never follows a link by itself; every page that
            // should open is loaded here with loadUrl, and all others are dropped.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                String linkUrl = "";
                // Strips the sign-in redirect prefix built for this idApp. The remainder is
                // exactly true or false only when the whole URL was that prefix plus a p value.
                // For idApp 7, the prefix followed by true leaves byPeriod as true.
                String byPeriod = url.replace("https://portal.shop.example/User/SignIn?returnUrl=%2FUser%2FBuyCode%3Fid%3D" + idApp + "%26t%3D0%26p%3D", "");
                if (byPeriod.equals("false") || byPeriod.equals("true")) {
                    Cache.byPeriod = byPeriod;
                    // A customer saved by an earlier CallGetCustomerInfo skips the sign-in page:
                    // for customer C and idApp 7 the link is PaymentForm?c=C&id=7&t=0&p=true.
                    // Without a saved customer the sign-in page loads, and its success redirect
                    // later triggers the lookup.
                    CustomerModel customerModel=(CustomerModel)Utilities.loadListFromFile(context,Cache.CUSTOMER);
                    if(customerModel!=null){
                        linkUrl=urlPaymentForm+"c="+customerModel.getCustomerId()+"&id="+idApp+"&t="+0+"&p="+Cache.byPeriod;
                        wvSocial.loadUrl(linkUrl);
                    }else {
                        view.loadUrl(url);
                    }
                } else {
                    try {
                        if (!TextUtils.isEmpty(url)) {
                            Uri uri = Uri.parse(url);
                            // A URL without a host makes equals throw; the catch logs the error
                            // and nothing loads.
                            String strHost = uri.getHost();
                            if (strHost.equals("m.facebook.com") || strHost.equals("www.facebook.com")) {
                                wvSocial.loadUrl(url);
                            }
                            else if(url.indexOf("SignInSuccess")>0 && url.indexOf("id=")>0){
                                String customerID =url.substring(url.indexOf("id=")+3);
                                utilities.setCustomerID(customerID);
                                if(!TextUtils.isEmpty(utilities.getCustomerID())){// GET CUSTOMER
                                    CallGetCustomerInfo(utilities.getCustomerID(), view);
                                }
                            }
                            else if (url.indexOf("User/PaySuccess") > 0) {
                                Intent intent = new Intent(context, SplashScreenHub.class);
                                startActivity(intent);
                                finish();
                            }
                            else if (url.indexOf("com/Hub/") > 0) {
                                // Whatever remains after removing the portal Hub prefix becomes
                                // Config.APP_CODE before the splash screen restarts; an empty
                                // remainder leaves the page unloaded.
                                String txtCode = url.replace("https://portal.shop.example/Hub/", "");
                                if (!TextUtils.isEmpty(txtCode)) {
                                    Config.APP_CODE = txtCode;
                                    Intent intent = new Intent(context, SplashScreenHub.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                            else view.loadUrl(url);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
                return true;
            }
        });
        wvSocial.loadUrl(url);
    }

    /**
     * Runs only when a connection exists. The token is the customer ID, used both to set up the
     * service and as the request value. A failed call or a missing connection leaves the flow
     * where it is, with nothing retried.
     */
    private void CallGetCustomerInfo(String token, final WebView webView) {
        if (Utilities.checkInternetConnection(context)) {
            final Call<Object> responseCall = wsRef.initializeResPos(token).getCustomerInfo(token);
            responseCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Response<Object> response, Retrofit retrofit) {
                    if (response.body() != null) {
                        // Only a parsed customer with a non-empty ID is saved under
                        // Cache.CUSTOMER, the file shouldOverrideUrlLoading reads. The payment
                        // form then opens in wvSocialTemp, using the Cache.byPeriod value stored
                        // by the sign-in redirect.
                        ReturnResult returnResult = wsRef.parse(response.body().toString(), CustomerModel.class);
                        if (returnResult.getData() != null) {
                            CustomerModel customerModel = (CustomerModel) returnResult.getData();
                            if (!TextUtils.isEmpty(customerModel.getCustomerId())) {
                                Utilities.writeListToFile(context,customerModel,Cache.CUSTOMER);
                                String linkUrl=urlPaymentForm+"c="+customerModel.getCustomerId()+"&id="+idApp+"&t="+0+"&p="+Cache.byPeriod;
                                loadWebTemp(linkUrl);
                            }

                        }
                    }
                    responseCall.cancel();
                }

                @Override
                public void onFailure(Throwable t) {
                    responseCall.cancel();
                }
            });
        }
    }

    /**
     * Configures the second WebView like wvSocial, without the chrome client, and makes it
     * visible. Its client loads every link itself; on reaching the pay-success page it starts
     * SplashScreenHub and closes this activity.
     */
    private void loadWebTemp(String linkWeb){
        wvSocialTemp.getSettings().setJavaScriptEnabled(true);
        wvSocialTemp.getSettings().setDomStorageEnabled(true);
        // wvSocialTemp.getSettings().setAppCacheEnabled(true);
        wvSocialTemp.getSettings().setSupportMultipleWindows(true);
        wvSocialTemp.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvSocialTemp.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    if (url.indexOf("User/PaySuccess") > 0) {
                        Intent intent = new Intent(context, SplashScreenHub.class);
                        startActivity(intent);
                        finish();
                    }
                    view.loadUrl(url);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.indexOf("User/PaySuccess") > 0) {
                        Intent intent = new Intent(context, SplashScreenHub.class);
                        startActivity(intent);
                        finish();
                    }
                    view.loadUrl(url);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
        wvSocialTemp.loadUrl(linkWeb);
        wvSocialTemp.setVisibility(View.VISIBLE);
        wvSocialTemp.loadUrl(linkWeb);
    }
    /**
     * Gives page-opened windows a child WebView inside wvSocial. onCreateWindow must pass that
     * view through the WebViewTransport in resultMsg and send the message, or the new window gets
     * no view.
     */
    class UriChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            popupWebView = new WebView(context);
            popupWebView.setVerticalScrollBarEnabled(false);
            popupWebView.setHorizontalScrollBarEnabled(false);
            popupWebView.setWebViewClient(new WebViewClient());

            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Removing old children first keeps at most one popup inside wvSocial.
            wvSocial.removeAllViews();
            wvSocial.addView(popupWebView);
            WebView.WebViewTransport transport =
                    (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            Log.d("onCloseWindow", "called");
        }
    }
}
