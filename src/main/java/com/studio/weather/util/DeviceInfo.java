/*
 * Reads the platform's ANDROID_ID from secure settings; the lint check on hardware ids is
 * suppressed for that read.
 */
package com.studio.weather.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
