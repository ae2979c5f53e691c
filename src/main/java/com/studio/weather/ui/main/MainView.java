/*
 * Combines loading, drawer and weather-page actions with the main screen's own needs: connectivity
 * checks, the address list, notification scheduling, location detection and messages.
 */
package com.studio.weather.ui.main;

import com.studio.weather.data.models.Address;
import com.studio.weather.ui.base.LoadingView;
import com.studio.weather.ui.main.weather.WeatherActionListener;
import com.studio.weather.ui.menu.NavigationMenuListener;

import java.util.ArrayList;

/**
 * The main screen as MainPresenter drives it. It also takes the drawer's and the weather pages'
 * actions, since MainActivity hands itself to both.
 */
public interface MainView extends LoadingView, NavigationMenuListener, WeatherActionListener {

    boolean isNetworkAvailable();

    void onAddressesLoaded(ArrayList<Address> addresses);

    void scheduleNotifications();

    void showDetectingLocation();

    void onFragmentReturn();

    void showMessageIfNoneShowing(String message);

    void onGpsPermissionClicked();

    void refreshCurrentAddressUi();
}
