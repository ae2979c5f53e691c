/*
 * Calls the settings presenter makes on its screen: relabel the settings, show a notification
 * message, and list or show the locations the user can pick.
 */
package com.studio.weather.ui.settings;

import com.studio.weather.ui.base.LoadingView;
import com.studio.weather.ui.dailynotification.model.LocationItem;

import java.util.ArrayList;

public interface SettingsView extends LoadingView {

    void refreshSettingLabels();

    void showInformationNotificationText(String message);

    void showLocation(String name, long id);

    void setLocations(ArrayList<LocationItem> locations);
}
