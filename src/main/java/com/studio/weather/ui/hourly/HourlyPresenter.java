/*
 * Presenter for the hourly screen. It reads forecasts from WeatherDataManager and, if no stored
 * forecast exists for a given time, fetches one through WeatherApi with itself as the listener.
 * Every path ends in showWeather, which shows either the hours or a load error on the attached
 * view.
 */
package com.studio.weather.ui.hourly;

import android.content.Context;

import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.remote.WeatherDataListener;
import com.studio.weather.data.remote.api.WeatherApi;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.ui.base.BasePresenter;

/**
 * Loads the hours of an address: the stored forecast, or the forecast of the day that holds a
 * given time (seconds), fetched once and then stored by that time.
 */
public class HourlyPresenter extends BasePresenter<HourlyView> implements WeatherDataListener {

    private Context context;
    private WeatherDataManager dataManager;
    /**
     * The time of the last timed request. The success callback reads it to look the fetched
     * forecast up again.
     */
    private long time;

    public HourlyPresenter(Context context) {
        this.context = context;
        this.dataManager = DataManager.getInstance().getWeatherDataManager();
    }

    public void loadHours(long addressId) {
        // Shows the stored forecast only and never fetches. Missing data ends in showLoadError.
        showWeather(dataManager.getWeatherForAddress(addressId));
    }

    public void loadHours(long addressId, long time) {
        // Saved before the lookup, since the fetch below finishes later in onGetWeatherSuccess.
        this.time = time;
        WeatherEntity weatherEntity = dataManager.getHourlyByTimeWeather(addressId, time);
        if (weatherEntity != null) {
            showWeather(weatherEntity);
            return;
        }
        Address address = dataManager.getAddressById(addressId);
        // Without an address there are no coordinates to fetch with, so the error is shown at
        // once.
        if (address == null) {
            showWeather(null);
            return;
        }
        new WeatherApi(context, this).fetchHourlyByTime(addressId, address.getLatitude(), address.getLongitude(), time);
    }

    private void showWeather(WeatherEntity weatherEntity) {
        // A result that arrives after detachView is dropped.
        if (getView() == null) {
            return;
        }
        if (weatherEntity == null || weatherEntity.getHourly() == null) {
            getView().showLoadError();
            return;
        }
        getView().updateTimeZone(weatherEntity.getTimezone(), weatherEntity.getCurrently().getIcon());
        getView().showHours(weatherEntity.getHourly().getData());
    }

    @Override
    public void onGetWeatherSuccess(String message, long addressId) {
        // Loads the forecast again by the saved time instead of trusting the message, so the view
        // shows what was stored.
        showWeather(dataManager.getHourlyByTimeWeather(addressId, time));
    }

    @Override
    public void onGetWeatherError(String message, long addressId) {
        showWeather(null);
    }
}
