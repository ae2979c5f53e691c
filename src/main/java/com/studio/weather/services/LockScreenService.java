/*
 * Shows the weather lock screen as a full-screen overlay window above other apps while started,
 * and offers static helpers that start or stop it and the screen-watching
 * CheckLockScreenStateService. onCreate runs in a fixed order: wrap the context for the app
 * language, init DataManager, check the setting, inflate and bind the views, add the two overlay
 * windows, then attach WeatherLockScreenView and request audio focus. Each failing step calls
 * stopSelf and returns. A transient loss of audio focus while a call is ringing or active stops
 * the service, and onDestroy undoes each step that ran, guarded by null checks.
 */
package com.studio.weather.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.utils.Logger;
import com.studio.weather.util.helper.LocationPermissions;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.notification.LanguageUtils;
import com.studio.weather.ui.lockscreen.LockScreenListener;
import com.studio.weather.ui.lockscreen.WeatherLockScreenView;

import great.apps.games.weather.live.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class LockScreenService extends Service implements LockScreenListener.LockScreenCallback {

    /**
     * Zero-size, non-focusable overlay that is added before the lock screen view and removed
     * before it in onDestroy.
     */
    private View placeholderView;
    private WindowManager windowManager;
    private FrameLayout weatherContainer;
    private View lockScreenView;
    /**
     * Context wrapped by LanguageUtils; views are inflated and settings read through it, while the
     * window and notification managers come from the service itself.
     */
    private Context appContext;
    private AudioManager audioManager;
    /**
     * Set only once focus has been requested, so onDestroy abandons focus only in that case.
     */
    private AudioManager.OnAudioFocusChangeListener afChangeListener;
    private DataManager dataManager;
    private WeatherLockScreenView weatherView;

    @SuppressLint("InlinedApi")
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = LanguageUtils.wrapContext(this);
        try {
            // Paired with release in onDestroy. If init throws, the service stops before any
            // window is added.
            DataManager.getInstance().init(this);
            dataManager = DataManager.getInstance();
        } catch (Exception e) {
            Logger.error(e);
            stopSelf();
            return;
        }
        // Without a weather data manager the service stops before any view is built.
        if(dataManager.getWeatherDataManager() == null) {
            stopSelf();
            return;
        }

        // Both calls end this service, one through stopService and one through stopSelf via
        // closeLockScreen.
        if (!SettingsPrefs.isLockScreenEnabled(appContext)) {
            stopLockScreen(appContext);
            closeLockScreen();
            return;
        }

        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        placeholderView = new View(appContext);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        lockScreenView = LayoutInflater.from(appContext).inflate(R.layout.layout_lock_screen, null);
        bindViews();
        // hasRequiredPermissions also adds the windows. False means the overlay permission is
        // missing or adding a window failed, and either way the service stops before the weather
        // view and audio focus are set up.
        if (!hasRequiredPermissions()) {
            Logger.debug("\n----\nSTOP WHEN FALSE CHECK PERMISSION\n-----");
            stopSelf();
            return;
        }

        // Lays the view out behind the system bars and hides navigation; with immersive sticky a
        // swipe shows the bars only for a moment.
        lockScreenView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Passing this as the callback lets the view end the service through closeLockScreen.
        weatherView = new WeatherLockScreenView(appContext, this);
        weatherContainer.addView(weatherView);
        requestAudioFocus();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When started through ContextCompat.startForegroundService on API 26 and up, the service
        // must call startForeground shortly after, which the notification method does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void requestAudioFocus() {
        // Stored before the request so onDestroy can abandon the same listener. The request result
        // is not checked, so the lock screen stays whether or not focus is granted.
        afChangeListener = focusChange -> onFocusChange(focusChange);

        // Asking for AUDIOFOCUS_GAIN takes focus from its current holder, such as
        // LockScreenReceiver's listener, which then gets AUDIOFOCUS_LOSS.
        audioManager.requestAudioFocus(
                afChangeListener,
                AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    private void onFocusChange(int focusChange) {
        // Only a transient loss leads to any action; a permanent loss or a duckable loss leaves
        // the lock screen in place.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            // The audio mode is read 100 ms after the loss, on a new single-thread executor each
            // time, which ends after its check.
            ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
            worker.schedule(() -> stopIfInCall(), 100, TimeUnit.MILLISECONDS);
            worker.shutdown();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            Logger.debug("onAudioFocusChange AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
        }
    }

    /**
     * Runs on the executor thread. MODE_RINGTONE or MODE_IN_CALL means a call is ringing or
     * active, and the service then stops so its overlay is gone during the call.
     */
    private void stopIfInCall() {
        Logger.debug("onAudioFocusChange defer mode = " + audioManager.getMode());
        switch (audioManager.getMode()) {
            case AudioManager.MODE_RINGTONE:
            case AudioManager.MODE_IN_CALL:
                stopSelf();
                break;
            default:
                break;
        }
    }

    private void startForegroundNotification() {
        // This channel and id 1338 differ from the checking service's channel and id 18, so both
        // notifications can be shown at once.
        String channelWeather = "weather_forecast_lock_screen";

        Notification.Builder builder = new Notification.Builder(this, channelWeather);
        builder.setOngoing(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.lbl_lock_screen))
                .setSmallIcon(R.drawable.ic_lock)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setTicker(channelWeather);

        NotificationChannel notificationChannel = new NotificationChannel(channelWeather,
                "Weather Lock Screen",
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.setDescription("Weather Lock Screen");
        notificationChannel.setSound(null, null);
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        assert notificationManager != null;
        notificationManager.createNotificationChannel(notificationChannel);

        startForeground(1338, builder.build());
    }

    private void bindViews() {
        weatherContainer = lockScreenView.findViewById(R.id.fr_weather_lock_screen);
        // Setting a click listener makes the container clickable, so taps on it are consumed by
        // the empty handler and do nothing.
        weatherContainer.setOnClickListener(LockScreenService::onViewClicked);
    }

    // Checks the overlay permission, then adds the lock screen windows
    private boolean hasRequiredPermissions() {
        // From API 23 the overlay permission is granted at runtime and has to be checked; below
        // that no check is made and the windows are added directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!LocationPermissions.getInstance().isOverlayGranted(appContext)) {
                return false;
            }
            return addViewsToWindow();
        }
        return addViewsToWindow();
    }

    public boolean addViewsToWindow() {
        try {
            final int typeWindow;
            // From API 26 apps may use only TYPE_APPLICATION_OVERLAY for overlays; older versions
            // use the system overlay types.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                typeWindow = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                typeWindow = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            }
            // Zero width and height with FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCH_MODAL: the
            // placeholder takes up no space and lets touches and key input pass to other windows.
            WindowManager.LayoutParams layoutParamsPH =
                    new WindowManager.LayoutParams
                            (0,
                                    0,
                                    typeWindow,
                                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                                    PixelFormat.TRANSLUCENT);

            windowManager.addView(placeholderView, layoutParamsPH);

            final int type;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }

            // Full screen with flags 0, so this window takes focus and touches and covers whatever
            // lies beneath; the translucent format lets the layout's transparent areas show
            // through.
            WindowManager.LayoutParams layoutParams =
                    new WindowManager.LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    type,
                                    0,
                                    PixelFormat.TRANSLUCENT);
            windowManager.addView(lockScreenView, layoutParams);

            return true;
        } catch (Exception e) {
            // If either addView throws, the service stops and reports false. The placeholder may
            // already be attached at that point, and the removal in onDestroy handles that case.
            Logger.error(e);
            stopSelf();
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if(dataManager != null) {
            // Releases the DataManager init made in onCreate; dataManager is null when that init
            // threw.
            dataManager.release(this);
        }

        if(weatherView != null) {
            weatherView.onDestroy();
        }

        if (afChangeListener != null) {
            audioManager.abandonAudioFocus(afChangeListener);
        }

        if(appContext != null) {
            // appContext is set at the very start of onCreate, so the foreground notification is
            // removed whenever onCreate ran.
            stopForeground(true);
        }
        try {
            // removeView throws for a view that was never added. The placeholder, added first, is
            // removed first, and the catch lets teardown reach super.onDestroy.
            if(placeholderView != null && windowManager != null)
                windowManager.removeView(placeholderView);
            if (lockScreenView != null && windowManager != null)
                windowManager.removeView(lockScreenView);
        }catch (Exception ignored){}
        super.onDestroy();
    }

    private static void onViewClicked(View view) {
    }

    @Override
    public void closeLockScreen() {
        // Called by WeatherLockScreenView through LockScreenCallback to close the lock screen.
        stopSelf();
    }

    /**
     * Applies the lock-screen setting: enabled with overlay permission, the screen is watched for
     * screen off; otherwise the watch and any shown lock screen stop.
     */
    public static void start(Context context) {
        // Both conditions must hold; enabling the setting without overlay permission still tears
        // everything down.
        if (SettingsPrefs.isLockScreenEnabled(context) && LocationPermissions.getInstance().isOverlayGranted(context)) {
            // Started as a foreground service because it calls startForeground in onStartCommand
            // on API 26 and up.
            ContextCompat.startForegroundService(context, new Intent(context, CheckLockScreenStateService.class));
        } else {
            // Stopping the checking service unregisters its receiver in its onDestroy, so screen
            // broadcasts no longer start the lock screen.
            context.stopService(new Intent(context, CheckLockScreenStateService.class));
            stopLockScreen(context);
        }
    }

    public static void startLockScreen(Context context) {
        // Repeats the setting and permission checks, so a disabled setting or missing overlay
        // permission keeps the service from starting through this helper.
        if (SettingsPrefs.isLockScreenEnabled(context) && LocationPermissions.getInstance().isOverlayGranted(context)) {
            ContextCompat.startForegroundService(context, new Intent(context, LockScreenService.class));
        }
    }

    public static void stopLockScreen(Context context) {
        context.stopService(new Intent(context, LockScreenService.class));
    }
}
