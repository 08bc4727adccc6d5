/*
 * Exercises the vendor's driver details screen: opening a driver from the list, adding one,
 * refusing a form without a name, uploading a gallery photo, and updating a driver's alternate
 * phone and photo. It reuses DriverListActivityTest's helpers to log in as the vendor, find rows
 * by name and call the driver API directly. form() reads the screen back through FIELDS. Created
 * drivers get names, emails and phones built from System.nanoTime(), so repeated runs against one
 * server do not collide.
 */
package com.elriza.transportation.View.Vendor;

import static com.elriza.transportation.View.Vendor.DriverListActivityTest.call;
import static com.elriza.transportation.View.Vendor.DriverListActivityTest.names;
import static com.elriza.transportation.View.Vendor.DriverListActivityTest.openDriverList;
import static com.elriza.transportation.View.Vendor.DriverListActivityTest.row;
import static com.elriza.transportation.View.Vendor.DriverListActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;

import com.elriza.transportation.Flow;
import com.elriza.transportation.R;
import com.elriza.transportation.View.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** One driver's details (DriverDetailsActivity): view, add, change photo. */
@RunWith(RobolectricTestRunner.class)
public class DriverDetailsActivityTest {
    /**
     * Field ids in the order form() returns values: name, email, cell, alternate mobile, two
     * address lines, city, state, pincode; the typed and expected arrays follow this order, so
     * index 3 is the alternate mobile.
     */
    private static final int[] FIELDS = {R.id.et_firstname, R.id.et_email, R.id.et_cell_no, R.id.et_altmobile,
            R.id.et_address1, R.id.et_address2, R.id.et_city, R.id.et_state, R.id.et_pincode};

    @Test
    public void aRowOpensThatDriverAsTheStandInHoldsIt() {
        // "1" is the id a tap on this driver's row must pass in the "value" extra.
        DriverDetailsActivity details = openDriver("Ramesh Gupta", "1");
        // The loading dialog closes once the driver's record has been fetched and filled in.
        Flow.waitFor(() -> !details.loadingdialog.isShowing());
        assertArrayEquals(new String[]{"Ramesh Gupta", "ramesh.gupta@example.com", "9811100001", "9811100091",
                "22, 2nd Main", "Marathahalli", "Bengaluru", "Karnataka", "560037"}, form(details));
    }

    @Test
    public void addOpensAnEmptyFormAndTheSavedDriverAppearsInTheList() throws Exception {
        DriverListActivity list = openDriverList();
        list.findViewById(R.id.btn_add).performClick();
        Intent next = Flow.nextStarted(list);
        // Add starts the screen with no extras at all, unlike a row tap, which passes the driver
        // id in "value".
        assertNull(next.getExtras());
        DriverDetailsActivity add = Robolectric.buildActivity(DriverDetailsActivity.class, next).setup().get();
        Flow.waitFor(() -> !add.loadingdialog.isShowing());
        assertEquals("", String.join("", form(add)));

        // The phone is "8" followed by nanoTime modulo one billion, so at most ten digits; a
        // nanoTime ending in 123456789 gives "8123456789".
        String name = "Test Added " + System.nanoTime(), email = System.nanoTime() + "@test.example",
                phone = "8" + (System.nanoTime() % 1000000000L);
        String[] typed = {name, email, phone, "", "1, Lake Road", "Indiranagar", "Bengaluru", "Karnataka", "560038"};
        // The alternate mobile is left empty, so a driver without one must still save.
        for (int i = 0; i < FIELDS.length; i++) ((EditText) add.findViewById(FIELDS[i])).setText(typed[i]);
        add.findViewById(R.id.btn_create).performClick();

        // Saving returns to the list, shows the success toast and empties the form.
        Intent back = Flow.nextStarted(add);
        assertEquals("Info\nDriver created successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("", String.join("", form(add)));
        DriverListActivity list2 = Robolectric.buildActivity(DriverListActivity.class, back).setup().get();
        Flow.waitFor(() -> names(list2).contains(name));
        assertEquals(email, text(row(list2, name), R.id.txt_email));
        assertEquals(phone, text(row(list2, name), R.id.txt_cell_no));

        row(list2, name).findViewById(R.id.btn_head).performClick();
        DriverDetailsActivity saved = Robolectric.buildActivity(DriverDetailsActivity.class, Flow.nextStarted(list2)).setup().get();
        Flow.waitFor(() -> !saved.loadingdialog.isShowing());
        assertEquals(name, form(saved)[0]);
        // The driver is deleted afterwards by the id the reopened screen loaded; 200 confirms it
        // existed under that id.
        assertEquals(200, call(list2, "DELETE", "/api/driver/" + saved.driver_id, null));
    }

    @Test
    public void aFormWithoutANameIsNotSaved() {
        DriverListActivity list = openDriverList();
        list.findViewById(R.id.btn_add).performClick();
        DriverDetailsActivity add = Robolectric.buildActivity(DriverDetailsActivity.class, Flow.nextStarted(list)).setup().get();
        Flow.waitFor(() -> !add.loadingdialog.isShowing());
        String email = System.nanoTime() + "@test.example";
        ((EditText) add.findViewById(R.id.et_email)).setText(email);
        add.findViewById(R.id.btn_create).performClick();

        Flow.waitFor(() -> !add.loadingdialog.isShowing());
        // A nameless form must not leave the screen, and the typed email stays in place.
        assertNull(shadowOf(add).getNextStartedActivity());
        assertEquals(email, form(add)[1]);
        DriverListActivity list2 = openDriverList();
        Flow.waitFor(() -> names(list2).contains("Ramesh Gupta"));
        // Searching the list for the unique email, which is longer than three characters and so is
        // searched, finds nothing: no driver was created.
        DriverListActivityTest.search(list2).setText(email);
        Flow.waitFor(() -> list2.findViewById(R.id.txt_found).isShown());
    }

    @Test
    public void changePhotoUploadsThePickedImageToTheStandIn() throws Exception {
        DriverDetailsActivity details = openDriver("Ramesh Gupta", "1");
        Flow.waitFor(() -> !details.loadingdialog.isShowing());
        // Both permissions are granted so the gallery choice goes straight to the picker.
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        details.findViewById(R.id.img_change).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        // The picker may be started by posted work, so the test polls for it. The one-element
        // array carries the result out of the lambda, which can only capture effectively final
        // locals.
        Flow.waitFor(() -> (pick[0] = shadowOf(details).getNextStartedActivityForResult()) != null);
        assertEquals(ImagePickerActivity.class.getName(), pick[0].intent.getComponent().getClassName());
        // Option 1 is the value the gallery button passes to ImagePickerActivity.
        assertEquals(1, pick[0].intent.getIntExtra("image_picker_option", -1));

        // Known image bytes are written to a cache file whose Uri is returned as the picker's
        // "path" result, so the server's copy can be compared byte for byte.
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=", Base64.DEFAULT);
        File image = new File(details.getCacheDir(), "driver-" + System.nanoTime() + ".png");
        Files.write(image.toPath(), png);
        shadowOf(details).receiveResult(pick[0].intent, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(image)));
        // The toast appears as soon as the result is handled; the upload itself is checked through
        // the server's folder.
        assertEquals("Profile Picture Updated", ShadowToast.getTextOfLatestToast());

        File[] stored = new File[1];
        // Polls until the server has stored the upload, then the stored bytes must equal the ones
        // sent.
        Flow.waitFor(() -> (stored[0] = uploaded(image.getName())) != null);
        assertArrayEquals(png, Files.readAllBytes(stored[0].toPath()));
    }

    @Test
    public void savingAnOpenedDriverUpdatesItWithTheAltPhoneAndAGalleryPhotoPickedWithoutCamera() throws Exception {
        String name = "Test Edit " + System.nanoTime();
        // A fresh driver is created through the API so that editing leaves the seeded drivers
        // unchanged.
        String id = DriverListActivityTest.createDriver(openDriverList(), name);
        DriverDetailsActivity details = openDriver(name, id);
        Flow.waitFor(() -> !details.loadingdialog.isShowing());
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);   // no CAMERA
        details.findViewById(R.id.img_change).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        // With storage permission alone the gallery choice still starts the picker, here as a
        // plain start and without polling.
        Intent pick = Flow.nextStarted(details);
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        File image = new File(details.getCacheDir(), "edited-driver-" + System.nanoTime() + ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("path", Uri.fromFile(image)));
        // photo_url ends with "-" plus the file name once the upload has answered, because the
        // server prefixes its stored name.
        Flow.waitFor(() -> details.photo_url.endsWith("-" + image.getName()));

        ((EditText) details.findViewById(R.id.et_altmobile)).setText("9811100077");
        details.findViewById(R.id.btn_create).performClick();
        DriverListActivity list = Robolectric.buildActivity(DriverListActivity.class, Flow.nextStarted(details)).setup().get();
        Flow.waitFor(() -> names(list).contains(name));
        assertEquals(1, Collections.frequency(names(list), name));   // updated, not added again
        // The list's model must carry the new photo, proving the update sent it.
        assertTrue(list.driverModelArrayList.stream().anyMatch(d -> d.getDriver_photo().endsWith("-" + image.getName())));
        row(list, name).findViewById(R.id.btn_head).performClick();
        DriverDetailsActivity saved = Robolectric.buildActivity(DriverDetailsActivity.class, Flow.nextStarted(list)).setup().get();
        Flow.waitFor(() -> !saved.loadingdialog.isShowing());
        assertEquals("9811100077", form(saved)[3]);
    }

    /** Opens the driver's row in the list, as the vendor does. */
    private static DriverDetailsActivity openDriver(String name, String expectedId) {
        DriverListActivity list = openDriverList();
        // The list loads asynchronously; the driver's row must exist before it can be tapped.
        Flow.waitFor(() -> names(list).contains(name));
        row(list, name).findViewById(R.id.btn_head).performClick();
        Intent next = Flow.nextStarted(list);
        assertEquals(expectedId, next.getStringExtra("value"));
        return Robolectric.buildActivity(DriverDetailsActivity.class, next).setup().get();
    }

    private static String[] form(DriverDetailsActivity details) {
        String[] values = new String[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) values[i] = ((EditText) details.findViewById(FIELDS[i])).getText().toString();
        return values;
    }

    /** The file the stand-in stored for an upload named so (it prefixes a timestamp), or null. */
    private static File uploaded(String name) {
        // The relative path resolves against the test run's working directory. listFiles returns
        // null when the folder is missing, which is why null and an empty result both give null.
        File[] files = new File("stubs/server/uploads").listFiles((dir, f) -> f.endsWith("-" + name));
        return files == null || files.length == 0 ? null : files[0];
    }
}
