/*
 * Tests the vendor's driver list: its rows, search and delete. It also holds the helpers
 * DriverDetailsActivityTest imports. Rows are read by forcing a tall layout on the RecyclerView so
 * every row exists as a child view, then matched by driver name. createDriver, call and http use
 * OkHttp on the test thread with the vendor's stored token, so tests can set up and check server
 * state without going through the screens.
 */
package com.elriza.transportation.View.Vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elriza.transportation.Flow;
import com.elriza.transportation.R;
import com.elriza.transportation.ViewModel.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The vendor's driver list (DriverListActivity), its search and delete. */
@RunWith(RobolectricTestRunner.class)
public class DriverListActivityTest {

    @Test
    public void listsSearchesAndDeletesDrivers() throws Exception {
        DriverListActivity list = openDriverList();
        Flow.waitFor(() -> names(list).contains("Ramesh Gupta"));
        View ramesh = row(list, "Ramesh Gupta");
        assertEquals("ramesh.gupta@example.com", text(ramesh, R.id.txt_email));
        assertEquals("9811100001", text(ramesh, R.id.txt_cell_no));

        String name = "Test Delete " + System.nanoTime();
        String id = createDriver(list, name);
        // The new name is unique by nanoTime, so the search must narrow the list to that single
        // row.
        search(list).setText(name);
        Flow.waitFor(() -> names(list).equals(List.of(name)));

        row(list, name).findViewById(R.id.btn_delete).performClick();
        // Cancelling "Delete?" must leave the driver on the server, so a GET still answers 200.
        confirm("Delete?", DialogInterface.BUTTON_NEGATIVE);
        assertEquals(200, call(list, "GET", "/api/driver/" + id, null));

        row(list, name).findViewById(R.id.btn_delete).performClick();
        confirm("Delete?", DialogInterface.BUTTON_POSITIVE);
        // Confirming shows the toast, reloads the list with seeded drivers but without the deleted
        // one, and the server then answers 404.
        Flow.waitFor(() -> "Info\n Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        Flow.waitFor(() -> names(list).contains("Ramesh Gupta") && !names(list).contains(name));
        assertEquals(404, call(list, "GET", "/api/driver/" + id, null));
    }

    @Test
    public void searchesOnlyPastThreeCharactersAndAnEmptyBoxReloadsAll() throws Exception {
        DriverListActivity list = openDriverList();
        List<String> seeded = Arrays.asList("Ramesh Gupta", "Sunil Yadav", "Vikram Singh");
        Flow.waitFor(() -> names(list).containsAll(seeded));

        search(list).setText("Sun");
        // "Sun" has three characters and "Vikram" six. The server log shows only the longer key
        // was sent, and the trailing "&" keeps a longer key such as "Sunil" from matching.
        search(list).setText("Vikram");
        Flow.waitFor(() -> names(list).equals(List.of("Vikram Singh")));
        String log = new String(Files.readAllBytes(Paths.get("stubs/server/server.log")));
        assertTrue(log.contains("searchKey=Vikram&"));
        assertFalse("3 characters must not search", log.contains("searchKey=Sun&"));

        // Clearing the box must reload the whole list, not keep the last filtered result.
        search(list).setText("");
        Flow.waitFor(() -> names(list).containsAll(seeded));
    }

    // ---- helpers, shared with DriverDetailsActivityTest ----

    /** Logs in as the vendor and opens Drivers from the routes screen's drawer. */
    static DriverListActivity openDriverList() {
        // The vendor's first screen is RouteActivity; head_driver is its drawer entry for drivers.
        RouteActivity routes = Flow.loginAndOpen("vendor@example.com", "vendor123", RouteActivity.class);
        routes.findViewById(R.id.head_driver).performClick();
        Intent next = Flow.nextStarted(routes);
        assertEquals(DriverListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DriverListActivity.class, next).setup().get();
    }

    static EditText search(DriverListActivity list) {
        return list.findViewById(R.id.et_search);
    }

    /** The rows the list shows, laid out tall enough to hold them all. */
    static List<View> rows(DriverListActivity list) {
        RecyclerView rv = list.findViewById(R.id.list_driver);
        // Measuring 1000 by 100000 pixels exactly makes the RecyclerView lay out every row. A
        // screen-sized layout would leave later rows unbound, and row() would not find them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 100000);
        List<View> rows = new ArrayList<>();
        // A hidden list yields no rows, so a search with no match reads as an empty list.
        for (int i = 0; rv.getVisibility() == View.VISIBLE && i < rv.getChildCount(); i++) rows.add(rv.getChildAt(i));
        return rows;
    }

    static List<String> names(DriverListActivity list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) names.add(text(row, R.id.txt_driver_name));
        return names;
    }

    static View row(DriverListActivity list, String name) {
        for (View row : rows(list)) if (text(row, R.id.txt_driver_name).equals(name)) return row;
        // The failure message lists the names actually shown, to make a missing row easy to
        // diagnose.
        throw new AssertionError("no row " + name + " in " + names(list));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void confirm(String title, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The title view's id comes from appcompat's alert layout, so the cast and lookup only
        // work for androidx AlertDialogs.
        assertEquals(title, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(button).performClick();
        // Idling runs the work the button click posted, such as the delete request or the dialog's
        // dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A driver of this vendor, made straight at the stand-in; returns its id. */
    static String createDriver(DriverListActivity list, String name) throws Exception {
        // The driver is tied to this vendor through the session's "userId"; phone numbers start
        // with "7", so they differ from those the details test types.
        JSONObject body = new JSONObject().put("name", name).put("driverEmail", System.nanoTime() + "@test.example")
                .put("phoneNumber", "7" + (System.nanoTime() % 1000000000L)).put("vendor", SessionManager.get(list, "userId", ""));
        try (Response r = http(list, "POST", "/api/driver", body)) {
            assertEquals(201, r.code());
            // optString yields an empty string if the created record has no id, and later calls
            // would then fail on the wrong path.
            return new JSONObject(r.body().string()).getJSONObject("data").optString("id");
        }
    }

    /** The stand-in's status code for a request made with the vendor's token. */
    static int call(DriverListActivity list, String method, String path, JSONObject body) throws Exception {
        try (Response r = http(list, method, path, body)) {
            return r.code();
        }
    }

    private static Response http(DriverListActivity list, String method, String path, JSONObject body) throws Exception {
        // GET and DELETE pass a null body, which OkHttp requires for GET; POST needs the JSON
        // payload.
        RequestBody payload = body == null ? null : RequestBody.create(MediaType.parse("application/json"), body.toString());
        // The caller owns the returned Response and must close it; call and createDriver do so
        // with try-with-resources.
        return new OkHttpClient().newCall(new Request.Builder().url("https://api.example" + path).method(method, payload)
                .header("Authorization", "Bearer " + SessionManager.get(list, "accessToken", "")).build()).execute();
    }
}
