package com.studio.weather.ui.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.studio.weather.util.helper.LocationPermissions;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.services.CheckLockScreenStateService;
import com.studio.weather.services.LockScreenService;

/**
 * Starts and stops the lock screen services. start applies the lock-screen setting: enabled with
 * overlay permission, the screen is watched for screen off; otherwise the watch and any shown lock
 * screen stop.
 */
public final class LockScreenService2 {

    public static void start(Context context) {
        if (SettingsPrefs.isLockScreenEnabled(context) && LocationPermissions.getInstance().isOverlayGranted(context)) {
            ContextCompat.startForegroundService(context, new Intent(context, CheckLockScreenStateService.class));
        } else {
            context.stopService(new Intent(context, CheckLockScreenStateService.class));
            stopLockScreen(context);
        }
    }

    public static void startLockScreen(Context context) {
        if (SettingsPrefs.isLockScreenEnabled(context) && LocationPermissions.getInstance().isOverlayGranted(context)) {
            ContextCompat.startForegroundService(context, new Intent(context, LockScreenService.class));
        }
    }

    public static void stopLockScreen(Context context) {
        context.stopService(new Intent(context, LockScreenService.class));
    }
}
