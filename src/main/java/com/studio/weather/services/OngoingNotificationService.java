/*
 * Posts the ongoing weather notification from stored data, then fetches fresh weather when needed
 * and posts again. Work runs on the JobIntentService worker thread, so onHandleWork can block. It
 * waits on a latch that the WeatherApi listener releases on success or error, then reloads the
 * address from the repository for the final post.
 */
package com.studio.weather.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.utils.Logger;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.remote.WeatherDataListener;
import com.studio.weather.data.remote.api.WeatherApi;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.notification.LanguageUtils;
import com.studio.weather.notification.OngoingNotification;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Posts the ongoing notification for the chosen address (the first address when none is chosen)
 * from its stored weather. A refresh request, or weather older than 15 minutes, shows the
 * spinner, fetches new weather and posts again.
 */
public class OngoingNotificationService extends JobIntentService {

    public static final String ACTION_REFRESH = "REFRESH_ONGOING_NOTIFICATION";
    /**
     * Must stay different from the other JobIntentService ids, such as 14 in
     * DailyNotificationService.
     */
    private static final int JOB_ID = 13;
    /**
     * Fifteen minutes in milliseconds (900,000), compared against the current time minus
     * WeatherEntity.getUpdated.
     */
    private static final long STALE_AFTER = 15 * 60 * 1000L;

    public static void start(Context context, Intent intent) {
        enqueueWork(context, OngoingNotificationService.class, JOB_ID, intent);
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, OngoingNotificationService.class));
    }

    public static void restart(Context context) {
        stop(context);
        // The new intent carries no action, so the restarted work refreshes only when the stored
        // weather is missing or stale.
        start(context, new Intent());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so the notification's strings follow the language LanguageUtils
        // picks.
        super.attachBaseContext(LanguageUtils.wrapContext(base));
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // The service can run without any screen open, so DataManager is initialised here before
        // the repository is read.
        DataManager.getInstance().init(this);
        WeatherDataManager repository = DataManager.getInstance().getWeatherDataManager();
        if (repository == null) return;
        // If no address matches the stored selected id, the first active non-ads address is used.
        // If there is none, nothing is posted.
        Address address = repository.getAddressById(SettingsPrefs.getSelectedLocationId(this));
        if (address == null) {
            List<Address> addresses = repository.getActiveNonAdsAddresses();
            if (addresses == null || addresses.isEmpty()) return;
            address = addresses.get(0);
        }
        WeatherEntity weatherEntity = address.getWeatherEntity();
        // Example: weather updated 20 minutes ago gives 1,200,000 ms, which is more than 900,000,
        // so refresh is true even without the refresh action.
        boolean refresh = ACTION_REFRESH.equals(intent.getAction()) || weatherEntity == null
                || System.currentTimeMillis() - weatherEntity.getUpdated() > STALE_AFTER;
        // The first post shows the stored weather straight away, with the refresh flag set while a
        // fetch follows.
        post(address, weatherEntity, refresh);
        if (!refresh) return;

        // Either listener callback releases the latch, so a failed fetch ends the wait as early as
        // a successful one.
        CountDownLatch done = new CountDownLatch(1);
        WeatherApi weatherApi = new WeatherApi(this, new WeatherDataListener() {
            @Override
            public void onGetWeatherSuccess(String message, long addressId) {
                done.countDown();
            }

            @Override
            public void onGetWeatherError(String message, long addressId) {
                done.countDown();
            }
        });
        weatherApi.fetchWeather(address.getId(), address.getLatitude(), address.getLongitude(), true);
        try {
            // The wait is at most 60 seconds. After a timeout or an interrupt the code still
            // reposts from whatever the repository now holds.
            done.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Logger.error(e);
        }
        // Reloads the address so that the final post uses the weather the fetch stored, not the
        // old entity captured above.
        address = repository.getAddressById(address.getId());
        if (address != null) post(address, address.getWeatherEntity(), false);
    }

    private void post(Address address, WeatherEntity weatherEntity, boolean isRefresh) {
        // A null entity gives a null current block, so the notification is built without current
        // conditions.
        OngoingNotification.updateOngoingNotification(this, address, weatherEntity,
                weatherEntity == null ? null : weatherEntity.getCurrently(), isRefresh);
    }
}
