/*
 * Callbacks the navigation drawer makes to the screen holding it.
 */
package com.studio.weather.ui.menu;

/**
 * What the drawer asks of the screen that holds it.
 */
public interface NavigationMenuListener {

    void onSelectHome();

    void showNoNetworkMessage();

    void closeDrawer();
}
