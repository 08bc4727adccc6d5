/*
 * Gathers fixed string key names so callers share one spelling for profile, name, email, login and
 * SOS entries.
 */
package com.elriza.transportation.Model;

public class SharedKey {
    public static final String USER_PROFILE = "user_profile";
    public static final String USER_NAME = "user_name";
    public static final String USER_EMAIL = "user_email";
    public static final String LOGGED_IN = "logged_in";
    public static final String SOS_LOG = "sos_log";
}
