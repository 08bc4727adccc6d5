/*
 * Drives LoginActivity through Robolectric against the server, checking form validation, a refused
 * login, each role's login and restored session, and logout from the home drawer. Two preference
 * stores are read back: LoginManager's "logged_in" flag, and SessionManager's token, role and
 * display name. loginThenRelaunch clears both stores after each role, and the logout test empties
 * them through the app, so later launches show the form again.
 */
package com.elriza.transportation.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.elriza.transportation.Flow;
import com.elriza.transportation.R;
import com.elriza.transportation.View.Vendor.RouteActivity;
import com.elriza.transportation.ViewModel.LoginManager;
import com.elriza.transportation.ViewModel.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in, and logging out from the home drawer. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @Test
    public void emptyFieldsWarnWithoutARequestAndA422ShowsTheServersMessage() {
        LoginActivity login = launch();
        // With both fields empty, the Employee ID is checked first; the password warning appears
        // only once an ID is typed.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Warning\nEmployee ID is required!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_user_name, "EMP001");
        // A password of only spaces is refused like an empty one.
        type(login, R.id.et_password, "   ");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Warning\nPassword is required!", ShadowToast.getTextOfLatestToast());
        assertNull("no request, so no loading dialog", ShadowDialog.getLatestDialog());

        type(login, R.id.et_password, "wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong password does reach the server, and its reply comes later, so waitFor holds
        // until the "Failed" toast carries the server's message.
        Flow.waitFor(() -> "Failed\nInvalid Employee ID or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves "logged_in" empty.
        assertEquals("", LoginManager.get(login, "logged_in", ""));
    }

    @Test
    public void eachRoleLogsInToItsScreenAndItsStoredSessionSkipsTheForm() {
        loginThenRelaunch("EMP001", "rider123", HomeActivity.class, "User", "Asha Menon");
        loginThenRelaunch("vendor@example.com", "vendor123", RouteActivity.class, "Vendor", "Metro Fleet Services");
        loginThenRelaunch("admin@example.com", "admin123", RouteActivity.class, "Admin", "Ravi Kumar");
    }

    @Test
    public void logoutFromTheDrawerClearsBothStoresAndReturnsToTheForm() {
        HomeActivity home = Flow.loginAndOpen("EMP001", "rider123", HomeActivity.class);
        home.findViewById(R.id.btn_logout).performClick();
        // Idling the main looper runs the pending UI work, so the confirmation dialog is the
        // latest dialog before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle again so the positive answer's work has run before the stores and the started
        // activity are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(), Flow.nextStarted(home).getComponent().getClassName());
        assertEquals("", LoginManager.get(home, "logged_in", ""));
        assertEquals("", SessionManager.get(home, "accessToken", ""));
        assertEquals("", SessionManager.get(home, "role_key", ""));
        assertNull("the next launch shows the form", shadowOf(launch()).getNextStartedActivity());
    }

    /** Logs in through the form, checks the screen and the stored session, then relaunches the app. */
    private static void loginThenRelaunch(String id, String password, Class<?> screen, String role, String name) {
        // The id is the assertion message, so a failure names the account; the intent that
        // Flow.login yields must target the role's screen.
        assertEquals(id, screen.getName(), Flow.login(id, password).getComponent().getClassName());
        android.content.Context app = RuntimeEnvironment.getApplication();
        // These are read through the application context, from the same store the login wrote.
        assertEquals(role, SessionManager.get(app, "role_key", ""));
        assertEquals(name, SessionManager.get(app, "data_username", ""));

        // With a session stored, a new LoginActivity must forward straight to the role's screen
        // instead of staying on the form.
        Intent skipped = shadowOf(launch()).getNextStartedActivity();
        assertNotNull(id + ": the relaunch showed the form", skipped);
        assertEquals(id + " relaunch", screen.getName(), skipped.getComponent().getClassName());
        // Clearing here keeps this role's session from carrying into the next role's login.
        LoginManager.clearPreferenceValues(app);
        SessionManager.clearPreferenceValues(app);
    }

    private static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(LoginActivity login, int field, String text) {
        ((EditText) login.findViewById(field)).setText(text);
    }
}
