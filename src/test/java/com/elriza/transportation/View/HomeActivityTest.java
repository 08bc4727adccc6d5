/*
 * Drives the rider's home screen against the backend after a real login through the form. Tests
 * read the trip card, step the trip status by tapping the accept button and confirming the alert,
 * decline through the reasons dialog, walk each drawer item, and check both the logout on an
 * unauthorized trip load and the GPS fixes Home keeps. The backend keeps each rider's trip status
 * between calls, so the steps each test expects depend on that rider's seeded status. Helpers wait
 * on the main looper for toasts and views, since answers arrive on other threads.
 */
package com.elriza.transportation.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elriza.transportation.Flow;
import com.elriza.transportation.R;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.elriza.transportation.ViewModel.LoginManager;
import com.elriza.transportation.ViewModel.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/**
 * The rider's home screen against the stand-in. Trip states are this class's own: EMP002 (seeded
 * "Accept") is stepped to "Dropped", EMP003 (seeded "Not Accepted") is declined, EMP001 (seeded
 * "Not Accepted") is accepted and boarded.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void showsTheTripAndStepsItToDropped() {
        HomeActivity home = openHome("EMP002", "rahul123");
        assertEquals("Mr. Ramesh Gupta", text(home, R.id.txt_driver_name));
        assertEquals("9811100001", text(home, R.id.txt_driver_no));
        assertEquals("KA01AB1234", text(home, R.id.txt_vehicle_number));
        assertEquals("White - Toyota Innova", text(home, R.id.txt_vehicle_model));
        // The expected time is formatted in the device's zone from the UTC instant, so the check
        // holds in any time zone.
        assertEquals(localTime("2025-01-06T03:25:00Z"), text(home, R.id.txt_time));
        // "Accept" as loaded: the next step is boarding, decline is gone
        assertAccept(home, "I Have Boarded", Color.WHITE);
        assertEquals(View.GONE, home.findViewById(R.id.btn_decline).getVisibility());

        // Each confirmed step posts the next status and relabels the button: after Boarded it
        // reads "I Was Dropped", and after Dropped it is hidden and the no-trip panel shows.
        step(home, "Boarded");
        assertAccept(home, "I Was Dropped", Color.WHITE);
        step(home, "Dropped");
        assertEquals(View.GONE, home.findViewById(R.id.btn_accept).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.head_no_trip).getVisibility());
        assertEquals("Trip has been completed!", text(home, R.id.txt_found));

        // refresh reloads the trip from the stand-in, which now holds "Dropped"
        ((TextView) home.findViewById(R.id.txt_found)).setText("");
        ((TextView) home.findViewById(R.id.txt_driver_name)).setText("");
        // Both fields were blanked first, so the wait and the checks can pass only on text written
        // by the reload.
        home.findViewById(R.id.btn_refresh).performClick();
        // The toast is checked right after the tap, so it is shown before the reload's answer
        // arrives.
        assertEquals("Data Updated", ShadowToast.getTextOfLatestToast());
        Flow.waitFor(() -> !text(home, R.id.txt_driver_name).isEmpty());
        assertEquals("Mr. Ramesh Gupta", text(home, R.id.txt_driver_name));
        assertEquals("Trip has been completed!", text(home, R.id.txt_found));
        assertEquals(View.GONE, home.findViewById(R.id.btn_accept).getVisibility());
    }

    @Test
    public void notAcceptedShowsAcceptAndDeclineAndItsTapPostsArrived() {
        HomeActivity home = openHome("EMP001", "rider123");
        // Black text marks the label before the trip is accepted; white marks the later steps.
        assertAccept(home, "Accept Trip", Color.BLACK);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_decline).getVisibility());
        assertEquals("Decline Trip", text(home, R.id.btn_decline));
        // From "Not Accepted" a confirmed tap posts "Arrived", which makes the next label "I Have
        // Boarded" and hides decline.
        step(home, "Arrived");
        assertAccept(home, "I Have Boarded", Color.WHITE);
        assertEquals(View.GONE, home.findViewById(R.id.btn_decline).getVisibility());
        step(home, "Boarded");
        assertAccept(home, "I Was Dropped", Color.WHITE);
    }

    @Test
    public void declineNeedsAReasonAndWorksOnlyFromNotAccepted() {
        HomeActivity home = openHome("EMP003", "priya123");
        assertEquals("Accept Trip", text(home, R.id.btn_accept));

        // no reason: a warning, the dialog stays, nothing is posted
        Dialog reasons = openDeclineDialog(home);
        // Submitting with no reason must be refused on the spot.
        reasons.findViewById(R.id.btn_submit).performClick();
        assertEquals("Warning\nInvalid Data! Please! Fill the Reasons", ShadowToast.getTextOfLatestToast());
        assertTrue(reasons.isShowing());
        // The loading dialog class marks a request in flight, so its absence shows nothing was
        // posted.
        assertFalse(ShadowDialog.getLatestDialog() instanceof Loadingdialog);

        // a decline that fails (the session ran out meanwhile) leaves decline usable
        String token = SessionManager.get(home, "accessToken", "");
        SessionManager.put(home, "accessToken", "expired");
        ((EditText) reasons.findViewById(R.id.et_comments)).setText("On leave today");
        reasons.findViewById(R.id.btn_submit).performClick();
        // Decline becoming enabled again marks the end of the failed request.
        Flow.waitFor(() -> home.findViewById(R.id.btn_decline).isEnabled());
        SessionManager.put(home, "accessToken", token);
        // A new reasons dialog is opened for the retry with the working token.
        reasons = openDeclineDialog(home);

        // Resetting lets waitForToast see only this decline's toast.
        ShadowToast.reset();
        ((EditText) reasons.findViewById(R.id.et_comments)).setText("On leave today");
        reasons.findViewById(R.id.btn_submit).performClick();
        assertFalse(reasons.isShowing());
        // The button is disabled as soon as the request starts, before its answer arrives.
        assertFalse(home.findViewById(R.id.btn_decline).isEnabled());
        Flow.waitForToast("Success\nTrip status updated: Declined");
        // After success the decline button shows the new status as its text.
        assertEquals("Declined", text(home, R.id.btn_decline));

        // from "Declined" a reason only closes the dialog: no post starts
        reasons = openDeclineDialog(home);
        ((EditText) reasons.findViewById(R.id.et_comments)).setText("Again");
        reasons.findViewById(R.id.btn_submit).performClick();
        assertFalse(reasons.isShowing());
        // From "Declined" the dialog closes without starting a request, so no loading dialog
        // appears.
        assertFalse(ShadowDialog.getLatestDialog() instanceof Loadingdialog);

        // a fresh load shows the declined trip; the accept button then posts "Accept"
        HomeActivity again = openHome("EMP003", "priya123");
        assertEquals("Declined", text(again, R.id.btn_decline));
        // From "Declined" the accept button posts "Accept" directly, with no "Arrived" step.
        step(again, "Accept");
        assertAccept(again, "I Have Boarded", Color.WHITE);
        assertEquals(View.GONE, again.findViewById(R.id.btn_decline).getVisibility());
    }

    @Test
    public void callsTheDriverAndNavigatesTheDrawer() {
        HomeActivity home = openHome("EMP001", "rider123");
        home.findViewById(R.id.btn_call).performClick();
        // getNextStartedActivity takes the intent off the queue, so later reads see only screens
        // started after it.
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:9811100001"), dial.getData());

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Pairs each drawer item with the screen it should start; null marks items that only close
        // the drawer and start nothing.
        Object[][] items = {
                {R.id.head_profile, ProfileActivity.class},
                {R.id.head_change_password, ChangePasswordActivity.class},
                {R.id.head_legal, SOSActivity.class},
                {R.id.head_event, PrivacyActivity.class},
                {R.id.head_history, TripHistroyActivity.class},
                {R.id.head_home, null},
                {R.id.head_notification, null}};
        for (Object[] item : items) {
            // Tapping btn_history opens the drawer; settle then steps its slide until it is fully
            // open.
            home.findViewById(R.id.btn_history).performClick();
            settle(drawer);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            home.findViewById((int) item[0]).performClick();
            settle(drawer);
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            Intent next = shadowOf(home).getNextStartedActivity();
            // Because each read takes the intent off the queue, each pass sees only what its own
            // item started.
            if (item[1] == null) assertNull(next);
            else assertEquals(((Class<?>) item[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void updateCheckFindsNoUpdateAndHomeStaysUsable() {
        HomeActivity home = openHome("EMP001", "rider123");
        // the check's answer has been delivered by now: no update flow, no install prompt
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        assertNull(findText(home.findViewById(android.R.id.content), "New app is ready!"));
        // the trip buttons still answer
        home.findViewById(R.id.btn_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof AlertDialog && confirm.isShowing());
    }

    @Test
    public void unauthorizedTripLoadLogsOut() {
        Intent next = Flow.login("EMP001", "rider123");
        // The token is replaced after login but before Home is built, so Home's first trip load is
        // refused.
        SessionManager.put(RuntimeEnvironment.getApplication(), "accessToken", "not-a-valid-token");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        Intent login = Flow.nextStarted(home);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TOP on the login intent, plus finishing Home, leaves login as the screen on top.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(home.isFinishing());
        assertEquals("Session Expried ! Please Login", ShadowToast.getTextOfLatestToast());
        // Logout empties the token, the role and the logged-in flag; each read falls back to ""
        // once the key is gone.
        assertEquals("", SessionManager.get(home, "accessToken", ""));
        assertEquals("", SessionManager.get(home, "role_key", ""));
        assertEquals("", LoginManager.get(home, "logged_in", ""));
    }

    @Test
    public void gpsFixesReachHomeOnceGrantedAndAfterAnotherScreen() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, Flow.login("EMP001", "rider123")).setup();
        HomeActivity home = controller.get();
        // fresh install: the rider grants the location permission at the prompt
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission callback is called directly with request code 1, as the prompt's answer
        // would arrive; the grant above makes later permission checks pass.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("12.9716", fix(home, 12.9716));
        // After stop and restart, Home must receive fixes again.
        controller.pause().stop().restart().resume();  // another screen opened from the drawer, then back
        assertEquals("13.0827", fix(home, 13.0827));
    }

    // ---- helpers ----

    /** A GPS fix at the given latitude; returns the latitude Home keeps for its status posts. */
    private static String fix(HomeActivity home, double latitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(77.5946);
        location.setTime(System.currentTimeMillis());
        // The shadow location manager hands the fix to the listeners registered with it; idling
        // runs their callbacks on the main thread.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
        // Home keeps the latitude as text, so a fix at 12.9716 is expected back as "12.9716".
        return home.lat;
    }

    /** Logs in and opens Home, then waits for the trip to load. */
    private static HomeActivity openHome(String id, String password) {
        HomeActivity home = Flow.loginAndOpen(id, password, HomeActivity.class);
        // The sub_head view becomes visible once the trip has loaded.
        Flow.waitFor(() -> home.findViewById(R.id.sub_head).getVisibility() == View.VISIBLE);
        return home;
    }

    /** Taps the accept button, confirms, and waits for the stand-in to store the expected status. */
    private static void step(HomeActivity home, String posted) {
        ShadowToast.reset();
        home.findViewById(R.id.btn_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the confirmation the tap opened; the cast fails if something else
        // opened.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to update the status?",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.waitForToast("Success\nTrip status updated: " + posted);
    }

    private static Dialog openDeclineDialog(HomeActivity home) {
        home.findViewById(R.id.btn_decline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here as drawing would. */
    private static void settle(DrawerLayout drawer) {
        // Twenty steps of 50 ms give the drawer one simulated second to finish its slide
        // animation.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    private static void assertAccept(HomeActivity home, String label, int color) {
        TextView accept = home.findViewById(R.id.btn_accept);
        assertEquals(View.VISIBLE, accept.getVisibility());
        assertEquals(label, accept.getText().toString());
        assertEquals(color, accept.getCurrentTextColor());
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static String localTime(String instant) {
        // Instant.parse reads the text as UTC, and the formatter uses the default zone:
        // "2025-01-06T03:25:00Z" gives "3:25 AM" on a UTC device.
        return new SimpleDateFormat("h:mm a", Locale.ENGLISH).format(Date.from(java.time.Instant.parse(instant)));
    }

    private static View findText(View root, String text) {
        // The search is depth first and returns the first text view whose whole text equals the
        // string, or null if none does.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
