/*
 * Launches LoginActivity through Robolectric's full lifecycle and checks that the login form has
 * two text fields and three buttons, each visible and wired to a click listener.
 */
package com.elriza.transportation.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.elriza.transportation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void launcherShowsTheFormWithItsThreeButtons() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.findViewById(R.id.et_user_name) instanceof EditText);
        assertTrue(login.findViewById(R.id.et_password) instanceof EditText);
        // Visibility alone is not enough: hasOnClickListeners catches a button that is shown but
        // does nothing when tapped.
        for (int id : new int[]{R.id.btn_login, R.id.btn_forgot, R.id.btn_account}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
            assertTrue(login.findViewById(id).hasOnClickListeners());
        }
    }
}
