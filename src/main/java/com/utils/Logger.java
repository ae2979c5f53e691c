/*
 * Writes debug, info and error lines to the Android log under one tag; String.valueOf turns a null
 * exception message into the text null.
 */
package com.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "Weather";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
