/*
 * Saves one settings row's id as a long preference under a fixed key. Each call overwrites the
 * last one, and appSettings must not be null.
 */
package com.studio.weather.data.storage.preferences;

import android.content.Context;

import com.studio.weather.data.models.AppSettings;
import com.utils.PreferenceUtils;

/**
 * Remembers which settings row the tracking was started with.
 */
public class TrackingPrefs {

    private static final String APP_SETTINGS_ID = "TRACKING_APP_SETTINGS_ID";

    public static void saveAppSettings(Context context, AppSettings appSettings) {
        PreferenceUtils.putLong(context, APP_SETTINGS_ID, appSettings.getId());
    }
}
