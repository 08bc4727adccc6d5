/*
 * Collects an employee's sign-up details, checks them locally, and posts them as JSON to the
 * register endpoint. Initialize fills the gender spinner with a hint entry and wires the terms
 * checkbox, privacy link and register button. The spinner and checkbox listeners keep txt_spinner
 * and terms current, and Fieldvalidate reads both. A register tap validates, opens the loading
 * dialog, then calls PostRegisterDetails when online; its callbacks close the dialog, report the
 * server's message and, on success, open LoginActivity.
 */
package com.elriza.transportation.View;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.elriza.transportation.R;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.elriza.transportation.ViewModel.TransFunctions;
import com.vdx.animatedtoast.AnimatedToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    TransFunctions func;
    /**
     * Spinner labels; index 0 is the hint text, and its wording must match the initial txt_spinner
     * and the string Fieldvalidate compares against.
     */
    List<String> gender_list;
    AppCompatSpinner sp_gender;
    TextView btn_privacy;
    /**
     * Label of the last selected gender, updated by onItemSelected; it starts as the hint so an
     * untouched spinner fails validation.
     */
    String txt_spinner = "Choose your gender";
    EditText et_fname,et_lname,et_emp,et_password,et_cpassword,et_add1,et_add2,et_city,et_state,et_pincode,et_year,et_blood,et_email,et_phone;
    CheckBox ch_terms;
    Button btn_register;
    Loadingdialog loadingdialog;
    /**
     * Mirrors the terms checkbox through its listener; it starts false, so registration is blocked
     * until the box is ticked.
     */
    Boolean terms=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_screen);

        Initialize();
    }

    /**
     * Called once from onCreate after the layout is set; every view lookup runs before the
     * listeners that use those fields.
     */
    public void Initialize(){

        func=new TransFunctions(this);


        gender_list=new ArrayList<>();
        gender_list.add("Choose your gender");
        gender_list.add("Male");
        gender_list.add("Female");
        gender_list.add("Transgender");

        sp_gender= (AppCompatSpinner) findViewById(R.id.et_gender);
        et_fname=(EditText) findViewById(R.id.et_firstname);
        et_lname=(EditText) findViewById(R.id.et_lastname);
        et_emp=(EditText) findViewById(R.id.et_emp_code);
        et_blood=(EditText) findViewById(R.id.et_blood);
        ch_terms= (CheckBox) findViewById(R.id.check_terms);
        btn_privacy= (TextView) findViewById(R.id.btn_privacy);
        et_email= (EditText) findViewById(R.id.et_email);
        et_phone= (EditText) findViewById(R.id.et_mobile);
        et_password=(EditText) findViewById(R.id.et_password);
        et_year = (EditText) findViewById(R.id.et_year);
        et_cpassword=(EditText) findViewById(R.id.et_cpassword);
        et_add1=(EditText) findViewById(R.id.et_address1);
        et_add2=(EditText) findViewById(R.id.et_address2);
        et_city=(EditText) findViewById(R.id.et_city);
        et_state=(EditText) findViewById(R.id.et_state);
        et_pincode=(EditText) findViewById(R.id.et_pincode);
        btn_register=(Button)findViewById(R.id.btn_register);

        // Selections are handled by this activity's onItemSelected, which copies the chosen label
        // into txt_spinner.
        sp_gender.setOnItemSelectedListener(this);
        // The first entry is a hint: not selectable and shown in grey
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.textview, gender_list){
            @Override
            public boolean isEnabled(int position) {
                // Position 0 returns false so the hint cannot be picked from the dropdown;
                // positions 1 to 3 are the real choices.
                if (position==0){
                    return false;
                }
                else{
                    return true;
                }
            }
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                // The hint row is grey and every other row black; the color is set on each call,
                // so a recycled row never keeps the grey.
                if (position==0)
                    tv.setTextColor(Color.GRAY);
                else
                    tv.setTextColor(Color.BLACK);
                return  view;
            }
        };

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_gender.setAdapter(dataAdapter);

        ch_terms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only this field is read by Fieldvalidate; the checkbox itself is never consulted
                // there.
                terms = isChecked;
        }
        });


        btn_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent privacyActivity = new Intent(RegisterActivity.this, PrivacyActivity.class);
                startActivity(privacyActivity);
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the dialog opens, so a failed check shows only its
                // warning.
                if (Fieldvalidate()) {
                    // Both network callbacks dismiss this dialog, and so does the offline branch.
                    loadingdialog = Loadingdialog.show(RegisterActivity.this,
                            "connecting",
                            true, true);
                    if (func.isOnline()) {
                        PostRegisterDetails();
                    } else {
                        loadingdialog.dismiss();
                        AnimatedToast.Warning(RegisterActivity.this, "Warning","Please check your internet connection!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                    }

                }

            }
        });


    }
    /**
     * The adapter position indexes gender_list directly because the adapter was built from that
     * same list.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        txt_spinner = gender_list.get(position).toString();
        System.out.println("DATA : "+txt_spinner);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Nothing selected leaves txt_spinner at its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing one warning and
     * returning false; true means every check passed and terms is set. Year of birth is only
     * checked for being non-empty, while the email must match the platform's EMAIL_ADDRESS
     * pattern.
     */
    public boolean Fieldvalidate() {
        boolean valid = false;
        {
            if (et_fname.getText().toString().trim().equals("")) {
                AnimatedToast.Warning(RegisterActivity.this, "Warning","First Name is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
            } else if (et_lname.getText().toString().trim().equals("")) {
                AnimatedToast.Warning(RegisterActivity.this, "Warning","Last Name is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);

            }else if (txt_spinner.trim().equals("Choose your gender")) {
                AnimatedToast.Warning(RegisterActivity.this, "Warning","Invalid Gender!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);


            }
            else if (et_year.getText().toString().trim().equals("")) {
                AnimatedToast.Warning(RegisterActivity.this, "Warning","Invalid year of birth!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);

            }
            else if (!Patterns.EMAIL_ADDRESS.matcher(et_email.getText().toString().trim()).matches()) {
                AnimatedToast.Warning(RegisterActivity.this, "Warning","Invalid Email Address!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);

            }

            else if (et_emp.getText().toString().trim().equals("")) {
                AnimatedToast.Warning(RegisterActivity.this, "Warning","Employee Code is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);


            }
            else if (et_blood.getText().toString().trim().equals("")) {
                AnimatedToast.Warning(RegisterActivity.this, "Warning","Blood Group is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);


            }
            else if (et_phone.getText().toString().trim().equals("")) {
                AnimatedToast.Warning(RegisterActivity.this, "Warning","Phone is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);

            }

            else if (et_password.getText().toString().trim().equals("")) {
                AnimatedToast.Warning(RegisterActivity.this, "Warning","Password is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);

            }
            else if (et_cpassword.getText().toString().trim().equals("")) {
                AnimatedToast.Warning(RegisterActivity.this, "Warning","Confirm Password is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);

            }
            else if (!et_password.getText().toString().trim().equals(et_cpassword.getText().toString().trim())) {
                AnimatedToast.Warning(RegisterActivity.this, "Warning","Password are not matching", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);

            }
            else if (et_add1.getText().toString().trim().equals("")) {
                AnimatedToast.Warning(RegisterActivity.this, "Warning","AddressLine 1 is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);

            }
            else if (et_add2.getText().toString().trim().equals("")) {
                AnimatedToast.Warning(RegisterActivity.this, "Warning","AddressLine 2 is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);

            }
            else if (et_city.getText().toString().trim().equals("")) {
                AnimatedToast.Warning(RegisterActivity.this, "Warning","City is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);

            }
            else if (et_state.getText().toString().trim().equals("")) {
                AnimatedToast.Warning(RegisterActivity.this, "Warning","State is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);

            }
            else if (et_pincode.getText().toString().trim().equals("")) {
                AnimatedToast.Warning(RegisterActivity.this, "Warning","Pincode is required!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);

            }
            else if  (terms){

                valid=true;

            } else {
                AnimatedToast.Warning(RegisterActivity.this, "Warning","Please! Accept Privacy Policy", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
            }
        }
        return valid;
    }

    /**
     * Expects the loading dialog to be open already; the click handler shows it, and each callback
     * here dismisses it.
     */
    private void PostRegisterDetails() {


        try {

            JSONObject jsonObject= new JSONObject();

            jsonObject.put("email", et_email.getText().toString().trim());
            jsonObject.put("firstName", et_fname.getText().toString().trim());
            jsonObject.put("lastName", et_lname.getText().toString().trim());
            // Gender comes from the spinner's current item rather than txt_spinner; both hold the
            // same label after a selection.
            jsonObject.put("gender",sp_gender.getSelectedItem().toString());
            // Year of birth is sent as trimmed text, not as a number.
            jsonObject.put("yearOfBirth", et_year.getText().toString().trim());
            jsonObject.put("empCode", et_emp.getText().toString().trim());
            // In org.json, put with a null value removes the mapping, so the request body carries
            // no shift key at all.
            jsonObject.put("shift", null);
            jsonObject.put("bloodGroup", et_blood.getText().toString().trim());
            jsonObject.put("password", et_password.getText().toString().trim());
            jsonObject.put("confirm", et_cpassword.getText().toString().trim());
            jsonObject.put("phoneNumber", et_phone.getText().toString().trim());
            jsonObject.put("addressLine1", et_add1.getText().toString().trim());
            jsonObject.put("addressLine2", et_add2.getText().toString().trim());
            jsonObject.put("city", et_city.getText().toString().trim());
            jsonObject.put("state", et_state.getText().toString().trim());
            jsonObject.put("pincode", et_pincode.getText().toString().trim());

            // Body keys must match what the register endpoint expects; every value is trimmed text
            // except gender and the omitted shift.
            AndroidNetworking.post("https://api.transit-portal.example/api/employee/register")

                    .addJSONObjectBody(jsonObject)
                    .addHeaders("Accept", "application/json")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject result) {

                            // Closed before any branch so the dialog never outlives the reply.
                            loadingdialog.dismiss();

                            System.out.println("DATA_RES : "+result.toString());
                            System.out.println("DATA_RES : "+response.code());

                            // Only 201 counts as created; any other code reaching this callback
                            // shows the generic info message.
                            if (response.code()==201) {
                                try {
                                    // Works on a copy parsed from the result's text; optBoolean
                                    // yields false when status is absent or cannot be read as a
                                    // boolean, which sends the reply to the Invaild Login branch.
                                    JSONObject json = new JSONObject(result.toString());
                                    Boolean status = json.optBoolean("status");
                                    String msg = json.optString("message");
                                   if (status) {
                                       AnimatedToast.Success(RegisterActivity.this, "Success",msg, Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                       Intent loginActivity = new Intent(RegisterActivity.this, LoginActivity.class);
                                       startActivity(loginActivity);

                                   } else
                                    {
                                        AnimatedToast.Info(RegisterActivity.this, "Info","Invaild Login", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                AnimatedToast.Info(RegisterActivity.this, "Info","Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            Log.e("Report error", anError.getErrorCode() + "");
                            loadingdialog.dismiss();
                            // 500 shows a toast. Other errors show the server's message, or the
                            // generic one when the reply carries none.
                            if (anError.getErrorCode()==500) {
                                Toast.makeText(RegisterActivity.this, "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                            } else {
                                String msg = "Something went wrong try again later";
                                // A null or non-JSON error body makes the JSONObject constructor
                                // throw and the empty catch keeps the generic message; a JSON body
                                // without message also keeps it through optString's fallback.
                                try {
                                    msg = new JSONObject(anError.getErrorBody()).optString("message", msg);
                                } catch (Exception e) {
                                }
                                AnimatedToast.Info(RegisterActivity.this, "Info", msg, Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                            }
                        }
                    });

        } catch (Exception e) {
        }


    }
}
