/*
 * Calls the app's network lookups directly against a local WeatherServer, whose address is written
 * to preferences under Server.KEY before the DataManager singleton is set up. Every callback,
 * whether from the weather listener, the resolve callback or the address service's ResultReceiver,
 * appends one line to results, and awaitResult runs the main looper until a line appears. Each
 * test then checks both that line and what the repository stored. Tests that make two calls clear
 * results between them, so the second wait cannot be met by the first answer.
 */
package com.studio.weather.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.GeoPlace;
import com.studio.weather.data.models.LocalCity;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.remote.ResolveCallback;
import com.studio.weather.data.remote.Server;
import com.studio.weather.data.remote.WeatherDataListener;
import com.studio.weather.data.remote.address.AddressFetcher;
import com.studio.weather.data.remote.address.GeocodeFetcher;
import com.studio.weather.data.remote.api.WeatherApi;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.services.FetchAddressIntentService;
import com.studio.weather.util.GeoPlaceResolver;
import com.utils.PreferenceUtils;

import localserver.WeatherServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * The lookups against the server stand-in: forecasts stored for an address, the current address
 * named from a fix, and failures when the server is down.
 */
@RunWith(RobolectricTestRunner.class)
public class LookupsTest {
    private Context context;
    private WeatherDataManager repository;
    /**
     * One line per callback, such as "success 3" or "failure <message>"; tests read element 0.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // WeatherServer.start(0) returns the port that the URL stored under Server.KEY is built
        // from. This has to happen before init, so the data layer sees the local address.
        PreferenceUtils.putString(context, Server.KEY, "http://127.0.0.1:" + WeatherServer.start(0));
        DataManager.getInstance().init(context);
        repository = DataManager.getInstance().getWeatherDataManager();
    }

    @After
    public void tearDown() {
        WeatherServer.stop();
    }

    @Test
    public void forecastIsStoredForTheAddress() {
        long id = addAddress("Quito, Ecuador", -0.18, -78.47);
        new WeatherApi(context, listener()).fetchWeather(id, -0.18, -78.47, false);
        awaitResult();

        assertEquals("success " + id, results.get(0));
        WeatherEntity weather = repository.getAddressById(id).getWeatherEntity();
        assertNotNull(weather.getCurrently());
        // The stored forecast must keep all 48 hourly and 8 daily entries from the answer.
        assertEquals(48, weather.getHourly().getData().size());
        assertEquals(8, weather.getDaily().getData().size());
    }

    @Test
    public void currentAddressIsNamedFromTheFix() throws Exception {
        JSONObject city = new JSONArray(cityList()).getJSONObject(0);
        // The position is 0.01 degrees off the first famous city, so it lies near that city
        // without matching it. It must still be named after the city, while keeping its own
        // latitude exactly (delta 0).
        double latitude = city.getDouble("latitude") + 0.01, longitude = city.getDouble("longitude") + 0.01;

        new GeocodeFetcher(resolveCallback()).fetch(context, latitude, longitude);
        awaitResult();
        Address current = repository.getCurrentAddress();
        assertEquals("resolved " + current.getId(), results.get(0));
        assertEquals(city.getString("address_name"), current.getFormattedAddress());
        assertEquals(city.getString("country_name"), current.getCountry());
        assertEquals(2, current.getCountry_code().length());
        assertEquals(latitude, current.getLatitude(), 0);
    }

    @Test
    public void serverDownEndsInTheFailureCallbacks() {
        long id = addAddress("Oslo, Norway", 59.91, 10.75);
        // With the server stopped before the request, the weather listener must get the error
        // callback for this id, and no forecast may be stored.
        WeatherServer.stop();

        new WeatherApi(context, listener()).fetchWeather(id, 59.91, 10.75, false);
        awaitResult();
        assertEquals("error " + id, results.get(0));
        assertNull(repository.getAddressById(id).getWeatherEntity());

        results.clear();
        // The address lookup from the device position must also end in failure, and no current
        // address may be created.
        new AddressFetcher(resolveCallback()).fetch(context);
        awaitResult();
        assertTrue(results.get(0).startsWith("failure"));
        assertNull(repository.getCurrentAddress());
    }

    @Test
    public void fixIsNamedByTheServerWhenTheGeocoderFindsNothingAndThenLocally() throws Exception {
        JSONObject city = new JSONArray(cityList()).getJSONObject(0);
        // GPS is turned off, so the address service works from the position passed in the intent.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Location fix = new Location("");
        fix.setLatitude(city.getDouble("latitude") + 0.01);
        fix.setLongitude(city.getDouble("longitude") + 0.01);

        handleAddressWork(fix);
        // Result code 0 with the city name means the server named the place.
        assertEquals("0 " + city.getString("city_name"), results.get(0));

        WeatherServer.stop();
        // DecimalFormat with US symbols always gives four decimals and a dot, whatever the default
        // locale; for example, 48.86661 becomes "48.8666". With the server stopped, the resolver
        // must still name the place from what it holds.
        DecimalFormat df = new DecimalFormat("#.0000", DecimalFormatSymbols.getInstance(Locale.US));
        GeoPlace place = GeoPlaceResolver.resolve(context, df.format(fix.getLatitude()), df.format(fix.getLongitude()));
        assertEquals(city.getString("address_name"), place.full_address_name);
        // Moving one degree north leaves every known place behind, so the service must answer with
        // code 1 and "No address found".
        fix.setLatitude(fix.getLatitude() + 1);
        results.clear();
        handleAddressWork(fix);
        assertEquals("1 No address found", results.get(0));
    }

    @Test
    public void famousCitiesAreStoredOnceAndTheCountrysCitiesBecomeLocalCities() throws Exception {
        // Saving the list twice must leave exactly one entry per city.
        GeoPlaceResolver.saveFamousCities(context, cityList());
        GeoPlaceResolver.saveFamousCities(context, cityList());
        JSONObject city = new JSONArray(cityList()).getJSONObject(0);
        assertEquals(new JSONArray(cityList()).length(), repository.getFamousCities().size());

        // Loading the first city's country must produce local cities, and all of them must be in
        // that country.
        GeoPlaceResolver.loadCountryInfo(context, city.getString("country_name"));
        assertTrue(!repository.getLocalCities().isEmpty());
        for (LocalCity localCity : repository.getLocalCities()) {
            assertEquals(city.getString("country_name"), localCity.getCountry_name());
        }
    }

    private long addAddress(String name, double latitude, double longitude) {
        Address address = new Address();
        address.setFormattedAddress(name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        repository.addAddress(address);
        // addAddress sets the id on the object it is given, and that id is read back from it.
        assertNotNull(address.getId());
        return address.getId();
    }

    private String cityList() throws Exception {
        // The \A delimiter makes the whole asset file a single token, so next() returns the full
        // text.
        return new Scanner(context.getAssets().open("cities/Famous_Cities.txt"), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Runs one work item of the address service as its job would, and records its result.
     */
    private void handleAddressWork(Location fix) throws Exception {
        // With a null Handler, ResultReceiver calls onReceiveResult on the sending thread. The
        // result is therefore in results as soon as onHandleWork returns, without awaitResult.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                results.add(resultCode + " " + resultData.getString("great.apps.games.weather.live.RESULT_DATA_KEY"));
            }
        };
        Intent intent = new Intent().putExtra("great.apps.games.weather.live.RECEIVER", receiver)
                .putExtra("great.apps.games.weather.live.LOCATION_DATA_EXTRA", fix);
        // onHandleWork is not public, so it is called by reflection on a service made by
        // Robolectric. This skips the job queue and runs the work on the test thread.
        Method onHandleWork = FetchAddressIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(Robolectric.setupService(FetchAddressIntentService.class), intent);
    }

    private WeatherDataListener listener() {
        return new WeatherDataListener() {
            @Override
            public void onGetWeatherSuccess(String message, long addressId) {
                results.add("success " + addressId);
            }

            @Override
            public void onGetWeatherError(String message, long addressId) {
                results.add("error " + addressId);
            }
        };
    }

    private ResolveCallback resolveCallback() {
        return new ResolveCallback() {
            @Override
            public void onAddressIdResolved(String formattedAddress, long addressId) {
                results.add("resolved " + addressId);
            }

            @Override
            public void onAddressFailure(String errorMsg) {
                results.add("failure " + errorMsg);
            }
        };
    }

    /**
     * Runs the main looper until a callback has arrived there, for at most 20 s.
     */
    private void awaitResult() {
        // Deadline of 20 s of real time. Each round runs the main looper, then sleeps 10 ms so
        // background network work can post its callback.
        long end = System.currentTimeMillis() + 20000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails with "no callback" if the deadline passes without any callback.
        assertTrue("no callback", !results.isEmpty());
    }
}
