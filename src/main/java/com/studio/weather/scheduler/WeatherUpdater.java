/*
 * Schedules and cancels a repeating broadcast to ClockReceiver that carries the
 * ongoing-notification refresh action. Both schedule and cancel build the same PendingIntent
 * through updateIntent, so cancel finds and removes the alarm that schedule set.
 */
package com.studio.weather.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.studio.weather.data.DataManager;
import com.studio.weather.receivers.ClockReceiver;
import com.studio.weather.services.OngoingNotificationService;

/**
 * Refreshes the ongoing notification every half hour through ClockReceiver.
 */
public class WeatherUpdater {

    /**
     * The first alarm fires about half an hour from now, not at once. RTC alarms do not wake a
     * sleeping device, and the inexact repeat lets the system batch them.
     */
    public static void schedule(Context context) {
        Context appContext = context.getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR,
                AlarmManager.INTERVAL_HALF_HOUR, updateIntent(appContext));
    }

    public static void cancel() {
        // Takes its context from DataManager, so DataManager must have been given one before
        // cancel runs.
        Context appContext = DataManager.getInstance().getContext();
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(updateIntent(appContext));
    }

    private static PendingIntent updateIntent(Context context) {
        Intent intent = new Intent(context, ClockReceiver.class);
        intent.setAction(OngoingNotificationService.ACTION_REFRESH);
        // Request code 1 and the same component and action make the intent match on every call.
        // FLAG_UPDATE_CURRENT reuses that PendingIntent instead of making a new one.
        return PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
