/*
 * Exercises ProfileActivity as rider EMP003, opened from HomeActivity's drawer after a login,
 * against the server at API. The screen's fields and its addressModelArrayList are filled from the
 * server. The tests change them through the UI, then query the server directly with the session's
 * bearer token to confirm what was stored. Address tests give each new row a unique first line and
 * delete what they add. The photo tests drive the picker chain by hand through Robolectric's
 * started-activity and result shadows.
 */
package com.elriza.transportation.View;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elriza.transportation.Flow;
import com.elriza.transportation.R;
import com.elriza.transportation.ViewModel.LoginManager;
import com.elriza.transportation.ViewModel.SessionManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The profile and its addresses as rider EMP003: ProfileActivity opened from Home's drawer. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    /**
     * Base URL for the helpers below, which call the server directly, apart from the activity's
     * own requests.
     */
    private static final String API = "https://transport-api.example";

    @Test
    public void showsAndSavesTheProfile() throws Exception {
        ProfileActivity profile = openProfile();
        // EMP003's seeded profile: the full name shows in txt_name, and the last name shows in its
        // own field.
        assertEquals("Priya Nair", text(profile, R.id.txt_name));
        assertEquals("Nair", text(profile, R.id.et_last_name));

        ((EditText) profile.findViewById(R.id.et_email)).setText("B-");
        ((EditText) profile.findViewById(R.id.et_year)).setText("1994");
        // The blood group was typed into et_email; that value reappears in txt_blood and as
        // bloodGroup on the server.
        profile.findViewById(R.id.btn_update).performClick();

        // waitFor holds until the success toast appears, which happens only after the server has
        // replied.
        Flow.waitFor(() -> "Success\nSuccessfully Updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("B-", text(profile, R.id.txt_blood));
        // Read back from /api/auth/me: the edited fields changed, and the untouched first name
        // survived the update.
        JSONObject me = get(profile, "/api/auth/me").getJSONObject("data");
        assertEquals("B-", me.getString("bloodGroup"));
        assertEquals("1994", me.getString("yearOfBirth"));
        assertEquals("Priya", me.getString("firstName"));
    }

    @Test
    public void updateWarnsOfTheFirstEmptyRequiredFieldAndSendsNothing() {
        ProfileActivity profile = openProfile();
        // Remember the dialog showing after load; any click that started a request would put a new
        // loading dialog in its place.
        Dialog before = ShadowDialog.getLatestDialog();
        int[] fields = {R.id.et_first_name, R.id.et_last_name, R.id.et_email, R.id.et_emp_code, R.id.et_phone};
        String[] warnings = {"First Name is required!", "Last Name is required!", "Employee Blood Group is required!",
                "Employee Code is required!", "Phone is required!"};
        // Blanks one required field at a time with spaces and restores it afterwards, so each
        // click fails on exactly that field, in form order.
        for (int i = 0; i < fields.length; i++) {
            EditText field = profile.findViewById(fields[i]);
            String kept = field.getText().toString();
            field.setText("  ");
            profile.findViewById(R.id.btn_update).performClick();
            assertEquals("Warning\n" + warnings[i], ShadowToast.getTextOfLatestToast());
            field.setText(kept);
        }
        assertSame("no loading dialog, so no PATCH", before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void changesThePhotoThroughTheGalleryPicker() throws Exception {
        ProfileActivity profile = openProfile();
        // The server's current photo value, kept to detect when the upload lands.
        String before = me(profile).optString("photo");
        File image = pickFromGallery(profile);

        assertEquals("Profile Picture Updated", ShadowToast.getTextOfLatestToast());
        String[] photo = new String[1];
        // photo[0] is a one-slot array so the lambda can store each value it reads; the wait ends
        // once the server's photo differs from before.
        Flow.waitFor(() -> !(photo[0] = me(profile).optString("photo")).equals(before));
        // The bytes served at the new photo URL must equal the picked file, which shows the image
        // was uploaded unchanged.
        assertArrayEquals(Files.readAllBytes(image.toPath()), bytes(profile, photo[0]));
    }

    @Test
    public void aPhotoTheServerRefusesIsReported() throws Exception {
        ProfileActivity profile = openProfile();
        // A token the server rejects makes the upload fail, and the screen reports this with a
        // generic toast.
        SessionManager.put(profile, "accessToken", "expired-token");
        pickFromGallery(profile);
        Flow.waitFor(() -> "Something went wrong try again later".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addsRequestsAndDeletesAnAddress() throws Exception {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.btn_head_profile).performClick();
        assertNotNull(row(sheet(), "7, Old Madras Road"));   // the seeded pickup address is listed

        // nanoTime gives a first line that no earlier run used, so row lookups by prefix find only
        // this address.
        String line1 = "Flat " + System.nanoTime();
        addAddress(profile, line1);
        // The row joins the six fields with commas and ends with a full stop.
        assertEquals(line1 + ", Indiranagar, Bengaluru, Karnataka, India, 560038.",
                text(row(sheet(), line1), R.id.txt_address_details));

        row(sheet(), line1).findViewById(R.id.btn_request).performClick();
        confirm("Are you sure you want to change your pickup address?", AlertDialog.BUTTON_POSITIVE);
        // waitFor holds until the sheet is back and the row's button reads "Requested"; the server
        // must then show requestedForChange.
        Flow.waitFor(() -> sheet() != null && "Requested".equals(text(row(sheet(), line1), R.id.btn_request)));
        assertTrue(address(profile, line1).getBoolean("requestedForChange"));

        row(sheet(), line1).findViewById(R.id.btn_delete).performClick();
        confirm("Are you sure you want to delete this address?", AlertDialog.BUTTON_POSITIVE);
        // After the deletion, the sheet must still list the seeded address but no longer this one.
        Flow.waitFor(() -> sheet() != null && row(sheet(), line1) == null && row(sheet(), "7, Old Madras Road") != null);
        assertNull(address(profile, line1));
    }

    @Test
    public void answeringNoKeepsTheAddressAndThePickupAddressOffersNoRequest() throws Exception {
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.btn_head_profile).performClick();
        // The pickup address already in use has its request button hidden.
        assertEquals(View.GONE, row(sheet(), "7, Old Madras Road").findViewById(R.id.btn_request).getVisibility());
        String line1 = "Flat " + System.nanoTime();
        addAddress(profile, line1);
        // The same sheet is kept, because answering No must leave it open rather than replace it.
        Dialog list = sheet();

        row(list, line1).findViewById(R.id.btn_request).performClick();
        confirm("Are you sure you want to change your pickup address?", AlertDialog.BUTTON_NEGATIVE);
        row(list, line1).findViewById(R.id.btn_delete).performClick();
        confirm("Are you sure you want to delete this address?", AlertDialog.BUTTON_NEGATIVE);

        assertTrue(list.isShowing());
        assertEquals("Request", text(row(list, line1), R.id.btn_request));

        JSONObject kept = address(profile, line1);
        assertFalse(kept.getBoolean("requestedForChange"));
        send(call(profile, API + "/api/address/delete-address/" + kept.getString("id")).delete().build());   // tidy up
    }

    @Test
    public void scrolledRowsShowTheirOwnRequestState() throws Exception {
        ProfileActivity profile = openProfile();
        List<String> ids = new ArrayList<>();
        try {
            // Twelve addresses plus the seeded one make 13, enough that the sheet's list has to
            // scroll.
            for (int i = 0; i < 12; i++) {
                ids.add(new JSONObject(new String(send(call(profile, API + "/api/address/new-address").post(RequestBody.create(
                        MediaType.parse("application/json"), "{\"addressLine1\":\"Row " + i + "\"}")).build())))
                        .getJSONObject("data").getString("id"));
            }
            // Only the first new address is marked as requested, straight through the API, before
            // the screen refreshes.
            send(call(profile, API + "/api/address/requestAddress/" + ids.get(0)).build());
            profile.findViewById(R.id.btn_refresh).performClick();
            Flow.waitFor(() -> profile.addressModelArrayList.size() == 13);
            profile.findViewById(R.id.btn_head_profile).performClick();
            RecyclerView list = sheet().findViewById(R.id.list_passenger);
            // Scrolls in steps of 40 pixels, idling each time so recycled rows are rebound, and
            // checks every visible row's button against its own address.
            for (int step = 0; step < 40; step++) {
                list.scrollBy(0, 40);
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < list.getChildCount(); i++) {
                    String details = text(list.getChildAt(i), R.id.txt_address_details);
                    assertEquals(details, details.startsWith("Row 0,") ? "Requested" : "Request", text(list.getChildAt(i), R.id.btn_request));
                }
            }
        } finally {
            // finally deletes every address created, even when an assertion fails midway.
            for (String id : ids) send(call(profile, API + "/api/address/delete-address/" + id).delete().build());
        }
    }

    @Test
    public void anExpiredSessionLogsOut() {
        HomeActivity home = Flow.loginAndOpen("EMP003", "priya123", HomeActivity.class);
        // Replacing the token before the profile opens makes the profile's first request be
        // refused.
        SessionManager.put(home, "accessToken", "expired-token");
        home.findViewById(R.id.head_profile).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, Flow.nextStarted(home)).setup().get();

        // The refusal ends the session: the profile finishes, both stores are cleared and the form
        // is started.
        Intent next = Flow.nextStarted(profile);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(profile.isFinishing());
        assertEquals("", SessionManager.get(profile, "accessToken", ""));
        assertEquals("", LoginManager.get(profile, "logged_in", ""));
        assertEquals("Session Expried ! Please Login", ShadowToast.getTextOfLatestToast());
    }

    /** Logs in, opens the profile from Home's drawer and waits until the profile and addresses are in. */
    private static ProfileActivity openProfile() {
        HomeActivity home = Flow.loginAndOpen("EMP003", "priya123", HomeActivity.class);
        home.findViewById(R.id.head_profile).performClick();
        Intent next = Flow.nextStarted(home);
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        // The profile is ready once the employee code shows EMP003 and at least one address has
        // loaded, both from the server.
        Flow.waitFor(() -> text(profile, R.id.et_emp_code).equals("EMP003") && !profile.addressModelArrayList.isEmpty());
        return profile;
    }

    /** Picks a new image through the photo button, the gallery and the picker, as a user does; returns it. */
    private static File pickFromGallery(ProfileActivity profile) throws Exception {
        // A plain 8 by 8 JPEG written into the app's cache directory serves as the gallery image.
        File image = new File(profile.getCacheDir(), "gallery-photo.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", image);
        // The permissions are granted before the click, so the flow does not stop at a permission
        // request.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        profile.findViewById(R.id.img_change).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        // The gallery choice starts ImagePickerActivity for a result; its intent is captured here
        // rather than run.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery's reply is fed to the picker with the file's URI, and the picker's own
        // result is then passed back to the profile, as Android would do.
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return image;
    }

    /** Opens the add sheet from the address sheet, fills it, saves, and waits for the list to reopen with it. */
    private static void addAddress(ProfileActivity profile, String line1) {
        sheet().findViewById(R.id.btn_add).performClick();
        // The add form is the newest dialog, on top of the address sheet.
        Dialog add = ShadowDialog.getLatestDialog();
        String[] values = {line1, "Indiranagar", "Bengaluru", "Karnataka", "India", "560038"};
        int[] ids = {R.id.et_address1, R.id.et_address2, R.id.et_city, R.id.et_state, R.id.et_country, R.id.et_pincode};
        for (int i = 0; i < ids.length; i++) ((EditText) add.findViewById(ids[i])).setText(values[i]);
        add.findViewById(R.id.btn_submit).performClick();
        // Saving replaces the add form with the address sheet; the condition holds only once that
        // sheet lists the new row.
        Flow.waitFor(() -> sheet() != null && row(sheet(), line1) != null);
        assertEquals("Success\nAddress added successfully", ShadowToast.getTextOfLatestToast());
    }

    /** The address sheet, when it is the dialog on top and showing. */
    private static Dialog sheet() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Checking for list_passenger tells this sheet apart from other bottom sheets; returning
        // null lets waitFor conditions retry until the sheet is back.
        return d instanceof BottomSheetDialog && d.isShowing() && d.findViewById(R.id.list_passenger) != null ? d : null;
    }

    /** The sheet's row whose details start with the given first line, or null. */
    private static View row(Dialog sheet, String line1) {
        // Idles first so pending adapter updates are laid out; only attached child views are
        // searched, so a row scrolled off screen reads as null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = sheet.findViewById(R.id.list_passenger);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The trailing comma stops "Flat 1" from matching a row starting "Flat 12".
            if (text(row, R.id.txt_address_details).startsWith(line1 + ",")) return row;
        }
        return null;
    }

    private static void confirm(String message, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is checked first, so the click goes to the dialog the caller expects.
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        // Idles so the button's handler and any sheet refresh have run before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The stand-in's record of one of EMP003's addresses, or null. */
    private static JSONObject address(Activity activity, String line1) throws Exception {
        // Lists EMP003's addresses from the server and matches addressLine1 exactly.
        JSONArray all = get(activity, "/api/address/get-all/address").getJSONArray("data");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optString("addressLine1").equals(line1)) return all.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject me(Activity activity) {
        try {
            return get(activity, "/api/auth/me").getJSONObject("data");
        } catch (Exception e) {
            // Checked exceptions become an AssertionError so that me can be called inside
            // waitFor's lambda.
            throw new AssertionError(e);
        }
    }

    /** Asks the stand-in directly, with the session's token. */
    private static JSONObject get(Activity activity, String path) throws Exception {
        return new JSONObject(new String(bytes(activity, API + path)));
    }

    private static byte[] bytes(Activity activity, String url) throws Exception {
        return send(call(activity, url).build());
    }

    private static Request.Builder call(Activity activity, String url) {
        // The bearer token is read from SessionManager at call time, so a replaced token is the
        // one sent.
        return new Request.Builder().url(url).header("Authorization", "Bearer " + SessionManager.get(activity, "accessToken", ""));
    }

    private static byte[] send(Request request) throws Exception {
        // try-with-resources closes the response, and the body is read in full before that
        // happens.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().bytes();
        }
    }
}
