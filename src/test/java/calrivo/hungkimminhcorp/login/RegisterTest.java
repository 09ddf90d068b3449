/*
 * Drives RegisterActivity under Robolectric and checks where each sign-up attempt leads. Each test
 * fills txt1 to txt4 with LoginTest's type helper and taps btn1. It then reads the result from the
 * next started intent, the latest toast or alert dialog, or the CustomerModel that
 * LoginTest.customer reads back from the activity. A successful sign-up hands over to
 * SplashScreenApp and finishes both the register screen and the login that opened it, while a
 * refused one stays open with no customer.
 */
package calrivo.hungkimminhcorp.login;

import static calrivo.hungkimminhcorp.login.LoginTest.customer;
import static calrivo.hungkimminhcorp.login.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import calrivo.hungkimminhcorp.AppHost;
import calrivo.hungkimminhcorp.R;
import calrivo.hungkimminhcorp.SplashScreenApp;
import calrivo.hungkimminhcorp.model.CustomerModel;

/** Registering from the login screen; its input checks and the server's refusal of a taken account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerFromTheLoginLogsTheNewCustomerInAndClosesTheLogin() {
        LoginActivity login = AppHost.start(new Intent(AppHost.context(), LoginActivity.class));
        login.findViewById(R.id.txt1).performClick();
        RegisterActivity register = AppHost.next(RegisterActivity.class, 2000);
        // A fresh 10-digit mobile on each run, so the server does not refuse it as taken: if
        // nanoTime % 89999999 is 12345, the sum is 10012345 and the number reads 0910012345.
        String mobile = "09" + (10000000 + System.nanoTime() % 89999999);
        type(register, R.id.txt1, "Khách Mới");
        type(register, R.id.txt2, mobile);
        type(register, R.id.txt3, "m" + mobile + "@example.com");
        type(register, R.id.txt4, "mk-123");
        register.findViewById(R.id.btn1).performClick();

        // Waits up to 5 s for the next started intent, whose target class is where a successful
        // sign-up leads.
        assertEquals(SplashScreenApp.class.getName(), AppHost.nextIntent(5000).getComponent().getClassName());
        assertTrue(register.isFinishing());
        // The login closes after the click returns, so it is polled for up to 1 s instead of
        // asserted at once.
        assertTrue("FINISH_ACTIVITY_LoginActivity closes the login", AppHost.waitFor(login::isFinishing, 1000));
        CustomerModel created = customer(register);
        assertEquals(mobile, created.getMobile());
        assertEquals("m" + mobile + "@example.com", created.getEmail());
    }

    @Test
    public void nameMobileAndPasswordAreRequiredAnEmailMustBeValidAndATakenMobileIsRefused() {
        RegisterActivity register = AppHost.start(new Intent(AppHost.context(), RegisterActivity.class));
        // Only the name and password are typed, so this click must fail the required-field check.
        type(register, R.id.txt1, "Khách");
        type(register, R.id.txt4, "123456");
        register.findViewById(R.id.btn1).performClick();
        assertEquals(register.getString(R.string.please_input_info), ShadowToast.getTextOfLatestToast());

        // With the required fields filled, the malformed e-mail is now what the click must reject.
        type(register, R.id.txt2, "0912345678");
        type(register, R.id.txt3, "khong-phai-email");
        register.findViewById(R.id.btn1).performClick();
        assertEquals(register.getString(R.string.email_invalid), ShadowToast.getTextOfLatestToast());

        type(register, R.id.txt3, ""); // no e-mail: SignUpByMobile, with An's number
        register.findViewById(R.id.btn1).performClick();
        // The refusal comes back from the server, so the dialog is polled for up to 5 s.
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Số điện thoại đã được sử dụng.", shadowOf(refused).getMessage().toString());
        assertFalse(register.isFinishing());
        assertNull(customer(register));
    }

    @Test
    public void aNameAndPasswordWithSignsAreKeptAsTyped() {
        RegisterActivity register = AppHost.start(new Intent(AppHost.context(), RegisterActivity.class));
        // Plus, space and ampersand in the name and password must reach the stored customer
        // unchanged.
        type(register, R.id.txt1, "An+Bình");
        type(register, R.id.txt2, "09" + (10000000 + System.nanoTime() % 89999999));
        type(register, R.id.txt4, "mk 1&2+3");
        register.findViewById(R.id.btn1).performClick();

        // The customer is stored only once the server answers, hence the wait before reading it.
        assertTrue(AppHost.waitFor(() -> customer(register) != null, 5000));
        assertEquals("An+Bình", customer(register).getCustomerName());
        assertEquals("mk 1&2+3", customer(register).getPassword());
    }
}
