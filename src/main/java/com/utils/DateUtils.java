/*
 * Static helpers for short toasts, dp-to-pixel conversion, date and time formatting, asset fonts,
 * hiding the soft keyboard and checking whether a service runs. Each call stands alone and keeps
 * no state. Every format call builds its own SimpleDateFormat, so no formatter is shared between
 * threads.
 */
package com.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int messageResId) {
        Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
    }

    public static int dpToPx(Context context, float dp) {
        // Multiplies by the screen density and rounds to the nearest pixel: 16 dp at density 2.625
        // gives 42.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Formats milliseconds in the device's time zone.
     */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Formats milliseconds in the time zone with this id.
     */
    public static String formatDate(long millis, String timeZoneId, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // An id that TimeZone doesn't know falls back to GMT instead of failing.
        format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return format.format(new Date(millis));
    }

    /**
     * Formats milliseconds at a fixed offset from UTC, in milliseconds.
     */
    public static String formatTime(long millis, long offsetMillis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // Formatting in GMT after adding the offset to the instant shows the wall-clock time at
        // that offset without needing a named zone: 0 ms with an offset of 3600000 and pattern
        // HH:mm gives 01:00.
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis + offsetMillis));
    }

    public static void setFont(Context context, TextView textView, String assetPath) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), assetPath));
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Flag 0 puts no condition on hiding, so the keyboard is hidden however it was shown.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every running service the system reports. The match is on the
        // full class name, so classes with the same simple name in other packages don't collide.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
