/*
 * Maps a forecast icon id and the local hour onto drawables and labels. condition normalises the
 * id first, so getIconResId, getBackgroundResId and getSmallIcon all switch on the same keys. The
 * other helpers pick a precipitation icon, pass the server's summary through, label the UV index
 * and read the hour now at the forecast's location.
 */
package com.studio.weather.util;

import android.content.Context;

import com.studio.weather.data.models.weather.WeatherEntity;

import great.apps.games.weather.live.R;

/**
 * Pictures for a forecast's icon id (clear-day, clear-night, rain, snow, sleet, wind, fog, cloudy,
 * partly-cloudy-day, partly-cloudy-night). Clear and partly cloudy skies get their day or night
 * picture by the hour at the location, 6 to 17 being day; any other id gets the cloudy one.
 */
public class IconUtils {

    private static String condition(String icon, int hour) {
        // Day and night suffixes are stripped so that the hour alone decides them: "clear-night"
        // at hour 10 becomes "clear" and then "clear-day". A null id becomes the empty key, which
        // every switch sends to its default.
        String sky = icon == null ? "" : icon.replace("-day", "").replace("-night", "");
        if (sky.equals("clear") || sky.equals("partly-cloudy")) {
            // Day is hours 6 to 17: hour 18 gives "-night", hour 6 gives "-day". All other ids are
            // returned without a suffix.
            return sky + (hour >= 6 && hour < 18 ? "-day" : "-night");
        }
        return sky;
    }

    public static int getIconResId(String icon, int hour) {
        // The "cloudy" id and any unknown one share the default.
        switch (condition(icon, hour)) {
            case "clear-day":
                return R.drawable.clear_day;
            case "clear-night":
                return R.drawable.clear_night;
            case "partly-cloudy-day":
                return R.drawable.partly_cloudy_day;
            case "partly-cloudy-night":
                return R.drawable.partly_cloudy_night;
            case "rain":
                return R.drawable.rain;
            case "snow":
                return R.drawable.snow;
            case "sleet":
                return R.drawable.sleet;
            case "wind":
                return R.drawable.wind;
            case "fog":
                return R.drawable.fog;
            default:
                return R.drawable.cloudy;
        }
    }

    /**
     * An empty or unknown id gets the partly cloudy day background.
     */
    public static int getBackgroundResId(String icon, int hour) {
        // There is no "partly-cloudy-day" case: that key reaches the default, which is its own
        // background.
        switch (condition(icon, hour)) {
            case "clear-day":
                return R.drawable.bg_clear_day;
            case "clear-night":
                return R.drawable.bg_clear_night;
            case "partly-cloudy-night":
                return R.drawable.bg_partly_cloudy_night;
            case "rain":
                return R.drawable.bg_rain;
            case "snow":
                return R.drawable.bg_snow;
            case "sleet":
                return R.drawable.bg_sleet;
            case "wind":
                return R.drawable.bg_wind;
            case "fog":
                return R.drawable.bg_fog;
            case "cloudy":
                return R.drawable.bg_cloudy;
            default:
                return R.drawable.bg_partly_cloudy_day;
        }
    }

    /**
     * The status-bar glyph for a notification.
     */
    public static int getSmallIcon(String icon, int hour) {
        // Same keys as getIconResId, mapped to the status-bar variants.
        switch (condition(icon, hour)) {
            case "clear-day":
                return R.drawable.ic_small_clear_day;
            case "clear-night":
                return R.drawable.ic_small_clear_night;
            case "partly-cloudy-day":
                return R.drawable.ic_small_partly_cloudy_day;
            case "partly-cloudy-night":
                return R.drawable.ic_small_partly_cloudy_night;
            case "rain":
                return R.drawable.ic_small_rain;
            case "snow":
                return R.drawable.ic_small_snow;
            case "sleet":
                return R.drawable.ic_small_sleet;
            case "wind":
                return R.drawable.ic_small_wind;
            case "fog":
                return R.drawable.ic_small_fog;
            default:
                return R.drawable.ic_small_cloudy;
        }
    }

    /**
     * An empty or unknown type is rain.
     */
    public static int getPrecipIcon(Context context, String precipType) {
        // Comparing from the literal side makes a null type fall through to rain instead of
        // throwing.
        if ("snow".equals(precipType)) {
            return R.drawable.ic_precip_snow;
        } else if ("sleet".equals(precipType)) {
            return R.drawable.ic_precip_sleet;
        }
        return R.drawable.ic_precip_rain;
    }

    /**
     * The summary as the weather server words it; the app has no other wording for it. Null gives
     * an empty text.
     */
    public static String getLocalizedSummary(String summary, Context context, boolean isShort) {
        return summary == null ? "" : summary;
    }

    /**
     * The rounded index with its level on the WHO scale, e.g. "6 (High)".
     */
    public static String getUvIndexLabel(Context context, double uvIndex) {
        // Math.round rounds halves up: 2.5 gives 3, Moderate; 7.4 gives 7, High.
        long uv = Math.round(uvIndex);
        int level = R.string.uv_extreme;
        // Bands: 0 to 2 low, 3 to 5 moderate, 6 and 7 high, 8 to 10 very high, 11 and above
        // extreme; a negative index counts as low.
        if (uv <= 2) {
            level = R.string.uv_low;
        } else if (uv <= 5) {
            level = R.string.uv_moderate;
        } else if (uv <= 7) {
            level = R.string.uv_high;
        } else if (uv <= 10) {
            level = R.string.uv_very_high;
        }
        return uv + " (" + context.getString(level) + ")";
    }

    /**
     * The hour now, 0 to 23, in the forecast's timezone.
     */
    public static int getCurrentHour(WeatherEntity weatherEntity) {
        // The current time goes in as seconds; "HH" gives two digits from 00 to 23, and parseInt
        // turns "07" into 7.
        return Integer.parseInt(WeatherUtils.formatDateWithPattern(System.currentTimeMillis() / 1000,
                weatherEntity.getTimezone(), "HH"));
    }
}
