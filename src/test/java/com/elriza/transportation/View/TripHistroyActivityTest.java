/*
 * Covers the rider's trip history screen: opening it from the home drawer and reading both rows,
 * the logout that follows a token the server refuses, and an empty history that becomes a list on
 * refresh. Tests sign in through Flow, which stores the token in SessionManager and the login flag
 * in LoginManager. They change those stored values before building the screen or before a refresh,
 * and so decide which answer the server gives.
 */
package com.elriza.transportation.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elriza.transportation.Flow;
import com.elriza.transportation.R;
import com.elriza.transportation.ViewModel.LoginManager;
import com.elriza.transportation.ViewModel.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TripHistroyActivityTest {

    @Test
    public void drawerOpensTheRidersTripHistory() {
        HomeActivity home = Flow.loginAndOpen("EMP001", "rider123", HomeActivity.class);
        home.findViewById(R.id.head_history).performClick();
        Intent next = Flow.nextStarted(home);
        TripHistroyActivity history = Robolectric.buildActivity(TripHistroyActivity.class, next).setup().get();
        RecyclerView list = history.findViewById(R.id.list_trip);
        // Both trips are bound asynchronously, so the test waits for exactly two children before
        // reading them.
        Flow.waitFor(() -> list.getChildCount() == 2);

        // newest first: trip 90 on the morning pickup route, then trip 80 on the evening drop
        View row = list.getChildAt(0);
        assertEquals("# Trip No 90", text(row, R.id.txt_trip_no));
        // Expected dates and times are formatted from the instants in the JVM's zone, the same way
        // format() below does for every field.
        assertEquals(format("dd MMM yyyy", "2025-01-06T02:30:00Z"), text(row, R.id.txt_trip_date));
        assertEquals("Whitefield", text(row, R.id.txt_start));
        assertEquals("Tech Park, Outer Ring Road", text(row, R.id.txt_end));
        assertEquals(format("h:mm a", "2025-01-06T03:00:00Z"), text(row, R.id.txt_start_time));
        assertEquals(format("h:mm a", "2025-01-06T04:15:00Z"), text(row, R.id.txt_end_time));
        row = list.getChildAt(1);
        assertEquals("# Trip No 80", text(row, R.id.txt_trip_no));
        assertEquals("Koramangala", text(row, R.id.txt_end));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void unauthorizedHistoryLogsOut() {
        Flow.login("EMP001", "rider123");
        // Overwriting the token after a good login makes the history request come back
        // unauthorized.
        SessionManager.put(RuntimeEnvironment.getApplication(), "accessToken", "not-a-valid-token");
        TripHistroyActivity history = Robolectric.buildActivity(TripHistroyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TripHistroyActivity.class)).setup().get();
        // On that answer the screen opens login with FLAG_ACTIVITY_CLEAR_TOP, finishes itself,
        // shows the expiry toast in the app's own spelling, and clears the token, role key and
        // logged-in flag.
        Intent login = Flow.nextStarted(history);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(history.isFinishing());
        assertEquals("Session Expried ! Please Login", ShadowToast.getTextOfLatestToast());
        assertEquals("", SessionManager.get(history, "accessToken", ""));
        assertEquals("", SessionManager.get(history, "role_key", ""));
        assertEquals("", LoginManager.get(history, "logged_in", ""));
    }

    @Test
    public void emptyHistoryShowsTripsThatCameMeanwhileOnRefresh() {
        Flow.login("EMP005", "meera123");  // no trips yet
        TripHistroyActivity history = Robolectric.buildActivity(TripHistroyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TripHistroyActivity.class)).setup().get();
        RecyclerView list = history.findViewById(R.id.list_trip);
        // A non-null adapter shows the load has finished even though it produced no rows.
        Flow.waitFor(() -> list.getAdapter() != null);
        // Empty history hides the list and shows txt_found instead.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, history.findViewById(R.id.txt_found).getVisibility());

        // the stand-in gives a rider no new trips by itself: a rider with trips signs in instead
        LoginManager.clearPreferenceValues(history);
        Flow.login("EMP001", "rider123");
        // Refresh must fetch again with the new token, swap txt_found for the list, and show both
        // trips.
        history.findViewById(R.id.btn_refresh).performClick();
        Flow.waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.txt_found).getVisibility());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String format(String pattern, String instant) {
        // Same idea as the time helper: an ISO-8601 UTC instant rendered with the given pattern in
        // the default zone and English month and AM/PM names.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(Date.from(Instant.parse(instant)));
    }
}
