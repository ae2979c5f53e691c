/*
 * Schedules the hourly severe-alert check with AlarmManager and receives the alarm itself,
 * enqueuing SevereAlertsService work with an empty intent on each tick.
 */
package com.studio.weather.controllers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.studio.weather.data.DataManager;
import com.studio.weather.services.SevereAlertsService;

/**
 * Runs the severe-alert check every hour while severe alerts are on: start() sets a repeating
 * alarm that this receiver gets, stop() cancels it.
 */
public class SevereAlertsController extends BroadcastReceiver {

    public static void start() {
        // Reads the context kept by DataManager, so DataManager.init must have run before start or
        // stop.
        Context context = DataManager.getInstance().getContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // First run one hour out, then hourly; the system may shift inexact alarms to batch them,
        // and the wakeup type fires even while the device sleeps. Calling start twice leaves one
        // alarm, since the same PendingIntent replaces the old one.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, alarm(context));
    }

    public static void stop() {
        Context context = DataManager.getInstance().getContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarm(context));
    }

    private static PendingIntent alarm(Context context) {
        // Request code 12 with the same explicit intent gives start and stop matching
        // PendingIntents, which cancel needs to find the alarm; FLAG_IMMUTABLE is required by
        // newer Android versions.
        return PendingIntent.getBroadcast(context, 12, new Intent(context, SevereAlertsController.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SevereAlertsService.enqueue(context, new Intent());
    }
}
