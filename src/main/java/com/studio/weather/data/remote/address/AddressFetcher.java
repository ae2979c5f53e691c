/*
 * Looks up an address on the lookup server and stores it as the current address. fetch asks for
 * the server's guess at "/geoip"; GeocodeFetcher reuses resolve with a coordinates path and its
 * fix. resolve does the blocking GET and the store on an io thread, then reports on the main
 * thread through the callback. isRequesting is cleared on both the success and the failure path.
 */
package com.studio.weather.data.remote.address;

import android.content.Context;

import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.remote.ResolveCallback;
import com.studio.weather.data.remote.Server;
import com.studio.weather.data.repository.WeatherDataManager;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Without a location fix: the place the lookup server guesses from the caller's address becomes
 * the current address, with its name, coordinates, country and country code.
 */
public class AddressFetcher {
    /**
     * True from the request until its callback.
     */
    public volatile boolean isRequesting = false;
    /**
     * May be null; the address is then still stored, but no one is told.
     */
    private final ResolveCallback callback;

    public AddressFetcher(ResolveCallback callback) {
        this.callback = callback;
    }

    public void fetch(Context context) {
        resolve(context, "/geoip", null);
    }

    /**
     * Looks up the place at the path and stores the first one found as the current address: at
     * the fix's coordinates when there is a fix, else at the place's own.
     */
    void resolve(Context context, String path, double[] fix) {
        isRequesting = true;
        // The application context is used so that the background work does not keep an Activity
        // alive.
        final Context appContext = context.getApplicationContext();
        Single.fromCallable(() -> {
            JSONArray results = new JSONObject(Server.get(Server.url(appContext, path))).getJSONArray("results");
            // An empty list fails the request, and this message reaches onAddressFailure.
            if (results.length() == 0) throw new IllegalStateException("No address found");
            return saveCurrentAddress(results.getJSONObject(0), fix);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(address -> {
                    isRequesting = false;
                    if (callback != null) callback.onAddressIdResolved(address.getFormattedAddress(), address.getId());
                }, throwable -> {
                    isRequesting = false;
                    if (callback != null) callback.onAddressFailure(throwable.getMessage());
                });
    }

    /**
     * Picks the coordinates and finds the country in the components. It writes the current
     * location, then re-reads the current address to attach the country code. Missing JSON keys
     * throw here and end as a failure.
     */
    private static Address saveCurrentAddress(JSONObject place, double[] fix) throws Exception {
        WeatherDataManager repository = DataManager.getInstance().getWeatherDataManager();
        JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
        // With a fix, its coordinates win over the place's own, so the stored row keeps the device
        // position.
        double latitude = fix != null ? fix[0] : location.getDouble("lat");
        double longitude = fix != null ? fix[1] : location.getDouble("lng");
        // Both stay empty when no component is typed country.
        String country = "", countryCode = "";
        JSONArray components = place.getJSONArray("address_components");
        for (int i = 0; i < components.length(); i++) {
            JSONObject component = components.getJSONObject(i);
            // Searching the serialised types array for the quoted name matches only an element
            // that is exactly "country", not a longer type containing the word. If several
            // components match, the last one wins.
            if (component.getJSONArray("types").toString().contains("\"country\"")) {
                country = component.getString("long_name");
                countryCode = component.getString("short_name");
            }
        }
        // The last argument tells the repository whether the coordinates came from a fix.
        repository.updateCurrentLocation(place.getString("formatted_address"), country, latitude, longitude, fix != null);
        Address address = repository.getCurrentAddress();
        if (address == null) throw new IllegalStateException("No current address");
        // The code is written only when the re-read row holds exactly these coordinates (an exact
        // double compare), meaning it is the row just saved. Otherwise the address is returned
        // without a code.
        if (address.getLatitude() == latitude && address.getLongitude() == longitude) {
            address.setCountry_code(countryCode);
            address.update();
        }
        return address;
    }
}
