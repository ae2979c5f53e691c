/*
 * Handles every broadcast except screen-off. The cheap checks come first, whether news is due and
 * whether overlay permission is granted, and only then is the data layer initialised. Only
 * forecasts already stored are shown; none is fetched here.
 */
package com.studio.weather.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.studio.weather.util.helper.LocationPermissions;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.helpers.WeatherNewsPrefs;
import com.studio.weather.ui.news.WeatherNewsDialog;

import java.util.List;

/**
 * Shows the weather news card, once a day in the morning, when the screen comes on. It shows the
 * current location's weather, or the first address's when the current location has none.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) return;
        if (!WeatherNewsPrefs.shouldShowWeatherNews(context) || !LocationPermissions.getInstance().isOverlayGranted(context)) return;
        DataManager.getInstance().init(context);
        WeatherDataManager repository = DataManager.getInstance().getWeatherDataManager();
        // If the repository is still missing after init, the broadcast ends quietly.
        if (repository == null) return;
        Address address = repository.getCurrentAddress();
        if (address == null || address.getWeatherEntity() == null) {
            List<Address> addresses = repository.getActiveNonAdsAddresses();
            address = addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        }
        // The fallback address may lack a forecast too; then nothing is shown.
        if (address == null || address.getWeatherEntity() == null) return;
        WeatherNewsDialog newsDialog = new WeatherNewsDialog();
        // On dismissal, the dialog's own release is called.
        newsDialog.show(context, address, address.getWeatherEntity(), dialog -> newsDialog.release());
    }
}
