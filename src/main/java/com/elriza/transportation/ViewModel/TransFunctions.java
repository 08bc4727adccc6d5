package com.elriza.transportation.ViewModel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.OkHttpClient;

/**
 * Shared helpers: the network check, the HTTP client and the time conversions.
 * The server sends and stores times as ISO-8601 UTC text, e.g. "2024-01-05T09:05:00.000Z". They
 * are shown in the device's time zone, and times picked on screen are sent back in the same ISO
 * form. A value that does not parse ("", "null") is returned as it is; nothing here throws.
 */
public class TransFunctions {

    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    Context context;

    /**
     * Any Context will do; it is only used for the connectivity service.
     */
    public TransFunctions(Context context) {
        this.context = context;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * The client the screens hand their requests: one OkHttp client for all of them, which checks
     * the server's certificate and host name against the device's trusted authorities.
     */
    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    private static SimpleDateFormat serverFormat() {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_FORMAT, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Server time to the local time of day: "2024-01-05T09:05:00.000Z" gives "9:05 AM" in UTC,
     * "2:35 PM" in India.
     */
    public static String formattime(String time) {
        try {
            Date date = serverFormat().parse(time);
            return new SimpleDateFormat("h:mm a", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * Server time to local date and time: "2024-01-05T09:05:00.000Z" gives "05 Jan 2024, 9:05 AM"
     * in UTC.
     */
    public static String Chattime(String time) {
        try {
            Date date = serverFormat().parse(time);
            return new SimpleDateFormat("dd MMM yyyy, h:mm a", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * Server time to the local date: "2024-01-05T09:05:00.000Z" gives "05 Jan 2024" in UTC.
     */
    public static String getDate(String time) {
        try {
            Date date = serverFormat().parse(time);
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * Local date and time as "yyyy-MM-dd h:mm a" to server time: "2024-01-05 9:05 AM" gives
     * "2024-01-05T09:05:00.000Z" in UTC.
     */
    public static String CovertTime(String time) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.ENGLISH).parse(time);
            return serverFormat().format(date);
        } catch (Exception e) {
            return time;
        }
    }

    /**
     * Local time of day as "h:mm a" (as the time pickers build it) to server time on today's date:
     * "9:05 AM" on 5 Jan 2024 gives "2024-01-05T09:05:00.000Z" in UTC. formattime turns it back
     * into "9:05 AM".
     */
    public static String TimeToBackend(String time) {
        try {
            Calendar picked = Calendar.getInstance();
            picked.setTime(new SimpleDateFormat("h:mm a", Locale.ENGLISH).parse(time));
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, picked.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, picked.get(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return serverFormat().format(calendar.getTime());
        } catch (Exception e) {
            return time;
        }
    }
}
