/*
 * Shows one driver's profile form to a vendor, lets the user edit it and change the photo, and
 * saves it to the backend. onCreate reads the signed-in vendor id and the optional driver id,
 * wires the buttons in init, and loads the driver through GetData, which fills the fields and
 * photo_url. A photo change goes from the bottom sheet to a Dexter permission check, then to
 * ImagePickerActivity, then to onActivityResult and imageUpload, which replaces photo_url with the
 * URL the server returns. The save button builds the form as JSON with photo_url and vendor_id and
 * either creates or patches the driver, depending on whether driver_id is set. Every request sends
 * the session's access token as a Bearer header.
 */
package com.elriza.transportation.View.Vendor;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.elriza.transportation.R;
import com.elriza.transportation.View.ImagePickerActivity;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.elriza.transportation.ViewModel.SessionManager;
import com.elriza.transportation.ViewModel.TransFunctions;
import com.squareup.picasso.Picasso;
import com.vdx.animatedtoast.AnimatedToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field state is shared between the UI thread and the async network callbacks: photo_url is
 * written by both GetData and imageUpload, and loadingdialog is reassigned by each request that
 * shows a dialog.
 */
public class DriverDetailsActivity extends AppCompatActivity {
    ImageView btn_back, btn_refresh;
    EditText et_name, et_email, et_phone, et_alt_phone, et_address1, et_adress2, et_city, et_state, et_pincode;
    /**
     * onActivityResult matches on these two codes only; the 101 used when opening the app settings
     * screen is not handled there.
     */
    public static final int REQUEST_CAMERA = 11;
    public static final int REQUEST_GALLERY = 12;
    CircleImageView img_change, img_driver;
    /**
     * Set from the file picked in onActivityResult and used for the local Picasso preview and
     * logging.
     */
    Uri camera_uri, gallery_uri;
    AppCompatButton btn_create;
    Bundle bundle;
    String driver_id;
    AppCompatTextView txt_no_data;
    TransFunctions func;
    /**
     * Sent as "vendor" in the save body so the server can tie the driver to the signed-in account.
     */
    String vendor_id;
    // The driver's photo as the server holds it: loaded with the driver, then set by each upload.
    String photo_url = "";
    /**
     * Each request assigns a fresh dialog here before it is sent, and its callbacks dismiss
     * whatever dialog the field holds when they fire.
     */
    Loadingdialog loadingdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_profile_screen);
        func = new TransFunctions(this);
        vendor_id = SessionManager.get(this, "userId", "");
        System.out.println("VID : " + vendor_id);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            // driver_id is set only when extras are present. GetData, the save (an update rather
            // than a new driver) and the post-action refresh use it.
            driver_id = bundle.getString("value");
            System.out.println("DRIVER_ID: " + driver_id);
        }
        // init must run before GetData, because GetData's callback writes into the EditText fields
        // that init looks up.
        init();
        GetData(driver_id);
    }

    public void init() {
        btn_back = findViewById(R.id.btn_back);
        et_name = findViewById(R.id.et_firstname);
        et_email = findViewById(R.id.et_email);
        et_phone = findViewById(R.id.et_cell_no);
        et_alt_phone = findViewById(R.id.et_altmobile);
        et_address1 = findViewById(R.id.et_address1);
        et_adress2 = findViewById(R.id.et_address2);
        et_city = findViewById(R.id.et_city);
        et_state = findViewById(R.id.et_state);
        et_pincode = findViewById(R.id.et_pincode);
        btn_create = findViewById(R.id.btn_create);
        img_change = findViewById(R.id.img_change);
        img_driver = findViewById(R.id.img_profile);
        // Tapping the small photo badge opens the camera/gallery chooser rather than picking
        // directly.
        img_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheetDialog();
            }
        });
        // The save button uses the no-argument overload, which sends the whole form; the path
        // overload is not wired to any view here.
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetActionData();
            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Fetches one driver by id and copies the reply into the form. Only HTTP 200 with "status"
     * true changes anything; any other code, or status false, leaves the form as it was. optString
     * turns each missing key into "", so a partial record shows empty fields instead of failing.
     * On error the dialog is dismissed with no message to the user; only a 400 body is logged.
     */
    public void GetData(String id) {
        loadingdialog = Loadingdialog.show(DriverDetailsActivity.this, "connecting", true, true);
        String bearer_data = SessionManager.get(DriverDetailsActivity.this, "accessToken", "");
        System.out.println("URL : " + "https://transport-api.fleetapp.example/api/vehicle/" + id);

        AndroidNetworking.get("https://transport-api.fleetapp.example/api/driver/" + id).addHeaders("Authorization", "Bearer " + bearer_data).addHeaders("Accept", "application/json").setPriority(Priority.HIGH).build().getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
            @Override
            public void onResponse(okhttp3.Response response, JSONObject result) {
                loadingdialog.dismiss();
                System.out.println("TRIP-DATARES : " + result.toString());
                System.out.println("TRIP-DATARES : " + response.code());
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        // optBoolean gives false when "status" is missing or not a boolean, so
                        // such replies are treated like a failed lookup.
                        Boolean STATUS = jsonObject.optBoolean("status");

                        if (STATUS) {
                            // If "data" is missing or not an object, this throws before any
                            // setText, so the whole form stays unchanged and the exception is only
                            // printed.
                            JSONObject jobj = jsonObject.getJSONObject("data");
                            et_name.setText(jobj.optString("name"));
                            et_email.setText(jobj.optString("driverEmail"));
                            et_phone.setText(jobj.optString("phoneNumber"));
                            et_alt_phone.setText(jobj.optString("altphoneNumber"));
                            et_address1.setText(jobj.optString("driverAddressline1"));
                            et_adress2.setText(jobj.optString("driverAddressline2"));
                            et_city.setText(jobj.optString("driverCity"));
                            et_state.setText(jobj.optString("driverState"));
                            et_pincode.setText(jobj.optString("driverPincode"));
                            // Stored so that a save made without picking a new image keeps the
                            // driver's existing photo instead of sending "".
                            photo_url = jobj.optString("photo");
                            // An empty "photo" loads the default avatar; otherwise the stored URL
                            // is shown. Both are scaled to fit 250 by 250 with the placeholder
                            // shown while loading.
                            if (jobj.optString("photo").isEmpty() && jobj.optString("photo").equals("")) {
                                Picasso
                                        .with(DriverDetailsActivity.this)
                                        .load("https://photos.example/drivers/default-avatar.png")
                                        .resize(250, 250)
                                        .centerInside()
                                        .placeholder(R.drawable.ic_default_user)
                                        .into(img_driver);
                            } else {
                                Picasso
                                        .with(DriverDetailsActivity.this)
                                        .load(jobj.optString("photo"))
                                        .resize(250, 250)
                                        .centerInside()
                                        .placeholder(R.drawable.ic_default_user)
                                        .into(img_driver);
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onError(ANError error) {
                loadingdialog.dismiss();

                // Only a 400 error body is parsed; other error codes, including network failures,
                // just close the dialog.
                if (error.getErrorCode() == 400) {
                    try {
                        System.out.println("DATA : " + error.getErrorBody().toString());
                        JSONObject jsonObject = new JSONObject(error.getErrorBody().toString());
                        String STATUS = jsonObject.getString("status");
                        String message = jsonObject.getString("data");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    /**
     * Overload that posts with no body to the host plus path. path is appended with no separator, so
     * it must start with "/", e.g. "/api/x" gives ".../api/x". On success it reloads the driver,
     * and that reload opens a second loading dialog.
     */
    public void GetActionData(String path) {
        loadingdialog = Loadingdialog.show(DriverDetailsActivity.this, "connecting", true, true);
        String bearer_data = SessionManager.get(DriverDetailsActivity.this, "accessToken", "");

        AndroidNetworking.post("https://transport-api.fleetapp.example" + path)
                .addHeaders("Authorization", "Bearer " + bearer_data)
                .addHeaders("Accept", "application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(okhttp3.Response response, JSONObject result) {
                        loadingdialog.dismiss();
                        System.out.println("TRIP-DATARES : " + result.toString());
                        System.out.println("TRIP-DATARES : " + response.code());
                        // A non-200 success code falls through silently: the dialog is already
                        // dismissed and no toast is shown.
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(result.toString());
                                Boolean STATUS = jsonObject.optBoolean("status");

                                if (STATUS) {
                                    String message = jsonObject.optString("message");
                                    // Reloads the same driver so the form reflects whatever the
                                    // action changed on the server, then reports the server's
                                    // message.
                                    GetData(driver_id);
                                    AnimatedToast.Info(DriverDetailsActivity.this, "Info", message,
                                            Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                                } else {
                                    AnimatedToast.Info(DriverDetailsActivity.this, "Info", "Something went wrong try again later",
                                            Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    }

                    @Override
                    public void onError(ANError error) {
                        loadingdialog.dismiss();
                        // 500 gets a short toast, 400 only logs its body, and any other error code
                        // only closes the dialog.
                        if (error.getErrorCode() == 500) {
                            Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();


                        }

                        if (error.getErrorCode() == 400) {
                            try {
                                System.out.println("DATA : " + error.getErrorBody().toString());
                                JSONObject jsonObject = new JSONObject(error.getErrorBody().toString());
                                String STATUS = jsonObject.getString("status");
                                String message = jsonObject.getString("data");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker returns a code other than RESULT_OK and is ignored without
        // a message.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            if (data != null) {

                // ImagePickerActivity returns the chosen image as a Uri extra under "path"; a null
                // intent takes the error toast below.
                Uri uri = data.getParcelableExtra("path");

                // The Uri's path is used as a file path, so this expects the picker to hand back a
                // file Uri pointing at a real file that can be uploaded.
                File file = new File(uri.getPath());
                // The upload starts before the preview and runs asynchronously. The preview and
                // the "Updated" toast do not wait for it; imageUpload keeps the uploaded URL for the
                // next save and reports a failed upload.
                imageUpload(file);
                camera_uri = Uri.fromFile(file);
                System.out.println("Image URl : " + camera_uri);
                Picasso.with(DriverDetailsActivity.this).load(camera_uri).placeholder(R.drawable.ic_default_user).into(img_driver);
                Toast.makeText(this, "Profile Picture Updated", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(this, "Error during file upload", Toast.LENGTH_LONG).show();
            }
        }
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK) {

            if (data != null) {

                // Same handling as the camera branch; only the Uri field it records differs.
                Uri uri = data.getParcelableExtra("path");
                File file = new File(uri.getPath());
                imageUpload(file);
                gallery_uri = Uri.fromFile(file);
                System.out.println("Image URl : " + gallery_uri);
                Picasso.with(DriverDetailsActivity.this).load(gallery_uri).placeholder(R.drawable.ic_default_user).into(img_driver);
                Toast.makeText(this, "Profile Picture Updated", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(this, "Error during file upload", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Lets the user choose between camera and gallery. Each button closes the sheet before
     * starting its permission flow, so the sheet is not left behind the permission dialog or the
     * picker.
     */
    private void showBottomSheetDialog() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_profile_picker);
        ImageView btn_camera = bottomSheetDialog.findViewById(R.id.btn_camera);
        ImageView btn_gallery = bottomSheetDialog.findViewById(R.id.btn_gallery);
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                cameraAction();
            }
        });
        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                galleryAction();
            }
        });

        bottomSheetDialog.show();
    }

    /**
     * Requests camera and storage permission and opens ImagePickerActivity only when both are
     * granted. The permanent-denial check is separate from the granted check, so a user who denied
     * a permission for good gets the settings dialog instead of the picker.
     */
    public void cameraAction() {
        Dexter.withActivity(DriverDetailsActivity.this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            Intent intent = new Intent(DriverDetailsActivity.this, ImagePickerActivity.class);
                            // 0 here and 1 in galleryAction is the value ImagePickerActivity reads
                            // under "image_picker_option"; the result returns under
                            // REQUEST_CAMERA.
                            intent.putExtra("image_picker_option", 0);

                            // setting aspect ratio
                            intent.putExtra("lock_aspect_ratio", false);
                            intent.putExtra("aspect_ratio_x", 1);
                            intent.putExtra("aspect_ratio_Y", 1);
                            startActivityForResult(intent, REQUEST_CAMERA);
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system permission prompt without showing a
                        // custom rationale first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Same flow as cameraAction but with option 1 and REQUEST_GALLERY. Picking from the gallery
     * needs storage only, so it does not ask for CAMERA.
     */
    public void galleryAction() {

        Dexter.withActivity(DriverDetailsActivity.this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            Intent intent = new Intent(DriverDetailsActivity.this, ImagePickerActivity.class);
                            intent.putExtra("image_picker_option", 1);

                            // setting aspect ratio
                            intent.putExtra("lock_aspect_ratio", false);
                            intent.putExtra("aspect_ratio_x", 1);
                            intent.putExtra("aspect_ratio_Y", 1);
                            startActivityForResult(intent, REQUEST_GALLERY);
                        }

                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Shown after permanent denial, since the system will no longer prompt. The positive button
     * takes the user to this app's settings page, and cancel just closes the dialog.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));
        builder.setPositiveButton(getString(R.string.go_to_settings), (dialog, which) -> {
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();

    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // 101 matches neither picker code, so coming back from settings does not reopen the
        // picker; the user has to tap the photo again.
        startActivityForResult(intent, 101);
    }


    /**
     * Sends the picked image as multipart field "file" to the upload endpoint. The progress
     * callback is empty. The URL in the reply becomes the photo the next save sends; a failed
     * upload shows a toast and leaves that photo as it was.
     */
    private void imageUpload(File imageFile) {
        // Runs without a loading dialog. The form stays usable while the upload is in flight, so a
        // save made before it finishes sends the previous photo_url.
        System.out.println("FILE : " + imageFile);
        String bearer_data = SessionManager.get(DriverDetailsActivity.this, "accessToken", "");
        String url = "https://transport-api.fleetapp.example/api/auth/upload";
        AndroidNetworking.upload(url).addMultipartFile("file", imageFile).addHeaders("Authorization", "Bearer " + bearer_data).addHeaders("Accept", "application/json").setPriority(Priority.HIGH).build().setUploadProgressListener(new UploadProgressListener() {
            @Override
            public void onProgress(long bytesUploaded, long totalBytes) {
            }
        }).getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("DATA : " + response.toString());
                try {
                    // If the reply lacks data.url, the JSONException is only printed and photo_url
                    // keeps its earlier value, although the local preview already shows the new
                    // image.
                    photo_url = response.getJSONObject("data").getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError error) {
                System.out.println("DATA : " + error.toString());
                Toast.makeText(DriverDetailsActivity.this, "Error during file upload", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the form as JSON. A driver opened from the list ("value") is patched at
     * /api/driver/{id}, where HTTP 200 with "status" true counts as success; otherwise the form is
     * posted to /api/driver as a new record, where only HTTP 201 with "status" true does.
     */
    public void GetActionData() {
        // The whole build-and-send is inside a catch-all that does nothing, so a failure before
        // the request is sent leaves no dialog open and shows no message.
        try {
            JSONObject object = new JSONObject();
            object.put("name", et_name.getText().toString());
            object.put("phoneNumber", et_phone.getText().toString().trim());
            object.put("altphoneNumber", et_alt_phone.getText().toString().trim());
            object.put("driverAddressline1", et_address1.getText().toString().trim());
            object.put("driverAddressline2", et_adress2.getText().toString());
            object.put("driverCity", et_city.getText().toString().trim());
            object.put("driverState", et_state.getText().toString().trim());
            // "status" is always sent as true. "photo" is the driver's current photo, or the last
            // uploaded image.
            object.put("status", true);
            object.put("driverPincode", et_pincode.getText().toString().trim());
            object.put("driverEmail", et_email.getText().toString().trim());
            object.put("photo", photo_url);
            object.put("vendor", vendor_id);
            // The dialog opens only after the body is fully built, so an exception while building
            // it never leaves a dialog on screen.
            loadingdialog = Loadingdialog.show(DriverDetailsActivity.this, "connecting", true, true);
            String bearer_data = SessionManager.get(DriverDetailsActivity.this, "accessToken", "");

            (driver_id == null ? AndroidNetworking.post("https://transport-api.fleetapp.example/api/driver")
                    : AndroidNetworking.patch("https://transport-api.fleetapp.example/api/driver/" + driver_id))
                    .addJSONObjectBody(object)
                    .addHeaders("Authorization", "Bearer " + bearer_data)
                    .addHeaders("Accept", "application/json")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(okhttp3.Response response, JSONObject result) {
                            loadingdialog.dismiss();
                            System.out.println("TRIP-DATARES : " + result.toString());
                            System.out.println("TRIP-DATARES : " + response.code());
                            // A new driver succeeds with 201 and an update with 200; any other
                            // code takes the else branch with the generic message.
                            if (response.code() == (driver_id == null ? 201 : 200)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result.toString());
                                    Boolean STATUS = jsonObject.optBoolean("status");

                                    if (STATUS) {
                                        String message = jsonObject.optString("message");
                                        // The form is cleared only when the server confirms the
                                        // save, so a failed save keeps the user's input for
                                        // another try.
                                        et_name.setText("");
                                        et_email.setText("");
                                        et_phone.setText("");
                                        et_alt_phone.setText("");
                                        et_address1.setText("");
                                        et_adress2.setText("");
                                        et_city.setText("");
                                        et_state.setText("");
                                        et_pincode.setText("");
                                        // Opens the list without finishing this activity, so it
                                        // stays on the back stack with its cleared form.
                                        Intent intent = new Intent(DriverDetailsActivity.this, DriverListActivity.class);
                                        startActivity(intent);
                                        // The toast is tied to this activity but is started after
                                        // the list activity, so it can appear over the list.
                                        AnimatedToast.Info(DriverDetailsActivity.this, "Info", message,
                                                Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                                    } else {
                                        AnimatedToast.Info(DriverDetailsActivity.this, "Info", "Something went wrong try again later",
                                                Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AnimatedToast.Info(DriverDetailsActivity.this, "Info", "Something went wrong try again later",
                                        Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                            }


                        }

                        @Override
                        public void onError(ANError error) {
                            loadingdialog.dismiss();
                            // Error handling matches the other requests: a toast for 500, a logged
                            // body for 400, and nothing else for other codes.
                            if (error.getErrorCode() == 500) {
                                Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();


                            }

                            if (error.getErrorCode() == 400) {
                                try {
                                    System.out.println("DATA : " + error.getErrorBody().toString());
                                    JSONObject jsonObject = new JSONObject(error.getErrorBody().toString());
                                    String STATUS = jsonObject.getString("status");
                                    String message = jsonObject.getString("data");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
        } catch (Exception e) {

        }
    }

}
