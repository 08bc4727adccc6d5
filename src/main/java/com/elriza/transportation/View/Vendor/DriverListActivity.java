/*
 * Shows a vendor's drivers in a RecyclerView, loaded from a REST API using the user id and bearer
 * token kept in SessionManager. onCreate wires the back, refresh and add buttons, calls GetData
 * for the full list, then initView attaches a search watcher. The watcher switches between
 * SearchData, for typed keys, and GetData, when the field is cleared. Both loaders clear and
 * refill the shared driverModelArrayList and attach a new adapter to it.
 * showAlertDialogButtonClicked asks for confirmation before DeleteDetails sends a DELETE and
 * reloads the list on success.
 */
package com.elriza.transportation.View.Vendor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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
import com.elriza.transportation.Model.vendorModel.DriverList;
import com.elriza.transportation.R;
import com.elriza.transportation.View.Adapter.vendorAdapter.DriverListAdapter;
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

public class DriverListActivity extends AppCompatActivity {

    TransFunctions func;
    /**
     * Shared backing list for the adapter. GetData and SearchData each clear and refill it and
     * then hand it to a freshly built DriverListAdapter.
     */
    List<DriverList> driverModelArrayList = new ArrayList<>();
    DriverListAdapter driverListAdapter;
    RecyclerView recyleview_driver_list;
    /**
     * Assigned only by GetData, whose callbacks dismiss it. SearchData and DeleteDetails show no
     * progress dialog.
     */
    Loadingdialog loadingdialog;
    protected EditText etSearch;

    FloatingActionButton btn_add;

    ImageView btn_back, btn_refresh;
    /**
     * Shown in place of the RecyclerView whenever a successful response carries an empty driver
     * list.
     */
    AppCompatTextView txt_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_driver_list);
        func = new TransFunctions(this);

        btn_add = findViewById(R.id.btn_add);
        txt_no_data = findViewById(R.id.txt_found);

        btn_refresh = findViewById(R.id.btn_refresh);
        btn_back = findViewById(R.id.btn_back);

        recyleview_driver_list = findViewById(R.id.list_driver);
        recyleview_driver_list.setHasFixedSize(true);
        recyleview_driver_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DriverListActivity.this.finish();

            }
        });

        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // GetData is asynchronous, so this toast appears at once, before the reload has
                // finished or even if it fails.
                GetData();
                Toast.makeText(DriverListActivity.this, "Data Updated", Toast.LENGTH_SHORT).show();
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens DriverDetailsActivity with no extras attached.
                Intent regScreen = new Intent(DriverListActivity.this, DriverDetailsActivity.class);
                startActivity(regScreen);

            }
        });

        // The initial load runs before initView, so the search watcher is not yet attached at this
        // point.
        GetData();

        initView();
    }

    public void GetData() {

        // The dialog is dismissed first thing in both onResponse and onError, so it closes
        // whatever the outcome.
        loadingdialog = Loadingdialog.show(this, "connecting", true, true);
        // Requests page 1 with limit 1000 and an empty searchKey, scoped to the vendor by the
        // stored userId. If no userId is stored, the vendor parameter is sent as an empty string.
        String strurl = "https://api.example/api/driver?page=1&limit=1000&searchKey=&vendor=" +
                SessionManager.get(this, "userId", "");
        System.out.println("URL : " + strurl);
        // The bearer token comes from the session. The request uses the shared OkHttp client from
        // TransFunctions at high priority.
        AndroidNetworking.get(strurl).addHeaders("Authorization", "Bearer " + SessionManager.get(this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setOkHttpClient(TransFunctions.getOkHttpClient()).setPriority(Priority.HIGH)
                .build().getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
            @Override
            public void onResponse(Response response, JSONObject data_fromServer) {
                loadingdialog.dismiss();
                System.out.println("Vehicle-DATARES : " + data_fromServer.toString());
                System.out.println("Vehicle-DATARES : " + response.code());
                // Only status 200 is parsed. Any other code delivered to onResponse just shows an
                // info toast and leaves the list unchanged.
                if (response.code() == 200) {
                    try {
                        JSONObject data_dt = new JSONObject(data_fromServer.toString());
                        driverModelArrayList.clear();
                        List<DriverList> modelList = new ArrayList<>();
                        // Expects a body shaped like {"data":{"list":[...]}}. A missing key throws
                        // JSONException, which the catch below only logs, and by then
                        // driverModelArrayList has already been cleared.
                        JSONArray driverArray = data_dt.getJSONObject("data").getJSONArray("list");
                        DriverList driverItem;
                        // The empty-state choice is made before the loop. Zero entries hide the
                        // RecyclerView and show txt_no_data; one or more entries do the reverse.
                        if (driverArray.length() == 0) {
                            recyleview_driver_list.setVisibility(View.GONE);
                            txt_no_data.setVisibility(View.VISIBLE);
                        } else {
                            recyleview_driver_list.setVisibility(View.VISIBLE);
                            txt_no_data.setVisibility(View.GONE);
                        }
                        for (int x = 0; x < driverArray.length(); x++) {
                            JSONObject map = driverArray.getJSONObject(x);
                            driverItem = new DriverList();
                            // optString returns an empty string for an absent key, so a driver
                            // entry missing, say, "photo" still becomes a DriverList instead of
                            // throwing.
                            driverItem.setDriver_id(map.optString("id"));
                            driverItem.setDriver_email(map.optString("driverEmail"));
                            driverItem.setDriver_name(map.optString("name"));
                            driverItem.setDriver_phone(map.optString("phoneNumber"));
                            driverItem.setDriver_photo(map.optString("photo"));

                            modelList.add(driverItem);
                        }
                        // Entries are collected in modelList first and appended in one step after
                        // the loop completes.
                        driverModelArrayList.addAll(modelList);
                        // A new adapter is created and set on every load rather than notifying the
                        // existing one.
                        driverListAdapter = new DriverListAdapter(DriverListActivity.this, driverModelArrayList);
                        recyleview_driver_list.setAdapter(driverListAdapter);
                        System.out.println("Route-Count " + driverModelArrayList.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AnimatedToast.Info(DriverListActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                }
            }

            @Override
            public void onError(ANError error_fromServer) {
                loadingdialog.dismiss();
                // Any error code of 400 or above shows a toast. A code of exactly 400 additionally
                // goes through the body parsing below.
                if (error_fromServer.getErrorCode() >= 400) {
                    Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                }
                if (error_fromServer.getErrorCode() == 400) {
                    try {
                        System.out.println("DATA : " + error_fromServer.getErrorBody().toString());
                        // Reads the "status" and "data" keys from the error body. A non-JSON body
                        // or a missing key throws JSONException, which is only printed.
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
     * Builds a confirmation dialog. Only the "Yes" button calls DeleteDetails with this id; "No"
     * has a null listener and just closes the dialog.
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
     * Sends DELETE to driver/{id} without a progress dialog. The driver list is reloaded only when
     * the response is 200 and its "status" field is true.
     */
    public void DeleteDetails(String id) {
        System.out.println("ID : " + id);
        try {
            String strurl = "https://api.example/api/driver/" + id;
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
                                    // optBoolean yields false when "status" is absent or not a
                                    // boolean, so such a body is treated as a failure.
                                    boolean status = data_dt.optBoolean("status");
                                    if (status) {
                                        AnimatedToast.Info(DriverListActivity.this, "Info", " Deleted Successfully", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                        // Reloads through GetData, which fetches the full
                                        // unfiltered list even if a search term is still in
                                        // etSearch.
                                        GetData();
                                    } else {
                                        AnimatedToast.Info(DriverListActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A non-200 code delivered to onResponse shows the generic message
                                // and leaves the list as it was.
                                AnimatedToast.Info(DriverListActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                            }

                        }

                        @Override
                        public void onError(ANError error_fromServer) {
                            Log.e("Report error", "" + error_fromServer.getErrorCode());
                            // Every error code is logged, but only 500 produces a toast; other
                            // codes, such as 404, give no visible feedback.
                            if (error_fromServer.getErrorCode() == 500) {
                                Toast.makeText(DriverListActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        } catch (Exception e) {
        }
    }









    /**
     * Looks up the search field and attaches the watcher that drives SearchData and GetData as the
     * user types.
     */
    private void initView() {

        etSearch = findViewById(R.id.et_search);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("EDIT:B -" + s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The two conditions test the same thing, namely that the trimmed text is
                // non-blank. Blank or whitespace-only text takes the else branch and reloads the
                // full list.
                if (!(s.toString().trim()).equals("") && !s.toString().trim().isEmpty()) {
                    {
                        // only search once more than three characters are typed
                        if (s.toString().length() > 3) {
                            // The length test uses the untrimmed text, so "  ab" (4 characters)
                            // triggers a search while "abc" (3 characters) does not.
                            System.out.println("EDIT:C1 -" + s);

                            // Each keystroke beyond the third character issues its own request, so
                            // typing "abcdef" sends three searches, one each for "abcd", "abcde"
                            // and "abcdef".
                            SearchData();
                        }else{
                            // With one to three non-blank characters, no request is made and the
                            // list keeps its last contents.
                            etSearch.setCursorVisible(true);
                        }

                    }
                } else {
                    System.out.println("EDIT:C -" + s);

                    etSearch.setCursorVisible(false);
                    // Clearing the field reloads the full list through GetData, which also shows
                    // the loading dialog.
                    GetData();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("EDIT:A - " + s);

            }
        });

    }

    /**
     * Requests at most 10 matches, with the raw field text passed through Uri.encode. The text is
     * not trimmed, so "ab cd" is sent as "ab%20cd". This path shows no progress dialog.
     */
    public void SearchData() {
        String strurl = "https://api.example/api/driver?page=1&limit=10&searchKey=" + Uri.encode(etSearch.getText().toString()) +
                "&vendor=" + SessionManager.get(this, "userId", "");
        System.out.println("URL : " + strurl);
        AndroidNetworking.get(strurl).addHeaders("Authorization", "Bearer " + SessionManager.get(this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setOkHttpClient(TransFunctions.getOkHttpClient()).setPriority(Priority.HIGH)
                .build().getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
            @Override
            public void onResponse(Response response, JSONObject data_fromServer) {
                System.out.println("Vehicle-DATARES : " + data_fromServer.toString());
                System.out.println("Vehicle-DATARES : " + response.code());
                // Parsing mirrors GetData: only a 200 response rebuilds the shared list, and any
                // other code shows an info toast.
                if (response.code() == 200) {
                    try {
                        JSONObject data_dt = new JSONObject(data_fromServer.toString());
                        driverModelArrayList.clear();
                        List<DriverList> modelList = new ArrayList<>();
                        JSONArray driverArray = data_dt.getJSONObject("data").getJSONArray("list");
                        DriverList driverItem;
                        // An empty result hides the RecyclerView and shows txt_no_data, the same
                        // empty-state handling GetData uses.
                        if (driverArray.length() == 0) {
                            recyleview_driver_list.setVisibility(View.GONE);
                            txt_no_data.setVisibility(View.VISIBLE);
                        } else {
                            recyleview_driver_list.setVisibility(View.VISIBLE);
                            txt_no_data.setVisibility(View.GONE);
                        }
                        for (int x = 0; x < driverArray.length(); x++) {
                            JSONObject map = driverArray.getJSONObject(x);

                            driverItem = new DriverList();
                            driverItem.setDriver_id(map.optString("id"));
                            driverItem.setDriver_email(map.optString("driverEmail"));
                            driverItem.setDriver_name(map.optString("name"));
                            driverItem.setDriver_phone(map.optString("phoneNumber"));
                            driverItem.setDriver_photo(map.optString("photo"));

                            modelList.add(driverItem);
                        }
                        driverModelArrayList.addAll(modelList);
                        // The search results replace the list wholesale under a new adapter.
                        // Clearing the search field restores the full list through GetData.
                        driverListAdapter = new DriverListAdapter(DriverListActivity.this, driverModelArrayList);
                        recyleview_driver_list.setAdapter(driverListAdapter);
                        System.out.println("Route-Count " + driverModelArrayList.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AnimatedToast.Info(DriverListActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                }
            }

            @Override
            public void onError(ANError error_fromServer) {
                // Handles errors as GetData does, except that there is no loading dialog to
                // dismiss.
                if (error_fromServer.getErrorCode() >= 400) {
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




}
