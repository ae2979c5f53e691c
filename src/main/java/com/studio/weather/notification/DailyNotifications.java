/*
 * Posts a daily weather notification for one saved address and turns on or off the schedulers that
 * trigger it. enableNotifications and disableNotifications only start or cancel AlarmScheduler and
 * ReminderScheduler. showDailyNotification builds the notification from the address's cached
 * WeatherEntity, follows the user's daily-notification and temperature-unit settings, and opens
 * MainActivity when tapped.
 */
package com.studio.weather.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.scheduler.AlarmScheduler;
import com.studio.weather.scheduler.ReminderScheduler;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.util.IconUtils;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

public class DailyNotifications {

    public static void enableNotifications(Context context) {
        AlarmScheduler.schedule(context);
        ReminderScheduler.schedule(context);
    }

    public static void disableNotifications(Context context) {
        AlarmScheduler.cancel();
        ReminderScheduler.cancel();
    }

    /**
     * Does nothing when the address is null, the setting is off or no weather is cached. Posting
     * again with the same notificationId replaces the earlier notification instead of adding a
     * second one.
     */
    public static void showDailyNotification(Context context, int notificationId, Address address) {
        if (address == null) return;
        WeatherEntity weatherEntity = address.getWeatherEntity();
        if (!SettingsPrefs.isDailyNotificationEnabled(context) || weatherEntity == null) return;

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // update it in place.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Currently currently = weatherEntity.getCurrently();
        // Temperatures are treated as Fahrenheit, so the Celsius branch converts before rounding:
        // 68.4 gives "68" plus temp_f, or 20.2 °C rounded to "20" plus temp_c. Either way the
        // localized summary follows in parentheses.
        String summaryDegreeTitle = Math.round(currently.getTemperature()) + context.getString(R.string.temp_f) + " (" + IconUtils.getLocalizedSummary(currently.getSummary(), context, true) + ")";
        if (!SettingsPrefs.isFahrenheit(context)) {
            summaryDegreeTitle = Math.round(WeatherUtils.fahrenheitToCelsius(currently.getTemperature())) + context.getString(R.string.temp_c) + " (" + IconUtils.getLocalizedSummary(currently.getSummary(), context, true) + ")";
        }
        // The hour is formatted in the forecast location's timezone, not the device's. It is
        // parsed to an int and passed with the condition to choose the small icon.
        String hourlyTime = WeatherUtils.formatDateWithPattern(weatherEntity.getCurrently().getTime(), weatherEntity.getTimezone(), "HH");
        int currentHour = Integer.parseInt(hourlyTime);
        int resIcon = IconUtils.getSmallIcon(currently.getIcon(), currentHour);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setContentIntent(pIntent)
                .setContentTitle(address.getFormattedAddress())
                .setContentText(summaryDegreeTitle)
                .setSmallIcon(resIcon);

        // Channels exist only from Android O. Creating a channel that already exists has no
        // further effect, so doing it on each call keeps the builder's channel id valid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String chanelId = "weather_daily_notification";
            NotificationChannel channel = new NotificationChannel(chanelId, context.getString(R.string.lbl_daily_notification), NotificationManager.IMPORTANCE_HIGH);
            builder.setChannelId(chanelId);
            assert notificationManager != null;
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = builder.build();
        // Auto-cancel dismisses the notification on tap; sound and vibration use the system
        // defaults.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        assert notificationManager != null;
        notificationManager.notify(notificationId, notification);
    }
}
