/*
 * The morning and afternoon alarms share setAlarm, cancelAlarm and showNotifications. They differ
 * only by action string and notification id base, which is 1400 here. Each alarm is a one-shot
 * exact wakeup, so every firing must call schedule again for the next day. showNotifications
 * blocks its caller on a latch while the listeners run on the main thread, so it has to be called
 * from a worker thread.
 */
package com.studio.weather.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.studio.weather.data.DataManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.DailyNotification;
import com.studio.weather.data.remote.WeatherDataListener;
import com.studio.weather.data.remote.api.WeatherApi;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.notification.DailyNotifications;
import com.studio.weather.receivers.ClockReceiver;
import com.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Sets the alarm for the morning daily notification at its chosen time; ReminderScheduler does the
 * same for the afternoon one. When the alarm fires, ClockReceiver hands it to
 * DailyNotificationService, whose work calls onAlarm: it sets the next day's alarm, fetches the
 * weather of each chosen address (the first address when none is chosen) and posts the
 * notification from what is then stored, waiting for every answer.
 */
public class AlarmScheduler {

    public static final String ACTION_MORNING = "SHOW_MORNING_NOTIFICATION";

    public static void schedule(Context context) {
        Context appContext = context.getApplicationContext();
        setAlarm(appContext, ACTION_MORNING, SettingsPrefs.getMorningNotification(appContext));
    }

    public static void cancel() {
        // Uses DataManager's context, so DataManager must already be initialised.
        cancelAlarm(DataManager.getInstance().getContext(), ACTION_MORNING);
    }

    public static void onAlarm(Context context) {
        if (!SettingsPrefs.isDailyNotificationEnabled(context)) return;
        // Rescheduled before the fetch, so tomorrow's alarm is set even if the fetch stalls or
        // fails.
        schedule(context);
        showNotifications(context, SettingsPrefs.getMorningLocationIds(context), 1400);
    }

    static void setAlarm(Context context, String action, DailyNotification time) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, time.hours);
        next.set(Calendar.MINUTE, time.minutes);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Example: 07:30 chosen at 08:00 means today's 07:30 has passed, so the alarm is set for
        // tomorrow at 07:30. The same happens at exactly 07:30:00.000, because the test is <=.
        if (next.getTimeInMillis() <= System.currentTimeMillis()) next.add(Calendar.DAY_OF_YEAR, 1);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setExact fires once; only the next onAlarm sets another.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), alarmIntent(context, action));
    }

    static void cancelAlarm(Context context, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent(context, action));
    }

    private static PendingIntent alarmIntent(Context context, String action) {
        Intent intent = new Intent(context, ClockReceiver.class);
        intent.setAction(action);
        // Both actions use request code 0. The PendingIntents still differ by action, so the
        // morning and afternoon alarms stay separate, and cancelAlarm finds the one built the same
        // way.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    static void showNotifications(Context context, List<String> ids, int notificationIdBase) {
        DataManager.getInstance().init(context);
        WeatherDataManager repository = DataManager.getInstance().getWeatherDataManager();
        if (repository == null) return;
        List<Address> addresses = new ArrayList<>();
        for (String id : ids) {
            // Ids are stored as strings, and a non-number throws NumberFormatException. An id with
            // no row adds null, which is counted below.
            addresses.add(repository.getAddressById(Long.parseLong(id)));
        }
        // The fallback applies only when no id is chosen, not when every chosen id resolves to
        // null.
        if (ids.isEmpty()) {
            List<Address> all = repository.getActiveNonAdsAddresses();
            if (all != null && !all.isEmpty()) addresses.add(all.get(0));
        }
        // There is one count per list entry, nulls included, so each entry must count down exactly
        // once.
        CountDownLatch answers = new CountDownLatch(addresses.size());
        for (Address address : addresses) {
            if (address == null) {
                answers.countDown();
                continue;
            }
            new WeatherApi(context, new WeatherDataListener() {
                @Override
                public void onGetWeatherSuccess(String message, long addressId) {
                    post(addressId);
                }

                @Override
                public void onGetWeatherError(String message, long addressId) {
                    post(addressId);
                }

                private void post(long addressId) {
                    // Example: base 1400 and address 3 give notification id 1403 (1503 for the
                    // afternoon), so there is one notification per address. The address is re-read
                    // so it carries the forecast just stored, or the older one after an error.
                    DailyNotifications.showDailyNotification(context, (int) (notificationIdBase + addressId),
                            repository.getAddressById(addressId));
                    // Counted down after posting, on success and on error alike.
                    answers.countDown();
                }
            }, repository).fetchWeather(address.getId(), address.getLatitude(), address.getLongitude(), true);
        }
        try {
            // Returns after 60 seconds even if answers are still outstanding; those answers still
            // post when they arrive.
            answers.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.error(e);
        }
    }
}
