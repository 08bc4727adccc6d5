/*
 * Shows one SOS chat thread: it loads the whole message list over HTTP, adds messages pushed live
 * over a Socket.IO connection, and posts the user's own messages. The socket is built in the
 * constructor, subscribed and connected in onCreate, and released in onDestroy. Initialize reads
 * the chat id from the intent extras, then GetChatData rebuilds chatModelArrayList from the server
 * and hands it to LoadData, which rebinds the RecyclerView. SendData posts text and, on success,
 * calls GetChatData again so the server's copy replaces the local list. The socket listener
 * switches to the UI thread before it touches the shared list, admin_picture or the views.
 */
package com.elriza.transportation.View;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;
import com.elriza.transportation.Model.ChatList;
import com.elriza.transportation.R;
import com.elriza.transportation.View.Adapter.ChatListAdapter;
import com.elriza.transportation.ViewModel.Loadingdialog;
import com.elriza.transportation.ViewModel.SessionManager;
import com.elriza.transportation.ViewModel.TransFunctions;
import com.vdx.animatedtoast.AnimatedToast;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {
    TransFunctions func;
    ImageView btn_back,btn_refresh;
    Loadingdialog loadingdialog;
    AppCompatEditText et_message;
    /**
     * The one list behind the adapter. GetChatData clears and refills it, while the socket
     * listener only appends, so pushed messages stay until the next full reload.
     */
    List<ChatList>chatModelArrayList=new ArrayList<>();
    AppCompatTextView txt_title,txt_no_data;
    RecyclerView recyleview_chat_list;
    ImageView btn_send;
    /**
     * chat_id comes from the "Chat_id" extra and is used in both request paths and as the filter
     * for pushed messages; sos_id holds the sosChat value of the latest pushed message.
     */
    String chat_id,sos_id;
    ChatListAdapter chatAdapter;
    /**
     * Photo URL of the last Admin message seen by GetChatData. The socket listener uses it for
     * every pushed message, whoever sent it, and it stays null until a fetch finds an Admin
     * message.
     */
    String admin_picture;
    /**
     * Built in the constructor; it stays null if the URI cannot be parsed.
     */
    private Socket mSocket;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chat_screen);

        // The listener is registered before connect so that an SOS_CHAT_ADMIN event arriving right
        // after connection reaches onNewMessage; onDestroy removes it again.
        mSocket.on("SOS_CHAT_ADMIN", onNewMessage);
        mSocket.connect();
        // Runs after setContentView because Initialize looks up views with findViewById.
        Initialize();
    }
    public void Initialize()
    {
        func=new TransFunctions(this);
        Bundle b1 = getIntent().getExtras();
        // Without extras, chat_id stays null, and the title, both request URLs and the socket
        // filter all use that null.
        if(b1!=null) {
            chat_id = b1.getString("Chat_id");
            System.out.println("CHAT_ID : "+chat_id);
        }
        et_message=findViewById(R.id.et_message);
        btn_send=findViewById(R.id.btn_send);
        txt_title=findViewById(R.id.title);
        btn_back=findViewById(R.id.btn_exit);
        btn_refresh=findViewById(R.id.btn_language);
        txt_title.setText("#Chat "+chat_id);

        recyleview_chat_list = findViewById(R.id.list_chat);
        recyleview_chat_list.setHasFixedSize(true);
        recyleview_chat_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The toast appears at once, before the request has completed, so it does not mean
               // the reload succeeded.
               GetChatData(chat_id);
                Toast.makeText(ChatActivity.this, "Data Updated", Toast.LENGTH_SHORT).show();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or whitespace-only text is refused. Otherwise the send button is disabled
                // until a SendData callback re-enables it, so repeated taps cannot queue duplicate
                // posts.
                if(!et_message.getText().toString().trim().equals(""))
                {
                    btn_send.setEnabled(false);
                    SendData(et_message.getText().toString().trim());
                }
                else
                {
                    AnimatedToast.Info(ChatActivity.this, "Info", "Invalid Data", Gravity.BOTTOM,
                            Toast.LENGTH_LONG,"STYLE_DARK",2);
                }
            }
        });
        // The first load of the thread happens here, once the views and chat_id are ready.
        GetChatData(chat_id);
    }
    /**
     * Fetches every message of the chat with the stored bearer token. On HTTP 200 with status true
     * it rebuilds the list from the "data" array and rebinds through LoadData. A non-200 code or a
     * JSON error shows a toast, and status false leaves the list as it was.
     */
    public void GetChatData(String id)
    {
        // The dialog is dismissed at the start of both onResponse and onError.
        loadingdialog = Loadingdialog.show(ChatActivity.this, "connecting",true, true);
        AndroidNetworking.get("https://transport-api.example/api/sos/chatMessage/"+id)
                .addHeaders("Authorization","Bearer "+SessionManager.get(this, "accessToken",""))
                .addHeaders("Accept", "application/json")
                .setOkHttpClient(TransFunctions.getOkHttpClient())
                .setPriority(Priority.HIGH)
                .build()
                .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                    @Override
                    public void onResponse(Response response, JSONObject responseObject) {
                        loadingdialog.dismiss();
                        System.out.println("TRIP-DATARES : " + responseObject.toString());
                        System.out.println("TRIP-DATARES : " + response.code());
                        if (response.code() == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseObject.toString());
                                Boolean status = jsonObject.optBoolean("status");
                                if (status) {
                                    // Clearing before the loop means a JSONException partway
                                    // through leaves an empty or partial list, and LoadData is
                                    // then not reached.
                                    chatModelArrayList.clear();
                                    JSONArray job = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < job.length(); i++) {
                                        JSONObject jos = job.getJSONObject(i);
                                        System.out.println("DAA : " + jos.toString());
                                        String addedBy=jos.optString("addedBy");
                                        String message=jos.optString("message");
                                        // getString throws if addedBy is missing, which jumps
                                        // straight to the catch below.
                                        String addedby_required=jos.getString("addedBy");
                                        String addedBy_name=jos.optString("addedBy");
                                        String createdAt= TransFunctions.Chattime(jos.optString("createdAt"));

                                        System.out.println("DAA1 : " + addedBy);
                                        JSONObject messageCopy = new JSONObject(jos.toString());
                                        String profile_pic="";
                                        // When addedBy is exactly "Admin", the photo comes from
                                        // the nested "admin" object and is also remembered for
                                        // socket messages; any other value reads "employee". For
                                        // example, {"addedBy":"Admin","admin":{"photo":"a.png"}}
                                        // sets both profile_pic and admin_picture to a.png.
                                        if(addedBy.equals("Admin"))
                                        {
                                            JSONObject sender = messageCopy.optJSONObject("admin");
                                            System.out.println("DOO : " + sender.optString("photo"));

                                            profile_pic=sender.optString("photo");
                                            admin_picture=sender.optString("photo");
                                        }
                                        else
                                        {
                                            JSONObject sender = messageCopy.optJSONObject("employee");
                                            profile_pic=sender.optString("photo");
                                        }

                                        // An empty photo falls back to the fixed placeholder image
                                        // URL, so every row has some image to load.
                                        if(!profile_pic.equals(""))
                                        {
                                            ChatList chatModel=new ChatList(addedBy, message,
                                                    addedby_required, addedBy_name, profile_pic, createdAt);
                                            chatModelArrayList.add(chatModel);
                                        }
                                        else
                                        {
                                            ChatList chatModel=new ChatList(addedBy, message,
                                                    addedby_required, addedBy_name, "https://brightspotcdn.byu.edu/dims4/default/43b300b/2147483647/strip/true/crop/552x552+0+133/resize/200x200!/quality/90/?url=https%3A%2F%2Fbrigham-young-brightspot.s3.amazonaws.com%2F71%2Ff1%2F65af5a704a02a7f2537865849370%2Favatar-placeholder.png", createdAt);
                                            chatModelArrayList.add(chatModel);
                                        }
                                    }
                                     // Called once after the loop, even for an empty "data" array;
                                     // LoadData then hides the list.
                                     LoadData(chatModelArrayList);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AnimatedToast.Info(ChatActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM,
                                        Toast.LENGTH_LONG,"STYLE_DARK",2);
                            }
                        } else {
                            AnimatedToast.Info(ChatActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM,
                                    Toast.LENGTH_LONG,"STYLE_DARK",2);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        loadingdialog.dismiss();
                        // This toast is shown for every error code. A 400 body is additionally
                        // parsed and logged.
                        Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                        if (error.getErrorCode() == 400) {
                            try {
                                System.out.println("DATA : " + error.getErrorBody().toString());
                                JSONObject jsonObject = new JSONObject(error.getErrorBody().toString());
                                jsonObject.getString("status");
                                jsonObject.getString("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
    /**
     * Builds a new adapter over the given list on each call rather than updating the old one. It
     * hides the RecyclerView when the list is empty and scrolls toward the end so the newest
     * message is in view.
     */
    public void LoadData(List<ChatList> chatModelArrayList) {
         chatAdapter = new ChatListAdapter(chatModelArrayList, this);
        recyleview_chat_list.setAdapter(chatAdapter);
        recyleview_chat_list.setVisibility(chatModelArrayList.isEmpty() ? View.GONE : View.VISIBLE);
        System.out.println("ADATER"+chatAdapter.getItemCount());
        recyleview_chat_list.smoothScrollToPosition(chatAdapter.getItemCount());
         chatAdapter.notifyDataSetChanged();
    }
    public void SendData(String message)
    {
        try {
            JSONObject jsonObject = new JSONObject();
            // The text is read from the field again; the click handler passes this same trimmed
            // value as message.
            jsonObject.put("message", et_message.getText().toString().trim());
            AndroidNetworking.post("https://transport-api.example/api/sos/employee/chat/"+chat_id)
                    .addJSONObjectBody(jsonObject)
                    .addHeaders("Authorization","Bearer "+SessionManager.get(this, "accessToken",""))
                    .addHeaders("Accept", "application/json")
                    .setOkHttpClient(TransFunctions.getOkHttpClient())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsOkHttpResponseAndJSONObject(new OkHttpResponseAndJSONObjectRequestListener() {
                        @Override
                        public void onResponse(Response response, JSONObject responseObject) {
                            // The button is re-enabled first, in both callbacks, so it is not left
                            // disabled whatever the outcome.
                            btn_send.setEnabled(true);
                            System.out.println("TRIP-DATARES : " + responseObject.toString());
                            System.out.println("TRIP-DATARES : " + response.code());
                            if (response.code() == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseObject.toString());
                                    Boolean status = jsonObject.optBoolean("status");
                                    // On success the field is cleared and the whole thread is
                                    // reloaded, so the sent message appears as the server stored
                                    // it rather than being added locally.
                                    if (status) {
                                        et_message.setText("");
                                        GetChatData(chat_id);
                                    } else {
                                        AnimatedToast.Info(ChatActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM,
                                                Toast.LENGTH_LONG,"STYLE_DARK",2);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                AnimatedToast.Info(ChatActivity.this, "Info", "Something went wrong try again later", Gravity.BOTTOM,
                                        Toast.LENGTH_LONG,"STYLE_DARK",2);
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            btn_send.setEnabled(true);
                            // Only a 500 shows a toast; other error codes just re-enable the
                            // button, and a 400 body is logged.
                            if (error.getErrorCode() == 500) {
                                Toast.makeText(getApplicationContext(), "Something went wrong try again later", Toast.LENGTH_SHORT).show();
                            }
                            if (error.getErrorCode() == 400) {
                                try {
                                    System.out.println("DATA : " + error.getErrorBody().toString());
                                    JSONObject jsonObject = new JSONObject(error.getErrorBody().toString());
                                    jsonObject.getString("status");
                                    jsonObject.getString("data");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        // The socket and its listener set up in onCreate end with the screen.
        mSocket.off("SOS_CHAT_ADMIN", onNewMessage);
        mSocket.disconnect();
        super.onDestroy();
    }

    /**
     * The socket client must exist before onCreate, which registers the listener and connects.
     * IO.socket only builds the client, so the "CONNECTED" log means the URI parsed, not that a
     * connection was made.
     */
    public ChatActivity() {
        try {
            mSocket = IO.socket("https://transport-api.example");
            System.out.println("CONNECTED : "+"YES CONNECTED");
        } catch (URISyntaxException e) {
            System.out.println("CONNECTED : "+"Failed to connect");
        }
    }

    /**
     * Runs on the socket's thread, so all work is posted to the UI thread. args[0] must be a
     * JSONObject with a "data" object. A message whose sosChat differs from chat_id is dropped:
     * with chat_id "12" and sosChat "15", nothing is added.
     */
    private Emitter.Listener onNewMessage=new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    System.out.println("SOCKET-DATA : " + data.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(data.toString());
                        JSONObject job = jsonObject.getJSONObject("data");
                        System.out.println("DAA : " + job.toString());
                        sos_id = job.optString("sosChat");
                        String addedBy = job.optString("addedBy");
                        String message = job.optString("message");
                        // A missing addedBy throws here, and the catch returns without adding or
                        // rebinding.
                        String addedBy_required = job.getString("addedBy");
                        String admin_picture_url = admin_picture;
                        String addedby_name = job.optString("addedBy");
                        String added_time = TransFunctions.Chattime(job.optString("createdAt"));
                        // The chat filter runs only after every field has been parsed, so a
                        // malformed message for another chat still ends in the catch.
                        if (!sos_id.equals(chat_id)) return;

                        // No admin photo known yet falls back to the placeholder avatar
                        if(admin_picture_url != null && !admin_picture_url.equals("")) {
                            ChatList chatModel = new ChatList(addedBy, message, addedBy_required, addedby_name, admin_picture_url, added_time);
                            chatModelArrayList.add(chatModel);
                        }
                        else
                        {
                            ChatList chatModel = new ChatList(addedBy, message, addedBy_required, addedby_name,"https://brightspotcdn.byu.edu/dims4/default/43b300b/2147483647/strip/true/crop/552x552+0+133/resize/200x200!/quality/90/?url=https%3A%2F%2Fbrigham-young-brightspot.s3.amazonaws.com%2F71%2Ff1%2F65af5a704a02a7f2537865849370%2Favatar-placeholder.png", added_time);
                            chatModelArrayList.add(chatModel);
                        }
                    } catch (JSONException e) {
                        return;
                    }
                    // Reached only after a message was appended; the whole list is rebound and
                    // scrolled to the end.
                    LoadData(chatModelArrayList);
                }
            });
        }
    };
}
