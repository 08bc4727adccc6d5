/*
 * Keeps session values in the private preferences file "transport_local", which is separate from
 * LoginManager's file, so clearing one leaves the other intact. Each put commits a single key
 * right away, each get falls back to the supplied default when the key is absent, and all access
 * is static because the constructor stores nothing.
 */
package com.elriza.transportation.ViewModel;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    private static final String PREF_NAME = "transport_local";


    public SessionManager(Context context) {
    }

    private static SharedPreferences getInstance(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
    }

    public static boolean put(Context context, String key, String value) {
        SharedPreferences.Editor editor = getInstance(context).edit();
        editor.putString(key, value);
        // The synchronous commit blocks the caller until the write finishes and reports failure as
        // false, which is the value put returns.
        return editor.commit();
    }

    public static boolean put(Context context, String key, int value) {
        SharedPreferences.Editor editor = getInstance(context).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean put(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getInstance(context).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * A null Long cannot be unboxed for putLong and throws NullPointerException, as does a null
     * default passed to the Long get.
     */
    public static boolean put(Context context, String key, Long value) {
        SharedPreferences.Editor editor = getInstance(context).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * A key written with one type and read with another throws ClassCastException, so callers must
     * pair each key with a single type.
     */
    public static String get(Context context, String key, String defValue) {
        return getInstance(context).getString(key, defValue);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return getInstance(context).getBoolean(key, defValue);
    }

    public static int get(Context context, String key, int defValue) {
        return getInstance(context).getInt(key, defValue);
    }

    public static Long get(Context context, String key, Long defValue) {
        return getInstance(context).getLong(key, defValue);
    }

    public static void clearPreferenceValues(Context context) {
        SharedPreferences.Editor editor = getInstance(context).edit();
        editor.clear();
        editor.apply();
        editor.commit();
    }
}
