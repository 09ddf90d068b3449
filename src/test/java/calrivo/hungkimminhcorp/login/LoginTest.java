/*
 * Drives the login and logout flows through the real screens under Robolectric. AppHost starts
 * screens, hands back the next activity or intent the app starts, and runs the main looper until a
 * condition holds or a timeout ends. Each test types into fields and clicks the login button, then
 * checks what the app kept: the CustomerModel read back from Cache.CUSTOMER, and the customer ID
 * held by Utilities, where "0" means nobody is logged in. The static helpers at the end are shared
 * with ProfileTest: logIn keeps a customer the way a login does, and call and newCustomer reach
 * the backend over HTTP so a test can create its own account.
 */
package calrivo.hungkimminhcorp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.androidnetworking.common.ANRequest;
import com.facebook.FacebookActivity;
import com.facebook.internal.WebDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import calrivo.hungkimminhcorp.AppHost;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SelectHub_Activity;
import calrivo.hungkimminhcorp.SplashScreenApp;
import calrivo.hungkimminhcorp.lib_retrofix.ReturnResult;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.model.CustomerModel;
import calrivo.hungkimminhcorp.user.LoginAccount;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

/** Login by e-mail or mobile, in the background for the screen that asked, by Facebook as far as it runs here; logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginByEmailFromThePortalAndLogoutFromItsPopup() {
        // The portal gets up to 20000 ms because the launch takes the app's whole start-up path;
        // later screens get 5000 ms.
        AppHost.launch();
        SelectHub_Activity portal = AppHost.next(SelectHub_Activity.class, 20000);
        // While nobody is logged in, the user icon opens LoginActivity directly; once logged in,
        // the same click opens the popup menu used below.
        portal.findViewById(R.id.imgUser).performClick();
        LoginActivity login = AppHost.next(LoginActivity.class, 5000);
        type(login, R.id.edUsername, "an@example.com");
        type(login, R.id.edPassword, "123456");
        login.findViewById(R.id.btnDangNhap).performClick();

        // A login started from the portal goes through SplashScreenApp and finishes LoginActivity,
        // so the portal checked next is a new SelectHub_Activity, not the first one.
        assertNotNull(AppHost.next(SplashScreenApp.class, 5000));
        assertTrue(login.isFinishing());
        SelectHub_Activity home = AppHost.next(SelectHub_Activity.class, 20000);
        // Login must write both the kept record and the separate customer ID; checking both
        // catches a login that sets only one.
        assertEquals("Nguyễn Văn An", customer(home).getCustomerName());
        assertEquals("1", new Utilities(home).getCustomerID());

        home.findViewById(R.id.imgUser).performClick();
        // action_3 in the logged-in popup is logout, which empties the kept record and puts the ID
        // back to "0".
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_3, 0);
        assertNull(customer(home));
        assertEquals("0", new Utilities(home).getCustomerID());
        assertNotNull("the portal is made again, logged out", AppHost.next(SelectHub_Activity.class, 5000));
    }

    @Test
    public void emptyFieldsAndWrongPasswordKeepTheLoginOpenAndAMobileLogsIn() {
        // LoginActivity is started on its own, without the portal, so the login's outcome is read
        // from the next intent it starts.
        LoginActivity login = AppHost.start(new Intent(AppHost.context(), LoginActivity.class));
        type(login, R.id.edUsername, "0987654321");
        login.findViewById(R.id.btnDangNhap).performClick();
        // With the password empty, the check happens in the app, so the toast is already there and
        // no wait is needed.
        assertEquals(login.getString(R.string.please_input_info), ShadowToast.getTextOfLatestToast());

        type(login, R.id.edPassword, "sai-mat-khau");
        login.findViewById(R.id.btnDangNhap).performClick();
        // A wrong password gets as far as the backend, so the test waits for that exact toast
        // text; the screen must stay open and no customer may be kept.
        assertTrue(AppHost.waitFor(() -> "Số điện thoại hoặc mật khẩu không đúng.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(login.isFinishing());
        assertNull(customer(login));

        type(login, R.id.edPassword, "123456");
        login.findViewById(R.id.btnDangNhap).performClick();
        // A mobile number typed into the same username field logs in like an e-mail does and ends
        // at SplashScreenApp.
        assertEquals(SplashScreenApp.class.getName(), AppHost.nextIntent(5000).getComponent().getClassName());
        assertEquals("Trần Thị Bình", customer(login).getCustomerName());
    }

    @Test
    public void loginInBackgroundReturnsToTheScreenThatAskedAndRefreshesEveryPortal() {
        AppHost.launch();
        SelectHub_Activity portal = AppHost.next(SelectHub_Activity.class, 20000);
        // A second portal is opened so the test can check that the refresh reaches every
        // registered portal, not just the top one.
        SelectHub_Activity second = AppHost.start(new Intent(portal, SelectHub_Activity.class));
        // With LOGIN_IN_BACKGROUND set to true, a successful login finishes and goes back to the
        // caller instead of through the splash.
        LoginActivity login = AppHost.start(new Intent(portal, LoginActivity.class).putExtra(LoginActivity.LOGIN_IN_BACKGROUND, true));
        // Polls with a 1 ms timeout until nothing is queued, so the later nextIntent(300) sees
        // only intents that the login itself starts.
        while (AppHost.nextIntent(1) != null) {
            // what the start left behind
        }
        type(login, R.id.edUsername, "binh@example.com");
        type(login, R.id.edPassword, "123456");
        login.findViewById(R.id.btnDangNhap).performClick();

        assertTrue(AppHost.waitFor(login::isFinishing, 5000));
        assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertNull("no splash: back to the screen that asked", AppHost.nextIntent(300));
        // The login by this e-mail must keep ID "2".
        assertEquals("2", new Utilities(login).getCustomerID());
        Intent refresh = new Intent(SelectHub_Activity.ACTION_REFRESH_ACTIVITY);
        Application app = (Application) AppHost.context();
        // Only the action is compared; the extras of the broadcast are not checked.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> refresh.getAction().equals(i.getAction())));
        for (SelectHub_Activity each : new SelectHub_Activity[]{portal, second}) {
            // Each portal's private field named receiver is read by reflection and must still be
            // registered for the refresh action, so both open portals get it.
            assertTrue(shadowOf(app).getReceiversForIntent(refresh).contains(ReflectionHelpers.getField(each, "receiver")));
        }
    }

    @Test
    public void facebookLoginRunsToTheSdksWebLoginAndACancelLeavesNoCustomer() {
        // As on a phone without the Facebook app: starting it fails; INTERNET is granted at install.
        shadowOf((Application) AppHost.context()).checkActivities(true);
        shadowOf((Application) AppHost.context()).grantPermissions(Manifest.permission.INTERNET);
        LoginActivity login = AppHost.start(new Intent(AppHost.context(), LoginActivity.class));
        login.findViewById(R.id.btnFacebook).performClick();
        // The SDK asks for a result through its own FacebookActivity; nextForResult returns that
        // request and startForResult runs it for real inside the test.
        ShadowActivity.IntentForResult request = AppHost.nextForResult(login, 3000);
        Activity facebook = AppHost.startForResult(login, request.intent);
        assertTrue(facebook instanceof FacebookActivity);

        // With no app to hand off to, FacebookActivity shows the SDK's WebDialog; the test waits
        // until it is the latest dialog.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WebDialog, 3000));
        Dialog web = ShadowDialog.getLatestDialog();
        // The WebView is found by walking the dialog's decor view with find, and its last loaded
        // URL must be Facebook's OAuth page.
        String url = shadowOf((WebView) find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.contains("facebook.com") && url.contains("oauth"));

        web.cancel(); // Facebook's page cannot load here: the user can only go back
        assertTrue(AppHost.waitFor(facebook::isFinishing, 2000));
        // Delivers FacebookActivity's result to LoginActivity under the request code of the
        // original request, as the system does once it finishes.
        AppHost.returnResult(login, request, facebook);
        AppHost.run(300);
        assertFalse(login.isFinishing());
        // A cancelled Facebook login must leave LoginActivity open with no customer kept.
        assertNull(customer(login));
    }

    @Test
    public void aPasswordWithSpacesAndSignsLogsInByEmailAndByMobile() throws Exception {
        // newCustomer puts the password into the query string as given, so it is encoded here;
        // raw, the & would split the parameter and the + would be read as a space.
        CustomerModel customer = newCustomer(URLEncoder.encode("mk 1&2+3", "UTF-8"));
        // The same account is logged in twice, once by e-mail and once by mobile, each on a new
        // LoginActivity, with the password typed raw both times.
        for (String user : new String[]{customer.getEmail(), customer.getMobile()}) {
            LoginActivity login = AppHost.start(new Intent(AppHost.context(), LoginActivity.class));
            type(login, R.id.edUsername, user);
            type(login, R.id.edPassword, "mk 1&2+3");
            login.findViewById(R.id.btnDangNhap).performClick();
            Intent next = AppHost.nextIntent(5000);
            // The user name is the assertion message, so a failure shows which path failed; next
            // is null when nothing started within 5000 ms.
            assertTrue(user, next != null && SplashScreenApp.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void theWebSignInPageWithoutACustomerIdKeepsTheCustomerAsItWas() {
        LoginAccount web = AppHost.start(new Intent(AppHost.context(), LoginAccount.class));
        WebView page = web.findViewById(R.id.webView);
        // Hands LoginAccount's WebViewClient the sign-in URL as though the page had gone there;
        // URL_SIGNIN holds no customer ID, so the kept ID must stay "0" and the screen stay open.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, LoginAccount.URL_SIGNIN);
        AppHost.run(300);
        assertEquals("0", new Utilities(web).getCustomerID());
        assertFalse(web.isFinishing());
    }

    @Test
    public void anAnswerWithoutDataReadsAsItsErrorWithNoData() {
        AppHost.backend(); // before WebServicesRetrofix is loaded, which reads the backend setting once
        // The answer has ErrorCode and ErrorMessage but no Data member; parsing must still give
        // the code, with null data instead of a failure.
        ReturnResult answer = new WebServicesRetrofix(AppHost.context()).parse("{\"ErrorCode\":1,\"ErrorMessage\":\"Không tìm thấy tài khoản.\"}", CustomerModel.class);
        assertEquals(1, answer.getErrorCode());
        assertNull(answer.getData());
    }

    // ------------------------------------------------------------------ helpers for the account tests

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Tests expect null here after a logout or after the record was overwritten with null;
     * otherwise the kept object is cast to CustomerModel.
     */
    static CustomerModel customer(Context context) {
        return (CustomerModel) Utilities.loadListFromFile(context, Cache.CUSTOMER);
    }

    /** The customer kept as LoginActivity keeps it after a login. */
    static void logIn(Context context, CustomerModel customer) {
        // Both the ID and the record are written, since the screens and the checks read them
        // separately.
        new Utilities(context).setCustomerID(customer.getCustomerId());
        Utilities.writeListToFile(context, customer, Cache.CUSTOMER);
    }

    /** A call to the backend replacement; the reply's {ErrorCode, ErrorMessage, Data}. */
    static JsonObject call(String name, String query) throws IOException {
        // Sends a POST with every parameter in the query string and no body, so the caller must
        // encode values itself, as the password test does.
        HttpURLConnection http = (HttpURLConnection) new URL(AppHost.backend() + "/DataService.svc/json/" + name + "?" + query).openConnection();
        http.setRequestMethod("POST");
        try (InputStream in = http.getInputStream()) {
            // The body is a JSON string whose value is itself JSON, so it is parsed twice: once to
            // unwrap the string and once to read the object.
            return JsonParser.parseString(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsString()).getAsJsonObject();
        }
    }

    /** A new customer with a mobile and an e-mail, for the tests that change one. */
    static CustomerModel newCustomer(String password) throws IOException {
        // nextInt(89999999) gives 0 to 89999998, so after "09" comes an eight-digit number from
        // 10000000 to 99999998, making ten digits in all; for example 5 gives 0910000005.
        String mobile = "09" + (10000000 + new Random().nextInt(89999999));
        // The e-mail is built from the mobile, so a fresh mobile makes both unique; the password
        // goes in exactly as passed.
        JsonObject reply = call("SignUpCustomer", "Email=k" + mobile + "@example.com&Mobile=" + mobile + "&CustomerName=Khach&Password=" + password);
        return new Gson().fromJson(reply.get("Data"), CustomerModel.class);
    }

    /** Until closed, the app's calls whose URL holds the name get a web page (status 200) in place of the backend's answer, as from a proxy. */
    static AutoCloseable webPageFor(String name) {
        // ANRequest's static CLIENT is read by reflection, so the interceptor applies to every
        // request the app makes through that client until it is removed.
        OkHttpClient client = ReflectionHelpers.getStaticField(ANRequest.class, "CLIENT");
        // A URL without the name goes on to the network; a URL with it never leaves, and gets an
        // HTML body with status 200, which the app has to handle as an answer it can't read.
        Interceptor page = chain -> !chain.request().urlString().contains(name) ? chain.proceed(chain.request())
                : new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("text/html"), "<html><body>Bảo trì</body></html>")).build();
        client.interceptors().add(page);
        // The AutoCloseable removes this same interceptor instance, so try-with-resources undoes
        // the change even when the test fails.
        return () -> client.interceptors().remove(page);
    }

    /**
     * Depth-first search that returns the first view of the given type, the root included, or null
     * when none matches.
     */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
