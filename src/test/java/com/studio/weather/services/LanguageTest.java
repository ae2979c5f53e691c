/*
 * Tests the language picker on the settings screen. A German SIM country makes the picker offer
 * Deutsch at index 2, and accepting it makes the lock screen's date appear in German. The second
 * test starts country detection, closes the screen, and waits until the country code is stored; it
 * then checks that no picker dialog opens for a screen that is already gone. The default Locale is
 * saved when the test object is built and restored after each test.
 */
package com.studio.weather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.helpers.LanguagePicker;
import com.studio.weather.ui.settings.SettingsActivity;
import com.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import great.apps.games.weather.live.R;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * Captured per test instance, before any test can change the default.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void theLanguagePickedForTheSimCountryShowsOnTheLockScreen() throws Exception {
        Context context = Background.start();
        Background.address("Berlin", 52.52, 13.4, true);
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        new LanguagePicker().detectCountry(activity);
        // The picker appears only after detection finishes, so the looper runs up to 200 times
        // until a MaterialDialog is the latest dialog.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof MaterialDialog); i++) {
            Background.idle();
        }
        MaterialDialog picker = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Deutsch", picker.getItems().get(2).toString());
        // Selects Deutsch and confirms it, as a user would.
        picker.setSelectedIndex(2);
        picker.getActionButton(DialogAction.POSITIVE).performClick();

        SettingsPrefs.setLockScreenEnabled(context, true);
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<LockScreenService> lockScreen =
                Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        // The lock screen adds its view to the window manager, so the last view added is its
        // window.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(WindowManager.class))).getViews();
        TextView date = windows.get(windows.size() - 1).findViewById(R.id.tv_date_lock_screen);
        // The expected text is today's date formatted in German with the same pattern, so the day
        // and month names must be German.
        assertEquals(new SimpleDateFormat("EEEE dd MMMM", Locale.GERMAN).format(System.currentTimeMillis()),
                date.getText().toString());
        lockScreen.destroy();
    }

    @Test
    public void aCountryFoundAfterTheScreenClosedOpensNoPicker() throws Exception {
        Context context = Background.start();
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();

        new LanguagePicker().detectCountry(screen.get());
        screen.pause().stop().destroy();
        // Waits in real time, up to 400 sleeps of 5 ms, until the detected country code is stored;
        // the looper does not run, so nothing posted to the main thread is delivered yet.
        for (int i = 0; i < 400 && PreferenceUtils.getString(context, ".COUNTRY_CODE_BY_IP", "").isEmpty(); i++) {
            Thread.sleep(5);
        }
        // Then the looper runs 20 times to deliver whatever detection posted after the screen was
        // destroyed.
        for (int i = 0; i < 20; i++) {
            Background.idle();
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
    }
}
