/*
 * Connects a WeatherLockScreenView to the views of its inflated layout. The constructor finds each
 * view by id, stores it in the matching field of the target and attaches click handlers for the
 * open-app and settings buttons, and unbind undoes all of this. The two clickable views are kept
 * in their own fields because unbind must remove their listeners after the target's fields are
 * cleared. A binding is released once, and a second unbind throws.
 */
package com.studio.weather.ui.lockscreen;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.hanks.htextview.rainbow.RainbowTextView;

import great.apps.games.weather.live.R;

public class WeatherLockScreenView_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind. Null marks the binding as already released.
     */
    private WeatherLockScreenView target;

    /**
     * Held only so unbind can remove the click listener set on it.
     */
    private View settingsView;
    private View openAppView;

    /**
     * Every lookup is required. A layout without one of these ids, or with a view of another type
     * under it, makes the constructor throw instead of leaving a field null. The string argument
     * names the field or method in that error message.
     */
    public WeatherLockScreenView_ViewBinding(final WeatherLockScreenView target, View source) {
        this.target = target;

        View view;
        target.ivWeatherBackgroundLockScreen = Utils.findRequiredViewAsType(source, R.id.iv_weather_background_lock_screen, "field 'ivWeatherBackgroundLockScreen'", ImageView.class);
        target.ivWeatherBackgroundBlurLockScreen = Utils.findRequiredViewAsType(source, R.id.iv_weather_background_blur_lock_screen, "field 'ivWeatherBackgroundBlurLockScreen'", ImageView.class);
        target.tvTimeLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_time_lock_screen, "field 'tvTimeLockScreen'", TextView.class);
        target.tvTimeUnitLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_time_unit_lock_screen, "field 'tvTimeUnitLockScreen'", TextView.class);
        target.tvDateLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_date_lock_screen, "field 'tvDateLockScreen'", TextView.class);
        target.ivSummaryLockScreen = Utils.findRequiredViewAsType(source, R.id.iv_summary_lock_screen, "field 'ivSummaryLockScreen'", ImageView.class);
        target.tvSummaryLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_summary_lock_screen, "field 'tvSummaryLockScreen'", TextView.class);
        target.tvAddressLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_address_lock_screen, "field 'tvAddressLockScreen'", TextView.class);
        target.tvTemperatureLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_temperature_lock_screen, "field 'tvTemperatureLockScreen'", TextView.class);
        target.tvTemperatureMaxLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_temperature_max_lock_screen, "field 'tvTemperatureMaxLockScreen'", TextView.class);
        target.tvTemperatureMinLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_temperature_min_lock_screen, "field 'tvTemperatureMinLockScreen'", TextView.class);
        target.rvHourlyLockScreen = Utils.findRequiredViewAsType(source, R.id.rv_hourly_lock_screen, "field 'rvHourlyLockScreen'", RecyclerView.class);
        target.tvWeatherDataUpdatedTimeLockScreen = Utils.findRequiredViewAsType(source, R.id.tv_weather_data_updated_time_lock_screen, "field 'tvWeatherDataUpdatedTimeLockScreen'", TextView.class);
        target.swipeRefreshLockScreen = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_lock_screen, "field 'swipeRefreshLockScreen'", SwipeRefreshLayout.class);
        target.tvSlideRightToUnlock = Utils.findRequiredViewAsType(source, R.id.tv_slide_right_to_unlock, "field 'tvSlideRightToUnlock'", RainbowTextView.class);
        target.tvSlideUpwardToUnlock = Utils.findRequiredViewAsType(source, R.id.tv_slide_upward_to_unlock, "field 'tvSlideUpwardToUnlock'", RainbowTextView.class);
        target.rlMainLockScreen = Utils.findRequiredViewAsType(source, R.id.rl_main_lock_screen, "field 'rlMainLockScreen'", RelativeLayout.class);
        // The view with id view_swipe_lock_screen is stored in the swipeLayout field, so the id
        // and the field name differ here.
        target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.view_swipe_lock_screen, "field 'swipeLayout'", SwipeLayout.class);
        // This button has no field on the target, and its view is kept here only for its click
        // handler.
        view = Utils.findRequiredView(source, R.id.iv_open_application_lock_screen, "method 'openApp'");
        openAppView = view;
        // The debouncing listener collapses rapid repeated clicks, so one double tap does not run
        // openApp twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openApp();
            }
        });
        // Same pattern for the settings button, which calls showMenuSettings.
        view = Utils.findRequiredView(source, R.id.iv_setting_lock_screen, "method 'showMenuSettings'");
        settingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showMenuSettings();
            }
        });
    }

    @Override
    public void unbind() {
        WeatherLockScreenView target = this.target;
        // The local copy lets the field be cleared first, so a second call fails here instead of
        // working on a released target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field stops the target from holding views once its layout is gone. This
        // list must match the fields assigned in the constructor.
        target.ivWeatherBackgroundLockScreen = null;
        target.ivWeatherBackgroundBlurLockScreen = null;
        target.tvTimeLockScreen = null;
        target.tvTimeUnitLockScreen = null;
        target.tvDateLockScreen = null;
        target.ivSummaryLockScreen = null;
        target.tvSummaryLockScreen = null;
        target.tvAddressLockScreen = null;
        target.tvTemperatureLockScreen = null;
        target.tvTemperatureMaxLockScreen = null;
        target.tvTemperatureMinLockScreen = null;
        target.rvHourlyLockScreen = null;
        target.tvWeatherDataUpdatedTimeLockScreen = null;
        target.swipeRefreshLockScreen = null;
        target.tvSlideRightToUnlock = null;
        target.tvSlideUpwardToUnlock = null;
        target.rlMainLockScreen = null;
        target.swipeLayout = null;

        // The listeners reference the target, so they are removed from the kept views. These two
        // views were never stored on the target, so there is nothing to null there.
        openAppView.setOnClickListener(null);
        openAppView = null;
        settingsView.setOnClickListener(null);
        settingsView = null;
    }
}
