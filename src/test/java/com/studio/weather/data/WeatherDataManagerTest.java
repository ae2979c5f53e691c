/*
 * Robolectric tests of the weather repository against its real SQLite store. They cover the order
 * of pager pages, when current-location updates are accepted, replacing a saved forecast,
 * searching famous cities, and the events posted on the default EventBus. Each test takes the
 * repository from DataManager after init in setUp and builds its inputs with the factory helpers
 * at the bottom. The count helper reads the database file directly to check which rows are stored.
 */
package com.studio.weather.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.studio.weather.data.events.AppEvents;
import com.studio.weather.data.events.DataChangedEvent;
import com.studio.weather.data.events.PreferenceChangeEvent;
import com.studio.weather.data.events.PreferenceChangeType;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.FamousCity;
import com.studio.weather.data.models.weather.Alert;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.Daily;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.Hourly;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.repository.WeatherDataManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataManagerTest {

    private Context context;
    private WeatherDataManager repository;

    /**
     * The size checks in these tests expect the repository to start each test with no addresses.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DataManager.getInstance().init(context);
        repository = DataManager.getInstance().getWeatherDataManager();
    }

    @Test
    public void pagerOrderIsCurrentThenSavedPlacesThenAdsPage() {
        // Called on an empty store and again at the end, yet the list holds a single ads page:
        // four pages in all.
        repository.ensureAdsAddress();
        repository.addAddress(address("Paris, France", 48.8566, 2.3522));
        // The current-location row is created after Paris yet comes first, so pages are ordered by
        // kind, and saved places by insertion.
        repository.createDefaultCurrentLocation();
        Address berlin = address("Berlin, Germany", 52.52, 13.405);
        repository.addAddress(berlin);
        repository.ensureAdsAddress();

        List<Address> pages = repository.getActiveAddresses();
        assertEquals(4, pages.size());
        assertEquals("Current location", pages.get(0).getFormattedAddress());
        assertEquals("Paris, France", pages.get(1).getFormattedAddress());
        assertEquals("Berlin, Germany", pages.get(2).getFormattedAddress());
        assertTrue(pages.get(3).getIsAds());
        // Three, because the ads page is the only one left out.
        assertEquals(3, repository.getActiveNonAdsAddresses().size());

        repository.removeAddress(berlin);
        // Neither the current row nor the ads page counts as a non-current address, and Berlin is
        // gone after removal.
        assertEquals(names("Paris, France"), names(repository.getNonCurrentAddresses()));

        repository.deactivateCurrentAddress();
        // A deactivated current row is not returned, and activating it again puts it back at the
        // front.
        assertNull(repository.getCurrentAddress());
        repository.activateCurrentAddress();
        assertEquals("Current location", repository.getActiveAddresses().get(0).getFormattedAddress());
    }

    @Test
    public void currentLocationUpdatesFollowTheirSource() {
        // The 0,0 placeholder takes the first name from any source.
        repository.createDefaultCurrentLocation();
        repository.updateCurrentLocation("Lyon, France", "France", 45.76, 4.84, false);
        Address current = repository.getCurrentAddress();
        assertEquals("Lyon, France", current.getFormattedAddress());

        // Real coordinates are stored: a guess from another source no longer replaces them.
        repository.updateCurrentLocation("Nice, France", "France", 43.7, 7.26, false);
        assertEquals("Lyon, France", repository.getCurrentAddress().getFormattedAddress());

        // A location fix does, and an empty country keeps the stored one.
        repository.updateCurrentLocation("Nice, France", "", 43.7, 7.26, true);
        current = repository.getCurrentAddress();
        assertEquals("Nice, France", current.getFormattedAddress());
        assertEquals(43.7, current.getLatitude(), 0);
        assertEquals("France", current.getCountry());

        // Same name or no name: coordinates stay.
        repository.updateCurrentLocation("Nice, France", "France", 43.8, 7.3, true);
        repository.updateCurrentLocation("", "France", 10, 10, true);
        // Neither 43.8 with the same name nor 10 with an empty name replaces the stored 43.7.
        assertEquals(43.7, repository.getCurrentAddress().getLatitude(), 0);

        // Without an active current row a new one is added.
        repository.deactivateCurrentAddress();
        repository.updateCurrentLocation("Turin, Italy", "Italy", 45.07, 7.69, true);
        List<Address> pages = repository.getActiveNonAdsAddresses();
        // Only one active non-ads page: the deactivated Nice row isn't counted, and Turin is the
        // new current row.
        assertEquals(1, pages.size());
        assertEquals("Turin, Italy", pages.get(0).getFormattedAddress());
        assertTrue(pages.get(0).getIsCurrentAddress());
    }

    @Test
    public void savedForecastIsReadBackAndReplacesTheOldOne() {
        repository.addAddress(address("Oslo, Norway", 59.91, 10.75));
        // Oslo is the only non-current address, so index 0 is its row id.
        long id = repository.getNonCurrentAddresses().get(0).getId();

        // The first forecast has 49 hours and an alert, the second 24 hours and none. The counts
        // below show the first one's rows were removed; had they stayed there would be 2 weather
        // rows, 73 hours, 16 days and one alert.
        repository.saveWeatherForAddress(id, forecast(50, 49, 8, "Flood warning"));
        repository.saveWeatherForAddress(id, forecast(61.5, 24, 8, null));

        WeatherEntity weather = repository.getWeatherForAddress(id);
        assertEquals(id, weather.getAddressId());
        // The helper never sets the update time, so a positive value shows the repository stamps
        // it when saving.
        assertTrue(weather.getUpdated() > 0);
        assertEquals(61.5, weather.getCurrently().getTemperature(), 0);
        assertEquals(24, weather.getHourly().getData().size());
        assertEquals(8, weather.getDaily().getData().size());
        assertTrue(weather.getAlerts().isEmpty());
        // The weather row leads back to its address as well as the address to its weather.
        assertEquals(Long.valueOf(id), repository.getAddressByWeatherId(weather.getId()).getId());

        // One row per table for one forecast, counted in the database file rather than through the
        // repository.
        assertEquals(1, count("WEATHER_ENTITY"));
        assertEquals(1, count("CURRENTLY"));
        assertEquals(24, count("DATA_HOUR"));
        assertEquals(8, count("DATA_DAY"));
        assertEquals(0, count("ALERT"));
    }

    @Test
    public void famousCitiesAreFoundAndSelectedWithTheirAddress() {
        repository.saveFamousCity(city("Paris, France", "paris", 48.8566, 2.3522));
        repository.saveFamousCity(city("Berlin, Germany", "berlin", 52.52, 13.405));
        repository.saveFamousCity(city("Parma, Italy", "parma", 44.8, 10.33));

        List<String> all = new ArrayList<>();
        for (FamousCity city : repository.getFamousCities()) all.add(city.getAddress_name());
        // Saved as Paris, Berlin, Parma but returned sorted by name.
        assertEquals(names("Berlin, Germany", "Paris, France", "Parma, Italy"), all);
        // Upper-case PAR matches the search names paris and parma, so the search ignores case;
        // Berlin doesn't match.
        assertEquals(2, repository.searchFamousCities("PAR").size());

        Address paris = address("Paris, France", 48.8566, 2.3522);
        repository.addAddress(paris);
        // The selected flag follows the saved addresses: adding Paris sets it and removing Paris
        // clears it.
        assertTrue(repository.searchFamousCities("paris").get(0).getSelected());
        repository.removeAddress(paris);
        assertFalse(repository.searchFamousCities("paris").get(0).getSelected());
    }

    @Test
    public void changesReachSubscribers() {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        try {
            repository.addAddress(address("Rome, Italy", 41.9, 12.5));
            long id = repository.getNonCurrentAddresses().get(0).getId();
            repository.saveWeatherForAddress(id, forecast(70, 24, 8, null));
            SettingsPrefs.setLockScreenEnabled(context, true);

            // The index checks show events arrive in call order: the address change first, then
            // the weather save carrying its address id.
            assertEquals(AppEvents.ADDRESS_LIST_CHANGED, subscriber.dataEvents.get(0).type);
            assertEquals(AppEvents.WEATHER_DATA_CHANGED, subscriber.dataEvents.get(1).type);
            assertEquals(id, subscriber.dataEvents.get(1).addressId);
            // A settings write posts a preference event, which lands on its own list and leaves
            // the data events alone.
            assertEquals(PreferenceChangeType.LOCK_SCREEN_ENABLE, subscriber.preferenceEvents.get(0).type);
            assertTrue(SettingsPrefs.isLockScreenEnabled(context));
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this subscriber on
            // the shared default bus for later tests.
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * EventBus finds handlers by the Subscribe annotation on public methods, so the class and both
     * handlers stay public. With the default posting mode a handler runs on the poster's thread,
     * so each list is filled before the repository call returns.
     */
    public static class Subscriber {
        final List<DataChangedEvent> dataEvents = new ArrayList<>();
        final List<PreferenceChangeEvent> preferenceEvents = new ArrayList<>();

        @Subscribe
        public void onDataChanged(DataChangedEvent event) {
            dataEvents.add(event);
        }

        @Subscribe
        public void onPreferenceChanged(PreferenceChangeEvent event) {
            preferenceEvents.add(event);
        }
    }

    /**
     * Only name and coordinates are set; ids and flags are left for the repository to fill.
     */
    private static Address address(String name, double latitude, double longitude) {
        Address address = new Address();
        address.setFormattedAddress(name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    private static FamousCity city(String name, String searchName, double latitude, double longitude) {
        FamousCity city = new FamousCity();
        city.setAddress_name(name);
        city.setSearch_name(searchName);
        city.setLatitude(latitude);
        city.setLongitude(longitude);
        return city;
    }

    /**
     * Hourly times step 3600 s and daily times 86400 s from the same start. The alert list is
     * created only when a title is given, so a null title leaves alerts unset.
     */
    private static WeatherEntity forecast(double temperature, int hours, int days, String alertTitle) {
        WeatherEntity weather = new WeatherEntity();
        weather.setTimezone("Europe/Oslo");
        weather.currently = new Currently();
        weather.currently.setTemperature(temperature);
        weather.hourly = new Hourly();
        weather.hourly.data = new ArrayList<>();
        for (int i = 0; i < hours; i++) {
            DataHour hour = new DataHour();
            hour.setTime(1700000000L + i * 3600L);
            weather.hourly.data.add(hour);
        }
        weather.daily = new Daily();
        weather.daily.data = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            DataDay day = new DataDay();
            day.setTime(1700000000L + i * 86400L);
            weather.daily.data.add(day);
        }
        if (alertTitle != null) {
            Alert alert = new Alert();
            alert.setTitle(alertTitle);
            weather.alerts = new ArrayList<>();
            weather.alerts.add(alert);
        }
        return weather;
    }

    private static List<String> names(String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) list.add(name);
        return list;
    }

    private static List<String> names(List<Address> addresses) {
        List<String> list = new ArrayList<>();
        for (Address address : addresses) list.add(address.getFormattedAddress());
        return list;
    }

    /**
     * The table name is joined into the SQL text, so only fixed table names from these tests
     * belong here. A separate read-only connection is opened and closed in finally for every
     * count.
     */
    private long count(String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("weather.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            // COUNT(*) always yields exactly one row, so moveToFirst lands on it.
            cursor.moveToFirst();
            return cursor.getLong(0);
        } finally {
            db.close();
        }
    }
}
