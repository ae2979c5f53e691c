/*
 * Checks the settings screens against a local WeatherServer started and stopped around each test.
 * Every change goes through a real click, and for dialogs through AppHost.choose, and is then
 * checked in three places: the stored preference in SettingsPrefs, the label on screen, and the
 * alarms the scheduled() helper finds in the shadow AlarmManager. The unit test also keeps a
 * MainActivity page open, to see that a settings change reaches an already shown page.
 */
package com.studio.weather.main;

import static com.studio.weather.main.AppHost.app;
import static com.studio.weather.main.AppHost.idle;
import static com.studio.weather.main.AppHost.storeAddress;
import static com.studio.weather.main.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.studio.weather.controllers.RainSnowController;
import com.studio.weather.controllers.SevereAlertsController;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.scheduler.AlarmScheduler;
import com.studio.weather.scheduler.ReminderScheduler;
import com.studio.weather.ui.dailynotification.SettingDailyNotificationActivity;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.ui.settings.SettingsActivity;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

import localserver.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        WeatherServer.stop();
    }

    /**
     * Robolectric's view of the app's AlarmManager, read again on every call.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns true when any scheduled alarm's PendingIntent was saved with an intent whose
     * component is the given class. Matching is by class name, so any one alarm for that class is
     * enough.
     */
    private static boolean scheduled(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTemperatureUnitChangedInSettingsChangesThePage() throws Exception {
        Address paris = storeAddress("Paris, France", 48.8566, 2.3522);
        // The page first shows the default unit; text such as "21°" becomes 21 once the degree
        // sign is removed.
        MainActivity main = AppHost.launch().get();
        View page = AppHost.showPage(main, paris);
        int celsius = Integer.parseInt(text(page, R.id.tv_temperature_address).replace("°", ""));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        AppHost.click(settings.findViewById(R.id.btn_temperature_unit));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Option 1 of the unit dialog stores "F", and the screen label must match entry 1 of
        // getTempUnitLabels.
        AppHost.choose(dialog, 1);

        assertEquals("F", SettingsPrefs.getTemperatureUnit(app()));
        assertEquals(WeatherUtils.getTempUnitLabels(app())[1], text(settings.getWindow().getDecorView(), R.id.tv_temperature_unit));
        // The same page view is read again without a relaunch, so the main page must update itself
        // when the unit changes.
        int fahrenheit = Integer.parseInt(text(page, R.id.tv_temperature_address).replace("°", ""));
        // Both shown values are rounded, so the tolerance is 1.5. A shown 21 stands for 20.5 to
        // 21.5 °C, which is at most 0.9 °F from 21 × 9 / 5.0 + 32 = 69.8, and the shown Fahrenheit
        // adds up to 0.5 more, for 1.4 at most. 5.0 keeps the division in floating point.
        assertTrue(fahrenheit + " for " + celsius, Math.abs(fahrenheit - (celsius * 9 / 5.0 + 32)) <= 1.5);
    }

    @Test
    public void alertSettingsStoreTheirChoicesAndScheduleTheirChecks() throws Exception {
        storeAddress("Paris, France", 48.8566, 2.3522);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // btn_severe_alerts is clicked before the rows; after that, each row click turns its
        // setting on and schedules a check for its controller class.
        AppHost.click(settings.findViewById(R.id.btn_severe_alerts));

        AppHost.click(settings.findViewById(R.id.rl_severe_alerts));
        AppHost.click(settings.findViewById(R.id.rl_rain_snow_alarm));
        assertTrue(SettingsPrefs.isSevereAlertsEnabled(app()));
        assertTrue(SettingsPrefs.isRainSnowAlarmEnabled(app()));
        assertTrue(scheduled(SevereAlertsController.class));
        assertTrue(scheduled(RainSnowController.class));

        AppHost.click(settings.findViewById(R.id.rl_chance_of_precipitation));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        AppHost.choose(dialog, 2);
        // The expected value is taken from the same resource array, at the same index 2 the dialog
        // was given, so no threshold is written into the test. The label wraps it as "> N%".
        String threshold = app().getResources().getStringArray(R.array.chance_of_precipitation_entryvalues_list_preference)[2];
        assertEquals(threshold, SettingsPrefs.getPrecipitationThreshold(app()));
        assertEquals("> " + threshold + "%", text(settings.getWindow().getDecorView(), R.id.tv_chance_of_precipitation));

        // A second click turns severe alerts off. Its alarm must go while the rain and snow alarm
        // stays, so cancelling is per receiver class.
        AppHost.click(settings.findViewById(R.id.rl_severe_alerts));
        assertFalse(SettingsPrefs.isSevereAlertsEnabled(app()));
        assertFalse(scheduled(SevereAlertsController.class));
        assertTrue(scheduled(RainSnowController.class));
    }

    @Test
    public void dailyNotificationSettingsStoreTheChoiceAndScheduleIt() throws Exception {
        storeAddress("Paris, France", 48.8566, 2.3522);
        SettingDailyNotificationActivity screen = Robolectric.buildActivity(SettingDailyNotificationActivity.class).setup().get();
        // Alarms may already be scheduled when the screen opens, so the checks compare against
        // this count, not against zero.
        int before = alarms().getScheduledAlarms().size();

        AppHost.click(screen.findViewById(R.id.switch_daily_notification));
        assertTrue(SettingsPrefs.isDailyNotificationEnabled(app()));
        assertEquals(View.GONE, screen.findViewById(R.id.view_morning_disable).getVisibility());
        assertTrue(alarms().getScheduledAlarms().size() > before);

        // AppHost.laterRun is given AlarmScheduler and ReminderScheduler before the switch is
        // turned off; afterwards the alarm count must be back exactly at the starting count.
        AppHost.laterRun(AlarmScheduler.class, ReminderScheduler.class);
        AppHost.click(screen.findViewById(R.id.switch_daily_notification));
        assertFalse(SettingsPrefs.isDailyNotificationEnabled(app()));
        assertEquals(before, alarms().getScheduledAlarms().size());
    }

    @Test
    public void dailyNotificationsStayOffWithoutTheNotificationPermission() throws Exception {
        // With notifications off for the app, the switch must refuse: the alert shows, the switch
        // stays unchecked, nothing is stored, and view_morning_disable stays visible.
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        SettingDailyNotificationActivity screen = Robolectric.buildActivity(SettingDailyNotificationActivity.class).setup().get();

        AppHost.click(screen.findViewById(R.id.switch_daily_notification));
        assertEquals(app().getString(R.string.lbl_require_notification_enable),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        assertFalse(((SwitchCompat) screen.findViewById(R.id.switch_daily_notification)).isChecked());
        assertFalse(SettingsPrefs.isDailyNotificationEnabled(app()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.view_morning_disable).getVisibility());
    }
}
