/*
 * The lock screen view: close, show an address and its weather, and end refreshing.
 */
package com.studio.weather.ui.lockscreen;

import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;

/**
 * What WeatherLockScreenPresenter shows on the lock screen.
 */
public interface LockScreenView {

    void onClose();

    void setAddress(Address address);

    void setWeatherData(WeatherEntity weather);

    void stopRefreshing();
}
