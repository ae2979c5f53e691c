/*
 * Schedules the rain and snow reminder with AlarmManager and receives the alarm itself, handing
 * each tick to RainSnowReminderService with an empty intent.
 */
package com.studio.weather.controllers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.studio.weather.data.DataManager;
import com.studio.weather.services.RainSnowReminderService;

/**
 * Runs the rain and snow reminder every hour while it is on: start() sets a repeating
 * alarm that this receiver gets, stop() cancels it.
 */
public class RainSnowController extends BroadcastReceiver {

    public static void start() {
        // Uses the context kept by DataManager, so DataManager.init must already have run.
        Context context = DataManager.getInstance().getContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first run comes an hour from now; inexact repeating lets the system batch it, and
        // the wakeup type fires it even while the device sleeps. Starting again with the same
        // PendingIntent replaces the earlier alarm.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, alarm(context));
    }

    public static void stop() {
        Context context = DataManager.getInstance().getContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarm(context));
    }

    private static PendingIntent alarm(Context context) {
        // start and stop build the same PendingIntent, request code 11 with the same explicit
        // intent, which is what lets cancel find the alarm; FLAG_IMMUTABLE is required by newer
        // Android versions.
        return PendingIntent.getBroadcast(context, 11, new Intent(context, RainSnowController.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        RainSnowReminderService.startReminder(context, new Intent());
    }
}
