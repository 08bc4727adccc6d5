/*
 * Walks the password reset from the login form: ForgotPasswordActivity takes an email and opens
 * UpdatePasswordActivity with it, where an OTP and a new password are submitted. The OTP is read
 * back from the server's log file, where the server writes each one it sends. The first test
 * finishes by logging in as EMP004 with the new password. The second checks that each refusal
 * leaves the screen in place.
 */
package com.elriza.transportation.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elriza.transportation.Flow;
import com.elriza.transportation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

/** Forgot password (OTP by "mail", the stand-in's log), then a new password that logs in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {
    /**
     * The first test resets this account and then logs in as EMP004, so both refer to the same
     * rider.
     */
    private static final String EMAIL = "karan.shah@example.com";

    @Test
    public void anOtpFromForgotPasswordSetsANewPasswordThatLogsIn() throws Exception {
        ForgotPasswordActivity forgot = openFromLogin();
        type(forgot, R.id.et_email, EMAIL);
        forgot.findViewById(R.id.btn_submit).performClick();
        // The started intent is reused below to build the update screen, so the email travels with
        // it.
        Intent next = Flow.nextStarted(forgot);
        assertEquals(UpdatePasswordActivity.class.getName(), next.getComponent().getClassName());

        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class, next).setup().get();
        assertEquals(EMAIL, ((EditText) update.findViewById(R.id.et_email)).getText().toString());
        // nanoTime makes the password differ from any earlier run's.
        String password = "karan" + System.nanoTime();
        type(update, R.id.et_otp, mailedOtp());
        type(update, R.id.et_password, password);
        type(update, R.id.et_cpassword, password);
        update.findViewById(R.id.btn_update).performClick();

        assertEquals(LoginActivity.class.getName(), Flow.nextStarted(update).getComponent().getClassName());
        // Logging in with it shows that the server stored the new password.
        assertEquals(HomeActivity.class.getName(), Flow.login("EMP004", password).getComponent().getClassName());
    }

    @Test
    public void badOrUnknownEmailsAndAWrongOtpAreRefused() {
        ForgotPasswordActivity forgot = openFromLogin();
        // An address with no domain gets an immediate warning, with no wait for a reply.
        type(forgot, R.id.et_email, "karan.shah@");
        forgot.findViewById(R.id.btn_submit).performClick();
        assertEquals("Warning\nInvalid Email Address!", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_email, "nobody@example.com");
        forgot.findViewById(R.id.btn_submit).performClick();
        // A well-formed but unknown address is answered by the server later, hence waitFor.
        Flow.waitFor(() -> "Info\nYour registered email id is invalid".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(forgot).getNextStartedActivity());

        // The update screen is built directly with an "Email" extra, so no OTP is requested in
        // this test.
        Intent withEmail = new Intent(forgot, UpdatePasswordActivity.class).putExtra("Email", EMAIL);
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class, withEmail).setup().get();
        type(update, R.id.et_otp, "000000");
        type(update, R.id.et_password, "karan-new");
        type(update, R.id.et_cpassword, "karan-other");
        // Mismatched passwords are refused at once, before the OTP is checked.
        update.findViewById(R.id.btn_update).performClick();
        assertEquals("Warning\nPassword are not matching", ShadowToast.getTextOfLatestToast());
        type(update, R.id.et_cpassword, "karan-new");
        update.findViewById(R.id.btn_update).performClick();
        // Once the passwords match, the made-up OTP reaches the server and is refused.
        Flow.waitFor(() -> "Info\nInvalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(update).getNextStartedActivity());
    }

    private static ForgotPasswordActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forgot).performClick();
        Intent next = Flow.nextStarted(login);
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
    }

    /** The last OTP the stand-in "mailed" to EMAIL (it writes it to its log). */
    private static String mailedOtp() throws Exception {
        // Every line is scanned, and later matches overwrite earlier ones, so when several OTPs
        // were logged for EMAIL the newest is returned.
        String otp = null, prefix = "OTP for " + EMAIL + ": ";
        for (String line : Files.readAllLines(Paths.get("stubs/server/server.log"))) {
            if (line.startsWith(prefix)) otp = line.substring(prefix.length()).trim();
        }
        assertNotNull("no OTP in the stand-in's log", otp);
        return otp;
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }
}
