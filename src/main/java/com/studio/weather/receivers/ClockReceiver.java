/*
 * Dispatches broadcasts by action. The refresh action restarts or stops the ongoing notification
 * according to its setting. The morning and afternoon alarm actions are queued as
 * DailyNotificationService work. Boot re-arms each feature whose setting is on. DataManager is
 * initialised first on every broadcast, because a receiver may run in a freshly started process.
 */
package com.studio.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.studio.weather.controllers.RainSnowController;
import com.studio.weather.controllers.SevereAlertsController;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.helpers.WeatherNewsPrefs;
import com.studio.weather.notification.DailyNotifications;
import com.studio.weather.notification.OngoingNotification;
import com.studio.weather.scheduler.AlarmScheduler;
import com.studio.weather.scheduler.ReminderScheduler;
import com.studio.weather.services.DailyNotificationService;
import com.studio.weather.services.OngoingNotificationService;
import com.studio.weather.services.LockScreenService;

/**
 * Receives the ongoing notification's refresh button and periodic update, the daily notification
 * alarms, and boot, after which the alerts, reminders, news card, notifications and the lock screen
 * are set up again.
 */
public class ClockReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DataManager.getInstance().init(context);
        if (OngoingNotificationService.ACTION_REFRESH.equals(action)) {
            if (SettingsPrefs.isOngoingNotificationEnabled(context)) {
                OngoingNotificationService.start(context, intent);
            } else {
                OngoingNotification.stopOngoingNotification(context);
            }
        } else if (AlarmScheduler.ACTION_MORNING.equals(action) || ReminderScheduler.ACTION_AFTERNOON.equals(action)) {
            // Passing the received intent carries its action to the queued work.
            DailyNotificationService.enqueue(context, intent);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // Each alert and notification feature is restarted only if its setting is on; the news
            // receiver and the lock screen service are always started.
            if (SettingsPrefs.isSevereAlertsEnabled(context)) SevereAlertsController.start();
            if (SettingsPrefs.isRainSnowAlarmEnabled(context)) RainSnowController.start();
            WeatherNewsPrefs.registerScreenReceiver(context);
            if (SettingsPrefs.isOngoingNotificationEnabled(context))
                OngoingNotification.startOngoingNotification(context);
            if (SettingsPrefs.isDailyNotificationEnabled(context))
                DailyNotifications.enableNotifications(context);
            LockScreenService.start(context);
        }
    }
}
