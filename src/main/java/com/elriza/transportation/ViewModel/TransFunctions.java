package com.elriza.transportation.ViewModel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Shared helpers: the network check, the trust-all HTTP client and the time conversions.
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

    /**
     * A client that accepts every certificate and every host name, as its name says.
     */
    public static OkHttpClient getUnsafeOkHttpClient() {
        try {
            final X509TrustManager trustAll = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[]{};
                }
            };
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, new java.security.SecureRandom());

            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustAll)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    })
                    .build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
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
