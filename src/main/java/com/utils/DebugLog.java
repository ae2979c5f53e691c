package com.utils;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "WeatherData";

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logError(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
