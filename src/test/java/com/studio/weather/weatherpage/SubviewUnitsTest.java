/*
 * Checks that the precipitation and daily subviews show a hand-built forecast in the units chosen
 * in settings, and redraw in a new unit when asked. setUp stores an Oslo address with a fixed
 * forecast. The daily subview reads the forecast back through the address, while the precipitation
 * view is handed the entity directly. Values are stored in inches and Fahrenheit, and the expected
 * texts trace their conversion.
 */
package com.studio.weather.weatherpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.studio.weather.data.DataManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.Daily;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.Hourly;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.ui.main.weather.subviews.DailySubview;
import com.studio.weather.ui.main.weather.subviews.PrecipitationSubView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import great.apps.games.weather.live.R;

@RunWith(RobolectricTestRunner.class)
public class SubviewUnitsTest {
    /** 08:00 on 15 November 2023 in Oslo. */
    private static final long MORNING = 1700031600L;

    private Context context;
    private Address oslo;
    /**
     * The built forecast, also saved for oslo; the precipitation view takes this object itself
     * rather than the stored copy.
     */
    private WeatherEntity forecast;

    /**
     * A stored forecast: four hours each of 0.1, 0, 0.5 and 0.02 inches an hour; today 41-50 °F
     * and tomorrow 50-68 °F.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The data manager is initialised before the repository is used to store anything.
        DataManager.getInstance().init(context);
        WeatherDataManager repository = DataManager.getInstance().getWeatherDataManager();
        oslo = new Address();
        oslo.setFormattedAddress("Oslo, Norway");
        // Adding the address assigns the id that saveWeatherForAddress and getAddressById use
        // below.
        repository.addAddress(oslo);
        forecast = new WeatherEntity();
        // The zone decides which day and part of day each timestamp falls in.
        forecast.setTimezone("Europe/Oslo");
        forecast.currently = new Currently();
        forecast.currently.setTime(MORNING);
        forecast.hourly = new Hourly();
        forecast.hourly.data = new ArrayList<>();
        double[] intensities = {0.1, 0, 0.5, 0.02};
        // Sixteen hourly entries one hour apart from MORNING. Dividing i by 4 gives each intensity
        // four hours: hours 0–3 get 0.1, 4–7 get 0, 8–11 get 0.5 and 12–15 get 0.02.
        for (int i = 0; i < 16; i++) {
            DataHour hour = new DataHour();
            hour.setTime(MORNING + i * 3600L);
            hour.setPrecipIntensity(intensities[i / 4]);
            forecast.hourly.data.add(hour);
        }
        forecast.daily = new Daily();
        forecast.daily.data = new ArrayList<>();
        double[][] temperatures = {{41, 50}, {50, 68}};
        for (int i = 0; i < 2; i++) {
            DataDay day = new DataDay();
            // Day 0 is today and day 1 is tomorrow, 86400 seconds later.
            day.setTime(MORNING + i * 86400L);
            day.setTemperatureMin(temperatures[i][0]);
            day.setTemperatureMax(temperatures[i][1]);
            // The probability is set as a string, as the setter takes it.
            day.setPrecipProbability("0.2");
            forecast.daily.data.add(day);
        }
        repository.saveWeatherForAddress(oslo.getId(), forecast);
        // Reloaded so oslo carries the saved forecast that DailySubview reads from it.
        oslo = repository.getAddressById(oslo.getId());
    }

    @Test
    public void precipitationShowsTheForecastInTheChosenUnit() {
        SettingsPrefs.setPrecipitationUnit(context, "in");
        PrecipitationSubView view = new PrecipitationSubView(context, forecast);
        // The four columns are labelled by part of day, the first Morning and the fourth Night.
        assertEquals("Morning", text(view, R.id.tv_precipitation_first));
        assertEquals("Night", text(view, R.id.tv_precipitation_four));
        assertEquals("0.1 in", text(view, R.id.tv_number_precipitation_first));
        // The zero-intensity block still shows one decimal, as 0.0.
        assertEquals("0.0 in", text(view, R.id.tv_number_precipitation_second));
        assertEquals("0.5 in", text(view, R.id.tv_number_precipitation_third));
        assertEquals("0.02 in", text(view, R.id.tv_number_precipitation_four));

        SettingsPrefs.setPrecipitationUnit(context, "mm");
        // The millimetre texts below are expected only after updateViews rebuilds the view from
        // the new setting.
        view.updateViews();
        // One inch is 25.4 mm, so 0.1 in gives 2.54, 0.5 in gives 12.7 and 0.02 in gives 0.508.
        assertEquals("2.54 mm", text(view, R.id.tv_number_precipitation_first));
        assertEquals("12.7 mm", text(view, R.id.tv_number_precipitation_third));
        assertEquals("0.508 mm", text(view, R.id.tv_number_precipitation_four));
    }

    @Test
    public void dailyListShowsTheDaysAfterTodayInTheChosenUnit() {
        SettingsPrefs.setTemperatureUnit(context, "C");
        // DailySubview gets a running activity and is set as its content, so its list can lay out
        // and bind rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DailySubview view = new DailySubview(activity, oslo, null);
        activity.setContentView(view);
        // Idling the main looper lets posted binding work finish before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // findViewById finds the first row, which is Thursday, the day after today, since today is
        // left out of the list.
        assertEquals("Thursday", text(view, R.id.tv_day_item));
        // Celsius from the stored Fahrenheit: (50 - 32) × 5 / 9 = 10 and (68 - 32) × 5 / 9 = 20.
        assertEquals("10°", text(view, R.id.tv_min_temperature_daily_item));
        assertEquals("20°", text(view, R.id.tv_max_temperature_daily_item));

        SettingsPrefs.setTemperatureUnit(context, "F");
        // refreshAdapter rebinds the rows, which now show the stored Fahrenheit values unchanged.
        view.refreshAdapter();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("50°", text(view, R.id.tv_min_temperature_daily_item));
        assertEquals("68°", text(view, R.id.tv_max_temperature_daily_item));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
