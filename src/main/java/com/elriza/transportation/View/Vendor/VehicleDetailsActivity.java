/*
 * Shows one vehicle's details in editable fields and saves them to the backend, either updating an
 * existing vehicle or creating a new one. On start the intent extras give a vehicle id and a mode
 * key. GetData fills the form from the server, and GetDriverData loads the driver names and ids
 * that the driver picker dialog offers. The save button sends the form, the chosen driver id and
 * photo_url by PATCH when the mode key is "1" and by POST otherwise. Picked photos are uploaded as
 * multipart, and the returned url is kept in photo_url for the next save.
 */
package com.elriza.transportation.View.Vendor;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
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
import com.elriza.transportation.View.Adapter.vendorAdapter.AdapterVehicle;
import com.elriza.transportation.View.ImagePickerActivity;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.elriza.transportation.ViewModel.SessionManager;
import com.elriza.transportation.ViewModel.TransFunctions;
import com.squareup.picasso.Picasso;
import com.vdx.animatedtoast.AnimatedToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form state between asynchronous callbacks. Each network listener runs later and writes
 * into the fields and views bound in init, so those views must exist before any request returns.
 */
public class VehicleDetailsActivity extends AppCompatActivity {

    /**
     * The form inputs. et_vdriver is not typed into: it is filled from the loaded vehicle or from
     * the driver dialog, and its matching id is kept in driver_id.
     */
    EditText et_vno,et_vcapacity,et_vcost,et_vcolor,et_vmake,et_vmodel
            ,et_vdriver;
    AdapterVehicle adapterSpinnerclass;
    ArrayList<HashMap<String, String>> allvehiclelist;
    /**
     * Parallel lists: the entry at index i of myListid is the id for the name at index i of
     * myList. This is how a tap in a picker dialog maps a shown name back to its id.
     */
    ArrayList<String> myList,myListid;
    ImageView btn_back,btn_refresh,img_change,img_vehicle_image;
    AppCompatButton btn_create;
    /**
     * driver_id is what a save sends as preferredDriver; GetData sets it from the loaded vehicle
     * and a pick in the driver dialog replaces it. vehicle_id comes from the launching intent and
     * is assigned nowhere else in this class.
     */
    String driver_id,vendor_id,vehicle_id;
    // The vehicle's photo as the server holds it: loaded with the vehicle, then set by each upload.
    String photo_url = "";
    AppCompatTextView txt_no_data;
    /**
     * One field shared by every request that shows a progress dialog. Each show replaces the
     * reference, so a callback dismisses whichever dialog was shown last.
     */
    Loadingdialog loadingdialog;
    /**
     * Mode key from the intent: "1" makes the save a PATCH of vehicle_id, and any other value a
     * POST that creates a vehicle.
     */
    String find_key,today_date;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result. The
     * settings screen is started with 101, which neither branch matches.
     */
    public static final int REQUEST_CAMERA=11,REQUEST_GALLERY=12;
    View v;
    Bundle bundle;
    TransFunctions func;
    /**
     * Local file uris of the last picked images, used only for the on-screen preview; the server
     * copy of the photo is tracked by photo_url.
     */
    Uri camera_uri;
    Uri gallery_uri;
    /**
     * Static, so its contents outlive this activity instance and are shared across the class.
     * GetVehicleData clears it and refills it with id/name maps.
     */
    public static ArrayList<HashMap<String, String>> all_vehicle_list = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_profile_screen);
        func=new TransFunctions(this);
        // Without extras, vehicle_id and find_key stay null, and GetData is still called with that
        // null id.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            vehicle_id=bundle.getString("value");
            find_key=bundle.getString("find");
            System.out.println("VEHICLE_ID: "+vehicle_id);
        }
        // init must run first because it binds the views and creates the lists that the GetData
        // and GetDriverData callbacks write into.
        init();
        GetData(vehicle_id);
    }

    /**
     * Runs once from onCreate. It resets myList and myListid to empty lists, wires the click
     * listeners and starts the driver load.
     */
    public void init(){
        myList=new ArrayList<>();
        myListid=new ArrayList<>();
        et_vno =(EditText)findViewById(R.id.et_vehicle_no);
        et_vmake =(EditText)findViewById(R.id.et_vehicle_make);
        et_vmodel =(EditText)findViewById(R.id.et_vehicle_model);
        et_vcapacity =(EditText)findViewById(R.id.et_vehicle_capacity);
        et_vcolor =(EditText)findViewById(R.id.et_vehicle_color);
        et_vcost =(EditText)findViewById(R.id.et_vehicle_cost);
        et_vdriver =(EditText)findViewById(R.id.et_vehicle_driver);
        btn_back=(ImageView)findViewById(R.id.btn_back) ;
        btn_create=(AppCompatButton)findViewById(R.id.btn_create) ;
        img_change=(ImageView)findViewById(R.id.btn_vehicle) ;
        img_vehicle_image=(ImageView)findViewById(R.id.img_vehicle_image);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Changing the photo only uploads the image and records its url; the vehicle itself is
        // saved only by the save button.
        img_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheetDialog();
            }
        });

        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, with find_key "1" and vehicle_id "42" the form is PATCHed to
                // /api/vehicle/42; with any other key it is POSTed to /api/vehicle.
                if (find_key.equals("1")) {
                    GetActionData("/api/vehicle/" + vehicle_id);
                }else {
                    GetActionData1("/api/vehicle");
                }
            }
        });

        // The driver field opens a picker instead of taking typed text. The picker reads myList
        // and myListid as they stand when the field is tapped.
        et_vdriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertdriverSpinner(v);
            }
        });

        // Started here so the driver lists are usually filled before the field is tapped. If the
        // response has not yet arrived, the picker shows whatever the lists hold, which right
        // after init is nothing.
        GetDriverData();

    }

    /**
     * Loads one vehicle and copies its fields into the form. Only an HTTP 200 whose body has
     * status true fills the form; status false leaves the form as it was with no message. Any
     * other code that reaches onResponse shows a generic toast, and errors go to onError.
     */
    public void GetData(String id) {
        System.out.println("URL : " + id);
        loadingdialog = Loadingdialog.show(this, "connecting", true, true);
        // The access token is read from the session each time a request is built, so every request
        // uses the token stored at that moment.
        AndroidNetworking.get("https://backend.fleet.example" + "/api/vehicle/" + id)
                .addHeaders("Authorization", "Bearer " + SessionManager.get(this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setOkHttpClient(TransFunctions.getOkHttpClient())
                .setPriority(Priority.HIGH)
                .build().getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
            @Override
            public void onResponse(Response response, JSONObject data) {

                // The dialog is dismissed before any status check, so it closes on every path
                // through onResponse.
                loadingdialog.dismiss();
                System.out.println("TRIP-DATARES : " + data.toString());
                System.out.println("TRIP-DATARES : " + response.code());
                if (response.code() == 200) {
                    try {
                        JSONObject jobjt = new JSONObject(data.toString());
                        Boolean response_status = jobjt.optBoolean("status");
                        if (response_status == true){
                            JSONObject jobj = jobjt.getJSONObject("data");
                            // A missing or JSON-null preferredDriver becomes an empty object
                            // instead of throwing. The driver field then shows an empty name and
                            // driver_id becomes an empty string.
                            JSONObject preferredDriver = jobj.isNull("preferredDriver") ? new JSONObject() : jobj.getJSONObject("preferredDriver");
                            et_vno.setText(jobj.optString("vehiceNo"));
                            et_vmake.setText(jobj.optString("vehiceMake"));
                            et_vmodel.setText(jobj.optString("vehiceModel"));
                            et_vcapacity.setText(jobj.optString("vehiceCapacity"));
                            et_vcolor.setText(jobj.optString("vehiceColor"));
                            et_vcost.setText(jobj.optString("vehiceCost"));
                            et_vdriver.setText(preferredDriver.optString("name"));
                            driver_id=preferredDriver.optString("id");
                            // Keeping the loaded url means a save made without a new upload
                            // resends the current photo instead of clearing it.
                            photo_url=jobj.optString("photo");

                            // optString yields an empty string for a missing key, so a vehicle
                            // without a photo skips the load and the view keeps its current
                            // drawable. Otherwise the image is scaled to fit within 250 by 250,
                            // with ic_taxi shown while it loads.
                            if (!jobj.optString("photo").isEmpty() || !jobj.optString("photo").equals("")) {
                                Picasso.with(VehicleDetailsActivity.this)
                                        .load(jobj.optString("photo"))
                                        .resize(250, 250)
                                        .centerInside()
                                        .placeholder(R.drawable.ic_taxi)
                                        .into(img_vehicle_image);
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AnimatedToast.Info(VehicleDetailsActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                }
            }

            @Override
            public void onError(ANError anError) {
                loadingdialog.dismiss();
                // Only 500 and 400 are handled. 500 shows a short toast, 400 parses the error
                // body, and any other error code just closes the dialog without a message.
                if (anError.getErrorCode() == 500) {
                    Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                }
                if (anError.getErrorCode() == 400) {
                    try {
                        System.out.println("DATA : " + anError.getErrorBody().toString());
                        // The 400 body must be JSON with status and data keys; otherwise the
                        // JSONException is printed and nothing is shown.
                        JSONObject obj = new JSONObject(anError.getErrorBody().toString());
                        String status = obj.getString("status");
                        String data = obj.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends the whole form as a PATCH to path, so unchanged fields are resent along with edited
     * ones. The body uses the same keys that GetData reads, so a saved vehicle reloads into the
     * same fields.
     */
    public void GetActionData(String path) {

        try {
            final JSONObject json = new JSONObject();
            // The vehicle number and cost are sent exactly as typed, while model, make, colour and
            // capacity are trimmed. For example, a model typed as "  Sedan " is sent as "Sedan".
            json.put("vehiceNo", et_vno.getText().toString());
            json.put("vehiceModel", et_vmodel.getText().toString().trim());
            json.put("vehiceMake", et_vmake.getText().toString().trim());
            json.put("vehiceCost", et_vcost.getText().toString());
            json.put("vehiceColor", et_vcolor.getText().toString().trim());
            json.put("vehiceCapacity", et_vcapacity.getText().toString().trim());
            // status is always sent as true.
            json.put("status", true);
            // If no driver was loaded or picked, driver_id is null, and org.json's put with a null
            // value removes the key, so the body carries no preferredDriver. After loading a
            // vehicle that has no driver, the value is an empty string instead.
            json.put("preferredDriver", driver_id);
            json.put("photo", photo_url);
            // The vendor is the logged-in user id from the session, not a value from the form.
            json.put("vendor", SessionManager.get(this,"userId",""));
            System.out.println("URL : " + json.toString());
            loadingdialog = Loadingdialog.show(this, "connecting", true, true);
            System.out.println("URL : " + "https://backend.fleet.example" + path);
            AndroidNetworking.patch("https://backend.fleet.example" + path)
                    .addJSONObjectBody(json)
                    .addHeaders("Authorization", "Bearer " + SessionManager.get(this, "accessToken", ""))
                    .addHeaders("Accept", "application/json")
                    .setOkHttpClient(TransFunctions.getOkHttpClient())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject object) {
                            loadingdialog.dismiss();
                            System.out.println("U-DATARES : " + object.toString());
                            System.out.println("U-DATARES : " + response.code());
                            // Success needs both HTTP 200 and status true; only then is the
                            // server's message shown.
                            if (response.code()==200){
                                try {
                                    JSONObject jsonObject = new JSONObject(object.toString());
                                    Boolean response_status = jsonObject.optBoolean("status");
                                    if (response_status == true) {
                                        String messagedata = jsonObject.optString("message");
                                        // Reloads the form and then opens the vehicle list on top
                                        // of this activity. This activity is not finished, so
                                        // pressing back returns to it.
                                        GetData(vehicle_id);
                                        AnimatedToast.Info(VehicleDetailsActivity.this, "Info", messagedata, Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                        startActivity(new Intent(VehicleDetailsActivity.this, VehicleListActivity.class));
                                    }else {
                                        AnimatedToast.Info(VehicleDetailsActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                AnimatedToast.Info(VehicleDetailsActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            loadingdialog.dismiss();
                            if (anError.getErrorCode() == 500) {
                                Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                            }
                            if (anError.getErrorCode() == 400) {
                                try {
                                    System.out.println("DATA : " + anError.getErrorBody().toString());
                                    JSONObject obj = new JSONObject(anError.getErrorBody().toString());
                                    // Unlike GetData, a 400 here shows the server's message field
                                    // to the user before the other keys are read.
                                    AnimatedToast.Info(VehicleDetailsActivity.this, "Info", obj.optString("message"), Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                    String status = obj.getString("status");
                                    String data = obj.getString("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });


        } catch (Exception e) {
        }
    }

    /**
     * Creates a vehicle. The body is built the same way as in GetActionData but is sent by POST,
     * and success here requires HTTP 201.
     */
    public void GetActionData1(String path) {

        try {
            final JSONObject json = new JSONObject();
            json.put("vehiceNo", et_vno.getText().toString());
            json.put("vehiceModel", et_vmodel.getText().toString().trim());
            json.put("vehiceMake", et_vmake.getText().toString().trim());
            json.put("vehiceCost", et_vcost.getText().toString());
            json.put("vehiceColor", et_vcolor.getText().toString().trim());
            json.put("vehiceCapacity", et_vcapacity.getText().toString().trim());
            json.put("status", true);
            json.put("preferredDriver", driver_id);
            json.put("photo", photo_url);
            json.put("vendor", SessionManager.get(this,"userId",""));
            System.out.println("URL : " + json.toString());
            loadingdialog = Loadingdialog.show(this, "connecting", true, true);
            System.out.println("URL : " + "https://backend.fleet.example" + path);
            AndroidNetworking.post("https://backend.fleet.example" + path)
                    .addJSONObjectBody(json)
                    .addHeaders("Authorization", "Bearer " + SessionManager.get(this, "accessToken", ""))
                    .addHeaders("Accept", "application/json")
                    .setOkHttpClient(TransFunctions.getOkHttpClient())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject object) {
                            loadingdialog.dismiss();
                            System.out.println("U-DATARES : " + object.toString());
                            System.out.println("U-DATARES : " + response.code());
                            // Only 201 counts as created; any other code that reaches onResponse
                            // shows the generic toast.
                            if (response.code()==201){
                                try {
                                    JSONObject jsonObject = new JSONObject(object.toString());
                                    Boolean response_status = jsonObject.optBoolean("status");
                                    if (response_status == true){
                                        String messagedata = jsonObject.optString("message");
                                        // The form is reloaded using the id the server assigned in
                                        // data.id. vehicle_id and find_key are left as they were,
                                        // so a second press of the save button posts again.
                                        GetData(jsonObject.getJSONObject("data").optString("id"));


                                        AnimatedToast.Info(VehicleDetailsActivity.this, "Info", messagedata, Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                                    }else {
                                        AnimatedToast.Info(VehicleDetailsActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                AnimatedToast.Info(VehicleDetailsActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            loadingdialog.dismiss();
                            if (anError.getErrorCode() == 500) {
                                Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                            }
                            if (anError.getErrorCode() == 400) {
                                try {
                                    System.out.println("DATA : " + anError.getErrorBody().toString());
                                    JSONObject obj = new JSONObject(anError.getErrorBody().toString());
                                    AnimatedToast.Info(VehicleDetailsActivity.this, "Info", obj.optString("message"), Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                    String status = obj.getString("status");
                                    String data = obj.getString("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });


        } catch (Exception e) {
        }
    }

    /**
     * Offers camera or gallery as the image source. Each button dismisses the sheet before
     * starting its permission check, so the sheet is not left open behind the permission prompt or
     * the picker.
     */
    private void showBottomSheetDialog() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_profile_picker);
        ImageView btn_camera = bottomSheetDialog.findViewById(R.id.btn_camera);
        ImageView btn_gallery = bottomSheetDialog.findViewById(R.id.btn_gallery);
        btn_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                cameraAction();

            }
        });
        btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                galleryAction();
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Asks for camera and storage permission together. The picker opens only when every requested
     * permission is granted, and a permanent denial of either shows the settings dialog instead.
     * Option 0 and REQUEST_CAMERA mark this as the camera path, and the extras ask for a 1 by 1
     * ratio with the lock off.
     */
    public void cameraAction(){
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            Intent intent = new Intent(VehicleDetailsActivity.this, ImagePickerActivity.class);
                            intent.putExtra("image_picker_option", 0);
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
                        // Continues the request without showing any explanation, so the system
                        // prompt simply appears again.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * Follows the same flow as cameraAction, but it needs only storage permission, passes option 1
     * and returns under REQUEST_GALLERY.
     */
    public void galleryAction(){
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            Intent intent = new Intent(VehicleDetailsActivity.this, ImagePickerActivity.class);
                            intent.putExtra("image_picker_option", 1);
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
     * Shown after a permanent denial, when the system prompt no longer appears; the positive
     * button leads to the app's page in system settings.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_permission_title));
        builder.setMessage(getString(R.string.dialog_permission_message));
        builder.setPositiveButton(getString(R.string.go_to_settings), (dialog, which) -> {
            // The dialog is closed before leaving for settings, so it is gone when the user
            // returns.
            dialog.cancel();
            openSettings();
        });
        builder.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();

    }

    /**
     * Opening App Settings screen
     */
    private void openSettings() {
        // Opens this app's details page in system settings. The result comes back with code 101,
        // which onActivityResult does not act on.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Uploads the picked file as the multipart part "file" and, on success, stores data.url from
     * the response in photo_url. The form is not saved here: the new url reaches the vehicle only
     * with the next save, and a save made before this response arrives still sends the previous
     * url. No progress or loading dialog is shown.
     */
    private void imageUpload(File filePath) {
        System.out.println("FILE : "+filePath);
        AndroidNetworking.upload("https://backend.fleet.example/api/auth/upload")
                .addMultipartFile("file", filePath)
                .addHeaders("Authorization", "Bearer " + SessionManager.get(this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setOkHttpClient(TransFunctions.getOkHttpClient())
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                        // progress is not shown
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("DATA : " + response.toString());
                        try {
                            // If the response lacks data or url, the exception is printed and
                            // photo_url keeps its previous value.
                            photo_url = response.getJSONObject("data").getString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        System.out.println("DATA : " + error.toString());
                        // This toast is the only sign of a failed upload; the local preview set in
                        // onActivityResult stays on screen.
                        Toast.makeText(VehicleDetailsActivity.this, "Error during file upload", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Handles the picker result for both sources. The image comes back as a Uri in the "path"
     * extra, is uploaded, and is shown locally at once without waiting for the upload. A cancelled
     * result or any other request code, including 101 from settings, does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getParcelableExtra("path");
                // Only the path part of the Uri is used to build the File, so the picker must
                // return a file-backed Uri.
                File file = new File(uri.getPath());
                imageUpload(file);
                camera_uri = Uri.fromFile(file);
                System.out.println("Image URl : " + camera_uri);
                // The preview and the success toast appear before the upload answers, so the
                // message does not confirm that the server has the image.
                Picasso.with(this)
                        .load(camera_uri)
                        .placeholder(R.drawable.ic_default_user)
                        .into(img_vehicle_image);
                Toast.makeText(this, "Profile Picture Updated", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Error during file upload", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getParcelableExtra("path");
                File file = new File(uri.getPath());
                imageUpload(file);
                gallery_uri = Uri.fromFile(file);
                System.out.println("Image URl : " + gallery_uri);
                // Same as the camera branch, except that the placeholder is ic_taxi rather than
                // ic_default_user.
                Picasso.with(this)
                        .load(gallery_uri)
                        .placeholder(R.drawable.ic_taxi)
                        .into(img_vehicle_image);
                Toast.makeText(this, "Profile Picture Updated", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Error during file upload", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches all vehicles, fills all_vehicle_list with id/name maps and then opens the vehicle
     * picker. No loading dialog is shown for this request.
     */
    public void GetVehicleData() {
        AndroidNetworking.get("https://backend.fleet.example" + "/api/vehicle/all/v1")
                .addHeaders("Authorization", "Bearer " + SessionManager.get(this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setOkHttpClient(TransFunctions.getOkHttpClient())
                .setPriority(Priority.HIGH)
                .build().getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
            @Override
            public void onResponse(Response response, JSONObject data) {

                System.out.println("TRIP-DATARES : " + data.toString());
                System.out.println("TRIP-DATARES : " + response.code());
                if (response.code() == 200) {
                    try {
                        JSONObject jobjt = new JSONObject(data.toString());
                        Boolean response_status = jobjt.optBoolean("status");
                        if (response_status == true){
                            // all_vehicle_list is cleared before it is refilled, but myList and
                            // myListid are not. Vehicle numbers and ids are therefore appended
                            // after whatever those lists already hold, and the picker lists both.
                            all_vehicle_list.clear();
                            JSONArray jobj = jobjt.getJSONArray("data");
                            for (int i = 0; i < jobj.length(); i++) {

                                try {
                                    HashMap<String, String> vehicleMap = new HashMap<String, String>();

                                    // getJSONObject throws before anything is added when an
                                    // element is not an object. Such an element is skipped in all
                                    // three lists, which keeps them aligned.
                                    JSONObject obj = jobj.getJSONObject(i);
                                    myList.add(obj.optString("vehiceNo"));
                                    myListid.add(obj.optString("id"));
                                    vehicleMap.put("id", obj.optString("id"));
                                    vehicleMap.put("name", obj.optString("vehiceNo"));
                                    all_vehicle_list.add(vehicleMap);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The picker opens only after a successful load, showing the lists as
                            // they stand after the loop.
                            AlertVehicleSpinner(v);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AnimatedToast.Info(VehicleDetailsActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                }
            }

            @Override
            public void onError(ANError anError) {
                if (anError.getErrorCode() == 500) {
                    Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                }
                if (anError.getErrorCode() == 400) {
                    try {
                        System.out.println("DATA : " + anError.getErrorBody().toString());
                        JSONObject obj = new JSONObject(anError.getErrorBody().toString());
                        String status = obj.getString("status");
                        String data = obj.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Replaces myList and myListid with the names and ids of all drivers. Nothing is shown on
     * success; AlertdriverSpinner reads the lists later.
     */
    public void GetDriverData() {
        AndroidNetworking.get("https://backend.fleet.example" + "/api/driver/all/v1")
                .addHeaders("Authorization", "Bearer " + SessionManager.get(this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setOkHttpClient(TransFunctions.getOkHttpClient())
                .setPriority(Priority.HIGH)
                .build().getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
            @Override
            public void onResponse(Response response, JSONObject data) {

                System.out.println("TRIP-DATARES : " + data.toString());
                System.out.println("TRIP-DATARES : " + response.code());
                if (response.code() == 200) {
                    try {
                        JSONObject jobjt = new JSONObject(data.toString());
                        Boolean response_status = jobjt.optBoolean("status");
                        if (response_status == true) {
                            // Both lists are cleared together and only on a successful response,
                            // so a failed refresh leaves the previous entries in place.
                            myList.clear();
                            myListid.clear();
                            JSONArray jobj = jobjt.getJSONArray("data");
                            for (int i = 0; i < jobj.length(); i++) {

                                try {

                                    // Both adds come after getJSONObject, so an element that is
                                    // not an object is skipped in both lists and index i stays
                                    // matched. A missing name or id gives an empty string.
                                    JSONObject obj = jobj.getJSONObject(i);
                                    myList.add(obj.optString("name"));
                                    myListid.add(obj.optString("id"));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AnimatedToast.Info(VehicleDetailsActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                }
            }

            @Override
            public void onError(ANError anError) {
                loadingdialog.dismiss();
                if (anError.getErrorCode() == 500) {
                    Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                }
                if (anError.getErrorCode() == 400) {
                    try {
                        System.out.println("DATA : " + anError.getErrorBody().toString());
                        JSONObject obj = new JSONObject(anError.getErrorBody().toString());
                        String status = obj.getString("status");
                        String data = obj.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows the driver names in a list dialog. A tap stores the id at the same index in driver_id
     * and the name in the driver field, then closes the dialog; Cancel closes it with nothing
     * changed. The pick is sent only when the form is saved.
     */
    public void AlertdriverSpinner(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater li = getLayoutInflater();
        //Inflating the Layout
        View dialogView = li.inflate(R.layout.item_listview, null);
        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        //Set layout view to alert dialog
        builder.setView(dialogView);

        //finding the listview
        final ListView list = (ListView)dialogView.findViewById(R.id.mylistview);

        //attaching the adapter for the item list
        list.setAdapter(new MyAdapter(this, R.layout.list_view_item, myList,myListid));

        //creating the alert dialog and showing it
        final AlertDialog alert = builder.create();
        alert.setTitle("Select Driver");

        //attaching onclick listener to list view
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int index,
                                    long arg3) {
                // This relies on myList and myListid being parallel: for example, tapping the
                // third row reads index 2 from both lists.
                driver_id=myListid.get(index);

                et_vdriver.setText(myList.get(index));
                alert.cancel();

            }
        });

        alert.show();

    }

    /**
     * Builds the same list dialog as AlertdriverSpinner over myList and myListid, but a tap only
     * shows the selected id in a toast and closes the dialog; no field is changed.
     */
    public void AlertVehicleSpinner(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater li = getLayoutInflater();
        //Inflating the Layout
        View dialogView = li.inflate(R.layout.item_listview, null);
        builder.setNegativeButton(
                "Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        //Set layout view to alert dialog
        builder.setView(dialogView);

        //finding the listview
        final ListView list = (ListView)dialogView.findViewById(R.id.mylistview);

        //attaching the adapter for the item list
        list.setAdapter(new MyAdapter(this, R.layout.list_view_item, myList,myListid));

        //creating the alert dialog and showing it
        final AlertDialog alert = builder.create();
        alert.setTitle("Select Vechicle");

        //attaching onclick listener to list view
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int index,
                                    long arg3) {


                Toast.makeText(VehicleDetailsActivity.this, "You have selected -: " +
                        myListid.get(index), Toast.LENGTH_SHORT).show();
                alert.cancel();

            }
        });

        alert.show();

    }

    /**
     * Row adapter for both picker dialogs. Only the names list is drawn; the click listeners read
     * ids from myListid at the same position.
     */
    class MyAdapter extends ArrayAdapter<String> {
        Context myContext;
        LayoutInflater inflater;
        List<String> newList,newList1;

        public MyAdapter(Context context, int resourceId, List<String> list, List<String> listid) {

            super(context, resourceId, list);
            myContext = context;
            newList = list;
            newList1 = listid;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Reuses a recycled row when the ListView offers one. The ViewHolder stored as the row's
         * tag gives its text view without another findViewById, and a new row is inflated and
         * tagged only when convertView is null.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            View view = null;

            //here we check whether view is coming for first time and assign it if necessary
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the layout params declared on the row's root in
                // XML are not applied.
                view = inflater.inflate(R.layout.list_view_item, null);
                holder.tvSname = (TextView) view
                        .findViewById(R.id.tvtext_item);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            //showing the item name in the row's text view
            holder.tvSname.setText(newList.get(position).toString());
            return view;
        }

    }

    class MainListHolder {
        private TextView tvText;

    }

    /**
     * Caches each row's text view in the row's tag so getView can reach it when the row is reused.
     */
    private class ViewHolder {

        TextView tvSname;
    }

}
