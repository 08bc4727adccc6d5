/*
 * Lists the signed-in user's past trips, fetched from the trip-history endpoint with the stored
 * bearer token. Initialize binds the views, wires the back and refresh buttons and starts the
 * first load. Each load shows a loading dialog, turns the response's "data" array into TripModel
 * rows and attaches a new adapter over the shared list, swapping the list for a no-data text when
 * the array is empty. A 401 response clears both stored sessions and returns the user to
 * LoginActivity with the back stack cleared.
 */
package com.elriza.transportation.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.elriza.transportation.Model.TripModel;
import com.elriza.transportation.R;
import com.elriza.transportation.View.Adapter.TodayTripAdapter;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.elriza.transportation.ViewModel.LoginManager;
import com.elriza.transportation.ViewModel.SessionManager;
import com.elriza.transportation.ViewModel.TransFunctions;
import com.vdx.animatedtoast.AnimatedToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripHistroyActivity extends AppCompatActivity {

    /**
     * Replaced on each load; whichever callback runs dismisses the dialog this field points to at
     * that moment.
     */
    Loadingdialog loadingdialog;

    TransFunctions func;

    TodayTripAdapter todayTripAdapter;

    ImageView btn_back,btn_refresh;

    AppCompatTextView txt_no_data;

    RecyclerView recyleview_trip_list;

    /**
     * Shared with every adapter built on it; each successful load refills this same instance.
     */
    List<TripModel> tripModelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The fullscreen flag is set before the layout is inflated.
        setContentView(R.layout.activity_transport_history);

        Initialize();
    }

    public void Initialize(){

        func=new TransFunctions(this);

        btn_back = findViewById( R.id.btn_back );
        btn_refresh = findViewById( R.id.btn_refresh );

        txt_no_data = findViewById( R.id.txt_found );

        recyleview_trip_list = findViewById( R.id.list_trip );
        recyleview_trip_list.setHasFixedSize(true);
        recyleview_trip_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_refresh.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetTripData();
                // The toast is shown as soon as the request starts, not when new data arrives.
                Toast.makeText(TripHistroyActivity.this, "Data Updated", Toast.LENGTH_SHORT).show();
            }
        } );

        GetTripData();
    }

    /**
     * Loads the history for the token holder, with priority HIGH and an empty token default when
     * no session is stored.
     */
    public void GetTripData(){

        loadingdialog = Loadingdialog.show(TripHistroyActivity.this, "connecting", true, true);

        AndroidNetworking.get( "https://transport-api.example/api/route/available-trip/history/")
                .addHeaders("Authorization", "Bearer "+SessionManager.get( TripHistroyActivity.this, "accessToken", "" ))
                .addHeaders("Accept","application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(Response response, JSONObject object) {
                        loadingdialog.dismiss();

                        System.out.println("TRIP-DATARES : "+object.toString());

                        System.out.println("TRIP-DATARES : "+response.code());

                        // Only HTTP 200 is parsed; any other code reaching this callback gets the
                        // generic notice.
                        if(response.code() == 200){


                            try {
                                JSONObject jsonObject = new JSONObject(object.toString());
                                // A false or missing "status" leaves the list and its visibility
                                // exactly as they were.
                                Boolean status = jsonObject.optBoolean("status");

                                if (status) {
                                    // The list is cleared before parsing, so a JSONException later
                                    // in this block leaves it empty until the next successful
                                    // load.
                                    tripModelArrayList.clear();
                                    List<TripModel> mtriplist = new ArrayList<>();

                                    JSONArray dataarray = jsonObject.getJSONArray("data");

                                    // An empty array hides the list and shows the no-data text in
                                    // its place; trips show the list again.
                                    if(dataarray.length()==0){
                                        recyleview_trip_list.setVisibility( View.GONE );
                                        txt_no_data.setVisibility(View.VISIBLE);
                                    } else {
                                        recyleview_trip_list.setVisibility( View.VISIBLE );
                                        txt_no_data.setVisibility(View.GONE);
                                    }
                                    // Each element must contain a "route" object; a single trip
                                    // without one throws and abandons the whole load.
                                    for(int i=0;i<dataarray.length();i++){

                                        JSONObject trip = dataarray.getJSONObject( i );
                                        JSONObject routedata = trip.getJSONObject("route");

                                        TripModel tripModel = new TripModel();

                                        // The trip id and creation time come from the trip itself,
                                        // while times and addresses come from its nested route, so
                                        // trip id 9 is labelled "# Trip No 9".
                                        tripModel.setTrip_name("# Trip No " + trip.optString( "id" ));
                                        tripModel.setStart_time(TransFunctions.formattime(routedata.optString("expStartTime")));
                                        tripModel.setEnd_time(TransFunctions.formattime(routedata.optString("expEndTime")));
                                        tripModel.setTrip_date(trip.optString( "createdAt" ));
                                        tripModel.setTrip_start(routedata.optString( "fromAddress" ));
                                        tripModel.setTrip_end(routedata.optString( "toAddress" ));

                                        mtriplist.add(tripModel);

                                    }

                                    tripModelArrayList.addAll(mtriplist);
                                    // A new adapter is attached on every load, even when the array
                                    // was empty.
                                    todayTripAdapter = new TodayTripAdapter(getApplicationContext(), tripModelArrayList);
                                    recyleview_trip_list.setAdapter(todayTripAdapter);

                                }


                            } catch (JSONException e) {
                                // On a parse failure the generic notice is shown and the
                                // visibility set above stays as it was.
                                e.printStackTrace();
                                AnimatedToast.Info(TripHistroyActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                            }

                        } else {
                            AnimatedToast.Info(TripHistroyActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        loadingdialog.dismiss();

                        // An expired session clears both preference stores, then starts login with
                        // CLEAR_TOP and NEW_TASK so the earlier screens are dropped, and closes
                        // this one. The toast uses the application context so it still shows after
                        // finish.
                        if(anError.getErrorCode() == 401){
                            SessionManager.clearPreferenceValues(TripHistroyActivity.this);
                            LoginManager.clearPreferenceValues(TripHistroyActivity.this);
                            startActivity(new Intent(TripHistroyActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                            finish();
                            Toast.makeText(getApplicationContext(), "Session Expried ! Please Login", Toast.LENGTH_SHORT).show();
                        }
                        // A server error only shows a short message and keeps the current list.
                        if(anError.getErrorCode() == 500){
                            Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        }

                        // A 400 body is parsed and read without showing anything; a body that is
                        // not JSON, or lacks either key, is caught and only printed.
                        if(anError.getErrorCode() == 400){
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
}
