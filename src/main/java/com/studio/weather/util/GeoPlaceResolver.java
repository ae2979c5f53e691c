/*
 * Turns coordinates into a named place and fills the famous and local city lists in the weather
 * data manager. fromAddresses and fromCoordinates name a place from the platform geocoder or the
 * lookup server and both store it through save; resolve only reads what save stored.
 * saveFamousCities loads the app's city list, and loadCountryInfo copies that country's cities
 * from it into the local list, so it finds nothing until the famous cities are saved.
 */
package com.studio.weather.util;

import android.content.Context;
import android.location.Location;

import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.FamousCity;
import com.studio.weather.data.models.GeoPlace;
import com.studio.weather.data.models.LocalCity;
import com.studio.weather.data.models.location.SearchAddress;
import com.studio.weather.data.models.location.SearchAddressEntity;
import com.studio.weather.data.remote.Server;
import com.studio.weather.data.repository.WeatherDataManager;
import com.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Names places from coordinates and seeds the city lists. A place found for coordinates is kept
 * under its "#.0000" coordinate key, so that the next lookup of the same fix needs no network.
 */
public class GeoPlaceResolver {

    /**
     * The place stored for these coordinates, or null; local only, as it runs on the main thread.
     */
    public static GeoPlace resolve(Context context, String latitude, String longitude) {
        WeatherDataManager repository = DataManager.getInstance().getWeatherDataManager();
        // The key is built from the strings as given, so a hit needs them in save's form, such as
        // "48.8566,2.3522"; "48.85661" or a comma decimal never matches.
        String key = latitude + "," + longitude;
        if (repository == null || !repository.isSearchKeySaved(key)) return null;
        SearchAddress searchAddress = repository.findSearchAddress(key);
        // A stored address whose key differs or that holds no place counts as not found.
        if (searchAddress == null || !key.equals(searchAddress.getKey()) || searchAddress.getEntities().isEmpty())
            return null;
        // Only the first stored place is used; save stores exactly one.
        SearchAddressEntity entity = searchAddress.getEntities().get(0);
        return place(entity.getFull_address_name(), entity.getShort_address_name());
    }

    /**
     * The place from the platform Geocoder's first result: its first address line and its
     * locality (or the nearest larger area).
     */
    public static GeoPlace fromAddresses(Context context, Location location, List<android.location.Address> addresses) {
        // The list must not be empty; get(0) throws otherwise.
        android.location.Address address = addresses.get(0);
        // The first non-empty name from the smallest area up: locality, then sub-admin area, admin
        // area and finally the feature name.
        String shortName = firstOf(address.getLocality(), address.getSubAdminArea(), address.getAdminArea(),
                address.getFeatureName());
        // getMaxAddressLineIndex is -1 when the address has no lines; the short name then serves
        // as the full name too.
        String fullName = firstOf(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null, shortName);
        // No address line and no area name gives null, and nothing is stored.
        if (fullName == null) return null;
        // A full name found with no area name doubles as the short name, so neither field is null.
        GeoPlace place = place(fullName, shortName == null ? fullName : shortName);
        save(location.getLatitude(), location.getLongitude(), place, address.getCountryName());
        return place;
    }

    /**
     * The place the lookup server finds nearest to the coordinates, or null.
     */
    public static GeoPlace fromCoordinates(Context context, String latitude, String longitude) {
        try {
            // Blocks until Server.get returns the reply text, unlike resolve, which reads only
            // stored data.
            JSONArray results = new JSONObject(Server.get(Server.url(context,
                    "/geocode?latlng=" + latitude + "," + longitude))).getJSONArray("results");
            // No result gives null and stores nothing.
            if (results.length() == 0) return null;
            JSONObject result = results.getJSONObject(0);
            JSONArray components = result.getJSONArray("address_components");
            // The first component names the place and the last is taken as the country, as
            // AddressComponent also assumes.
            GeoPlace place = place(result.getString("formatted_address"),
                    components.getJSONObject(0).getString("long_name"));
            save(Double.parseDouble(latitude), Double.parseDouble(longitude), place,
                    components.getJSONObject(components.length() - 1).getString("long_name"));
            return place;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }

    /**
     * The local cities of the user's country: the cities of the app's list in that country.
     */
    public static void loadCountryInfo(Context context, String country) {
        WeatherDataManager repository = DataManager.getInstance().getWeatherDataManager();
        // A null or empty country does nothing.
        if (repository == null || country == null || country.isEmpty()) return;
        Set<String> saved = new HashSet<>();
        // Cities already in the local list are matched by address name and skipped.
        for (LocalCity localCity : repository.getLocalCities()) saved.add(localCity.getAddress_name());
        for (FamousCity city : repository.getFamousCities()) {
            // The country matches ignoring case, so "france" picks up cities stored with "France".
            if (country.equalsIgnoreCase(city.getCountry_name()) && !saved.contains(city.getAddress_name())) {
                repository.saveLocalCity(new LocalCity(null, city.getAddress_name(), city.getCity_name(),
                        city.getCountry_name(), city.getSearch_name(), city.getLatitude(), city.getLongitude()));
            }
        }
    }

    /**
     * Stores the cities of the app's list (a JSON array of city_name, address_name, country_name,
     * latitude, longitude), each place once: none twice at the same coordinates.
     */
    public static void saveFamousCities(Context context, String data) {
        WeatherDataManager repository = DataManager.getInstance().getWeatherDataManager();
        if (repository == null || data == null || data.isEmpty()) return;
        try {
            JSONArray cities = new JSONArray(data);
            // Coordinates already stored or already met in this batch; the key is the plain double
            // text, e.g. "48.8566,2.3522".
            Set<String> coordinates = new HashSet<>();
            for (FamousCity city : repository.getFamousCities()) {
                coordinates.add(city.getLatitude() + "," + city.getLongitude());
            }
            for (int i = 0; i < cities.length(); i++) {
                JSONObject city = cities.getJSONObject(i);
                double latitude = city.getDouble("latitude");
                double longitude = city.getDouble("longitude");
                // Set.add returns false for a key it already holds, so a city at known coordinates
                // is skipped, whether it was stored earlier or came earlier in this array.
                if (!coordinates.add(latitude + "," + longitude)) continue;
                String addressName = city.getString("address_name");
                // The search name is the address name with diacritics removed by WeatherUtils and
                // lowercased; the last flag is false for every city stored here.
                repository.saveFamousCity(new FamousCity(null, addressName, city.getString("city_name"),
                        city.getString("country_name"), WeatherUtils.removeDiacritics(addressName).toLowerCase(),
                        latitude, longitude, false));
            }
        } catch (Exception e) {
            // A malformed entry stops the loop; cities stored before it stay stored.
            Logger.error(e);
        }
    }

    private static void save(double latitude, double longitude, GeoPlace place, String country) {
        WeatherDataManager repository = DataManager.getInstance().getWeatherDataManager();
        // The US locale keeps a dot as the decimal separator whatever the device language, so keys
        // match across locales.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        // Four decimals, rounded: 48.85661 gives "48.8566"; the optional integer digit means 0.5
        // gives ".5000".
        df.applyPattern("#.0000");
        String key = df.format(latitude) + "," + df.format(longitude);
        // A key already stored is left alone, so the first place found for a fix is the one kept.
        if (repository == null || repository.isSearchKeySaved(key)) return;
        SearchAddress searchAddress = new SearchAddress(null, key);
        repository.saveSearchAddress(searchAddress, Collections.singletonList(new SearchAddressEntity(null, null,
                place.full_address_name, place.short_address_name, country, latitude, longitude)));
    }

    private static GeoPlace place(String fullName, String shortName) {
        GeoPlace place = new GeoPlace();
        place.full_address_name = fullName;
        place.short_address_name = shortName;
        return place;
    }

    /**
     * Returns the first name that is neither null nor empty, or null if there is none.
     */
    private static String firstOf(String... names) {
        for (String name : names) {
            if (name != null && !name.isEmpty()) return name;
        }
        return null;
    }
}
