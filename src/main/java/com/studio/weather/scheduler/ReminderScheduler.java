package com.studio.weather.scheduler;

import android.content.Context;

import com.studio.weather.data.local.preferences.SettingsPrefs;

/**
 * Sets the alarm for the afternoon daily notification at its chosen time (see AlarmScheduler).
 */
public class ReminderScheduler {

    public static final String ACTION_AFTERNOON = "SHOW_AFTERNOON_NOTIFICATION";
    private static Context appContext;

    public static void schedule(Context context) {
        appContext = context.getApplicationContext();
        AlarmScheduler.setAlarm(appContext, ACTION_AFTERNOON, SettingsPrefs.getAfternoonNotification(appContext));
    }

    public static void cancel() {
        if (appContext != null) AlarmScheduler.cancelAlarm(appContext, ACTION_AFTERNOON);
    }

    public static void onAlarm(Context context) {
        if (!SettingsPrefs.isDailyNotificationEnabled(context)) return;
        schedule(context);
        AlarmScheduler.showNotifications(context, SettingsPrefs.getAfternoonLocationIds(context), 1500);
    }
}
