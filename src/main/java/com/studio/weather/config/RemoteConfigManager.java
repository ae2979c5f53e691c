/*
 * Wraps Firebase Remote Config behind a lazily created singleton: fetchConfig sets the library up
 * on first use and requests values, a successful fetch is activated, and the getters read the
 * activated or default values. Until setup has run, each getter returns its own hard-coded value
 * instead.
 */
package com.studio.weather.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.utils.Logger;

import great.apps.games.weather.live.R;

public class RemoteConfigManager {

    private static RemoteConfigManager instance;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    private FirebaseRemoteConfig remoteConfig;

    /**
     * Returns false if any setup step throws; the defaults come from the bundled XML resource.
     */
    private boolean initRemoteConfig(Context context) {
        try {
            FirebaseApp.initializeApp(context.getApplicationContext());
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
            remoteConfig.setConfigSettings(configSettings);
            remoteConfig.setDefaults(R.xml.remote_config_defaults);
            return true;
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    public void fetchConfig(Context context) {
        // Setup happens only on a call that finds remoteConfig null.
        if (remoteConfig == null && !initRemoteConfig(context)) {
            return;
        }
        // Seconds: cached values younger than one hour are reused, and because initRemoteConfig
        // disables developer mode, the zero value below is not reached after that setup.
        long cacheExpiration = 3600;
        // expire the cache immediately for development mode.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(task -> onFetchComplete(task));
    }

    private void onFetchComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            // Activation makes fetched values visible to the getters; on failure the values
            // already in use stay unchanged.
            if (remoteConfig != null) remoteConfig.activateFetched(); // activate latest config
        } else {
            Logger.debug("Fetch Failed");
        }
    }

    public String getRadarDomain() {
        String key = "radar_domain";
        if (remoteConfig != null) {
            return remoteConfig.getString(key);
        }
        return "http://radar.weather.example/en/radar-mobile";
    }

    public String getRadarAppId() {
        String key = "radar_app_id";
        if (remoteConfig != null) {
            return remoteConfig.getString(key);
        }
        return "com.example.weather.channel";
    }

    public boolean isRadarAppIdEnabled() {
        String key = "enable_radar_app_id";
        if (remoteConfig != null) {
            // Only a stored value of exactly 1 counts as enabled; 0 or 2 give false.
            return remoteConfig.getLong(key) == 1;
        }
        return false;
    }

    public boolean isBottomBarHidden() {
        String key = "hide_bottom_bar";
        if (remoteConfig != null) {
            return remoteConfig.getLong(key) == 1;
        }
        return false;
    }

    public boolean isRadarHidden() {
        String key = "hide_radar";
        if (remoteConfig != null) {
            return remoteConfig.getLong(key) == 1;
        }
        return false;
    }

    /**
     * Splits the comma-separated value: "a,b" gives two ids, while "," splits to an empty array
     * and, like an empty value or an error, falls back to fallbackPackages. Entries are not
     * trimmed.
     */
    public String[] getApiAppIds() {
        String[] apps = null;
        try {
            if (remoteConfig != null) {
                String key = "api_app_ids";
                String value = remoteConfig.getString(key);
                if (!TextUtils.isEmpty(value)) {
                    if (value.contains(",")) {
                        apps = value.split(",");
                    } else {
                        apps = new String[]{value};
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        if (apps == null || apps.length <= 0) {
            apps = fallbackPackages;
        }

        return apps;
    }

    /**
     * This is a static constant, so it is initialised with the class before getApiAppIds can read
     * it.
     */
    private static final String[] fallbackPackages = new String[]{
            "com.example.weather",
            "com.example.weather.forecast",
            "com.example.weather.radar",
            "com.example.weather.radar.v2",
            "com.example.weather.radar.live"};
}
