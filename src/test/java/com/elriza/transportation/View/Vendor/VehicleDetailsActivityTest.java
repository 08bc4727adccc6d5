/*
 * Drives the vendor's vehicle form end to end through Robolectric against the test server. Each
 * test reaches VehicleDetailsActivity from a live VehicleListActivity, using the list helpers from
 * VehicleListActivityTest, then fills or changes fields, presses btn_create, and checks the result
 * both in the UI and in what the server recorded. Server effects are read from
 * stubs/server/server.log and stubs/server/uploads, so a test notes the log length before acting
 * and searches only what was appended after it. Saved changes are confirmed by reopening the
 * vehicle from a refreshed or newly built list, which loads it again from the server instead of
 * trusting the form's fields.
 */
package com.elriza.transportation.View.Vendor;

import static com.elriza.transportation.View.Vendor.VehicleListActivityTest.createThroughAddButton;
import static com.elriza.transportation.View.Vendor.VehicleListActivityTest.openVehicleList;
import static com.elriza.transportation.View.Vendor.VehicleListActivityTest.row;
import static com.elriza.transportation.View.Vendor.VehicleListActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.elriza.transportation.Flow;
import com.elriza.transportation.R;
import com.elriza.transportation.View.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Pattern;

/** A vehicle's form: view, edit (PATCH, "find" "1"), create (POST), preferred driver, photo. */
@RunWith(RobolectricTestRunner.class)
public class VehicleDetailsActivityTest {

    @Test
    public void addButtonCreatesTheVehicleAndReloadsItFromTheReply() {
        // Vehicle numbers are made unique per run from the clock, e.g. 123456789012 % 100000000 =
        // 56789012 gives "TNEW56789012", so row lookups by number cannot hit a vehicle that
        // another test or run left on the server.
        String number = "TNEW" + System.currentTimeMillis() % 100000000;
        VehicleListActivity list = openVehicleList();
        list.findViewById(R.id.btn_add).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        // The add button opens the form in create mode; open() below asserts the opposite, a
        // "find" of "1", for rows opened to edit.
        assertNotEquals("1", add.getStringExtra("find"));
        VehicleDetailsActivity form = Robolectric.buildActivity(VehicleDetailsActivity.class, add).setup().get();
        type(form, R.id.et_vehicle_no, number);
        type(form, R.id.et_vehicle_make, "Force");
        type(form, R.id.et_vehicle_model, "Traveller");
        type(form, R.id.et_vehicle_capacity, "14");
        // pickDriver fills et_vehicle_driver through its dialog rather than by typing, so the
        // saved driver is one the app's own driver list offered.
        pickDriver(form, "Vikram Singh");

        // Only log text written after this mark is searched, so requests from earlier tests or
        // from loading the form cannot satisfy the waits below.
        int logMark = serverLog().length();
        form.findViewById(R.id.btn_create).performClick();
        Flow.waitFor(() -> "Info\nVehicle created successfully".equals(ShadowToast.getTextOfLatestToast()));
        Pattern reload = Pattern.compile("GET /api/vehicle/\\d+ -> 200");   // the created id, not "null"
        Flow.waitFor(() -> reload.matcher(serverLog().substring(logMark)).find());
        assertNull(shadowOf(form).getNextStartedActivity());   // POST stays on the form

        // The list is refreshed by hand because it was built before the vehicle existed; row()
        // then waits until the new number appears.
        list.findViewById(R.id.btn_refresh).performClick();
        assertEquals("Traveller", text(row(list, number), R.id.txt_vehicle_model));
        row(list, number).performClick();
        // Reopening loads the vehicle back from the server, so the capacity and driver read here
        // are what was stored, not what was typed.
        VehicleDetailsActivity saved = open(shadowOf(list).getNextStartedActivity(), number);
        assertEquals("14", field(saved, R.id.et_vehicle_capacity));
        assertEquals("Vikram Singh", field(saved, R.id.et_vehicle_driver));
    }

    @Test
    public void editingAVehiclePatchesItAndReturnsToTheList() {
        String number = "TEDT" + System.currentTimeMillis() % 100000000;
        VehicleListActivity list = openVehicleList();
        // createThroughAddButton saves only the number, so the color and driver set below can only
        // have been stored by the edit.
        createThroughAddButton(list, number);
        list.findViewById(R.id.btn_refresh).performClick();
        row(list, number).performClick();
        VehicleDetailsActivity form = open(shadowOf(list).getNextStartedActivity(), number);

        type(form, R.id.et_vehicle_color, "Red");
        pickDriver(form, "Sunil Yadav");
        form.findViewById(R.id.btn_create).performClick();
        Flow.waitFor(() -> "Info\nVehicle updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Unlike a create, a successful update starts VehicleListActivity, and the test builds the
        // next list from that very intent.
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(VehicleListActivity.class.getName(), back.getComponent().getClassName());

        // A freshly built list loads its rows during setup, so no refresh click is needed before
        // row().
        VehicleListActivity again = Robolectric.buildActivity(VehicleListActivity.class, back).setup().get();
        row(again, number).performClick();
        VehicleDetailsActivity reopened = open(shadowOf(again).getNextStartedActivity(), number);
        assertEquals("Red", field(reopened, R.id.et_vehicle_color));
        assertEquals("Sunil Yadav", field(reopened, R.id.et_vehicle_driver));
    }

    @Test
    public void emptyNumberIsRefusedAndNothingIsCreated() {
        VehicleListActivity list = openVehicleList();
        list.findViewById(R.id.btn_add).performClick();
        VehicleDetailsActivity form = Robolectric.buildActivity(VehicleDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Make is filled but the number is left empty, and the POST is expected to be answered
        // with 422.
        type(form, R.id.et_vehicle_make, "no-number");

        int logMark = serverLog().length();
        form.findViewById(R.id.btn_create).performClick();
        Flow.waitFor(() -> serverLog().substring(logMark).contains("POST /api/vehicle -> 422"));
        // Waiting for the loading dialog to close means the app has finished handling the 422
        // reply before the toast is read.
        Flow.waitFor(() -> !form.loadingdialog.isShowing());
        String toast = ShadowToast.getTextOfLatestToast();
        // The latest toast may be null or an error message; either passes as long as it does not
        // report a creation.
        assertTrue(toast == null || !toast.contains("created"));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void changePhotoPicksThroughImagePickerAndUploadsTheFile() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VehicleListActivity list = openVehicleList();
        row(list, "KA02CD5678").performClick();
        VehicleDetailsActivity form = open(shadowOf(list).getNextStartedActivity(), "KA02CD5678");

        // Each row holds the dialog button to press, the image_picker_option the picker intent
        // must carry (0 camera, 1 gallery) and a request code.
        int[][] choices = {{R.id.btn_camera, 0, VehicleDetailsActivity.REQUEST_CAMERA},
                {R.id.btn_gallery, 1, VehicleDetailsActivity.REQUEST_GALLERY}};
        for (int[] choice : choices) {
            form.findViewById(R.id.btn_vehicle).performClick();
            ShadowDialog.getLatestDialog().findViewById(choice[0]).performClick();
            ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
            // getNextStartedActivityForResult hands each intent out once, so the one found inside
            // the lambda is kept in a one-element array for the asserts after the wait.
            Flow.waitFor(() -> (pick[0] = shadowOf(form).getNextStartedActivityForResult()) != null);
            assertEquals(ImagePickerActivity.class.getName(), pick[0].intent.getComponent().getClassName());
            assertEquals(choice[1], pick[0].intent.getIntExtra("image_picker_option", -1));

            // A nanoTime name keeps each pass's file distinct, since uploaded() finds the server
            // copy by the suffix "-" plus this name.
            File image = new File(form.getCacheDir(), "vehicle-" + System.nanoTime() + ".png");
            // The eight-byte PNG signature followed by four more bytes; the server copy must match
            // these bytes exactly.
            byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3, 4};
            Files.write(image.toPath(), bytes);
            // Delivers onActivityResult as if ImagePickerActivity had returned, handing back the
            // file's Uri as the "path" extra.
            shadowOf(form).receiveResult(pick[0].intent, Activity.RESULT_OK,
                    new Intent().putExtra("path", Uri.fromFile(image)));
            assertEquals("Profile Picture Updated", ShadowToast.getTextOfLatestToast());

            File[] stored = new File[1];
            Flow.waitFor(() -> (stored[0] = uploaded(image.getName())) != null);
            assertArrayEquals(bytes, Files.readAllBytes(stored[0].toPath()));
        }
    }

    @Test
    public void aGalleryPhotoPickedWithoutCameraIsSavedAndKeptByTheNextSave() throws IOException {
        // Only the storage permission is granted here, unlike the test above, which also grants
        // CAMERA.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String number = "TPHO" + System.currentTimeMillis() % 100000000;
        VehicleListActivity list = openVehicleList();
        createThroughAddButton(list, number);
        list.findViewById(R.id.btn_refresh).performClick();
        row(list, number).performClick();
        VehicleDetailsActivity form = open(shadowOf(list).getNextStartedActivity(), number);
        form.findViewById(R.id.btn_vehicle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        Intent pick = Flow.nextStarted(form);
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        File image = new File(form.getCacheDir(), "edited-vehicle-" + System.nanoTime() + ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(image)));
        // photo_url takes the server's stored name, which ends in "-" plus the local file name,
        // once the upload reply has been handled.
        Flow.waitFor(() -> form.photo_url.endsWith("-" + image.getName()));

        VehicleDetailsActivity again = form;
        for (int save = 0; save < 2; save++) {   // the second save leaves the photo untouched
            again.findViewById(R.id.btn_create).performClick();
            // Each save is an edit, so it returns to the list; building that list reloads the
            // vehicles from the server.
            VehicleListActivity back = Robolectric.buildActivity(VehicleListActivity.class, Flow.nextStarted(again)).setup().get();
            row(back, number).performClick();
            // Checked after both saves: the reloaded model's vehicle_photo must still end with the
            // uploaded file's name.
            assertTrue(back.vehicleModelArrayList.stream().anyMatch(v -> v.getVehicle_photo().endsWith("-" + image.getName())));
            // The reopened form is the one saved in the next pass.
            again = open(shadowOf(back).getNextStartedActivity(), number);
        }
    }

    /** Starts the form the list row asked for and waits until it shows that vehicle. */
    private static VehicleDetailsActivity open(Intent intent, String number) {
        // Row taps open the form with "find" "1"; the wait lasts until the loaded vehicle has
        // filled et_vehicle_no, so callers read fields only from a populated form.
        assertEquals("1", intent.getStringExtra("find"));
        VehicleDetailsActivity form = Robolectric.buildActivity(VehicleDetailsActivity.class, intent).setup().get();
        Flow.waitFor(() -> number.equals(field(form, R.id.et_vehicle_no)));
        return form;
    }

    /** Taps the preferred-driver field and chooses that driver in the dialog list. */
    private static void pickDriver(VehicleDetailsActivity form, String name) {
        Flow.waitFor(() -> form.myList.contains(name));   // the driver list has come in
        form.findViewById(R.id.et_vehicle_driver).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView drivers = dialog.findViewById(R.id.mylistview);
        // Every adapter item equal to the name is clicked; if none matches, the field keeps its
        // old value and the assert below fails.
        for (int i = 0; i < drivers.getAdapter().getCount(); i++) {
            if (name.equals(drivers.getAdapter().getItem(i))) {
                drivers.performItemClick(drivers.getAdapter().getView(i, null, drivers), i, i);
            }
        }
        assertEquals(name, field(form, R.id.et_vehicle_driver));
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String field(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static String serverLog() {
        try {
            // Read whole on every call from a path relative to the working directory; a read
            // failure becomes an UncheckedIOException so the method can be called inside the
            // polled lambdas.
            return new String(Files.readAllBytes(Paths.get("stubs/server/server.log")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static File uploaded(String name) {
        // listFiles gives null when the uploads directory does not exist; that case and no match
        // both return null, so the polling lambda sees false.
        File[] files = new File("stubs/server/uploads").listFiles((dir, n) -> n.endsWith("-" + name));
        return files == null || files.length == 0 ? null : files[0];
    }
}
