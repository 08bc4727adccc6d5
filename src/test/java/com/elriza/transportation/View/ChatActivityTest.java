/*
 * Exercises the SOS chat screen against the backend and its live socket.io connection. Each test
 * logs in, resolves any open SOS and raises a new one through direct HTTP calls, then walks the
 * home drawer and SOS screens to obtain the chat intent and builds ChatActivity from it. Messages
 * are read back by laying out the RecyclerView and collecting each row's text. Admin replies come
 * from a separate login over plain OkHttp, so they reach the chat only through the socket. The
 * socket field is read by reflection to wait for connect and disconnect.
 */
package com.elriza.transportation.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elriza.transportation.Flow;
import com.elriza.transportation.R;
import com.elriza.transportation.ViewModel.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.socket.client.Socket;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The SOS chat shows its history, sends, and shows admin replies as they come in. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private static final String API = "https://api.service.example/api/";

    @Test
    public void freshChatShowsWhatIsSentAndTheLiveAdminReplyAndKeepsThemAsHistory() throws Exception {
        HomeActivity home = Flow.loginAndOpen("EMP002", "rahul123", HomeActivity.class);
        String id = freshSos(home);
        Intent toChat = chatIntent(home);
        ChatActivity chat = openChat(toChat);
        assertEquals("#Chat " + id, ((TextView) chat.findViewById(R.id.title)).getText().toString());
        // A fresh SOS has no history, so the list shows nothing.
        assertEquals(List.of(), shown(chat));

        chat.findViewById(R.id.btn_send).performClick();
        // The warning is checked right after the tap, without waiting, so an empty message is
        // refused before any request.
        assertEquals("Info\nInvalid Data", ShadowToast.getTextOfLatestToast());

        ((EditText) chat.findViewById(R.id.et_message)).setText("  Car stopped on the highway ");
        chat.findViewById(R.id.btn_send).performClick();
        // The message was typed with spaces around it and is expected back trimmed; the field is
        // emptied after sending.
        Flow.waitFor(() -> shown(chat).contains("Car stopped on the highway"));
        assertEquals("", ((EditText) chat.findViewById(R.id.et_message)).getText().toString());

        // Replies are delivered only over the socket, so the admin posts only after it connects.
        Flow.waitFor(() -> socket(chat).connected());
        adminReply(id, "Help is on the way");
        Flow.waitFor(() -> shown(chat).contains("Help is on the way"));

        // A second chat built from the same intent loads its history from the server, so both the
        // sent message and the live reply must have been stored, in that order.
        ChatActivity reopened = openChat(toChat);
        assertEquals(Arrays.asList("Car stopped on the highway", "Help is on the way"), shown(reopened));
    }

    @Test
    public void replyForAnotherSosDoesNotShowInThisChat() throws Exception {
        HomeActivity home = Flow.loginAndOpen("EMP002", "rahul123", HomeActivity.class);
        String old = freshSos(home);
        // The second freshSos resolves the first SOS before raising a new one, so only the newer
        // id is open.
        String id = freshSos(home);
        ChatActivity chat = openChat(chatIntent(home));
        Flow.waitFor(() -> socket(chat).connected());

        adminReply(old, "Reply to the earlier SOS");
        adminReply(id, "Reply to this SOS");
        Flow.waitFor(() -> shown(chat).contains("Reply to this SOS"));
        // The reply to the older id is posted first, yet once the newer reply shows, the list
        // holds exactly one row.
        assertEquals(List.of("Reply to this SOS"), shown(chat));
    }

    @Test
    public void failedSendCanBeRetriedAndLeavingTheChatDisconnects() throws Exception {
        HomeActivity home = Flow.loginAndOpen("EMP002", "rahul123", HomeActivity.class);
        freshSos(home);
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, chatIntent(home)).setup();
        ChatActivity chat = controller.get();
        // Both the history load (adapter set) and the socket connection must be done before the
        // send, so neither races the failing request.
        Flow.waitFor(() -> socket(chat).connected() && ((RecyclerView) chat.findViewById(R.id.list_chat)).getAdapter() != null);

        // An invalid token makes the send fail; the button is disabled while the request runs and
        // enabled again after the failure, so the message can be resent.
        SessionManager.put(chat, "accessToken", "expired");
        ((EditText) chat.findViewById(R.id.et_message)).setText("Anyone there?");
        View send = chat.findViewById(R.id.btn_send);
        send.performClick();
        assertFalse(send.isEnabled());
        Flow.waitFor(send::isEnabled);

        // Running the lifecycle through destroy must close the socket.
        controller.pause().stop().destroy();
        Flow.waitFor(() -> !socket(chat).connected());
    }

    /** Resolves any open SOS of the rider, raises a new (empty) one and returns its chat id. */
    private static String freshSos(HomeActivity home) throws Exception {
        // Resolving first means initiate never meets an open SOS; the resolve answer is discarded,
        // so it does not matter whether one was open.
        call(home, "sos/resolved", null);
        // The id is read from data.id of the initiate answer; the chat title shows it as "#Chat "
        // followed by the id.
        return call(home, "sos/initiate", null).getJSONObject("data").getString("id");
    }

    /** Drawer SOS item, then (the SOS being open) SOSActivity1, whose chat button opens the chat. */
    private static Intent chatIntent(HomeActivity home) {
        home.findViewById(R.id.head_legal).performClick();
        SOSActivity sos = Robolectric.buildActivity(SOSActivity.class, Flow.nextStarted(home)).setup().get();
        // Advances the main looper's clock by three seconds, running the work SOSActivity has
        // delayed, after which it has started SOSActivity1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SOSActivity1 open = Robolectric.buildActivity(SOSActivity1.class, Flow.nextStarted(sos)).setup().get();
        open.findViewById(R.id.btn_chat).performClick();
        return Flow.nextStarted(open);
    }

    private static ChatActivity openChat(Intent intent) {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        RecyclerView list = chat.findViewById(R.id.list_chat);
        // The adapter is set only once the history answer arrives, so a non-null adapter marks the
        // chat as loaded.
        Flow.waitFor(() -> list.getAdapter() != null);
        return chat;
    }

    /** The message texts the chat list shows (none while it is hidden). */
    private static List<String> shown(ChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.list_chat);
        List<String> texts = new ArrayList<>();
        if (list.getVisibility() != View.VISIBLE) return texts;
        // Robolectric does not lay views out by itself, so the list is measured and laid out at
        // 1080 by 1920 to create its rows; only rows that fit in that area are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's text is read from txt_msg_receiver, for sent messages and admin replies
            // alike.
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_msg_receiver)).getText().toString());
        }
        return texts;
    }

    /** The chat's socket.io connection: admin replies sent before it is up never reach it. */
    private static Socket socket(ChatActivity chat) {
        try {
            // mSocket is private, so reflection opens it; if the field is renamed the lookup
            // throws and the test fails with an AssertionError.
            Field field = ChatActivity.class.getDeclaredField("mSocket");
            field.setAccessible(true);
            return (Socket) field.get(chat);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The admin side is another program: it logs in and posts its reply to the stand-in. */
    private static void adminReply(String chatId, String message) throws Exception {
        // A null token sends no Authorization header for this login; the returned data.token then
        // authorizes the reply.
        String token = call((String) null, "auth/email/login",
                new JSONObject().put("email", "admin@example.com").put("password", "admin123"))
                .getJSONObject("data").getString("token");
        JSONObject reply = call(token, "sos/admin/chat/" + chatId, new JSONObject().put("message", message));
        // The whole answer is the failure message, so a refused reply shows what the server sent.
        assertTrue(reply.toString(), reply.optBoolean("status"));
    }

    private static JSONObject call(HomeActivity rider, String path, JSONObject body) throws Exception {
        // Rider calls use the access token the app stored at login, or an empty one if none is
        // stored.
        return call(SessionManager.get(rider, "accessToken", ""), path, body);
    }

    private static JSONObject call(String token, String path, JSONObject body) throws Exception {
        Request.Builder request = new Request.Builder().url(API + path);
        if (token != null) request.header("Authorization", "Bearer " + token);
        // Without a body the request stays a GET; with one it becomes a JSON POST.
        if (body != null) request.post(RequestBody.create(MediaType.get("application/json"), body.toString()));
        // Try-with-resources closes the response after its body is read; the body must be a JSON
        // object or the parse throws.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
