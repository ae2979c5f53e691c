/*
 * Steps a widget through the active non-ad addresses. The two public methods pass a step of +1 or
 * -1, the current position is found from the widget's stored address id, and the new id is saved
 * before the widget is asked to redraw.
 */
package com.studio.weather.appwidgets;

import android.content.Context;

import com.studio.weather.appwidgets.update.WidgetHelper;
import com.studio.weather.appwidgets.update.WidgetUpdater;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.repository.WeatherDataManager;

import java.util.List;

/**
 * Moves a widget to the next or previous address of the list, wrapping around at its ends.
 */
public class WidgetNavigator {
    private final WeatherDataManager repository;

    public WidgetNavigator(WeatherDataManager repository) {
        this.repository = repository;
    }

    public void showNextAddress(Context context, int appWidgetId) {
        showAddress(context, appWidgetId, 1);
    }

    public void showPreviousAddress(Context context, int appWidgetId) {
        showAddress(context, appWidgetId, -1);
    }

    private void showAddress(Context context, int appWidgetId, int step) {
        List<Address> addresses = repository.getActiveNonAdsAddresses();
        if (addresses.isEmpty()) {
            return;
        }
        long addressId = WidgetHelper.getAddressId(context, appWidgetId);
        int index = 0;
        for (int i = 0; i < addresses.size(); i++) {
            if (addresses.get(i).getId() == addressId) {
                index = i;
            }
        }
        // Adding the size keeps the sum non-negative before the modulo: with three addresses at
        // index 0, a step of -1 gives (0 - 1 + 3) % 3 = 2, the last address.
        index = (index + step + addresses.size()) % addresses.size();
        WidgetHelper.setAddressId(context, appWidgetId, addresses.get(index).getId());
        WidgetUpdater.update(context, appWidgetId);
    }
}
