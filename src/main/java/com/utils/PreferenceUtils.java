/*
 * Typed get and put wrappers over the default SharedPreferences, keyed by plain strings. Every
 * call looks the file up again from the application context. Callers can therefore pass any
 * context, including a short-lived activity, without the preferences being tied to it.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's one SharedPreferences file for plain keys.
 */
public class PreferenceUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getInteger(Context context, String key, int defaultValue) {
        // Reading a key that holds another type throws ClassCastException, so each key must keep
        // one type across puts and gets.
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInteger(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
