/*
 * Checks the trip details screen a rider reaches from home. It logs in, waits until the home
 * screen shows its trip section, taps details, and compares driver, vehicle, route, stop times and
 * the co-passenger sheet with the server's seed data. Expected times come from time(), which
 * formats UTC instants in the JVM's default zone. The assertions are therefore not tied to one
 * time zone.
 */
package com.elriza.transportation.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elriza.transportation.Flow;
import com.elriza.transportation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TripDetailsActivityTest {

    @Test
    public void showsDriverVehicleTripAndCoPassengers() {
        HomeActivity home = Flow.loginAndOpen("EMP001", "rider123", HomeActivity.class);
        // The details button is only tapped once sub_head is visible, that is once home has loaded
        // the rider's trip.
        Flow.waitFor(() -> home.findViewById(R.id.sub_head).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.btn_details).performClick();
        Intent next = Flow.nextStarted(home);
        TripDetailsActivity details = Robolectric.buildActivity(TripDetailsActivity.class, next).setup().get();

        assertEquals("Mr. Ramesh Gupta", text(details, R.id.txt_driver_name));
        assertEquals("9811100001", text(details, R.id.txt_driver_no));
        assertEquals("KA01AB1234", text(details, R.id.txt_vehicle_number));
        assertEquals("White - Toyota Innova", text(details, R.id.txt_vehicle_model));
        assertEquals("# Whitefield Morning Pickup", text(details, R.id.txt_route_no));

        RecyclerView trip = details.findViewById(R.id.list_trip);
        // The stop list fills after an asynchronous load, so the test waits until its single row
        // is laid out before reading it.
        Flow.waitFor(() -> trip.getChildCount() == 1);
        View row = trip.getChildAt(0);
        assertEquals("Whitefield", text(row, R.id.txt_start));
        assertEquals("Tech Park, Outer Ring Road", text(row, R.id.txt_end));
        assertEquals(time("2025-01-06T03:00:00Z"), text(row, R.id.txt_start_time));
        assertEquals(time("2025-01-06T04:15:00Z"), text(row, R.id.txt_end_time));
        assertEquals("Route Type  :  Pick Up", text(details, R.id.txt_route_type));

        details.findViewById(R.id.btn_view_passenger).performClick();
        // Idling shows the passenger sheet and lays out its list before its rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView passengers = sheet.findViewById(R.id.list_passenger);
        // Two co-passengers are expected, in the order the server lists them; each row's status is
        // checked only loosely in assertPassenger.
        assertEquals(2, passengers.getChildCount());
        assertPassenger(passengers.getChildAt(0), "Name : Rahul Verma", "Emp Code : EMP002", "45, Hoodi Main Road", "Hoodi");
        assertPassenger(passengers.getChildAt(1), "Name : Priya Nair", "Emp Code : EMP003", "7, Old Madras Road", "KR Puram");
    }

    private static void assertPassenger(View row, String name, String code, String line1, String line2) {
        assertEquals(name, text(row, R.id.emp_name));
        assertEquals(code, text(row, R.id.emp_code));
        assertEquals(line1, text(row, R.id.emp_address1));
        assertEquals(line2, text(row, R.id.emp_address2));
        // their own trip status, which other tests step
        assertTrue(Arrays.asList("Not Accepted", "Accept", "Arrived", "Boarded", "Dropped", "Declined")
                .contains(text(row, R.id.emp_status)));
    }

    /**
     * Accepts either a row View or an Activity, because both declare findViewById without sharing
     * a type for it; any other object fails the cast.
     */
    private static String text(Object root, int id) {
        View view = root instanceof View ? ((View) root).findViewById(id) : ((android.app.Activity) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private static String time(String instant) {
        // Parses an ISO-8601 UTC instant and formats it as 12-hour time with English AM/PM in the
        // default zone; in a UTC JVM "T03:00:00Z" gives "3:00 AM".
        return new SimpleDateFormat("h:mm a", Locale.ENGLISH).format(Date.from(Instant.parse(instant)));
    }
}
