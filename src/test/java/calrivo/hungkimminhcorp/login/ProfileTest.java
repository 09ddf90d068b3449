/*
 * Tests the profile screen and the screens it opens, starting from a customer kept with
 * LoginTest.logIn, whom those screens treat as logged in. Tests that change a name, password or
 * avatar use a fresh account from LoginTest.newCustomer, so the shared customer the first test
 * reads stays as it is. Results are checked on screen, through toasts and AppHost.texts, and on
 * the backend, by logging in again through LoginTest.call or by reading the uploaded avatar back.
 * Gallery is registered as the MediaStore provider so a picked image leads to a real file, and
 * changePassword, chooseAvatar and assertUploaded bundle steps that several tests repeat.
 */
package calrivo.hungkimminhcorp.login;

import static calrivo.hungkimminhcorp.login.LoginTest.customer;
import static calrivo.hungkimminhcorp.login.LoginTest.logIn;
import static calrivo.hungkimminhcorp.login.LoginTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import calrivo.hungkimminhcorp.AppHost;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SelectHub_Activity;
import calrivo.hungkimminhcorp.SplashScreenApp;
import calrivo.hungkimminhcorp.buy_app.InputCodeActivity;
import calrivo.hungkimminhcorp.buy_app.ShareCodeActivity;
import calrivo.hungkimminhcorp.buy_code.WebViewByCode;
import calrivo.hungkimminhcorp.lib_retrofix.WebServicesRetrofix;
import calrivo.hungkimminhcorp.model.CustomerModel;
import calrivo.hungkimminhcorp.utils.Cache;
import calrivo.hungkimminhcorp.utils.Utilities;

/** The profile screen and what it opens: edit info, Facebook profile, password, avatar, viewed hubs, codes, buying. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * JUnit makes a new instance for each test, so this application context is taken again per
     * test.
     */
    private final Context context = AppHost.context();

    @Test
    public void profileFromThePortalPopupOpensItsRowsAndLogsOut() throws Exception {
        // Keeps the customer from the backend's LoginByEmail answer instead of using the login
        // screen, so the portal starts logged in.
        logIn(context, new Gson().fromJson(LoginTest.call("LoginByEmail", "Email=an@example.com&Password=123456").get("Data"), CustomerModel.class));
        AppHost.launch();
        SelectHub_Activity portal = AppHost.next(SelectHub_Activity.class, 20000);
        portal.findViewById(R.id.imgUser).performClick();
        // action_1 in the logged-in popup opens ProfileUser.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_1, 0);
        ProfileUser profile = AppHost.next(ProfileUser.class, 2000);
        assertTrue(AppHost.texts(profile).contains("Nguyễn Văn An"));
        assertTrue("the app is for sale: the buy row shows",
                AppHost.waitFor(() -> profile.findViewById(R.id.linearBuyApp).getVisibility() == View.VISIBLE, 5000));

        // txt5 opens the viewed hubs; the list fills in asynchronously, so the test waits until
        // both titles show.
        profile.findViewById(R.id.txt5).performClick();
        HubViewedActivity viewed = AppHost.next(HubViewedActivity.class, 2000);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(viewed).containsAll(Arrays.asList("Truyện Cổ Tích", "Sách Nói Thiếu Nhi")), 5000));

        // txt8 opens the share screen, which must show this customer's code.
        profile.findViewById(R.id.txt8).performClick();
        ShareCodeActivity share = AppHost.next(ShareCodeActivity.class, 2000);
        assertTrue(AppHost.texts(share).contains("KH000001"));

        // txt7 opens the gift-code screen: an empty code is refused at once by the app, while a
        // typed one goes to the backend and comes back with that exact toast, leaving the screen
        // open.
        profile.findViewById(R.id.txt7).performClick();
        InputCodeActivity gift = AppHost.next(InputCodeActivity.class, 2000);
        gift.findViewById(R.id.button).performClick();
        assertEquals(gift.getString(R.string.please_input_code), ShadowToast.getTextOfLatestToast());
        type(gift, R.id.editText, "QUA2024");
        gift.findViewById(R.id.button).performClick();
        assertTrue(AppHost.waitFor(() -> "Mã không hợp lệ hoặc đã hết hạn.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(gift.isFinishing());

        profile.findViewById(R.id.txt9).performClick();
        WebViewByCode buy = AppHost.next(WebViewByCode.class, 2000);
        // txt9 loads the buy page in wvSocial; the whole URL is compared, query parameter
        // included.
        assertEquals("https://portal.shop.example/User/BuyApp?a=110", shadowOf((WebView) buy.findViewById(R.id.wvSocial)).getLastLoadedUrl());
        assertNull("no payment: nothing opens the hub", AppHost.nextIntent(500));

        // txt6 logs out from the profile: the profile finishes, the kept record and ID are
        // cleared, and a new portal starts.
        profile.findViewById(R.id.txt6).performClick();
        assertTrue(profile.isFinishing());
        assertNull(customer(profile));
        assertEquals("0", new Utilities(profile).getCustomerID());
        assertNotNull("the portal is made again, logged out", AppHost.next(SelectHub_Activity.class, 5000));
    }

    @Test
    public void editInfoAndChangePasswordWithTheirChecks() throws Exception {
        // A fresh customer with a known password, so the name and password changed here affect no
        // other test's account.
        CustomerModel customer = LoginTest.newCustomer("cu-123");
        logIn(context, customer);
        ProfileUser profile = AppHost.start(new Intent(context, ProfileUser.class));

        profile.findViewById(R.id.txt1).performClick();
        AddUserInfoActivity edit = AppHost.next(AddUserInfoActivity.class, 2000);
        // For a customer who has a password, txt4 is hidden; in the Facebook test below the same
        // field is shown and filled in.
        assertEquals(View.GONE, edit.findViewById(R.id.txt4).getVisibility());
        type(edit, R.id.txt1, "");
        edit.findViewById(R.id.btn1).performClick();
        assertEquals(edit.getString(R.string.please_input_info), ShadowToast.getTextOfLatestToast());
        type(edit, R.id.txt1, "Tên Mới");
        edit.findViewById(R.id.btn1).performClick();
        assertTrue(AppHost.waitFor(edit::isFinishing, 5000));
        assertEquals("Tên Mới", customer(context).getCustomerName());
        // The profile that stays open behind must show the new name without being started again.
        assertTrue("the profile reloads", AppHost.waitFor(() -> AppHost.texts(profile).contains("Tên Mới"), 2000));

        profile.findViewById(R.id.txt3).performClick();
        ChangePasswordActivity change = AppHost.next(ChangePasswordActivity.class, 2000);
        // Three local checks, each answered at once: empty fields, a confirmation that doesn't
        // match, and a new password equal to the old.
        assertEquals(change.getString(R.string.please_input_info), changePassword(change, "cu-123", "", ""));
        assertEquals(change.getString(R.string.new_password_not_match), changePassword(change, "cu-123", "moi-456", "moi-789"));
        assertEquals(change.getString(R.string.old_pass_the_same_new_pass), changePassword(change, "cu-123", "cu-123", "cu-123"));
        // A wrong current password passes the local checks and is refused by the backend, so the
        // test waits for its toast.
        changePassword(change, "sai", "moi-456", "moi-456");
        assertTrue(AppHost.waitFor(() -> "Mật khẩu hiện tại không đúng.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        changePassword(change, "cu-123", "moi-456", "moi-456");
        assertTrue(AppHost.waitFor(change::isFinishing, 5000));
        assertEquals(change.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
        // After success the kept record holds the new password, and the backend accepts it for a
        // mobile login with ErrorCode 0.
        assertEquals("moi-456", customer(context).getPassword());
        assertEquals(0, LoginTest.call("LoginByMobile", "Mobile=" + customer.getMobile() + "&Password=moi-456").get("ErrorCode").getAsInt());
    }

    @Test
    public void facebookCustomerCompletesTheProfileAsTheLoginAsks() {
        // What LoginByFacebookId keeps for the data's Facebook-only customer; LoginActivity then opens this screen.
        logIn(context, new Gson().fromJson("{\"CustomerId\":\"4\",\"CustomerName\":\"Phạm Thu Dung\",\"Email\":\"dung@example.com\","
                + "\"Mobile\":\"\",\"Password\":\"\",\"FacebookId\":\"100000000000004\"}", CustomerModel.class));
        // The kept record has an empty Mobile and Password; IS_UPDATE_USER_FACEBOOK makes the
        // screen show its description and ask for them.
        AddUserInfoActivity add = AppHost.start(new Intent(context, AddUserInfoActivity.class).putExtra("IS_UPDATE_USER_FACEBOOK", true));
        assertEquals(View.VISIBLE, add.findViewById(R.id.description).getVisibility());
        // With nothing typed, the local check refuses at once.
        add.findViewById(R.id.btn1).performClick();
        assertEquals(add.getString(R.string.please_input_info), ShadowToast.getTextOfLatestToast());
        type(add, R.id.txt2, "0966000004");
        // An address without @ is refused with email_invalid.
        type(add, R.id.txt3, "dung-example.com");
        type(add, R.id.txt4, "fb-123");
        add.findViewById(R.id.btn1).performClick();
        assertEquals(add.getString(R.string.email_invalid), ShadowToast.getTextOfLatestToast());

        type(add, R.id.txt3, "dung@example.com");
        add.findViewById(R.id.btn1).performClick();
        // On success the screen starts SplashScreenApp and finishes, and the kept record gets the
        // typed mobile, with txt4's text as the password.
        assertEquals(SplashScreenApp.class.getName(), AppHost.nextIntent(5000).getComponent().getClassName());
        assertTrue(add.isFinishing());
        assertEquals(add.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
        assertEquals("0966000004", customer(context).getMobile());
        assertEquals("fb-123", customer(context).getPassword());
    }

    @Test
    public void avatarPickedFromTheGalleryIsUploadedAndShown() throws Exception {
        logIn(context, LoginTest.newCustomer("cu-123"));
        // The file name holds a space, so the path that Gallery hands back has a space in it.
        final File photo = new File(context.getCacheDir(), "my photo.jpg");
        Files.write(photo.toPath(), "anh dai dien".getBytes(StandardCharsets.UTF_8));
        // Registers Gallery under MediaStore's authority, so the app's query on the picked content
        // URI gets this file's path.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(photo)); // the gallery's MediaStore
        ProfileUser profile = AppHost.start(new Intent(context, ProfileUser.class));
        // BUTTON_NEUTRAL in the avatar dialog is the gallery choice, and the request it starts
        // must be ACTION_PICK.
        ShadowActivity.IntentForResult pick = chooseAvatar(profile, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Gallery ignores the URI and always returns its one row, so this media URI leads to
        // photo.
        shadowOf(profile).callOnActivityResult(pick.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        assertUploaded(profile, photo);
    }

    @Test
    public void avatarTakenWithTheCameraIsWrittenThroughTheFileProviderAndUploaded() throws Exception {
        logIn(context, LoginTest.newCustomer("cu-123"));
        // A camera activity is registered for ACTION_IMAGE_CAPTURE so the app finds something to
        // take the photo.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath()); // as on a phone
        // The Pictures directory is made ahead of time; afterwards it must hold exactly one file,
        // the one the app created for the photo.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        ProfileUser profile = AppHost.start(new Intent(context, ProfileUser.class));
        // BUTTON_POSITIVE in the avatar dialog is the camera choice.
        ShadowActivity.IntentForResult take = chooseAvatar(profile, DialogInterface.BUTTON_POSITIVE);
        assertNotNull("the camera is asked for a photo", take);

        Uri output = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output place is a content URI, not a file path, so the camera writes through the
        // app's FileProvider.
        assertEquals("content", output.getScheme());
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) { // the camera app
            out.write("anh chup".getBytes(StandardCharsets.UTF_8));
        }
        // The camera returns no data intent, so the app has to use the file it named in
        // EXTRA_OUTPUT.
        shadowOf(profile).callOnActivityResult(take.requestCode, Activity.RESULT_OK, null);

        File[] taken = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // The single file in Pictures is the one written through the content URI above, and it is
        // what must be uploaded.
        assertEquals(1, taken.length);
        assertUploaded(profile, taken[0]);
    }

    @Test
    public void aCustomerWhoViewedNoHubIsToldSo() throws Exception {
        logIn(context, LoginTest.newCustomer("cu-123"));
        HubViewedActivity viewed = AppHost.start(new Intent(context, HubViewedActivity.class));
        // A new customer has viewed no hub, so the test waits for the hub_have_not_viewed toast.
        assertTrue(AppHost.waitFor(() -> viewed.getString(R.string.hub_have_not_viewed).equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void thePasswordChangesWhenTheKeptCustomerRecordIsGone() throws Exception {
        CustomerModel customer = LoginTest.newCustomer("cu-123");
        logIn(context, customer);
        // Writing null clears the kept record but leaves the ID set; the password change is still
        // expected to succeed, and the backend login proves it.
        Utilities.writeListToFile(context, null, Cache.CUSTOMER);
        ChangePasswordActivity change = AppHost.start(new Intent(context, ChangePasswordActivity.class));
        changePassword(change, "cu-123", "moi-456", "moi-456");
        assertTrue(AppHost.waitFor(change::isFinishing, 5000));
        assertEquals(0, LoginTest.call("LoginByMobile", "Mobile=" + customer.getMobile() + "&Password=moi-456").get("ErrorCode").getAsInt());
    }

    @Test
    public void webPagesInPlaceOfTheServersAnswersLeaveTheViewedHubsAndTheAvatarScreensOpen() throws Exception {
        logIn(context, LoginTest.newCustomer("cu-123"));
        File photo = new File(context.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), "anh".getBytes(StandardCharsets.UTF_8));
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Gallery(photo));
        // Both resources are closed in reverse order on leaving, removing both interceptors; until
        // then the hub list and avatar SAS calls get an HTML page.
        try (AutoCloseable list = LoginTest.webPageFor("GetCustomerHubList"); AutoCloseable sas = LoginTest.webPageFor("GetCustomerAvatarSAS")) {
            HubViewedActivity viewed = AppHost.start(new Intent(context, HubViewedActivity.class));
            ProfileUser profile = AppHost.start(new Intent(context, ProfileUser.class));
            ShadowActivity.IntentForResult pick = chooseAvatar(profile, DialogInterface.BUTTON_NEUTRAL);
            shadowOf(profile).callOnActivityResult(pick.requestCode, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            AppHost.run(2000);
            // Neither screen may finish after getting a page in place of the expected answer.
            assertFalse(viewed.isFinishing() || profile.isFinishing());
        }
    }

    @Test
    public void theShopsSignInAsksOnceWhenTheServerFailsAndLoadsEachPaymentPageOnce() throws Exception {
        // IS_BUY_APP starts WebViewByCode on the buy flow without going through the profile.
        WebViewByCode buy = AppHost.start(new Intent(context, WebViewByCode.class).putExtra("IS_BUY_APP", true));
        WebView page = buy.findViewById(R.id.wvSocial);
        String signedIn = "https://portal.shop.example/User/SignInSuccess?id=1";
        AtomicInteger asked = new AtomicInteger();
        String backend = WebServicesRetrofix.URL;
        // Port 0 picks any free port; the socket listens on loopback only, with a backlog of 50.
        try (ServerSocket failing = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // Accepts and closes each connection, counting it in asked; accept throws IOException
            // once the socket is closed at the end of the try, which ends the thread.
            new Thread(() -> {
                try {
                    while (true) {
                        failing.accept().close(); // a server that drops each request
                        asked.incrementAndGet();
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }).start();
            // The static backend URL is pointed at the dropping server and put back in finally, so
            // the calls after the try reach the real backend.
            WebServicesRetrofix.URL = "http://127.0.0.1:" + failing.getLocalPort();
            shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signedIn);
            // Waits for the first request, lets one more second pass, then takes the count and
            // checks it is the same after a further second: a failed sign-in is not sent again.
            assertTrue(AppHost.waitFor(() -> asked.get() > 0, 5000));
            AppHost.run(1000);
            int sent = asked.get();
            AppHost.run(1000);
            assertEquals("not sent again", sent, asked.get());
        } finally {
            WebServicesRetrofix.URL = backend;
        }

        // With the backend back, the same sign-in URL must make wvSocialTemp load a page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signedIn);
        WebView form = buy.findViewById(R.id.wvSocialTemp);
        assertTrue(AppHost.waitFor(() -> shadowOf(form).getLastLoadedUrl() != null, 5000));
        // A dynamic proxy implements WebResourceRequest, and every method returns the Pay URI, so
        // getUrl gives it.
        WebResourceRequest next = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse("https://portal.shop.example/User/Pay"));
        AtomicInteger loads = new AtomicInteger();
        // A WebView that only counts loadUrl calls, so the test sees how often the client loads
        // the payment page.
        WebView counting = new WebView(buy) {
            @Override
            public void loadUrl(String url) {
                loads.incrementAndGet();
            }
        };
        // The client must take over this navigation by returning true, and load the page exactly
        // once.
        assertTrue(shadowOf(form).getWebViewClient().shouldOverrideUrlLoading(counting, next));
        assertEquals("loaded once", 1, loads.get());
    }

    /** MediaStore as the gallery leaves it: the picked image's file path in its DATA column. */
    private static final class Gallery extends ContentProvider {
        private final File photo;

        Gallery(File photo) {
            this.photo = photo;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A one-column cursor whose DATA column holds the photo's path, whatever URI,
            // projection or selection was asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photo.getPath()});
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as started; the other operations change
         * nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static String changePassword(ChangePasswordActivity change, String old, String next, String confirm) {
        // Cleared first so the text returned below comes from this click only.
        ShadowToast.reset();
        type(change, R.id.txt1, old);
        type(change, R.id.txt2, next);
        type(change, R.id.txt3, confirm);
        change.findViewById(R.id.btn1).performClick();
        // Null when the click shows no toast at once, as when the decision comes back later from
        // the backend.
        return ShadowToast.getTextOfLatestToast();
    }

    private static ShadowActivity.IntentForResult chooseAvatar(ProfileUser profile, int button) {
        // txt2 opens the avatar alert dialog; the chosen button's startActivityForResult request
        // is returned, or null if none comes within 2000 ms.
        profile.findViewById(R.id.txt2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        return AppHost.nextForResult(profile, 2000);
    }

    /** GetCustomerAvatarSAS, the blob upload and UpdateCustomerAvatar: the kept customer's avatar is the uploaded file. */
    private void assertUploaded(ProfileUser profile, File photo) throws Exception {
        // Waits up to 10000 ms because the upload is three backend calls in turn.
        assertTrue(AppHost.waitFor(() -> profile.getString(R.string.update_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
        String avatar = customer(context).getAvatar();
        // The kept avatar URL must point under the backend's /blob/avatars/ path.
        assertTrue(avatar, avatar.startsWith(AppHost.backend() + "/blob/avatars/"));
        try (InputStream in = new URL(avatar).openStream()) {
            // The bytes served at that URL must match the chosen file's bytes, so the upload
            // carried that file.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }
}
