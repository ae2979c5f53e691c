/*
 * Formats times and dates with SimpleDateFormat in the device's default locale, either in a named
 * timezone or at a fixed offset from UTC.
 */
package com.studio.weather.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class DateFormatter {

    /**
     * Formats a time in milliseconds in the given timezone; a null id uses the device's.
     */
    public static String formatTime(long timeMillis, String timezoneId, String pattern) {
        // A new formatter per call, so no SimpleDateFormat instance is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        if (timezoneId != null) {
            // An id TimeZone does not know gives GMT rather than an error.
            sdf.setTimeZone(TimeZone.getTimeZone(timezoneId));
        }
        return sdf.format(timeMillis);
    }

    /**
     * Formats the time now at a fixed offset from UTC, in milliseconds.
     */
    public static String formatTime(int offsetMillis, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        // A fixed offset has no daylight saving: 3600000 formats the time at UTC+1 all year.
        sdf.setTimeZone(new SimpleTimeZone(offsetMillis, ""));
        return sdf.format(System.currentTimeMillis());
    }

    /**
     * The date now at a fixed offset from UTC, e.g. "Wednesday, December 16".
     */
    public static String formatDate(Context context, int offsetMillis) {
        // Day and month names come out in the device's default locale.
        return formatTime(offsetMillis, "EEEE, MMMM d");
    }
}
