/*
 * Reads the daily-notification settings from SettingsPrefs and pushes them into an attached
 * DailyNotificationView, then writes the user's changes back. loadSettings sends the clock format,
 * the enabled flag and the two times. It then builds one selectable location list per period from
 * the active non-ads addresses, marking items whose id is in that period's stored id list. The
 * save methods go the other way: they turn the view's lists back into id lists or store a time,
 * and the time and enable calls also tell DailyNotifications to enable or disable. A view must be
 * attached before loadSettings runs, since every result goes through getView().
 */
package com.studio.weather.ui.dailynotification;

import android.content.Context;

import com.studio.weather.data.DataManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.DailyNotification;
import com.studio.weather.notification.DailyNotifications;
import com.studio.weather.ui.base.BasePresenter;
import com.studio.weather.ui.dailynotification.model.LocationItem;

import great.apps.games.weather.live.R;

import java.util.ArrayList;
import java.util.List;

public class DailyNotificationPresenter extends BasePresenter<DailyNotificationView> {

    /**
     * Used for preference access, string resources and DailyNotifications calls; the activity
     * passes itself.
     */
    private Context context;

    public DailyNotificationPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadSettings() {
        DailyNotification morning = SettingsPrefs.getMorningNotification(context);
        DailyNotification afternoon = SettingsPrefs.getAfternoonNotification(context);
        boolean is12HourFormat = SettingsPrefs.is12HourFormat(context);
        boolean notificationEnabled = SettingsPrefs.isDailyNotificationEnabled(context);

        // The format is sent first because the view's time setters read it to choose between
        // 24-hour and AM/PM text.
        getView().set24HourFormat(!is12HourFormat);
        getView().setNotificationEnabled(notificationEnabled);

        getView().setMorningTime(morning.hours, morning.minutes);
        getView().setAfternoonTime(afternoon.hours, afternoon.minutes);

        loadLocations();
    }

    private void loadLocations() {
        List<Address> addresses = DataManager.getInstance().getWeatherDataManager().getActiveNonAdsAddresses();
        // With no active addresses neither list setter runs, so the view's location lists keep
        // whatever they held before.
        if (addresses != null && !addresses.isEmpty()) {
            buildMorningLocations(addresses);
            buildAfternoonLocations(addresses);
        }
    }

    private void buildMorningLocations(List<Address> addresses) {
        ArrayList<LocationItem> morningLocationItems = new ArrayList<LocationItem>();
        ArrayList<String> morningSelectedLocations = SettingsPrefs.getMorningLocationIds(context);
        for (Address address : addresses) {
            // The current-location address shows a fixed label instead of its formatted address.
            String addressName = address.getIsCurrentAddress() ? context.getString(R.string.lbl_current_location) :
                    address.getFormattedAddress();
            // The id is the address id as a string, the same form extractSelectedIds stores; every
            // item starts unselected.
            LocationItem location = new LocationItem(addressName, String.valueOf(address.getId()), address.getLatitude(), address.getLongitude(),
                    false);

            // An item is selected if any stored id equals it; stored ids for addresses no longer
            // in the list match nothing here.
            for (String selectedLocation : morningSelectedLocations) {
                if (location.id.equals(selectedLocation)){
                    location.selected = true;
                    break;
                }
            }

            morningLocationItems.add(location);
        }
        getView().setMorningLocations(morningLocationItems);
    }

    /**
     * Same steps as the morning list, checked against the afternoon id list.
     */
    private void buildAfternoonLocations(List<Address> addresses) {
        ArrayList<LocationItem> afternoonLocationItems = new ArrayList<LocationItem>();
        ArrayList<String> afternoonSelectedLocations = SettingsPrefs.getAfternoonLocationIds(context);
        for (Address address : addresses) {
            String addressName = address.getIsCurrentAddress() ? context.getString(R.string.lbl_current_location) :
                    address.getFormattedAddress();
            LocationItem location = new LocationItem(addressName, String.valueOf(address.getId()), address.getLatitude(), address.getLongitude(),
                    false);

            for (String selectedLocation : afternoonSelectedLocations) {
                if (location.id.equals(selectedLocation)){
                    location.selected = true;
                    break;
                }
            }
            afternoonLocationItems.add(location);
        }
        getView().setAfternoonLocations(afternoonLocationItems);
    }

    public void saveMorningLocations(ArrayList<LocationItem> locations) {
        ArrayList<String> morningSelectedLocations = extractSelectedIds(locations);
        SettingsPrefs.saveMorningLocationIds(context, morningSelectedLocations);
    }

    public void saveAfternoonLocations(ArrayList<LocationItem> locations) {
        ArrayList<String> afternoonSelectedLocations = extractSelectedIds(locations);
        SettingsPrefs.saveAfternoonLocationIds(context, afternoonSelectedLocations);
    }

    /**
     * Keeps only the ids of selected items, in list order. An id stored earlier for an address not
     * in this list is dropped on the next save, and an empty or all-unselected list gives an empty
     * result.
     */
    private ArrayList<String> extractSelectedIds(ArrayList<LocationItem> locations){
        ArrayList<String> selectedLocations = new ArrayList<String>();
        for (LocationItem location : locations) {
            if (location.selected){
                selectedLocations.add(location.id);
            }
        }
        return selectedLocations;
    }

    public void updateNotificationEnabled(boolean enabled) {
        SettingsPrefs.setDailyNotificationEnabled(context, enabled);
        if (!enabled) {
            DailyNotifications.disableNotifications(context);
        } else {
            DailyNotifications.enableNotifications(context);
        }
    }

    /**
     * enableNotifications is called after every time save, regardless of the stored enabled flag.
     */
    public void saveMorningTime(int hours, int minutes) {
        SettingsPrefs.saveMorningTime(context, hours, minutes);
        DailyNotifications.enableNotifications(context);
    }

    public void saveAfternoonTime(int hours, int minutes) {
        SettingsPrefs.saveAfternoonTime(context, hours, minutes);
        DailyNotifications.enableNotifications(context);
    }
}
