/*
 * Runs the main screen's address and location logic. It loads the active addresses into the view,
 * starts location detection and address lookup for the current-location entry, and sets unit
 * defaults once the country is known. Results arrive through the AddressCallback and
 * ResolveCallback methods, a providers-changed broadcast and EventBus address-list events. The
 * constructor registers the receiver and the event subscription and detachView releases both, so
 * each presenter serves one attach/detach cycle. reloadAddresses, requestLocationUpdate,
 * showOngoingNotification and the event handler use getView() without a null check, so they need
 * an attached view.
 */
package com.studio.weather.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;

import com.utils.Logger;
import com.utils.PreferenceUtils;
import com.studio.weather.appwidgets.update.WidgetUpdater;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.events.AppEvents;
import com.studio.weather.data.events.DataChangedEvent;
import com.studio.weather.data.remote.ResolveCallback;
import com.studio.weather.data.remote.api.AddressFetcherHolder;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.FamousCity;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.storage.preferences.TrackingPrefs;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.helpers.AddressCallback;
import com.studio.weather.helpers.LocationFetcher;
import com.studio.weather.helpers.WeatherNewsPrefs;
import com.studio.weather.ui.base.BasePresenter;
import com.studio.weather.util.GeoPlaceResolver;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.helper.LocationPermissions;
import com.studio.weather.util.common.UnitCountries;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPresenter extends BasePresenter<MainView>
        implements AddressCallback, ResolveCallback {

    private LocationFetcher locationHelper;
    private WeatherDataManager dataManager;
    /**
     * Never changed in place: each reload copies the active addresses into a new list.
     */
    private ArrayList<Address> addresses = new ArrayList<>();
    private Context context;

    // Re-detects the location when the location providers change
    private BroadcastReceiver providersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is done unless the current-location setting is on.
            if (!SettingsPrefs.isCurrentLocationEnabled(MainPresenter.this.context)) {
                return;
            }
            Address currentAddress = dataManager.getCurrentAddress();
            // Without permission or with location off, no new fix can be taken. If the helper has
            // no location yet, the stored coordinates of the current address are loaded into it
            // and only the address lookup runs. Every other case asks for a fresh fix.
            if (!LocationPermissions.getInstance().isGranted(MainPresenter.this.context)
                    || !WeatherUtils.isLocationEnabled(MainPresenter.this.context)) {
                if (locationHelper.getLocation() == null) {
                    if (currentAddress != null) {
                        Location storedLocation = new Location("");
                        storedLocation.setLatitude(currentAddress.getLatitude());
                        storedLocation.setLongitude(currentAddress.getLongitude());
                        locationHelper.setLocation(storedLocation);
                        locationHelper.resolveAddress();
                    } else {
                        locationHelper.fetchLocation(MainPresenter.this.context);
                    }
                } else {
                    locationHelper.fetchLocation(MainPresenter.this.context);
                }
            } else {
                locationHelper.fetchLocation(MainPresenter.this.context);
            }
        }
    };

    MainPresenter(Context context) {
        this.context = context;

        // The shared DataManager is initialised only if it has not been already.
        if(DataManager.getInstance().getWeatherDataManager() == null) {
            DataManager.getInstance().init(this.context);
        }

        dataManager = DataManager.getInstance().getWeatherDataManager();
        locationHelper = new LocationFetcher(this.context, this);
        // Unregistered in detachView. A second detachView would make unregisterReceiver throw,
        // because the receiver is no longer registered.
        this.context.registerReceiver(providersReceiver,
                new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        // The first-run flag is cleared only in detachView, so every presenter built before the
        // first detach ensures the ads address.
        if (isFirstRun()) {
            dataManager.ensureAdsAddress();
        }
        initTracking();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        clearFirstRunFlag();
        context.unregisterReceiver(providersReceiver);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loads the address list, requests the current location if needed and passes the list to the view
     */
    public void reloadAddresses() {
        addresses = new ArrayList<>(dataManager.getActiveAddresses());
        showOngoingNotification();
        if (isCurrentLocationEnabled()) {
            Address currentAddress = dataManager.getCurrentAddress();
            // A new location is requested only when there is no stored fix, where (0, 0) counts as
            // none. Without a network the network dialog is shown.
            if (getView().isNetworkAvailable()
                    && (currentAddress == null || (currentAddress.getLatitude() == 0 && currentAddress.getLongitude() == 0))) {
                requestLocationUpdate();
            } else if (!getView().isNetworkAvailable()) {
                getView().showNoNetworkMessage();
            }
        }
        // The view gets the list whether or not a location request was started above.
        getView().onAddressesLoaded(addresses);
        loadFamousCities();

        // When the value under this key is absent or empty, news is marked as shown.
        if(PreferenceUtils.getString(context, "great.apps.games.weather.liveFLAG_SHOW_WEATHER_NEWS", "").isEmpty()) {
            WeatherNewsPrefs.markNewsShown(context);
        }
    }

    void updateAddressList() {
        addresses = new ArrayList<>(dataManager.getActiveAddresses());
        if (getView() != null) {
            getView().onAddressesLoaded(addresses);
        }
    }

    private void showOngoingNotification() {
        if (SettingsPrefs.isOngoingNotificationEnabled(context)) {
            getView().scheduleNotifications();
        }
    }

    boolean isCurrentLocationEnabled() {
        return SettingsPrefs.isCurrentLocationEnabled(context);
    }

    /**
     * Requests a new location and resolves its address
     */
    void requestLocationUpdate() {
        // Detection needs both the setting and a network. Otherwise nothing happens and no
        // progress is shown.
        if (isCurrentLocationEnabled() && getView().isNetworkAvailable()) {
            getView().showDetectingLocation();
            // A new fetcher is built for each request, and its result returns through
            // onAddressIdResolved or onAddressFailure.
            new AddressFetcherHolder(this).fetchAddress(context);
        }
    }

    boolean isFirstRun() {
        return SettingsPrefs.isFirstRun(context);
    }

    void clearFirstRunFlag() {
        SettingsPrefs.setFirstRun(context, false);
    }

    void setLockScreenEnabled(boolean enabled) {
        SettingsPrefs.setLockScreenEnabled(context, enabled);
    }

    void setNotificationsEnabled(boolean enable) {
        SettingsPrefs.setOngoingNotificationEnabled(context, enable);
    }

    private void saveTemperatureUnit(String unit) {
        SettingsPrefs.setTemperatureUnit(context, unit);
        if (getView() != null) {
            // The unit is also written under a second key through the view's context, but only
            // while a view is attached.
            PreferenceUtils.putString(getView().getContext(), ".TEMPERATURE_FORMAT", unit);
        }
    }

    private void saveWindUnit(String unit) {
        SettingsPrefs.setWindSpeedUnit(context, unit);
    }

    private boolean isUnitsSetupPending() {
        return SettingsPrefs.isUnitsSetupPending(context);
    }

    private void resetUnitFlag() {
        SettingsPrefs.setUnitsSetupPending(context, false);
    }

    public void refreshLocation() {
        if (isCurrentLocationEnabled()) {
            // Unlike requestLocationUpdate, this skips the network check and goes through
            // LocationFetcher, whose result returns through onAddressUpdated or onAddressError.
            locationHelper.fetchLocation(context);
        }
    }

    @Override
    public void onAddressUpdated(long addressId) {
        if (getView() != null) {
            getView().onFragmentReturn();
        }
    }

    @Override
    public void onAddressError(Exception e) {
        if (getView() != null) {
            getView().onFragmentReturn();
        }
    }

    /**
     * After get address name
     */
    @Override
    public void onAddressIdResolved(String formattedAddress, long addressId) {
        // dismiss progress
        if (getView() != null) {
            getView().onFragmentReturn();
        }

        // Unit defaults come from the current address's country code. A code in
        // FAHRENHEIT_COUNTRIES saves "F" and a code in MPH_COUNTRIES saves "Mph", while unlisted
        // codes keep the existing units. The flag is cleared either way, so later lookups skip
        // this step while it stays cleared.
        if (isUnitsSetupPending()) {
            // Expects the current address to exist by the time its name is resolved.
            String countryCode = dataManager.getCurrentAddress().getCountry_code();
            for (String fahrenheitCode : UnitCountries.FAHRENHEIT_COUNTRIES) {
                if (fahrenheitCode.equals(countryCode)) {
                    saveTemperatureUnit("F");
                    break;
                }
            }
            for (String mphCode : UnitCountries.MPH_COUNTRIES) {
                if (mphCode.equals(countryCode)) {
                    saveWindUnit("Mph");
                    break;
                }
            }
            resetUnitFlag();
        }
        updateCountry();
    }

    @Override
    public void onAddressFailure(String message) {
        if (getView() != null) {
            getView().onFragmentReturn();
            getView().showMessageIfNoneShowing(message);
            if (isCurrentLocationEnabled()) {
                Address currentAddress = dataManager.getCurrentAddress();
                // With no stored fix, where (0, 0) counts as none, the view's GPS-permission
                // action is triggered.
                if (currentAddress == null || (currentAddress.getLatitude() == 0 && currentAddress.getLongitude() == 0)) {
                    getView().onGpsPermissionClicked();
                }
            }
        }
    }

    public void handleBroadcastAction(String action) {
        try {
            // Null actions are ignored, and only the close-progress action is handled. An
            // exception thrown from the view is logged, not rethrown.
            if (action != null) {
                Logger.info("action: " + action);
                if (action.equals("great.apps.games.weather.live.CLOSE_PROGRESS")) {
                    if (getView() != null) {
                        getView().onFragmentReturn();
                        getView().refreshCurrentAddressUi();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void updateCountry() {
        if (getView() == null) {
            return;
        }
        Address address = dataManager.getCurrentAddress();

        if (address != null) {
            // Uses getCountry here, while the unit defaults use getCountry_code.
            String countryCode = address.getCountry();
            GeoPlaceResolver.loadCountryInfo(getView().getContext(), countryCode);
        }
    }

    public void loadFamousCities() {
        if (getView() == null) {
            return;
        }

        List<FamousCity> famousCities = dataManager.getFamousCities();
        // The bundled city file is read and saved only while storage holds no famous cities.
        if (famousCities == null || famousCities.isEmpty()) {
            String famousCitiesData = WeatherUtils.readCityFile(getView().getContext(), "Famous_Cities");
            GeoPlaceResolver.saveFamousCities(getView().getContext(), famousCitiesData);
        }
    }

    private void initTracking() {
        // Copies the current app settings into TrackingPrefs each time a presenter is built.
        TrackingPrefs.saveAppSettings(context, DataManager.getInstance().getWeatherDataManager().getAppSettings());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataChangedEvent event) {
        // Any address-list change rebuilds the view's list on the main thread and refreshes all
        // widgets. Other event types are ignored.
        if (event.type == AppEvents.ADDRESS_LIST_CHANGED) {
            Logger.info("ADDRESS_LIST_CHANGED");
            addresses = new ArrayList<>(dataManager.getActiveAddresses());
            getView().onAddressesLoaded(addresses);
            WidgetUpdater.updateAllWidgets(context);
        }
    }
}
