package com.elriza.transportation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elriza.transportation.View.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Test helpers: the stand-in backend answers on other threads, so tests run the main looper until a condition holds. */
public final class Flow {
    private Flow() {
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for a toast (reset ShadowToast before the action) and checks its text. */
    public static void waitForToast(String expected) {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the next screen the activity starts. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in through the launcher's form and returns the intent of the screen it opens. */
    public static Intent login(String employeeId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(employeeId);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return nextStarted(login);
    }

    /** Logs in, then starts the screen the login opened, as the app does. */
    public static <T extends Activity> T loginAndOpen(String employeeId, String password, Class<T> screen) {
        Intent next = login(employeeId, password);
        if (!next.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("login opened " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
