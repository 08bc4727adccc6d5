/*
 * Exercises VehicleListActivity as the logged-in vendor reaches it, from RouteActivity's drawer
 * entry, and checks its rows and the confirmed delete. Its static helpers are shared with
 * VehicleDetailsActivityTest: openVehicleList gives a set-up list, createThroughAddButton saves a
 * vehicle through the real form, row waits for a vehicle number to appear and text reads a view's
 * text. Rows are found by scrolling the RecyclerView and laying it out, so that each position gets
 * a bound holder whose number can be compared.
 */
package com.elriza.transportation.View.Vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The vendor's vehicle list, reached from the Routes drawer; delete. (Add: VehicleDetailsActivityTest.) */
@RunWith(RobolectricTestRunner.class)
public class VehicleListActivityTest {

    @Test
    public void drawerOpensTheListAndARowOpensThatVehicleForEditing() {
        VehicleListActivity list = openVehicleList();
        // KA01AB1234 is a vehicle the server is expected to hold already, with the model and make
        // checked below.
        View row = row(list, "KA01AB1234");
        assertEquals("Innova", text(row, R.id.txt_vehicle_model));
        assertEquals("Toyota", text(row, R.id.txt_vehicle_make));

        row.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(VehicleDetailsActivity.class.getName(), open.getComponent().getClassName());
        // A row opens the form with both "value" and "find" set to "1";
        // VehicleDetailsActivityTest.open relies on the "find" one.
        assertEquals("1", open.getStringExtra("value"));
        assertEquals("1", open.getStringExtra("find"));
    }

    @Test
    public void deleteAsksFirstThenRemovesTheVehicle() {
        String number = "TDEL" + System.currentTimeMillis() % 100000000;
        VehicleListActivity list = openVehicleList();
        createThroughAddButton(list, number);

        list.findViewById(R.id.btn_refresh).performClick();
        row(list, number).findViewById(R.id.btn_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling the main looper runs pending work so the dialog's message view holds its text
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Are you sure you want to delete?", text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected toast has a space after the newline, and the match is exact.
        Flow.waitFor(() -> "Info\n Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        Flow.waitFor(() -> !list.loadingdialog.isShowing());   // the list has reloaded
        // findRow is called once instead of row(), which would keep waiting for the deleted row to
        // come back.
        assertNull(findRow(list.findViewById(R.id.list_vehicle), number));
    }

    /** Logs in as the vendor and opens Vehicles from the Routes drawer, as the app does. */
    static VehicleListActivity openVehicleList() {
        RouteActivity routes = Flow.loginAndOpen("vendor@example.com", "vendor123", RouteActivity.class);
        routes.findViewById(R.id.head_vehicle).performClick();
        Intent next = Flow.nextStarted(routes);
        assertEquals(VehicleListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(VehicleListActivity.class, next).setup().get();
    }

    /** The list's add button, then the form: saves a vehicle with this number. */
    static void createThroughAddButton(VehicleListActivity list, String number) {
        list.findViewById(R.id.btn_add).performClick();
        VehicleDetailsActivity form = Robolectric.buildActivity(VehicleDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.et_vehicle_no)).setText(number);
        form.findViewById(R.id.btn_create).performClick();
        // Only the creation toast is awaited and the list is not refreshed, so callers click
        // btn_refresh or build a new list before looking for the row.
        Flow.waitFor(() -> "Info\nVehicle created successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until the list shows the row of this vehicle number. */
    static View row(VehicleListActivity list, String number) {
        RecyclerView rv = list.findViewById(R.id.list_vehicle);
        View[] found = new View[1];
        // The one-element array carries the row out of the lambda the wait polls.
        Flow.waitFor(() -> (found[0] = findRow(rv, number)) != null);
        return found[0];
    }

    private static View findRow(RecyclerView rv, String number) {
        // Before the vehicles arrive the adapter may be unset, which counts as no row yet.
        if (rv.getAdapter() == null) return null;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // RecyclerView only keeps holders for laid-out positions, so the list is scrolled to
            // each position and measured and laid out at a fixed 480 by 800 before its holder is
            // asked for.
            rv.scrollToPosition(i);
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            // A position that still has no holder is skipped rather than failing the search.
            if (holder != null && number.equals(text(holder.itemView, R.id.txt_vehicle_no))) return holder.itemView;
        }
        return null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
