/*
 * Checks the hourly and daily forecast fragments outside the main screen, each placed in a minimal
 * Host activity. setUp stores Tokyo and fetches its forecast from a local WeatherServer, then
 * polls until the repository holds it. The tests compare the rows the fragments show with the
 * stored forecast, including the hours for a chosen day that the hourly fragment fetches on its
 * own. idle() sleeps briefly and then advances the main looper, so background answers can land;
 * the back-stack test also catches RxJava errors through RxJavaPlugins, which tearDown resets.
 */
package com.studio.weather.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.remote.Server;
import com.studio.weather.data.remote.WeatherDataListener;
import com.studio.weather.data.remote.api.WeatherApi;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.ui.base.BaseActivity;
import com.studio.weather.ui.daily.DailyFragment;
import com.studio.weather.ui.hourly.HourlyFragment;
import com.studio.weather.util.WeatherUtils;
import com.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import great.apps.games.weather.live.R;
import io.reactivex.plugins.RxJavaPlugins;
import localserver.WeatherServer;

/**
 * The hourly and daily screens, hosted here by a bare BaseActivity in place of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HourlyDailyFragmentTest {

    /**
     * A BaseActivity whose only content is a FrameLayout with id fr_fragment_container, the
     * container the fragments are added to.
     */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.fr_fragment_container);
            setContentView(container);
        }
    }

    private WeatherDataManager repository;
    private long addressId;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.putString(context, Server.KEY, "http://127.0.0.1:" + WeatherServer.start(0));
        DataManager.getInstance().init(context);
        repository = DataManager.getInstance().getWeatherDataManager();
        // The address is looked up again by its formatted name to read the id the repository gave
        // it.
        repository.addAddress(WeatherUtils.createAddress("Tokyo, Japan", "Japan", 35.6762, 139.6503));
        Address tokyo = repository.getAddressByFormattedAddress("Tokyo, Japan");
        addressId = tokyo.getId();
        // The listener ignores both outcomes; the loop below detects completion by polling the
        // repository.
        new WeatherApi(context, new WeatherDataListener() {
            public void onGetWeatherSuccess(String message, long id) {
            }

            public void onGetWeatherError(String message, long id) {
            }
        }).fetchWeather(addressId, tokyo.getLatitude(), tokyo.getLongitude(), false);
        // Polls for up to 300 rounds of 50 ms of looper time. Nothing is asserted here, so the
        // tests themselves depend on the forecast having arrived.
        for (int i = 0; i < 300 && repository.getWeatherForAddress(addressId) == null; i++) idle(50);
    }

    @After
    public void tearDown() {
        WeatherServer.stop();
        // Clears the error handler set in the back-stack test, so it does not carry into later
        // tests.
        RxJavaPlugins.reset();
    }

    @Test
    public void hourlyAndDailyScreensShowTheStoredForecast() {
        WeatherEntity weather = repository.getWeatherForAddress(addressId);
        DataHour hour = weather.getHourly().getData().get(0);
        RecyclerView hours = show(HourlyFragment.newInstance(addressId));
        assertEquals(weather.getHourly().getData().size(), hours.getAdapter().getItemCount());
        assertEquals(WeatherUtils.formatDateWithPattern(hour.getTime(), weather.getTimezone(), "hh:mm a (MMMM, dd yyyy)"),
                text(hours, R.id.tv_time));
        // Hourly temperatures are stored in Fahrenheit and shown as rounded two-digit Celsius; for
        // example, 68 °F converts to 20, which shows as "20°C - ".
        assertTrue(text(hours, R.id.tv_temp_and_summary).startsWith(
                WeatherUtils.twoDigits(Math.round(WeatherUtils.fahrenheitToCelsius(hour.getTemperature()))) + "\u00B0C - "));

        DataDay day = weather.getDaily().getData().get(0);
        RecyclerView days = show(DailyFragment.newInstance(addressId));
        assertEquals(weather.getDaily().getData().size(), days.getAdapter().getItemCount());
        assertEquals(WeatherUtils.formatDateWithPattern(day.getTime(), weather.getTimezone(), "EEEE (MMMM, dd yyyy)"),
                text(days, R.id.tv_time));
    }

    @Test
    public void hourlyScreenForAChosenDayFetchesAndStoresThatDay() {
        long time = repository.getWeatherForAddress(addressId).getDaily().getData().get(5).getTime();
        // Day index 5 is later than the 48 stored hours cover, and for it the fragment fetches
        // that day's hours itself. The loop waits until its rows appear.
        RecyclerView hours = show(HourlyFragment.newInstanceAtTime(addressId, time));
        for (int i = 0; i < 300 && hours.getChildCount() == 0; i++) idle(50);

        WeatherEntity stored = repository.getHourlyByTimeWeather(addressId, time);
        assertNotNull(stored);
        DataHour hour = stored.getHourly().getData().get(0);
        assertEquals(WeatherUtils.formatDateWithPattern(hour.getTime(), stored.getTimezone(), "hh:mm a (MMMM, dd yyyy)"),
                text(hours, R.id.tv_time));
        // The header sits outside the list, so it is found from the root view; it must end with
        // the chosen day's date.
        TextView header = ((android.view.View) hours.getParent()).getRootView().findViewById(R.id.tv_hourly_by_time);
        assertTrue(header.getText().toString().endsWith(
                WeatherUtils.formatDateWithPattern(time, stored.getTimezone(), "EEEE, MMMM dd yyyy")));
    }

    @Test
    public void backFromTheBackStackTheScreensShowEachRowOnce() {
        WeatherEntity weather = repository.getWeatherForAddress(addressId);
        long time = weather.getDaily().getData().get(5).getTime();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FragmentManager fragments = host.getSupportFragmentManager();
        // What would end the app on a device: an error in an answer's callback.
        List<Throwable> crashes = new ArrayList<>();
        // Any error that reaches RxJava's global handler is collected here, and the list must stay
        // empty, as "[]".
        RxJavaPlugins.setErrorHandler(crashes::add);
        // The chosen day's hours come in while the hourly screen is on the back stack.
        fragments.beginTransaction().add(R.id.fr_fragment_container, HourlyFragment.newInstanceAtTime(addressId, time)).commitNow();
        fragments.beginTransaction().replace(R.id.fr_fragment_container, DailyFragment.newInstance(addressId))
                .addToBackStack(null).commit();
        fragments.executePendingTransactions();
        for (int i = 0; i < 300 && repository.getHourlyByTimeWeather(addressId, time) == null; i++) idle(50);
        // One more idle, so callbacks posted after the store can run before crashes is checked.
        idle(100);
        assertEquals("[]", crashes.toString());
        // The daily screen's view is made again when it comes back.
        fragments.beginTransaction().replace(R.id.fr_fragment_container, new Fragment()).addToBackStack(null).commit();
        fragments.executePendingTransactions();
        fragments.popBackStackImmediate();
        RecyclerView days = host.findViewById(R.id.rv_hourly_daily);
        assertEquals(weather.getDaily().getData().size(), days.getAdapter().getItemCount());

        // Popping again brings back the hourly fragment. Its rows must match the stored hours for
        // the day exactly once.
        fragments.popBackStackImmediate();
        idle(100);
        RecyclerView hours = host.findViewById(R.id.rv_hourly_daily);
        assertEquals(repository.getHourlyByTimeWeather(addressId, time).getHourly().getData().size(), hours.getAdapter().getItemCount());
    }

    /**
     * Each call builds a new Host, adds the fragment at once with commitNow, and gives it 100 ms
     * of looper time before returning its list.
     */
    private static RecyclerView show(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(R.id.fr_fragment_container, fragment).commitNow();
        idle(100);
        return host.findViewById(R.id.rv_hourly_daily);
    }

    /**
     * Reads a view in the list's first child, so the list must already have at least one laid-out
     * row.
     */
    private static String text(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    /**
     * The short real sleep lets background threads post their results; idleFor then advances the
     * main looper's clock by millis and runs whatever is due.
     */
    private static void idle(long millis) {
        try {
            Thread.sleep(10);
        } catch (InterruptedException ignored) {
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
