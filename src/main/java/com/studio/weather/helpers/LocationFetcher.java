/*
 * Finds the device's location and turns it into a saved current address, reporting the outcome to
 * an AddressCallback. Without location permission or GPS, fetchLocation uses the location stored
 * in preferences, or runs an AddressFetcher if there is none. Otherwise it subscribes to
 * high-accuracy updates under a 15-second timeout, and the first fix is stored and resolved.
 * resolveAddress tries GeoPlaceResolver first, then FetchAddressIntentService through a
 * ResultReceiver, then GeocodeFetcher. The fetchers report back through this object's
 * ResolveCallback methods. The requesting flag blocks overlapping fetches and is cleared in the
 * result, failure and timeout handlers.
 */
package com.studio.weather.helpers;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.google.android.gms.location.LocationRequest;
import com.patloew.rxlocation.RxLocation;
import com.studio.weather.appwidgets.update.WidgetUpdater;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.GeoPlace;
import com.studio.weather.data.remote.ResolveCallback;
import com.studio.weather.data.remote.address.AddressFetcher;
import com.studio.weather.data.remote.address.GeocodeFetcher;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.services.FetchAddressIntentService;
import com.studio.weather.util.GeoPlaceResolver;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.helper.LocationPermissions;
import com.utils.Logger;
import com.utils.PreferenceUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationFetcher implements ResolveCallback {
    /**
     * 15,000 ms, the same length as the RxLocation default timeout set in fetchLocation.
     */
    private static final int TIMEOUT = 15 * 1000;
    /**
     * May be null. saveAddress and the result receiver check for null before saving and report an
     * error instead.
     */
    private final WeatherDataManager repository;
    private volatile boolean requesting = false;
    private final Context context;
    /**
     * Bound to the constructing thread's looper; the timeout runnable runs there.
     */
    private Handler handler;
    /**
     * The subscription to location updates. It is disposed after the first fix, on failure or on
     * timeout, so only one fix is ever used.
     */
    private io.reactivex.disposables.Disposable locationDisposable;
    private Location lastLocation;
    private AddressCallback callback;

    public LocationFetcher(Context context, AddressCallback callback) {
        this.context = context;
        this.callback = callback;
        repository = DataManager.getInstance().getWeatherDataManager();
        handler = new Handler();
    }

    /**
     * Lets the caller supply the repository instead of using the DataManager singleton.
     */
    public LocationFetcher(Context context, AddressCallback callback, WeatherDataManager dataRepository) {
        this.context = context;
        this.callback = callback;
        repository = dataRepository;
        handler = new Handler();
    }

    /**
     * Lets a caller provide a location before calling resolveAddress directly.
     */
    public void setLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public Location getLocation() {
        return lastLocation;
    }

    // With permission and GPS, request a fresh location
    // Otherwise use the last saved location, or fetch the address without one
    public void fetchLocation(final Context context) {
        // A call made while a live request is running is ignored and gets no callback of its own.
        if (requesting) return;
        Logger.debug("");
        // This fallback branch neither sets requesting nor starts the timeout.
        if (!LocationPermissions.getInstance().isGranted(context) ||
                !WeatherUtils.isGpsEnabled(context)) {
            // try getting last known location
            lastLocation = loadLastLocation(context);
            if (lastLocation != null) resolveAddress();
            else new AddressFetcher(this).fetch(context);

        } else {
            // Started before subscribing, so a request that never delivers a fix still ends with
            // an error.
            startTimeout();

            requesting = true;
            RxLocation locationProvider = new RxLocation(context);
            locationProvider.setDefaultTimeout(15, TimeUnit.SECONDS);
            // The 5000 ms interval has no lasting effect beyond the first update, because
            // onLocationResult disposes the stream after it.
            LocationRequest request = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(5000L);
            // Clean up previous requests
            if (locationDisposable != null) {
                locationDisposable.dispose();
                locationDisposable = null;
            }
            locationDisposable = locationProvider.location()
                    .updates(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(location -> {
                        onLocationResult(context, location);
                    }, throwable -> {
                        onLocationFailure(throwable);
                    });
        }
    }

    /**
     * Handles the first update: a null location reports an error, and a real one is saved to
     * preferences and resolved. Afterwards the stream is always disposed and the pending timeout
     * removed.
     */
    private void onLocationResult(Context context, Location location) {
        if (location == null) {
            requesting = false;
            if (callback != null) callback.onAddressError(new NullPointerException(""));

        } else {
            lastLocation = location;
            saveLastLocation(context, location);
            resolveAddress();
        }
        locationDisposable.dispose();
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * The timeout is not removed here. When it fires, requesting is already false, so onTimeout
     * does nothing.
     */
    private void onLocationFailure(Throwable throwable) {
        locationDisposable.dispose();
        requesting = false;
        if (callback != null) {
            callback.onAddressError(new IllegalStateException(throwable.getMessage()));
        }

    }

    // First, resolve with GeoPlaceResolver
    // Second, resolve with FetchAddressIntentService
    // Third, resolve using latitude & longitude
    public void resolveAddress() {
        if (lastLocation != null) {
            // Locale.US guarantees a dot as the decimal separator, and "#.0000" keeps four
            // decimals. For example, 21.028511 formats as "21.0285".
            DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
            df.applyPattern("#.0000");
            String latitude = df.format(lastLocation.getLatitude());
            String longitude = df.format(lastLocation.getLongitude());
            GeoPlace geoPlace = GeoPlaceResolver.resolve(context, latitude, longitude);
            if (geoPlace != null) {
                // Saves the short place name when GPS is off and the full name when it is on.
                if (!WeatherUtils.isGpsEnabled(context))
                    saveAddress(geoPlace.short_address_name);
                else
                    saveAddress(geoPlace.full_address_name);
            } else {
                // The receiver is created once and reused for later lookups. Its results are
                // delivered on the looper of the thread that first created it.
                if (addressReceiver == null) addressReceiver = new AddressResultReceiver(new Handler());
                startAddressService();
            }
        }
    }

    private AddressResultReceiver addressReceiver;

    /**
     * The intent extras carry the receiver that gets the result and the location to look up.
     */
    private void startAddressService() {
        Intent intent = new Intent();
        intent.putExtra("great.apps.games.weather.live.RECEIVER", addressReceiver);
        intent.putExtra("great.apps.games.weather.live.LOCATION_DATA_EXTRA", lastLocation);
        FetchAddressIntentService.startAddressLookup(context, intent);
    }

    /**
     * Clears requesting so fetchLocation can run again, then passes only the address id to the
     * caller.
     */
    @Override
    public void onAddressIdResolved(final String address, long addressId) {
        requesting = false;
        if (callback != null) callback.onAddressUpdated(addressId);
    }

    /**
     * A null message is turned into an empty one before being wrapped in the error.
     */
    @Override
    public void onAddressFailure(String errorMsg) {
        requesting = false;
        if (callback != null)
            callback.onAddressError(new IllegalStateException(errorMsg == null ? "" : errorMsg));
    }

    /**
     * The last fallback; it uses the unformatted coordinates.
     */
    private void fetchAddressFromLatLng(double latitude, double longitude) {
        Logger.info("getAddressFromLatLng");
        new GeocodeFetcher(this)
                .fetch(context, latitude, longitude);
    }


    /**
     * Receiver for data sent from FetchAddressIntentService.
     */
    private class AddressResultReceiver extends ResultReceiver {
        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * A result code of 0 with a non-empty address is saved. An empty address or a missing
         * repository falls through to the latitude/longitude lookup. Any other result code tries
         * that lookup too, or reports an error when there is no location.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            String formattedAddress = resultData.getString("great.apps.games.weather.live.RESULT_DATA_KEY");
            Logger.debug("formattedAddress: " + formattedAddress);
            // 0 means the service found an address
            if (resultCode == 0) {
                if (formattedAddress != null && !formattedAddress.isEmpty() && repository != null) {
                    saveAddress(formattedAddress);
                } else {
                    if (lastLocation != null)
                        fetchAddressFromLatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                }
            } else {
                // try getting with latitude & longitude
                if (lastLocation != null)
                    fetchAddressFromLatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                else if (callback != null) callback.onAddressError(new NullPointerException(""));
            }
        }
    }

    /**
     * Stores the address with the last coordinates, then reads back the current address to report
     * its id. Widgets are refreshed whether or not the read-back succeeds. An exception here is
     * only logged and skips the flag reset and timeout removal below.
     */
    private void saveAddress(String address) {
        try {
            if (repository != null) {
                repository.updateCurrentLocation(address, "", lastLocation.getLatitude(), lastLocation.getLongitude(), true);
                Address currentAddress = repository.getCurrentAddress();
                if (currentAddress != null) {
                    if (callback != null)
                        callback.onAddressUpdated(currentAddress.getId());
                } else {
                    if (callback != null)
                        callback.onAddressError(new NullPointerException(""));
                }
                WidgetUpdater.updateAllWidgets(context);
            } else {
                if (callback != null)
                    callback.onAddressError(new NullPointerException(""));
            }
            requesting = false;
            handler.removeCallbacks(timeoutRunnable);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Removes any pending timeout before posting a new one, so at most one is queued.
     */
    private void startTimeout() {
        if (handler == null) handler = new Handler();
        Logger.debug("Start timeout");
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, TIMEOUT);
    }

    /**
     * A single Runnable instance is kept so that removeCallbacks can find and cancel the exact
     * runnable that was posted.
     */
    private Runnable timeoutRunnable = this::onTimeout;

    /**
     * Acts only if a location request is still running. It then stops the updates, clears the flag
     * and reports an error.
     */
    private void onTimeout() {
        Logger.debug("End timeout");
        Logger.debug("Disposable: " + locationDisposable.isDisposed());
        if (requesting && locationDisposable != null) {
            locationDisposable.dispose();
            requesting = false;
            if (callback != null) callback.onAddressError(new NullPointerException(""));
        }
    }


    /**
     * Get last location from preferences
     *
     * @return Location
     */
    private Location loadLastLocation(final Context context) {
        // Reads the JSON written by saveLastLocation. A missing entry or malformed JSON returns
        // null, which sends fetchLocation to AddressFetcher. The rebuilt Location has an empty
        // provider name and only a latitude and longitude.
        String lastLocationJSString = PreferenceUtils.getString(context,
                "last_gps_location", "");
        if (!lastLocationJSString.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(lastLocationJSString);
                final double latitude = jsonObject.getDouble("latitude");
                final double longitude = jsonObject.getDouble("longitude");
                Location location = new Location("");
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                return location;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    /**
     * Only latitude and longitude are kept, as a JSON string under "last_gps_location".
     */
    private void saveLastLocation(Context context, Location location) {
        try {
            JSONObject jsonLastLocation = new JSONObject();
            jsonLastLocation.put("latitude", location.getLatitude());
            jsonLastLocation.put("longitude", location.getLongitude());
            PreferenceUtils.putString(context, "last_gps_location",
                    jsonLastLocation.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
