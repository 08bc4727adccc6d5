/*
 * Shows one current trip for the signed-in user, combining driver and vehicle details passed in
 * the launching Intent's extras with trip and co-passenger data fetched from the server using the
 * bearer token kept by SessionManager. Initialize binds views, fills the driver and vehicle
 * fields, wires the buttons and starts the first fetch; initView then binds the route-type text.
 * Each successful response builds one TripModel and a list of PassengerModel rows, then refills
 * the two shared lists. The passenger bottom sheet reads the shared passenger list each time it
 * opens, so it shows whatever the latest successful load stored.
 */
package com.elriza.transportation.View;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.elriza.transportation.Model.PassengerModel;
import com.elriza.transportation.Model.TripModel;
import com.elriza.transportation.R;
import com.elriza.transportation.View.Adapter.PassengerAdapter;
import com.elriza.transportation.View.Adapter.TodayTripAdapter;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.elriza.transportation.ViewModel.SessionManager;
import com.elriza.transportation.ViewModel.TransFunctions;
import com.squareup.picasso.Picasso;
import com.vdx.animatedtoast.AnimatedToast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripDetailsActivity extends AppCompatActivity {

    /**
     * Replaced on every GetTripData call; both network callbacks dismiss whichever dialog this
     * field points to when they run.
     */
    Loadingdialog loadingdialog;

    TransFunctions func;

    TodayTripAdapter todayTripAdapter;

    AppCompatTextView txt_driver_name, txt_driver_phone, txt_vehicle_name, txt_vehicle_number, txt_route;

    ImageView btn_back, btn_refresh, img_vehicle, img_call;

    CircleImageView img_driver;

    RecyclerView recyleview_trip_list;
    /**
     * Shared between the network callback, which refills them, and the adapters, which are built
     * on these same list instances.
     */
    List<TripModel> tripModelArrayList = new ArrayList<>();
    List<PassengerModel> passengerModelArrayList = new ArrayList<>();

    PassengerAdapter passengerAdapter;

    AppCompatButton btn_passenger;

    /**
     * Initialize runs first and starts the request; initView still runs before the asynchronous
     * response callback, which is the first code to write to txtRouteType.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before the content view is inflated, so the layout is
        // measured without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.setContentView(R.layout.activity_transport_details);

        Initialize();

        initView();
    }

    public void Initialize(){

        // Today's date is formatted as zero-padded year-month-day in the device's default locale,
        // then handed to every load, including refreshes made later.
        Date c = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String formattedDate = df.format(c);

        System.out.println("TODAY : "+formattedDate);

        func=new TransFunctions(this);

        btn_back = findViewById( R.id.btn_back );
        btn_refresh = findViewById( R.id.btn_refresh );

        txt_driver_name = findViewById( R.id.txt_driver_name );
        txt_driver_phone = findViewById( R.id.txt_driver_no );
        txt_vehicle_number = findViewById( R.id.txt_vehicle_number );
        txt_vehicle_name = findViewById( R.id.txt_vehicle_model );
        img_driver = findViewById( R.id.img_driver_image );
        img_vehicle = findViewById( R.id.img_car );

        img_call = findViewById( R.id.img_call );

        txt_route = findViewById( R.id.txt_route_no );

        recyleview_trip_list = findViewById( R.id.list_trip );
        // Fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        recyleview_trip_list.setHasFixedSize(true);
        recyleview_trip_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        btn_passenger = findViewById(R.id.btn_view_passenger);

        Bundle bundle = getIntent().getExtras();

        // Without extras the driver and vehicle views keep whatever the layout defines.
        if(bundle!=null){
            txt_driver_name.setText(bundle.getString( "driver_name" ));
            // The route name is shown with a "# " prefix, so "12" is shown as "# 12".
            txt_route.setText("# "+bundle.getString( "route_name" ));
            txt_driver_phone.setText(bundle.getString( "driver_number" ));

            // An empty driver URL skips Picasso and leaves the layout's image in place. Otherwise
            // the placeholder shows until the image has loaded, scaled to fit inside a 250 by 250
            // box with its aspect ratio kept.
            if(!bundle.getString( "driver_url" ).isEmpty()){
                Picasso.with(this)
                        .load(bundle.getString( "driver_url" ))
                        .resize(250,250)
                        .centerInside()
                        .placeholder(R.drawable.ic_default_user)
                        .into(img_driver);
            }
            txt_vehicle_number.setText(bundle.getString( "vehicle_number" ));
            txt_vehicle_name.setText(bundle.getString("vehicle_name"));

            // Same rule as the driver photo, with the taxi drawable as the placeholder.
            if(!bundle.getString( "vehicle_url" ).isEmpty()){

                Picasso.with(this)
                        .load(bundle.getString( "vehicle_url" ))
                        .resize(250,250)
                        .centerInside()
                        .placeholder(R.drawable.ic_taxi)
                        .into(img_vehicle);
            }

        }

        // The sheet lists the passengers held at the moment of the tap; an unfinished refresh does
        // not reach a sheet that is already open.
        btn_passenger.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheetDialog();
            }
        } );

        img_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call
                // itself, so no call permission is needed. The number is read from the text view
                // at tap time.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:"+ txt_driver_phone.getText().toString()));
                startActivity(callIntent);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_refresh.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast appears right away, before the request has finished or even succeeded.
                GetTripData(formattedDate);
                Toast.makeText(TripDetailsActivity.this, "Data Updated", Toast.LENGTH_SHORT).show();
            }
        } );

        GetTripData(formattedDate);

    }

    /**
     * Fetches the current trip for the token holder. The date argument does not appear in the
     * request; the server decides which trip is current.
     */
    public void GetTripData(String formattedDate){

        loadingdialog = Loadingdialog.show(TripDetailsActivity.this, "connecting", true, true);

        // The access token comes from SessionManager with an empty default, so a signed-out
        // session still sends the header, with nothing after "Bearer ".
        AndroidNetworking.get( "https://transport-api.example/api/route/available-trip")
                .addHeaders("Authorization", "Bearer "+SessionManager.get( TripDetailsActivity.this, "accessToken", "" ))
                .addHeaders("Accept","application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(Response response, JSONObject object) {
                        loadingdialog.dismiss();

                        System.out.println("TRIP-DATARES : "+object.toString());

                        System.out.println("TRIP-DATARES : "+response.code());

                        // Only HTTP 200 is parsed; any other code that reaches this callback gets
                        // the generic toast.
                        if(response.code() == 200){


                            try {
                                JSONObject jsonObject = new JSONObject(object.toString());
                                // optBoolean yields false when "status" is missing or not a
                                // boolean, and then nothing changes and no message is shown.
                                Boolean status = jsonObject.optBoolean("status");

                                if (status) {
                                    List<TripModel> mtriplist = new ArrayList<>();
                                    List<PassengerModel> mPassengerlist = new ArrayList<>();

                                    // getJSONObject and getJSONArray throw when "data", "route" or
                                    // "coPassengers" is missing, which jumps to the catch block
                                    // before either shared list is touched.
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    JSONObject routedata = data.getJSONObject("route");


                                    JSONArray passengerarray = data.getJSONArray("coPassengers");

                                    for(int i=0;i<passengerarray.length();i++){

                                        JSONObject passengerobj = passengerarray.getJSONObject(i);

                                        // Every passenger must carry an "employeeAddress" array,
                                        // or the whole load fails. Only the first entry is used,
                                        // and an empty array gives two blank address lines.
                                        JSONArray employeeaddressarray = passengerobj.getJSONArray("employeeAddress");

                                        System.out.println("EMP : "+employeeaddressarray.length());
                                        PassengerModel passengerModel = new PassengerModel();

                                        if(employeeaddressarray.length()==0){
                                            passengerModel.setEmp_add1("");
                                            passengerModel.setEmp_add2("");
                                        } else {
                                            JSONObject emp_address = employeeaddressarray.getJSONObject(0);
                                            passengerModel.setEmp_add1(emp_address.optString("addressLine1"));
                                            passengerModel.setEmp_add2(emp_address.optString("addressLine2"));
                                        }

                                        // Fall back to a fixed image when the passenger has no photo
                                        if(!passengerobj.optString("photo").equals("")){
                                            passengerModel.setEmp_photo(passengerobj.optString("photo"));
                                        } else {
                                            passengerModel.setEmp_photo("https://images.example/default-user.png");

                                        }

                                        // org.json's optString returns the text "null" for a JSON
                                        // null. Traced: firstName "Sam" with lastName null gives
                                        // "Name : Sam". A missing lastName yields "" instead, so
                                        // it takes the first branch and gives "Name : Sam " with a
                                        // trailing space.
                                        if(!passengerobj.optString("lastName").equals("null")) {

                                            passengerModel.setEmp_name("Name : " + passengerobj.optString("firstName") + " " + passengerobj.optString("lastName"));
                                        } else {
                                            passengerModel.setEmp_name("Name : " + passengerobj.optString("firstName"));
                                        }

                                        // The labels are stored already prefixed, so empCode "E7"
                                        // is kept as "Emp Code : E7" and the adapter can show it
                                        // as is.
                                        passengerModel.setEmp_code("Emp Code : "+passengerobj.optString("empCode"));
                                        passengerModel.setTrip_Current_Status(passengerobj.optString("tripCurrentStatus"));

                                        mPassengerlist.add(passengerModel);

                                    }

                                    System.out.println("DATA :" + routedata.toString());

                                    // The response carries a single route, so the trip list always
                                    // holds exactly one entry after a successful load.
                                    TripModel tripModel = new TripModel();

                                    tripModel.setEnd_time(TransFunctions.formattime(routedata.optString("expEndTime")));
                                    tripModel.setTrip_date(routedata.optString("createdAt"));
                                    tripModel.setTrip_start(routedata.optString("fromAddress"));
                                    tripModel.setTrip_end(routedata.optString("toAddress"));
                                    // The trip label is built from the route id, so id 42 becomes
                                    // "# Trip No 42".
                                    tripModel.setTrip_name("# Trip No " + routedata.optString("id"));
                                    tripModel.setStart_time(TransFunctions.formattime(routedata.optString("expStartTime")));
                                    txtRouteType.setText("Route Type  :  " + routedata.optString("routeType"));
                                    mtriplist.add(tripModel);

                                    // Both lists are cleared only once the whole response has
                                    // parsed, so a failed load keeps the previous trip and
                                    // passengers, and the sheet never mixes two loads.
                                    tripModelArrayList.clear();
                                    passengerModelArrayList.clear();
                                    tripModelArrayList.addAll(mtriplist);
                                    // A new adapter is built and attached on every load instead of
                                    // notifying the old one of the change.
                                    todayTripAdapter = new TodayTripAdapter(getApplicationContext(), tripModelArrayList);
                                    recyleview_trip_list.setAdapter(todayTripAdapter);


                                    // The passenger list is refilled after the trip list, while
                                    // still inside the same successful parse.
                                    passengerModelArrayList.addAll(mPassengerlist);
                                }


                            } catch (JSONException e) {
                                // Any parse failure shows the generic notice and leaves the
                                // previous data on screen.
                                e.printStackTrace();
                                AnimatedToast.Info(TripDetailsActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                            }

                        } else {
                            AnimatedToast.Info(TripDetailsActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                        }

                    }

                    // Failed requests arrive here. Only 500 shows a message; 400 parses the error
                    // body without showing anything, and any other code just closes the dialog.
                    @Override
                    public void onError(ANError anError) {
                        loadingdialog.dismiss();

                        if(anError.getErrorCode() == 500){
                            Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        }

                        if(anError.getErrorCode() == 400){
                            // An error body that is not JSON, or that lacks "status" or "data", is
                            // caught and only printed.
                            try {
                                System.out.println("DATA : " + anError.getErrorBody().toString());
                                JSONObject jsonObject = new JSONObject(anError.getErrorBody().toString());
                                jsonObject.getString( "status" );
                                jsonObject.getString( "data" );

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
    }

    /**
     * Bound in initView and written only by the response callback with the route's "routeType".
     */
    protected AppCompatTextView txtRouteType;

    /**
     * Builds a new sheet and a new PassengerAdapter on every tap, both over the shared passenger
     * list.
     */
    private void showBottomSheetDialog() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog1);

        // findViewById on the dialog works only after setContentView has inflated the sheet layout
        // above.
        final RecyclerView list_item = bottomSheetDialog.findViewById( R.id.list_passenger );
        list_item.setHasFixedSize( true );
        list_item.setLayoutManager( new LinearLayoutManager( getApplicationContext() ) );

        passengerAdapter = new PassengerAdapter(TripDetailsActivity.this, passengerModelArrayList);
        list_item.setAdapter( passengerAdapter );

        bottomSheetDialog.show();
    }

    private void initView() {
        txtRouteType = findViewById(R.id.txt_route_type);
    }
}
