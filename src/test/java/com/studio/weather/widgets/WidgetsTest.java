package com.studio.weather.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.JobIntentService;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.studio.weather.appwidgets.WidgetProvider_4x2;
import com.studio.weather.appwidgets.WidgetProvider_4x3;
import com.studio.weather.appwidgets.WidgetProvider_4x4;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.remote.Server;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.services.WidgetDataService;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.util.WeatherUtils;
import com.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Locale;

import great.apps.games.weather.live.R;
import localserver.WeatherServer;

/**
 * Home-screen widgets as a launcher hosts them: two stored addresses with the server stand-in's
 * forecast, widgets added through AppWidgetManager, their buttons tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Application context;
    private WeatherDataManager repository;
    private ShadowAppWidgetManager widgets;
    private Address paris;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PreferenceUtils.putString(context, Server.KEY, "http://127.0.0.1:" + WeatherServer.start(0));
        SettingsPrefs.setTemperatureUnit(context, "F");
        DataManager.getInstance().init(context);
        repository = DataManager.getInstance().getWeatherDataManager();
        paris = store("Paris, France", 48.8566, 2.3522);
        store("Berlin, Germany", 52.52, 13.405);
        widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Each update is drawn afresh in a host view, as a launcher draws it.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
    }

    @After
    public void tearDown() {
        WeatherServer.stop();
    }

    @Test
    public void widgetShowsItsAddressWeatherWithHourlyAndDailyLists() {
        int id = widgets.createWidget(WidgetProvider_4x4.class, R.layout.view_widget_4x4);
        View view = widgets.getViewFor(id);
        WeatherEntity weather = paris.getWeatherEntity();

        assertEquals("Paris, France", text(view, R.id.tv_address_widget));
        assertEquals(Math.round(weather.getCurrently().getTemperature()) + "°F", text(view, R.id.tv_temperature_widget));
        AdapterView<?> hourly = view.findViewById(R.id.widget_hourly_list);
        DataHour hour = weather.getHourly().getData().get(0);
        assertEquals(weather.getHourly().getData().size(), hourly.getCount());
        assertEquals(Math.round(hour.getTemperature()) + "°", text(hourly.getAdapter().getView(0, null, hourly), R.id.tv_item_widget_temperature));
        // The daily list starts with tomorrow, as the app's own lists do.
        AdapterView<?> daily = view.findViewById(R.id.widget_daily_list);
        DataDay tomorrow = weather.getDaily().getData().get(1);
        assertEquals(weather.getDaily().getData().size() - 1, daily.getCount());
        assertEquals(WeatherUtils.formatDateWithPattern(tomorrow.getTime(), weather.getTimezone(), "EEE, MMM dd"),
                text(daily.getAdapter().getView(0, null, daily), R.id.tv_item_widget_time));
    }

    @Test
    public void nextAndPreviousSwitchTheAddress() {
        int id = widgets.createWidget(WidgetProvider_4x2.class, R.layout.view_widget_4x2);

        click(id, R.id.iv_next_widget);
        assertEquals("Berlin, Germany", text(widgets.getViewFor(id), R.id.tv_address_widget));
        click(id, R.id.iv_next_widget);
        assertEquals("Paris, France", text(widgets.getViewFor(id), R.id.tv_address_widget));
        click(id, R.id.iv_previous_widget);
        assertEquals("Berlin, Germany", text(widgets.getViewFor(id), R.id.tv_address_widget));
    }

    @Test
    public void refreshFetchesTheWeatherAgain() throws Exception {
        int id = widgets.createWidget(WidgetProvider_4x3.class, R.layout.view_widget_4x3);
        repository.clearHourlyWeather();

        click(id, R.id.iv_refresh_widget);
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.iv_refresh_widget_animation).getVisibility());
        JobInfo job = context.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(WidgetDataService.class.getName(), job.getService().getClassName());

        // The job as the system runs it, on a worker thread while the main thread goes on.
        WidgetDataService service = Robolectric.buildService(WidgetDataService.class).create().get();
        Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        Intent work = new Intent().putExtra("great.apps.games.weather.live.WIDGET_REFRESH", "great.apps.games.weather.live.WIDGET_REFRESH")
                .putExtra("address_id", paris.getId()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Thread worker = new Thread(() -> {
            try {
                onHandleWork.invoke(service, work);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        worker.start();
        for (int i = 0; i < 1000 && worker.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            worker.join(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(repository.getWeatherForAddress(paris.getId()).getUpdated() > 0);
        View view = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_refresh_widget).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.iv_refresh_widget_animation).getVisibility());
    }

    @Test
    public void tapOpensTheAppOnTheWidgetsAddress() {
        int id = widgets.createWidget(WidgetProvider_4x2.class, R.layout.view_widget_4x2);
        click(id, R.id.iv_next_widget);

        click(id, R.id.iv_background_widget);
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Berlin, Germany", started.getStringExtra("address_name"));

        // The server is down so that no located current address reloads the pages meanwhile.
        WeatherServer.stop();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        ViewPager pages = main.get().findViewById(R.id.view_pager_addresses);
        assertEquals("Berlin, Germany", repository.getActiveAddresses().get(pages.getCurrentItem()).getFormattedAddress());
        main.destroy();
    }

    private Address store(String name, double latitude, double longitude) throws Exception {
        Address address = new Address();
        address.setFormattedAddress(name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        repository.addAddress(address);
        String json = Server.get(Server.url(context, String.format(Locale.US, "/forecast/%.4f,%.4f", latitude, longitude)));
        repository.saveWeatherForAddress(address.getId(), new Gson().fromJson(json, WeatherEntity.class));
        return repository.getAddressById(address.getId());
    }

    private void click(int widgetId, int viewId) {
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
