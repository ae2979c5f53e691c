package com.studio.weather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class SevereAlertsServiceTest {

    @Test
    public void postsTheAlertsTheForecastHoldsAndNoneWithout() throws Exception {
        Context context = Background.start();
        Address polar = Background.address("Alert Bay", 89, 10, false);
        Address tropical = Background.address("Singapore", 1.35, 103.8, false);
        SettingsPrefs.setSevereAlertLocationIds(context, polar.getId() + "," + tropical.getId());

        SevereAlertsService service = Robolectric.setupService(SevereAlertsService.class);
        Background.run(() -> service.onHandleWork(new Intent()));

        ShadowNotificationManager notifications = shadowOf(context.getSystemService(NotificationManager.class));
        assertEquals("Extreme Cold Warning", shadowOf(notifications.getNotification((int) (1200 + polar.getId())))
                .getContentTitle());
        assertNull(notifications.getNotification((int) (1200 + tropical.getId())));
    }
}
