/*
 * Covers severe-weather alerts in two ways. First, every work item must post an alert for an
 * address whose forecast carries one, and nothing for an address without. Second, a boot broadcast
 * must schedule the alert and rain-snow checks and register the screen receiver exactly once when
 * those settings are on. Notifications and scheduled alarms are read back through Robolectric's
 * shadows.
 */
package com.studio.weather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.studio.weather.controllers.RainSnowController;
import com.studio.weather.controllers.SevereAlertsController;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.receivers.ScreenStateReceiver;
import com.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SevereAlertsServiceTest {

    @Test
    public void postsTheAlertsTheForecastHoldsAndNoneWithoutOnEachWorkItem() throws Exception {
        Context context = Background.start();
        // Latitude 89 is expected to bring an extreme cold alert in the served forecast, while
        // Singapore is expected to bring none.
        Address polar = Background.address("Alert Bay", 89, 10, false);
        Address tropical = Background.address("Singapore", 1.35, 103.8, false);
        SettingsPrefs.setSevereAlertLocationIds(context, polar.getId() + "," + tropical.getId());

        SevereAlertsService service = Robolectric.setupService(SevereAlertsService.class);
        Background.run(() -> service.onHandleWork(new Intent()));

        ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
        // Alert notification ids are 1200 plus the address id, and the title must equal the alert
        // text exactly.
        assertEquals("Extreme Cold Warning", shadowOf(notifications.getNotification((int) (1200 + polar.getId())))
                .getContentTitle());
        assertNull(notifications.getNotification((int) (1200 + tropical.getId())));

        // After all notifications are cancelled, a second run must post the same alert again, so
        // nothing remembers which alerts were already shown.
        context.getSystemService(NotificationManager.class).cancelAll();
        Background.run(() -> service.onHandleWork(new Intent()));
        assertEquals("Extreme Cold Warning", shadowOf(notifications.getNotification((int) (1200 + polar.getId())))
                .getContentTitle());
    }

    @Test
    public void bootSetsUpTheChecksAndTheNewsCardThatAreOn() throws Exception {
        Context context = Background.start();
        SettingsPrefs.setSevereAlertsEnabled(context, true);
        SettingsPrefs.setRainSnowAlarmEnabled(context, true);
        // Turns on the weather-news switch through its preference key, so boot has the screen
        // receiver to register as well.
        PreferenceUtils.putBoolean(context, "great.apps.games.weather.liveSHOW_WEATHER_NEWS_ENABLE", true);

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Background.idle();
        List<String> alarms = new ArrayList<>();
        // Each alarm's PendingIntent is unwrapped to its saved intent, and the target component's
        // class name shows which controller the alarm is for.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            alarms.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(alarms.contains(SevereAlertsController.class.getName()));
        assertTrue(alarms.contains(RainSnowController.class.getName()));
        // Exactly one registration: boot must not register the screen receiver twice.
        assertEquals(1, Background.registered(ScreenStateReceiver.class));
    }
}
