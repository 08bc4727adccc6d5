/*
 * Reaches PrivacyActivity the way a user does: from the login form's account button to
 * RegisterActivity and its privacy link. It then checks the page the activity loads and that both
 * of its back buttons close it.
 */
package com.elriza.transportation.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.elriza.transportation.Flow;
import com.elriza.transportation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The terms page and its back buttons, reached by the privacy link on the register form. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void thePrivacyLinkOpensTheTermsPageAndEachBackButtonClosesIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_account).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, Flow.nextStarted(login)).setup().get();
        register.findViewById(R.id.btn_privacy).performClick();
        Intent terms = Flow.nextStarted(register);
        assertEquals(PrivacyActivity.class.getName(), terms.getComponent().getClassName());

        // A fresh PrivacyActivity is built from the same intent for each button, because the first
        // click already finishes its screen.
        for (int back : new int[]{R.id.btn_back, R.id.btn_exit}) {
            PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, terms).setup().get();
            WebView page = privacy.findViewById(R.id.webView);
            // Each build loads the terms page into the WebView, and the view's shadow records the
            // last URL it loaded.
            assertEquals("https://www.transit-portal.example/terms", shadowOf(page).getLastLoadedUrl());
            privacy.findViewById(back).performClick();
            // Idle so the click's work completes before isFinishing is read; the button's resource
            // entry name labels a failure.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(privacy.getResources().getResourceEntryName(back), privacy.isFinishing());
        }
    }
}
