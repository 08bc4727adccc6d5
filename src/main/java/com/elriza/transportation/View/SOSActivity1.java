/*
 * Shows an open SOS and offers chat, call and resolve actions. The chat id comes from the intent
 * extra "chat_id" and is handed on to ChatActivity. The call sheet shows the names and numbers
 * that SOSActivity.GetChatID stored in the session, and each entry opens the dialer. The SOS
 * button confirms and then asks the server to resolve; on success "sos_log" becomes "false" and
 * SOSActivity starts again. Back goes to HomeActivity while "sos_log" is "true" and otherwise
 * finishes this screen.
 */
package com.elriza.transportation.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.elriza.transportation.R;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.elriza.transportation.ViewModel.SessionManager;
import com.elriza.transportation.ViewModel.TransFunctions;
import com.vdx.animatedtoast.AnimatedToast;

import de.hdodenhof.circleimageview.CircleImageView;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SOSActivity1 extends AppCompatActivity {
    ImageView btn_sos,btn_back;
    LinearLayoutCompat btn_chat,btn_call;
    /**
     * Null when the activity starts without extras or without the "chat_id" key.
     */
    String chat_id;
    Loadingdialog loadingdialog;
    TransFunctions func;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sos_screen1);
        func =new TransFunctions(this);

        // With no extras, chat_id stays null and the chat button passes null on.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            chat_id = extras.getString("chat_id");
            System.out.println("CHAT_ID : " + chat_id);
        }
        btn_back=findViewById(R.id.btn_back);
        btn_sos=findViewById(R.id.btn_sos);
        btn_chat=findViewById(R.id.btn_chat);
        btn_call=findViewById(R.id.btn_call);
        btn_sos.setOnClickListener(view -> {
            // Connectivity is checked before the confirmation, so offline the dialog never appears
            // and only a warning is shown.
            if (func.isOnline()) {
               showAlert();
            } else {
                AnimatedToast.Warning(SOSActivity1.this, "Warning", "Please check your internet connection!", Gravity.CENTER, Toast.LENGTH_LONG, "STYLE_DARK", 2);
            }
        });
        btn_call.setOnClickListener(view->{

        });
        btn_chat.setOnClickListener(view->{
            System.out.println("CHAT_ID : " + chat_id);
            Intent intent = new Intent(SOSActivity1.this, ChatActivity.class);
            // Put under "Chat_id" with a capital C, a different key from the "chat_id" this screen
            // reads.
            intent.putExtra("Chat_id", chat_id);
            startActivity(intent);

        });
        btn_call.setOnClickListener(view->{
showBottomCall();

        });
        btn_back.setOnClickListener(view -> {
            // The flag is read at each tap, not at creation. "true" starts HomeActivity as a new
            // activity; any other value finishes and returns to the previous screen.
            if(SessionManager.get(SOSActivity1.this,"sos_log","").equals("true")) {
                System.out.println("CHAT_ID : " + chat_id);
                Intent intent = new Intent(SOSActivity1.this, HomeActivity.class);
                startActivity(intent);
            }else{
                finish();

            }
        });

}
    /**
     * "Yes" sends the resolve request. The null listener on "No" means the builder only dismisses
     * the dialog.
     */
    public void showAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("I'M Safe");
        builder.setMessage("Are you sure to update the status?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ResolveSOS();
            }
        });

        builder.setNegativeButton("No", null);

        builder.create().show();
    }

    /**
     * Tells the server the SOS is resolved. Nothing disables the SOS button meanwhile, so each
     * confirmation sends its own request.
     */
    public void ResolveSOS(){
        AndroidNetworking.get("https://api.service.example/api/sos/resolved")
                .addHeaders("Authorization", "Bearer " + SessionManager.get(SOSActivity1.this, "accessToken", ""))
                .addHeaders("Accept","application/json")
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(Response response, JSONObject jsonObject) {
                        System.out.println("TRIP-DATARES : " + jsonObject.toString());
                        System.out.println("TRIP-DATARES : " + response.code());
                        // Only a 200 is parsed; other codes that reach onResponse show the info
                        // toast.
                        if(response.code()==200) {
                            try {
                                JSONObject resultobj = new JSONObject(jsonObject.toString());
                                // A missing or non-boolean "status" reads as false and leads to
                                // the info toast.
                                Boolean status = resultobj.optBoolean("status");
                                if (status) {
                                    // Stored before SOSActivity starts. Its onCreate then reads
                                    // "false" and shows the head view, so a new SOS can be raised.
                                    SessionManager.put(SOSActivity1.this, "sos_log", "false");
                                    Intent intent = new Intent(SOSActivity1.this, SOSActivity.class);
                                    startActivity(intent);


                                } else {
                                    AnimatedToast.Info(SOSActivity1.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            AnimatedToast.Info(SOSActivity1.this, "Info", "Something went wrong try again later", Gravity.BOTTOM, Toast.LENGTH_LONG, "STYLE_DARK", 2);

                        }
                    }

                    @Override
                    public void onError(ANError errors) {
                        // Every failure is told: the SOS was not resolved.
                        Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        // Only a 400 body is parsed further; other codes end with the toast above.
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
     * Builds a new bottom sheet on each tap. The texts are filled from the session at open time,
     * so the values shown are those from the latest GetChatID lookup in SOSActivity.
     */
    private void showBottomCall() {
        BottomSheetDialog dialog = new BottomSheetDialog( SOSActivity1.this);
        dialog.setContentView(R.layout.item_layout_callfunction);
        TextView txt_admin=dialog.findViewById(R.id.txt_admin);
        TextView txt_admin_no=dialog.findViewById(R.id.txt_admin_no);
        TextView txt_sup1_name=dialog.findViewById(R.id.txt_sup1_name);
        TextView txt_sup1_no=dialog.findViewById(R.id.txt_sup1_no);
        TextView txt_sup2_name=dialog.findViewById(R.id.txt_sup2_name);
        TextView txt_sup2_no=dialog.findViewById(R.id.txt_sup2_no);
        // The "" default leaves a field blank when GetChatID never stored that contact.
        txt_admin.setText(SessionManager.get(SOSActivity1.this,"admin_name",""));
        txt_sup1_name.setText(SessionManager.get(SOSActivity1.this,"sup1_name",""));
        txt_sup2_name.setText(SessionManager.get(SOSActivity1.this,"sup2_name",""));

        txt_admin_no.setText(SessionManager.get(SOSActivity1.this,"admin_no",""));
        txt_sup1_no.setText(SessionManager.get(SOSActivity1.this,"sup1_no",""));
        txt_sup2_no.setText(SessionManager.get(SOSActivity1.this,"sup2_no",""));
        CircleImageView btn_admin_call=dialog.findViewById(R.id.btn_admin_call);

        CircleImageView btn_sup1_call=dialog.findViewById(R.id.btn_sup1_call);
        CircleImageView btn_sup2_call=dialog.findViewById(R.id.btn_sup2_call);

        btn_admin_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. The number is read from the TextView when tapped, so an empty field gives
                // just "tel:".
                Intent intent=new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+txt_admin_no.getText().toString()));
                startActivity(intent);
            }
        });

        btn_sup1_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+txt_sup1_no.getText().toString()));
                startActivity(intent);
            }
        });
        btn_sup2_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+txt_sup2_no.getText().toString()));
                startActivity(intent);
            }
        });
        dialog.show();

    }



}
