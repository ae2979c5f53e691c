/*
 * Keeps a persistent weather notification current, using a custom layout that shows the address,
 * temperature, summary and icons, and starts or stops the background work behind it.
 * updateOngoingNotification rebuilds the whole notification on every call and posts it under one
 * fixed id, so each call replaces the previous one; when the setting is off it stops everything
 * instead. startOngoingNotification schedules WeatherUpdater and starts
 * OngoingNotificationService, and stopOngoingNotification removes the notification and undoes
 * both. The layout's refresh views send ACTION_REFRESH broadcasts to ClockReceiver.
 */
package com.studio.weather.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.utils.Logger;
import com.utils.PreferenceUtils;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.receivers.ClockReceiver;
import com.studio.weather.scheduler.WeatherUpdater;
import com.studio.weather.services.OngoingNotificationService;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.util.IconUtils;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

public class OngoingNotification {

    /**
     * Both notify and cancel use this id, so the update and stop paths address the same
     * notification.
     */
    private static int NOTIFICATION_ID = 112233;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void updateOngoingNotification(Context context, Address address, WeatherEntity weatherEntity, Currently currently, boolean isRefresh) {
        // A disabled setting tears down the notification, the scheduled updates and the service,
        // so calling this method is enough to apply a change to the setting.
        if (!SettingsPrefs.isOngoingNotificationEnabled(context)) {
            stopOngoingNotification(context);
            return;
        }
        if (address == null) return;

        String description = address.getFormattedAddress();
        Notification.Builder builder = new Notification.Builder(context);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_custom_notification);

        contentView.setTextViewText(R.id.tv_notification_address_name, description);
        contentView.setTextViewText(R.id.tv_notification_temperature_type, SettingsPrefs.getTemperatureUnit(context));

        // This first background stays only when no weather data is available; otherwise the
        // weather branch below replaces it.
        boolean darkBackground = PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false);

        if (darkBackground) {
            contentView.setImageViewResource(R.id.iv_notification_background, R.drawable.bg_dark_widget);
        } else {
            contentView.setImageViewResource(R.id.iv_notification_background, WeatherUtils.backgroundResId);
        }

        Intent open = new Intent(context, MainActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent openPendingIntent = PendingIntent.getActivity(context, PendingIntent.FLAG_UPDATE_CURRENT, open, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setAutoCancel(true);
        builder.setContentIntent(openPendingIntent);
        builder.setContent(contentView);
        builder.setOngoing(true);

        // Both refresh views send the same ACTION_REFRESH broadcast, so tapping whichever one is
        // visible triggers a refresh.
        Intent refreshIntent = new Intent(context, ClockReceiver.class);
        refreshIntent.setAction(OngoingNotificationService.ACTION_REFRESH);
        contentView.setOnClickPendingIntent(R.id.iv_refresh_notification,
                PendingIntent.getBroadcast(context, PendingIntent.FLAG_UPDATE_CURRENT,
                        refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        Intent refreshAnimationIntent = new Intent(context, ClockReceiver.class);
        refreshAnimationIntent.setAction(OngoingNotificationService.ACTION_REFRESH);
        contentView.setOnClickPendingIntent(R.id.iv_refresh_notification_animation,
                PendingIntent.getBroadcast(context, PendingIntent.FLAG_UPDATE_CURRENT,
                        refreshAnimationIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        if (weatherEntity != null && currently != null) {
            String summary = IconUtils.getLocalizedSummary(currently.getSummary(), context, true);

            // currently.getTemperature is treated as Fahrenheit and converted for Celsius before
            // rounding.
            int temp = (int) Math.round(currently.getTemperature());
            if (!SettingsPrefs.isFahrenheit(context))
                temp = (int) Math.round(WeatherUtils.fahrenheitToCelsius(currently.getTemperature()));
            String key;

            String iconImage = SettingsPrefs.getOngoingNotificationInfo(context);
            // The "temperature" option shows the number itself as the status-bar icon, looked up
            // as a drawable named from a prefix and the absolute value. For example, 72°F gives
            // "f72", -5°F gives "ft5", 20°C gives "t20" and -3°C gives "t_3". The negative
            // prefixes apply only down to -130°F and -60°C.
            if (iconImage.equals("temperature")) {
                if (SettingsPrefs.isFahrenheit(context)) {
                    key = "f";
                    if (-130 <= temp && temp <= -1) key = "ft";
                } else {
                    key = "t";
                    if (-60 <= temp && temp <= -1) key = "t_";
                }
                String tempText = key + Math.abs(temp);
                int resId = context.getResources().getIdentifier(tempText, "drawable", "great.apps.games.weather.live");

                // If no drawable has that name, the method returns without posting, and whatever
                // notification was shown before stays.
                if (resId == 0) return;
                builder.setSmallIcon(resId);
            } else {
                // Any other setting uses the condition icon for the forecast's current hour.
                int hour = IconUtils.getCurrentHour(weatherEntity);
                int iconRes = IconUtils.getSmallIcon(currently.getIcon(), hour);
                builder.setSmallIcon(iconRes);
            }

            // While refreshing, iv_refresh_notification is hidden and
            // iv_refresh_notification_animation is shown; otherwise it is the reverse.
            if (isRefresh) {
                contentView.setViewVisibility(R.id.iv_refresh_notification, View.INVISIBLE);
                contentView.setViewVisibility(R.id.iv_refresh_notification_animation, View.VISIBLE);
            } else {
                contentView.setViewVisibility(R.id.iv_refresh_notification, View.VISIBLE);
                contentView.setViewVisibility(R.id.iv_refresh_notification_animation, View.INVISIBLE);
            }

            contentView.setTextViewText(R.id.tv_notification_weather_summary, summary);
            contentView.setTextViewText(R.id.tv_notification_temperature, String.valueOf(temp));
            contentView.setTextViewText(R.id.tv_notification_address_name, description);

            // The hour in the forecast's own timezone selects both the background and the large
            // icon, unless the dark-background preference overrides the background.
            String hourlyTime = WeatherUtils.formatDateWithPattern(currently.getTime(), weatherEntity.getTimezone(), "HH");
            int currentHour = Integer.parseInt(hourlyTime);
            if (PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
                contentView.setImageViewResource(R.id.iv_notification_background, R.drawable.bg_dark_widget);
            } else {
                int notificationBackground = IconUtils.getBackgroundResId(currently.getIcon(), currentHour);
                contentView.setImageViewResource(R.id.iv_notification_background, notificationBackground);
            }

            int largeIcon = IconUtils.getIconResId(currently.getIcon(), currentHour);
            contentView.setImageViewResource(R.id.iv_large_weather, largeIcon);
        } else {
            // Without weather data the layout shows "--" and the cloudy drawable, so the
            // notification still renders.
            builder.setSmallIcon(R.drawable.cloudy);
            contentView.setTextViewText(R.id.tv_notification_weather_summary, "--");
            contentView.setTextViewText(R.id.tv_notification_temperature, "--");
            contentView.setImageViewResource(R.id.iv_large_weather, R.drawable.cloudy);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The channel has sound, vibration, lights and badge turned off, so frequent updates make
        // no alert.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String chanelId = "weather_forecast_ongoing_notification";
            NotificationChannel channel = new NotificationChannel(chanelId, "weather_ongoing_notification", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.enableLights(false);
            channel.setShowBadge(false);
            builder.setChannelId(chanelId);
            assert notificationManager != null;
            notificationManager.createNotificationChannel(channel);
        }

        Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps the notification from being removed by the user's clear-all action.
        notification.flags = Notification.FLAG_NO_CLEAR;

        assert notificationManager != null;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Failures are logged rather than thrown. scheduleUpdates already catches its own exceptions,
     * so a scheduling failure does not stop the service from starting.
     */
    public static void startOngoingNotification(Context context) {
        try {
            scheduleUpdates(context);
            OngoingNotificationService.start(context, new Intent());
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The notification is removed first, then the periodic updates and the service are stopped.
     */
    public static void stopOngoingNotification(Context context) {
        NotificationManagerCompat.from(context).cancel(NOTIFICATION_ID);
        cancelUpdates(context);
        OngoingNotificationService.stop(context);
    }

    private static void cancelUpdates(Context context) {
        try {
            WeatherUpdater.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void scheduleUpdates(Context context) {
        try {
            WeatherUpdater.schedule(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
