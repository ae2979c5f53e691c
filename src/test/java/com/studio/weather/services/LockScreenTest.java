/*
 * Tests the lock screen service through the windows it adds to the window manager. The screenOff
 * helper sets up the usual path. A stored Hanoi address with a forecast, the lock screen enabled
 * and overlays allowed lead LockScreenService.start to start the watch service, and a screen-off
 * broadcast then yields the intent that builds the visible LockScreenService. From there the tests
 * swipe to unlock, turn the lock screen off through its settings dialog, and check that audio
 * focus is handed back on screen-on. They also fill the current location's weather once a location
 * is given and stop the refresh spinner when there is no address. With the lock screen left
 * disabled, nothing is started.
 */
package com.studio.weather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.main.AppHost;
import com.studio.weather.services.LockScreenService;
import com.studio.weather.util.GeoPlaceResolver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import great.apps.games.weather.live.R;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    @Test
    public void screenOffShowsTheAddressWeatherAndASwipeUnlocks() throws Exception {
        Context context = Background.start();
        ServiceController<LockScreenService> lockScreen = screenOff(context);

        View window = windows(context).get(windows(context).size() - 1);
        assertEquals("Hanoi", ((TextView) window.findViewById(R.id.tv_address_lock_screen)).getText().toString());
        // The hourly list holds 23 entries for the fetched forecast.
        assertEquals(23, ((RecyclerView) window.findViewById(R.id.rv_hourly_lock_screen)).getAdapter().getItemCount());

        // An upward swipe unlocks: the service stops itself, and destroying it removes every
        // window it added.
        swipeUp(window.findViewById(R.id.view_swipe_lock_screen));
        assertTrue(shadowOf(lockScreen.get()).isStoppedBySelf());
        lockScreen.destroy();
        assertTrue(windows(context).isEmpty());
    }

    @Test
    public void itsSettingsTurnItOff() throws Exception {
        Context context = Background.start();
        ServiceController<LockScreenService> lockScreen = screenOff(context);

        windows(context).get(windows(context).size() - 1).findViewById(R.id.iv_setting_lock_screen).performClick();
        // The settings menu opens as the latest dialog; unchecking the toggle and pressing done
        // saves the setting as off and stops the service.
        Dialog settings = ShadowDialog.getLatestDialog();
        ((ToggleButton) settings.findViewById(R.id.tg_lock_screen_menu)).setChecked(false);
        settings.findViewById(R.id.tv_done_lock).performClick();
        assertFalse(SettingsPrefs.isLockScreenEnabled(context));
        assertTrue(shadowOf(lockScreen.get()).isStoppedBySelf());
        lockScreen.destroy();
    }

    @Test
    public void showsNothingWhenDisabled() throws Exception {
        Context context = Background.start();
        Background.address("Hanoi", 21.03, 105.85, true);
        // Overlays are allowed but the lock screen is never enabled, so neither start call may
        // start a service.
        ShadowSettings.setCanDrawOverlays(true);

        LockScreenService.start(context);
        assertNull(shadowOf((Application) context).getNextStartedService());
        LockScreenService.startLockScreen(context);
        assertNull(shadowOf((Application) context).getNextStartedService());
    }

    @Test
    public void eachScreenBroadcastGivesBackTheFocusThePreviousOneTook() throws Exception {
        Context context = Background.start();
        AudioManager audio = context.getSystemService(AudioManager.class);
        ServiceController<LockScreenService> lockScreen = screenOff(context);
        // The listener from the focus request made for the screen-off broadcast.
        AudioManager.OnAudioFocusChangeListener screenOff = shadowOf(audio).getLastAudioFocusRequest().listener;

        // Screen-on must abandon focus with exactly that listener instance.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Background.idle();
        assertSame(screenOff, shadowOf(audio).getLastAbandonedAudioFocusListener());
        lockScreen.destroy();
    }

    @Test
    public void theCurrentLocationGetsItsWeatherOnceLocated() throws Exception {
        Context context = Background.start();
        // The current-location entry is created first so the located place has an entry to fill.
        Background.repository().createDefaultCurrentLocation();
        // The place at the fix was looked up before.
        GeoPlaceResolver.fromCoordinates(context, "21.0300", "105.8500");
        // This fix becomes the current address's coordinates, which are read back at the end.
        AppHost.giveLocation(21.03, 105.85);
        SettingsPrefs.setLockScreenEnabled(context, true);
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<LockScreenService> lockScreen =
                Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);

        TextView temperature = windows(context).get(windows(context).size() - 1).findViewById(R.id.tv_temperature_lock_screen);
        // Waits up to 2000 looper rounds, since the temperature is filled only after the fetch for
        // the located address finishes.
        for (int i = 0; i < 2000 && temperature.getText().length() == 0; i++) {
            Background.idle();
        }
        // A whole number with an optional minus sign.
        assertTrue(temperature.getText().toString().matches("-?\\d+"));
        assertEquals(21.03, Background.repository().getCurrentAddress().getLatitude(), 1e-9);
        lockScreen.destroy();
    }

    @Test
    public void aPullWithNoAddressStopsTheSpinner() throws Exception {
        // No address is stored in this test, so the pull has nothing to refresh.
        Context context = Background.start();
        SettingsPrefs.setLockScreenEnabled(context, true);
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<LockScreenService> lockScreen =
                Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);

        SwipeRefreshLayout swipe = windows(context).get(windows(context).size() - 1).findViewById(R.id.swipe_refresh_lock_screen);
        swipe.setRefreshing(true);
        // pull must stop the spinner before it returns, since the check follows with no idling.
        AppHost.pull(swipe);
        assertFalse(swipe.isRefreshing());
        lockScreen.destroy();
    }

    /**
     * With the lock screen on for a stored address, the screen goes off: the lock-screen receiver
     * acts once the audio focus it asks for is granted, and the lock screen it starts runs.
     */
    private static ServiceController<LockScreenService> screenOff(Context context) throws Exception {
        Background.address("Hanoi", 21.03, 105.85, true);
        SettingsPrefs.setLockScreenEnabled(context, true);
        ShadowSettings.setCanDrawOverlays(true);
        LockScreenService.start(context);
        // LockScreenService.start only asks for CheckLockScreenStateService, so that service is
        // built here by hand to watch for screen broadcasts.
        Intent watch = shadowOf((Application) context).getNextStartedService();
        assertEquals(CheckLockScreenStateService.class.getName(), watch.getComponent().getClassName());
        Robolectric.buildService(CheckLockScreenStateService.class, watch).create().startCommand(0, 1);

        // Idling after the broadcast delivers it and the focus grant, after which the lock screen
        // service is asked to start.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Background.idle();
        Intent show = shadowOf((Application) context).getNextStartedService();
        // That start intent builds the LockScreenService whose window the tests read.
        ServiceController<LockScreenService> lockScreen =
                Robolectric.buildService(LockScreenService.class, show).create().startCommand(0, 1);
        Background.idle();
        return lockScreen;
    }

    private static void swipeUp(View view) {
        // Down at y 1000, move to 500, up at 0 over 20 ms: a 1000-pixel upward drag at a fixed x.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    /**
     * The views the window manager holds in the order they were added, so the last one is the
     * newest window.
     */
    private static List<View> windows(Context context) {
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(WindowManager.class))).getViews();
    }
}
