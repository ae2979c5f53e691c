/*
 * Connects SettingsActivity's bound fields and click handlers to its inflated layout. The
 * constructor finds each view by id, casts it to the field's type and installs click listeners
 * that call the activity's handler methods; unbind undoes all of it. ButterKnife.bind(this) in the
 * activity creates this object with the activity's window view as the source. A missing id or a
 * wrong view type throws at bind time with a message naming the field or method, so layout changes
 * fail early rather than as a later null.
 */
package com.studio.weather.ui.settings;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class SettingsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that null marks the bindings as already cleared.
     */
    private SettingsActivity target;

    /**
     * Clickable views are kept so unbind can detach their listeners; the location row is also
     * bound as a field.
     */
    private View viewLocationDisplay;
    private View viewUnlockStyle;
    private View viewTemperatureUnit;
    private View viewWindSpeedUnit;
    private View viewPressureUnit;
    private View viewPrecipitationUnit;
    private View viewTimeUnit;
    private View viewInformationOngoingNotification;
    private View viewDailyNotification;
    private View viewSevereAlerts;

    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException naming the field if the id is absent or the view is not a
        // Toolbar.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
        target.tvTemperatureUnit = Utils.findRequiredViewAsType(source, R.id.tv_temperature_unit, "field 'tvTemperatureUnit'", TextView.class);
        target.tvWindSpeedUnit = Utils.findRequiredViewAsType(source, R.id.tv_wind_speed_unit, "field 'tvWindSpeedUnit'", TextView.class);
        target.tvPressureUnit = Utils.findRequiredViewAsType(source, R.id.tv_pressure_unit, "field 'tvPressureUnit'", TextView.class);
        target.tvPrecipitationUnit = Utils.findRequiredViewAsType(source, R.id.tv_precipitation_unit, "field 'tvPrecipitationUnit'", TextView.class);
        target.tvTimeUnit = Utils.findRequiredViewAsType(source, R.id.tv_time_unit, "field 'tvTimeUnit'", TextView.class);
        target.tvLocationDisplayed = Utils.findRequiredViewAsType(source, R.id.tv_location_displayed, "field 'tvLocationDisplayed'", TextView.class);
        // This view is both a field and a click target, so it is found once and then cast, and the
        // error text names both.
        view = Utils.findRequiredView(source, R.id.btn_location_display, "field 'btnLocationDisplay' and method 'showDialogSelectLocations'");
        target.btnLocationDisplay = Utils.castView(view, R.id.btn_location_display, "field 'btnLocationDisplay'", RelativeLayout.class);
        viewLocationDisplay = view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until the main
        // thread runs the reset it posts after a click, so a fast double tap calls the handler
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showDialogSelectLocations();
            }
        });
        target.tvDailyNotificationStatus = Utils.findRequiredViewAsType(source, R.id.tv_daily_notification_status, "field 'tvDailyNotificationStatus'", TextView.class);
        target.tvUnlockStyle = Utils.findRequiredViewAsType(source, R.id.tv_unlock_style, "field 'tvUnlockStyle'", TextView.class);
        target.tvInformationOnStatusBar = Utils.findRequiredViewAsType(source, R.id.tv_information_ongoing_notification, "field 'tvInformationOnStatusBar'", TextView.class);
        target.llAdsContainer = Utils.findRequiredViewAsType(source, R.id.ll_ads_container, "field 'llAdsContainer'", LinearLayout.class);
        // Buttons bound only for clicks are looked up without a cast and set no activity field.
        view = Utils.findRequiredView(source, R.id.btn_unlock_style, "method 'showDialogChangeLockScreenType'");
        viewUnlockStyle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showDialogChangeLockScreenType();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_temperature_unit, "method 'showDialogChangeTempUnit'");
        viewTemperatureUnit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showDialogChangeTempUnit();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_wind_speed_unit, "method 'showDialogChangeWindSpeedUnit'");
        viewWindSpeedUnit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showDialogChangeWindSpeedUnit();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_pressure_unit, "method 'showDialogChangePressureUnit'");
        viewPressureUnit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showDialogChangePressureUnit();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_precipitation_unit, "method 'showDialogChangePrecipitationUnit'");
        viewPrecipitationUnit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showDialogChangePrecipitationUnit();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_time_unit, "method 'showDialogChangeTimeFormatType'");
        viewTimeUnit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showDialogChangeTimeFormatType();
            }
        });
        // The handler for the ongoing notification information row opens the dialog for the value
        // shown in the status bar.
        view = Utils.findRequiredView(source, R.id.btn_information_ongoing_notification, "method 'showDialogChooseInformationOngoingNotification'");
        viewInformationOngoingNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showDialogChooseInformationOngoingNotification();
            }
        });
        // Opens the separate daily notification screen.
        view = Utils.findRequiredView(source, R.id.btn_daily_notification, "method 'onSettingDailyNotification'");
        viewDailyNotification = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSettingDailyNotification();
            }
        });
        // Adds the alerts fragment over the settings layout.
        view = Utils.findRequiredView(source, R.id.btn_severe_alerts, "method 'onSevereAlertsSetting'");
        viewSevereAlerts = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSevereAlertsSetting();
            }
        });
    }

    /**
     * May be called once; a second call throws because target is already null.
     */
    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so the object reports itself unbound even while the
        // clearing below runs.
        this.target = null;

        // Clearing each field stops the activity from holding views after unbinding.
        target.toolbar = null;
        target.ivBackground = null;
        target.tvTemperatureUnit = null;
        target.tvWindSpeedUnit = null;
        target.tvPressureUnit = null;
        target.tvPrecipitationUnit = null;
        target.tvTimeUnit = null;
        target.tvLocationDisplayed = null;
        target.btnLocationDisplay = null;
        target.tvDailyNotificationStatus = null;
        target.tvUnlockStyle = null;
        target.tvInformationOnStatusBar = null;
        target.llAdsContainer = null;

        // Each listener is removed before its reference is dropped, so those views can no longer
        // call back into the activity.
        viewLocationDisplay.setOnClickListener(null);
        viewLocationDisplay = null;
        viewUnlockStyle.setOnClickListener(null);
        viewUnlockStyle = null;
        viewTemperatureUnit.setOnClickListener(null);
        viewTemperatureUnit = null;
        viewWindSpeedUnit.setOnClickListener(null);
        viewWindSpeedUnit = null;
        viewPressureUnit.setOnClickListener(null);
        viewPressureUnit = null;
        viewPrecipitationUnit.setOnClickListener(null);
        viewPrecipitationUnit = null;
        viewTimeUnit.setOnClickListener(null);
        viewTimeUnit = null;
        viewInformationOngoingNotification.setOnClickListener(null);
        viewInformationOngoingNotification = null;
        viewDailyNotification.setOnClickListener(null);
        viewDailyNotification = null;
        viewSevereAlerts.setOnClickListener(null);
        viewSevereAlerts = null;
    }
}
