/*
 * Afternoon counterpart of AlarmScheduler. It uses the shared helpers with its own action, so its
 * alarm is independent of the morning one, and 1500 as its notification id base. onAlarm does
 * nothing when daily notifications are off; otherwise it re-arms tomorrow's alarm before posting.
 */
package com.studio.weather.scheduler;

import android.content.Context;

import com.studio.weather.data.DataManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;

/**
 * Sets the alarm for the afternoon daily notification at its chosen time (see AlarmScheduler).
 */
public class ReminderScheduler {

    public static final String ACTION_AFTERNOON = "SHOW_AFTERNOON_NOTIFICATION";

    public static void schedule(Context context) {
        Context appContext = context.getApplicationContext();
        AlarmScheduler.setAlarm(appContext, ACTION_AFTERNOON, SettingsPrefs.getAfternoonNotification(appContext));
    }

    public static void cancel() {
        AlarmScheduler.cancelAlarm(DataManager.getInstance().getContext(), ACTION_AFTERNOON);
    }

    public static void onAlarm(Context context) {
        if (!SettingsPrefs.isDailyNotificationEnabled(context)) return;
        schedule(context);
        AlarmScheduler.showNotifications(context, SettingsPrefs.getAfternoonLocationIds(context), 1500);
    }
}
