/*
 * Runs one weather page for a stored address. It reads the address by id from the repository,
 * pushes it and its cached weather to the view, and then either starts location detection or a
 * network weather fetch. Results come back through the resolve and weather callbacks, which clear
 * the loading state and reload the cached weather from the address. Event-bus subscriptions handle
 * data and unit-preference changes. The fields latitude, longitude, formattedAddress and isAds
 * mirror the last address passed to updateAddressFields. setAddressId must come before any
 * refresh, because refreshWeatherData does nothing while the id is 0.
 */
package com.studio.weather.ui.main.weather;

import android.content.Context;
import android.location.Location;

import com.utils.Logger;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.events.AppEvents;
import com.studio.weather.data.events.DataChangedEvent;
import com.studio.weather.data.events.PreferenceChangeEvent;
import com.studio.weather.data.events.PreferenceChangeType;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.remote.ResolveCallback;
import com.studio.weather.data.remote.WeatherDataListener;
import com.studio.weather.data.remote.address.AddressFetcher;
import com.studio.weather.data.remote.api.WeatherApi;
import com.studio.weather.ui.base.BasePresenter;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeatherDetailsPresenter extends BasePresenter<WeatherDetailsContract> implements ResolveCallback, WeatherDataListener {
    private final WeatherApi weatherApi;
    private final AddressFetcher locationProvider;
    private Address address;
    /**
     * Set to true when a network fetch starts and back to false in either weather callback; while
     * true, refreshWeatherData only stops the view's refresh indicator and issues no second
     * request.
     */
    private boolean refreshing = false;
    /**
     * Copied from the address; while true, both loadAddress and refreshWeatherData skip location
     * detection and weather loading.
     */
    public boolean isAds = false;
    private final Context context;
    private WeatherEntity weatherEntity;
    public boolean isCurrentAddress = false;
    /**
     * Only read by the debug log in refreshWeatherData.
     */
    private int position = -1;
    private final WeatherDataManager repository = DataManager.getInstance().getWeatherDataManager();
    private long addressId = 0;
    private String formattedAddress = "";
    /**
     * A latitude and longitude of 0,0 mean "no coordinates yet": for the current-location address
     * this triggers detection, and isLocationChanged then reports a change.
     */
    private double latitude = 0;
    private double longitude = 0;

    public Address getAddress() {
        return address;
    }

    public WeatherDetailsPresenter(Context context) {
        weatherApi = new WeatherApi(context, this);
        this.locationProvider = new AddressFetcher(this);
        this.context = context;
        // Delivers DataChangedEvent and PreferenceChangeEvent to the subscriber methods below;
        // onDestroy must unregister, or the bus keeps holding this presenter.
        EventBus.getDefault().register(this);
    }

    public void setAddressId(long id) {
        this.addressId = id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onRefresh() {
        loadAddress();
    }

    private void loadAddress() {
        // If the repository has nothing for the id, the field becomes null and the method returns
        // without touching the view or the cached coordinates.
        address = repository.getAddressById(addressId);
        if (address == null) return;

        isAds = address.getIsAds();
        isCurrentAddress = address.getIsCurrentAddress();

        if (getView() != null)
            getView().setAddress(address);

        if (!isAds) {
            updateAddressFields(address);
            // A current-location address that still has no coordinates needs a location fix before
            // weather can be fetched; any other address just shows its cached weather.
            if (latitude == 0 && longitude == 0 && address.getIsCurrentAddress()) {
                detectLocation();
            } else loadWeatherEntity();
        }
    }

    private void detectLocation() {
        // While a fetch is already running, a repeated call does nothing; the view must be
        // attached, since getView() is used without a check.
        if (!this.locationProvider.isRequesting) {
            getView().showLoadingMessage(getView().getContext().getString(R.string.lbl_detecting_location));
            this.locationProvider.fetch(this.context);
            getView().checkCurrentLocation();
        }
    }

    private void updateAddressFields(Address address) {
        // A null address leaves every mirrored field at its previous value.
        if (address != null) {
            isAds = address.getIsAds();
            latitude = address.getLatitude();
            longitude = address.getLongitude();
            formattedAddress = address.getFormattedAddress();
        }
    }

    public void refreshWeatherData() {
        if (this.refreshing) {
            if (getView() != null)
                getView().stopRefreshing();
        } else {
            if (!isAds && getView() != null && addressId != 0) {
                // The address is re-read on every refresh so the coordinates and the cached
                // weather reflect what the repository currently stores.
                address = repository.getAddressById(addressId);
                updateAddressFields(address);
                if (latitude == 0 && longitude == 0 && address != null && address.getIsCurrentAddress()) {
                    detectLocation();
                    return;
                }
                if (address != null) {
                    // Loading the cached entity first both shows local data and sets weatherEntity
                    // for the age check below.
                    loadWeatherEntity();
                    // Minimum interval between two weather requests for the same address
                    long requestDelay = 15L * 60 * 1000;
                    // Example: if the entity was updated 5 minutes ago, 5 < 15 minutes, so
                    // timeRemaining = updated + 15 min − now = 10 minutes; the next refresh is
                    // scheduled and no network request is made.
                    if (weatherEntity != null && System.currentTimeMillis() - weatherEntity.getUpdated() < requestDelay) {
                        Logger.debug("\nRequest lower 30 minutes. Get data in local");
                        long timeRemaining = weatherEntity.getUpdated() + requestDelay - System.currentTimeMillis();
                        getView().scheduleRefresh(timeRemaining);
                        getView().stopRefreshing();
                        return;
                    }
                    Logger.debug("[" + position + "]: refreshWeatherData\n" + formattedAddress);
                    refreshing = true;
                    getView().showLoading();
                    // The next automatic refresh is scheduled a full interval after this fetch
                    // starts.
                    getView().scheduleRefresh(requestDelay);
                    weatherApi.fetchWeather(addressId, latitude, longitude, false);
                }
            }
        }
    }

    public void loadWeatherEntity() {
        // Requires a non-null address and an attached view; a null entity leaves the view showing
        // what it had and keeps weatherEntity null.
        weatherEntity = address.getWeatherEntity();
        if (weatherEntity != null)
            getView().setWeatherEntity(weatherEntity);
    }

    /**
     * Location.distanceTo returns metres, so a move of 300 m returns false and one of 600 m
     * returns true; any exception also yields false.
     */
    private boolean isLocationChanged(Location location) {
        try {
            if (this.latitude == 0 && this.longitude == 0)
                return true;
            else {
                Location old = new Location("");
                old.setLatitude(this.latitude);
                old.setLongitude(this.longitude);
                float distance = location.distanceTo(old);
                if (distance > 500) return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataChangedEvent event) {
        if (getView() != null) {
            if (event.type == AppEvents.WEATHER_DATA_CHANGED) {
                // Only changes for this page's address apply; events carrying id 0 are ignored.
                if (event.addressId != 0 && event.addressId == addressId) {
                    Logger.debug("[WEATHER_DATA_CHANGED]: " + addressId);
                    address = repository.getAddressById(addressId);
                    getView().setAddress(address);
                    loadWeatherEntity();
                }
            }

            if (event.type == AppEvents.CURRENT_LOCATION_DATA_CHANGED) {
                if (address != null && address.getIsCurrentAddress()) {
                    address = repository.getAddressById(addressId);
                    getView().setAddress(address);
                    Location gpsLocation = new Location("");
                    gpsLocation.setLatitude(address.getLatitude());
                    gpsLocation.setLongitude(address.getLongitude());
                    // The new fix is compared with the stored coordinates before
                    // updateAddressFields overwrites them; swapping that order would always give a
                    // distance of zero.
                    if (isLocationChanged(gpsLocation)) {
                        updateAddressFields(address);
                        refreshing = true;
                        getView().showLoading();
                        // The same 15-minute interval that refreshWeatherData uses, so the next
                        // scheduled refresh lines up with its age check.
                        long requestDelay = 15L * 60 * 1000;
                        getView().scheduleRefresh(requestDelay);
                        weatherApi.fetchWeather(addressId, latitude, longitude, false);
                    } else
                        updateAddressFields(address);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(PreferenceChangeEvent event) {
        if (getView() != null) {
            if (event.type == PreferenceChangeType.TEMPERATURE_UNIT_CHANGED)
                getView().updateTemperatures();
            else if (event.type == PreferenceChangeType.WIND_SPEED_UNIT_CHANGED)
                getView().bindWindPressure();
            else if (event.type == PreferenceChangeType.PRESSURE_UNIT_CHANGED)
                getView().rebindWindPressure();
            else if (event.type == PreferenceChangeType.PRECIPITATION_UNIT_CHANGED)
                getView().updatePrecipitation();
            else if (event.type == PreferenceChangeType.TIME_FORMAT_CHANGED)
                getView().refreshSubviews();
            else if (event.type == PreferenceChangeType.DARK_BACKGROUND_ENABLE)
                getView().applyBackground();
        }
    }

    @Override
    public void onAddressIdResolved(String formattedAddress, long cityId) {
        WeatherUtils.dismissProgress();
        if (getView() != null) {
            getView().stopRefreshing();
            getView().hideLoading();
            loadAddress();
            if (weatherEntity == null)
                refreshWeatherData();
        }
    }

    @Override
    public void onAddressFailure(String message) {
        // On failure, whatever weather is already cached on the address is shown.
        WeatherUtils.dismissProgress();
        if (getView() != null) {
            getView().stopRefreshing();
            getView().hideLoading();
            loadWeatherEntity();
        }
    }

    @Override
    public void onGetWeatherSuccess(String message, long cityId) {
        WeatherUtils.dismissProgress();
        // Cleared before the view check, so a detached view cannot leave later refreshes blocked.
        this.refreshing = false;
        if (getView() != null) {
            getView().stopRefreshing();
            getView().hideLoading();
            loadWeatherEntity();
        }
    }

    @Override
    public void onGetWeatherError(String message, long cityId) {
        WeatherUtils.dismissProgress();
        // Errors also clear the flag and fall back to the cached entity.
        this.refreshing = false;
        if (getView() != null) {
            getView().stopRefreshing();
            getView().hideLoading();
            loadWeatherEntity();
        }
    }
}
