/*
 * A stateless singleton over permission checks and settings screens. The is and are methods only
 * read the current grant; the request and open methods hand the user to a system dialog or
 * settings screen, and the answer comes back later to the activity under the request code used
 * here.
 */
package com.studio.weather.util.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and asks for the location, overlay and notification permissions. Requests that expect a
 * result are started from the given activity with the codes its onActivityResult and
 * onRequestPermissionsResult handle.
 */
public class LocationPermissions {

    private static LocationPermissions instance;

    /**
     * Created on first use; the instance holds no state.
     */
    public static LocationPermissions getInstance() {
        if (instance == null) {
            instance = new LocationPermissions();
        }
        return instance;
    }

    public boolean isGranted(Context context) {
        // Either precise or approximate location is enough to count as granted.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Context context) {
        // The context must be an Activity, or the cast fails; the user's answer reaches that
        // activity's onRequestPermissionsResult with code 1004.
        ActivityCompat.requestPermissions((Activity) context, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1004);
    }

    public void openLocationSettings(Context context) {
        ((Activity) context).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1005);
    }

    public boolean isOverlayGranted(Context context) {
        // Before Android 6.0 the overlay permission is granted at install and canDrawOverlays does
        // not exist, so the version check comes first and short-circuits.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public void openOverlaySettings(Context context) {
        // The package URI opens this app's own overlay page rather than the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        ((Activity) context).startActivityForResult(intent, 1088);
    }

    public boolean areNotificationsEnabled(Context context) {
        // The compat call gives an answer on every API level the support library covers.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void requestEnableNotifications(Context context) {
        // There is no permission dialog for notifications here, so the app's details screen is
        // opened; after it returns with code 1009, the new state is read by calling
        // areNotificationsEnabled again.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        ((Activity) context).startActivityForResult(intent, 1009);
    }
}
