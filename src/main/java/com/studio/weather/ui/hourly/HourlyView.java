/*
 * What HourlyPresenter shows on the hourly screen.
 */
package com.studio.weather.ui.hourly;

import com.studio.weather.data.models.weather.DataHour;

import java.util.List;

public interface HourlyView {

    void updateTimeZone(String timeZone, String currentIcon);

    void showHours(List<DataHour> hours);

    void showLoadError();
}
