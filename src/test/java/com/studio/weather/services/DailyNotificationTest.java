/*
 * Checks the daily notification. A Nairobi address is stored with a forecast fetched at latitude
 * 89, then moved to its real latitude, so a new fetch gives a clearly different temperature.
 * Enabling the notification at 6:45 must schedule an alarm at that time within the next day.
 * Firing the alarm leaves job 14 pending. Running the service with the alarm's intent refetches
 * the forecast and posts a notification titled with the address and led by the temperature in
 * Celsius.
 */
package com.studio.weather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.notification.DailyNotifications;
import com.studio.weather.util.WeatherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import great.apps.games.weather.live.R;

@RunWith(RobolectricTestRunner.class)
public class DailyNotificationTest {

    @Test
    public void postsTodaysWeatherAtTheSetTime() throws Exception {
        Context context = Background.start();
        // The forecast stored for Nairobi is an old one, from near the pole.
        Address address = Background.address("Nairobi", 89, 36.82, true);
        double old = address.getWeatherEntity().getCurrently().getTemperature();
        // Only the latitude changes; update saves it while the stored forecast stays the old one.
        address.setLatitude(-1.29);
        address.update();
        SettingsPrefs.setDailyNotificationEnabled(context, true);
        SettingsPrefs.saveMorningTime(context, 6, 45);
        DailyNotifications.enableNotifications(context);

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm morning = null;
        // The alarm is chosen by its local hour and minute, and the last match wins.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(alarm.getTriggerAtMs());
            if (time.get(Calendar.HOUR_OF_DAY) == 6 && time.get(Calendar.MINUTE) == 45) morning = alarm;
        }
        // The alarm must fire no more than a day ahead.
        assertTrue(morning.getTriggerAtMs() - System.currentTimeMillis() <= AlarmManager.INTERVAL_DAY);

        alarms.fireAlarm(morning);
        Background.idle();
        assertNotNull(context.getSystemService(JobScheduler.class).getPendingJob(14));
        // The intent the alarm carried is handed straight to onHandleWork on a background thread.
        Intent work = shadowOf(morning.operation).getSavedIntent();
        DailyNotificationService service = Robolectric.setupService(DailyNotificationService.class);
        Background.run(() -> service.onHandleWork(work));
        address = Background.repository().getAddressById(address.getId());
        // With a delta of 1, the new temperature must differ from the old one by more than one
        // degree.
        assertNotEquals(old, address.getWeatherEntity().getCurrently().getTemperature(), 1);
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class))
                .getNotification((int) (1400 + address.getId()));
        assertEquals("Nairobi", shadowOf(notification).getContentTitle());
        // The stored temperature is converted from Fahrenheit and rounded; for example, 68 becomes
        // 20, followed by the temp_c string.
        String temperature = Math.round(WeatherUtils.fahrenheitToCelsius(
                address.getWeatherEntity().getCurrently().getTemperature())) + context.getString(R.string.temp_c);
        assertTrue(shadowOf(notification).getContentText().toString().startsWith(temperature + " ("));
    }
}
