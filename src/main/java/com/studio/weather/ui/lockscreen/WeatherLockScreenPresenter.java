/*
 * Drives the lock-screen weather view by choosing which stored address to show, showing its stored
 * weather, and going to the network only when nothing is stored or a refresh is asked for. Weather
 * requests go through WeatherApi and location fixes through LocationFetcher, and both report back
 * to this presenter through its WeatherDataListener and AddressCallback methods. Those callbacks
 * read and update the shared fields currentAddress, addressId, weatherData and loadingWeather.
 * loadAddresses sets currentAddress, and until it does, refreshWeather only stops the spinner.
 */
package com.studio.weather.ui.lockscreen;

import android.content.Context;
import android.content.Intent;

import com.utils.Logger;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.events.AppEvents;
import com.studio.weather.data.events.DataChangedEvent;
import com.studio.weather.data.remote.WeatherDataListener;
import com.studio.weather.data.remote.api.WeatherApi;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.helpers.AddressCallback;
import com.studio.weather.helpers.LocationFetcher;
import com.studio.weather.services.CheckLockScreenStateService;
import com.studio.weather.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherLockScreenPresenter extends BasePresenter<LockScreenView>
        implements AddressCallback, WeatherDataListener {

    private final WeatherApi weatherLoader;
    private final LocationFetcher locationProvider;
    private List<Address> addresses = new ArrayList<>();
    /**
     * Id of the shown address, 0 until loadAddresses picks one. Incoming data events are matched
     * against it.
     */
    private long addressId = 0;
    private Address currentAddress;
    private WeatherDataManager dataManager;
    /**
     * Last weather read from storage for addressId. Null means nothing is stored, which leads to a
     * network fetch or, after a failed fetch, to closing the screen.
     */
    private WeatherEntity weatherData;
    private boolean loadingWeather = false;
    private Context context;

    public WeatherLockScreenPresenter(Context context) {
        this.context = context;

        // Initialises the shared DataManager with this context on every construction, before the
        // weather data manager is read from it.
        DataManager.getInstance().init(this.context);
        dataManager = DataManager.getInstance().getWeatherDataManager();

        weatherLoader = new WeatherApi(this.context, this);
        locationProvider = new LocationFetcher(this.context, this, dataManager);
        // Registered here and unregistered in detachView, so events stop arriving once the view
        // detaches.
        EventBus.getDefault().register(this);
    }

    @Override
    public void attachView(LockScreenView view) {
        super.attachView(view);
        // With no data manager nothing can be shown, so the view closes as soon as it attaches.
        if(dataManager == null && getView() != null) {
            getView().onClose();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Prefers the address saved for the lock screen when its id is non-zero and still found.
     * Otherwise it uses the first active non-ads address, and with none the view closes. E.g. a
     * saved id of 7 whose address was removed returns null, so the first list entry is used. A
     * null list or a detached view leaves everything unchanged.
     */
    public void loadAddresses() {
        addresses = dataManager.getActiveNonAdsAddresses();
        if (addresses != null && getView() != null) {
            long id = SettingsPrefs.getLockScreenAddressId(context);
            if(id != 0) {
                Address selectedAddress = dataManager.getAddressById(id);
                if (selectedAddress != null) {
                    currentAddress = selectedAddress;
                    addressId = currentAddress.getId();
                    getView().setAddress(currentAddress);
                    updateWeatherView();
                    return;
                }
            }
            if (addresses.size() > 0) {
                currentAddress = addresses.get(0);
                addressId = currentAddress.getId();
                getView().setAddress(currentAddress);
                updateWeatherView();
            } else {
                getView().onClose();
            }
        }
    }

    /**
     * An exception from storage is logged and skips the assignment, so the previous weatherData
     * stays in place.
     */
    private void loadWeatherData() {
        try {
            weatherData = dataManager.getWeatherForAddress(addressId);
            if (weatherData != null && getView() != null) {
                getView().setWeatherData(weatherData);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void setLockScreenEnabled(boolean enable) {
        SettingsPrefs.setLockScreenEnabled(context, enable);
        if(!enable) {
            // Turning the lock screen off also stops the lock-screen state service.
            context.stopService(new Intent(context, CheckLockScreenStateService.class));
        }
    }

    public void setDailyNotificationEnabled(boolean enabled) {
        SettingsPrefs.setDailyNotificationEnabled(context, enabled);
    }

    public void setOngoingNotificationEnabled(boolean enabled) {
        SettingsPrefs.setOngoingNotificationEnabled(context, enabled);
    }

    /**
     * action must be non-null. Only the refresh action is handled: stored data is shown first,
     * then a network refresh starts.
     */
    public void onWeatherAction(String action) {
        if (action.equals("great.apps.games.weather.live.REFRESH_WEATHER_ENTITY")) {
            loadWeatherData();
            refreshWeather();
        }
    }

    /**
     * Shows stored weather first and fetches only when nothing is stored.
     */
    private void updateWeatherView() {
        loadWeatherData();
        if (weatherData == null) {
            refreshWeather();
        }
    }

    public void requestCurrentLocation() {
        // Only the current-location address follows the device. currentAddress must already be set
        // by loadAddresses.
        if (currentAddress.getIsCurrentAddress()) {
            locationProvider.fetchLocation(context);
        }
    }

    public void refreshWeather() {

        Logger.info("");
        // loadingWeather blocks overlapping weather requests. It is cleared only in
        // onGetWeatherSuccess and onGetWeatherError, so the spinner is stopped here for skipped
        // calls.
        if (loadingWeather || currentAddress == null) {
            if (getView() != null) {
                getView().stopRefreshing();
            }
            return;
        }

        // For the current-location address, (0, 0) counts as no fix yet, so the location is
        // fetched before any weather request, which onAddressUpdated then makes.
        if (currentAddress.getIsCurrentAddress() && currentAddress.getLongitude() == 0 && currentAddress.getLatitude() == 0) {
            locationProvider.fetchLocation(context);//get new address'location in background
        } else {
            // Set before the request so that a second refresh made while this one runs takes the
            // early return above.
            loadingWeather = true;
            weatherLoader.fetchWeather(addressId, currentAddress.getLatitude(), currentAddress.getLongitude(), true);
        }
    }

    @Override
    public void onGetWeatherSuccess(String address, long id) {
        loadingWeather = false;
        if (getView() != null) {
            getView().stopRefreshing();
        }
        loadWeatherData();
    }

    @Override
    public void onGetWeatherError(String status, long addressId) {
        Logger.info("onGetWeatherError");
        loadingWeather = false;
        if (getView() != null) {
            getView().stopRefreshing();
        }
        loadWeatherData();
        // A failed fetch still shows a stored copy when there is one. With none at all, the lock
        // screen closes instead of showing an empty view.
        if (weatherData == null && getView() != null) {
            getView().onClose();
        }
    }

    @Override
    public void onAddressUpdated(long id) {
        if (getView() != null) {
            currentAddress = dataManager.getAddressById(addressId);
            if (currentAddress != null) {
                getView().setAddress(currentAddress);
                updateWeatherView();
            }
        }
    }

    @Override
    public void onAddressError(Exception e) {
        // No fix and no address: the spinner of a refresh waiting on it stops.
        if (getView() != null) {
            getView().stopRefreshing();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataChangedEvent event) {
        // Only weather changes for the shown, non-zero address id are handled. Events for other
        // addresses are ignored.
        if (event.type == AppEvents.WEATHER_DATA_CHANGED && getView() != null
                && event.addressId != 0 && event.addressId == addressId) {
            Logger.debug("[WEATHER_DATA_CHANGED]: " + currentAddress.getFormattedAddress());
            currentAddress = dataManager.getAddressById(addressId);
            getView().setAddress(currentAddress);
            updateWeatherView();
        }
    }
}
