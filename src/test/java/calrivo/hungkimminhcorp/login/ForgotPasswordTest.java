/*
 * Robolectric tests for a forgotten password. One path runs through phone verification from
 * LoginActivity and must end in a dialog, with the backend then accepting the password 123456. The
 * other path, ForgetPasswordActivity, sends what the user typed to the server and shows its answer
 * in a dialog. verifyPhone walks a chain of activities started for result: login, then
 * InputPhoneActivity, then PhoneSignInActivity. Each child is started through AppHost and its
 * result is handed back innermost first. Customers and direct backend calls come from LoginTest's
 * helpers.
 */
package calrivo.hungkimminhcorp.login;

import static calrivo.hungkimminhcorp.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.firebase.ui.auth.PhoneSignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import calrivo.hungkimminhcorp.AppHost;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.model.CustomerModel;

/** The forgotten password, by phone verification from the login screen, and by ForgetPasswordActivity. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void phoneVerificationFromTheLoginResetsThePasswordAndShowsTheNewOne() throws Exception {
        // A fresh customer gives the test a mobile number that belongs to an account.
        CustomerModel customer = LoginTest.newCustomer("cu-123");
        LoginActivity login = AppHost.start(new Intent(AppHost.context(), LoginActivity.class));
        verifyPhone(login, customer.getMobile());

        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(AppHost.context().getString(R.string.password_is_reset_to_x), shadowOf(shown).getMessage().toString());
        // ErrorCode 0 when logging in with 123456 shows that the password was changed on the
        // server, not only announced.
        assertEquals(0, LoginTest.call("LoginByMobile", "Mobile=" + customer.getMobile() + "&Password=123456").get("ErrorCode").getAsInt());
    }

    @Test
    public void thePhoneIsRequiredAndANumberWithoutAccountIsRefused() {
        LoginActivity login = AppHost.start(new Intent(AppHost.context(), LoginActivity.class));
        login.findViewById(R.id.txt2).performClick();
        InputPhoneActivity input = AppHost.startForResult(login, AppHost.nextForResult(login, 2000).intent);
        // With no number typed, the start button only shows a toast, and nothing is started for
        // result within 200 ms.
        input.findViewById(R.id.btnStart).performClick();
        assertEquals(input.getString(R.string.please_input_phone), ShadowToast.getTextOfLatestToast());
        assertNull("no sign-in without a number", AppHost.nextForResult(input, 200));

        verifyPhone(login, "0200000000");
        // A number without an account gets this toast and no reset dialog.
        assertTrue(AppHost.waitFor(() -> "Số điện thoại chưa đăng ký tài khoản.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void forgetPasswordActivityFromItsOwnStartAsksTheServerAndShowsItsAnswer() {
        ForgetPasswordActivity forget = AppHost.start(new Intent(AppHost.context(), ForgetPasswordActivity.class));
        // An empty field gives a toast and sends no request.
        forget.findViewById(R.id.btn1).performClick();
        assertEquals(forget.getString(R.string.please_input_info), ShadowToast.getTextOfLatestToast());

        type(forget, R.id.edUsername, "an@example.com");
        forget.findViewById(R.id.btn1).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hướng dẫn lấy lại mật khẩu đã được gửi tới an@example.com.", shadowOf(answer).getMessage().toString());
        // Dismissing the answer closes the screen.
        answer.dismiss();
        assertTrue(AppHost.waitFor(forget::isFinishing, 1000));

        // Forgets the first dialog, so the wait below sees only the one from the second screen.
        ShadowAlertDialog.reset();
        ForgetPasswordActivity again = AppHost.start(new Intent(AppHost.context(), ForgetPasswordActivity.class));
        type(again, R.id.edUsername, "0200000000");
        again.findViewById(R.id.btn1).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        assertEquals("Không tìm thấy tài khoản với thông tin này.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aWebPageInPlaceOfTheServersAnswerLeavesTheScreenOpen() throws Exception {
        ForgetPasswordActivity forget = AppHost.start(new Intent(AppHost.context(), ForgetPasswordActivity.class));
        type(forget, R.id.edUsername, "an@example.com");
        // While the page is open, the server answers RequestPassword with a web page; closing it
        // restores the normal answer.
        try (AutoCloseable page = LoginTest.webPageFor("RequestPassword")) {
            forget.findViewById(R.id.btn1).performClick();
            AppHost.run(2000);
        }
        // With that answer the screen stays open.
        assertFalse(forget.isFinishing());
    }

    /** The login's forgot link: InputPhoneActivity, the phone sign-in (its stand-in), and each result handed back. */
    private static void verifyPhone(LoginActivity login, String phone) {
        // txt2 is the login screen's forgot link, which starts InputPhoneActivity for result.
        login.findViewById(R.id.txt2).performClick();
        ShadowActivity.IntentForResult askPhone = AppHost.nextForResult(login, 2000);
        InputPhoneActivity input = AppHost.startForResult(login, askPhone.intent);
        assertEquals(View.VISIBLE, input.findViewById(R.id.linearInputPhone).getVisibility());
        type(input, R.id.editPhone, phone);
        input.findViewById(R.id.btnStart).performClick();
        ShadowActivity.IntentForResult askSignIn = AppHost.nextForResult(input, 2000);
        PhoneSignInActivity signIn = AppHost.startForResult(input, askSignIn.intent);
        assertTrue("the number is prefilled", AppHost.texts(signIn).contains(phone));
        // Clicks the first Button found in the sign-in screen's view tree.
        LoginTest.find(signIn.getWindow().getDecorView(), Button.class).performClick();
        // The sign-in result goes back to InputPhoneActivity, which then finishes. Only after that
        // is its own result handed to the login screen.
        AppHost.returnResult(input, askSignIn, signIn);
        assertTrue(AppHost.waitFor(input::isFinishing, 2000));
        AppHost.returnResult(login, askPhone, input);
    }
}
