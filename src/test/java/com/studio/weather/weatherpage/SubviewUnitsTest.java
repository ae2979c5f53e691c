package com.studio.weather.weatherpage;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.studio.weather.data.DataManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.Daily;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.Hourly;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.ui.main.weather.subviews.PrecipitationSubView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import great.apps.games.weather.live.R;

@RunWith(RobolectricTestRunner.class)
public class SubviewUnitsTest {

    @Test
    public void precipitationShowsTheForecastInTheChosenUnit() {
        Context context = RuntimeEnvironment.getApplication();
        DataManager.getInstance().init(context);
        WeatherDataManager repository = DataManager.getInstance().getWeatherDataManager();
        Address oslo = new Address();
        oslo.setFormattedAddress("Oslo, Norway");
        repository.addAddress(oslo);
        // 08:00 in Oslo; four hours each of 0.1, 0, 0.5 and 0.02 inches an hour.
        WeatherEntity forecast = new WeatherEntity();
        forecast.setTimezone("Europe/Oslo");
        forecast.currently = new Currently();
        forecast.currently.setTime(1700031600L);
        forecast.hourly = new Hourly();
        forecast.hourly.data = new ArrayList<>();
        double[] intensities = {0.1, 0, 0.5, 0.02};
        for (int i = 0; i < 16; i++) {
            DataHour hour = new DataHour();
            hour.setTime(1700031600L + i * 3600L);
            hour.setPrecipIntensity(intensities[i / 4]);
            forecast.hourly.data.add(hour);
        }
        forecast.daily = new Daily();
        forecast.daily.data = new ArrayList<>();
        repository.saveWeatherForAddress(oslo.getId(), forecast);

        SettingsPrefs.setPrecipitationUnit(context, "in");
        PrecipitationSubView view = new PrecipitationSubView(context, forecast);
        assertEquals("Morning", text(view, R.id.tv_precipitation_first));
        assertEquals("Night", text(view, R.id.tv_precipitation_four));
        assertEquals("0.1 in", text(view, R.id.tv_number_precipitation_first));
        assertEquals("0.0 in", text(view, R.id.tv_number_precipitation_second));
        assertEquals("0.5 in", text(view, R.id.tv_number_precipitation_third));
        assertEquals("0.02 in", text(view, R.id.tv_number_precipitation_four));

        SettingsPrefs.setPrecipitationUnit(context, "mm");
        view.updateViews();
        assertEquals("2.54 mm", text(view, R.id.tv_number_precipitation_first));
        assertEquals("12.7 mm", text(view, R.id.tv_number_precipitation_third));
        assertEquals("0.508 mm", text(view, R.id.tv_number_precipitation_four));
    }

    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
