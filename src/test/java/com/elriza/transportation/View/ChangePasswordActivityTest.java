/*
 * Drives the change-password screen end to end. Each test logs in, opens the screen from the home
 * drawer, fills the two password fields and taps update, then reads the toasts and field state.
 * The success test proves the change by clearing both preference stores and logging in again with
 * the new password, and then sets the seeded password back so later logins still work. Other tests
 * check the warnings that need no request and the report of a request the server refuses.
 */
package com.elriza.transportation.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.elriza.transportation.Flow;
import com.elriza.transportation.R;
import com.elriza.transportation.ViewModel.LoginManager;
import com.elriza.transportation.ViewModel.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Change the password while logged in (EMP005), from the home drawer. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Test
    public void aLoggedInRiderChangesThePasswordAndTheNewOneLogsIn() {
        ChangePasswordActivity change = openFromHome();
        // nanoTime makes the new password differ on each run, so the update never sets the value
        // that is already stored.
        String password = "meera" + System.nanoTime();
        submit(change, password, password);
        // A successful update empties the password field, so this wait ends only once the answer
        // has been applied.
        Flow.waitFor(() -> ((EditText) change.findViewById(R.id.et_password)).getText().length() == 0);
        assertEquals("Success\nYour Password Updated Successfully!", ShadowToast.getTextOfLatestToast());

        Context app = RuntimeEnvironment.getApplication();
        // Both preference stores are cleared before logging in again, so the login runs as it
        // would for a logged-out rider.
        LoginManager.clearPreferenceValues(app);
        SessionManager.clearPreferenceValues(app);
        assertEquals(HomeActivity.class.getName(), Flow.login("EMP005", password).getComponent().getClassName());

        // The earlier screen is reused; the token it sends is the one the second login stored.
        submit(change, "meera123", "meera123"); // put the seed password back, with the new session's token
        Flow.waitFor(() -> ((EditText) change.findViewById(R.id.et_password)).getText().length() == 0);
    }

    @Test
    public void emptyOrMismatchedPasswordsWarnWithoutARequestAndBackCloses() {
        ChangePasswordActivity change = openFromHome();
        // Resetting drops the dialogs that login and home opened, so a null dialog below means
        // none of the three taps opened one.
        ShadowDialog.reset();
        submit(change, "", "");
        // Each warning is asserted right after its tap, with no wait, so validation answers
        // synchronously before any request.
        assertEquals("Warning\nPassword is required!", ShadowToast.getTextOfLatestToast());
        submit(change, "meera-new", "");
        assertEquals("Warning\nConfirm Password is required!", ShadowToast.getTextOfLatestToast());
        submit(change, "meera-new", "meera-old");
        assertEquals("Warning\nPassword are not matching", ShadowToast.getTextOfLatestToast());
        assertNull("no request, so no loading dialog", ShadowDialog.getLatestDialog());

        // The back button only finishes the screen.
        change.findViewById(R.id.btn_back).performClick();
        assertTrue(change.isFinishing());
    }

    @Test
    public void aChangeTheServerRefusesIsReported() {
        ChangePasswordActivity change = openFromHome();
        // Replacing the stored token makes the server answer the update as unauthorized, and the
        // screen reports that answer as an info toast.
        SessionManager.put(change, "accessToken", "expired-token");
        submit(change, "meera-new", "meera-new");
        Flow.waitFor(() -> "Info\nUnauthorized".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ChangePasswordActivity openFromHome() {
        HomeActivity home = Flow.loginAndOpen("EMP005", "meera123", HomeActivity.class);
        home.findViewById(R.id.head_change_password).performClick();
        Intent next = Flow.nextStarted(home);
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
    }

    private static void submit(ChangePasswordActivity change, String password, String confirm) {
        ((EditText) change.findViewById(R.id.et_password)).setText(password);
        ((EditText) change.findViewById(R.id.et_cpassword)).setText(confirm);
        change.findViewById(R.id.btn_update).performClick();
    }
}
