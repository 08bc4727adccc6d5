/*
 * Lets a user set a new password by sending their email, a one-time code, the new password and its
 * confirmation to the auth update-password endpoint. The email field is pre-filled from the
 * "Email" intent extra when one is present. Submit runs Fieldvalidate first, then checks
 * connectivity through TransFunctions.isOnline, and only then calls PostUpdatePassword.
 * PostUpdatePassword shows a loading dialog and posts a JSON body asynchronously. A 200 reply with
 * status true shows success and opens LoginActivity; any other outcome shows a message and leaves
 * the user on this screen.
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

public class UpdatePasswordActivity extends AppCompatActivity {
    EditText edit_email, edit_pass,et_cpass,edit_otp;
    AppCompatButton btn_submit;
    TransFunctions func;
    /**
     * This dialog is created in PostUpdatePassword, and both request callbacks dismiss it.
     */
    Loadingdialog loadingdialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword_screen);

        func = new TransFunctions(this);

        Bundle extra = getIntent().getExtras();
        btn_submit=findViewById(R.id.btn_update);
        edit_email=findViewById(R.id.et_email);
        edit_otp =findViewById(R.id.et_otp);
        edit_pass=findViewById(R.id.et_password);
        et_cpass=findViewById(R.id.et_cpassword);
        // Extras are optional; without them the email field starts empty and the user types it.
        if(extra != null){
            edit_email.setText(extra.getString("Email"));
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the connectivity check, so invalid input never reaches
                // the network and a failed field shows only its own warning.
                if(Fieldvalidate())
                {
                    if(func.isOnline()){
                        PostUpdatePassword();
                    }
                    else{
                        AnimatedToast.Warning(UpdatePasswordActivity.this, "Warning", "Please check your internet connection!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                    }
                }
            }
        });
    }
    /**
     * Checks run in order and stop at the first failure, showing one warning. For example, a valid
     * email with an empty OTP shows only "OTP Code is required!". Every value is trimmed first, so
     * "abc " and "abc" count as matching passwords.
     */
    public boolean Fieldvalidate()
    {
        // Android's built-in EMAIL_ADDRESS pattern is matched against the trimmed input.
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(edit_email.getText().toString().trim()).matches()) {
            AnimatedToast.Warning(this, "Warning", "Invalid Email Address!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
            return false;
        } else if (edit_otp.getText().toString().trim().equals(""))  {
            AnimatedToast.Warning(this, "Warning", "OTP Code is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
            return false;
        } else if (edit_pass.getText().toString().trim().equals(""))  {
            AnimatedToast.Warning(this, "Warning", "Password is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
            return false;
        }
        else if (et_cpass.getText().toString().trim().equals(""))  {
            AnimatedToast.Warning(this, "Warning", "Confirm Password is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
            return false;
        }else if (!edit_pass.getText().toString().trim().equals(et_cpass.getText().toString().trim()))  {
            AnimatedToast.Warning(this, "Warning", "Password are not matching", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
            return false;
        }

        return true;
    }
    private void PostUpdatePassword() {
        try {
            // The body keys are email, otp, newPassword and confirmPassword. The values are
            // trimmed, so leading and trailing spaces in a password are not sent.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", edit_email.getText().toString().trim());
            jsonObject.put("otp",  edit_otp.getText().toString().trim());
            jsonObject.put("newPassword", edit_pass.getText().toString().trim());
            jsonObject.put("confirmPassword",  et_cpass.getText().toString().trim());
            // The dialog is shown before the request starts, and each of the two callbacks must
            // dismiss it.
            loadingdialog = Loadingdialog.show(this, "connecting", true, true);
            // The request carries an Accept JSON header, uses the shared OkHttp client from
            // TransFunctions and runs at high priority. The listener receives both the raw
            // Response, used for its status code, and the parsed JSON body.
            AndroidNetworking.post("https://api.example/api/auth/update-password")
                    .addJSONObjectBody(jsonObject)
                    .addHeaders("Accept", "application/json")
                    .setOkHttpClient(TransFunctions.getOkHttpClient())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject resp) {
                        // The dialog is dismissed first, so it closes whichever branch follows.
                        loadingdialog.dismiss();
                        System.out.println("DATARES : " + resp.toString());
                        System.out.println("DATARES : " + response.code());
                            // Only a 200 reply has its body examined; any other code that reaches
                            // onResponse shows the generic message.
                            if (response.code() == 200) {
                                try {
                                    JSONObject obj = new JSONObject(resp.toString());
                                    // optBoolean gives false when "status" is missing or not a
                                    // boolean, so such replies take the info branch. optString
                                    // gives "" when "message" is missing.
                                    Boolean status = obj.optBoolean("status");
                                    String message = obj.optString("message");


                                    if (status) {
                                        AnimatedToast.Success(UpdatePasswordActivity.this, "Success", "Your Password Updated Successfully!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                        Intent intent = new Intent(UpdatePasswordActivity.this, LoginActivity.class);
                                        // This activity is not finished, so it stays on the back
                                        // stack beneath LoginActivity.
                                        startActivity(intent);
                                    } else {
                                        AnimatedToast.Info(UpdatePasswordActivity.this, "Info", message, Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else{
                                AnimatedToast.Info(UpdatePasswordActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                            }

                        }

                        @Override
                        public void onError(ANError anError) {
                            // The error code is logged before the dialog is dismissed, so the code
                            // is recorded whichever message follows.
                            Log.e("Report error", "" + anError.getErrorCode());
                            loadingdialog.dismiss();
                            // Both branches show the same text: a 500 code gets a short plain
                            // Toast, and every other error gets the animated info toast at the
                            // bottom.
                            if (anError.getErrorCode() == 500) {
                                Toast.makeText(UpdatePasswordActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();

                            } else {
                                AnimatedToast.Info(UpdatePasswordActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                            }
                        }
                    });

        } catch (Exception ex) {

        }
    }
}
