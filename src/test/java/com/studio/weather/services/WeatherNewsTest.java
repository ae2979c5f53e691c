/*
 * Checks the weather-news card. With the switch on and the card last shown on an earlier day,
 * turning the screen on in the morning must show a dialog. The dialog carries the address name,
 * the current summary and today's maximum temperature. The test shifts both the JDK and the Joda
 * default time zones so the local hour is seven. Both defaults are process-wide, so they are
 * restored after each test.
 */
package com.studio.weather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.helpers.WeatherNewsPrefs;
import com.studio.weather.receivers.ScreenStateReceiver;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.util.WeatherUtils;
import com.utils.PreferenceUtils;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Calendar;
import java.util.TimeZone;

import great.apps.games.weather.live.R;

@RunWith(RobolectricTestRunner.class)
public class WeatherNewsTest {

    /**
     * Captured when the test object is built, before the test changes them, so restoreZone can put
     * both defaults back.
     */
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
        // Joda keeps its own default zone, so it is set to the same offset or the two clocks could
        // disagree on today's date.
        DateTimeZone.setDefault(DateTimeZone.forOffsetHours(offset));
        Context context = Background.start();
        Address address = Background.address("Hanoi", 21.03, 105.85, true);
        // Reports the draw-over-other-apps permission as granted.
        ShadowSettings.setCanDrawOverlays(true);

        // Switched on in an earlier run, on an earlier day, with the current location off: the app
        // opens again, the switch is turned on once more.
        SettingsPrefs.setCurrentLocationEnabled(context, false);
        PreferenceUtils.putBoolean(context, "great.apps.games.weather.liveSHOW_WEATHER_NEWS_ENABLE", true);
        PreferenceUtils.putString(context, "great.apps.games.weather.liveFLAG_SHOW_WEATHER_NEWS", "01/01/2020");
        // Creating and destroying the main activity runs its start-up path, which must register
        // the screen receiver once because the switch is already on.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals(1, Background.registered(ScreenStateReceiver.class));
        WeatherNewsPrefs.setWeatherNewsEnabled(context, true);
        // Switching the news on again must not add a second receiver.
        assertEquals(1, Background.registered(ScreenStateReceiver.class));
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Background.idle();

        Dialog news = ShadowDialog.getLatestDialog();
        assertTrue(news.isShowing());
        assertEquals("Hanoi", ((TextView) news.findViewById(R.id.tv_address_name)).getText().toString());
        assertEquals(address.getWeatherEntity().getCurrently().getSummary(),
                ((TextView) news.findViewById(R.id.tvSummary)).getText().toString());
        // Today's maximum is daily entry 0, converted to Celsius, rounded and formatted by
        // twoDigits before being compared.
        assertEquals(WeatherUtils.twoDigits(Math.round(WeatherUtils.fahrenheitToCelsius(
                address.getWeatherEntity().getDaily().getData().get(0).getTemperatureMax()))),
                ((TextView) news.findViewById(R.id.tv_temp_max)).getText().toString());
    }
}
