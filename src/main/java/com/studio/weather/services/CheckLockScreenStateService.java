/*
 * Keeps a LockScreenReceiver registered for screen and unlock broadcasts for as long as this
 * service lives, so the lock screen can follow the screen turning off and on. onCreate registers
 * the receiver, onStartCommand puts the service in the foreground on API 26 and up and asks to be
 * restarted if killed, and onDestroy unregisters the same receiver instance. The receiver acts
 * only on screen off and screen on; the two unlock actions reach its checks and focus request and
 * then do nothing more.
 */
package com.studio.weather.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.studio.weather.receivers.LockScreenReceiver;
import com.studio.weather.ui.main.MainActivity;

import great.apps.games.weather.live.R;

public class CheckLockScreenStateService extends Service {
    /**
     * Held so onDestroy can unregister the exact instance registered in onCreate; it stays null if
     * onCreate failed before creating it.
     */
    LockScreenReceiver screenReceiver;
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            // ACTION_USER_UNLOCKED exists only from API 24, so it is added only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                filter.addAction(Intent.ACTION_USER_UNLOCKED);
            }
            screenReceiver = new LockScreenReceiver();
            // Screen on and off broadcasts reach only receivers registered at runtime like this
            // one, not receivers declared in the manifest, which is why a running service has to
            // hold the registration.
            registerReceiver(screenReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        // START_STICKY has the system recreate the service after it is killed, and onCreate then
        // registers the receiver again.
        return START_STICKY;
    }

    private void startForegroundNotification() {
        // The same id names the channel created below, the channel the builder posts to, and the
        // ticker text.
        String channelWeather = "weather_forecast_lock_screen_checking";

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, PendingIntent.FLAG_UPDATE_CURRENT, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The builder constructor that takes a channel id needs API 26, which the version check in
        // onStartCommand guarantees.
        Notification.Builder builder = new Notification.Builder(this, channelWeather);
        builder.setOngoing(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.lbl_lock_screen) +": " + getString(R.string.lbl_enable))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_lock)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setTicker(channelWeather);

        NotificationChannel notificationChannel = new NotificationChannel(channelWeather,
                "Weather Lock Screen State",
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("Weather Lock Screen State");
        notificationChannel.setSound(null, null);
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationChannel.setShowBadge(false);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null) {
            // The channel has to exist before startForeground posts the notification on it.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // After ContextCompat.startForegroundService, as used by LockScreenService.start,
        // startForeground must follow soon; id 18 identifies this ongoing notification.
        startForeground(18, builder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only while started.
        return null;
    }
}
