/*
 * The daily-notification settings screen as its presenter drives it: time format, the enabled
 * switch, two alarm times and two location lists.
 */
package com.studio.weather.ui.dailynotification;

import com.studio.weather.ui.dailynotification.model.LocationItem;

import java.util.ArrayList;

public interface DailyNotificationView {

    void set24HourFormat(boolean enable);

    void setNotificationEnabled(boolean enabled);

    void setMorningTime(int hours, int minutes);

    void setAfternoonTime(int hours, int minutes);

    void setMorningLocations(ArrayList<LocationItem> locations);

    void setAfternoonLocations(ArrayList<LocationItem> locations);
}
