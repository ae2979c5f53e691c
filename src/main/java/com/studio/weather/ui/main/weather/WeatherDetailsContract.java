/*
 * Calls a weather page's presenter makes on the page: it hands over the address and its forecast,
 * then asks for single sections or all subviews to redraw, for the refreshing indicator to stop,
 * and for a later refresh to be armed or cancelled.
 */
package com.studio.weather.ui.main.weather;

import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.ui.base.LoadingView;

/**
 * The weather page as its presenter drives it.
 */
public interface WeatherDetailsContract extends LoadingView {

    void setAddress(Address address);

    void setWeatherEntity(WeatherEntity entity);

    void checkCurrentLocation();

    void stopRefreshing();

    /**
     * Arms the one pending refresh to run after the given milliseconds.
     */
    void scheduleRefresh(long delayTime);

    void cancelScheduledRefresh();

    void updateTemperatures();

    void bindWindPressure();

    void rebindWindPressure();

    void updatePrecipitation();

    void refreshSubviews();

    void applyBackground();
}
