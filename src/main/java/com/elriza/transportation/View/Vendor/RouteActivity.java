/*
 * Runs the vendor's route list screen: it loads routes from the transport API using the stored
 * bearer token, shows them in a RecyclerView through RouteListAdapter, and lets the user search,
 * filter by status, type and date, pull to refresh, confirm route actions and generate trip
 * sheets. Every list load goes through GetTripData. search_url keeps the last list query so that
 * GetActionData can reload the same view after an action succeeds. Bottom sheets gather filter and
 * trip-sheet input into fields, which the apply and generate buttons then read. A drawer leads to
 * the driver, vehicle, password and logout screens, and on creation the activity checks for an
 * immediate in-app update and listens for a completed download.
 */
package com.elriza.transportation.View.Vendor;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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
import com.elriza.transportation.Model.vendorModel.RouteListModel;
import com.elriza.transportation.R;
import com.elriza.transportation.View.Adapter.vendorAdapter.RouteListAdapter;
import com.elriza.transportation.View.ChangePasswordActivity;
import com.elriza.transportation.View.LoginActivity;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.elriza.transportation.ViewModel.LoginManager;
import com.elriza.transportation.ViewModel.SessionManager;
import com.elriza.transportation.ViewModel.TransFunctions;
import com.vdx.animatedtoast.AnimatedToast;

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

public class RouteActivity extends AppCompatActivity {
    /**
     * Request code handed to startUpdateFlowForResult. onActivityResult only forwards to super, so
     * nothing here compares a result against this code.
     */
    private static final int RC_APP_UPDATE = 100;
    TransFunctions func;
    protected TextView profileName;
    /**
     * Relative path and query of the current list view, without the host. onCreate, search, filter
     * apply and swipe refresh all write it, and GetActionData reloads with it so a route action
     * leaves the same search or filter on screen.
     */
    String search_url;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView recyleview_trip_list;
    RouteListAdapter routeListAdapter;
    EditText et_search;
    ImageView btn_search;
    AppCompatTextView txt_no_data;
    ImageView btn_refresh;
    DrawerLayout drawerLayout;
    LinearLayout btn_logout;
    LinearLayout btn_route;
    LinearLayout btn_driver, btn_change_password;
    LinearLayout btn_vehicle;
    /**
     * Entries for the filter sheet's status spinner. Index 0, "All", is greyed and disabled in the
     * dropdown by the adapter, and the chosen text is sent as the status query value.
     */
    List<String> Route_status;
    /**
     * Entries for the filter sheet's type spinner, handled the same way as Route_status; the
     * chosen text is URL-encoded into the type parameter, so "Pick Up" keeps its space.
     */
    List<String> Route_type;
    ImageView btn_menu;
    /**
     * Replaced by each request. A callback dismisses whichever dialog this field holds when the
     * response arrives, not necessarily the dialog its own request opened.
     */
    Loadingdialog loadingdialog;
    ImageView btn_filter;
    /**
     * Last status picked in the filter sheet. Only the spinner listener in ShowFillter writes it,
     * and only the apply button reads it.
     */
    String route_status_result;
    /**
     * Last route type picked in the filter sheet, written and read the same way as
     * route_status_result.
     */
    String route_result;
    /**
     * Today's date as yyyy-MM-dd in the default locale, computed once in onCreate. It is the
     * default filter date and the day part of the trip-sheet in-time.
     */
    String today_date;
    DatePickerDialog datePickerDialog;
    Calendar calendar;
    int year, month, dayOfMonth;
    /**
     * Static, so every instance of this activity shares it; each time-picker open overwrites it
     * with the current time before reading hour and minute.
     */
    public static Calendar calendar1 = Calendar.getInstance();
    TimePickerDialog timepickerdialog;
    private int CalendarHour;
    private int CalendarMinute;
    /**
     * In-time sent with a trip sheet. Only the picker callback in ShowGenerate sets it, from
     * today_date plus the chosen time, so it stays null until a time has been picked.
     */
    String intime;
    int hour, minutes;
    private AppUpdateManager mAppUpdateManager;
    boolean doubleBackToExitPressedOnce = false;
    List<RouteListModel> tripModelArrayList = new ArrayList<>();
    /**
     * Limit used by the swipe-to-refresh request. It starts at the first load's 200 and grows by
     * 10 after each pull.
     */
    int count = 200;
    /**
     * Nothing in this class changes it, so swipe refresh always requests page 1.
     */
    int page = 1;

    /**
     * Empty override that never calls super, so pressing back does nothing on this screen; the
     * user leaves through the drawer or logout.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_route_list);
        func = new TransFunctions(this);

        // The first load asks for page 1 with up to 200 routes, no search key and All for status
        // and type. It also becomes the baseline search_url for action reloads.
        search_url = "/api/route?page=1&limit=200&searchKey=&status=All&type=All";

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        et_search = (EditText) findViewById(R.id.et_search);
        btn_search = (ImageView) findViewById(R.id.btn_search);
        txt_no_data = (AppCompatTextView) findViewById(R.id.txt_found);
        btn_refresh = (ImageView) findViewById(R.id.btn_refresh);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        recyleview_trip_list = (RecyclerView) findViewById(R.id.list_trip);
        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change;
        // each load replaces the adapter anyway.
        recyleview_trip_list.setHasFixedSize(true);
        recyleview_trip_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        btn_logout = (LinearLayout) findViewById(R.id.btn_logout);
        btn_route = (LinearLayout) findViewById(R.id.head_route);
        btn_driver = (LinearLayout) findViewById(R.id.head_driver);
        btn_vehicle = (LinearLayout) findViewById(R.id.head_vehicle);
        btn_change_password = (LinearLayout) findViewById(R.id.head_change_password);
        btn_menu = (ImageView) findViewById(R.id.btn_menu);
        btn_filter = (ImageView) findViewById(R.id.btn_filter);

        // Built before any click can open the filter sheet, because ShowFillter's adapters and
        // listeners index into these lists directly.
        Route_status = new ArrayList<>();
        Route_status.add("All");
        Route_status.add("Publish");
        Route_status.add("UnPublish");

        Route_type = new ArrayList<>();
        Route_type.add("All");
        Route_type.add("Pick Up");
        Route_type.add("Drop");


        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowFillter();
            }
        });


        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenDrawer();
            }
        });

        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDialogButtonClicked();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request uses count before it is increased. Pulls send limit=200, then 210,
                // then 220, so each pull widens the same first page rather than fetching the next
                // one. The result replaces search_url, so a later route action reloads with this
                // limit.
                search_url = "/api/route?page=" + page + "&limit=" + count + "&searchKey=&status=All&type=All";
                System.out.println("URL : " + search_url);
                GetTripData(search_url);
                count = count + 10;
                System.out.println("COUT: " + count + page);
                // The spinner stops as soon as the request is queued, not when the response comes
                // back; the loading dialog that GetTripData opens covers the wait instead.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        //search
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Searches only when the trimmed text is non-empty, so an empty box leaves both
                // the list and search_url as they were.
                if (!et_search.getText().toString().trim().equals("") || !et_search.getText().toString().trim().isEmpty()) {
                    // A text search lowers the limit to 100, resets status and type to All, and
                    // URL-encodes the text so that spaces or '&' can't split the query string.
                    search_url = "/api/route?page=1&limit=100&searchKey=" + Uri.encode(et_search.getText().toString().trim()) + "&status=All&type=All";
                    System.out.println("URL : " + search_url);
                    GetTripData(search_url);
                }
            }
        });

        //refresh
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the default first-page query without writing search_url, so a later
                // route action still reloads the earlier search or filter.
                GetTripData("/api/route?page=1&limit=200&searchKey=&status=All&type=All");
                // Shown straight away when the request is queued, before any response, so it
                // appears even if the load then fails.
                Toast.makeText(RouteActivity.this, "Data Updated", Toast.LENGTH_SHORT).show();
            }
        });


        //route
        btn_route.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Starts a new RouteActivity on top of this one without closing the drawer or
                // finishing this instance.
                Intent intent = new Intent(RouteActivity.this, RouteActivity.class);
                startActivity(intent);

            }

        });
        //driver
        btn_driver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The drawer is closed first so it is not left open when the user comes back to
                // this screen.
                CloseDrawer();
                Intent intent = new Intent(RouteActivity.this, DriverListActivity.class);
                startActivity(intent);

            }

        });

        //password
        btn_change_password.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CloseDrawer();
                Intent intent = new Intent(RouteActivity.this, ChangePasswordActivity.class);
                startActivity(intent);

            }

        });

        //vehicle
        btn_vehicle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CloseDrawer();
                Intent intent = new Intent(RouteActivity.this, VehicleListActivity.class);
                startActivity(intent);

            }

        });


        // Taken once per onCreate, so today_date stays at the creation day even if the activity
        // stays open past midnight.
        Date date = Calendar.getInstance().getTime();


        //getdate
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        today_date = dateformat.format(date);
        System.out.println("DATE - " + today_date);

        // Starts the first list load. The response arrives asynchronously, so initView below runs
        // before the list is filled.
        GetTripData(search_url);
        initView();

        mAppUpdateManager = AppUpdateManagerFactory.create(this);
        // Asks Play for update info. The flow starts only when an update is available and the
        // IMMEDIATE type is allowed, and its result returns through onActivityResult with
        // RC_APP_UPDATE.
        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    try {
                        mAppUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo, AppUpdateType.IMMEDIATE, RouteActivity.this, RC_APP_UPDATE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Registered only here and removed in onDestroy, so download-complete events reach this
        // instance while it is stopped too.
        mAppUpdateManager.registerListener(installStateUpdatedListener);
    }

    /**
     * Asks for confirmation before logging out. Only "Yes" calls GoLogout, and "No" has no
     * listener, so it just closes the dialog.
     */
    public void showAlertDialogButtonClicked() {

        // Create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Fleet Transportation Application");
        builder.setMessage("Are you sure you want to logot?");

        // add a button
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                GoLogout();
            }
        });

        builder.setNegativeButton("No", null);

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Loads a route list for a relative url, such as search_url, and rebuilds the RecyclerView
     * from it. A 200 response with status true replaces the whole list. An empty data array or a
     * totalCount of 0 swaps the list for the no-data text, and a 401 error logs the user out.
     */
    public void GetTripData(String url) {
        loadingdialog = Loadingdialog.show(this, "connecting", true, true);
        System.out.println("SEND-URL : " + url);
        // Every call sends the access token saved in SessionManager as a Bearer header; an empty
        // stored token still yields "Bearer " with nothing after it.
        AndroidNetworking.get("https://transport-api.example" + url)
                .addHeaders("Authorization", "Bearer " + SessionManager.get(this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(Response response, JSONObject responseBody) {
                        loadingdialog.dismiss();
                        System.out.println("TRIP-DATARES : " + responseBody.toString());
                        System.out.println("TRIP-DATARES : " + response.code());
                        // Only status 200 is parsed. Any other code that reaches onResponse shows
                        // the generic info toast and leaves the current list on screen.
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject1 = new JSONObject(responseBody.toString());
                                // A missing status key counts as false, and then nothing is
                                // cleared or redrawn, so the previous list stays visible.
                                Boolean status = jsonObject1.optBoolean("status");
                                // This local count is the server's totalCount and hides the count
                                // field used for swipe limits; a missing key reads as 0, which
                                // counts as no data.
                                int count = jsonObject1.optInt("totalCount");
                                System.out.println("CO :" + count);
                                if (status) {
                                    // The list is cleared only after status is confirmed, so a
                                    // failed or false response never empties the screen.
                                    tripModelArrayList.clear();
                                    List<RouteListModel> trip = new ArrayList<>();
                                    JSONArray jsonArray = jsonObject1.getJSONArray("data");
                                    // Either condition shows the no-data text: for example,
                                    // totalCount 0 with 3 items still hides the list, although
                                    // those 3 items are still put into the adapter below.
                                    if (jsonArray.length() == 0 || count == 0) {
                                        recyleview_trip_list.setVisibility(View.GONE);
                                        txt_no_data.setVisibility(View.VISIBLE);

                                    } else {
                                        recyleview_trip_list.setVisibility(View.VISIBLE);
                                        txt_no_data.setVisibility(View.GONE);
                                    }

                                    // Each array item becomes one RouteListModel. The opt getters
                                    // give empty strings for missing keys, but getJSONObject
                                    // throws if an item isn't an object, and that skips the rest
                                    // of the update.
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                        RouteListModel model = new RouteListModel();
                                        // The whole item JSON is stored on the model, so details
                                        // beyond the mapped fields stay available to whatever
                                        // reads the model later.
                                        model.setRoute_details(jsonObject2.toString());
                                        System.out.println("DATE_TIME : " + jsonObject2.optString("createdAt"));
                                        // createdAt goes through TransFunctions.Chattime before
                                        // display, and is also printed unformatted to the log.
                                        model.setRoute_date(TransFunctions.Chattime(jsonObject2.optString("createdAt")));
                                        model.setRoute_name(jsonObject2.optString("name"));
                                        model.setRoute_start(jsonObject2.optString("fromAddress"));
                                        model.setRoute_end(jsonObject2.optString("toAddress"));
                                        model.setRoute_status(jsonObject2.optString("isPublished"));
                                        model.setRoute_no(jsonObject2.optString("id"));
                                        model.setRoute_iscompleted(jsonObject2.optString("isCompleted"));
                                        trip.add(model);
                                    }
                                    tripModelArrayList.addAll(trip);
                                    // A new adapter is built on every load instead of notifying
                                    // the old one, so scroll position resets to the top after each
                                    // reload.
                                    routeListAdapter = new RouteListAdapter(RouteActivity.this, tripModelArrayList);
                                    recyleview_trip_list.setAdapter(routeListAdapter);
                                    System.out.println("Route-Count " + tripModelArrayList.size());
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AnimatedToast.Info(RouteActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loadingdialog.dismiss();
                        // 401 means the token was refused: GoLogout clears the session and
                        // finishes this activity, and the toast uses the application context,
                        // which lives on after finish.
                        if (anError.getErrorCode() == 401) {
                            GoLogout();
                            Toast.makeText(RouteActivity.this.getApplicationContext(), "Session Expried ! Please Login", Toast.LENGTH_SHORT).show();
                        }
                        if (anError.getErrorCode() == 500) {
                            Toast.makeText(RouteActivity.this.getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        }
                        if (anError.getErrorCode() == 400) {
                            try {
                                System.out.println("DATA : " + anError.getErrorBody().toString());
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
     * Calls a route action url that the caller supplies, usually through showAlert's link. When
     * the server answers 200 with status true, it shows the server's message and reloads the list
     * with search_url so the change appears on screen.
     */
    public void GetActionData(String url) {
        System.out.println("CHECK : " + url);
        loadingdialog = Loadingdialog.show(this, "connecting", true, true);
        AndroidNetworking.get("https://transport-api.example" + url)
                .addHeaders("Authorization", "Bearer " + SessionManager.get(this, "accessToken", ""))
                .addHeaders("Accept", "application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(Response response, JSONObject responseBody) {
                        loadingdialog.dismiss();
                        System.out.println("TRIP-DATARES : " + responseBody.toString());
                        System.out.println("TRIP-DATARES : " + response.code());
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject1 = new JSONObject(responseBody.toString());
                                Boolean status = jsonObject1.optBoolean("status");
                                if (status) {
                                    String message = jsonObject1.optString("message");
                                    // Reloads with search_url instead of the default query, so the
                                    // search or filter in use survives the action.
                                    GetTripData(search_url);
                                    AnimatedToast.Info(RouteActivity.this, "Info", message, Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                } else {
                                    AnimatedToast.Info(RouteActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            AnimatedToast.Info(RouteActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        loadingdialog.dismiss();
                        if (anError.getErrorCode() == 500) {
                            Toast.makeText(RouteActivity.this.getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        }
                        // Any other refusal shows the server's message.
                        if (anError.getErrorCode() >= 400 && anError.getErrorCode() != 500) {
                            try {
                                System.out.println("DATA : " + anError.getErrorBody().toString());
                                JSONObject jsonObject = new JSONObject(anError.getErrorBody().toString());
                                AnimatedToast.Info(RouteActivity.this, "Info", jsonObject.optString("message", "Something went wrong try again later"), Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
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
     * Confirms a route action before sending it. action fills the title and question, for example
     * "Publish" gives "Publish Route", and link is the relative url passed to GetActionData only
     * after "Yes".
     */
    public void showAlert(String action, String link) {

        // Create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(action + " Route");
        builder.setMessage("Are you sure you want to " + action + " this route");

        // add a button
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                GetActionData(link);
            }
        });

        builder.setNegativeButton("No", null);

        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    public void CloseDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void OpenDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * Opens the filter bottom sheet. Spinner listeners write route_status_result and route_result,
     * the date field defaults to today_date, and Apply builds a filtered search_url from all three
     * plus the route name and then reloads the list.
     */
    private void ShowFillter() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(RouteActivity.this);
        bottomSheetDialog.setContentView(R.layout.bottom_filter);
        final EditText et_route = (EditText) bottomSheetDialog.findViewById(R.id.edt_route_name);
        final EditText et_date = (EditText) bottomSheetDialog.findViewById(R.id.edt_date);
        final AppCompatSpinner spinner = (AppCompatSpinner) bottomSheetDialog.findViewById(R.id.spinner_status);
        final AppCompatSpinner spinner1 = (AppCompatSpinner) bottomSheetDialog.findViewById(R.id.spinner_route_type);
        AppCompatButton btn_apply = (AppCompatButton) bottomSheetDialog.findViewById(R.id.btn_apply);

        // Starts at today's date, so applying without touching the date filters to today.
        et_date.setText(today_date);

        et_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on the current date, not on the date already shown in
                // the field.
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(RouteActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months start at 0, hence the +1. Fields are not zero-padded:
                        // the 5th of March gives year-3-5, unlike today_date's two-digit form.
                        et_date.setText(year + "-" + (month + 1) + "-" + day);

                    }
                }, year, month, dayOfMonth);
                datePickerDialog.getDatePicker().setMinDate(6L);
                datePickerDialog.show();
            }
        });


        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
                // The same day goes into both startDate and endDate, so the filter covers a single
                // day. The route name, status and type are URL-encoded but the date is not, and
                // the limit is 100.
                search_url = "/api/route?page=1&limit=100&searchKey=" + Uri.encode(et_route.getText().toString().trim()) + "&status=" + Uri.encode(route_status_result) + "&type=" + Uri.encode(route_result) + "&startDate=" + et_date.getText().toString().trim() + "&endDate=" + et_date.getText().toString().trim();
                System.out.println("URL : " + search_url);
                GetTripData(search_url);
            }
        });
        //Creating the ArrayAdapter instance having the status list
        final ArrayAdapter<String> aa = new ArrayAdapter<String>(this, R.layout.textview, Route_status) {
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
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {

                // Reuses the default dropdown row and only recolours it. The cast assumes
                // R.layout.textview's dropdown row is a TextView.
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
        //Setting the ArrayAdapter data on the Spinner
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(aa);

        // Same hint behaviour as the status adapter, applied to the route type list.
        final ArrayAdapter<String> aa1 = new ArrayAdapter<String>(this, R.layout.textview, Route_type) {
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
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {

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
        //Setting the ArrayAdapter data on the Spinner
        aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(aa1);


        // Stores the selected type's text. Position indexes Route_type directly, which works
        // because this adapter was built from that same list.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                route_result = Route_type.get(position).toString();
                System.out.println("DATA : " + route_result);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Stores the selected status text, indexed into Route_status the same way.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                route_status_result = Route_status.get(position).toString();
                System.out.println("DATA : " + route_status_result);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        bottomSheetDialog.show();
    }


    /**
     * Clears both the session and login preferences, then opens LoginActivity. NEW_TASK with
     * CLEAR_TOP plus finish() removes this screen, so back can't return to it.
     */
    public void GoLogout() {
        SessionManager.clearPreferenceValues(this);
        LoginManager.clearPreferenceValues(this);
        Intent intent = new Intent(RouteActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }


    /**
     * Opens the trip-sheet sheet for route id. Start km, end km and an in-time come from the
     * sheet's fields. Picking the time sets intime, and Generate sends it together with the km
     * values through SendData.
     */
    public void ShowGenerate(String id) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(RouteActivity.this);
        bottomSheetDialog.setContentView(R.layout.item_bottom_generate);
        final EditText et_satrt = (EditText) bottomSheetDialog.findViewById(R.id.et_start_km);
        final EditText et_inTime = (EditText) bottomSheetDialog.findViewById(R.id.et_intime);
        final EditText et_end = (EditText) bottomSheetDialog.findViewById(R.id.et_end_km);
        AppCompatButton btn_cancel = (AppCompatButton) bottomSheetDialog.findViewById(R.id.btn_cancel);
        AppCompatButton btn_generate = (AppCompatButton) bottomSheetDialog.findViewById(R.id.btn_generate);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.cancel();
            }
        });

        btn_generate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three fields must be non-empty. The in-time box is only filled by the
                // picker, so passing this check means intime has been set.
                if (!et_satrt.getText().toString().equals("") && !et_end.getText().toString().equals("") && !et_inTime.getText().toString().equals("")) {
                    bottomSheetDialog.cancel();
                    // Arguments follow SendData's order, end km before start km. The sent time is
                    // the converted intime field, not the text shown in the box.
                    SendData(id, et_end.getText().toString().trim(), et_satrt.getText().toString().trim(), intime);
                } else {
                    AnimatedToast.Info(RouteActivity.this, "Info", "Invalid Data", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                }

            }
        });

        et_inTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each open starts from the current time; the chosen value is not reused as the
                // starting point.
                calendar1 = Calendar.getInstance();
                //Get current hour and Mint.
                CalendarHour = calendar1.get(Calendar.HOUR_OF_DAY);
                CalendarMinute = calendar1.get(Calendar.MINUTE);
                //open Time Picker
                timepickerdialog = new TimePickerDialog(RouteActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        hour = hourOfDay;
                        minutes = minute;

                        String a;
                        // Converts to 12-hour form: 13 gives 1 PM, 0 gives 12 AM, 12 stays 12 PM,
                        // and 9 stays 9 AM.
                        if (hour > 12) {
                            a = "PM";
                            hour = hour - 12;

                        } else if (hour == 0) {

                            hour = hour + 12;
                            a = "AM";
                        } else if (hour == 12)
                            a = "PM";
                        else
                            a = "AM";

                        String min;
                        // Pads single-digit minutes, so 9 h 5 min becomes "9:05 AM".
                        if (minutes < 10)
                            min = "0" + minutes;
                        else
                            min = String.valueOf(minutes);

                        String aTime = hour + ":" + min + " " + a;
                        System.out.println("DATA-TIME : " + today_date + aTime);
                        et_inTime.setText(aTime);
                        // Adds today_date to the shown time, for example today_date plus " 1:30
                        // PM", and converts the whole string with TransFunctions.CovertTime into
                        // the value sent to the server.
                        intime = TransFunctions.CovertTime(today_date + " " + aTime);
                        System.out.println("TIME : " + intime);

                    }
                }, CalendarHour, CalendarMinute, false);
                timepickerdialog.show();
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Shows the same 12-hour time picker as ShowGenerate. It only writes hour and minutes and logs
     * the formatted time, so it fills in no field and leaves intime unchanged.
     */
    public void gettime() {
        calendar1 = Calendar.getInstance();
        //Get current hour and Mint.
        CalendarHour = calendar1.get(Calendar.HOUR_OF_DAY);
        CalendarMinute = calendar1.get(Calendar.MINUTE);
        //open Time Picker
        timepickerdialog = new TimePickerDialog(RouteActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                hour = hourOfDay;
                minutes = minute;

                String a;
                if (hour > 12) {
                    a = "PM";
                    hour = hour - 12;

                } else if (hour == 0) {

                    hour = hour + 12;
                    a = "AM";
                } else if (hour == 12)
                    a = "PM";
                else
                    a = "AM";

                String min;
                if (minutes < 10)
                    min = "0" + minutes;
                else
                    min = String.valueOf(minutes);

                String aTime = hour + ":" + min + " " + a;
                System.out.println("DATA-TIME : " + aTime);
            }
        }, CalendarHour, CalendarMinute, false);
        timepickerdialog.show();
    }


    /**
     * Posts a trip-sheet request with routeId, endKm, startingKm and inTime as JSON strings. Only
     * status 201 with status true in the body counts as success, and the list is not reloaded
     * afterwards.
     */
    public void SendData(String id, String endKm, String startkM, String inTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("routeId", id);
            jsonObject.put("endKm", endKm);
            jsonObject.put("inTime", inTime);
            jsonObject.put("startingKm", startkM);


            // The dialog opens only after the body is built, so a JSONException from put skips
            // both the dialog and the request.
            loadingdialog = Loadingdialog.show(this, "connecting", true, true);
            AndroidNetworking.post("https://transport-api.example/api/route/generate-tripsheet")
                    .addJSONObjectBody(jsonObject)
                    .addHeaders("Authorization", "Bearer " + SessionManager.get(this, "accessToken", ""))
                    .addHeaders("Accept", "application/json")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject responseBody) {
                            loadingdialog.dismiss();
                            System.out.println("Update-DATARES : " + responseBody.toString());
                            System.out.println("Update-DATARES : " + response.code());
                            // Creation answers 201, unlike the 200 the list calls expect; a 200
                            // here would fall into the generic failure toast.
                            if (response.code() == 201) {
                                try {
                                    JSONObject jsonObject1 = new JSONObject(responseBody.toString());
                                    boolean status = jsonObject1.optBoolean("status");
                                    String message = jsonObject1.optString("message");
                                    if (status) {
                                        AnimatedToast.Success(RouteActivity.this, "Success", message, Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                                    } else {
                                        AnimatedToast.Info(RouteActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AnimatedToast.Info(RouteActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Only 500 gives feedback to the user here; a 401 does not log out,
                            // unlike in GetTripData.
                            loadingdialog.dismiss();
                            if (anError.getErrorCode() == 500) {
                                Toast.makeText(RouteActivity.this.getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                            }
                            if (anError.getErrorCode() == 400) {
                                try {
                                    System.out.println("DATA : " + anError.getErrorBody().toString());
                                    JSONObject jsonObject = new JSONObject(anError.getErrorBody().toString());
                                    String status = jsonObject.getString("status");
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

    /**
     * Shows the stored username in the drawer header; it is empty if "data_username" was never
     * saved.
     */
    private void initView() {
        profileName = findViewById(R.id.profile_name);
        String name= SessionManager.get(this, "data_username", "");
        profileName.setText(name);
    }


    /**
     * Listens for in-app update download progress; once the status reaches DOWNLOADED, it asks the
     * user to install.
     */
    private InstallStateUpdatedListener installStateUpdatedListener = new
            InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    if (state.installStatus() == InstallStatus.DOWNLOADED) {
                        showCompletedUpdate();
                    }
                }
            };

    /**
     * The indefinite snackbar stays until the user acts, and Install calls completeUpdate, which
     * applies the update that has already been downloaded.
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


    @Override
    protected void onDestroy() {
        // Removes the install listener at destroy, as it is registered only in onCreate.
        if (mAppUpdateManager != null) {
            mAppUpdateManager.unregisterListener(installStateUpdatedListener);
        }

        super.onDestroy();
    }

    /**
     * Only forwards to super, so a cancelled or failed update flow started with RC_APP_UPDATE goes
     * unhandled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
