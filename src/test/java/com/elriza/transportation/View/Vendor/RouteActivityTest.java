/*
 * Drives the vendor and admin route list end to end under Robolectric: each test signs in through
 * Flow, then asserts on the RecyclerView rows, the toasts and the dialogs. Every action that
 * refetches routes (search, refresh, applying the filter, a confirmed publish) goes through
 * reload. reload waits until the list's adapter object is replaced, so later assertions read only
 * the new rows. Rows are read only after a forced measure and layout pass. names returns an empty
 * list whenever the list is hidden, which is how an empty result shows up.
 */
package com.elriza.transportation.View.Vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elriza.transportation.Flow;
import com.elriza.transportation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The vendor/admin route list against the stand-in. Only route 3 ("Electronic City ...", no
 * passengers) is published and unpublished here, and left unpublished; route 2 (completed) gets a
 * tripsheet, which only adds a tripsheet record. The filter reads routes 1 and 2, which nobody
 * changes.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {

    @Test
    public void vendorSeesTheRoutesSearchesThemAndRefreshes() {
        RouteActivity routes = open("vendor@example.com", "vendor123");
        List<String> all = names(routes);
        // containsAll is used rather than equality because other rows may exist and their order is
        // not fixed; the list itself is the failure message.
        assertTrue(all.toString(), all.containsAll(Arrays.asList("Whitefield Morning Pickup", "Koramangala Evening Drop", "HSR Layout Drop")));
        // Route 3 is matched by prefix because RouteDetailsTest renames it to "Electronic City
        // Express", and the order the tests run in is not fixed.
        assertTrue(all.toString(), all.stream().anyMatch(n -> n.startsWith("Electronic City")));
        View hsr = row(routes, "HSR Layout Drop");
        assertEquals("4", ((TextView) hsr.findViewById(R.id.txt_trip_no)).getText().toString());
        assertEquals("Tech Park, Outer Ring Road", ((TextView) hsr.findViewById(R.id.txt_trip_start)).getText().toString());
        assertEquals("HSR Layout", ((TextView) hsr.findViewById(R.id.txt_trip_end)).getText().toString());
        // The expected text is built in the JVM's default zone, as the app formats it, so the test
        // passes in any zone; for example, at +05:30, 11:30Z becomes "05 Jan 2025, 5:00 PM".
        assertEquals(local("2025-01-05T11:30:00Z", "dd MMM yyyy, h:mm a"), ((TextView) hsr.findViewById(R.id.txt_trip_date)).getText().toString());
        // The details button reads "Publish" for an unpublished route and "Unpublish" for a
        // published one, so HSR starts unpublished and Whitefield starts published.
        assertEquals("Publish", ((TextView) hsr.findViewById(R.id.btn_details)).getText().toString());
        assertEquals("Unpublish", ((TextView) row(routes, "Whitefield Morning Pickup").findViewById(R.id.btn_details)).getText().toString());

        search(routes, "Koramangala");
        assertEquals(Collections.singletonList("Koramangala Evening Drop"), names(routes));

        // a blank search sends nothing (no loading dialog) and keeps the list
        Dialog lastShown = ShadowDialog.getLatestDialog();
        ((EditText) routes.findViewById(R.id.et_search)).setText("   ");
        routes.findViewById(R.id.btn_search).performClick();
        // assertSame proves no new loading dialog appeared; reload is not used here because it
        // would wait for an adapter swap that never comes.
        assertSame(lastShown, ShadowDialog.getLatestDialog());
        assertEquals(Collections.singletonList("Koramangala Evening Drop"), names(routes));

        search(routes, "no such route");
        // An empty result shows txt_found and hides the list, so names would return nothing.
        assertEquals(View.VISIBLE, routes.findViewById(R.id.txt_found).getVisibility());
        assertEquals(View.GONE, list(routes).getVisibility());

        // Refresh brings back the full list even after a search that found nothing.
        reload(routes, () -> routes.findViewById(R.id.btn_refresh).performClick());
        assertEquals("Data Updated", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list(routes).getVisibility());
        assertTrue(names(routes).containsAll(all));
    }

    @Test
    public void adminPublishesAndUnpublishesARouteAfterAMatchingConfirmation() {
        RouteActivity routes = open("admin@example.com", "admin123");
        search(routes, "Electronic");
        assertEquals(1, names(routes).size());
        // The row is taken by position rather than by name, because route 3's name depends on
        // whether RouteDetailsTest already renamed it.
        TextView button = row(routes, names(routes).get(0)).findViewById(R.id.btn_details);
        assertEquals("Publish", button.getText().toString());

        confirm(routes, button, "Publish Route", "Are you sure you want to Publish this route");
        assertEquals("Info\nRoute published successfully", ShadowToast.getTextOfLatestToast());
        // The row view is looked up again after each reload, since the old adapter and its views
        // have been replaced.
        button = row(routes, names(routes).get(0)).findViewById(R.id.btn_details);
        assertEquals("Unpublish", button.getText().toString());

        // The dialog spells "UnPublish" with a capital P, while the button text reads "Unpublish".
        confirm(routes, button, "UnPublish Route", "Are you sure you want to UnPublish this route");
        assertEquals("Info\nRoute unpublished successfully", ShadowToast.getTextOfLatestToast());
        // The route is left unpublished, which RouteDetailsTest relies on whichever test runs
        // first.
        assertEquals("Publish", ((TextView) row(routes, names(routes).get(0)).findViewById(R.id.btn_details)).getText().toString());
    }

    @Test
    public void vendorGeneratesATripsheetForACompletedRouteOnly() {
        RouteActivity routes = open("vendor@example.com", "vendor123");
        // Only the completed route shows btn_generate; HSR is not completed, so its button is
        // GONE.
        assertEquals(View.GONE, row(routes, "HSR Layout Drop").findViewById(R.id.btn_generate).getVisibility());
        View generate = row(routes, "Koramangala Evening Drop").findViewById(R.id.btn_generate);
        assertEquals(View.VISIBLE, generate.getVisibility());

        generate.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Submitting the empty tripsheet form is refused with the "Invalid Data" toast, and the
        // form stays open.
        sheet.findViewById(R.id.btn_generate).performClick();
        assertEquals("Info\nInvalid Data", ShadowToast.getTextOfLatestToast());

        ((EditText) sheet.findViewById(R.id.et_start_km)).setText("1200");
        ((EditText) sheet.findViewById(R.id.et_end_km)).setText("1245");
        sheet.findViewById(R.id.et_intime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime takes a 24-hour clock; 18:05 is shown in the field as "6:05 PM".
        picker.updateTime(18, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("6:05 PM", ((EditText) sheet.findViewById(R.id.et_intime)).getText().toString());

        sheet.findViewById(R.id.btn_generate).performClick();
        // Generation answers asynchronously, so the test waits for the success toast instead of
        // asserting right away.
        Flow.waitFor(() -> "Success\nTripsheet generated successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!sheet.isShowing());
    }

    @Test
    public void filterNarrowsToThePickedDayStatusAndType() {
        RouteActivity routes = open("vendor@example.com", "vendor123");
        // The month is a zero-based Calendar constant, so JANUARY with day 3 means 3 Jan 2025; an
        // empty name leaves the name out of the filter.
        filter(routes, "", 2025, Calendar.JANUARY, 3, "Publish", "Drop");
        assertEquals(Collections.singletonList("Koramangala Evening Drop"), names(routes));

        // the same day holds no unpublished route, nor a published pick-up
        filter(routes, "", 2025, Calendar.JANUARY, 3, "UnPublish", "Drop");
        assertEquals(View.VISIBLE, routes.findViewById(R.id.txt_found).getVisibility());
        filter(routes, "", 2025, Calendar.JANUARY, 3, "Publish", "Pick Up");
        assertEquals(View.VISIBLE, routes.findViewById(R.id.txt_found).getVisibility());

        // another day, and the route name narrows within it
        filter(routes, "Whitefield", 2025, Calendar.JANUARY, 6, "Publish", "Pick Up");
        assertEquals(Collections.singletonList("Whitefield Morning Pickup"), names(routes));
        filter(routes, "Koramangala", 2025, Calendar.JANUARY, 6, "Publish", "Pick Up");
        assertEquals(View.VISIBLE, routes.findViewById(R.id.txt_found).getVisibility());
    }

    // ---- helpers ----

    private static RouteActivity open(String login, String password) {
        RouteActivity routes = Flow.loginAndOpen(login, password, RouteActivity.class);
        // A non-null adapter marks the end of the first load; until then there are no rows to
        // read.
        Flow.waitFor(() -> list(routes).getAdapter() != null);
        return routes;
    }

    private static RecyclerView list(RouteActivity routes) {
        return routes.findViewById(R.id.list_trip);
    }

    /** Runs an action that reloads the list and waits for the new rows. */
    private static void reload(RouteActivity routes, Runnable action) {
        // Identity comparison needs the screen to install a new adapter on each load; refilling
        // the same adapter would not satisfy this wait.
        RecyclerView.Adapter<?> before = list(routes).getAdapter();
        action.run();
        Flow.waitFor(() -> list(routes).getAdapter() != before);
    }

    private static void search(RouteActivity routes, String text) {
        ((EditText) routes.findViewById(R.id.et_search)).setText(text);
        reload(routes, () -> routes.findViewById(R.id.btn_search).performClick());
    }

    private static void filter(RouteActivity routes, String name, int year, int month, int day, String status, String type) {
        routes.findViewById(R.id.btn_filter).performClick();
        // The filter sheet is found as the latest dialog, so nothing else may open between the
        // click and this line.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edt_route_name)).setText(name);
        sheet.findViewById(R.id.edt_date).performClick();
        // Tapping the date field opens a DatePickerDialog on top of the sheet, which again is the
        // latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Spinners are chosen by their displayed text, not by index, so changing the item order in
        // the layout does not break the test.
        select(sheet.findViewById(R.id.spinner_status), status);
        select(sheet.findViewById(R.id.spinner_route_type), type);
        reload(routes, () -> sheet.findViewById(R.id.btn_apply).performClick());
    }

    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                // The wait with an always-true condition lets any selection callback queued on the
                // looper run before the next spinner is set.
                Flow.waitFor(() -> true);
                return;
            }
        }
        // The assertion names the missing item, so a renamed spinner entry shows up directly.
        throw new AssertionError("no " + item);
    }

    private static void confirm(RouteActivity routes, View button, String title, String message) {
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Queued looper work runs first so the shown dialog's title and message views exist before
        // they are looked up.
        Flow.waitFor(() -> true);
        // The title view uses the appcompat id because the dialog is an androidx AlertDialog.
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // publishing reloads the list after the stand-in answered
        reload(routes, () -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    /** The rows, all laid out. */
    private static List<View> rows(RouteActivity routes) {
        RecyclerView list = list(routes);
        // The exact 1080 by 20000 size makes the RecyclerView lay out every row rather than only
        // those that fit on a screen; rows beyond 20000 px would still be left out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        // Only attached children are returned, in layout order, which matches the adapter order
        // for a vertical list.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> names(RouteActivity routes) {
        List<String> names = new ArrayList<>();
        // A hidden list counts as empty even if its adapter still holds rows from an earlier
        // search.
        if (list(routes).getVisibility() != View.VISIBLE) return names;
        for (View row : rows(routes)) names.add(((TextView) row.findViewById(R.id.txt_trip_name)).getText().toString());
        return names;
    }

    private static View row(RouteActivity routes, String name) {
        for (View row : rows(routes)) {
            if (name.equals(((TextView) row.findViewById(R.id.txt_trip_name)).getText().toString())) return row;
        }
        // The failure message lists the names present, to show what the search or filter actually
        // left.
        throw new AssertionError("no row " + name + " in " + names(routes));
    }

    /** A server time as the device shows it (the app formats in the device's zone). */
    private static String local(String serverTime, String pattern) {
        // Instant.parse needs ISO-8601 UTC text such as "2025-01-05T11:30:00Z"; Locale.ENGLISH
        // keeps month names and AM/PM as the app shows them.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(Date.from(Instant.parse(serverTime)));
    }
}
