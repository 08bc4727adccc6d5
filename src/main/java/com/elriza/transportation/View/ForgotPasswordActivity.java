/*
 * Forgot-password screen: checks the typed email and the connection, then posts the email to the
 * generate-otp endpoint. When the response has status true, it opens UpdatePasswordActivity and
 * passes the same email in the "Email" extra. Every failure path ends in a toast, and the login
 * link just closes this screen.
 */
package com.elriza.transportation.View;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.elriza.transportation.R;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.elriza.transportation.ViewModel.TransFunctions;
import com.vdx.animatedtoast.AnimatedToast;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {
    TransFunctions func;
    Loadingdialog loadingdialog;
    LinearLayoutCompat btn_login;
    AppCompatButton btn_submit;
    EditText edit_email;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword_screen);
        func = new TransFunctions(this);
        btn_login=findViewById(R.id.btn_login);
        btn_submit=findViewById(R.id.btn_submit);
        edit_email=findViewById(R.id.et_email);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(edit_email.getText().toString().equals("") || !Patterns.EMAIL_ADDRESS.matcher(edit_email.getText().toString().trim()).matches()) {
                    AnimatedToast.Warning(ForgotPasswordActivity.this, "Warning", "Invalid Email Address!", Gravity.CENTER,
                            Toast.LENGTH_LONG,"STYLE_DARK",2);
                }
                else  if(func.isOnline()) {
                    PostGenerateOtp();
                }else{
                    AnimatedToast.Warning(ForgotPasswordActivity.this, "Warning", "Please check your internet connection!", Gravity.CENTER,
                            Toast.LENGTH_LONG,"STYLE_DARK",2);
                }
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish returns to whatever screen opened this one; no new activity is started.
                finish();
            }
        });
    }

    /**
     * Sends only the Accept header and no bearer token. The loading dialog shown first is
     * dismissed in both callbacks. A JSONException while building the body is swallowed, in which
     * case the dialog stays open.
     */
    private void PostGenerateOtp() {
        loadingdialog = Loadingdialog.show(ForgotPasswordActivity.this, "connecting",true, true);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", edit_email.getText().toString().trim());
            AndroidNetworking.post("https://transport-api.example/api/auth/generate-otp")
                    .addJSONObjectBody(jsonObject)
                    .addHeaders("Accept", "application/json")
                    .setOkHttpClient(TransFunctions.getOkHttpClient())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject responseObject) {
                            loadingdialog.dismiss();
                            System.out.println("DATARES : " + responseObject.toString());
                            System.out.println("DATARES : " + response.code());
                            if (response.code() == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseObject.toString());
                                    Boolean status = jsonObject.optBoolean("status");
                                    // Status false, even with HTTP 200, is treated as an unknown
                                    // email.
                                    if (status) {
                                        AnimatedToast.Success(ForgotPasswordActivity.this, "Success","OTP sent your registered email ID", Gravity.CENTER,
                                                Toast.LENGTH_LONG,"STYLE_DARK",2);
                                        Intent i = new Intent(ForgotPasswordActivity.this, UpdatePasswordActivity.class);
                                        // The next screen receives the trimmed address under the
                                        // "Email" key.
                                        i.putExtra("Email",edit_email.getText().toString().trim());
                                        // This activity is not finished, so going back from
                                        // UpdatePasswordActivity returns here with the email still
                                        // filled in.
                                        startActivity(i);
                                    } else {
                                        AnimatedToast.Info(ForgotPasswordActivity.this, "Info", "Your registered email id is invalid", Gravity.BOTTOM,
                                                Toast.LENGTH_LONG,"STYLE_DARK",2);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AnimatedToast.Info(ForgotPasswordActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM,
                                        Toast.LENGTH_LONG,"STYLE_DARK",2);
                            }

                        }
                        @Override
                        public void onError(ANError error) {
                            Log.e("Report error",""+error.getErrorCode());
                            loadingdialog.dismiss();
                            // Both branches show the same text: a 500 uses a plain short toast and
                            // any other code uses the animated one.
                            if (error.getErrorCode() == 500) {
                                Toast.makeText(ForgotPasswordActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                            } else {
                                AnimatedToast.Info(ForgotPasswordActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM,
                                        Toast.LENGTH_LONG,"STYLE_DARK",2);
                            }
                        }
                    });
        } catch (Exception e) {
        }

    }
}
