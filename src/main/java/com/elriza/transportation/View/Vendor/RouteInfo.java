/*
 * Shows one transport route for editing. Its fields are filled first from a JSON string passed in
 * the launching intent, then again from the server, and the edited route is sent back with a POST.
 * Setup fires four independent asynchronous GET requests: route details, drivers, vehicles and all
 * employees. Their callbacks write into shared fields such as id, driver_id, vehicle_id,
 * emp_array, emp_ids and the parallel name/id lists. The driver and vehicle pickers read those
 * lists and overwrite driver_id or vehicle_id, and the update button reads every one of these
 * fields back into the request body, so a save reflects only the replies whose callbacks have
 * already run.
 */
package com.elriza.transportation.View.Vendor;

import android.content.Context;
import android.content.DialogInterface;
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
import androidx.appcompat.widget.LinearLayoutCompat;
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
 * Serves as its own click listener, so onClick branches on the view id and only receives the views
 * registered in initView.
 */
public class RouteInfo extends AppCompatActivity implements View.OnClickListener {

    protected ImageView btnBack;
    protected ImageView btnRefresh;
    protected EditText txtRouteName;
    protected EditText txtTripStart;
    protected EditText txtEndingPoint;
    protected EditText txtStartTime;
    protected EditText txtEndTime;
    protected EditText etFirstName;
    protected EditText txtRouteType;
    protected EditText etVehicleDriver;
    protected EditText etVehicle;
    protected LinearLayoutCompat btnHeadProfile;
    protected AppCompatButton btnRouteUpdate;
    protected AppCompatButton btnViewPassenger;
    protected AppCompatButton btnGetStarted;
    protected AppCompatButton btnLogin;
    /**
     * Static, so the chosen driver and vehicle ids are shared by every instance of this activity.
     * They are kept as strings because onClick converts them with Integer.parseInt when it builds
     * the update body.
     */
    public static String vehicle_name = null, vehicle_id = null, driver_name = null, driver_id = null;
    Loadingdialog loadingdialog;
    TransFunctions func;
    VendorPassengerAdapter passengerAdapter;
    VendorEmployeeListAdapter employeeAdapter;
    RecyclerView list_view;
    /**
     * Passenger rows for the bottom sheet, filled by GetEmployeeData. Callbacks clear and refill
     * this list in place rather than assigning a new one, so the field keeps the same object that
     * was passed to the adapter.
     */
    List<PassengerModel> passengerModelArrayList = new ArrayList<>();
    /**
     * Employee rows filled by GetAllEmployeeList and shown through VendorEmployeeListAdapter in
     * showEmployeeList. Like the passenger list, it is cleared and refilled in place.
     */
    List<PassengerModel> employeeModelArrayList = new ArrayList<>();
    Bundle bundle;
    /**
     * Integer ids of the route's employees, appended by GetEmployeeData and turned into the
     * emp_ids JSON array sent as "employee".
     */
    ArrayList<Integer> passengerlist;
    ArrayList<HashMap<String, String>> alldriverlist;
    ArrayList<HashMap<String, String>> allvehiclelist;
    public static ArrayList<HashMap<String, String>> all_driver_list = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> all_vehicle_list = new ArrayList<HashMap<String, String>>();
    /**
     * Holds the route's employeeDisplayOrder array, set from the intent JSON, replaced by the
     * server copy, and sent back unchanged in the update body.
     */
    JSONArray emp_array = null;
    JSONArray emp_ids = null;
    /**
     * Ids of the employees from the latest employee list request.
     */
    JSONArray employee_list = null;
    /**
     * The empPickupTime array from the intent JSON. optJSONArray leaves it null when that key is
     * absent.
     */
    JSONArray employee_time_list = null;
    /**
     * Raw start and end times exactly as received. These are sent back on update, while the text
     * fields show the form produced by TransFunctions.formattime.
     */
    String end_time, start_time;
    /**
     * Route id kept as a string; it becomes an int only when the update body is built.
     */
    String id;
    String dateoftrip;
    /**
     * Parallel lists: myList.get(i) is the name and myListid.get(i) the id of the same driver, and
     * myListv/myListidv pair vehicle numbers with ids the same way. The pickers rely on matching
     * indexes to map a tapped row to its id.
     */
    ArrayList<String> myList;
    ArrayList<String> myListid;
    ArrayList<String> myListv;
    ArrayList<String> myListidv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_vendor_route_details);
        func = new TransFunctions(this);
        // initView calls findViewById, so it has to run after setContentView has set the layout.
        initView();
    }


    @Override
    public void onClick(View view) {
        // This local id shadows the field of the same name, which is why the update branch reads
        // the route id as this.id.
        int id = view.getId();
        if (id == R.id.btn_back) {

        } else if (id == R.id.btn_route_update) {
            // The values are printed as they are; this.id is parsed only in the try block below.
            System.out.println("ID : " + this.id);
            System.out.println("name : " + txtRouteName.getText().toString().trim());
            System.out.println("fromAddress : " + txtTripStart.getText().toString().trim());
            System.out.println("toAddress : " + txtEndingPoint.getText().toString().trim());
            System.out.println("expStartTime : " + start_time);
            System.out.println("expEndTime : " + end_time);
            System.out.println("routeType : " + txtRouteType.getText().toString().trim());
            System.out.println("dateOfTrip : " + dateoftrip);
            System.out.println("empPickupTime : " + employee_time_list);
            System.out.println("employeeDisplayOrder : " + emp_array);
            System.out.println("employee : " + emp_ids);
            System.out.println("driver : " + driver_id);
            System.out.println("vehicle : " + vehicle_id);

            // Any exception in the block is caught and ignored, so no request is sent and nothing
            // is shown. One example is a NumberFormatException when id, driver_id or vehicle_id is
            // null or empty, as happens before any route data arrived.
            try {
                JSONObject obj = new JSONObject();
                // Integer.parseInt("42") yields 42, so the body carries a JSON number rather than
                // the string "42".
                obj.put("id", Integer.parseInt(this.id));
                obj.put("name", txtRouteName.getText().toString().trim());
                obj.put("fromAddress", txtTripStart.getText().toString().trim());
                obj.put("toAddress", txtEndingPoint.getText().toString().trim());
                obj.put("expStartTime", start_time);
                obj.put("expEndTime", end_time);
                obj.put("routeType", txtRouteType.getText().toString().trim());
                obj.put("dateOfTrip", dateoftrip);
                // In Android's org.json, put with a null value removes the key instead of writing
                // null. So if empPickupTime was missing from the intent JSON, or emp_ids was never
                // built, those keys are simply left out of the body.
                obj.put("empPickupTime", employee_time_list);
                obj.put("employeeDisplayOrder", emp_array);
                obj.put("employee", emp_ids);
                obj.put("driver", Integer.parseInt(driver_id));
                obj.put("vehicle", Integer.parseInt(vehicle_id));
                System.out.println("JSON : " + obj.toString());
                // Returns at once; the outcome is reported only through the callbacks registered
                // in UpdateRoute.
                UpdateRoute(obj);
            } catch (Exception e) {

            }
        } else if (id == R.id.btn_view_passenger) {

        }
    }

    /**
     * Posts the route JSON with an Accept header and a bearer token read from SessionManager under
     * "accessToken", with an empty default. AndroidNetworking runs the request and later calls
     * exactly one of the two listener methods.
     */
    public void UpdateRoute(JSONObject jsonObject) {

        try {
            AndroidNetworking.post("https://api.fleet-service.example/api/route")
                    .addJSONObjectBody(jsonObject)
                    .addHeaders("Accept", "application/json")
                    .addHeaders("Authorization", "Bearer " + SessionManager.get(RouteInfo.this, "accessToken", ""))
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject jsonObject) {
                            System.out.println("POST-DATA : " + jsonObject.toString());
                            System.out.println("POST-DATA : " + response.code());
                            // Only 201 counts as success here. A 200 reply, for example, falls
                            // into the else branch and shows the generic info toast.
                            if (response.code() == 201) {
                                try {
                                    JSONObject obj = new JSONObject(jsonObject.toString());
                                    // optBoolean gives false when "status" is missing or not a
                                    // boolean. A 201 body without a true status therefore shows
                                    // the info toast instead of the success toast.
                                    if (Boolean.valueOf(obj.optBoolean("status"))) {
                                        AnimatedToast.Success(RouteInfo.this, "Success", "Successfully Updated", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                    } else {
                                        AnimatedToast.Info(RouteInfo.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AnimatedToast.Info(RouteInfo.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("Report error", anError.getErrorCode() + "");
                            System.out.println("ER :" + anError.getErrorBody());
                            System.out.println("ER :" + anError.getErrorCode());
                            System.out.println("ER :" + anError.getErrorDetail());
                            // Only a 500 code produces a toast; any other error code is only
                            // logged.
                            if (anError.getErrorCode() == 500) {
                                Toast.makeText(RouteInfo.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }




    /**
     * Binds the views, copies the route passed in the intent into them and the shared fields, then
     * starts the four loading requests. View lookups come first because the parsing step writes
     * into those views.
     */
    private void initView() {
        // getExtras returns null when the intent has no extras, in which case the parsing block is
        // skipped and the fields keep their initial values.
        bundle = getIntent().getExtras();
        // The lists are created here, before any request starts, because the response callbacks
        // append to them.
        passengerlist = new ArrayList<Integer>();
        myList = new ArrayList<String>();
        myListid = new ArrayList<String>();
        myListv = new ArrayList<String>();
        myListidv = new ArrayList<String>();


        // Only the back, update and view-passenger buttons get this activity as click listener;
        // the other views are looked up without one.
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        btnRefresh = findViewById(R.id.btn_refresh);
        txtRouteName = findViewById(R.id.txt_route_name);
        txtTripStart = findViewById(R.id.txt_trip_start);
        txtEndingPoint = findViewById(R.id.txt_ending_point);
        txtStartTime = findViewById(R.id.txt_ending_time);
        txtEndTime = findViewById(R.id.txt_end_time);
        etFirstName = findViewById(R.id.et_first_name);
        txtRouteType = findViewById(R.id.txt_route_type);
        etVehicleDriver = findViewById(R.id.et_vehicle_driver);
        etVehicle = findViewById(R.id.et_vehicle);
        btnRouteUpdate = findViewById(R.id.btn_route_update);
        btnRouteUpdate.setOnClickListener(this);
        btnViewPassenger = findViewById(R.id.btn_view_passenger);
        btnViewPassenger.setOnClickListener(this);
        btnGetStarted = findViewById(R.id.btn_get_started);
        btnLogin = findViewById(R.id.btn_login);
        btnHeadProfile = findViewById(R.id.btn_head_profile);
        if (this.bundle != null) {
            try {
                System.out.println("PICK-UP : " + this.bundle.getString("value"));
                // getJSONObject and getJSONArray throw when a key is missing, and the catch drops
                // the rest of the block. If "driver" is absent, for example, none of the text
                // fields below are filled from the intent.
                JSONObject jsonObject = new JSONObject(this.bundle.getString("value"));
                JSONObject driver = jsonObject.getJSONObject("driver");
                JSONObject vehicle = jsonObject.getJSONObject("vehicle");
                employee_time_list = jsonObject.optJSONArray("empPickupTime");
                emp_array = jsonObject.getJSONArray("employeeDisplayOrder");
                this.txtRouteName.setText(jsonObject.optString("name"));
                this.txtRouteType.setText(jsonObject.optString("routeType"));
                this.txtTripStart.setText(jsonObject.optString("fromAddress"));
                this.txtEndingPoint.setText(jsonObject.optString("toAddress"));
                // The field shows the formatted time, while the unformatted value is stored in
                // start_time for the update body.
                this.txtStartTime.setText(TransFunctions.formattime(jsonObject.optString("expOfStartTrip")));
                this.txtEndTime.setText(TransFunctions.formattime(jsonObject.optString("expEndOfTrip")));
                this.start_time = jsonObject.optString("expOfStartTrip");
                this.end_time = jsonObject.optString("expEndOfTrip");
                this.etVehicle.setText(vehicle.optString("vehiceNo"));
                // Writes the static ids that the pickers and the update body also use.
                driver_id = driver.optString("id");
                vehicle_id = vehicle.optString("id");
                this.etVehicleDriver.setText(driver.optString("name"));
                id = jsonObject.optString("id");
                dateoftrip = jsonObject.optString("dateOfTrip");
                System.out.println("RID : " + id);
                System.out.println("TEST-ARRY:" + employee_time_list.toString());
            } catch (Exception e) {

            }
        }
        // These run even when parsing failed or no extras came in. The four requests are
        // independent, their callbacks may finish in any order, and GetEmployeeData's reply
        // overwrites what the intent JSON put in the fields.
        GetEmployeeData(id);
        GetDriverData();
        GetVehicleData();
        // An empty search with "0" only fills the employee data lists; neither adapter branch in
        // the callback runs for this call.
        GetAllEmployeeList("", "0");
    }


    /**
     * Fetches one route by id, appended to the path as given, and on success refreshes the form
     * fields, the shared ids and the passenger rows.
     */
    public void GetEmployeeData(String routeId) {
        System.out.println("URL : " + routeId);
        AndroidNetworking.get("https://api.fleet-service.example/api/route/" + routeId + "")
                .addHeaders("Authorization", "Bearer " + SessionManager.get(RouteInfo.this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(Response response, JSONObject jsonObject) {
                        System.out.println("EMP-DATARES : " + jsonObject.toString());
                        System.out.println("EMP-DATARES : " + response.code());
                        // The reply must be 200 with a true "status"; a non-200 reply shows the
                        // info toast, and a false status changes nothing.
                        if (response.code() == 200) {
                            try {
                                JSONObject obj = new JSONObject(jsonObject.toString());
                                if (Boolean.valueOf(obj.optBoolean("status"))) {
                                    // The list is cleared first and new rows are collected in temp
                                    // and added at the end. If a JSONException interrupts the
                                    // loop, the list stays empty instead of half filled, though
                                    // the fields set above it keep their new values.
                                    passengerModelArrayList.clear();
                                    List<PassengerModel> temp = new ArrayList<>();
                                    JSONObject data = obj.optJSONObject("data");
                                    // getJSONObject and getJSONArray throw when a key is missing;
                                    // the catch below only prints the stack trace.
                                    JSONObject driver = data.getJSONObject("driver");
                                    JSONObject vehicle = data.getJSONObject("vehicle");
                                    JSONArray employees = data.getJSONArray("employee");
                                    emp_array = data.getJSONArray("employeeDisplayOrder");
                                    txtRouteName.setText(data.optString("name"));
                                    txtRouteName.setText(data.optString("name"));
                                    txtRouteType.setText(data.optString("routeType"));
                                    txtTripStart.setText(data.optString("fromAddress"));
                                    txtEndingPoint.setText(data.optString("toAddress"));
                                    txtStartTime.setText(TransFunctions.formattime(data.optString("expOfStartTrip")));
                                    txtEndTime.setText(TransFunctions.formattime(data.optString("expEndOfTrip")));
                                    // These server ids replace the intent values and also any
                                    // driver or vehicle the user picked before this reply arrived.
                                    driver_id = driver.optString("id");
                                    vehicle_id = vehicle.optString("id");
                                    id = data.optString("id");
                                    dateoftrip = data.optString("dateOfTrip");
                                    System.out.println("ID : " + id);
                                    for (int emp = 0; emp < employees.length(); emp++) {
                                        JSONObject employee = employees.getJSONObject(emp);
                                        PassengerModel pModel = new PassengerModel();
                                        // getInt throws if "id" is missing or not numeric, which
                                        // ends the loop through the catch below.
                                        passengerlist.add(employee.getInt("id"));
                                        // Placeholder image when the employee has no photo
                                        if (employee.optString("photo").equals("") || employee.optString("photo").equals("null")) {
                                            pModel.setEmp_photo("https://images.example/placeholder-photo.jpg");
                                        } else {
                                            pModel.setEmp_photo(employee.optString("photo"));
                                        }
                                        pModel.setEmp_name(employee.optString("firstName"));
                                        temp.add(pModel);
                                    }
                                    // emp_ids stays null until this line runs after a
                                    // successful load.
                                    emp_ids = new JSONArray(passengerlist);
                                    passengerModelArrayList.addAll(temp);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AnimatedToast.Info(RouteInfo.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        System.out.println("EMP-DATA : " + anError.getErrorBody());
                        System.out.println("EMP-DATA : " + anError.getErrorCode());
                        System.out.println("EMP-DATA : " + anError.getErrorDetail());
                        // A 500 code shows a short toast; a 400 code parses the error body below.
                        if (anError.getErrorCode() == 500) {
                            Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        }
                        if (anError.getErrorCode() == 400) {
                            try {
                                System.out.println("DATA : " + anError.getErrorBody().toString());
                                // Reads "status" and "data" from the 400 body. A body that is not
                                // JSON, or lacks either key, lands in the catch and is printed.
                                JSONObject jsonObject = new JSONObject(anError.getErrorBody().toString());
                                String status = jsonObject.getString("status");
                                String data = jsonObject.getString("data");


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * Loads up to 1000 employees matching search. A select_search other than "0", or a non-empty
     * search, also rebuilds the list sheet's adapter from the new rows.
     */
    public void GetAllEmployeeList(String search, String select_search) {
        System.out.println("SEARCH-DATA : " + "https://api.fleet-service.example/api/" + "employee?page=1&limit=100&searchKey=" + search + "&empStatus=All");
        // Uri.encode escapes the search text for the query string, so "ann lee" is sent as
        // "ann%20lee".
        AndroidNetworking.get("https://api.fleet-service.example/api/" + "employee?page=1&limit=1000&searchKey=" + Uri.encode(search) + "&empStatus=All")
                .addHeaders("Authorization", "Bearer " + SessionManager.get(RouteInfo.this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(Response response, JSONObject jsonObject) {
                        System.out.println("EMP-DATARES : " + jsonObject.toString());
                        System.out.println("EMP-DATARES : " + response.code());
                        if (response.code() == 200) {
                            try {
                                JSONObject obj = new JSONObject(jsonObject.toString());
                                // As with the route request, a non-200 reply shows the info toast
                                // and a false status leaves the previous rows in place.
                                if (Boolean.valueOf(obj.optBoolean("status"))) {
                                    employeeModelArrayList.clear();
                                    List<PassengerModel> temp = new ArrayList<>();
                                    ArrayList<Integer> ids = new ArrayList<Integer>();
                                    JSONObject data = obj.optJSONObject("data");
                                    JSONArray employees = data.getJSONArray("list");
                                    for (int emp = 0; emp < employees.length(); emp++) {
                                        JSONObject employee = employees.getJSONObject(emp);
                                        PassengerModel pModel = new PassengerModel();
                                        ids.add(employee.getInt("id"));
                                        // optString returns "" for a missing key and the text
                                        // "null" for a JSON null value, so both cases get the
                                        // placeholder photo.
                                        if (employee.optString("photo").equals("") || employee.optString("photo").equals("null")) {
                                            pModel.setEmp_photo("https://images.example/placeholder-photo.jpg");
                                        } else {
                                            pModel.setEmp_photo(employee.optString("photo"));
                                        }
                                        pModel.setEmp_name((employee.optString("firstName")));
                                        temp.add(pModel);
                                    }

                                    // The listed employees' ids, kept apart from the route's own
                                    // passengerlist that the update sends.
                                    employee_list = new JSONArray(ids);
                                    employeeModelArrayList.addAll(temp);
                                    // Traces: initView's ("", "0") runs neither branch; clearing
                                    // the search box calls ("", "1") and runs only the second; the
                                    // search button calls ("text", "1") and runs both, setting the
                                    // adapter twice.
                                    if (!search.equals("")) {
                                        employeeAdapter = new VendorEmployeeListAdapter(RouteInfo.this, employeeModelArrayList);
                                        // list_view is assigned only in showEmployeeList, so these
                                        // branches rely on that sheet having been created first.
                                        list_view.setAdapter(employeeAdapter);
                                    }
                                    if (!select_search.equals("0")) {
                                        employeeAdapter = new VendorEmployeeListAdapter(RouteInfo.this, employeeModelArrayList);
                                        list_view.setAdapter(employeeAdapter);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AnimatedToast.Info(RouteInfo.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Only 500 shows a toast; a 400 body is parsed and printed, and other
                        // codes pass silently.
                        if (anError.getErrorCode() == 500) {
                            Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        }
                        if (anError.getErrorCode() == 400) {
                            try {
                                System.out.println("DATA : " + anError.getErrorBody().toString());
                                JSONObject jsonObject = new JSONObject(anError.getErrorBody().toString());
                                String status = jsonObject.getString("status");
                                String data = jsonObject.getString("data");


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }


    /**
     * Shows the route's passengers from whatever GetEmployeeData last loaded. Its add button swaps
     * this sheet for the employee search sheet.
     */
    private void showBottomSheetDialog() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog);
        RecyclerView passenger_list = bottomSheetDialog.findViewById(R.id.list_passenger);
        TextView btn_add = bottomSheetDialog.findViewById(R.id.btn_add);
        // Tells RecyclerView that item changes do not alter the list's own size, which lets it
        // skip some layout passes.
        passenger_list.setHasFixedSize(true);
        passenger_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        passengerAdapter = new VendorPassengerAdapter(this, passengerModelArrayList);
        passenger_list.setAdapter(passengerAdapter);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels this sheet before opening the next one, so only one bottom sheet is on
                // screen.
                bottomSheetDialog.cancel();
                showEmployeeList();
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Builds the employee search sheet and stores its RecyclerView in list_view, which
     * GetAllEmployeeList later re-adapts when a search reply arrives.
     */
    private void showEmployeeList() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_employee_list);
        list_view = bottomSheetDialog.findViewById(R.id.list_employee);
        EditText etSearch = bottomSheetDialog.findViewById(R.id.bottom_et_search);
        ImageView btn_search = bottomSheetDialog.findViewById(R.id.btn_search);
        TextView btn_close = bottomSheetDialog.findViewById(R.id.btn_close);
        list_view.setHasFixedSize(true);
        list_view.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // Shows the current employee rows at once, before any search is made.
        employeeAdapter = new VendorEmployeeListAdapter(RouteInfo.this, employeeModelArrayList);
        list_view.setAdapter(employeeAdapter);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                System.out.println("EDIT:B -" + charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimming makes whitespace-only input count as empty. Typing "  " or deleting the
                // last character therefore reloads the full list with ("", "1") and hides the
                // keyboard.
                if (charSequence.toString().trim().equals("") || charSequence.toString().trim().isEmpty()) {
                    System.out.println("EDIT:C -" + charSequence);
                    etSearch.setCursorVisible(false);
                    GetAllEmployeeList("", "1");
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                } else {
                    // Shows the cursor only while the text is 1 to 3 characters long; longer text
                    // leaves its visibility as it was.
                    if (charSequence.toString().length() <= 3) {
                        etSearch.setCursorVisible(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                System.out.println("EDIT:A - " + editable);
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searches only when the trimmed text is non-empty, and sends the trimmed text, so
                // "  bob " queries "bob".
                if (!etSearch.getText().toString().trim().equals("") || !etSearch.getText().toString().trim().isEmpty()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(btn_search.getWindowToken(), 0);
                    GetAllEmployeeList(etSearch.getText().toString().trim(), "1");
                }

            }
        });
        bottomSheetDialog.show();
    }




    /**
     * Fetches every driver and refills myList and myListid, which AlertdriverSpinner shows and
     * maps back to ids.
     */
    public void GetDriverData() {
        AndroidNetworking.get("https://api.fleet-service.example/api/" + "driver/all/v1")
                .addHeaders("Authorization", "Bearer " + SessionManager.get(RouteInfo.this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(Response response, JSONObject jsonObject) {
                        System.out.println("TRIP-DATARES : " + jsonObject.toString());
                        System.out.println("TRIP-DATARES : " + response.code());
                        if (response.code() == 200) {
                            try {
                                JSONObject obj = new JSONObject(jsonObject.toString());
                                if (Boolean.valueOf(obj.optBoolean("status"))) {
                                    // Both lists are cleared together so that a refill never
                                    // leaves stale entries at shifted indexes.
                                    myList.clear();
                                    myListid.clear();
                                    JSONArray data = obj.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        // The per-item try skips an entry that is not an object
                                        // without adding to either list, so names and ids keep
                                        // matching indexes.
                                        try {
                                            JSONObject obj1 = data.getJSONObject(i);
                                            myList.add(obj1.optString("name"));
                                            myListid.add(obj1.optString("id"));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AnimatedToast.Info(RouteInfo.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Dismisses a loading dialog only when one has been set on the field.
                        if (loadingdialog != null) {
                            loadingdialog.dismiss();
                        }
                        if (anError.getErrorCode() == 500) {
                            Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        }
                        if (anError.getErrorCode() == 400) {
                            try {
                                System.out.println("DATA : " + anError.getErrorBody().toString());
                                JSONObject jsonObject = new JSONObject(anError.getErrorBody().toString());
                                String status = jsonObject.getString("status");
                                String data = jsonObject.getString("data");


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * Fetches every vehicle and refills myListv and myListidv for AlertVehicleSpinner, with the
     * same clearing, per-item skipping and error handling as GetDriverData.
     */
    public void GetVehicleData() {
        AndroidNetworking.get("https://api.fleet-service.example/api/" + "vehicle/all/v1")
                .addHeaders("Authorization", "Bearer " + SessionManager.get(RouteInfo.this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(Response response, JSONObject jsonObject) {
                        System.out.println("V-DATARES : " + jsonObject.toString());
                        System.out.println("V-DATARES : " + response.code());
                        if (response.code() == 200) {
                            try {
                                JSONObject obj = new JSONObject(jsonObject.toString());
                                if (Boolean.valueOf(obj.optBoolean("status"))) {
                                    myListv.clear();
                                    myListidv.clear();
                                    JSONArray data = obj.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        try {
                                            JSONObject obj1 = data.getJSONObject(i);
                                            // The vehicle number is read under the key "vehiceNo",
                                            // the same key initView uses for the route's vehicle.
                                            myListv.add(obj1.optString("vehiceNo"));
                                            myListidv.add(obj1.optString("id"));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AnimatedToast.Info(RouteInfo.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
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
                                JSONObject jsonObject = new JSONObject(anError.getErrorBody().toString());
                                String status = jsonObject.getString("status");
                                String data = jsonObject.getString("data");


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }







    /**
     * Shows the strings of newList in list_view_item rows and reuses recycled rows through a
     * ViewHolder tag.
     */
    class MyAdapter extends ArrayAdapter<String> {
        Context myContext;
        List<String> newList;
        List<String> newList1;
        LayoutInflater inflater;

        public MyAdapter(Context context, int resource, List<String> objects, List<String> objects1) {
            super(context, resource, objects);
            myContext = context;
            newList = objects;
            newList1 = objects1;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated and tagged with its holder once. Later calls reuse the tagged
            // holder, so findViewById runs only once for each row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_view_item, null);
                holder.tvSname = (TextView) convertView.findViewById(R.id.tvtext_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvSname.setText(newList.get(position).toString());
            return convertView;
        }
    }

    /**
     * Caches a row's text view so getView can reuse it without another lookup.
     */
    private class ViewHolder {
        TextView tvSname;
    }

    /**
     * Opens a dialog listing the driver names from myList; tapping one stores the matching id and
     * shows the name. The list is empty if GetDriverData has not returned yet.
     */
    public void AlertdriverSpinner(View view) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(RouteInfo.this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.item_listview, null);

        // The listener does nothing itself; AlertDialog still closes the dialog when the button is
        // pressed.
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialog.setView(dialogView);

        ListView listView = (ListView) dialogView.findViewById(R.id.mylistview);
        listView.setAdapter(new MyAdapter(RouteInfo.this, R.layout.list_view_item, myList, myListid));
        // The dialog is created before the item listener is attached, so the listener can cancel
        // this same alert after a pick.
        final AlertDialog alert = alertDialog.create();
        alert.setTitle("Select Driver");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes myListid directly because MyAdapter shows myList in the
                // same order. Tapping row 2, for example, takes myListid.get(2).
                driver_id = myListid.get(position);

                etVehicleDriver.setText(myList.get(position));
                alert.cancel();

            }
        });
        alert.show();
    }

    /**
     * Works like the driver picker but over myListv/myListidv, writing vehicle_id and the vehicle
     * field.
     */
    public void AlertVehicleSpinner(View view) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(RouteInfo.this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.item_listview, null);

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialog.setView(dialogView);

        ListView listView = (ListView) dialogView.findViewById(R.id.mylistview);
        listView.setAdapter(new MyAdapter(RouteInfo.this, R.layout.list_view_item, myListv, myListidv));
        final AlertDialog alert = alertDialog.create();
        alert.setTitle("Select Vechicle");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same index mapping as the driver picker: the tapped row's position selects the
                // id at that index in myListidv.
                vehicle_id = myListidv.get(position);

                etVehicle.setText(myListv.get(position));
                alert.cancel();
            }
        });
        alert.show();
    }


    class MainListHolder {
        private TextView tvText;
    }

}
