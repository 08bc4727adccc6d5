/*
 * Runs the rider's SOS flow end to end against the server: log in, open the SOS screen from the
 * home drawer, raise or find an open SOS, then resolve it from the follow-up screen SOSActivity1.
 * Each test first sets the rider's SOS on the server to a known state through sos(), which calls
 * the API directly with the token stored at login. The app's own lookup then finds that state.
 * openSos taps the drawer entry and advances the main looper three seconds so the screen's delayed
 * lookup fires. Assertions then wait on the "sos_log" session flag, which holds "true" or "false"
 * after the server answers.
 */
package com.elriza.transportation.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elriza.transportation.Flow;
import com.elriza.transportation.R;
import com.elriza.transportation.ViewModel.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Raise an SOS, see the contacts, "I'm safe" resolves it; an open SOS skips the raise screen. */
@RunWith(RobolectricTestRunner.class)
public class SOSActivityTest {
    /**
     * Base of every direct SOS call; sos() appends the endpoint name, such as "initiate",
     * "resolved" or "getChatByEmployeeId".
     */
    private static final String API = "https://api.service.example/api/sos/";

    @Test
    public void raiseSosShowsContactsAndImSafeResolvesIt() throws Exception {
        HomeActivity home = Flow.loginAndOpen("EMP002", "rahul123", HomeActivity.class);
        sos(home, "resolved");  // start with no open SOS
        SOSActivity sos = openSos(home);
        // Waiting for "false" means the lookup has been answered with no open SOS; in that case
        // the screen must stay put, which the null check below proves.
        Flow.waitFor(() -> SessionManager.get(sos, "sos_log", "").equals("false"));
        assertNull(shadowOf(sos).getNextStartedActivity());

        // Raising starts SOSActivity1 with the new chat's id in "chat_id"; the server's record is
        // read back to show it was created Open under that same id.
        sos.findViewById(R.id.btn_sos).performClick();
        Intent next = Flow.nextStarted(sos);
        assertEquals(SOSActivity1.class.getName(), next.getComponent().getClassName());
        JSONObject open = sos(home, "getChatByEmployeeId").getJSONObject("data");
        assertEquals("Open", open.getString("status"));
        assertEquals(open.getString("id"), next.getStringExtra("chat_id"));

        // setup() takes the activity through create, start and resume, so its buttons are wired
        // before they are clicked.
        SOSActivity1 screen = Robolectric.buildActivity(SOSActivity1.class, next).setup().get();
        screen.findViewById(R.id.btn_call).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        // The contact sheet's six fields joined with spaces, in the order admin name and number,
        // then each supervisor's name and number; all six must come filled from the server.
        assertEquals("Suresh Pillai 9800000001 Anil Das 9800000002 Neha Roy 9800000003",
                text(sheet, R.id.txt_admin) + " " + text(sheet, R.id.txt_admin_no) + " "
                        + text(sheet, R.id.txt_sup1_name) + " " + text(sheet, R.id.txt_sup1_no) + " "
                        + text(sheet, R.id.txt_sup2_name) + " " + text(sheet, R.id.txt_sup2_no));
        // The first supervisor's call button opens the dialer (ACTION_DIAL, so nothing is dialled
        // without the user) with that supervisor's number as a tel: URI.
        sheet.findViewById(R.id.btn_sup1_call).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9800000002", dial.getDataString());
        sheet.dismiss();

        screen.findViewById(R.id.btn_sos).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling the main looper after the tap lets the confirm dialog finish showing before its
        // positive button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming resolves the SOS on the server, returns to SOSActivity and resets sos_log to
        // "false", so the next visit offers the raise button again.
        assertEquals(SOSActivity.class.getName(), Flow.nextStarted(screen).getComponent().getClassName());
        assertEquals("Resolved", sos(home, "getChatByEmployeeId").getJSONObject("data").getString("status"));
        assertEquals("false", SessionManager.get(screen, "sos_log", ""));
    }

    @Test
    public void openSosGoesStraightToSosScreenAndAResolvedOneStaysOnTheRaiseScreen() throws Exception {
        HomeActivity home = Flow.loginAndOpen("EMP002", "rahul123", HomeActivity.class);
        // Opening an SOS on the server first makes the screen's lookup find it; the id is kept to
        // match against the extra.
        String id = sos(home, "initiate").getJSONObject("data").getString("id");
        SOSActivity sos = openSos(home);
        // With an open SOS the screen does not wait for a tap: it starts SOSActivity1 with the
        // existing chat id and records "true" in sos_log.
        Intent next = Flow.nextStarted(sos);
        assertEquals(SOSActivity1.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("chat_id"));
        assertEquals("true", SessionManager.get(sos, "sos_log", ""));

        // Resolved elsewhere while the flag still says open: the raise button is hidden until the
        // server's answer shows it again, and no screen is opened.
        sos(home, "resolved");
        home.findViewById(R.id.head_legal).performClick();
        SOSActivity again = Robolectric.buildActivity(SOSActivity.class, Flow.nextStarted(home)).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.head).getVisibility());
        // The three seconds cover the screen's wait before it asks the server; waitFor then covers
        // the network answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Flow.waitFor(() -> SessionManager.get(again, "sos_log", "").equals("false"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.head).getVisibility());
        // Because the server now says resolved, the reopened screen must not move on to
        // SOSActivity1.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void failedRaiseAndResolveAreToldAndARaiseTakesOneTapAtATime() throws Exception {
        HomeActivity home = Flow.loginAndOpen("EMP002", "rahul123", HomeActivity.class);
        sos(home, "resolved");
        SOSActivity sos = openSos(home);
        Flow.waitFor(() -> SessionManager.get(sos, "sos_log", "").equals("false"));
        // The working token is kept and swapped for an invalid one, so the raise call is refused
        // by the server.
        String token = SessionManager.get(sos, "accessToken", "");
        SessionManager.put(sos, "accessToken", "expired");
        View raise = sos.findViewById(R.id.btn_sos);
        ShadowToast.reset();
        raise.performClick();
        assertFalse(raise.isEnabled());  // a second tap before the answer raises nothing
        Flow.waitForToast("Something went wrong try again later");
        // After the failure toast the button is enabled again, so the user can retry.
        assertTrue(raise.isEnabled());

        // The real token is restored for a raise that succeeds, then broken again before the
        // resolve, so only the resolve fails.
        SessionManager.put(sos, "accessToken", token);
        raise.performClick();
        SOSActivity1 screen = Robolectric.buildActivity(SOSActivity1.class, Flow.nextStarted(sos)).setup().get();
        SessionManager.put(sos, "accessToken", "expired");
        screen.findViewById(R.id.btn_sos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Resetting toasts after idling ensures waitForToast can only match a toast raised by the
        // resolve.
        ShadowToast.reset();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.waitForToast("Something went wrong try again later");
        // A failed resolve leaves the user on SOSActivity1 instead of returning to the raise
        // screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void sosScreenClosedWithinItsWaitOpensNothing() throws Exception {
        HomeActivity home = Flow.loginAndOpen("EMP002", "rahul123", HomeActivity.class);
        sos(home, "initiate");  // open: the lookup would move on to SOSActivity1
        home.findViewById(R.id.head_legal).performClick();
        ActivityController<SOSActivity> screen = Robolectric.buildActivity(SOSActivity.class, Flow.nextStarted(home)).setup();
        // The screen is destroyed before its three-second wait ends, while the server holds an
        // open SOS.
        screen.pause().stop().destroy();
        // Advancing past the wait lets any delayed lookup the screen had scheduled run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        sos(home, "getChatByEmployeeId");  // a lookup sent by now has been answered too
        shadowOf(Looper.getMainLooper()).idle();
        // Even with an open SOS and the lookup answered, a destroyed screen must not start
        // SOSActivity1.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    /** Opens SOS from the drawer and lets its 3-second wait pass, so it asks the server. */
    private static SOSActivity openSos(HomeActivity home) {
        home.findViewById(R.id.head_legal).performClick();
        SOSActivity sos = Robolectric.buildActivity(SOSActivity.class, Flow.nextStarted(home)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return sos;
    }

    /**
     * Reads a TextView's text from a shown dialog; a wrong id or a non-TextView fails the test
     * with an exception.
     */
    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** A rider's SOS call made directly, with the token the app stored at login. */
    private static JSONObject sos(Activity session, String path) throws Exception {
        // The call runs synchronously on the test thread. try-with-resources closes the response,
        // and the whole JSON envelope is returned, so callers read its "data" object.
        Request request = new Request.Builder().url(API + path)
                .header("Authorization", "Bearer " + SessionManager.get(session, "accessToken", "")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string());
        }
    }
}
