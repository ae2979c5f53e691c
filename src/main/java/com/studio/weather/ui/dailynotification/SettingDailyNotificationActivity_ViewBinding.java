/*
 * Connects SettingDailyNotificationActivity's @BindView fields and @OnClick methods to views under
 * a given root view, and ButterKnife.bind(this) in the activity's onCreate creates it. The
 * constructor looks up each required view by id. It stores each one in its activity field, or, for
 * the five buttons, keeps it here and gives it a click listener that calls the matching activity
 * method. unbind undoes both steps once, clearing the activity fields and removing the listeners.
 */
package com.studio.weather.ui.dailynotification;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class SettingDailyNotificationActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private SettingDailyNotificationActivity target;

    /**
     * Held only so unbind can remove their listeners.
     */
    private View btnBack;
    private View btnSettingMorningTime;
    private View btnSettingAfternoonTime;
    private View btnMorningLocation;
    private View btnAfternoonLocation;

    public SettingDailyNotificationActivity_ViewBinding(final SettingDailyNotificationActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws IllegalStateException naming the quoted field or method if the id is
        // missing or, for typed lookups, if the view has another type, so a layout lacking one of
        // these ids fails at bind time.
        target.switchDailyNotification = Utils.findRequiredViewAsType(source, R.id.switch_daily_notification, "field 'switchDailyNotification'", SwitchCompat.class);
        target.tvMorningTime = Utils.findRequiredViewAsType(source, R.id.tv_morning_time, "field 'tvMorningTime'", TextView.class);
        target.viewMorningDisable = Utils.findRequiredViewAsType(source, R.id.view_morning_disable, "field 'viewMorningDisable'", TextView.class);
        target.tvAfternoonTime = Utils.findRequiredViewAsType(source, R.id.tv_afternoon_time, "field 'tvAfternoonTime'", TextView.class);
        target.viewAfternoonDisable = Utils.findRequiredViewAsType(source, R.id.view_afternoon_disable, "field 'viewAfternoonDisable'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.llAdsContainer = Utils.findRequiredViewAsType(source, R.id.ll_ads_container, "field 'llAdsContainer'", LinearLayout.class);
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onBack'");
        btnBack = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has run again
        // after the previous one, which keeps a fast double tap from running the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
        // Same pattern for the time and location buttons, each routed to its @OnClick method.
        view = Utils.findRequiredView(source, R.id.btn_setting_morning_time, "method 'onSettingMorningTime'");
        btnSettingMorningTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingMorningTime();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_setting_afternoon_time, "method 'onSettingAfternoonTime'");
        btnSettingAfternoonTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingAfternoonTime();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_morning_location, "method 'onSettingMorningLocations'");
        btnMorningLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingMorningLocations();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_afternoon_location, "method 'onSettingAfternoonLocations'");
        btnAfternoonLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSettingAfternoonLocations();
            }
        });
    }

    @Override
    public void unbind() {
        SettingDailyNotificationActivity target = this.target;
        // A second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling releases the views; any activity code that reads these fields after unbind gets
        // null.
        target.switchDailyNotification = null;
        target.tvMorningTime = null;
        target.viewMorningDisable = null;
        target.tvAfternoonTime = null;
        target.viewAfternoonDisable = null;
        target.scrollView = null;
        target.llAdsContainer = null;
        target.ivBackground = null;

        // Listeners are removed before the references are dropped, so the buttons no longer call
        // back into the activity.
        btnBack.setOnClickListener(null);
        btnBack = null;
        btnSettingMorningTime.setOnClickListener(null);
        btnSettingMorningTime = null;
        btnSettingAfternoonTime.setOnClickListener(null);
        btnSettingAfternoonTime = null;
        btnMorningLocation.setOnClickListener(null);
        btnMorningLocation = null;
        btnAfternoonLocation.setOnClickListener(null);
        btnAfternoonLocation = null;
    }
}
