/*
 * Shows the SOS screen. After a three-second "connecting" dialog it asks the server whether this
 * user already has an SOS chat, and the SOS button raises a new one. Both requests send the stored
 * access token as a bearer header. When the server answers with status true and a data object,
 * each request stores "sos_log" as "true" and opens SOSActivity1 with the chat id under "chat_id".
 * The lookup also stores the vendor's administrator and two supervisor contacts, which
 * SOSActivity1 shows for calling. The "sos_log" value read at start decides whether the head view
 * is shown.
 */
package com.elriza.transportation.View;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.elriza.transportation.R;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.elriza.transportation.ViewModel.SessionManager;
import com.elriza.transportation.ViewModel.TransFunctions;
import com.vdx.animatedtoast.AnimatedToast;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SOSActivity extends AppCompatActivity {
 ImageView btn_sos,btn_back;
    String chat_id;
    TransFunctions func;
    LinearLayoutCompat head;
    /**
     * Session flag read once in onCreate; only the exact string "true" hides the head view.
     */
    String sos_log;
    Loadingdialog loadingdialog;
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_screen);
        func =new TransFunctions(this);
        System.out.println("DATA :"+sos_log);
        // An absent key gives "", which counts as not "true", so a first launch shows the head
        // view.
        sos_log= SessionManager.get(SOSActivity.this,"sos_log","");

        head=findViewById(R.id.head);
        btn_back=findViewById(R.id.btn_back);
        btn_sos=findViewById(R.id.btn_sos);
        // Disabled until the request answers, so a second tap cannot raise a second SOS.
        btn_sos.setOnClickListener(view -> {
            btn_sos.setEnabled(false);
            GetSOSData();
        });
        // Any value but "true" shows the head, including "false", "" and other text.
        if(sos_log.equals("true")){
            head.setVisibility(View.GONE);
        }else{
            head.setVisibility(View.VISIBLE);

        }
        // Back starts HomeActivity as a new activity rather than finishing this one.
        btn_back.setOnClickListener(view -> {
            Intent intent = new Intent(SOSActivity.this, HomeActivity.class);
            startActivity(intent);
        });
        // Shown here and dismissed only by the delayed runnable below, so the user sees it for
        // about three seconds before any request is sent.
        loadingdialog = Loadingdialog.show(SOSActivity.this, "connecting", true, true);
        // The Handler is built on the main thread in onCreate, so run() executes on the UI thread
        // after 3000 ms and may touch views and dialogs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped once the screen was rotated or closed within the wait: its dialog window
                // is gone, and nothing is to be looked up or opened for it.
                if (isFinishing() || isDestroyed()) return;
                loadingdialog.dismiss();
                // Connectivity is checked only after the wait. When offline, the lookup is never
                // sent and only a warning appears, but the SOS button stays usable.
                if (func.isOnline()) {
                    GetChatID();
                } else {
                    AnimatedToast.Warning(SOSActivity.this, "Warning", "Please check your internet connection!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                }
            }
        }, 3000);

    }

    /**
     * Looks up this user's existing SOS chat. Its only caller is the delayed runnable in onCreate.
     * It either forwards to SOSActivity1 with that chat's id or shows the head view again when the
     * chat is resolved.
     */
    public void GetChatID(){
        AndroidNetworking.get("https://api.service.example/api/sos/getChatByEmployeeId")
                .addHeaders("Authorization", "Bearer " + SessionManager.get(SOSActivity.this, "accessToken", ""))
                .addHeaders("Accept","application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(Response response, JSONObject jsonObject) {
                        System.out.println("TRIP-DATARES : " + jsonObject.toString());
                        System.out.println("TRIP-DATARES : " + response.code());
                        // Only a 200 answer is parsed; any other code that reaches onResponse gets
                        // the generic info toast.
                        if(response.code()==200) {
                            try {
                                JSONObject resultobj = new JSONObject(jsonObject.toString());
                                // optBoolean yields false when "status" is missing or not a
                                // boolean, so such a body lands in the info toast branch.
                                Boolean status = resultobj.optBoolean("status");
                                if (status) {
                                    // getJSONObject throws when "data" or "vendor" is absent. The
                                    // catch below then only prints the trace: nothing is stored,
                                    // nothing is shown, and the screen stays as it is.
                                    JSONObject obj = resultobj.getJSONObject("data");

                                    JSONObject vendor = obj.getJSONObject("vendor");
                                    // optString stores "" for a missing field, so the call sheet
                                    // in SOSActivity1 shows an empty name or number for it.
                                    SessionManager.put(SOSActivity.this, "admin_name", vendor.optString("administratorName"));
                                    SessionManager.put(SOSActivity.this, "admin_no", vendor.optString("administratorPhNumber"));

                                    SessionManager.put(SOSActivity.this, "sup1_name", vendor.optString("supervisorOneName"));
                                    SessionManager.put(SOSActivity.this, "sup1_no", vendor.optString("supervisorOnePhNumber"));

                                    SessionManager.put(SOSActivity.this, "sup2_name", vendor.optString("supervisorTwoName"));
                                    SessionManager.put(SOSActivity.this, "sup2_no", vendor.optString("supervisorTwoPhNumber"));
                                      // Every status except the exact text "Resolved", including a
                                      // missing one read as "", counts as still open. For example,
                                      // "Pending" sets the flag and opens SOSActivity1 with the
                                      // chat id, while "Resolved" shows the head and stores
                                      // "false".
                                      if(!obj.optString("status").equals("Resolved")){
                                          SessionManager.put(SOSActivity.this, "sos_log", "true");
                                          Intent intent = new Intent(SOSActivity.this, SOSActivity1.class);
                                          intent.putExtra("chat_id", obj.optString("id"));
                                          startActivity(intent);
                                      }else{
                                          // Shows the head view even when "sos_log" was "true" at
                                          // start and onCreate had hidden it.
                                          head.setVisibility(View.VISIBLE);
                                          SessionManager.put(SOSActivity.this, "sos_log", "false");
                                      }

                                    } else {
                                        AnimatedToast.Info(SOSActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                    }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            AnimatedToast.Info(SOSActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                        }
                    }

                    @Override
                    public void onError(ANError errors) {
                        System.out.println("ERROR : "+errors.toString());
                        // A 500 gets a short toast and a 400 has its body parsed. Every other
                        // error code is only printed.
                        if(errors.getErrorCode()==500){
                            Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        }
                        if(errors.getErrorCode()==400) {
                            try {
                                System.out.println("DATA : "+errors.getErrorBody().toString());
                                JSONObject inputobj = new JSONObject(errors.getErrorBody().toString());
                                inputobj.getString("status");
                                inputobj.getString("data");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Raises a new SOS and is called from the SOS button. Both callbacks re-enable the button
     * first, so after any answer or failure the user can tap again.
     */
    public void GetSOSData(){
        AndroidNetworking.get("https://api.service.example/api/sos/initiate")
                .addHeaders("Authorization", "Bearer " + SessionManager.get(SOSActivity.this, "accessToken", ""))
                .addHeaders("Accept","application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(Response response, JSONObject jsonObject) {
                        // Re-enabled before parsing, so the button works again even when the body
                        // fails to parse below.
                        btn_sos.setEnabled(true);
                        System.out.println("TRIP-DATARES : " + jsonObject.toString());
                        System.out.println("TRIP-DATARES : " + response.code());
                        if(response.code()==200) {
                            try {
                                JSONObject resultobj = new JSONObject(jsonObject.toString());
                                Boolean status = resultobj.optBoolean("status");
                                if (status) {
                                    JSONObject obj = resultobj.getJSONObject("data");
                                    // Set before SOSActivity1 starts; its back button reads this
                                    // flag and goes to HomeActivity while it is "true".
                                    SessionManager.put(SOSActivity.this, "sos_log", "true");

                                    Intent intent = new Intent(SOSActivity.this, SOSActivity1.class);
                                    // optString passes "" as the chat id when "data" has no "id".
                                    intent.putExtra("chat_id", obj.optString("id"));
                                    startActivity(intent);


                                } else {
                                    AnimatedToast.Info(SOSActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            AnimatedToast.Info(SOSActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                        }
                    }

                    @Override
                    public void onError(ANError errors) {
                        btn_sos.setEnabled(true);
                        System.out.println("ERROR : "+errors.toString());
                        // Every failure is told: the SOS was not raised.
                        Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        // Only a 400 error has its body parsed; a body that is not JSON just
                        // prints its trace.
                        if(errors.getErrorCode()==400) {
                            try {
                                System.out.println("DATA : "+errors.getErrorBody().toString());
                                JSONObject inputobj = new JSONObject(errors.getErrorBody().toString());
                                inputobj.getString("status");
                                inputobj.getString("data");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }



}
