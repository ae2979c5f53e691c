/*
 * Callbacks a weather page uses to pass navigation, location and detail-screen requests to the
 * screen that hosts it; the page only reports what the user asked for, and the implementation
 * decides what opens.
 */
package com.studio.weather.ui.main.weather;

/**
 * What a weather page asks of its screen: menus, location flows and the hourly and daily screens.
 * Address ids are those of the page's address; day times are in seconds.
 */
public interface WeatherActionListener {

    void showNoNetworkMessage();

    void openNavigationMenu();

    void detectCurrentLocation();

    void openAddLocation();

    void onShowHourlyDetail(long addressId);

    void onShowDailyDetail(long addressId);

    void onDaySelected(long addressId, long dayTime);
}
