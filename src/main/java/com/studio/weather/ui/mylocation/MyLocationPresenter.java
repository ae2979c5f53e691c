/*
 * Drives the saved-places screen from the weather data manager and the settings store.
 * loadAddresses fills the view; deleteAddress and setCurrentLocation change the stored data and
 * then bring the view back in line with it.
 */
package com.studio.weather.ui.mylocation;

import android.content.Context;
import android.os.Handler;

import com.studio.weather.data.DataManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved addresses other than the current location, deletes them and switches the
 * current location on or off.
 */
public class MyLocationPresenter extends BasePresenter<MyLocationView> {

    private Context context;
    private WeatherDataManager dataManager;
    /**
     * Created on the constructing thread's looper, which is where the reload posted by
     * deleteAddress runs.
     */
    private Handler handler = new Handler();

    public MyLocationPresenter(Context context) {
        this.context = context;
        dataManager = DataManager.getInstance().getWeatherDataManager();
    }

    public void loadAddresses() {
        if (getView() == null) {
            return;
        }
        List<Address> addresses = dataManager.getNonCurrentAddresses();
        // The view gets its own copy, so changes it makes to its list leave the manager's list
        // alone.
        getView().showAddresses(new ArrayList<>(addresses));
        getView().setCurrentLocationChecked(SettingsPrefs.isCurrentLocationEnabled(context));
        // With no saved places the edit button is hidden, as there is nothing to edit.
        getView().setEditButtonVisible(!addresses.isEmpty());
    }

    /**
     * The list is reloaded after the adapter has taken out the deleted row.
     */
    public void deleteAddress(Address address) {
        dataManager.removeAddress(address);
        // Posted rather than called, so the reload runs only after the work now running on this
        // thread, the adapter's row removal included, has finished.
        handler.post(this::loadAddresses);
    }

    public void setCurrentLocation(boolean enabled) {
        // The switch is stored before the manager changes the current address, and the view is
        // updated last, and only while it is still attached.
        SettingsPrefs.setCurrentLocationEnabled(context, enabled);
        if (enabled) {
            dataManager.activateCurrentAddress();
        } else {
            dataManager.deactivateCurrentAddress();
        }
        if (getView() != null) {
            getView().setCurrentLocationChecked(enabled);
        }
    }
}
