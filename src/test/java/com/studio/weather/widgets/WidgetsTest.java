/*
 * Exercises home-screen widgets through Robolectric's AppWidgetManager shadow. setUp starts a
 * local forecast server, stores Paris and Berlin with forecasts fetched from it, and sets
 * Fahrenheit. Each test then creates a widget of one size and taps its views. Taps go through
 * click, which idles the main looper so broadcasts and redraws finish. The refresh job runs on its
 * own thread in runRefreshJob while the main looper is pumped. Texts are read from the host view,
 * which PartialUpdates keeps current.
 */
package com.studio.weather.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RemoteViews;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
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
import com.studio.weather.main.AppHost;
import com.studio.weather.services.WidgetDataService;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.ui.mylocation.MyLocationActivity;
import com.studio.weather.util.GeoPlaceResolver;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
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
@Config(shadows = WidgetsTest.PartialUpdates.class)
public class WidgetsTest {
    /**
     * A launcher applies a partial update to the widget it already shows, which Robolectric's
     * widget host leaves out.
     */
    @Implements(AppWidgetManager.class)
    public static class PartialUpdates extends ShadowAppWidgetManager {
        /**
         * Applies the partial RemoteViews on top of the view already shown for that widget, so
         * only the views they touch change.
         */
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    private Application context;
    private WeatherDataManager repository;
    /**
     * Shadow of the application's widget manager; widgets created through it are bound to the
     * application context.
     */
    private ShadowAppWidgetManager widgets;
    /**
     * Paris as reloaded after storing, so it carries its saved forecast; Berlin is stored second
     * and not kept.
     */
    private Address paris;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PreferenceUtils.putString(context, Server.KEY, "http://127.0.0.1:" + WeatherServer.start(0));
        // Fahrenheit, so widget texts match the stored forecast values without conversion.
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
        // The stored temperature is already Fahrenheit, so the widget shows it rounded with the
        // unit: 61.6 would give "62°F".
        assertEquals(Math.round(weather.getCurrently().getTemperature()) + "°F", text(view, R.id.tv_temperature_widget));
        AdapterView<?> hourly = view.findViewById(R.id.widget_hourly_list);
        DataHour hour = weather.getHourly().getData().get(0);
        // One list row per hourly entry; the first row shows entry 0 rounded.
        assertEquals(weather.getHourly().getData().size(), hourly.getCount());
        assertEquals(Math.round(hour.getTemperature()) + "°", text(hourly.getAdapter().getView(0, null, hourly), R.id.tv_item_widget_temperature));
        // The daily list starts with tomorrow, as the app's own lists do.
        AdapterView<?> daily = view.findViewById(R.id.widget_daily_list);
        DataDay tomorrow = weather.getDaily().getData().get(1);
        // The list is therefore one shorter than the daily data, and its first row is daily entry
        // 1.
        assertEquals(weather.getDaily().getData().size() - 1, daily.getCount());
        // The row's date is formatted in the forecast's own time zone with the pattern EEE, MMM
        // dd.
        assertEquals(WeatherUtils.formatDateWithPattern(tomorrow.getTime(), weather.getTimezone(), "EEE, MMM dd"),
                text(daily.getAdapter().getView(0, null, daily), R.id.tv_item_widget_time));
    }

    @Test
    public void nextAndPreviousSwitchTheAddress() {
        int id = widgets.createWidget(WidgetProvider_4x2.class, R.layout.view_widget_4x2);

        // Next walks the stored addresses in order and wraps from the last back to the first;
        // previous wraps the other way.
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
        // While the job is pending, the widget shows the refresh animation and keeps its address.
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.iv_refresh_widget_animation).getVisibility());
        assertEquals("Paris, France", text(widgets.getViewFor(id), R.id.tv_address_widget));
        // The first pending job targets WidgetDataService.
        JobInfo job = context.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(WidgetDataService.class.getName(), job.getService().getClassName());

        // Runs that job's work for Paris on this widget, as the scheduler would.
        runRefreshJob(paris.getId(), id);

        // A positive update time shows the job saved a forecast.
        assertTrue(repository.getWeatherForAddress(paris.getId()).getUpdated() > 0);
        View view = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_refresh_widget).getVisibility());
        // When the job ends, the refresh button is back and the animation hidden.
        assertEquals(View.GONE, view.findViewById(R.id.iv_refresh_widget_animation).getVisibility());
    }

    @Test
    public void aRefreshWaitingOnTheFirstFixEndsWithTheFix() throws Exception {
        // A current-location address has to exist before it can take a fix.
        repository.createDefaultCurrentLocation();
        // The place at the fix was looked up before.
        GeoPlaceResolver.fromCoordinates(context, "52.5200", "13.4050");
        Address current = repository.getCurrentAddress();
        String json = Server.get(Server.url(context, "/forecast/48.8566,2.3522"));
        // The current address starts with the Paris forecast, away from the fix it is about to be
        // given.
        repository.saveWeatherForAddress(current.getId(), new Gson().fromJson(json, WeatherEntity.class));
        // The fix is given at Berlin's coordinates before the job runs.
        AppHost.giveLocation(52.52, 13.405);

        runRefreshJob(current.getId(), 1);
        // The job ends with the current address moved to the fix's latitude.
        assertEquals(52.52, repository.getCurrentAddress().getLatitude(), 1e-9);
    }

    @Test
    public void locationsDeletedTogetherLeaveTheWidget() throws Exception {
        // ButterKnife's guard against double taps is re-armed by a post to the main thread, which
        // Robolectric drops when a test ends: armed here as a new process has it.
        Field armed = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // setAccessible is needed to write the field, and null is the target because the field is
        // static.
        armed.setAccessible(true);
        armed.set(null, true);
        MyLocationActivity screen = Robolectric.buildActivity(MyLocationActivity.class).setup().get();
        // Robolectric keeps a widget service per context: the widget is added through the screen's.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(screen));
        int id = widgets.createWidget(WidgetProvider_4x2.class, R.layout.view_widget_4x2);
        RecyclerView list = screen.findViewById(R.id.rv_my_location);
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView create its rows, so the
        // first one can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // Enters edit mode, selects the first row, then presses delete, idling after each click so
        // its effects finish before the next one.
        for (View view : new View[]{screen.findViewById(R.id.iv_edit_my_location),
                list.getChildAt(0).findViewById(R.id.ll_my_location), screen.findViewById(R.id.iv_delete_location_selected)}) {
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the deletion the widget has switched to Berlin.
        assertEquals("Berlin, Germany", text(widgets.getViewFor(id), R.id.tv_address_widget));
    }

    @Test
    public void tapOpensTheAppOnTheWidgetsAddress() {
        int id = widgets.createWidget(WidgetProvider_4x2.class, R.layout.view_widget_4x2);
        // Moves the widget to Berlin first, so the opened app must follow the widget's address
        // rather than the first stored one.
        click(id, R.id.iv_next_widget);

        click(id, R.id.iv_background_widget);
        // The tap started MainActivity with the widget's address name as an extra.
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Berlin, Germany", started.getStringExtra("address_name"));

        // The server is down so that no located current address reloads the pages meanwhile.
        WeatherServer.stop();
        // The started intent, extras included, is handed to the new activity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started).setup();
        // Eight seconds of main-looper time let delayed start-up work run before the pager is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        ViewPager pages = main.get().findViewById(R.id.view_pager_addresses);
        // The pager's current index, looked up in the active addresses, must be Berlin.
        assertEquals("Berlin, Germany", repository.getActiveAddresses().get(pages.getCurrentItem()).getFormattedAddress());
        main.destroy();
    }

    /**
     * The refresh job as the system runs it, on a worker thread while the main thread goes on.
     */
    private void runRefreshJob(long addressId, int widgetId) throws Exception {
        // The service is created but not started; its work method is called directly.
        WidgetDataService service = Robolectric.buildService(WidgetDataService.class).create().get();
        // onHandleWork is protected in JobIntentService, so reflection opens it for a direct call.
        Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        // The extras a widget refresh carries: the refresh marker, the address to fetch and the
        // widget to redraw.
        Intent work = new Intent().putExtra("great.apps.games.weather.live.WIDGET_REFRESH", "great.apps.games.weather.live.WIDGET_REFRESH")
                .putExtra("address_id", addressId).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The work runs on a worker thread so it can wait on work posted to the main looper, which
        // this thread keeps running meanwhile.
        Thread worker = new Thread(() -> {
            try {
                onHandleWork.invoke(service, work);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // Daemon, so a job that never ends cannot keep the test JVM alive.
        worker.setDaemon(true);
        worker.start();
        // Alternates 10 ms of main-looper time with a 10 ms join, for at most 1000 rounds, about
        // ten seconds or more.
        for (int i = 0; i < 1000 && worker.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            worker.join(10);
        }
        // A last idle runs whatever the worker posted just before it ended; the assert then fails
        // if the worker is still running.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("job still running", worker.isAlive());
    }

    private Address store(String name, double latitude, double longitude) throws Exception {
        Address address = new Address();
        address.setFormattedAddress(name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        repository.addAddress(address);
        // Locale.US and four decimals keep the path stable: 48.8566 and 2.3522 give
        // /forecast/48.8566,2.3522, with dots even where the default locale writes commas.
        String json = Server.get(Server.url(context, String.format(Locale.US, "/forecast/%.4f,%.4f", latitude, longitude)));
        // The server's JSON is parsed by Gson into the entity the repository stores.
        repository.saveWeatherForAddress(address.getId(), new Gson().fromJson(json, WeatherEntity.class));
        // Reloaded so the returned address carries the saved forecast.
        return repository.getAddressById(address.getId());
    }

    private void click(int widgetId, int viewId) {
        // Clicks the view inside the widget's host view, then idles so the resulting broadcast and
        // update are drawn before anything is read.
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

