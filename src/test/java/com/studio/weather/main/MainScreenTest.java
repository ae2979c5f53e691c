/*
 * Checks the main weather screen, running under Robolectric with JobRunner installed as a shadow
 * and talking to a local WeatherServer. Each test follows the same order: store addresses or give
 * a location through AppHost, launch MainActivity through start(), then poll until the repository
 * and the views agree. setUp starts the server and initializes the DataManager singleton, and it
 * keeps that singleton's WeatherDataManager so a test can read what the screen stored. tearDown
 * destroys the launched activity and stops the server.
 */
package com.studio.weather.main;

import static com.studio.weather.main.AppHost.app;
import static com.studio.weather.main.AppHost.click;
import static com.studio.weather.main.AppHost.launch;
import static com.studio.weather.main.AppHost.showPage;
import static com.studio.weather.main.AppHost.showsWeather;
import static com.studio.weather.main.AppHost.storeAddress;
import static com.studio.weather.main.AppHost.text;
import static com.studio.weather.main.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.scheduler.WeatherUpdater;
import com.studio.weather.ui.daily.DailyFragment;
import com.studio.weather.ui.hourly.HourlyFragment;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.ui.mylocation.MyLocationActivity;
import com.studio.weather.ui.settings.SettingsActivity;
import com.utils.PreferenceUtils;

import great.apps.games.weather.live.R;

import localserver.WeatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobRunner.class)
public class MainScreenTest {

    private WeatherDataManager repository;
    /**
     * Set only by start(). tearDown calls destroy() on it without a null check, so every test must
     * launch the screen through start().
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The server runs before the data layer is set up and before any launch, so every fetch
        // made during a test reaches the local WeatherServer.
        AppHost.startServer();
        DataManager.getInstance().init(app());
        // This is the same WeatherDataManager the activity reaches through
        // DataManager.getInstance(), so assertions read exactly what the screen stored.
        repository = DataManager.getInstance().getWeatherDataManager();
    }

    @After
    public void tearDown() {
        controller.destroy();
        WeatherServer.stop();
    }

    /**
     * Keeps the ActivityController for tearDown and hands back the running activity.
     */
    private MainActivity start() {
        controller = launch();
        return controller.get();
    }

    @Test
    public void opensWithAPagePerStoredAddressShowingItsWeather() throws Exception {
        Address paris = storeAddress("Paris, France", 48.8566, 2.3522);
        Address oslo = storeAddress("Oslo, Norway", 59.9139, 10.7522);
        MainActivity main = start();

        assertEquals("Paris, France", text(showPage(main, paris), R.id.tv_title_address));
        assertEquals("Oslo, Norway", text(showPage(main, oslo), R.id.tv_title_address));
        // Active addresses include the ads entry, as the lines below show, so the pager's page
        // count must equal the size of the whole active list, not only the stored cities.
        waitFor(() -> repository.getActiveAddresses().size()
                == ((ViewPager) main.findViewById(R.id.view_pager_addresses)).getAdapter().getCount());

        // The last page is the ads page: a touch on its "Add location" opens My locations.
        List<Address> pages = repository.getActiveAddresses();
        // The ads entry is the last element of the active list, so its pager index is size - 1.
        Address ads = pages.get(pages.size() - 1);
        assertTrue(ads.getIsAds());
        ((ViewPager) main.findViewById(R.id.view_pager_addresses)).setCurrentItem(pages.size() - 1, false);
        // Gives the pager time to settle on the new page before its view is looked up.
        AppHost.idle(1000);
        // Empties the queue of started activities, so the next read returns only the activity
        // started by this tap.
        shadowOf(app()).clearNextStartedActivities();
        AppHost.tap(main, main.getWeatherDetailsViews().get(ads.getId()).findViewById(R.id.ll_click_location_address));
        assertEquals(MyLocationActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void currentLocationPageFillsFromALocationFix() throws Exception {
        // The location is set before launch, so the first location request the screen makes
        // already sees these coordinates.
        AppHost.giveLocation(48.8566, 2.3522);
        MainActivity main = start();

        // The wait keys on latitude only; the longitude is checked afterwards within 1e-9, so both
        // coordinates must come through unchanged.
        AppHost.waitForCurrentPageAt(main, 48.8566);
        Address current = repository.getCurrentAddress();
        assertEquals(2.3522, current.getLongitude(), 1e-9);
        assertEquals(current.getFormattedAddress(), text(main.getWeatherDetailsViews().get(current.getId()), R.id.tv_title_address));
    }

    @Test
    public void backFromTheLowAccuracySettingsTheCurrentPageIsLocatedAgain() throws Exception {
        AppHost.giveLocation(48.8566, 2.3522);
        MainActivity main = start();
        AppHost.waitForCurrentPageAt(main, 48.8566);

        // Turns off the network provider and moves the position to Oslo. With that provider off,
        // the add-location button must show the low-accuracy alert instead of locating straight
        // away.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        AppHost.giveLocation(59.9139, 10.7522);
        click(main.getWeatherDetailsViews().get(repository.getCurrentAddress().getId()).findViewById(R.id.btn_add_location));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.lbl_alert_gps_low_accuracy_mode), dialog.getContentView().getText().toString());
        click(dialog.getActionButton(DialogAction.POSITIVE));
        // The positive button opens the system location settings for a result.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The result is CANCELED, yet the page must still move to Oslo's latitude 59.9139.
        // Returning from settings therefore locates again whatever the result code.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AppHost.waitForCurrentPageAt(main, 59.9139);
    }

    @Test
    public void withoutPermissionTheServersGuessFillsTheCurrentPage() throws Exception {
        // No location is given before launch, so the current page can only be filled from the
        // server's answer.
        MainActivity main = start();

        waitFor(() -> repository.getCurrentAddress() != null && showsWeather(main, repository.getCurrentAddress()));
        Address current = repository.getCurrentAddress();
        // A non-zero latitude and a name other than the lbl_current_location placeholder show that
        // a real place was filled in.
        assertNotEquals(0, current.getLatitude(), 0);
        assertNotEquals(app().getString(R.string.lbl_current_location), current.getFormattedAddress());
        assertEquals(current.getFormattedAddress(), text(main.getWeatherDetailsViews().get(current.getId()), R.id.tv_title_address));
    }

    @Test
    public void pullToRefreshFetchesAgain() throws Exception {
        Address paris = storeAddress("Paris, France", 48.8566, 2.3522);
        MainActivity main = start();
        View page = showPage(main, paris);

        // Stored hourly weather is cleared first, so the wait below depends on the pull storing
        // weather again.
        repository.clearHourlyWeather();
        AppHost.pull(page.findViewById(R.id.swipe_refresh_weather));

        // getUpdated() > 0 means a fetch completed and was stored; showsWeather also requires the
        // page to display it.
        waitFor(() -> repository.getWeatherForAddress(paris.getId()).getUpdated() > 0 && showsWeather(main, paris));
    }

    @Test
    public void hourlyAndDailyScreensOpenFromThePage() throws Exception {
        Address paris = storeAddress("Paris, France", 48.8566, 2.3522);
        MainActivity main = start();
        View page = showPage(main, paris);

        click(page.findViewById(R.id.rl_hourly_forecast));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Hourly") instanceof HourlyFragment);

        // Back pops the hourly screen, and the idle lets that pop finish before daily is opened. A
        // back stack of 1 then means only Daily is on it.
        main.onBackPressed();
        AppHost.idle(500);
        click(page.findViewById(R.id.rl_daily_forecast));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Daily") instanceof DailyFragment);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void radarOpensFromTheBottomNavigation() throws Exception {
        storeAddress("Paris, France", 48.8566, 2.3522);
        MainActivity main = start();

        // The radar tab swaps the address pager for fr_radar. The name the radar shows must match
        // a stored address.
        click(main.findViewById(R.id.navigation_radar));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fr_radar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_pager_addresses).getVisibility());
        assertNotNull(repository.getAddressByFormattedAddress(text(main.findViewById(R.id.fr_radar), R.id.tv_address_name)));
    }

    @Test
    public void drawerSwitchesAndLinksAct() throws Exception {
        MainActivity main = start();
        // The drawer is opened so its switches and links can be clicked. Clearing started
        // activities makes the share and settings checks below see only the activities they start.
        main.openNavigationMenu();
        shadowOf(app()).clearNextStartedActivities();

        click(main.findViewById(R.id.switch_dark_background));
        // The dark-background choice is read straight from preferences by its key, with false as
        // the default.
        assertTrue(PreferenceUtils.getBoolean(app(), ".DARK_BACKGROUND_ENABLE", false));
        click(main.findViewById(R.id.switch_ongoing_notification));
        assertTrue(SettingsPrefs.isOngoingNotificationEnabled(app()));
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Turning the ongoing notification on must schedule exactly one alarm.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // AppHost.laterRun is given WeatherUpdater before the switch is turned back off; after
        // that, no alarm may remain scheduled.
        AppHost.laterRun(WeatherUpdater.class);
        click(main.findViewById(R.id.switch_ongoing_notification));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        click(main.findViewById(R.id.ll_share_setting_menu));
        // Share opens a chooser, not a specific app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app()).getNextStartedActivity().getAction());

        click(main.findViewById(R.id.ll_setting_menu));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensTheExitDialog() throws Exception {
        MainActivity main = start();

        // Back on the bare main screen shows an exit confirmation whose title is msg_exit_app.
        main.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(R.string.msg_exit_app), dialog.getTitleView().getText().toString());
    }
}
