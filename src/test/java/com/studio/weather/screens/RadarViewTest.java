/*
 * Exercises the radar view under Robolectric. A Paris address is stored in the repository and
 * handed to a RadarView hosted in a bare AppCompatActivity, and the test checks the URL its
 * WebView loads. It then opens the layers list and picks the rain and snow row. It checks that the
 * layer switch arrives as a javascript URL rather than a new page load, and that the refresh
 * button reloads the full URL with the rain overlay. Last, it checks that a newly built RadarView
 * also shows the picked layer.
 */
package com.studio.weather.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.studio.weather.config.RemoteConfigManager;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.ui.main.radar.RadarView;
import com.studio.weather.util.WeatherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import great.apps.games.weather.live.R;

@RunWith(RobolectricTestRunner.class)
public class RadarViewTest {

    @Test
    public void loadsTheUrlOfItsAddressAndLayerAndReloadsWithThePickedLayer() {
        Context context = RuntimeEnvironment.getApplication();
        // Remote config and DataManager are set up before any repository call, since the
        // repository is taken from the DataManager singleton on the next line.
        RemoteConfigManager.getInstance().fetchConfig(context);
        DataManager.getInstance().init(context);
        WeatherDataManager repository = DataManager.getInstance().getWeatherDataManager();
        repository.addAddress(WeatherUtils.createAddress("Paris, France", "France", 48.8566, 2.3522));
        // Looked up by the same formatted name it was stored under, so the view receives the
        // repository's record of the address.
        Address paris = repository.getAddressByFormattedAddress("Paris, France");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RadarView radar = new RadarView(activity);
        activity.setContentView(radar);
        radar.setAddress(paris);
        WebView web = radar.findViewById(R.id.web_view_radar);
        String url = shadowOf(web).getLastLoadedUrl();
        // Coordinates appear as stored, with the wind overlay and km/h as the starting layer; only
        // the prefix is compared, and the URL itself is the failure message.
        assertTrue(url, url.startsWith("http://radar.weather.example/en/radar-mobile"
                + "?lat=48.8566&lng=2.3522&overlay=wind&metricWind=kmh"));
        assertEquals("Paris, France", ((TextView) radar.findViewById(R.id.tv_address_name)).getText().toString());

        radar.findViewById(R.id.btn_radar_layers).performClick();
        RecyclerView layers = radar.findViewById(R.id.rv_radar_layers);
        // The layer rows are laid out only when the main looper runs the posted work, so it is
        // idled before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String rainSnow = context.getString(R.string.lbl_rain_snow);
        // Rows are matched by their title text, not by position, so the test does not rely on the
        // order of the layers.
        for (int i = 0; i < layers.getChildCount(); i++) {
            View row = layers.getChildAt(i);
            if (rainSnow.equals(((TextView) row.findViewById(R.id.tv_radar_layer_title)).getText().toString())) {
                row.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A layer change on a page that is already loaded arrives as a javascript: URL, not a new
        // page load.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:W.overlays.rain."));
        assertEquals(rainSnow, ((TextView) radar.findViewById(R.id.tv_current_layer)).getText().toString());

        radar.findViewById(R.id.btn_refresh_radar).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("?lat=48.8566&lng=2.3522&overlay=rain&metricRain=mm"));
        // A second RadarView, never given an address, still shows the picked layer, so the choice
        // outlives the view that made it.
        assertEquals(rainSnow, ((TextView) new RadarView(activity).findViewById(R.id.tv_current_layer)).getText().toString());
    }
}
