/*
 * Loads the logged-in user's vehicles with an authorized GET and turns each JSON item into a
 * VehicleList. It shows them through a new VehicleListAdapter, or shows the no-data text when
 * there are none. A delete first asks for confirmation in showAlertDialogButtonClicked, then sends
 * a DELETE in DeleteDetails, and reloads through GetData when the server reports success.
 * vehicleModelArrayList is the one list the adapter shows; GetData clears and refills it on each
 * successful load. The session values "userId" and "accessToken" have to be stored before any
 * request is made.
 */
package com.elriza.transportation.View.Vendor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elriza.transportation.Model.vendorModel.VehicleList;
import com.elriza.transportation.R;
import com.elriza.transportation.View.Adapter.vendorAdapter.VehicleListAdapter;
import com.elriza.transportation.ViewModel.ApiEndpoint;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.elriza.transportation.ViewModel.SessionManager;
import com.elriza.transportation.ViewModel.TransFunctions;
import com.vdx.animatedtoast.AnimatedToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The vendor's vehicles, as DriverListActivity is for drivers. A row opens the vehicle, its
 * delete icon comes back here for confirmation, and the add button opens an empty
 * VehicleDetailsActivity ("find" other than "1" means a new vehicle).
 */
public class VehicleListActivity extends AppCompatActivity {

    /**
     * One list kept for the activity's lifetime; each successful load clears it, refills it and
     * hands it to a fresh adapter.
     */
    List<VehicleList> vehicleModelArrayList = new ArrayList<>();
    VehicleListAdapter vehicleListAdapter;
    RecyclerView recyleview_vehicle_list;
    /**
     * Reassigned by each GetData call; the response callbacks dismiss whichever dialog it holds
     * when they run.
     */
    Loadingdialog loadingdialog;

    FloatingActionButton btn_add;

    ImageView btn_back, btn_refresh;
    AppCompatTextView txt_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_vehicle_list);

        btn_add = findViewById(R.id.btn_add);
        txt_no_data = findViewById(R.id.txt_found);

        btn_refresh = findViewById(R.id.btn_refresh);
        btn_back = findViewById(R.id.btn_back);

        recyleview_vehicle_list = findViewById(R.id.list_vehicle);
        // The list's own size does not change with its content, which lets RecyclerView skip some
        // layout passes.
        recyleview_vehicle_list.setHasFixedSize(true);
        recyleview_vehicle_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VehicleListActivity.this.finish();

            }
        });

        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The toast below appears as soon as the request is queued, before and regardless
                // of its result.
                GetData();
                Toast.makeText(VehicleListActivity.this, "Data Updated", Toast.LENGTH_SHORT).show();
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent regScreen = new Intent(VehicleListActivity.this, VehicleDetailsActivity.class);
                // This class has no onResume, so coming back from the details screen does not
                // reload the list; the refresh button or a delete does.
                regScreen.putExtra("find", "0");
                startActivity(regScreen);

            }
        });

        // The first load runs once, at creation.
        GetData();
    }

    /**
     * Sends a GET for the current user's vehicles with a loading dialog showing, then on a 200
     * response rebuilds the list and adapter from data.list.
     */
    public void GetData() {

        loadingdialog = Loadingdialog.show(this, "connecting", true, true);
        // The URL is the base host, then the vehicle_list path, then the stored userId; with no
        // userId saved, the empty default is appended.
        String strurl = "https://backend.fleet.example" + ApiEndpoint.vehicle_list +
                SessionManager.get(this, "userId", "");
        System.out.println("URL : " + strurl);
        // The bearer token comes from the session, and requests go through the shared OkHttp
        // client from TransFunctions.
        AndroidNetworking.get(strurl).addHeaders("Authorization", "Bearer " + SessionManager.get(this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setOkHttpClient(TransFunctions.getOkHttpClient()).setPriority(Priority.HIGH)
                .build().getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
            @Override
            public void onResponse(Response response, JSONObject data_fromServer) {
                // Dismissed before the status check, so both branches leave no spinner behind.
                loadingdialog.dismiss();
                System.out.println("Vehicle-DATARES : " + data_fromServer.toString());
                System.out.println("Vehicle-DATARES : " + response.code());
                if (response.code() == 200) {
                    try {
                        JSONObject data_dt = new JSONObject(data_fromServer.toString());
                        // The list is cleared only on a 200 response; any other code leaves the
                        // previous rows on screen.
                        vehicleModelArrayList.clear();
                        List<VehicleList> modelList = new ArrayList<>();
                        // Expects {"data":{"list":[...]}}; a missing key throws JSONException,
                        // which is caught below after the list has already been cleared.
                        JSONArray vehicleArray = data_dt.getJSONObject("data").getJSONArray("list");
                        VehicleList vehicleItem;
                        // An empty array hides the list and shows the no-data text; any items
                        // reverse that.
                        if (vehicleArray.length() == 0) {
                            recyleview_vehicle_list.setVisibility(View.GONE);
                            txt_no_data.setVisibility(View.VISIBLE);
                        } else {
                            recyleview_vehicle_list.setVisibility(View.VISIBLE);
                            txt_no_data.setVisibility(View.GONE);
                        }
                        for (int x = 0; x < vehicleArray.length(); x++) {
                            JSONObject map = vehicleArray.getJSONObject(x);
                            vehicleItem = new VehicleList();
                            // optString gives "" for a missing or null key instead of throwing, so
                            // one incomplete item does not stop the loop; the keys are read
                            // exactly as the server spells them.
                            vehicleItem.setVehicle_id(map.optString("id"));
                            vehicleItem.setVehicle_no(map.optString("vehiceNo"));
                            vehicleItem.setVehicle_make(map.optString("vehiceMake"));
                            vehicleItem.setVehicle_model(map.optString("vehiceModel"));
                            vehicleItem.setVehicle_photo(map.optString("photo"));

                            modelList.add(vehicleItem);
                        }
                        vehicleModelArrayList.addAll(modelList);
                        // A new adapter is set on each load rather than notifying the old one, so
                        // the list is redrawn from scratch.
                        vehicleListAdapter = new VehicleListAdapter(VehicleListActivity.this, vehicleModelArrayList);
                        recyleview_vehicle_list.setAdapter(vehicleListAdapter);
                        System.out.println("Vehicle-Count " + vehicleModelArrayList.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached for success-range codes other than 200 that still carry a JSON body.
                    AnimatedToast.Info(VehicleListActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                }
            }

            @Override
            public void onError(ANError error_fromServer) {
                loadingdialog.dismiss();
                // Only 500 gets a toast; other failures, such as no connection, just close the
                // dialog.
                if (error_fromServer.getErrorCode() == 500) {
                    Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                }
                if (error_fromServer.getErrorCode() == 400) {
                    try {
                        System.out.println("DATA : " + error_fromServer.getErrorBody().toString());
                        JSONObject data_dt = new JSONObject(error_fromServer.getErrorBody().toString());
                        data_dt.getString("status");
                        data_dt.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }


    /**
     * Asks for confirmation before deleting; the vehicle id is captured by the Yes listener, and
     * No's null listener only closes the dialog.
     */
    public void showAlertDialogButtonClicked(String id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete?");
        builder.setMessage("Are you sure you want to delete?");
        // add the buttons
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                DeleteDetails(id);
            }
        });
        builder.setNegativeButton("No", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sends a DELETE for the vehicle_delete path with the id appended, with no loading dialog. On
     * success it reloads the whole list through GetData, which is the only way the deleted row
     * leaves the screen.
     */
    public void DeleteDetails(String id) {
        System.out.println("ID : " + id);
        try {
            String strurl = "https://backend.fleet.example" + ApiEndpoint.vehicle_delete + id;
            AndroidNetworking.delete(strurl)
                    .addHeaders("Accept", "application/json")
                    .addHeaders("Authorization", "Bearer " + SessionManager.get(this, "accessToken", ""))
                    .setOkHttpClient(TransFunctions.getOkHttpClient())
                    .setPriority(Priority.HIGH).build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject data_fromServer) {

                            System.out.println("DATARES : " + data_fromServer.toString());
                            System.out.println("DATARES : " + response.code());
                            if (response.code() == 200) {
                                try {
                                    JSONObject data_dt = new JSONObject(data_fromServer.toString());
                                    // optBoolean returns false when "status" is missing or not a
                                    // boolean, so such a reply counts as a failure.
                                    boolean status = data_dt.optBoolean("status");
                                    if (status) {
                                        AnimatedToast.Info(VehicleListActivity.this, "Info", " Deleted Successfully", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                        GetData();
                                    } else {
                                        AnimatedToast.Info(VehicleListActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AnimatedToast.Info(VehicleListActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                            }

                        }

                        @Override
                        public void onError(ANError error_fromServer) {
                            // Every error code is logged, but only 500 shows a toast.
                            Log.e("Report error", "" + error_fromServer.getErrorCode());
                            if (error_fromServer.getErrorCode() == 500) {
                                Toast.makeText(VehicleListActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        } catch (Exception e) {
        }
    }
}
