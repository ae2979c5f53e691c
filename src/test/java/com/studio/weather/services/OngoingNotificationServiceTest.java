/*
 * Drives the ongoing-notification service end to end. A stored address is chosen and the
 * notification is started. A work item then draws it, and its refresh broadcast must reschedule
 * job 13 and redraw from a newly fetched forecast. Addresses, the repository and main-thread work
 * all go through Background, whose start call comes first. The notification is read back by
 * applying its RemoteViews and reading TextViews by id, and temperatures are compared as rounded
 * Celsius.
 */
package com.studio.weather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.notification.OngoingNotification;
import com.studio.weather.receivers.ClockReceiver;
import com.studio.weather.util.WeatherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import great.apps.games.weather.live.R;

@RunWith(RobolectricTestRunner.class)
public class OngoingNotificationServiceTest {

    @Test
    public void showsTheChosenAddressAndItsRefreshButtonFetchesAgain() throws Exception {
        Context context = Background.start();
        // A second address is stored before the chosen one, so the notification has to follow the
        // selected location rather than whichever address was stored first.
        Background.address("Quito", -0.2, -78.5, true);
        Address chosen = Background.address("Lima", -12.05, -77.04, true);
        SettingsPrefs.setSelectedLocation(context, chosen.getId());
        SettingsPrefs.setOngoingNotificationEnabled(context, true);

        OngoingNotification.startOngoingNotification(context);
        // Starting the notification schedules job 13, and asserting it pending here shows the
        // schedule exists before any work item has run.
        assertNotNull(context.getSystemService(JobScheduler.class).getPendingJob(13));
        OngoingNotificationService service = Robolectric.setupService(OngoingNotificationService.class);
        Background.run(() -> service.onHandleWork(new Intent()));
        assertEquals("Lima", text(context, R.id.tv_notification_address_name));
        assertEquals(celsius(chosen), text(context, R.id.tv_notification_temperature));

        // The address moves near the pole: only a new forecast shows that.
        chosen.setLatitude(85);
        chosen.update();
        PendingIntent refresh = PendingIntent.getBroadcast(context, PendingIntent.FLAG_UPDATE_CURRENT,
                new Intent(context, ClockReceiver.class).setAction("REFRESH_ONGOING_NOTIFICATION"),
                PendingIntent.FLAG_NO_CREATE);
        // Cancelling every job first means the pending job checked after send can only have been
        // scheduled by the refresh broadcast.
        context.getSystemService(JobScheduler.class).cancelAll();
        refresh.send();
        Background.idle();
        assertNotNull(context.getSystemService(JobScheduler.class).getPendingJob(13));
        // The intent wrapped by the refresh PendingIntent becomes the next work item, so the
        // service handles the refresh action itself.
        Intent work = shadowOf(refresh).getSavedIntent();
        Background.run(() -> service.onHandleWork(work));
        // The address is read back from the repository so the assertions use the forecast stored
        // after the move, not the one the test object still holds.
        Address refreshed = Background.repository().getAddressById(chosen.getId());
        assertEquals(celsius(refreshed), text(context, R.id.tv_notification_temperature));
        assertTrue(WeatherUtils.fahrenheitToCelsius(refreshed.getWeatherEntity().getCurrently().getTemperature()) < -10);
    }

    /**
     * Rounds the stored Fahrenheit current temperature to whole Celsius, as the notification shows
     * it: 68 °F converts to 20.0 and gives "20".
     */
    private static String celsius(Address address) {
        return String.valueOf(Math.round(WeatherUtils.fahrenheitToCelsius(
                address.getWeatherEntity().getCurrently().getTemperature())));
    }

    private static String text(Context context, int id) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Notification 112233 is applied into a new FrameLayout so its TextViews can be found and
        // read.
        View view = shadowOf(manager).getNotification(112233).contentView.apply(context, new FrameLayout(context));
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
