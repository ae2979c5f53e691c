/*
 * Stores the weather news settings in preferences: an on/off switch, the date the news was last
 * shown, and a counter for the turn-off hint. shouldShowWeatherNews allows showing the news once a
 * day between 05:00 and 09:59 local time, and markNewsShown records the day. Turning the news on
 * registers a receiver for screen and unlock broadcasts, at most once per application context.
 */
package com.studio.weather.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.studio.weather.data.events.AppEvents;
import com.studio.weather.receivers.ScreenStateReceiver;
import com.utils.PreferenceUtils;

import java.util.Locale;

public class WeatherNewsPrefs {

    private static Context screenReceiverContext;

    public static boolean shouldShowWeatherNews(Context context) {
        // An unset switch counts as on here, but isWeatherNewsEnabled treats it as off.
        boolean enable = PreferenceUtils.getBoolean(context,
                "great.apps.games.weather.liveSHOW_WEATHER_NEWS_ENABLE", true);
        if (!enable) return false;

        // only between 5 and 9 o'clock
        int hour = Integer.parseInt(formatDate(System.currentTimeMillis(), "HH"));
        // Hours 5 to 9 pass, so 9:59 qualifies and 10:00 does not.
        if (hour < 5 || hour > 9)
            return false;
        String publishedDate = getPublishedDate(context);
        // An empty stored date never equals today's, so news that has never been shown is due.
        return !publishedDate.equals(formatDate(System.currentTimeMillis(), "dd/MM/yyyy"));
    }

    private static String formatDate(long timestamp, String format) {
        org.joda.time.format.DateTimeFormatter fmt = org.joda.time.format.DateTimeFormat.forPattern(format);
        // Printing in English keeps the text independent of the device language; it uses the
        // default time zone.
        fmt = fmt.withLocale(Locale.ENGLISH);
        return fmt.print(timestamp);
    }

    public static void markNewsShown(Context context) {
        PreferenceUtils.putString(context,
                "great.apps.games.weather.liveFLAG_SHOW_WEATHER_NEWS",
                formatDate(System.currentTimeMillis(), "dd/MM/yyyy"));
    }

    public static void incrementTurnOffCount(Context context) {
        // Reads the count, adds one and writes it back, starting from 0 if it was never set.
        int count = PreferenceUtils.getInteger(context, "great.apps.games.weather.liveCOUNT_TURN_OFF_DESCRIPTION", 0) + 1;
        PreferenceUtils.putInteger(context,
                "great.apps.games.weather.liveCOUNT_TURN_OFF_DESCRIPTION", count);
    }

    public static boolean shouldShowTurnOffHint(Context context) {
        int count = PreferenceUtils.getInteger(context,
                "great.apps.games.weather.liveCOUNT_TURN_OFF_DESCRIPTION", 0);
        // True for counts 0 to 9, so the hint shows for the first ten turn-offs.
        return count < 10;
    }

    private static String getPublishedDate(Context context) {
        return PreferenceUtils.getString(context, "great.apps.games.weather.liveFLAG_SHOW_WEATHER_NEWS", "");
    }

    public static void setWeatherNewsEnabled(Context context, boolean enable) {
        PreferenceUtils
                .putBoolean(context, "great.apps.games.weather.liveSHOW_WEATHER_NEWS_ENABLE",
                        enable);
        // The event is posted after the value is saved, so listeners read the new state.
        if (enable) registerScreenReceiver(context.getApplicationContext());

        org.greenrobot.eventbus.EventBus.getDefault().post(AppEvents.WEATHER_NEWS_STATUS_CHANGED);
    }

    public static boolean isWeatherNewsEnabled(Context context) {
        return PreferenceUtils
                .getBoolean(context, "great.apps.games.weather.liveSHOW_WEATHER_NEWS_ENABLE", false);
    }

    /**
     * Registers the news card's screen receiver while the news is on, once in the application
     * that the given context belongs to.
     */
    public static void registerScreenReceiver(Context context) {
        // Returns early if the news is off or this application context has already registered.
        if (!isWeatherNewsEnabled(context) || context.getApplicationContext() == screenReceiverContext) return;
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);

            // The user-unlocked broadcast exists only from API 24.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                filter.addAction(Intent.ACTION_USER_UNLOCKED);

            context.registerReceiver(new ScreenStateReceiver(), filter);
            // The context is recorded only after registration succeeds, so a failed attempt is
            // retried on the next call.
            screenReceiverContext = context.getApplicationContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
