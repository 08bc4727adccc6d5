/*
 * Lets the user set a new password: the screen prefills an email passed in the launching intent,
 * validates the two password fields on submit, checks connectivity, and sends a PATCH request
 * whose reply drives a success, info or warning message. onCreate binds the views and wires the
 * submit listener; Fieldvalidate gates the request; PostChangePassword shows a loading dialog that
 * each callback dismisses before reporting. The activity itself listens only for the back button,
 * wired in initView.
 */
package com.elriza.transportation.View;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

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

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {

    AppCompatButton btn_submit;
    TransFunctions func;
    Loadingdialog loadingdialog;
    EditText edit_email,edit_otp,edit_pass,et_cpass;
    protected ImageView btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or those lookups return null.
        super.setContentView(R.layout.activity_confirmpassword_screen);
        func = new TransFunctions(this);
        Bundle bundle = getIntent().getExtras();
        btn_submit = findViewById(R.id.btn_update);
        edit_email = findViewById(R.id.et_email);
        edit_otp = findViewById(R.id.et_otp);
        edit_pass = findViewById(R.id.et_password);
        et_cpass = findViewById(R.id.et_cpassword);

        // The intent may carry no extras; then the email field keeps its layout default.
        if(bundle!=null)
        {
            edit_email.setText(bundle.getString("Email"));
        }
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, so invalid input never triggers the connectivity check or
                // a request.
                if(Fieldvalidate())
                {
                    if (func.isOnline()) {
                        PostChangePassword();
                    } else {
                        AnimatedToast.Warning(ChangePasswordActivity.this, "Warning", "Please check your internet connection!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                    }
                }
            }
        });
        // initView also calls findViewById, so it relies on the layout set above.
        initView();
    }

    /**
     * Both values sent are the trimmed field texts, so leading or trailing spaces never reach the
     * server.
     */
    private void PostChangePassword() {
        try {
            JSONObject postData = new JSONObject();
            postData.put("password", edit_pass.getText().toString().trim());
            postData.put("confirmPassword",et_cpass.getText().toString().trim());
            // The dialog is shown before the request is queued; both callbacks dismiss it first,
            // so it closes on every reply path.
            loadingdialog = Loadingdialog.show(ChangePasswordActivity.this, "connecting", true, true);
            // Sends a PATCH with the JSON body, a JSON Accept header and a bearer Authorization
            // header built from the session's accessToken value, at high priority.
            AndroidNetworking.patch("https://transport-api.app.example/api/auth/changePassword")
                .addJSONObjectBody(postData)
                .addHeaders("Accept", "application/json")
                .addHeaders("Authorization","Bearer "+SessionManager.get(this,"accessToken",""))
                .setPriority(Priority.HIGH)
                .build().getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                @Override
                public void onResponse(okhttp3.Response response, JSONObject jsonObject) {
                    loadingdialog.dismiss();
                    System.out.println("DATARES : " + jsonObject.toString());
                    System.out.println("DATARES : " + response.code());
                    try {
                        // Only an exact 200 reads the body; any other successful code, such as
                        // 201, falls through to the generic message.
                        if(response.code()==200){
                            JSONObject jsonObject1 = new JSONObject(jsonObject.toString());
                            // optBoolean gives false when status is absent or not a boolean, so a
                            // reply without it is treated as a failure.
                            Boolean sucess = jsonObject1.optBoolean("status");
                            // A missing message key leaves this text empty, and the info toast
                            // below shows it unchanged.
                            String msg = jsonObject1.optString("message");
                            if (sucess) {
                                // On success both password fields are cleared, so a second tap
                                // fails validation until new values are entered.
                                et_cpass.setText("");
                                edit_pass.setText("");
                                AnimatedToast.Success(ChangePasswordActivity.this, "Success", "Your Password Updated Successfully!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                            } else {
                                AnimatedToast.Info(ChangePasswordActivity.this, "Info", msg, Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                            }
                        }
                        else
                        {
                            AnimatedToast.Info(ChangePasswordActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ANError anError) {
                    Log.e("Report error", "" + anError.getErrorCode());
                    loadingdialog.dismiss();
                    // Code 500 gets a toast. Every other error shows the server's message, or the
                    // generic one when the reply carries none.
                    if (anError.getErrorCode() == 500) {
                        Toast.makeText(ChangePasswordActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                    } else {
                        String msg = "Something went wrong try again later";
                        // A null or non-JSON error body throws here and is swallowed, leaving msg
                        // at its generic default.
                        try {
                            msg = new JSONObject(anError.getErrorBody()).optString("message", msg);
                        } catch (Exception e) {
                        }
                        AnimatedToast.Info(ChangePasswordActivity.this, "Info", msg, Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                    }
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Checks run in order and stop at the first failure: empty password, empty confirmation, then
     * mismatch, each with its own warning. Comparison uses trimmed text, so "abc " and "abc" count
     * as equal and pass.
     */
    public boolean Fieldvalidate() {
        if (edit_pass.getText().toString().trim().equals("")) {
            AnimatedToast.Warning(ChangePasswordActivity.this, "Warning", "Password is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
            return false;
        } else if(et_cpass.getText().toString().trim().equals("")) {
            AnimatedToast.Warning(ChangePasswordActivity.this, "Warning", "Confirm Password is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
            return false;
        }
        else if(!edit_pass.getText().toString().trim().equals(et_cpass.getText().toString().trim())) {
            AnimatedToast.Warning(ChangePasswordActivity.this, "Warning", "Password are not matching", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Only the back button is routed here; submit has its own anonymous listener, so other ids
        // are ignored.
        if (view.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
    }
}
