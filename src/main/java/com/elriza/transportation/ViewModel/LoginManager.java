/*
 * Stores login values in the private preferences file "Transport-Login" through static methods.
 * Each put writes one key and commits it at once, each get returns the stored value or the given
 * default, and clearPreferenceValues empties the file. The constructor keeps nothing, so an
 * instance adds nothing to the static calls.
 */
package com.elriza.transportation.ViewModel;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginManager {
    private static final String PREF_NAME = "Transport-Login";


    public LoginManager(Context context) {
    }

    private static SharedPreferences getInstance(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
    }

    public static boolean put(Context context, String key, String value) {
        SharedPreferences.Editor editor = getInstance(context).edit();
        editor.putString(key, value);
        // commit writes on the calling thread and returns false if saving to storage fails, and
        // put passes that result back.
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
     * putLong unboxes the Long, so a null value throws NullPointerException, and a null default in
     * the Long get fails the same way.
     */
    public static boolean put(Context context, String key, Long value) {
        SharedPreferences.Editor editor = getInstance(context).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * Reading a key through a different type than it was stored with makes SharedPreferences throw
     * ClassCastException, so each key must stay with one type's put and get.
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
