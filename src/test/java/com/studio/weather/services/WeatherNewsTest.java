package com.studio.weather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.studio.weather.data.models.Address;
import com.studio.weather.helpers.WeatherNewsPrefs;
import com.studio.weather.util.WeatherUtils;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Calendar;
import java.util.TimeZone;

import great.apps.games.weather.live.R;

@RunWith(RobolectricTestRunner.class)
public class WeatherNewsTest {

    private final TimeZone zone = TimeZone.getDefault();
    private final DateTimeZone jodaZone = DateTimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(jodaZone);
    }

    @Test
    public void screenOnInTheMorningShowsTodaysWeather() throws Exception {
        // A zone where it is now seven in the morning.
        int offset = ((7 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)) % 24 + 36) % 24 - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
        DateTimeZone.setDefault(DateTimeZone.forOffsetHours(offset));
        Context context = Background.start();
        Address address = Background.address("Hanoi", 21.03, 105.85, true);
        ShadowSettings.setCanDrawOverlays(true);

        WeatherNewsPrefs.setWeatherNewsEnabled(context, true);
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Background.idle();

        Dialog news = ShadowDialog.getLatestDialog();
        assertTrue(news.isShowing());
        assertEquals("Hanoi", ((TextView) news.findViewById(R.id.tv_address_name)).getText().toString());
        assertEquals(address.getWeatherEntity().getCurrently().getSummary(),
                ((TextView) news.findViewById(R.id.tvSummary)).getText().toString());
        assertEquals(WeatherUtils.twoDigits(Math.round(WeatherUtils.fahrenheitToCelsius(
                address.getWeatherEntity().getDaily().getData().get(0).getTemperatureMax()))),
                ((TextView) news.findViewById(R.id.tv_temp_max)).getText().toString());
    }
}
