/*
 * The saved-places screen as its presenter drives it: the place list, the current-location switch
 * and the edit button.
 */
package com.studio.weather.ui.mylocation;

import com.studio.weather.data.models.Address;
import com.studio.weather.ui.base.LoadingView;

import java.util.ArrayList;

public interface MyLocationView extends LoadingView {

    void setCurrentLocationChecked(boolean checked);

    void setEditButtonVisible(boolean visible);

    void showAddresses(ArrayList<Address> addresses);
}
