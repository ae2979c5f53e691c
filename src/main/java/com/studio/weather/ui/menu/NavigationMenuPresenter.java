/*
 * Writes the drawer's two switches to the settings store as they are flipped; the presenter keeps
 * no state but the context and never calls back into its view.
 */
package com.studio.weather.ui.menu;

import android.content.Context;

import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.ui.base.BasePresenter;
import com.studio.weather.services.LockScreenService;

/**
 * Stores the drawer's lock-screen and ongoing-notification switches; the stored values tell their
 * readers, the drawer included.
 */
public class NavigationMenuPresenter extends BasePresenter<NavigationMenuContract> {

    private Context context;

    public NavigationMenuPresenter(Context context) {
        this.context = context;
    }

    public void setOngoingNotificationEnabled(boolean enabled) {
        SettingsPrefs.setOngoingNotificationEnabled(context, enabled);
    }

    public void setLockScreenEnabled(boolean enabled) {
        SettingsPrefs.setLockScreenEnabled(context, enabled);
        // The new value is stored first, so anything the service reads from the settings when it
        // starts already holds it; the service is started for both on and off, with the
        // application context.
        LockScreenService.start(context.getApplicationContext());
    }
}
