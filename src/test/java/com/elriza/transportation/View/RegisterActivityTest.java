/*
 * Opens RegisterActivity from the login form's account button and drives its long form. The tests
 * cover a full registration that then logs in, local validation that stops at the first bad field,
 * and failures reported by the network check or by the server. fill sets every field except the
 * terms box, so each test decides whether the policy is accepted. After registering, the new
 * rider's profile is opened to check that the registration address became its first address.
 */
package com.elriza.transportation.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.elriza.transportation.Flow;
import com.elriza.transportation.Model.AddressModel;
import com.elriza.transportation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register an employee from the login screen's link. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void aNewEmployeeRegistersAndThenLogsIn() {
        RegisterActivity register = openFromLogin();
        // One nanoTime value makes both the email and the employee code new, so rerunning against
        // the same server does not hit a duplicate.
        long n = System.nanoTime();
        fill(register, "reg" + n + "@example.com", "REG" + n, "secret1", "secret1");
        ((CheckBox) register.findViewById(R.id.check_terms)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();

        // A successful registration goes back to the form rather than logging in, so the login
        // below uses the new code and password.
        assertEquals(LoginActivity.class.getName(), Flow.nextStarted(register).getComponent().getClassName());
        assertEquals("Success\nRegistered successfully, please log in", ShadowToast.getTextOfLatestToast());
        HomeActivity home = Flow.loginAndOpen("REG" + n, "secret1", HomeActivity.class);

        home.findViewById(R.id.head_profile).performClick();   // the address given at registration is the rider's
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, Flow.nextStarted(home)).setup().get();
        // The address list fills only after the profile's request returns, hence the wait.
        Flow.waitFor(() -> !profile.addressModelArrayList.isEmpty());
        AddressModel a = profile.addressModelArrayList.get(0);
        // The fields are joined with "|" so that one comparison shows which part differs; these
        // are the values fill typed.
        assertEquals("12 Lake Road|Near Park|Coimbatore|Tamil Nadu|641001",
                String.join("|", a.getAddressLine1(), a.getAddressLine2(), a.getCity(), a.getState(), a.getPincode()));
    }

    @Test
    public void offlineOrRefusedRegistrationSaysWhyAndClosesTheDialog() {
        RegisterActivity register = openFromLogin();
        // The email is new, but EMP001 is already registered, so once online the server refuses
        // it.
        fill(register, "dup" + System.nanoTime() + "@example.com", "EMP001", "secret1", "secret1");
        ((CheckBox) register.findViewById(R.id.check_terms)).setChecked(true);
        ConnectivityManager network = register.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the click is refused on the device before any request.
        shadowOf(network).setActiveNetworkInfo(null);
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("Warning\nPlease check your internet connection!", ShadowToast.getTextOfLatestToast());
        // A dialog was shown for the attempt and is closed again after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Restoring the saved NetworkInfo lets the second click reach the server.
        shadowOf(network).setActiveNetworkInfo(online);
        register.findViewById(R.id.btn_register).performClick();
        Flow.waitFor(() -> "Info\nEmployee code already registered".equals(ShadowToast.getTextOfLatestToast()));
        // The dialog also closes after the server's refusal, and no screen is opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void theFirstInvalidFieldWarnsAndNothingIsSent() {
        RegisterActivity register = openFromLogin();
        // With every field empty, the first name is checked first.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("Warning\nFirst Name is required!", ShadowToast.getTextOfLatestToast());

        fill(register, "x@example.com", "REGX", "secret1", "secret1");
        ((Spinner) register.findViewById(R.id.et_gender)).setSelection(0);
        // Idling lets the new selection reach the activity before the click.
        shadowOf(Looper.getMainLooper()).idle();
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("Warning\nInvalid Gender!", ShadowToast.getTextOfLatestToast());

        // fill sets the spinner back to a valid gender, so the next check to fail is the email.
        fill(register, "not-an-email", "REGX", "secret1", "secret1");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("Warning\nInvalid Email Address!", ShadowToast.getTextOfLatestToast());

        fill(register, "x@example.com", "REGX", "secret1", "secret2");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("Warning\nPassword are not matching", ShadowToast.getTextOfLatestToast());

        // With every field valid, only the unticked terms box remains, and it is the last check
        // before a request.
        fill(register, "x@example.com", "REGX", "secret1", "secret1");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("Warning\nPlease! Accept Privacy Policy", ShadowToast.getTextOfLatestToast());
        assertNull("no request, so no loading dialog", ShadowDialog.getLatestDialog());
    }

    private static RegisterActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_account).performClick();
        Intent next = Flow.nextStarted(login);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
    }

    /** Fills every field, picks "Female" in the gender spinner; the terms box is left as it is. */
    private static void fill(RegisterActivity register, String email, String empCode, String password, String confirm) {
        type(register, R.id.et_firstname, "Test");
        type(register, R.id.et_lastname, "Rider");
        ((Spinner) register.findViewById(R.id.et_gender)).setSelection(2);
        // Idle after setSelection so the spinner's selection has taken effect before the fields
        // below are typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(register, R.id.et_year, "1994");
        type(register, R.id.et_email, email);
        type(register, R.id.et_emp_code, empCode);
        type(register, R.id.et_blood, "A+");
        type(register, R.id.et_mobile, "9876500099");
        type(register, R.id.et_password, password);
        type(register, R.id.et_cpassword, confirm);
        type(register, R.id.et_address1, "12 Lake Road");
        type(register, R.id.et_address2, "Near Park");
        type(register, R.id.et_city, "Coimbatore");
        type(register, R.id.et_state, "Tamil Nadu");
        type(register, R.id.et_pincode, "641001");
    }

    private static void type(RegisterActivity register, int field, String text) {
        ((EditText) register.findViewById(field)).setText(text);
    }
}
