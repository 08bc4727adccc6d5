/*
 * Runs the rider's home screen: a full-screen map, a navigation drawer and a card showing the
 * current shuttle trip, with one button that moves the trip through its statuses and one that
 * declines it. Initialize binds the views and listeners, then GetHomeData fetches the trip with
 * the stored bearer token, fills the card and keeps trip_id and current_status in fields. The
 * button handlers read current_status to pick the next status, and PostStatus sends it with the
 * latest GPS fix, which the location listener writes into lat and lnt. GPS updates need the
 * fine-location permission and are stopped in onPause and requested again in onResume. Beside
 * this, a Play in-app update check runs at start, and an install-state listener offers to install
 * a downloaded update until onDestroy unregisters it.
 */
package com.elriza.transportation.View;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.elriza.transportation.R;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.elriza.transportation.ViewModel.LoginManager;
import com.elriza.transportation.ViewModel.SessionManager;
import com.elriza.transportation.ViewModel.TransFunctions;
import com.squareup.picasso.Picasso;
import com.vdx.animatedtoast.AnimatedToast;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * btn_accept is a single button whose label, colour and click action all follow
     * current_status; btn_reject is the decline button, hidden once the trip is past the
     * not-accepted stage.
     */
    AppCompatButton btn_accept,btn_details,btn_reject;
    LinearLayout btn_logout,btn_home,btn_profile,btn_password,btn_notification,
            btn_privacy,btn_sos,btn_trip_history;
    AppCompatTextView txt_driver_name,txt_driver_phone,txt_vehicle_number,txt_vehicle_name,txt_time;
    CircleImageView img_driver,img_profile;
    ImageView img_vehicle;
    RelativeLayout head_sub,head_found;
    LinearLayoutCompat head_details;
    ImageView img_call,btn_menu;
    AppCompatTextView txt_found;
    FloatingActionButton btn_refresh;
    /**
     * Set from the last trip response in GetHomeData and forwarded as extras by btn_details; they
     * stay null until a trip with those fields has loaded.
     */
    String driver_url,vehicle_url,route_name;
    TextView txt_profile_name;
    TransFunctions func;
    /**
     * photo and fname come from SessionManager in Initialize. trip_id is the trip's "id" from
     * GetHomeData and becomes the last path segment of the status update in PostStatus.
     */
    String photo,fname,trip_id;
    private GoogleMap mMap;
    ListView lstPlaces;
    /**
     * State shared by the click handlers and the network callbacks: each trip load and each
     * successful status post overwrites it with the server's value, and the accept handler and
     * showRejectDialog read it to decide what to do.
     */
    String current_status="Not Accept";
    DrawerLayout drawerLayout;
    /**
     * Set by the first back press and cleared by a delayed runnable, so only a second press inside
     * that window leaves the screen.
     */
    boolean doubleBackToExitPressedOnce = false;
    Loadingdialog loadingdialog;
    /**
     * Decimal strings of the last GPS fix, written by onLocationChanged and read by PostStatus;
     * both stay null until the first fix arrives.
     */
    String lnt,lat;



    private static final int DEFAULT_ZOOM = 15;
    /**
     * Request code shared by every requestPermissions call here, so onRequestPermissionsResult can
     * match the result whichever path asked for it.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;

    private final LatLng mDefaultLocation = new LatLng(-33.8523341, 151.2106085);
    private boolean mLocationPermissionGranted;
    private Location mLastKnownLocation;
    private Geocoder geocoder;

    /**
     * Null until getPositionGPS runs; onPause and onResume check it for null before touching
     * location updates.
     */
    private LocationManager mLocationManagerGPS;
    private LocationListener mLocationListenerGPS;

    /**
     * Request code for the immediate update flow; onActivityResult passes every result, this one
     * included, straight to the superclass.
     */
    private static final int RC_APP_UPDATE = 100;
    private AppUpdateManager mAppUpdateManager;
    /**
     * Reacts only to the DOWNLOADED install state by offering the install in a snackbar; every
     * other state is ignored.
     */
    private InstallStateUpdatedListener installStateUpdatedListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                showCompletedUpdate();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.test_home);
        // Looks up the map fragment by R.id.map in test_home; if it were missing, findFragmentById
        // would return null and getMapAsync would throw. The map arrives later in onMapReady.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        Initialize();
    }

    /**
     * Order matters: the session values and every view are bound before any listener or network
     * callback can touch them, and GetHomeData, the update check and getPositionGPS start only
     * after all handlers are attached.
     */
    public void Initialize(){
        fname = SessionManager.get(HomeActivity.this, "data_username", "");
        photo = SessionManager.get(HomeActivity.this, "data_photo", "");
        func = new TransFunctions(HomeActivity.this);
        drawerLayout = findViewById(R.id.drawer_layout);
        txt_profile_name = findViewById(R.id.profile_name);
        txt_driver_name = findViewById(R.id.txt_driver_name);
        txt_driver_phone = findViewById(R.id.txt_driver_no);
        txt_vehicle_number = findViewById(R.id.txt_vehicle_number);
        txt_vehicle_name = findViewById(R.id.txt_vehicle_model);
        txt_time = findViewById(R.id.txt_time);
        btn_accept = findViewById(R.id.btn_accept);
        btn_reject = findViewById(R.id.btn_decline);
        btn_details = findViewById(R.id.btn_details);
        img_driver = findViewById(R.id.img_driver_image);
        img_vehicle = findViewById(R.id.img_vehicle_image);
        img_call = findViewById(R.id.btn_call);
        btn_logout = findViewById(R.id.btn_logout);
        btn_menu = findViewById(R.id.btn_history);
        head_sub = findViewById(R.id.sub_head);
        btn_refresh = findViewById(R.id.btn_refresh);
        head_details = findViewById(R.id.head_details);
        head_found = findViewById(R.id.head_no_trip);
        txt_found = findViewById(R.id.txt_found);
        img_profile = findViewById(R.id.profile_image);
        btn_home = findViewById(R.id.head_home);
        btn_profile = findViewById(R.id.head_profile);
        btn_notification = findViewById(R.id.head_notification);
        btn_password = findViewById(R.id.head_change_password);
        btn_sos = findViewById(R.id.head_legal);
        btn_privacy = findViewById(R.id.head_event);
        btn_trip_history = findViewById(R.id.head_history);
        txt_profile_name.setText(fname);
        System.out.println("PATH : "+photo);
        // Loads the saved profile photo scaled into a 250 by 250 box, with the default user icon
        // while it loads; when no photo is saved, the image keeps its layout default.
        if (!photo.equals("") || !photo.isEmpty()) {
            Picasso.with(HomeActivity.this)
                    .load(photo) // URL or file
                    .resize(250, 250)
                    .centerInside()
                    .placeholder(R.drawable.ic_default_user)
                    .into(img_profile);
        }

        // Logout asks for confirmation first; only "Yes" in showAlertDialogButtonClicked clears
        // the session.
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDialogButtonClicked();
            }
        });

        // Home and notifications only close the drawer, because this screen is already home.
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDrawer();
            }
        });

        // Each drawer item that opens a screen closes the drawer first, so it is closed when the
        // rider comes back here.
        btn_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDrawer();
                Intent intent = new Intent(HomeActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });

        btn_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDrawer();
                Intent intent = new Intent(HomeActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        btn_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDrawer();
            }
        });

        btn_sos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDrawer();
                Intent intent = new Intent(HomeActivity.this, SOSActivity.class);
                startActivity(intent);
            }
        });

        btn_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDrawer();
                Intent intent = new Intent(HomeActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }
        });

        btn_trip_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloseDrawer();
                Intent intent = new Intent(HomeActivity.this, TripHistroyActivity.class);
                startActivity(intent);
            }
        });

        // The view bound as btn_menu (R.id.btn_history) opens the navigation drawer from the start
        // edge.
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenDrawer();
            }
        });


        btn_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("TRIP-STATUS-REAL : "+current_status);
                // Maps the status last reported by the server to the next status to post. "Not
                // Accepted" posts "Arrived", "Accept" and "Arrived" (both labelled I Have Boarded)
                // post "Boarded", "Boarded" posts "Dropped", and "Declined" posts "Accept".
                // "Dropped" matches no case, and neither does the initial "Not Accept", so a tap in
                // those states does nothing.
                switch (current_status){
                    case "Not Accepted":
                        System.out.println("TRIP-STATUS : "+current_status);
                        // Every case confirms with the same Yes/No dialog; only "Yes" calls
                        // PostStatus, always with empty decline comments, and "No" closes the
                        // dialog without changing anything.
                        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                        builder.setTitle("Attention !");
                        builder.setMessage("Are you sure to update the status?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                PostStatus("Arrived","");
                            }
                        });
                        builder.setNegativeButton("No", null);
                        builder.create().show();
                        break;

                    case "Accept":
                        System.out.println("TRIP-STATUS : "+current_status);
                        // In the accepted, arrived and boarded states the decline button is hidden
                        // as soon as the button is tapped, before the rider confirms.
                        btn_reject.setVisibility(View.GONE);
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(HomeActivity.this);
                        builder1.setTitle("Attention !");
                        builder1.setMessage("Are you sure to update the status?");
                        builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                PostStatus("Boarded","");
                            }
                        });
                        builder1.setNegativeButton("No", null);
                        builder1.create().show();
                        break;

                    case "Arrived":
                        btn_reject.setVisibility(View.GONE);
                        System.out.println("TRIP-STATUS : "+current_status);
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(HomeActivity.this);
                        builder2.setTitle("Attention !");
                        builder2.setMessage("Are you sure to update the status?");
                        builder2.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                PostStatus("Boarded","");
                            }
                        });
                        builder2.setNegativeButton("No", null);
                        builder2.create().show();
                        break;

                    case "Boarded":
                        btn_reject.setVisibility(View.GONE);
                        System.out.println("TRIP-STATUS : "+current_status);
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(HomeActivity.this);
                        builder3.setTitle("Attention !");
                        builder3.setMessage("Are you sure to update the status?");
                        builder3.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                PostStatus("Dropped","");
                            }
                        });
                        builder3.setNegativeButton("No", null);
                        builder3.create().show();
                        break;
                    // From "Declined" the rider can still accept, which posts "Accept" and so
                    // leads into the boarding steps.
                    case "Declined":
                        System.out.println("TRIP-STATUS : "+current_status);
                        AlertDialog.Builder builder4 = new AlertDialog.Builder(HomeActivity.this);
                        builder4.setTitle("Attention !");
                        builder4.setMessage("Are you sure to update the status?");
                        builder4.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                PostStatus("Accept","");
                            }
                        });
                        builder4.setNegativeButton("No", null);
                        builder4.create().show();
                        break;

                }

            }
        });

        // Passes the texts now shown on the card plus the URLs and route name from the last load;
        // before any trip loads, the three string extras are null.
        btn_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, TripDetailsActivity.class);
                intent.putExtra("driver_name",txt_driver_name.getText().toString().trim());
                intent.putExtra("driver_number",txt_driver_phone.getText().toString().trim());
                intent.putExtra("driver_url",driver_url);
                intent.putExtra("vehicle_name",txt_vehicle_name.getText().toString().trim());
                intent.putExtra("vehicle_number",txt_vehicle_number.getText().toString().trim());
                intent.putExtra("vehicle_url",vehicle_url);
                intent.putExtra("route_name",route_name);
                startActivity(intent);
            }
        });

        // Declining always goes through the comment dialog, which posts only from the "Not
        // Accepted" state.
        btn_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               showRejectDialog();
            }
        });

        // ACTION_DIAL only opens the dialer with the driver's number filled in, so no call
        // permission is needed; the number is taken as displayed, without trimming.
        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:"+txt_driver_phone.getText().toString()));
                startActivity(dialIntent);
            }
        });

        // The toast appears as soon as the request is queued, before any response, so it does not
        // mean the reload succeeded.
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetHomeData();
                Toast.makeText(HomeActivity.this,"Data Updated",Toast.LENGTH_SHORT).show();
            }
        });

        // First trip load; later loads come only from the refresh button.
        GetHomeData();


        mAppUpdateManager = AppUpdateManagerFactory.create(this);
        // Starts the immediate (blocking) update flow only when the store reports an available
        // update and allows the immediate type; a SendIntentException is only printed, and the
        // screen goes on as normal.
        mAppUpdateManager.getAppUpdateInfo()
                .addOnSuccessListener(
                        new OnSuccessListener<AppUpdateInfo>() {
                            @Override
                            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                    try {
                                        mAppUpdateManager.startUpdateFlowForResult(
                                                appUpdateInfo,
                                                AppUpdateType.IMMEDIATE,
                                                HomeActivity.this,
                                                RC_APP_UPDATE);
                                    } catch (IntentSender.SendIntentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
        // Registered on every create and unregistered in onDestroy.
        mAppUpdateManager.registerListener(installStateUpdatedListener);

        // Called at create time; on API 23 and up, without the permission it opens the permission
        // dialog instead of starting GPS.
        getPositionGPS();

    }

    /**
     * Drops a marker with the office icon at a fixed position and zooms the camera to it at level
     * 17, with the zoom buttons turned off, and only then checks the location permission.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Mark the office location and move the camera to it.
        LatLng officeLocation = new LatLng(11.0848, 76.9980);
        mMap.addMarker(new MarkerOptions().position(officeLocation).title("Office Location").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_office_location)));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(officeLocation, 17.0f));
        mMap.getUiSettings().setZoomControlsEnabled(false);
        getLocationPermission();
    }


    /**
     * Clears the flag, then sets it when the permission is already held; otherwise asks the
     * system, whose answer comes back through onRequestPermissionsResult.
     */
    private void getLocationPermission() {
        mLocationPermissionGranted = false;
        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLocationPermissionGranted = true;
        }else {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant here sets the flag and starts the GPS updates through getPositionGPS.
        mLocationPermissionGranted = false;
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // An empty grantResults array means the request was cancelled, so the flag stays
                // false and GPS is not started.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLocationPermissionGranted = true;
                    getPositionGPS();
                }
            }
        }
    }

    /**
     * Fetches the rider's current trip with the stored bearer token. A 200 whose "status" is true
     * shows the trip card and styles the buttons for the trip's status; a false status shows "No
     * Trips Found !"; another code reaching onResponse shows a generic info toast; failures go to
     * onError.
     */
    public void GetHomeData(){
        AndroidNetworking.get("https://api.shuttle.example/api/route/available-trip")
                .addHeaders("Authorization", "Bearer "+SessionManager.get(HomeActivity.this,"accessToken",""))
                .addHeaders("Accept", "application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(Response response, JSONObject object) {
                        System.out.println("HOMEDATARES : "+object.toString());
                        System.out.println("HOMEDATARES : "+response.code());
                        if (response.code() == 200) {
                            try {
                                // resobjt is a copy parsed from the response text and is used only
                                // for the status flag; the trip fields are read from the original
                                // object.
                                JSONObject resobjt = new JSONObject(object.toString());
                                // optBoolean gives false when "status" is missing or not a
                                // boolean, so such a response falls into the no-trip branch.
                                Boolean state = resobjt.optBoolean("status");
                                if (state==true){
                                    head_details.setVisibility(View.VISIBLE);
                                    head_found.setVisibility(View.GONE);
                                    // getJSONObject throws when "data", "route", "driver" or
                                    // "vehicle" is missing; control then jumps to the catch after
                                    // some visibility changes are already made, and the later
                                    // fields are left as they were.
                                    JSONObject data = object.getJSONObject("data");
                                    head_sub.setVisibility(View.VISIBLE);
                                    // Decline is shown and enabled again on every trip load,
                                    // including after an earlier decline disabled it; the status
                                    // switch below hides it for later states.
                                    btn_reject.setVisibility(View.VISIBLE);
                                    btn_reject.setEnabled(true);
                                    btn_accept.setVisibility(View.VISIBLE);
                                    head_found.setVisibility(View.GONE);
                                    JSONObject route = data.getJSONObject("route");
                                    route_name = route.optString("name");
                                    JSONObject driver = route.getJSONObject("driver");
                                    JSONObject vehicle = route.getJSONObject("vehicle");
                                    trip_id = data.optString("id");
                                    current_status = data.optString("currentStatus");
                                    System.out.println("TRIP-STATUS : "+current_status);
                                    driver_url = driver.optString("photo");
                                    System.out.println("PICKUP-TIME : "+data.optString("pickupTime"));
                                    // optString turns a JSON null into the text "null", so that
                                    // text, like an empty value, falls back to the route's
                                    // expStartTime; for example, a trip with "pickupTime": null
                                    // shows the route's expected start time instead.
                                    if (data.optString("pickupTime").equals("null") || data.optString("pickupTime").isEmpty() || data.optString("pickupTime").equals("")){
                                       txt_time.setText(TransFunctions.formattime(route.optString("expStartTime")));
                                    }
                                    else {
                                        txt_time.setText(TransFunctions.formattime(data.optString("pickupTime")));
                                    }

                                    // The driver photo uses the same 250 by 250 Picasso load as
                                    // the profile photo; with no photo URL the image view keeps
                                    // whatever it showed before.
                                    if (!driver_url.isEmpty()) {
                                        Picasso.with(HomeActivity.this)
                                                .load(driver_url) // URL or file
                                                .resize(250, 250)
                                                .centerInside()
                                                .placeholder(R.drawable.ic_default_user)
                                                .into(img_driver);
                                    }

                                    // Styles the buttons for the loaded status. For example
                                    // "Accept" or "Arrived" gives a blue "I Have Boarded" with
                                    // decline hidden, and "Dropped" hides both buttons and shows
                                    // "Trip has been completed!". A status with no case leaves the
                                    // buttons as the previous load set them.
                                    switch (current_status){
                                        case "Not Accepted":
                                            System.out.println("TRIP-STATUS : "+current_status);
                                            btn_accept.setBackground(getApplicationContext().getDrawable(R.drawable.btn_gradient_style));
                                            btn_accept.setText("Accept Trip");
                                            btn_accept.setTextColor(Color.parseColor("#000000"));
                                            btn_reject.setVisibility(View.VISIBLE);
                                            btn_reject.setText("Decline Trip");
                                            btn_reject.setBackground(getApplicationContext().getDrawable(R.drawable.bg_decline));
                                            break;
                                        case "Accept":
                                            btn_accept.setBackground(getApplicationContext().getDrawable(R.drawable.btn_gradient_blue));
                                            btn_accept.setText("I Have Boarded");
                                            System.out.println("TRIP-STATUS : "+current_status);
                                            btn_accept.setTextColor(Color.parseColor("#FFFFFF"));
                                            btn_reject.setVisibility(View.GONE);
                                            break;
                                        case "Arrived":
                                            btn_accept.setBackground(getApplicationContext().getDrawable(R.drawable.btn_gradient_blue));
                                            btn_accept.setText("I Have Boarded");
                                            System.out.println("TRIP-STATUS : "+current_status);
                                            btn_accept.setTextColor(Color.parseColor("#FFFFFF"));
                                            btn_reject.setVisibility(View.GONE);
                                            break;
                                        case "Boarded":
                                            btn_accept.setBackground(getApplicationContext().getDrawable(R.drawable.btn_gradient_teal));
                                            btn_accept.setText("I Was Dropped");
                                            System.out.println("TRIP-STATUS : "+current_status);
                                            btn_accept.setTextColor(Color.parseColor("#FFFFFF"));
                                            btn_reject.setVisibility(View.GONE);
                                            break;
                                        case "Dropped":
                                            btn_accept.setVisibility(View.GONE);
                                            btn_reject.setVisibility(View.GONE);
                                            head_found.setVisibility(View.VISIBLE);
                                            txt_found.setText("Trip has been completed!");
                                            btn_accept.setTextColor(Color.parseColor("#FFFFFF"));
                                            break;
                                        // Only the decline label changes, so the decline button
                                        // stays visible and enabled from the earlier lines.
                                        case "Declined":
                                            System.out.println("TRIP-STATUS : "+current_status);
                                            btn_reject.setText("Declined");
                                            break;

                                    }
                                    System.out.println("TIME-DATA : "+TransFunctions.formattime(route.optString("expOfStartTrip")));
                                    System.out.println("TRIP-DATA : "+trip_id+"Status : "+current_status);
                                    // The vehicle line reads "colour - make model", built from
                                    // three separate response fields.
                                    txt_driver_name.setText("Mr. "+driver.optString("name"));
                                    txt_driver_phone.setText(driver.optString("phoneNumber"));
                                    txt_vehicle_number.setText(vehicle.optString("vehiceNo"));
                                    txt_vehicle_name.setText(vehicle.optString("vehiceColor")+" - "+vehicle.optString("vehiceMake") +" " +vehicle.optString("vehiceModel"));
                                    vehicle_url = vehicle.optString("photo");
                                    // The vehicle photo loads through Glide at 250 by 250 with the
                                    // taxi placeholder; with no URL the image is left as it was.
                                    if (!vehicle_url.isEmpty()) {
                                        Glide.with(HomeActivity.this)
                                                .load(vehicle_url)
                                                .fitCenter()
                                                .override(250,250)
                                                .placeholder(R.drawable.ic_taxi)
                                                .into(img_vehicle);
                                    }
                                }
                                else {
                                    // No trip: the card header and both buttons are hidden and the
                                    // no-trip message takes their place.
                                    head_sub.setVisibility(View.GONE);
                                    btn_reject.setVisibility(View.GONE);
                                    btn_accept.setVisibility(View.GONE);
                                    head_found.setVisibility(View.VISIBLE);
                                    txt_found.setText("No Trips Found !");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AnimatedToast.Info(HomeActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM,Toast.LENGTH_LONG,"STYLE_DARK",2);
                        }
                    }

                    @Override
                    public void onError(ANError e) {
                        System.out.println("ERROR - CODE : "+e.getErrorCode());
                        System.out.println("ERROR - CODE : "+e.getErrorBody());
                        System.out.println("ERROR - CODE : "+e.getErrorDetail());
                        // A 401 sends the rider back to login through GoLogout, which clears both
                        // preference stores. A 400 shows the text the server sends in "data". Error
                        // codes other than 400, 401 and 500 are only logged.
                        if (e.getErrorCode()==401){
                            GoLogout();
                            Toast.makeText(getApplicationContext(),"Session Expried ! Please Login",Toast.LENGTH_SHORT).show();
                        }
                        if (e.getErrorCode()==500){
                            Toast.makeText(getApplicationContext(),"Something went wrong try again later",Toast.LENGTH_SHORT).show();
                        }
                        // For a 400 the body must be JSON with string fields "status" and "data";
                        // if either is missing, the JSONException is printed and no toast is
                        // shown.
                        if (e.getErrorCode()==400){
                            try {
                                System.out.println("DATA : "+e.getErrorBody().toString());
                                JSONObject errorJson = new JSONObject(e.getErrorBody().toString());
                                String status = errorJson.getString("status");
                                String message = errorJson.getString("data");
                                Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            }

                    }
                });
    }


    /**
     * Posts a status change for trip_id. The JSON body carries the new status, the decline
     * comments and the last GPS coordinates. A 201 reply sets current_status from the server's
     * answer and restyles the buttons; any other code shows an info toast, and a failure shows an
     * error toast.
     */
    private void PostStatus(String status,String comments){
        // Shown before the request is built; both the response and the error callback dismiss it.
        loadingdialog = Loadingdialog.show(HomeActivity.this, "connecting", true, true);
        System.out.println("STATUS : "+status);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("currentStatus", status);
            // Comments are non-empty only for "Declined", which comes from showRejectDialog; every
            // other caller passes "".
            jsonObject.put("declineComments", comments);
            // JSONObject.put with a null value removes the key, so before the first GPS fix the
            // body carries no latitude or longitude at all.
            jsonObject.put("latitude", lat);
            jsonObject.put("longitude", lnt);
            System.out.println("DATA : "+jsonObject.toString());
            AndroidNetworking.post("https://api.shuttle.example/api/route/update-trip-status/"+trip_id)
                    .addJSONObjectBody(jsonObject)
                    .addHeaders("Accept", "application/json")
                    .addHeaders("Authorization", "Bearer " + SessionManager.get(HomeActivity.this, "accessToken", ""))
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject object) {
                            loadingdialog.dismiss();
                            System.out.println("LOGINDATARES : " + object.toString());
                            System.out.println("LOGINDATARES : " + response.code());
                            // Only 201 counts as success; any other code that reaches onResponse
                            // leaves current_status and the buttons unchanged.
                            if (response.code() == 201) {
                                try {
                                    JSONObject resobjt = new JSONObject(object.toString());
                                    String message = resobjt.optString("message");
                                    JSONObject data = resobjt.getJSONObject("data");
                                    // The status comes from the server's reply rather than from
                                    // the status that was requested, so the buttons follow what
                                    // the server stored.
                                    current_status = data.optString("currentStatus");
                                    // The same styling as in GetHomeData, except that "Declined"
                                    // also greys the decline button, and there is no "Not
                                    // Accepted" case, so that reply leaves the buttons unchanged.
                                    switch (current_status){
                                        case "Accept":
                                            btn_accept.setTextColor(Color.parseColor("#FFFFFF"));
                                            btn_reject.setVisibility(View.GONE);
                                            btn_accept.setBackground(getApplicationContext().getDrawable(R.drawable.btn_gradient_blue));
                                            btn_accept.setText("I Have Boarded");
                                            System.out.println("TRIP-STATUS : "+current_status);
                                            break;
                                        case "Arrived":
                                            btn_accept.setTextColor(Color.parseColor("#FFFFFF"));
                                            btn_reject.setVisibility(View.GONE);
                                            btn_accept.setBackground(getApplicationContext().getDrawable(R.drawable.btn_gradient_blue));
                                            btn_accept.setText("I Have Boarded");
                                            System.out.println("TRIP-STATUS : "+current_status);
                                            break;
                                        case "Boarded":
                                            btn_reject.setVisibility(View.GONE);
                                            btn_accept.setTextColor(Color.parseColor("#FFFFFF"));
                                            btn_accept.setBackground(getApplicationContext().getDrawable(R.drawable.btn_gradient_teal));
                                            btn_accept.setText("I Was Dropped");
                                            System.out.println("TRIP-STATUS : "+current_status);
                                            break;
                                        case "Dropped":
                                            btn_accept.setVisibility(View.GONE);
                                            btn_reject.setVisibility(View.GONE);
                                            head_found.setVisibility(View.VISIBLE);
                                            txt_found.setText("Trip has been completed!");
                                            btn_accept.setTextColor(Color.parseColor("#FFFFFF"));
                                            break;
                                        case "Declined":
                                            System.out.println("TRIP-STATUS : "+current_status);
                                            btn_reject.setBackground(getApplicationContext().getDrawable(R.drawable.bg_decline_deactive));
                                            btn_reject.setText("Declined");
                                            break;
                                    }

                                    // The success toast shows the server's "message", which is
                                    // empty text when the field is absent.
                                    AnimatedToast.Success(HomeActivity.this, "Success", message, Gravity.CENTER,Toast.LENGTH_LONG,"STYLE_DARK",2);


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AnimatedToast.Info(HomeActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM,Toast.LENGTH_LONG,"STYLE_DARK",2);
                            }
                        }

                        @Override
                        public void onError(ANError e) {
                            Log.e("Report error", "" + e.getErrorCode());
                            loadingdialog.dismiss();
                            // Undoes the disable from showRejectDialog, so the rider can try
                            // declining again after a failed post.
                            btn_reject.setEnabled(true);
                            // Every failure is told: the status was not changed.
                            Toast.makeText(HomeActivity.this,"Something went wrong try again later",Toast.LENGTH_SHORT).show();

                        }
                    });
        }
        catch (Exception e){

        }
    }




    /**
     * Example: a first press at 0 ms sets the flag and shows the toast; a second press before 2000
     * ms exits, and after 2000 ms the runnable clears the flag, so the next press only warns
     * again.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Clears both preference stores, then opens LoginActivity with CLEAR_TOP and NEW_TASK and
     * finishes this screen, so back does not return to the signed-out home.
     */
    public void GoLogout(){
        System.out.println("SESSION : 1");
        SessionManager.clearPreferenceValues(HomeActivity.this);
        LoginManager.clearPreferenceValues(HomeActivity.this);
        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Confirmation dialog for logout; "No" has no listener and only closes it.
     */
    public void showAlertDialogButtonClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        builder.setTitle("Shuttle Rider Application");
        builder.setMessage("Are you sure you want to logot?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                GoLogout();
            }
        });
        builder.setNegativeButton("No", null);
        builder.create().show();
    }

    /**
     * The comment dialog cannot be cancelled by tapping outside or by back, so only its own submit
     * and cancel buttons close it.
     */
    private void showRejectDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View confirmView = LayoutInflater.from(HomeActivity.this)
                .inflate(
                        R.layout.item_dialog_comments,
                        (ConstraintLayout) findViewById(R.id.layoutDialogContainer)
                );
        builder.setView(confirmView);
        EditText et_comment = (EditText)confirmView.findViewById(R.id.et_comments);
        AlertDialog alertDialog = builder.create();
        confirmView.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty comment shows a warning and keeps the dialog open; any other text,
                // whitespace included, closes it. The decline is posted only when current_status
                // is "Not Accepted"; in any other state the dialog just closes.
                if (!et_comment.getText().toString().equals("")) {
                    alertDialog.dismiss();
                    if (current_status.equals("Not Accepted")){
                        PostStatus("Declined",et_comment.getText().toString());
                        // Disabled as soon as the decline is posted. A failed post or the next trip
                        // load enables it again.
                        btn_reject.setEnabled(false);
                    }
                }
                else {
                    AnimatedToast.Warning(HomeActivity.this, "Warning", "Invalid Data! Please! Fill the Reasons", Gravity.CENTER,Toast.LENGTH_LONG,"STYLE_DARK",2);
                }
            }
        });
        // Cancel closes the dialog without posting anything.
        confirmView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }


    public void CloseDrawer(){
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void  OpenDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * The indefinite snackbar stays until its "Install" action is tapped, which asks the update
     * manager to install the downloaded update.
     */
    private void showCompletedUpdate() {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "New app is ready!", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Install", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAppUpdateManager.completeUpdate();
            }
        });

        snackbar.show();
    }

    /**
     * Unregisters the install listener that Initialize registered, so it is not called after the
     * screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (mAppUpdateManager != null){
            mAppUpdateManager.unregisterListener(installStateUpdatedListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gets the location manager and builds a fresh listener on every call, storing both in the
     * fields that onPause and onResume use.
     */
    private void getPositionGPS() {

        mLocationManagerGPS = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        mLocationListenerGPS = new LocationListener() {

            // Each fix is stored as plain decimal text, for example a latitude of 11.0848 becomes
            // "11.0848", and PostStatus sends it as is.
            public void onLocationChanged(Location location) {
                System.out.println("LAT : "+Double.toString(location.getLatitude()));
                System.out.println("LONG : "+Double.toString(location.getLongitude()));
                lat = Double.toString(location.getLatitude());
                lnt = Double.toString(location.getLongitude());
                System.out.println("LATT : "+lat);
                System.out.println("LONGG : "+lnt);

            }
            // Turning GPS off while listening opens the GPS_disabled dialog, which offers the
            // system location settings.
            public void onProviderDisabled(String provider) { showAlert(R.string.GPS_disabled); }
            public void onProviderEnabled(String provider) {}
            public void onStatusChanged(String provider, int status, Bundle extras) {}
        };

        // Below API 23 neither branch runs here; onResume requests the updates.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ) {
                requestLocationPermission();
            } else{
                // A minTime of 15 ms and a minDistance of 0 ask for GPS fixes as often as the
                // provider delivers them. The listener is removed in onPause and again requested in
                // onResume.
                mLocationManagerGPS.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        15,0, mLocationListenerGPS);}
        }

    }
    /**
     * messageId is a string resource id for the message. "Yes" opens the system location settings, and
     * "No" just closes the dialog.
     */
    private void showAlert(int messageId){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(messageId)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                .setNegativeButton(R.string.btn_no,
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
        // Not cancelable, so only its two buttons close it.
        final android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * When the system says a rationale should be shown (the rider denied the permission before),
     * "Yes" asks again. Otherwise, which is also the case before the first request, the dialog
     * offers the app's settings page, where the permission can be granted by hand.
     */
    private void requestLocationPermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this)
                    .setMessage(R.string.GPS_permissions)
                    .setCancelable(false)
                    .setPositiveButton(R.string.btn_yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.cancel();
                                    ActivityCompat.requestPermissions(HomeActivity.this,
                                            new String[] {android.Manifest.permission.ACCESS_FINE_LOCATION},
                                            PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);}
                            });

            alertDialog.show();

        }else{
            android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this)
                    .setMessage(R.string.GPS_permissions)
                    .setCancelable(false)
                    .setPositiveButton(R.string.btn_watch_permissions,new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                    }).setNegativeButton(R.string.btn_close, new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            alertDialog.show();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops GPS whenever the screen leaves the foreground; onResume requests it again.
        if(mLocationManagerGPS != null)
            mLocationManagerGPS.removeUpdates(mLocationListenerGPS);

    }

    /**
     * Runs after onCreate, so getPositionGPS in Initialize has already set mLocationManagerGPS;
     * the permission check here stops updates from being requested without the permission.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Requesting again with the same listener replaces its earlier request.
        if (mLocationManagerGPS != null && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            mLocationManagerGPS.requestLocationUpdates(LocationManager.GPS_PROVIDER, 15, 0, mLocationListenerGPS);
    }
}
