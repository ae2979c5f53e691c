/*
 * Checks the rain and snow reminder service. Two places on the 10th parallel are found by querying
 * the forecast server: one that will be wet and one that stays dry. Both are listed for reminders
 * with a 60 % threshold, and one work item must notify only for the wet one. A second pass after
 * cancelling all notifications shows each work item posts again rather than remembering earlier
 * reminders.
 */
package com.studio.weather.services;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.remote.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RainSnowReminderServiceTest {

    @Test
    public void remindsWhereRainOrSnowIsComingAboveTheThresholdOnEachWorkItem() throws Exception {
        Context context = Background.start();
        SettingsPrefs.setPrecipitationThreshold(context, "60");
        Address wet = Background.address("Wet", 10, longitude(context, true), false);
        Address dry = Background.address("Dry", 10, longitude(context, false), false);
        SettingsPrefs.setRainSnowLocationIds(context, wet.getId() + "," + dry.getId());

        RainSnowReminderService service = Robolectric.setupService(RainSnowReminderService.class);
        Background.run(() -> service.onHandleWork(new Intent()));

        ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
        // Reminder notification ids are 1300 plus the address id, so address 4 would post
        // notification 1304.
        assertNotNull(notifications.getNotification((int) (1300 + wet.getId())));
        // The title only has to end with the address name, so any leading wording is left free.
        assertTrue(shadowOf(notifications.getNotification((int) (1300 + wet.getId()))).getContentTitle()
                .toString().endsWith("Wet"));
        assertNull(notifications.getNotification((int) (1300 + dry.getId())));

        context.getSystemService(NotificationManager.class).cancelAll();
        Background.run(() -> service.onHandleWork(new Intent()));
        assertNotNull(notifications.getNotification((int) (1300 + wet.getId())));
    }

    /**
     * A longitude on the 10th parallel where the server now forecasts rain or snow for the next
     * hour at 60 % or more (wet), or below 60 % (dry).
     */
    private static double longitude(Context context, boolean wet) throws Exception {
        // Scans whole-degree longitudes from -179 to 179 and returns the first that fits. A wet
        // place must have a precipType now and at least 0.7 for the next hour, and a dry one below
        // 0.5, so both sit clear of the 60 % threshold on either side.
        for (int lng = -179; lng < 180; lng++) {
            JSONObject forecast = new JSONObject(Server.get(Server.url(context,
                    String.format(Locale.US, "/forecast/%.4f,%.4f", 10.0, (double) lng))));
            boolean precipitating = forecast.getJSONObject("currently").has("precipType");
            // Entry 1 of the hourly data is the hour after entry 0.
            double next = forecast.getJSONObject("hourly").getJSONArray("data").getJSONObject(1)
                    .getDouble("precipProbability");
            if (wet ? precipitating && next >= 0.7 : next < 0.5) return lng;
        }
        // Reached only when no longitude fits, which fails the test.
        throw new AssertionError("no such place");
    }
}
