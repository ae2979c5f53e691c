/*
 * Runs a fired daily-notification alarm as queued background work. The intent's action decides
 * whether ReminderScheduler or AlarmScheduler handles the work.
 */
package com.studio.weather.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.studio.weather.scheduler.AlarmScheduler;
import com.studio.weather.scheduler.ReminderScheduler;

/**
 * The work of a fired morning or afternoon daily-notification alarm, which lasts until the fresh
 * weather it asks for has come.
 */
public class DailyNotificationService extends JobIntentService {

    public static void enqueue(Context context, Intent intent) {
        // Job id 14 must stay different from the ids of the other JobIntentServices, such as 13 in
        // OngoingNotificationService.
        enqueueWork(context, DailyNotificationService.class, 14, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // Any action other than the afternoon one, a null action included, goes to AlarmScheduler.
        if (ReminderScheduler.ACTION_AFTERNOON.equals(intent.getAction())) {
            ReminderScheduler.onAlarm(this);
        } else {
            AlarmScheduler.onAlarm(this);
        }
    }
}
