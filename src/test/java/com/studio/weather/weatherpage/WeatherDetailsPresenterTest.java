/*
 * Checks how the weather-page presenter uses stored forecasts and when it fetches. Each test
 * starts a local forecast server and puts its address in preferences, and Page records what the
 * presenter hands to the view. The first page has nothing stored, so its refresh loads and saves a
 * forecast. A second page for the same address shows that stored forecast at once. While the
 * forecast is still fresh, its refresh shows no loading and only schedules the next refresh for
 * when the forecast is 15 minutes old.
 */
package com.studio.weather.weatherpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.remote.Server;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.ui.main.weather.WeatherDetailsContract;
import com.studio.weather.ui.main.weather.WeatherDetailsPresenter;
import com.utils.PreferenceUtils;

import localserver.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WeatherDetailsPresenterTest {
    /**
     * Fifteen minutes in milliseconds, 900000: the forecast age at which a new fetch is due.
     */
    private static final long FIFTEEN_MINUTES = 15L * 60 * 1000;

    private Context context;
    private WeatherDataManager repository;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // start(0) returns the port the server listens on, and storing the base URL under
        // Server.KEY points the app's requests at it.
        PreferenceUtils.putString(context, Server.KEY, "http://127.0.0.1:" + WeatherServer.start(0));
        DataManager.getInstance().init(context);
        repository = DataManager.getInstance().getWeatherDataManager();
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next test starts its own server.
        WeatherServer.stop();
    }

    @Test
    public void showsTheStoredForecastAndAsksForANewOneOnlyWhenStale() {
        Address oslo = new Address();
        oslo.setFormattedAddress("Oslo, Norway");
        oslo.setLatitude(59.9139);
        oslo.setLongitude(10.7522);
        // Adding the address gives it the id the presenter is pointed at.
        repository.addAddress(oslo);

        // Nothing stored yet: the page shows nothing, and a refresh fetches a forecast and stores it.
        Page first = new Page(context);
        WeatherDetailsPresenter presenter = open(first, oslo.getId());
        assertTrue(first.forecasts.isEmpty());
        presenter.refreshWeatherData();
        // The fetch answers asynchronously, so the test waits until the page has been handed a
        // forecast.
        waitUntil(() -> !first.forecasts.isEmpty());
        // Only one loading indicator was shown across the open and the refresh together.
        assertEquals(1, first.loadings);
        WeatherEntity fetched = first.forecasts.get(0);
        assertNotNull(fetched.getCurrently());
        // Equal update times show the fetched forecast was saved for the address.
        assertEquals(fetched.getUpdated(), repository.getAddressById(oslo.getId()).getWeatherEntity().getUpdated());

        // Another page of the same address shows the stored forecast; while it is fresh a refresh
        // asks nothing and comes back when the forecast turns 15 minutes old.
        Page second = new Page(context);
        WeatherDetailsPresenter again = open(second, oslo.getId());
        assertEquals(fetched.getUpdated(), second.forecasts.get(0).getUpdated());
        // Zero tolerance, since the same stored value is expected on both pages.
        assertEquals(fetched.getCurrently().getTemperature(), second.forecasts.get(0).getCurrently().getTemperature(), 0);
        again.refreshWeatherData();
        // Idling runs anything the refresh posted to the main looper before the loadings are
        // counted.
        idle();
        assertEquals(0, second.loadings);
        // The last scheduled delay is the time left until the forecast fetched moments ago turns
        // 15 minutes old. The window from 14 to 15 minutes allows up to a minute of elapsed test
        // time.
        long delay = second.refreshDelays.get(second.refreshDelays.size() - 1);
        assertTrue(delay > FIFTEEN_MINUTES - 60000 && delay <= FIFTEEN_MINUTES);
    }

    /**
     * Wires a presenter the way a page would: attach the view, set the address, then call
     * onRefresh so whatever is stored gets shown.
     */
    private static WeatherDetailsPresenter open(Page page, long addressId) {
        WeatherDetailsPresenter presenter = new WeatherDetailsPresenter(page.getContext());
        presenter.attachView(page);
        presenter.setAddressId(addressId);
        presenter.onRefresh();
        return presenter;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) {
        // Up to 300 rounds of a 20 ms sleep, about six seconds in all. Each round idles the main
        // looper so results posted there reach the page, and the final assert fails if time ran
        // out.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The weather page as the presenter sees it: what it was given to show. */
    private static class Page implements WeatherDetailsContract {
        final Context context;
        /**
         * Every entity passed to setWeatherEntity, in order.
         */
        final List<WeatherEntity> forecasts = new ArrayList<>();
        /**
         * Every delay passed to scheduleRefresh, in milliseconds.
         */
        final List<Long> refreshDelays = new ArrayList<>();
        /**
         * How many times showLoading was called.
         */
        int loadings;

        Page(Context context) {
            this.context = context;
        }

        @Override public Context getContext() { return context; }
        @Override public void showLoading() { loadings++; }
        @Override public void showLoadingMessage(String message) { }
        @Override public void hideLoading() { }
        @Override public void setAddress(com.studio.weather.data.models.Address address) { }
        @Override public void setWeatherEntity(WeatherEntity entity) { forecasts.add(entity); }
        @Override public void checkCurrentLocation() { }
        @Override public void stopRefreshing() { }
        @Override public void scheduleRefresh(long delayTime) { refreshDelays.add(delayTime); }
        @Override public void cancelScheduledRefresh() { }
        @Override public void updateTemperatures() { }
        @Override public void bindWindPressure() { }
        @Override public void rebindWindPressure() { }
        @Override public void updatePrecipitation() { }
        @Override public void refreshSubviews() { }
        @Override public void applyBackground() { }
    }
}
