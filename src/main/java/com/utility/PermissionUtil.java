/*
 * Opens the system screen where the user grants this app the draw-over-other-apps permission; the
 * package: URI leads straight to this app's own entry.
 */
package com.utility;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Permission to draw over other apps, which the lock screen and the weather news card need.
 */
public class PermissionUtil {

    public static void requestPermission(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
