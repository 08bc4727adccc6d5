/*
 * Exercises the single-route editor RouteDetails and the RouteInfo screen under Robolectric,
 * reached the way the app reaches them: the RouteActivity list is searched down to one card, the
 * card is tapped, and the intent it started is replayed. Passenger edits go through a sheet dialog
 * and nested pickers (employee search, time picker, location prompt), each found as ShadowDialog's
 * latest dialog, so the helpers must run in the order that opens them. A save is confirmed by the
 * success toast. Persistence is checked by going back to a fresh list and reopening the route. The
 * tests read package-visible fields of RouteDetails to know when loading has finished and what
 * will be sent.
 */
package com.elriza.transportation.View.Vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elriza.transportation.Flow;
import com.elriza.transportation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Editing one route against the stand-in, opened from the route list as the app does. Only routes
 * 3 ("Electronic City ...") and 4 ("HSR Layout Drop") are saved, both stay unpublished, and only
 * EMP004 and EMP005 are made passengers; route 2 is saved from RouteInfo as it is. Each test first
 * removes whatever passengers route 4 holds, so the tests don't depend on each other's order.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteDetailsTest {

    /**
     * This is the toast both RouteDetails and RouteInfo show after a successful update; save and
     * the RouteInfo test wait for it.
     */
    private static final String SAVED = "Success\nSuccessfully Updated";

    @Test
    public void vendorSetsPassengersPickupsAndSavesTheRoute() {
        RouteActivity routes = Flow.loginAndOpen("vendor@example.com", "vendor123", RouteActivity.class);
        RouteDetails details = openRoute(routes, "HSR");
        Dialog sheet = passengers(details);
        removeAll(sheet);
        // Each add replaces sheet, because picking an employee closes the picker and reopens the
        // passenger sheet as a new dialog.
        sheet = add(sheet, "EMP004", "Karan Shah");
        sheet = add(sheet, "EMP005", "Meera Iyer");
        // The hours are 24-hour input: 8:15 shows as "8:15 AM" and 18:40 as "6:40 PM" in the rows
        // below.
        pickup(sheet, "Karan Shah", 8, 15, "Agara Lake");
        pickup(sheet, "Meera Iyer", 18, 40, "HSR BDA Complex");
        assertEquals(Arrays.asList("Karan Shah|Emp Code : EMP004|8:15 AM|Agara Lake",
                "Meera Iyer|Emp Code : EMP005|6:40 PM|HSR BDA Complex"), rows(sheet));
        // The sheet is cancelled, not confirmed; the save below still has to carry the passengers
        // set in it.
        sheet.cancel();
        save(details);

        // back to the list and in again: the stand-in holds the passengers as set
        RouteDetails again = openRoute(reopenList(details), "HSR");
        assertEquals(Arrays.asList("Karan Shah|Emp Code : EMP004|8:15 AM|Agara Lake",
                "Meera Iyer|Emp Code : EMP005|6:40 PM|HSR BDA Complex"), rows(passengers(again)));
    }

    @Test
    public void adminEditsTheRouteFieldsDriverAndVehicle() {
        RouteActivity routes = Flow.loginAndOpen("admin@example.com", "admin123", RouteActivity.class);
        RouteDetails details = openRoute(routes, "Electronic");
        type(details, R.id.txt_route_name, "Electronic City Express");
        type(details, R.id.txt_route_type, "Drop");
        type(details, R.id.txt_trip_start, "Electronic City Phase 1");
        type(details, R.id.txt_ending_point, "Tech Park Gate 3");
        // The driver and vehicle are chosen from the dialogs the fields open, not typed, so they
        // must match list entries exactly.
        pick(details, R.id.et_vehicle_driver, "Sunil Yadav");
        pick(details, R.id.et_vehicle, "KA01AB1234");
        save(details);

        RouteDetails again = openRoute(reopenList(details), "Electronic");
        assertEquals("Electronic City Express", text(again, R.id.txt_route_name));
        assertEquals("Drop", text(again, R.id.txt_route_type));
        assertEquals("Electronic City Phase 1", text(again, R.id.txt_trip_start));
        assertEquals("Tech Park Gate 3", text(again, R.id.txt_ending_point));
        assertEquals("Sunil Yadav", text(again, R.id.et_vehicle_driver));
        assertEquals("KA01AB1234", text(again, R.id.et_vehicle));
        // the times are kept as they were
        assertEquals(local("2025-01-07T02:45:00Z", "h:mm a"), text(again, R.id.txt_ending_time));
        // Both time fields must survive the edit unchanged; for example, at +05:30, 04:00Z reads
        // "9:30 AM".
        assertEquals(local("2025-01-07T04:00:00Z", "h:mm a"), text(again, R.id.txt_end_time));
    }

    @Test
    public void saveIsRefusedUntilEveryPassengerHasAPickupTimeAndLocation() {
        RouteActivity routes = Flow.loginAndOpen("vendor@example.com", "vendor123", RouteActivity.class);
        RouteDetails details = openRoute(routes, "HSR");
        Dialog sheet = passengers(details);
        removeAll(sheet);
        sheet = add(sheet, "EMP004", "Karan Shah");

        // picking the same employee again is refused
        sheet.findViewById(R.id.btn_add).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // This row is in the employee picker; row falls back to the emp_name id, which picker rows
        // use instead of txt_emp_name.
        row(employees(picker), "Karan Shah").findViewById(R.id.head_list).performClick();
        assertEquals("Info\nThis Employee already added! Please select another employee", ShadowToast.getTextOfLatestToast());
        // After the picker is closed, the passenger sheet is fetched again by reopening it from
        // the route screen.
        picker.findViewById(R.id.btn_close).performClick();
        sheet = passengers(details);
        // Unset pickup time and location show as empty text, giving the trailing "||".
        assertEquals(Collections.singletonList("Karan Shah|Emp Code : EMP004||"), rows(sheet));

        String refused = "Info\nPickup Time and Location should not be empty!...";
        details.findViewById(R.id.btn_route_update).performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        time(sheet, "Karan Shah", 7, 5);
        // The toast is reset so the assertion below cannot pass on the earlier toast with the same
        // text; with only the time set, the save must still be refused.
        ShadowToast.reset();
        details.findViewById(R.id.btn_route_update).performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());

        location(sheet, "Karan Shah", "Silk Board");
        // With both the time and the location set, the same save now goes through.
        save(details);
    }

    @Test
    public void aPassengerAddedAfterARemovalGetsADisplayOrderOfItsOwn() {
        RouteDetails details = openRoute(Flow.loginAndOpen("vendor@example.com", "vendor123", RouteActivity.class), "HSR");
        Dialog sheet = passengers(details);
        removeAll(sheet);
        sheet = add(sheet, "EMP004", "Karan Shah");
        sheet = add(sheet, "EMP005", "Meera Iyer");
        // Removing the first passenger and adding it back is the case where a displayOrder could
        // collide with the one still held by Meera Iyer.
        row(children(sheet.findViewById(R.id.list_passenger)), "Karan Shah").findViewById(R.id.btn_delete).performClick();
        // The returned sheet is not needed; only emp_array is checked afterwards.
        add(sheet, "EMP004", "Karan Shah");
        Set<Integer> orders = new HashSet<>();
        // optInt gives 0 when displayOrder is missing, so two passengers without it would also
        // collapse to one value and fail.
        for (int i = 0; i < details.emp_array.length(); i++) orders.add(details.emp_array.optJSONObject(i).optInt("displayOrder"));
        assertEquals(2, orders.size());
    }

    /**
     * The passengers open before the route's request answers; RouteInfo, the same screen for
     * viewing and saving a route, is opened on the list's route extra when its route request fails
     * without a response (an unreachable proxy), and still saves the route as the list gave it.
     */
    @Test
    public void routeScreensUsedBeforeTheRouteLoadsKeepTheRoute() {
        RouteActivity routes = Flow.loginAndOpen("vendor@example.com", "vendor123", RouteActivity.class);
        // route 3's extra holds no pickup times
        RouteDetails details = Robolectric.buildActivity(RouteDetails.class, tap(routes, "Electronic")).create().get();
        // Only create() has run and the sheet opens at once, so it can show only what the intent
        // carried; here that is no passengers.
        assertEquals(Collections.emptyList(), rows(passengers(details)));

        // setClass keeps the card's extras and only retargets the intent at RouteInfo.
        Intent koramangala = tap(routes, "Koramangala").setClass(routes, RouteInfo.class);
        // These are the JVM's standard HTTPS proxy properties; loopback port 1 makes the route
        // request fail without a response while RouteInfo starts.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        RouteInfo info;
        try {
            info = Robolectric.buildActivity(RouteInfo.class, koramangala).setup().get();
            // A deadline condition turns Flow.waitFor into a 1.5 s pause, which gives the failed
            // request time to be handled before the proxy is restored.
            long end = System.currentTimeMillis() + 1500;
            Flow.waitFor(() -> System.currentTimeMillis() > end);
        } finally {
            // The properties are cleared in finally so the save below, and any later test in the
            // same JVM, reach the network again even if setup throws.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        ShadowToast.reset();
        info.findViewById(R.id.btn_route_update).performClick();
        // This save runs with the connection restored and must send the route taken from the
        // list's extra.
        Flow.waitForToast(SAVED);

        // At +05:30, 12:30Z shows as "6:00 PM"; both passengers carry that time and Tech Park Gate
        // 2, as before the save.
        String time = local("2025-01-03T12:30:00Z", "h:mm a");
        assertEquals(Arrays.asList("Asha Menon|Emp Code : EMP001|" + time + "|Tech Park Gate 2",
                "Karan Shah|Emp Code : EMP004|" + time + "|Tech Park Gate 2"), rows(passengers(openRoute(routes, "Koramangala"))));
    }

    // ---- helpers ----

    /** Searches the list for the route and taps its card, as the app opens RouteDetails. */
    private static RouteDetails openRoute(RouteActivity routes, String search) {
        // setup() runs the full lifecycle, unlike the create()-only build used for the early-open
        // case.
        RouteDetails details = Robolectric.buildActivity(RouteDetails.class, tap(routes, search)).setup().get();
        // the route, drivers, vehicles and employees have all answered
        Flow.waitFor(() -> details.emp_ids != null && !details.myList.isEmpty() && !details.myListv.isEmpty()
                && !details.employeeModelArrayList.isEmpty());
        return details;
    }

    /** The intent the route's card starts. */
    private static Intent tap(RouteActivity routes, String search) {
        RecyclerView list = routes.findViewById(R.id.list_trip);
        Flow.waitFor(() -> list.getAdapter() != null);
        // The adapter is captured so that a search is known to have finished only once a new
        // adapter replaces it.
        RecyclerView.Adapter<?> before = list.getAdapter();
        ((EditText) routes.findViewById(R.id.et_search)).setText(search);
        routes.findViewById(R.id.btn_search).performClick();
        Flow.waitFor(() -> list.getAdapter() != before);
        List<View> cards = children(list);
        // The search must narrow to exactly one card; otherwise the tap could open the wrong
        // route.
        assertEquals(1, cards.size());
        cards.get(0).findViewById(R.id.btn_head).performClick();
        // The tap starts the next screen by intent, and the caller builds that screen from the
        // returned intent itself.
        return Flow.nextStarted(routes);
    }

    private static RouteActivity reopenList(RouteDetails details) {
        // Back starts RouteActivity by intent, which is captured and built here as a fresh list
        // screen.
        details.findViewById(R.id.btn_back).performClick();
        Intent next = Flow.nextStarted(details);
        return Robolectric.buildActivity(RouteActivity.class, next).setup().get();
    }

    private static Dialog passengers(RouteDetails details) {
        details.findViewById(R.id.btn_view_passenger).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Deletes the rows one by one: each tap takes exactly its own row away. */
    private static void removeAll(Dialog sheet) {
        RecyclerView list = sheet.findViewById(R.id.list_passenger);
        // The rows are read again after each tap rather than iterating the first list, since
        // deleting shifts the remaining rows.
        for (List<View> rows = children(list); !rows.isEmpty(); ) {
            rows.get(0).findViewById(R.id.btn_delete).performClick();
            List<View> left = children(list);
            assertEquals(rows.size() - 1, left.size());
            rows = left;
        }
    }

    /** Adds the employee through the picker's search; returns the passenger sheet it reopens. */
    private static Dialog add(Dialog sheet, String search, String name) {
        sheet.findViewById(R.id.btn_add).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.bottom_et_search)).setText(search);
        RecyclerView list = picker.findViewById(R.id.list_employee);
        RecyclerView.Adapter<?> before = list.getAdapter();
        picker.findViewById(R.id.btn_search).performClick();
        Flow.waitFor(() -> list.getAdapter() != before);
        List<View> found = children(list);
        assertEquals(1, found.size());
        // Tapping head_list selects the employee; the picker must then be closed, and the reopened
        // sheet becomes the latest dialog.
        row(found, name).findViewById(R.id.head_list).performClick();
        assertFalse(picker.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static List<View> employees(Dialog picker) {
        return children(picker.findViewById(R.id.list_employee));
    }

    private static void pickup(Dialog sheet, String name, int hour, int minute, String location) {
        time(sheet, name, hour, minute);
        location(sheet, name, location);
    }

    private static void time(Dialog sheet, String name, int hour, int minute) {
        row(children(sheet.findViewById(R.id.list_passenger)), name).findViewById(R.id.txt_pickup_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time picker takes a 24-hour clock; the row then shows it in 12-hour form.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.waitFor(() -> true);   // the dialog's button handler runs on the looper
    }

    private static void location(Dialog sheet, String name, String location) {
        row(children(sheet.findViewById(R.id.list_passenger)), name).findViewById(R.id.txt_pickup_location).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Flow.waitFor(() -> true);
        // The location prompt's EditText is reached by walking the dialog's view tree rather than
        // by an id.
        editText(dialog.getWindow().getDecorView()).setText(location);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.waitFor(() -> true);
    }

    /**
     * Depth-first search that returns the first EditText found, or null when the tree has none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks an item from the driver or vehicle dialog the field opens. */
    private static void pick(RouteDetails details, int field, String item) {
        details.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The choices sit in a ListView with id mylistview inside the AlertDialog, not in the
        // dialog's own list.
        ListView list = dialog.findViewById(R.id.mylistview);
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i))) {
                // performItemClick needs a row view, so one is built fresh from the adapter; the
                // position doubles as the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // A choice must close the dialog and write the chosen text into the field that
                // opened it.
                assertFalse(dialog.isShowing());
                assertEquals(item, text(details, field));
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    private static void save(RouteDetails details) {
        // The reset keeps waitForToast from matching a success toast left over from an earlier
        // save with the same text.
        ShadowToast.reset();
        details.findViewById(R.id.btn_route_update).performClick();
        Flow.waitForToast(SAVED);
    }

    private static void type(RouteDetails details, int id, String text) {
        ((EditText) details.findViewById(id)).setText(text);
    }

    private static String text(RouteDetails details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    /** A passenger row as "name|code|pickup time|location". */
    private static List<String> rows(Dialog sheet) {
        List<String> rows = new ArrayList<>();
        for (View row : children(sheet.findViewById(R.id.list_passenger))) {
            // Fields are joined with "|" in the order name, code, pickup time, location; unset
            // fields are empty strings.
            rows.add(rowText(row, R.id.txt_emp_name) + "|" + rowText(row, R.id.txt_emp_code) + "|"
                    + rowText(row, R.id.txt_pickup_time) + "|" + rowText(row, R.id.txt_pickup_location));
        }
        return rows;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(List<View> rows, String name) {
        for (View row : rows) {
            TextView text = row.findViewById(R.id.txt_emp_name);
            // Passenger rows use txt_emp_name and employee-picker rows use emp_name; a row with
            // neither id would throw here.
            if (text == null) text = row.findViewById(R.id.emp_name);
            if (name.equals(text.getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /** The list's rows, all laid out. */
    private static List<View> children(RecyclerView list) {
        // Queued looper work runs first, so adapter updates posted by a click are applied before
        // the layout pass.
        Flow.waitFor(() -> true);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** A server time as the device shows it (the app formats in the device's zone). */
    private static String local(String serverTime, String pattern) {
        // This uses the same default-zone formatting as in RouteActivityTest, so the expectations
        // follow the device zone the app formats in.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(Date.from(Instant.parse(serverTime)));
    }
}
