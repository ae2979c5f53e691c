package com.studio.weather.ui.menu;

import android.content.Context;

import com.studio.weather.data.events.PreferenceChangeEvent;
import com.studio.weather.data.events.PreferenceChangeType;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.ui.base.BasePresenter;
import com.studio.weather.ui.lockscreen.LockScreenService2;

import org.greenrobot.eventbus.EventBus;

/**
 * Stores the drawer's lock-screen and ongoing-notification switches and tells their readers.
 */
public class NavigationMenuPresenter extends BasePresenter<NavigationMenuContract> {

    private Context context;

    public NavigationMenuPresenter(Context context) {
        this.context = context;
    }

    public void setOngoingNotificationEnabled(boolean enabled) {
        SettingsPrefs.setOngoingNotificationEnabled(context, enabled);
        EventBus.getDefault().post(new PreferenceChangeEvent(PreferenceChangeType.ONGOING_NOTIFICATION_ENABLE));
    }

    public void setLockScreenEnabled(boolean enabled) {
        SettingsPrefs.setLockScreenEnabled(context, enabled);
        LockScreenService2.start(context.getApplicationContext());
        EventBus.getDefault().post(new PreferenceChangeEvent(PreferenceChangeType.LOCK_SCREEN_ENABLE));
    }
}
