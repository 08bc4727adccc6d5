/*
 * Signs a user in against the auth endpoint and sends them to the screen for their role. On
 * create, Initialize first checks the stored logged_in flag and role_key and starts HomeActivity
 * or RouteActivity if a session exists, then wires the form and its links. A login tap runs
 * Fieldvalidate, checks connectivity through TransFunctions, and calls PostLoginDetails. Its
 * callbacks close the loading dialog, write token, name and role into SessionManager and logged_in
 * into LoginManager, and start the role's screen. Those stored values are what the next Initialize
 * reads, so the keys written there and read here must stay in step.
 */
package com.elriza.transportation.View;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.elriza.transportation.R;
import com.elriza.transportation.View.Vendor.RouteActivity;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.elriza.transportation.ViewModel.LoginManager;
import com.elriza.transportation.ViewModel.SessionManager;
import com.elriza.transportation.ViewModel.TransFunctions;
import com.vdx.animatedtoast.AnimatedToast;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Set by PostLoginDetails just before the request and dismissed in both network callbacks; it
     * stays null until the first login attempt.
     */
    Loadingdialog loadingdialog;
    AppCompatButton btn_login;
    TextView  btn_register,btn_forgot;
    TransFunctions func;
    /**
     * Raw logged_in value from LoginManager; only the exact string "true" counts as a stored
     * session, and an absent value reads as the empty default.
     */
    String  isLoggedIn;

    EditText etUserName,etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        Initialize();
    }

    /**
     * Runs once from onCreate. Session routing happens before any view lookup, and the method
     * keeps going after starting the next screen, so the form below is still wired.
     */
    public void Initialize() {
        isLoggedIn = LoginManager.get(this, "logged_in", "");
         String role_key = SessionManager.get(this, "role_key", "");
        System.out.println("Login:"+isLoggedIn+" "+role_key);
        // Skip the login form when a session is already stored
        if (isLoggedIn.equals("true")) {
            // Roles are matched exactly and case-sensitively; Vendor and Admin both start
            // RouteActivity, and any other stored role_key starts nothing, leaving the login form
            // showing.
            if (role_key.equals("User")){
                Intent goHomeActivity = new Intent(LoginActivity.this, HomeActivity.class);
                startActivity(goHomeActivity);
            }else if (role_key.equals("Vendor")){
                Intent goRouteActivity = new Intent(LoginActivity.this, RouteActivity.class);
                startActivity(goRouteActivity);
            }else if (role_key.equals("Admin")){
                Intent goRouteActivity = new Intent(LoginActivity.this, RouteActivity.class);
                startActivity(goRouteActivity);
            }
        }


        // Must exist before the first login click, since the listener uses it for the connectivity
        // check.
        func=new TransFunctions(this);

        etUserName=(EditText)findViewById(R.id.et_user_name);
        etPassword=(EditText)findViewById(R.id.et_password);
        btn_login = (AppCompatButton) findViewById(R.id.btn_login);
        btn_register = (TextView) findViewById(R.id.btn_account);
        btn_forgot = (TextView) findViewById(R.id.btn_forgot);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Validation runs first so an empty field never triggers a request; when offline
                // only a warning is shown and nothing is sent.
                if(Fieldvalidate()) {
                    if (func.isOnline()) {
                        PostLoginDetails();
                    } else {
                        AnimatedToast.Warning(LoginActivity.this, "Warning","Please check your internet connection!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                    }
                }

            }
        });

        btn_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent forgotActivity = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(forgotActivity);
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent regActivity = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(regActivity);
            }
        });

    }

    /**
     * Checks user name, then password, trimming each, and stops at the first empty one, so at most
     * one warning appears; returns true only when both hold text. Example: a user name of two
     * spaces fails with the Employee ID warning even if a password is typed.
     */
    public boolean Fieldvalidate() {
        boolean valid = false;
        {
            if (etUserName.getText().toString().trim().equals("")) {
                AnimatedToast.Warning(LoginActivity.this, "Warning","Employee ID is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
            } else if (etPassword.getText().toString().trim().equals("")) {
                AnimatedToast.Warning(LoginActivity.this, "Warning","Password is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);


            } else {

                valid = true;
            }
        }
        return valid;
    }

    /**
     * Shows the dialog, posts the trimmed credentials as JSON, and handles the reply
     * asynchronously; whichever callback fires is responsible for closing the dialog.
     */
    private void PostLoginDetails() {
        loadingdialog = Loadingdialog.show(LoginActivity.this,
                "connecting",
                true, true);

        try {

            JSONObject jsonObject= new JSONObject();

            // The user name field is sent under the email key, so whatever was typed in the
            // Employee ID box reaches the server as the email.
            jsonObject.put("email", etUserName.getText().toString().trim());
            jsonObject.put("password", etPassword.getText().toString().trim());

            AndroidNetworking.post("https://api.transit-portal.example/api/auth/email/login")

                    .addJSONObjectBody(jsonObject)
                    .addHeaders("Accept", "application/json")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject result) {

                            // Dismissed before any branch so the dialog closes on every outcome,
                            // including the status codes that are skipped below.
                            loadingdialog.dismiss();

                            System.out.println("LOGINDATARES : "+response.code());

                            // Only exactly 200 is treated as a login; any other code reaching this
                            // callback just closes the dialog, with no message.
                            if (response.code()==200) {
                                try {
                                        // getJSONObject and getString throw when a key is missing.
                                        // The catch below logs it and shows the generic message,
                                        // so the rest of the branch is skipped and no navigation
                                        // happens.
                                        JSONObject dataObject = result.getJSONObject("data");
                                        String token = dataObject.getString("token");
                                        String role = dataObject.getString("role");
                                        JSONObject dataUserObject = dataObject.getJSONObject("user");
                                        // Vendor and Admin go to RouteActivity and also store
                                        // userId; every other role value, not only "User", takes
                                        // the else branch and is saved as User.
                                        if (role.equals("Vendor") || role.equals("Admin")){
                                            if (role.equals("Vendor")){
                                                String name = dataUserObject.getString("name");
                                                SessionManager.put(LoginActivity.this, "data_username", name);
                                            }else{
                                                // Admin names are built from two fields: firstName
                                                // "A" and lastName "B" give "A B", while Vendor uses
                                                // the single name field.
                                                String name=dataUserObject.getString("firstName") + " "
                                                        + dataUserObject.getString("lastName");
                                                SessionManager.put(LoginActivity.this, "data_username", name);

                                            }
                                            String id = dataUserObject.getString("id");

                                            SessionManager.put(LoginActivity.this, "userId", id);
                                            SessionManager.put(LoginActivity.this, "accessToken", token);

                                            // Session values are written before startActivity so
                                            // that a later launch of this screen routes straight
                                            // through Initialize.
                                            LoginManager.put(LoginActivity.this, "logged_in", "true");
                                            AnimatedToast.Success(LoginActivity.this, "Success","You are successfully logged in", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                            if (role.equals("Admin")) {

                                                SessionManager.put(LoginActivity.this, "role_key", "Admin");
                                            }else {
                                                SessionManager.put(LoginActivity.this, "role_key", "Vendor");
                                            }

                                            Intent goRouteActivity = new Intent(LoginActivity.this, RouteActivity.class);
                                            startActivity(goRouteActivity);
                                        }else{

                                        // This branch needs id, firstName, lastName and photo; all
                                        // are read before the first put, so a missing key jumps to
                                        // the catch with nothing stored.
                                        String id = dataUserObject.getString("id");


                                        System.out.println("LOGIN_OUT : " + id);

                                        String name= dataUserObject.getString("firstName")+" "+ dataUserObject.getString("lastName");
                                        String photo = dataUserObject.getString("photo");


                                        SessionManager.put(LoginActivity.this, "accessToken", token);
                                        SessionManager.put(LoginActivity.this, "data_username", name);
                                        SessionManager.put(LoginActivity.this, "data_photo", photo);
                                        LoginManager.put(LoginActivity.this, "logged_in", "true");
                                        SessionManager.put(LoginActivity.this, "role_key", "User");

                                        AnimatedToast.Success(LoginActivity.this, "Success","You are successfully logged in", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                                        Intent goHomeActivity = new Intent(LoginActivity.this, HomeActivity.class);
                                        startActivity(goHomeActivity);
                                    }



                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(LoginActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        // Network failures and non-success replies land here; only 500 and 422
                        // produce a message, and other codes are just logged after the dialog
                        // closes.
                        @Override
                        public void onError(ANError anError) {
                            Log.e("Report error", anError.getErrorCode() + "");
                            Log.e("Report error", anError.getErrorBody() + "");

                            loadingdialog.dismiss();
                            if (anError.getErrorCode()==500) {
                                Toast.makeText(LoginActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                            }

                            // A 422 body is read as JSON with a message field; optString gives an
                            // empty string when the field is absent, and a body that is not JSON
                            // only prints the stack trace.
                            if (anError.getErrorCode() == 422) {
                                try {
                                    JSONObject json = new JSONObject(anError.getErrorBody().toString());
                                    AnimatedToast.Error(LoginActivity.this, "Failed",json.optString("message"), Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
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
     * Set by the first back press and cleared 2000 ms later by the posted Runnable; it is read and
     * written only on the main thread.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // Posted to the main looper so the reset runs on the same thread that reads the flag in
        // onBackPressed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
