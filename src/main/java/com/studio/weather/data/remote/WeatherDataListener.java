/*
 * WeatherApi calls exactly one of these per request; on success the message is the forecast's
 * timezone.
 */
package com.studio.weather.data.remote;

/**
 * Result of a forecast request, delivered on the main thread after the forecast was stored.
 */
public interface WeatherDataListener {

    void onGetWeatherSuccess(String message, long addressId);

    void onGetWeatherError(String message, long addressId);
}
