/*
 * Drives the settings screen. loadSettings fills the view with the ongoing-notification label, the
 * selected location and the location list. Each save method writes one preference and posts a
 * PreferenceChangeEvent naming what changed, and some of them also restart the ongoing
 * notification or refresh widgets. The presenter registers on the default EventBus when built and
 * must reach onDestroy to unregister, or the bus keeps holding it. Every view call is guarded
 * against a null view, so loads made while no view is attached are skipped.
 */
package com.studio.weather.ui.settings;

import android.content.Context;
import android.content.Intent;

import com.studio.weather.appwidgets.update.WidgetUpdater;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.events.PreferenceChangeEvent;
import com.studio.weather.data.events.PreferenceChangeType;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.services.OngoingNotificationService;
import com.studio.weather.ui.base.BasePresenter;
import com.studio.weather.ui.dailynotification.model.LocationItem;

import great.apps.games.weather.live.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("unused")
public class SettingsPresenter extends BasePresenter<SettingsView> {

    private WeatherDataManager addressRepository;
    private Context context;

    public SettingsPresenter(Context context) {
        this.context = context;
        this.addressRepository = DataManager.getInstance().getWeatherDataManager();
        // Pairs with the unregister in onDestroy; greenrobot EventBus throws if the same object
        // registers twice, so each instance registers here once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void loadSettings() {
        refreshInformationNotification();
        loadLocation();
        loadLocationList();
    }

    public void refreshInformationNotification() {
        if (getView() != null) {
            // Only the exact stored value "temperature" picks the temperature label; any other
            // value falls through to the conditions label.
            if (SettingsPrefs.getOngoingNotificationInfo(context).equals("temperature")) {
                getView().showInformationNotificationText(context.getString(R.string.lbl_temperature));
            } else {
                getView().showInformationNotificationText(context.getString(R.string.lbl_conditions));
            }
        }
    }

    public void saveTemperatureUnit(String unit) {
        SettingsPrefs.setTemperatureUnit(context, unit);
        EventBus.getDefault().post(new PreferenceChangeEvent(PreferenceChangeType.TEMPERATURE_UNIT_CHANGED));
        // The notification is restarted only when it is enabled; of the unit setters, only
        // temperature also touches the notification and the widgets.
        if (SettingsPrefs.isOngoingNotificationEnabled(context)) {
            Intent intent = new Intent();
            OngoingNotificationService.start(context, intent);
        }
        WidgetUpdater.updateAllWidgets(context);
    }

    public void saveWindSpeedUnit(String unit) {
        SettingsPrefs.setWindSpeedUnit(context, unit);
        EventBus.getDefault().post(new PreferenceChangeEvent(PreferenceChangeType.WIND_SPEED_UNIT_CHANGED));
    }

    public void savePressureUnit(String unit) {
        SettingsPrefs.setPressureUnit(context, unit);
        EventBus.getDefault().post(new PreferenceChangeEvent(PreferenceChangeType.PRESSURE_UNIT_CHANGED));
    }

    public void savePrecipitationUnit(String unit) {
        SettingsPrefs.setPrecipitationUnit(context, unit);
        EventBus.getDefault().post(new PreferenceChangeEvent(PreferenceChangeType.PRECIPITATION_UNIT_CHANGED));
    }

    public void saveTimeFormat(String format) {
        SettingsPrefs.setTimeFormat(context, format);
        EventBus.getDefault().post(new PreferenceChangeEvent(PreferenceChangeType.TIME_FORMAT_CHANGED));
        // Like the temperature setter, this calls WidgetUpdater after posting the event, which the
        // wind, pressure and precipitation setters do not.
        WidgetUpdater.updateAllWidgets(context);
    }


    private void loadLocation() {
        if (getView() != null) {
            // An id with no stored address is reset to 0, and the view gets an empty label and
            // id 0.
            long currentLocationId = SettingsPrefs.getSelectedLocationId(context);
            Address address = addressRepository.getAddressById(currentLocationId);
            if (address == null) {
                SettingsPrefs.setSelectedLocation(context, 0);
                getView().showLocation("", 0);
            } else {
                // The current-location address shows a fixed label instead of its formatted
                // address, matching the labels loadLocationList builds.
                String defaultValue = address.getIsCurrentAddress() ? getView().getContext().getString(R.string.lbl_current_location) : address.getFormattedAddress();
                getView().showLocation(defaultValue, currentLocationId);
            }
        }
    }


    /**
     * Stores the chosen id and restarts the ongoing notification if it is enabled. It posts no
     * event and does not refresh the shown label, so updating the view is left to the caller.
     */
    public void selectLocation(long id) {
        SettingsPrefs.setSelectedLocation(context, id);
        if (SettingsPrefs.isOngoingNotificationEnabled(context)) {
            Intent intent = new Intent();
            OngoingNotificationService.start(context, intent);
        }
    }

    private void loadLocationList() {
        // Fetched before the view check; a null or empty result returns early and leaves whatever
        // list the view already had.
        List<Address> addresses = addressRepository.getActiveNonAdsAddresses();
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        if (getView() != null) {
            ArrayList<LocationItem> locations = new ArrayList<>();
            for (Address address : addresses) {
                // The id goes in as a decimal string, e.g. 42 becomes "42", which LocationAdapter
                // parses back with Long.parseLong on click.
                LocationItem item = new LocationItem(address.getIsCurrentAddress() ? context.getString(R.string.lbl_current_location) : address.getFormattedAddress(), String.valueOf(address.getId()), address.getLatitude(), address.getLongitude(), false);
                locations.add(item);
            }
            getView().setLocations(locations);
        }
    }

    /**
     * Delivered on the main thread, so the view can be touched directly. Only
     * DAILY_NOTIFICATION_ENABLE acts, so the events this presenter posts itself are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PreferenceChangeEvent event) {
        if (event.type == PreferenceChangeType.DAILY_NOTIFICATION_ENABLE && getView() != null) {
            getView().refreshSettingLabels();
        }
    }
}
