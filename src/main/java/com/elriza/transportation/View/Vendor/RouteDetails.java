/*
 * Shows one transport route for a vendor and lets the user change its driver, vehicle, passengers
 * and each passenger's pickup time and location, then posts the edited route back. The route JSON
 * passed in the intent fills the form first. GetEmployeeData then refetches the route by id and
 * rebuilds the passenger models and the pickup, display-order and id arrays. GetDriverData and
 * GetVehicleData fill the name and id lists behind the two picker dialogs, and GetAllEmployeeList
 * fills the employee catalogue for the add sheet. The public methods SetLocation, SetPickupTime,
 * Setdelete and SetList edit the shared arrays and the model list in place. PostRouteUpdate sends
 * those same arrays, so whatever they hold when the update button is pressed is what the server
 * receives.
 */
package com.elriza.transportation.View.Vendor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.elriza.transportation.Model.PassengerModel;
import com.elriza.transportation.R;
import com.elriza.transportation.View.Adapter.vendorAdapter.VendorEmployeeListAdapter;
import com.elriza.transportation.View.Adapter.vendorAdapter.VendorPassengerAdapter;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.elriza.transportation.ViewModel.SessionManager;
import com.elriza.transportation.ViewModel.TransFunctions;
import com.vdx.animatedtoast.AnimatedToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in instance fields plus a few static ones. The four requests started in
 * init are asynchronous, finish in any order, and each overwrites only its own fields.
 */
public class RouteDetails extends AppCompatActivity {
    TransFunctions func;
    EditText et_route_name,et_route_type,et_start_point,et_start_time,et_end_point,et_route_driver,et_route_vehicle,et_end_time;
    AppCompatButton  btn_passenger,btn_update;
    /**
     * start_time and end_time keep the raw server strings, while the two time EditTexts show
     * TransFunctions.formattime output. PostRouteUpdate posts these fields, not the text boxes, so
     * the times sent are always the loaded ones.
     */
    String start_time,end_time,dateoftrip;
    VendorEmployeeListAdapter employeeAdapter;
    BottomSheetDialog bottomSheetDialog;
    /**
     * Employee ids in the order the route fetch returned them. GetEmployeeData copies this list
     * into emp_ids after its loop, and later edits go to emp_ids rather than back into this list.
     */
    ArrayList<Integer> passengerlist;
    /**
     * The passenger models shown in the passenger sheet. GetEmployeeData clears and refills the
     * list, SetList appends to it, and SetLocation and SetPickupTime change its items by position.
     */
    List<PassengerModel> passengerModelArrayList = new ArrayList<>();
    /**
     * The employee catalogue shown in the add sheet, refilled on each GetAllEmployeeList response.
     * Its items start with the pickup placeholder "null".
     */
    List<PassengerModel> employeeModelArrayList = new ArrayList<>();
    VendorPassengerAdapter passengerAdapter;
    Bundle bundle;
    /**
     * The route's arrays are index-aligned. Entry j of emp_array (id and displayOrder), emp_ids
     * (bare ids) and employee_pickup_time (id, pickupTime, pickupLocation) describes the same
     * passenger as passengerModelArrayList.get(j). SetList appends to all of them and Setdelete
     * removes the same index from the three arrays, so any new edit must keep that alignment.
     */
    JSONArray emp_array = null;
    /**
     * Bare employee ids posted as "employee". The field stays null until GetEmployeeData succeeds,
     * so Setdelete and SetList fail inside their try blocks and change nothing before then.
     */
    JSONArray emp_ids = null;
    JSONArray employee_list = null;
    /**
     * Read from the same "empPickupTime" key as employee_pickup_time, so after a load both fields
     * point to the same JSONArray object. GetEmployeeData uses it to decide whether the server
     * sent pickup entries at all.
     */
    JSONArray employee_time_list= null;
    JSONArray employee_pickup_time = null;
    public static ArrayList<HashMap<String, String>> all_driver_list = new ArrayList();
    public static ArrayList<HashMap<String, String>> all_vehicle_list = new ArrayList();
    /**
     * The static driver and vehicle ids are set from the intent route, then from the server route,
     * then from the picker dialogs, and the last write wins. PostRouteUpdate parses them with
     * Integer.parseInt, so a null or non-numeric value aborts the post inside its catch.
     */
    public static String driver_id=null;
    public static String driver_name=null;
    public static String vehicle_id=null;
    public static String vehicle_name=null;
    /**
     * The picker sheet's RecyclerView is assigned only in showEmployeeList. Until then it is null,
     * which is why GetAllEmployeeList leaves it alone for the initial ("", "0") call.
     */
    RecyclerView list_view;
    /**
     * Route id kept as text. It comes from the intent first and is then replaced by the id in the
     * fetched route. It is used in the fetch URL and parsed as an int for the update body.
     */
    String id;
    /**
     * Two pairs of parallel lists: driver names with driver ids, and vehicle numbers with vehicle
     * ids. Index k of a name list matches index k of its id list, and the picker dialogs rely on
     * that when they map a clicked row to an id.
     */
    ArrayList<String> myList ;
    ArrayList<String> myListid ;
    ArrayList<String> myListv;
    ArrayList<String> myListidv ;
    ArrayList<HashMap<String, String>> alldriverlist;
    ArrayList<HashMap<String, String>> allvehiclelist;
    int Dcount,Vcount;
    ImageView btn_back;
    /**
     * Created by PostRouteUpdate. GetDriverData's error path also dismisses it when it exists,
     * which checks for null because that request usually runs before any update.
     */
    Loadingdialog loadingdialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before init, since init looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_route_details);
        func = new TransFunctions(this);
        init();
    }
    /**
     * Creates the lists, binds views and click listeners, fills the form from the intent extra,
     * and then starts the four loads. The loads run concurrently, so the dialogs and sheets may
     * open while their lists are still empty.
     */
    public void init(){
        myList = new ArrayList<String>();
        myListid = new ArrayList<String>();
        myListv = new ArrayList<String>();
        myListidv = new ArrayList<String>();
        bundle = getIntent().getExtras();
        btn_update=(AppCompatButton)findViewById(R.id.btn_route_update);
        passengerlist=new ArrayList<>();
        et_route_name =(EditText)findViewById(R.id.txt_route_name);
        et_route_type=(EditText)findViewById(R.id.txt_route_type);
        et_start_point=(EditText)findViewById(R.id.txt_trip_start);
        et_end_point=(EditText)findViewById(R.id.txt_ending_point);
        et_start_time=(EditText)findViewById(R.id.txt_ending_time);
        et_end_time=(EditText)findViewById(R.id.txt_end_time);
        et_route_driver=(EditText)findViewById(R.id.et_vehicle_driver);
        et_route_vehicle=(EditText)findViewById(R.id.et_vehicle);
        btn_passenger=(AppCompatButton)findViewById(R.id.btn_view_passenger);
        btn_back=(ImageView)findViewById(R.id.btn_back);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Every passenger needs a pickup time and location before the route is saved
                    Boolean missingPickup=false;
                    // A pickup time counts as missing when it reads "null", the placeholder that
                    // GetEmployeeData and SetList write. A location counts as missing when it is
                    // empty, which includes an entry with no "pickupLocation" key. For example,
                    // {"id":7,"pickupTime":"null"} blocks the update, and
                    // {"id":7,"pickupTime":"08:30:00","pickupLocation":"Gate 2"} passes.
                    for (int i=0;i< employee_pickup_time.length();i++){
                        JSONObject jsonObject=employee_pickup_time.getJSONObject(i);
                        if (jsonObject.optString("pickupTime").equals("null")||jsonObject.optString("pickupLocation").equals("")){
                            missingPickup=true;
                        }
                    }
                    if (!missingPickup){
                        PostRouteUpdate();
                    }
                    else {
                        AnimatedToast.Info(RouteDetails.this, "Info", "Pickup Time and Location should not be empty!...", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                    }
                }catch (Exception ignored){
                    AnimatedToast.Info(RouteDetails.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                }

            }
        });
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts RouteActivity as a new screen without finishing this one, so this
                // activity stays on the back stack beneath it.
                Intent n = new Intent(RouteDetails.this, RouteActivity.class);
                startActivity(n);
            }
        });
        btn_passenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomSheetDialog();
            }
        });
        et_route_driver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertdriverSpinner(view);
            }
        });
        et_route_vehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertVehicleSpinner(view);
            }
        });
        // The form is filled from the route JSON passed in the "value" extra, and GetEmployeeData
        // later overwrites the same fields with the server copy. Any failure is swallowed. A
        // missing "driver" or "vehicle" object throws before id is read, leaving id null for the
        // fetch below.
        if (bundle!=null){
            try {
                System.out.println("PICK-UP : "+bundle.getString("value"));
                JSONObject jsonObject=new JSONObject(bundle.getString("value"));
                JSONObject driver=jsonObject.getJSONObject("driver");
                JSONObject vehicle=jsonObject.getJSONObject("vehicle");
                // optJSONArray returns null when "empPickupTime" is absent, and GetEmployeeData
                // replaces a null with an empty array later. getJSONArray on
                // "employeeDisplayOrder" throws instead, skipping the rest of this block.
                employee_time_list=jsonObject.optJSONArray("empPickupTime");
                employee_pickup_time = jsonObject.optJSONArray("empPickupTime");
                emp_array = jsonObject.getJSONArray("employeeDisplayOrder");
                et_route_name.setText(jsonObject.optString("name"));
                et_route_type.setText(jsonObject.optString("routeType"));
                et_start_point.setText(jsonObject.optString("fromAddress"));
                et_end_point.setText(jsonObject.optString("toAddress"));
                // The boxes show times formatted by TransFunctions.formattime, while start_time
                // and end_time keep the unformatted values that get posted.
                et_start_time.setText(TransFunctions.formattime(jsonObject.optString("expOfStartTrip")));
                et_end_time.setText(TransFunctions.formattime(jsonObject.optString("expEndOfTrip")));
                start_time=jsonObject.optString("expOfStartTrip");
                end_time=jsonObject.optString("expEndOfTrip");
                et_route_vehicle.setText(vehicle.optString("vehiceNo"));
                et_route_driver.setText(driver.optString("name"));
                id = jsonObject.optString("id");
                dateoftrip = jsonObject.optString("dateOfTrip");
                System.out.println("RID : "+id);
                driver_id = driver.optString("id");
                vehicle_id = vehicle.optString("id");
            }catch (Exception ignored){

            }

        }
        // The route is fetched with whatever id the extra gave. If id is still null, the
        // concatenated path ends in the text "null".
        GetEmployeeData(id);
        GetDriverData();
        GetVehicleData();
        // Passing check "0" with an empty search only fills employeeModelArrayList. It does not
        // touch list_view, which is still null at this point.
        GetAllEmployeeList("","0");
    }
    /**
     * Builds the update body from the current field values and posts it with the stored bearer
     * token. It treats only HTTP 201 with a true "status" as success. The three JSON arrays are
     * added as the same objects the edit callbacks change, so every edit made so far is included.
     */
    private void PostRouteUpdate() {
        // The loading dialog is shown before the body is built, so each exit path below has to
        // dismiss it: the response, the error, and the catch.
        loadingdialog = Loadingdialog.show(RouteDetails.this, "connecting", true, true);

        try{
            JSONObject postData=new JSONObject();
            // Integer.parseInt throws for a null or non-numeric id, driver_id or vehicle_id. The
            // catch at the end then only dismisses the dialog, and no request is sent.
            postData.put("id", Integer.parseInt(id));
            postData.put("name",et_route_name.getText().toString().trim());
            postData.put("fromAddress",et_start_point.getText().toString().trim());
            postData.put("toAddress",et_end_point.getText().toString().trim());
            postData.put("expStartTime",start_time);
            postData.put("expEndTime",end_time);
            postData.put("routeType",et_route_type.getText().toString().trim());
            postData.put("dateOfTrip",dateoftrip);
            // These are empPickupTime entries (id, pickupTime, pickupLocation), display-order
            // entries (id, displayOrder) and the bare id list, all kept index-aligned by the edit
            // methods.
            postData.put("empPickupTime",employee_pickup_time);
            postData.put("employeeDisplayOrder",emp_array);
            postData.put("employee",emp_ids);
            postData.put("driver",Integer.parseInt(driver_id));
            postData.put("vehicle",Integer.parseInt(vehicle_id));
            System.out.println("JSON : "+postData.toString());
            AndroidNetworking.post("https://transport-api.example/api/route")
                    .addJSONObjectBody(postData)
                    .addHeaders("Accept", "application/json")
                    .addHeaders("Authorization","Bearer " + SessionManager.get(RouteDetails.this, "accessToken", ""))
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {

                        @Override
                        public void onResponse(Response response, JSONObject jsonObject) {
                            loadingdialog.dismiss();
                            System.out.println("POST-DATA : "+jsonObject.toString());
                            System.out.println("POST-DATA : "+response.code());
                            // Only 201 counts as done. Any other code that reaches onResponse,
                            // including 200, shows the generic failure toast.
                            if (response.code() == 201) {
                                try {
                                    // The body is reparsed into a new object. optBoolean returns
                                    // false when "status" is missing or not a boolean, so such a
                                    // reply is reported as a failure.
                                    JSONObject data = new JSONObject(jsonObject.toString());
                                    Boolean status = data.optBoolean("status");
                                    if (status) {
                                        AnimatedToast.Success(RouteDetails.this, "Success", "Successfully Updated", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                    } else {
                                        AnimatedToast.Info(RouteDetails.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                AnimatedToast.Info(RouteDetails.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("Report error", anError.getErrorCode() + "");
                            System.out.println("ER :" + anError.getErrorBody());
                            System.out.println("ER :" + anError.getErrorCode());
                            System.out.println("ER :" + anError.getErrorDetail());
                            loadingdialog.dismiss();
                            // After logging and dismissing the dialog, only a 500 shows a message
                            // to the user. Every other error code ends silently.
                            if (anError.getErrorCode() == 500) {
                                Toast.makeText(RouteDetails.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();

                            }
                        }
                    });
        }catch (Exception ignored){
            loadingdialog.dismiss();
        }

    }
    /**
     * Fetches one route by id with the stored bearer token. On HTTP 200 with a true "status", it
     * refreshes the form, the static driver and vehicle ids, the three route arrays and the
     * passenger models. Any other code shows a toast, and a JSONException leaves the passenger
     * list empty.
     */
    public void GetEmployeeData(String routeId) {
        System.out.println("URL : "+routeId);
        AndroidNetworking.get("https://transport-api.example/api/route/" + routeId)
                .addHeaders("Authorization","Bearer " + SessionManager.get(this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {

                    @Override
                    public void onResponse(Response response, JSONObject jsonObject) {

                        System.out.println("EMP-DATARES : "+jsonObject.toString());
                        System.out.println("EMP-DATARES : "+response.code());
                        if (response.code() == 200) {

                            try {
                                JSONObject data = new JSONObject(jsonObject.toString());
                                Boolean status = data.optBoolean("status");
                                if (status) {
                                    // The model list is cleared before parsing, but the new items
                                    // are added only after the whole loop. A JSONException partway
                                    // through therefore leaves the list empty rather than half
                                    // filled.
                                    passengerModelArrayList.clear();
                                    List<PassengerModel> new_items = new ArrayList<>();
                                    JSONObject data1 = data.optJSONObject("data");
                                    JSONObject driver=data1.getJSONObject("driver");
                                    JSONObject vehicle=data1.getJSONObject("vehicle");
                                    JSONArray array = data1.getJSONArray("employee");
                                    employee_time_list=data1.optJSONArray("empPickupTime");
                                    // employee_time_list and employee_pickup_time are read from
                                    // the same key, so they refer to one array. Edits made later
                                    // through SetLocation and SetPickupTime change both.
                                    employee_pickup_time=data1.optJSONArray("empPickupTime");
                                    emp_array = data1.getJSONArray("employeeDisplayOrder");
                                    et_route_name.setText(data1.optString("name"));
                                    et_route_type.setText(data1.optString("routeType"));
                                    et_start_point.setText(data1.optString("fromAddress"));
                                    et_end_point.setText(data1.optString("toAddress"));
                                    et_start_time.setText(TransFunctions.formattime(data1.optString("expOfStartTrip")));
                                    et_end_time.setText(TransFunctions.formattime(data1.optString("expEndOfTrip")));
                                    start_time=data1.optString("expOfStartTrip");
                                    end_time=data1.optString("expEndOfTrip");
                                    driver_id = driver.optString("id");
                                    vehicle_id = vehicle.optString("id");
                                    id=data1.optString("id");
                                    dateoftrip = data1.optString("dateOfTrip");
                                    System.out.println("ID : "+id);
                                    // When the server sends no pickup entries, an empty array is
                                    // created here. The else branch of the loop then fills it with
                                    // one placeholder per employee.
                                    if (employee_pickup_time==null){
                                        employee_pickup_time=new JSONArray();
                                        System.out.println("LENGTH: "+employee_pickup_time.length());
                                    }
                                    // Employee i is paired with pickup entry i by position, not by
                                    // id, so the server arrays must already be in the same order.
                                    // For example, employee[0] with id 12 takes its time and
                                    // location from empPickupTime[0].
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObject1 = array.getJSONObject(i);
                                        PassengerModel item = new PassengerModel();
                                        // Each id is recorded here and becomes emp_ids after the
                                        // loop, in the same order as the models.
                                        passengerlist.add(jsonObject1.getInt("id"));
                                        System.out.println("NUMBER : "+jsonObject1.getString("phoneNumber"));
                                        if (employee_time_list!=null) {
                                            System.out.println("LENGTH: "+employee_pickup_time.length());
                                            JSONObject jsonObject2=employee_time_list.optJSONObject(i);
                                            System.out.println("PICK-"+jsonObject2.getString("pickupTime"));
                                            // An empty or "null" photo value falls back to the
                                            // default image URL.
                                            if (jsonObject1.optString("photo").equals("")||jsonObject1.optString("photo").equals("null")) {
                                                item.setEmp_photo("https://images.example/default-photo.png");
                                            }else {
                                                item.setEmp_photo(jsonObject1.optString("photo"));
                                            }
                                            // A JSON null lastName, read as "null", gives the
                                            // first name alone. A missing lastName reads as an
                                            // empty string, so the name becomes the first name
                                            // followed by a single space.
                                            if (jsonObject1.optString("lastName").equals("null")) {
                                                item.setEmp_name(jsonObject1.optString("firstName"));

                                            }else {
                                                item.setEmp_name(jsonObject1.optString("firstName") + " " + jsonObject1.optString("lastName"));
                                            }
                                            item.setEmp_id(jsonObject1.getInt("id"));
                                            item.setEmp_code("Emp Code : "+jsonObject1.optString("empCode"));
                                            // The pickup text is copied as stored, so an entry
                                            // without a time still shows the placeholder "null"
                                            // until SetPickupTime changes it.
                                            item.setEmp_pickup(jsonObject2.optString("pickupTime"));
                                            item.setEmp_add1(jsonObject2.optString("pickupLocation"));
                                            item.setEmp_number(jsonObject1.optString("phoneNumber"));
                                        }else {
                                            // The placeholder holds only the id and pickupTime
                                            // "null", with no pickupLocation. The update button's
                                            // check therefore rejects the route until both a time
                                            // and a location are set for this employee.
                                            JSONObject jsonObject2=new JSONObject();
                                            jsonObject2.put("id",jsonObject1.getInt("id"));
                                            jsonObject2.put("pickupTime","null");
                                            // The array starts empty and gains one entry per loop
                                            // pass, so put at index i appends it at the same index
                                            // as the employee.
                                            employee_pickup_time.put(i,jsonObject2);
                                            if (jsonObject1.optString("photo").equals("")||jsonObject1.optString("photo").equals("null")) {
                                                item.setEmp_photo("https://images.example/default-photo.png");

                                            } else {
                                                item.setEmp_photo(jsonObject1.optString("photo"));
                                            }
                                            if (jsonObject1.optString("lastName").equals("null")) {
                                                item.setEmp_name(jsonObject1.optString("firstName"));

                                            }else {
                                                item.setEmp_name(jsonObject1.optString("firstName") + " " + jsonObject1.optString("lastName"));
                                            }
                                            item.setEmp_id(jsonObject1.getInt("id"));
                                            item.setEmp_code("Emp Code : "+jsonObject1.optString("empCode"));
                                            item.setEmp_pickup("null");
                                            item.setEmp_add1("");
                                            item.setEmp_number(jsonObject1.optString("phoneNumber"));
                                        }

                                        new_items.add(item);
                                    }
                                    // The JSONArray collection constructor copies the ids. Later
                                    // emp_ids edits in SetList and Setdelete do not change
                                    // passengerlist.
                                    emp_ids = new JSONArray(passengerlist);
                                    // Adding to the existing list, instead of assigning a new one,
                                    // keeps any adapter that already wraps passengerModelArrayList
                                    // pointing at the current data.
                                    passengerModelArrayList.addAll(new_items);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                System.out.println("ERROR : "+e.toString());

                            }
                        } else {
                            AnimatedToast.Info(RouteDetails.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        System.out.println("EMP-DATA : "+anError.getErrorBody());
                        System.out.println("EMP-DATA : "+anError.getErrorCode());
                        System.out.println("EMP-DATA : "+anError.getErrorDetail());
                        if (anError.getErrorCode() == 500) {

                            Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();

                        }
                        // A 400 body is parsed for its "status" and "data" fields, but nothing is
                        // shown to the user for it.
                        if (anError.getErrorCode() == 400) {
                            try {
                                System.out.println("DATA : "+anError.getErrorBody().toString());
                                JSONObject jsonObject = new JSONObject(anError.getErrorBody().toString());
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("data");


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }
    /**
     * Loads up to 1000 employees of any status whose data matches the search key, as catalogue
     * models with the pickup placeholder "null". The picker list gets a new adapter when search is
     * non-empty or check is not "0". Init calls this with ("", "0"), and the picker sheet calls it
     * with "1" so a refresh reaches the visible list.
     */
    public void GetAllEmployeeList(String search,String check) {
        System.out.println("SEARCH-DATA : https://transport-api.example/api/employee?page=1&limit=100&searchKey="+search+"&empStatus=All");

        // Uri.encode escapes the search text, so spaces or an ampersand stay inside the searchKey
        // parameter.
        AndroidNetworking.get("https://transport-api.example/api/employee?page=1&limit=1000&searchKey="+Uri.encode(search)+"&empStatus=All")
                .addHeaders("Authorization","Bearer " + SessionManager.get(this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {

                    @Override
                    public void onResponse(Response response, JSONObject jsonObject) {

                        System.out.println("EMP-DATARES : "+jsonObject.toString());
                        System.out.println("EMP-DATARES : "+response.code());
                        if (response.code() == 200) {

                            try {
                                JSONObject data = new JSONObject(jsonObject.toString());
                                Boolean status = data.optBoolean("status");
                                if (status) {
                                    employeeModelArrayList.clear();
                                    List<PassengerModel> new_items = new ArrayList<>();
                                    JSONObject data1 = data.optJSONObject("data");
                                    JSONArray array = data1.getJSONArray("list");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsonObject1 = array.getJSONObject(i);
                                        PassengerModel item = new PassengerModel();
                                        item.setEmp_id(jsonObject1.getInt("id"));
                                        if (jsonObject1.optString("photo").equals("")||jsonObject1.optString("photo").equals("null")) {
                                            item.setEmp_photo("https://images.example/default-photo.png");
                                        }else {
                                            item.setEmp_photo(jsonObject1.optString("photo"));
                                        }
                                        if (jsonObject1.optString("lastName").equals("null")) {
                                            item.setEmp_name(jsonObject1.optString("firstName"));

                                        }else {
                                            item.setEmp_name(jsonObject1.optString("firstName") + " " + jsonObject1.optString("lastName"));
                                        }                                        item.setEmp_code("Emp Code : "+jsonObject1.optString("empCode"));
                                        // The same "null" placeholder as a route entry without a
                                        // time, so an employee added from this list starts without
                                        // a pickup time.
                                        item.setEmp_pickup("null");
                                        item.setEmp_number(jsonObject1.optString("phoneNumber"));
                                        new_items.add(item);
                                    }

                                    employeeModelArrayList.addAll(new_items);
                                    // Both conditions can hold at once, which just sets a fresh
                                    // adapter twice. Only an empty search with check "0", the init
                                    // call, leaves list_view untouched.
                                    if(!search.equals("")) {
                                        employeeAdapter = new VendorEmployeeListAdapter(RouteDetails.this, employeeModelArrayList);
                                        list_view.setAdapter(employeeAdapter);
                                    }
                                    if (!check.equals("0")){
                                        employeeAdapter = new VendorEmployeeListAdapter(RouteDetails.this, employeeModelArrayList);
                                        list_view.setAdapter(employeeAdapter);
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        } else {
                            AnimatedToast.Info(RouteDetails.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() == 500) {

                            Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();

                        }
                        if (anError.getErrorCode() == 400) {
                            try {
                                System.out.println("DATA : "+anError.getErrorBody().toString());
                                JSONObject jsonObject = new JSONObject(anError.getErrorBody().toString());
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("data");


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }
    /**
     * Shows the current passengers. The adapter wraps passengerModelArrayList itself, so model
     * edits made through SetLocation and SetPickupTime appear here. "Add" closes this sheet and opens
     * the employee picker.
     */
    public void showBottomSheetDialog() {
        System.out.println("TOTAL : "+employee_pickup_time);
        // This local sheet shadows the bottomSheetDialog field. The field keeps the employee
        // picker instead, which is the sheet SetList cancels.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog);
        RecyclerView passenger_list = (RecyclerView) bottomSheetDialog.findViewById(R.id.list_passenger);
        TextView btn_add = (TextView) bottomSheetDialog.findViewById(R.id.btn_add);

        passenger_list.setHasFixedSize(true);
        passenger_list.setLayoutManager(new LinearLayoutManager( this.getApplicationContext()));
        // A new adapter is built on each open, over the shared passengerModelArrayList.
        passengerAdapter = new VendorPassengerAdapter(RouteDetails.this, passengerModelArrayList);
        passenger_list.setAdapter(passengerAdapter);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The passenger sheet closes before the picker opens. SetList later closes the
                // picker and reopens a fresh passenger sheet.
                bottomSheetDialog.cancel();
                showEmployeeList();
            }
        });
        bottomSheetDialog.show();
    }
    /**
     * Builds the employee picker sheet and keeps it in the bottomSheetDialog field so SetList can
     * close it after a pick. It starts on the catalogue that init preloaded, and a search replaces
     * that catalogue through GetAllEmployeeList.
     */
    private void showEmployeeList() {
        bottomSheetDialog = new BottomSheetDialog(RouteDetails.this);
        bottomSheetDialog.setContentView(R.layout.bottom_employee_list);
        list_view=(RecyclerView)bottomSheetDialog.findViewById(R.id.list_employee);
        EditText et_search=(EditText)bottomSheetDialog.findViewById(R.id.bottom_et_search);
        ImageView btn_search=(ImageView)bottomSheetDialog.findViewById(R.id.btn_search);
        TextView btn_close=(TextView) bottomSheetDialog.findViewById(R.id.btn_close);
        list_view.setHasFixedSize(true);
        list_view.setLayoutManager(new LinearLayoutManager( this.getApplicationContext()));
        employeeAdapter = new VendorEmployeeListAdapter(RouteDetails.this, employeeModelArrayList);
        list_view.setAdapter(employeeAdapter);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("EDIT:B -" + s);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box reloads the unfiltered catalogue with check "1" so the visible
                // list resets, then hides the keyboard. Typing text only toggles the cursor and
                // never starts a search; only the search button does.
                if (s.toString().trim().equals("") || s.toString().trim().isEmpty()) {
                    System.out.println("EDIT:C -" + s);

                    et_search.setCursorVisible(false);
                    GetAllEmployeeList("","1");
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                } else {
                    // For one to three characters the cursor is made visible. Longer text leaves
                    // the cursor as it is.
                    if (s.toString().length() > 3) {
                    }else {
                        et_search.setCursorVisible(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("EDIT:A - " + s);
            }

        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A search runs only when the trimmed text is non-empty. The same trimmed text is
                // sent as the key, with check "1" so the result replaces the list's adapter.
                if (!et_search.getText().toString().trim().equals("") || !et_search.getText().toString().trim().isEmpty()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(btn_search.getWindowToken(), 0);
                    GetAllEmployeeList(et_search.getText().toString().trim(),"1");
                }
            }
        });
        bottomSheetDialog.show();
    }
    /**
     * Sets the pickup location of the employee whose id is i; i is an id, not a position. The id
     * test reads "id" with getString, so an int 7 matches "7". For example, SetLocation(7, "Gate
     * 2") writes pickupLocation into the pickup entry with id 7 and the address of the model with
     * id 7. The model list is indexed with the same j, which relies on both lists being aligned; a
     * shorter model list throws, and the catch ends the loop there.
     */
    public void SetLocation(int i,String location){
        System.out.println("TOTAL : "+i+" "+location);
        try{
            for (int j=0;j< employee_pickup_time.length();j++){
                JSONObject jsonObject=employee_pickup_time.getJSONObject(j);
                if (jsonObject.getString("id").equals(String.valueOf(i))){
                    jsonObject.put("pickupLocation",location);
                }
                if (passengerModelArrayList.get(j).getEmp_id()==i){
                    passengerModelArrayList.get(j).setEmp_add1(location);
                }
            }
            System.out.println("TOTAL : "+employee_pickup_time.toString());
        }catch (Exception ignored){

        }
    }
    /**
     * Same walk as SetLocation, but it first converts the time with TransFunctions.TimeToBackend
     * and stores that value in both the pickup entry and the model. That converted value is what
     * the update check compares against "null" and what the post sends.
     */
    public void SetPickupTime(int i,String time){
        System.out.println("TOTAL : "+i+" "+time);
        try{
            for (int j = 0; j< employee_pickup_time.length(); j++){
                JSONObject jsonObject= employee_pickup_time.getJSONObject(j);
                System.out.println("ID-PRINTLN : "+jsonObject.optString("id"));
                if (jsonObject.getString("id").equals(String.valueOf(i))){
                    System.out.println("ID-PRINTLN_ok : "+jsonObject.optString("id"));
                    jsonObject.put("pickupTime",TransFunctions.TimeToBackend(time));
                }
                if (passengerModelArrayList.get(j).getEmp_id()==i){
                    System.out.println("DATA_Post : "+passengerModelArrayList.get(j).getEmp_id() + " : "+i);
                    System.out.println("DATA_Post: "+passengerModelArrayList.get(j).getEmp_name());
                    passengerModelArrayList.get(j).setEmp_pickup(TransFunctions.TimeToBackend(time));
                }
            }
            System.out.println("TOTAL : "+employee_pickup_time.toString());
        }catch (Exception ignored){

        }
    }
    /**
     * Removes the employee with id i from the three JSON arrays at the same index, which keeps
     * them aligned with each other. passengerModelArrayList is not changed here. The catch
     * swallows a null emp_ids or emp_array before the route has loaded.
     */
    public void Setdelete(int i){
        System.out.println("TOTAL : "+i);
        try{
            for (int j=0;j< employee_pickup_time.length();j++){
                JSONObject jsonObject=employee_pickup_time.getJSONObject(j);
                if (jsonObject.getString("id").equals(String.valueOf(i))){
                    // JSONArray.remove shifts later entries down by one, so after a removal index
                    // j already holds what was the next entry.
                    employee_pickup_time.remove(j);
                    emp_ids.remove(j);
                    emp_array.remove(j);
                }

            }
            System.out.println("TOTAL : "+employee_pickup_time.toString());
        }catch (Exception ignored){

        }
    }
    /**
     * Adds an employee picked from the search sheet. If the id is already a passenger, nothing
     * changes and a toast is shown. It needs emp_array, emp_ids and employee_pickup_time to be
     * loaded first. If one is null, the exception is caught and nothing is added.
     */
    public void SetList(PassengerModel passengerModel){
        // This local id shadows the route id field; inside this method id is the employee's id.
        int id=passengerModel.getEmp_id();
        Boolean check=false;
        System.out.println("LE : "+employee_pickup_time);
        try {
            // The whole model list is scanned. Any match sets check and shows the toast, and the
            // route stays unchanged.
            for (int i=0;i<passengerModelArrayList.size();i++){
                System.out.println("SAME ID  : "+passengerModelArrayList.get(i).getEmp_id()+"  "+id);
                if (passengerModelArrayList.get(i).getEmp_id()==id){
                    check=true;
                    AnimatedToast.Info(RouteDetails.this, "Info", "This Employee already added! Please select another employee", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                }
            }
               if (!check){
                   JSONObject jsonObject2= new JSONObject();
                   JSONObject jsonObject=new JSONObject();
                   jsonObject.put("id",id);
                   jsonObject.put("pickupTime","null");
                   // Putting at index length() appends, so the new pickup entry sits at the same
                   // index the model will take in passengerModelArrayList.
                   employee_pickup_time.put(employee_pickup_time.length(),jsonObject);
                   jsonObject2.put("id",id);
                   // Display order is 1-based. The new one gets the next order after the highest
                   // present, which a removal can leave above the number of entries.
                   int order=0;
                   // For display orders 1 and 3, order ends at 3 and the new entry gets 4. With an
                   // empty array the loop does not run, and the first entry gets 1.
                   for (int k=0;k<emp_array.length();k++) order=Math.max(order,emp_array.getJSONObject(k).optInt("displayOrder"));
                   jsonObject2.put("displayOrder",order+1);
                   emp_array.put(emp_array.length(),jsonObject2);
                   emp_ids.put(id);
                   System.out.println("EMP-TIME1: "+employee_pickup_time.toString());
                   System.out.println("EMP-display : "+emp_array.toString());
                   System.out.println("EMP-ID : "+emp_ids.toString());

                   // The model is appended after the three arrays, so all four lists grow by one
                   // at the same index. Then the picker held in the field closes and a fresh
                   // passenger sheet opens that shows the new row.
                   passengerModelArrayList.add(passengerModel);
                   bottomSheetDialog.cancel();
                   showBottomSheetDialog();
               }
        }catch (Exception e){
            System.out.println("ER: "+e.getMessage());
            System.out.println("ER: "+e.getStackTrace());


        }
    }
    /**
     * Fills myList and myListid with driver names and ids from the drivers endpoint on HTTP 200
     * with a true "status". Both lists are cleared first, and both adds happen after an item
     * parses, so a bad item is skipped in both and index k still pairs a name with its id.
     */
    public void GetDriverData() {
        AndroidNetworking.get("https://transport-api.example/api/driver/all/v1")
                .addHeaders("Authorization", "Bearer " + SessionManager.get(this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {

                    @Override
                    public void onResponse(Response response, JSONObject jsonObject) {
                        System.out.println("TRIP-DATARES : "+jsonObject.toString());
                        System.out.println("TRIP-DATARES : "+response.code());
                        if (response.code() == 200) {

                            try {
                                JSONObject data = new JSONObject(jsonObject.toString());
                                Boolean status = data.optBoolean("status");
                                if (status) {
                                    myList.clear();
                                    myListid.clear();
                                    JSONArray data1 = data.getJSONArray("data");
                                    for(int i=0;i<data1.length();i++) {

                                        try {
                                            final JSONObject json = data1.getJSONObject(i);
                                            myList.add(json.optString("name"));
                                            myListid.add(json.optString("id"));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AnimatedToast.Info(RouteDetails.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // This also dismisses an update's loading dialog if one exists, since
                        // loadingdialog is the shared field.
                        if (loadingdialog != null) {
                            loadingdialog.dismiss();
                        }
                        if (anError.getErrorCode() == 500) {

                            Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();

                        }
                        if (anError.getErrorCode() == 400) {
                            try {
                                System.out.println("DATA : "+anError.getErrorBody().toString());
                                JSONObject jsonObject = new JSONObject(anError.getErrorBody().toString());
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }
    /**
     * Same shape as GetDriverData for vehicles. It fills myListv with the "vehiceNo" values and
     * myListidv with the ids, keeping index k paired.
     */
    public void  GetVehicleData() {
        AndroidNetworking.get("https://transport-api.example/api/vehicle/all/v1")
                .addHeaders("Authorization", "Bearer " + SessionManager.get(this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {

                    @Override
                    public void onResponse(Response response, JSONObject jsonObject) {
                        System.out.println("V-DATARES : "+jsonObject.toString());
                        System.out.println("V-DATARES : "+response.code());
                        if (response.code() == 200) {

                            try {
                                JSONObject data = new JSONObject(jsonObject.toString());
                                Boolean status = data.optBoolean("status");
                                if (status) {
                                    myListv.clear();
                                    myListidv.clear();
                                    JSONArray data1 = data.getJSONArray("data");
                                    for(int i=0;i<data1.length();i++) {

                                        try {
                                            final JSONObject json = data1.getJSONObject(i);
                                            myListv.add(json.optString("vehiceNo"));
                                            myListidv.add(json.optString("id"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AnimatedToast.Info(RouteDetails.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() == 500) {
                            Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        }
                        if (anError.getErrorCode() == 400) {
                            try {
                                System.out.println("DATA : "+anError.getErrorBody().toString());
                                JSONObject jsonObject = new JSONObject(anError.getErrorBody().toString());
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }
        /**
         * Renders each row from the first list only. The id list is kept but the click handlers in
         * the picker dialogs read ids from the activity's own lists by position.
         */
        class MyAdapter extends ArrayAdapter<String> {
            Context myContext;
            List<String> newList;
            List<String> newList1;
            public MyAdapter(Context context, int resource,  List<String> list, List<String> list1) {
                super(context, resource, list);
                myContext = context;
                newList = list;
                newList1 = list1;
                inflater = LayoutInflater.from(context);
            }

            LayoutInflater inflater;
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder=null;
                // A new row is inflated only when there is no recycled view. A recycled view
                // already carries its holder in its tag, so the TextView lookup is skipped.
                if (convertView == null) {
                    viewHolder=new ViewHolder();
                    convertView = inflater.inflate(R.layout.list_view_item, null);
                    viewHolder.tvSname= (TextView) convertView.findViewById(R.id.tvtext_item);
                    convertView.setTag(viewHolder);
                }
                else {
                    viewHolder=(ViewHolder) convertView.getTag();
                }

                viewHolder.tvSname.setText(newList.get(position).toString());



                return convertView;
            }



        }

        /**
         * Caches the row's TextView in the view's tag so getView does not search the layout again
         * for a recycled view.
         */
        private class ViewHolder{
            TextView tvSname;
        }
    /**
     * Opens a list dialog over the current myList. If GetDriverData has not finished, the list is
     * empty and only Cancel works. A pick sets the static driver_id from myListid at the same
     * position and shows the name; PostRouteUpdate later posts that id.
     */
    public void AlertdriverSpinner(View view) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View convertView = getLayoutInflater().inflate(R.layout.item_listview, null);
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setView(convertView);
        ListView listview = (ListView) convertView.findViewById(R.id.mylistview);
        MyAdapter adapters = new MyAdapter(this, R.layout.list_view_item, myList,myListid);
        listview.setAdapter(adapters);
        AlertDialog alertD = dialog.create();
        alertD.setTitle("Select Driver");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                driver_id=myListid.get(pos);
                et_route_driver.setText(myList.get(pos));
                alertD.cancel();
            }
        });
        alertD.show();
    }
    /**
     * The vehicle counterpart of AlertdriverSpinner. It lists myListv, and a pick sets the static
     * vehicle_id from myListidv at the same position, which PostRouteUpdate then posts.
     */
    public void AlertVehicleSpinner(View view){
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View convertView = getLayoutInflater().inflate(R.layout.item_listview, null);
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setView(convertView);
        ListView listview = (ListView) convertView.findViewById(R.id.mylistview);
        MyAdapter adapters = new MyAdapter(this, R.layout.list_view_item, myListv,myListidv);
        listview.setAdapter(adapters);
        AlertDialog alertD = dialog.create();
        alertD.setTitle("Select Vechicle");
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                vehicle_id = myListidv.get(pos);
                et_route_vehicle.setText(myListv.get(pos));
                alertD.cancel();
            }
        });
        alertD.show();
    }
    class MainListHolder{
        private TextView tvText;
    }
}
