/*
 * Builds a forecast path from coordinates, then fetches and parses it on an io thread and stores
 * it in the repository. Only after that is the listener called, on the main thread. Two kinds of
 * request share request: the plain forecast (time 0) and the hours from a given time, tagged with
 * that time. Any failure, including an unknown address id or a malformed body, goes to
 * onGetWeatherError with the same address id.
 */
package com.studio.weather.data.remote.api;

import android.content.Context;

import com.google.gson.Gson;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.remote.Server;
import com.studio.weather.data.remote.WeatherDataListener;
import com.studio.weather.data.repository.WeatherDataManager;

import java.util.Locale;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the forecast of an address from the lookup server and stores it before the listener
 * hears of it, on the main thread: callers re-read the address in the callback, and the
 * background services wait for it on their own thread.
 */
public class WeatherApi {
    private final Context context;
    private final WeatherDataListener listener;
    private final WeatherDataManager repository;

    public WeatherApi(Context context, WeatherDataListener listener) {
        this(context, listener, DataManager.getInstance().getWeatherDataManager());
    }

    /**
     * Lets a caller share one repository with the requests, as AlarmScheduler does.
     */
    public WeatherApi(Context context, WeatherDataListener listener, WeatherDataManager repository) {
        // The application context is kept because it is used for building URLs on the io thread.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.repository = repository;
    }

    public void fetchWeather(long addressId, double latitude, double longitude, boolean flag) {
        // Example: 40.71278, -74.00597 gives "/forecast/40.7128,-74.0060". Time 0 marks this as
        // the plain forecast.
        request(addressId, String.format(Locale.US, "/forecast/%.4f,%.4f", latitude, longitude), 0);
    }

    /**
     * The hours from a given time (seconds), stored as that time's forecast.
     */
    public void fetchHourlyByTime(long addressId, double latitude, double longitude, long time) {
        // A time of 0 here would be stored as a plain forecast, because request uses 0 to tell the
        // two kinds apart.
        request(addressId, String.format(Locale.US, "/forecast/%.4f,%.4f,%d", latitude, longitude, time), time);
    }

    private void request(final long addressId, final String path, final long time) {
        Single.fromCallable(() -> {
            // Checked before the network call, so an unknown id costs no request and ends in the
            // error callback.
            if (repository.getAddressById(addressId) == null) {
                throw new IllegalStateException("No address " + addressId);
            }
            // Gson maps the body onto WeatherEntity; a body it cannot parse throws and goes to the
            // error callback.
            WeatherEntity weatherEntity = new Gson().fromJson(Server.get(Server.url(context, path)), WeatherEntity.class);
            if (time == 0) {
                repository.saveWeatherForAddress(addressId, weatherEntity);
            } else {
                weatherEntity.setIsHourlyByTime(true);
                weatherEntity.setTimeHourlyByTime(time);
                repository.saveHourlyByTimeWeather(addressId, weatherEntity);
            }
            // The timezone becomes the success message.
            return weatherEntity.getTimezone();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timezone -> listener.onGetWeatherSuccess(timezone, addressId),
                        throwable -> listener.onGetWeatherError(String.valueOf(throwable.getMessage()), addressId));
    }
}
