/*
 * Shows and edits the signed-in employee's profile and saved addresses through a REST API, sending
 * the bearer token stored in SessionManager under "accessToken" with each request. onCreate binds
 * the views and the gender spinner, then GetprofileData fills the form and chains into
 * GetAddressData, which refills the shared address list. Profile edits go out through
 * PostUpdateDetails, and photos go through ImagePickerActivity and then imageUpload. Adding,
 * deleting or requesting a change of an address each end by setting log_address and calling
 * GetAddressData, so the address sheet reopens with fresh rows. A 401 on the profile fetch clears
 * the stored login data and returns to LoginActivity.
 */
package com.elriza.transportation.View;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.elriza.transportation.Model.AddressModel;
import com.elriza.transportation.R;
import com.elriza.transportation.View.Adapter.AddressAdapter;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.elriza.transportation.ViewModel.LoginManager;
import com.elriza.transportation.ViewModel.SessionManager;
import com.elriza.transportation.ViewModel.TransFunctions;
import com.squareup.picasso.Picasso;
import com.vdx.animatedtoast.AnimatedToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own spinner listener: Initialize registers it on sp_gender, so
 * onItemSelected below keeps txt_spinner in step with the chosen gender.
 */
public class ProfileActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    /**
     * These request codes are passed to startActivityForResult by cameraAction and galleryAction.
     * onActivityResult matches on them to tell a camera result from a gallery result.
     */
    public static final int REQUEST_CAMERA = 11;
    public static final int REQUEST_GALLERY = 12;
    ImageView btn_back,btn_update,btn_refresh;
    TextView txt_name,txt_blood;
    /**
     * This one address sheet is reused. showBottomAddress resets its content on each call, and
     * GetAddressData cancels it and may reopen it after reloading the list.
     */
    BottomSheetDialog bottomaddress;
    LinearLayoutCompat btn_address;
    TransFunctions func;
    CircleImageView img_profile,img_change;
    EditText et_year,et_fname,et_lname,et_blood_group,et_phone,et_emp_code;
    private int CAMERA_POLE = 11;
    private int GALLERY_POLE = 12;
    Loadingdialog loadingdialog;
    /**
     * Holds the gender text sent by PostUpdateDetails. It starts equal to gender_list entry 0, the
     * hint. It is overwritten by onItemSelected and by the gender read from server replies.
     */
    String txt_spinner="Choose your gender";
    Uri camera_uri,gallery_uri;
    /**
     * When true, GetAddressData reopens the address sheet after refilling the list. The add,
     * delete and request paths set it to true. Initialize and the refresh button set it to false,
     * so a plain profile load does not pop the sheet up.
     */
    Boolean log_address;
    List<String> gender_list;
    AddressAdapter addressAdapter;
    private BottomSheetBehavior mBottomSheetBehavior1;
    /**
     * Shared by GetAddressData, which clears and refills it in place, and the AddressAdapter built
     * in showBottomAddress. Because the list is refilled in place rather than replaced, a new
     * adapter over the same object sees the latest rows.
     */
    List<AddressModel> addressModelArrayList = new ArrayList<>();
    AppCompatSpinner sp_gender;
    /**
     * setContentView must come before Initialize, because findViewById returns null until the
     * layout is inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_screen);
        Initialize();

    }

    public void Initialize(){
        func = new TransFunctions(this);
        log_address=false;
        // The order matters: index 0 is the hint, and the indexes 1, 2 and 3 are the positions
        // that GetprofileData and PostUpdateDetails pass to setSelection for Male, Female and
        // Transgender.
        gender_list=new ArrayList<>();
        gender_list.add("Choose your gender");
        gender_list.add("Male");
        gender_list.add("Female");
        gender_list.add("Transgender");
        sp_gender=findViewById(R.id.et_gender);
        et_year=findViewById(R.id.et_year);
        // Created here, before GetprofileData runs, so that GetAddressData can call cancel on it
        // even when the user has never opened the address sheet.
        bottomaddress = new BottomSheetDialog(ProfileActivity.this);
        et_fname=findViewById(R.id.et_first_name);
        et_lname=findViewById(R.id.et_last_name);
        et_phone=findViewById(R.id.et_phone);
        et_emp_code=findViewById(R.id.et_emp_code);
        // The blood group is read and written through the view with id et_email. Fieldvalidate,
        // PostUpdateDetails and GetprofileData all use this field for bloodGroup.
        et_blood_group=findViewById(R.id.et_email);
        btn_back=findViewById(R.id.btn_back);
        btn_refresh=findViewById(R.id.btn_refresh);
        btn_address=findViewById(R.id.btn_head_profile);
        txt_name=findViewById(R.id.txt_name);
        txt_blood=findViewById(R.id.txt_blood);
        img_profile=findViewById(R.id.img_profile);
        img_change=findViewById(R.id.img_change);
        btn_update=findViewById(R.id.btn_update);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        // The update button sends nothing unless every required field passes Fieldvalidate and
        // TransFunctions reports the device online. Otherwise it shows a warning and sends no
        // request.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Fieldvalidate()){
                    if(func.isOnline()){
                        PostUpdateDetails();
                    }
                    else{
                        AnimatedToast.Warning(ProfileActivity.this, "Warning", "Please check your internet connection!",
                                Gravity.CENTER_HORIZONTAL|Gravity.CENTER,
                                Toast.LENGTH_LONG, "STYLE_DARK", 2);
                    }
                }
            }
        });
        img_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheetDialog();

            }
        });
        btn_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomAddress();
            }
        });
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The flag is reset so that the address reload chained from GetprofileData does not
               // reopen the sheet. The toast shows at once, before the reply arrives and changes
               // the fields.
               log_address=false;
                Toast.makeText(ProfileActivity.this, "Data Updated", Toast.LENGTH_SHORT).show();
               GetprofileData();
            }
        });
        sp_gender.setOnItemSelectedListener(this);
        // Position 0 acts as a hint. It is shown in grey in the dropdown and cannot be picked
        // there, but it is still the initial selection, so onItemSelected first stores the hint
        // text.
        ArrayAdapter<String> sp_adapter = new ArrayAdapter<String>(this, R.layout.textview, gender_list) {
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // The cast holds because the dropdown row layout set below,
                // simple_spinner_dropdown_item, is a single text view.
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                if (position == 0) {
                    // Set the hint text color gray
                    tv.setTextColor(Color.GRAY);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }
        };
        sp_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_gender.setAdapter(sp_adapter);
        // Called last, so that every view and the spinner adapter exist before the reply callback
        // writes into them and calls setSelection.
        GetprofileData();

    }
    /**
     * Fetches the current user's profile with a GET and copies the non-null fields into the form
     * and the header. On success it then calls GetAddressData, so addresses load only after a
     * successful profile reply.
     */
    public void GetprofileData() {
        AndroidNetworking.get("https://transport-api.example/api/auth/me")
                .addHeaders("Authorization", "Bearer " + SessionManager.get(ProfileActivity.this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(Response response, JSONObject data) {

                        System.out.println("Profile-DATARES : " + data.toString());

                        System.out.println("Profile-DATARES : " + response.code());
                        // Only HTTP 200 is handled as data. Any other code that reaches onResponse
                        // shows the generic info toast.
                        if (response.code() == 200) {
                            try {

                                // The reply is re-parsed from its text into a separate object.
                                // optBoolean gives false when "status" is missing, which sends
                                // control to the info toast branch.
                                JSONObject DATA_obj = new JSONObject(data.toString());
                                Boolean status = DATA_obj.optBoolean("status");

                                if (status) {

                                    JSONObject data_obj = DATA_obj.getJSONObject("data");
                                    // On Android, optString turns a JSON null into the text
                                    // "null". These checks therefore leave a field untouched when
                                    // the server sends null, while a missing key yields "" and
                                    // clears the field.
                                    if(!data_obj.optString("firstName").equals("null")){
                                        et_fname.setText(data_obj.optString("firstName"));
                                    }
                                    if(!data_obj.optString("lastName").equals("null")){
                                        et_lname.setText(data_obj.optString("lastName"));
                                    }
                                    if(!data_obj.optString("bloodGroup").equals("null")){
                                        et_blood_group.setText(data_obj.optString("bloodGroup"));
                                    }
                                    if(!data_obj.optString("phoneNumber").equals("null")){
                                        et_phone.setText(data_obj.optString("phoneNumber"));
                                    }
                                    if(!data_obj.optString("empCode").equals("null")){
                                        et_emp_code.setText(data_obj.optString("empCode"));
                                    }

                                    if(!data_obj.optString("yearOfBirth").equals("null")){
                                        et_year.setText(data_obj.optString("yearOfBirth"));
                                    }

                                    // The header blood label mirrors the blood group field.
                                    // yearOfBirth is checked and written a second time with the
                                    // same result.
                                    if(!data_obj.optString("bloodGroup").equals("null")){
                                        txt_blood.setText(data_obj.optString("bloodGroup"));
                                    }
                                    if(!data_obj.optString("yearOfBirth").equals("null")){
                                        et_year.setText(data_obj.optString("yearOfBirth"));
                                    }
                                    // The header name is built without the null checks, so a null
                                    // name part is shown as the text "null", for example "Asha
                                    // null".
                                    txt_name.setText(data_obj.optString("firstName")+" "+data_obj.optString("lastName"));

                                    System.out.println("GENDER : "+data_obj.optString("gender"));
                                    // Only the three listed values move the spinner, to the index
                                    // matching gender_list. Any other value is still kept in
                                    // txt_spinner but leaves the spinner where it was.
                                    txt_spinner=data_obj.optString("gender");
                                    if(txt_spinner.equals("Male")){
                                        sp_gender.setSelection(1);
                                    }
                                    else if(txt_spinner.equals("Female")){
                                        sp_gender.setSelection(2);
                                    }
                                    else if(txt_spinner.equals("Transgender")){
                                        sp_gender.setSelection(3);
                                    }


                                    System.out.println("DAATA: "+data_obj.optString("photo"));
                                    // An empty photo value loads a fixed remote placeholder image
                                    // instead. Both paths resize to 250 by 250 and show the local
                                    // default drawable until the image arrives.
                                    if(!data_obj.optString("photo").equals("")){
                                        Picasso.with(ProfileActivity.this).load(data_obj.optString("photo"))
                                                .resize(250, 250)
                                                .centerInside()
                                                .placeholder(R.drawable.ic_default_user)
                                                .into(img_profile);
                                    }else{
                                        Picasso.with(ProfileActivity.this).load("https://brightspotcdn.byu.edu/dims4/default/43b300b/2147483647/strip/true/crop/552x552+0+133/resize/200x200!/quality/90/?url=https%3A%2F%2Fbrigham-young-brightspot.s3.amazonaws.com%2F71%2Ff1%2F65af5a704a02a7f2537865849370%2Favatar-placeholder.png")
                                                .resize(250, 250)
                                                .centerInside()
                                                .placeholder(R.drawable.ic_default_user)
                                                .into(img_profile);
                                    }

                                    // The address reload is chained here so it uses the same token
                                    // that just succeeded. log_address decides whether the address
                                    // sheet pops back up afterwards.
                                    GetAddressData();

                                } else {

                                    AnimatedToast.Info(ProfileActivity.this, "Info", "Something went wrong try again later",
                                            Gravity.BOTTOM,
                                            Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            AnimatedToast.Info(ProfileActivity.this, "Info", "Something went wrong try again later",
                                    Gravity.BOTTOM,
                                    Toast.LENGTH_LONG, "STYLE_DARK", 2);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A 401 means the token was refused. Both preference stores are cleared
                        // and LoginActivity is started with CLEAR_TOP and NEW_TASK, and this
                        // screen finishes so Back cannot return to it.
                        if (anError.getErrorCode() == 401) {
                            SessionManager.clearPreferenceValues(ProfileActivity.this);
                            LoginManager.clearPreferenceValues(ProfileActivity.this);
                            startActivity(new Intent(ProfileActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                            Toast.makeText(getApplicationContext(), "Session Expried ! Please Login", Toast.LENGTH_SHORT).show();

                        }
                        // Only 500, 401 and 400 get any handling. Other error codes, including
                        // network failures without an HTTP code, pass silently.
                        if(anError.getErrorCode()==500){
                            Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        }
                        // The 400 body is printed and parsed, and the "status" and "data" values
                        // are read but not kept. A body that is not JSON, or lacks either key,
                        // ends in the catch and is printed.
                        if (anError.getErrorCode()==400){
                            try {
                                System.out.println("DATA : "+anError.getErrorBody().toString());
                                JSONObject obj=new JSONObject(anError.getErrorBody().toString());
                                obj.getString("status");
                                obj.getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Checks the fields in a fixed order and stops at the first empty one, showing just one
     * warning. For example, if both first name and phone are blank, only "First Name is required!"
     * appears. Text is trimmed first, so "   " counts as empty. Gender and year are not checked.
     */
    public boolean Fieldvalidate() {
        Boolean status = false;
        if (et_fname.getText().toString().trim().equals("")) {
            AnimatedToast.Warning(ProfileActivity.this, "Warning", "First Name is required!",
                    Gravity.CENTER_HORIZONTAL|Gravity.CENTER,
                    Toast.LENGTH_LONG, "STYLE_DARK", 2);

        }

        else if (et_lname.getText().toString().trim().equals("")) {
            AnimatedToast.Warning(ProfileActivity.this, "Warning", "Last Name is required!",
                    Gravity.CENTER_HORIZONTAL|Gravity.CENTER,
                    Toast.LENGTH_LONG, "STYLE_DARK", 2);
        }

        else if (et_blood_group.getText().toString().trim().equals("")) {
            AnimatedToast.Warning(ProfileActivity.this, "Warning","Employee Blood Group is required!",
                    Gravity.CENTER_HORIZONTAL|Gravity.CENTER,
                    Toast.LENGTH_LONG, "STYLE_DARK", 2);
        }
        else if (et_emp_code.getText().toString().trim().equals("")) {
            AnimatedToast.Warning(ProfileActivity.this, "Warning","Employee Code is required!",
                    Gravity.CENTER_HORIZONTAL|Gravity.CENTER,
                    Toast.LENGTH_LONG, "STYLE_DARK", 2);
        }
        else if (et_phone.getText().toString().trim().equals("")) {
            AnimatedToast.Warning(ProfileActivity.this, "Warning", "Phone is required!",
                    Gravity.CENTER_HORIZONTAL|Gravity.CENTER,
                    Toast.LENGTH_LONG, "STYLE_DARK", 2);
        }

       else {
            status = true;
        }
        return status;
    }

    /**
     * Sends the form as a JSON PATCH to the employee endpoint. On success it copies the echoed
     * profile back into the views and stores the display name and photo in SessionManager.
     */
    private void PostUpdateDetails(){
        // Shown before the request is built. Both onResponse and onError dismiss it, so each
        // request clears its own dialog.
        loadingdialog = Loadingdialog.show(ProfileActivity.this, "connecting", true, true);
        try {
            JSONObject body=new JSONObject();
            body.put("bloodGroup",et_blood_group.getText().toString().trim());
            body.put("firstName",et_fname.getText().toString().trim());
            body.put("lastName",et_lname.getText().toString().trim());
            body.put("empCode",et_emp_code.getText().toString().trim());
            body.put("phoneNumber",et_phone.getText().toString().trim());
            // txt_spinner is sent as is, so it holds the hint text if no gender was picked and
            // none came from the server.
            body.put("gender",txt_spinner);
            body.put("yearOfBirth",et_year.getText().toString().trim());
            AndroidNetworking.patch("https://transport-api.example/api/employee")
                    .addJSONObjectBody(body)
                    .addHeaders("Accept", "application/json")
                    .addHeaders("Authorization","Bearer "+SessionManager.get(ProfileActivity.this,"accessToken",""))
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject data) {
                            // The dialog is dismissed first, so it closes even when the parsing
                            // below throws.
                            loadingdialog.dismiss();

                            System.out.println("DATARES : " + data.toString());

                            System.out.println("DATARES : " + response.code());
                            if (response.code() == 200) {
                                try {

                                    JSONObject DATA_obj = new JSONObject(data.toString());
                                    Boolean status = DATA_obj.optBoolean("status");

                                    if (status) {
                                        JSONObject data_obj = DATA_obj.getJSONObject("data");
                                        // getString, unlike optString, throws when firstName,
                                        // lastName or photo is missing. That skips the session
                                        // writes, the view updates and the success toast, and
                                        // lands in the catch.
                                        String username=data_obj.getString("firstName")+" "+data_obj.getString("lastName");
                                        String image=data_obj.getString("photo");
                                        // These are the only values this activity writes into
                                        // SessionManager. They mirror the name and photo the
                                        // server now holds.
                                        SessionManager.put(ProfileActivity.this, "data_username",username);
                                        SessionManager.put(ProfileActivity.this, "data_photo",image);
                                        et_fname.setText(data_obj.optString("firstName"));
                                        et_lname.setText(data_obj.optString("lastName"));
                                        et_blood_group.setText(data_obj.optString("bloodGroup"));
                                        et_phone.setText(data_obj.optString("phoneNumber"));
                                        et_emp_code.setText(data_obj.optString("empCode"));
                                        txt_name.setText(data_obj.optString("firstName")+" "+data_obj.optString("lastName"));
                                        txt_blood.setText(data_obj.optString("bloodGroup"));
                                        txt_spinner=data_obj.optString("gender");
                                        if(txt_spinner.equals("Male")){
                                            sp_gender.setSelection(1);
                                        }
                                        else if(txt_spinner.equals("Female")){
                                            sp_gender.setSelection(2);
                                        }
                                        else if(txt_spinner.equals("Transgender")){
                                            sp_gender.setSelection(3);
                                        }
                                        // The photo is reloaded only when the reply carries a
                                        // non-empty value. Otherwise the current image stays, and
                                        // unlike GetprofileData, no placeholder URL is loaded.
                                        if(!data_obj.optString("photo").isEmpty()){

                                            Picasso.with(ProfileActivity.this).load(data_obj.optString("photo"))
                                                    .resize(250, 250)
                                                    .centerInside()
                                                    .placeholder(R.drawable.ic_default_user)
                                                    .into(img_profile);
                                        }
                                        AnimatedToast.Success(ProfileActivity.this, "Success", "Successfully Updated",
                                                Gravity.BOTTOM,
                                                Toast.LENGTH_LONG, "STYLE_DARK", 2);

                                    } else {

                                        AnimatedToast.Info(ProfileActivity.this, "Info", "Something went wrong try again later",
                                                Gravity.BOTTOM,
                                                Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                AnimatedToast.Info(ProfileActivity.this, "Info", "Something went wrong try again later",
                                        Gravity.BOTTOM,
                                        Toast.LENGTH_LONG, "STYLE_DARK", 2);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Only a 500 shows a message here. Other failures are just logged with
                            // their code after the dialog closes.
                            Log.e("Report error",""+anError.getErrorCode());
                            loadingdialog.dismiss();
                            if(anError.getErrorCode()==500){
                                Toast.makeText(ProfileActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                            }


                        }
                    });
        }
        catch (Exception ex){

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The picker returns the image as a Uri extra named "path". Its path is turned
                // into a File, so the result must be a file Uri for the upload to find the image.
                Uri uri = data.getParcelableExtra("path");
                File file=new File(uri.getPath());
                // The upload starts before the preview is set. The preview shows the local file
                // and does not wait for the server reply.
                imageUpload(file);
                camera_uri=Uri.fromFile(file);
                System.out.println("Image URl : "+camera_uri);
                // update UI
                Picasso.with(ProfileActivity.this)
                        .load(camera_uri)
                        .placeholder(R.drawable.ic_default_user)
                        .into(img_profile);
                // This toast appears as soon as the upload starts. imageUpload prints its reply
                // and reports a failed upload.
                Toast.makeText(ProfileActivity.this, "Profile Picture Updated", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Error during file upload", Toast.LENGTH_LONG).show();
            }
        }
        // The gallery branch matches the camera branch step for step. Only the request code and
        // the field that keeps the Uri differ.
        if (requestCode == REQUEST_GALLERY && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getParcelableExtra("path");
                File file=new File(uri.getPath());
                imageUpload(file);
                gallery_uri=Uri.fromFile(file);
                System.out.println("Image URl : "+gallery_uri);
                // update UI
                Picasso.with(ProfileActivity.this)
                        .load(gallery_uri)
                        .placeholder(R.drawable.ic_default_user)
                        .into(img_profile);
                Toast.makeText(ProfileActivity.this, "Profile Picture Updated", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "Error during file upload", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * A fresh picker sheet is built on each tap. Each button dismisses it before starting its
     * permission check, so the sheet does not stay open behind the system prompt.
     */
    private void showBottomSheetDialog() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_profile_picker);
        ImageView camera=(ImageView)bottomSheetDialog.findViewById(R.id.btn_camera);
        ImageView gallery=(ImageView)bottomSheetDialog.findViewById(R.id.btn_gallery);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                cameraAction();

            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                galleryAction();

            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Requests the camera and storage permissions through Dexter, then opens ImagePickerActivity
     * in camera mode (option 0) with an unlocked 1:1 aspect ratio. The result comes back to
     * onActivityResult under REQUEST_CAMERA.
     */
    public void cameraAction() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            // Starting ImagePicker activity
                            Intent intent = new Intent(ProfileActivity.this, ImagePickerActivity.class);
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
                        // The request continues at once without showing a custom rationale, so the
                        // system prompt appears again.
                        token.continuePermissionRequest();
                    }
                }).check();
    }
    /**
     * Same flow as cameraAction, asking for the same two permissions. Only image_picker_option 1
     * and the REQUEST_GALLERY request code differ.
     */
    public void galleryAction() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            // Starting ImagePicker activity
                            Intent intent = new Intent(ProfileActivity.this, ImagePickerActivity.class);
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
     * Offers to open the app's settings page so the user can grant the permissions by hand. Cancel
     * just closes the dialog.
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

    // navigating user to app settings
    private void openSettings() {
        // The "package" Uri built from this app's package name makes the intent open this app's
        // own details page. Request code 101 has no branch in onActivityResult, so nothing happens
        // on return.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getComponentName().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Rebuilds the address sheet's content on each call, with a new adapter over the shared
     * addressModelArrayList. It shows whatever GetAddressData last loaded.
     */
    private void showBottomAddress(){
        bottomaddress.setContentView(R.layout.bottom_sheet_profile);
        TextView add = (TextView) bottomaddress.findViewById(R.id.btn_add);
        RecyclerView rc_address = (RecyclerView) bottomaddress.findViewById(R.id.list_passenger);
        rc_address.setHasFixedSize(true);
        rc_address.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // A new adapter is made on each call rather than notified, which is how rows reloaded by
        // GetAddressData appear when the sheet reopens.
        addressAdapter = new AddressAdapter(ProfileActivity.this, addressModelArrayList);
        rc_address.setAdapter(addressAdapter);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddAddress();

            }
        });
        bottomaddress.show();

    }

    /**
     * Builds a new entry sheet on each call. The six fields are local to this call and captured by
     * the submit listener.
     */
    private void showAddAddress(){
        BottomSheetDialog addressbottom = new BottomSheetDialog(ProfileActivity.this);
        addressbottom.setContentView(R.layout.bottom_add_address);
        EditText et_address1 = (EditText) addressbottom.findViewById(R.id.et_address1);
        EditText et_address2 = (EditText) addressbottom.findViewById(R.id.et_address2);
        EditText et_city = (EditText) addressbottom.findViewById(R.id.et_city);
        EditText et_state = (EditText) addressbottom.findViewById(R.id.et_state);
        EditText et_country = (EditText) addressbottom.findViewById(R.id.et_country);
        EditText et_pincode = (EditText) addressbottom.findViewById(R.id.et_pincode);
        addressbottom.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the request is sent. The trimmed values go out without
                // checks, so blank fields are sent as empty strings.
                addressbottom.dismiss();
                PostAddressDetails(et_address1.getText().toString().trim(), et_address2.getText().toString().trim(),
                        et_city.getText().toString().trim(), et_state.getText().toString().trim(),
                        et_country.getText().toString().trim(), et_pincode.getText().toString().trim());
            }
        });
        addressbottom.show();
    }


    /**
     * Multipart upload of the image under the part name "file". A reply is only printed, and a
     * failure also shows the generic message. No view or session value changes here.
     */
    private void imageUpload(File file){
        System.out.println("FILE : "+file);
        AndroidNetworking.upload("https://transport-api.example/api/auth/employee/upload")
                .addMultipartFile("file",file)
                .addHeaders("Authorization","Bearer "+SessionManager.get(ProfileActivity.this,"accessToken",""))
                .addHeaders("Accept","application/json")
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                        // do anything with progress
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("DATA : "+response.toString());
                    }
                    @Override
                    public void onError(ANError error) {
                        System.out.println("DATA : "+error.toString());
                        Toast.makeText(ProfileActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                    }
                });
    }
   /**
    * Loads every saved address and refills addressModelArrayList. It then cancels the address
    * sheet and reopens it only when log_address is true, so a background reload never pops the
    * sheet up.
    */
   public void GetAddressData(){

       System.out.println("URL : https://transport-api.example/api/address/get-all/address");
       AndroidNetworking.get("https://transport-api.example/api/address/get-all/address")
               .addHeaders("Authorization","Bearer "+SessionManager.get(ProfileActivity.this,"accessToken",""))
               .addHeaders("Accept","application/json")
               .setPriority(Priority.HIGH)
               .build()
               .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                   @Override
                   public void onResponse(Response response, JSONObject data) {

                       System.out.println("ADRESS-DATARES : "+data.toString());

                       System.out.println("ADRESS-DATARES : "+response.code());
                       if(response.code()==200){
                           try {

                               JSONObject DATA_obj=new JSONObject(data.toString());
                               Boolean status=DATA_obj.optBoolean("status");

                               if(status){
                                   // The list is cleared before parsing, and new rows go into a
                                   // separate list that is added only after the loop. If parsing
                                   // throws midway, the shared list stays empty rather than half
                                   // filled. For example, 3 entries give clear, then 3 built, then
                                   // addAll, for 3 rows.
                                   addressModelArrayList.clear();
                                   List<AddressModel> custom = new ArrayList<>();
                                    JSONArray JO = DATA_obj.getJSONArray("data");
                                   for (int i = 0; i < JO.length(); i++)
                                   {

                                  JSONObject JOA = JO.getJSONObject(i);
                                       AddressModel customObj = new AddressModel();
                                       customObj.setId(JOA.optString("id"));
                                       customObj.setAddressLine1(JOA.optString("addressLine1"));
                                       customObj.setAddressLine2(JOA.optString("addressLine2"));
                                       customObj.setCity(JOA.optString("city"));
                                       customObj.setState(JOA.optString("state"));
                                       customObj.setCountry(JOA.optString("country"));
                                       customObj.setPincode(JOA.optString("pincode"));
                                       // Both flags are kept as strings as optString returns them,
                                       // for example "true" or "false".
                                       customObj.setIsPickupAddress(JOA.optString("isPickupAddress"));
                                       customObj.setRequestedForChange(JOA.optString("requestedForChange"));

                                       custom.add(customObj);
                                   }
                                    addressModelArrayList.addAll(custom);
                                   // cancel is called even when the sheet is not showing.
                                   // Reopening goes through showBottomAddress, which rebuilds the
                                   // adapter over the refilled list.
                                   bottomaddress.cancel();
                                           if(log_address){
                                               showBottomAddress();
                                           }
                               }




                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                       }
                       else {
                           AnimatedToast.Info(ProfileActivity.this, "Info", "Something went wrong try again later",
                                   Gravity.BOTTOM,
                                   Toast.LENGTH_LONG, "STYLE_DARK", 2);
                       }

                   }

                   @Override
                   public void onError(ANError anError) {
                       // There is no 401 branch here, unlike GetprofileData, so an expired token
                       // during an address reload shows nothing.
                       if(anError.getErrorCode()==500){
                           Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                       }
                       if (anError.getErrorCode()==400){
                           try {
                               System.out.println("DATA : "+anError.getErrorBody().toString());
                               JSONObject obj=new JSONObject(anError.getErrorBody().toString());
                            obj.getString("status");
                            obj.getString("data");
                           } catch (JSONException e) {
                               e.printStackTrace();
                           }
                       }
                   }
               });

   }
    /**
     * Deletes the address with the given id, which is appended to the path. On a true status it
     * sets log_address and reloads, so the sheet comes back without the deleted row.
     */
    public void DeleteDetails(String id) {
        System.out.println("ID : "+id);
        try {
        AndroidNetworking.delete("https://transport-api.example/api/address/delete-address/" + id)
                .addHeaders("Accept", "application/json")
                .addHeaders("Authorization","Bearer "+SessionManager.get(ProfileActivity.this,"accessToken",""))
                .setPriority(Priority.HIGH) .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(Response response, JSONObject data) {

                        System.out.println("DATARES : "+data.toString());

                        System.out.println("DATARES : "+response.code());
                        if(response.code()==200){
                            try {

                                JSONObject DATA_obj = new JSONObject(data.toString());
                                Boolean status = DATA_obj.optBoolean("status");
                                if (status) {
                                    // The flag is set before the reload so that GetAddressData
                                    // reopens the sheet it cancels.
                                    log_address=true;
                                    GetAddressData();
                                } else {

                                    AnimatedToast.Info(ProfileActivity.this, "Info", "Something went wrong try again later",
                                            Gravity.BOTTOM,
                                            Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            AnimatedToast.Info(ProfileActivity.this, "Info", "Something went wrong try again later",
                                    Gravity.BOTTOM,
                                    Toast.LENGTH_LONG, "STYLE_DARK", 2);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                        Log.e("Report error",""+anError.getErrorCode());
                        if(anError.getErrorCode()==500){
                            Toast.makeText(ProfileActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
    catch (Exception e){

    }

    }
    /**
     * Sends a GET asking to change the pickup address to the given id. On success it reloads the
     * list with the sheet reopened, so the new requestedForChange value can show.
     */
    public void RequestAddress(String id) {
        System.out.println("ID : "+id);
        try {
            AndroidNetworking.get("https://transport-api.example/api/address/requestAddress/" + id)
                    .addHeaders("Accept", "application/json")
                    .addHeaders("Authorization","Bearer "+SessionManager.get(ProfileActivity.this,"accessToken",""))
                    .setPriority(Priority.HIGH) .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject data) {

                            System.out.println("DATARES : "+data.toString());

                            System.out.println("DATARES : "+response.code());
                            if(response.code()==200){
                                try {

                                    JSONObject DATA_obj = new JSONObject(data.toString());
                                    Boolean status = DATA_obj.optBoolean("status");
                                    if (status) {
                                        log_address=true;
                                        GetAddressData();

                                    } else {

                                        AnimatedToast.Info(ProfileActivity.this, "Info", "Something went wrong try again later",
                                                Gravity.BOTTOM,
                                                Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                AnimatedToast.Info(ProfileActivity.this, "Info", "Something went wrong try again later",
                                        Gravity.BOTTOM,
                                        Toast.LENGTH_LONG, "STYLE_DARK", 2);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {

                            Log.e("Report error",""+anError.getErrorCode());
                            if(anError.getErrorCode()==500){
                                Toast.makeText(ProfileActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
        catch (Exception e){

        }

    }

    /**
     * Creates an address from the six given strings with a JSON POST. Unlike the other calls,
     * success here means HTTP 201. The server's "message" is shown, and then the list reloads with
     * the sheet reopened.
     */
    private void PostAddressDetails(String addressLine1,String addressLine2,String city,String state,String country,String pincode){
        try {
            JSONObject body=new JSONObject();
            body.put("addressLine1",addressLine1);
            body.put("addressLine2",addressLine2);
            body.put("city",city);
            body.put("state",state);
            body.put("country",country);
            body.put("pincode",pincode);
            AndroidNetworking.post("https://transport-api.example/api/address/new-address")
                    .addJSONObjectBody(body)
                    .addHeaders("Accept", "application/json")
                    .addHeaders("Authorization","Bearer "+SessionManager.get(ProfileActivity.this,"accessToken",""))
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject data) {

                            System.out.println("DATARES : " + data.toString());

                            System.out.println("DATARES : " + response.code());
                            if (response.code() == 201) {
                                try {

                                    JSONObject DATA_obj = new JSONObject(data.toString());
                                    // optString gives an empty string when "message" is missing,
                                    // so the success toast still shows, with empty text.
                                    String message=DATA_obj.optString("message");
                                    AnimatedToast.Success(ProfileActivity.this, "Success",message ,
                                            Gravity.CENTER,
                                            Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                    log_address=true;
                                    GetAddressData();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            else {
                                AnimatedToast.Info(ProfileActivity.this, "Info", "Something went wrong try again later",
                                        Gravity.BOTTOM,
                                        Toast.LENGTH_LONG, "STYLE_DARK", 2);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("Report error",""+anError.getErrorCode());
                            if(anError.getErrorCode()==500){
                                Toast.makeText(ProfileActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                            }


                        }
                    });
        }
        catch (Exception ex){

        }
    }

    /**
     * The position indexes gender_list, which backs the adapter. Selecting the hint at position 0
     * therefore stores "Choose your gender".
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        txt_spinner=gender_list.get(position).toString();
        System.out.println("DATA : "+txt_spinner);
    }

    /**
     * Leaves txt_spinner as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Asks for confirmation before deleting the address with the given id. Only "Yes" calls
     * DeleteDetails.
     */
    public void showAlertDialogButtonClicked(String did) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete?");
        builder.setMessage("Are you sure you want to delete this address?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeleteDetails(did);
            }

        });
        // A null listener makes "No" simply dismiss the dialog.
        builder.setNegativeButton("No", null);
        AlertDialog dialog=builder.create();
        dialog.show();
    }

    /**
     * Asks for confirmation before sending the pickup change request for the given id. Only "Yes"
     * calls RequestAddress, and "No" just dismisses.
     */
    public void showAlertRequst(String did) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Request?");
        builder.setMessage("Are you sure you want to change your pickup address?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequestAddress(did);
            }

        });
        builder.setNegativeButton("No", null);
        AlertDialog dialog=builder.create();
        dialog.show();
    }
}
