/*
 * Connects NavigationMenu to its inflated layout. The constructor finds each required view, stores
 * the typed ones in the menu's fields and attaches listeners that forward switch changes and row
 * clicks to the menu's handler methods. Each view that gets a listener is also kept in this object
 * so unbind can detach the listener later. unbind sets the menu's view fields to null, removes
 * every listener, and may run only once per binding, after which the menu's switch fields are
 * null.
 */
package com.studio.weather.ui.menu;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class NavigationMenu_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind. A null value means the binding has already
     * been cleared.
     */
    private NavigationMenu target;

    /**
     * Each of these holds a view that received a listener. It is kept only so unbind can remove
     * that listener and drop the reference.
     */
    private View viewLockScreen;
    private View viewOngoingNotification;
    private View viewDailyWeatherNews;
    private View viewDarkBackground;
    private View viewGetProVersion;
    private View viewHome;
    private View viewMyLocation;
    private View viewSetting;
    private View viewLanguages;
    private View viewShare;
    private View viewFeedback;
    private View viewRate;
    private View viewMoreApps;

    public NavigationMenu_ViewBinding(NavigationMenu target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, with this description in the message, when the id is missing
        // from the layout. castView then checks that the found view is a SwitchCompat before
        // storing it in the menu.
        view = Utils.findRequiredView(source, R.id.switch_lock_screen, "field 'switchLockScreen' and method 'onLockScreenCheckedChanged'");
        target.switchLockScreen = Utils.castView(view, R.id.switch_lock_screen, "field 'switchLockScreen'", SwitchCompat.class);
        viewLockScreen = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // CompoundButton fires this listener on every checked-state change, including
                // programmatic setChecked calls, which is why the menu's handlers compare stored
                // flags before acting.
                target.onLockScreenCheckedChanged(checked);
            }
        });
        // The next three switches follow the same pattern: look up, cast, remember for unbind, and
        // forward the new checked value.
        view = Utils.findRequiredView(source, R.id.switch_ongoing_notification, "field 'switchOngoingNotification' and method 'onGoingNotificationCheckedChanged'");
        target.switchOngoingNotification = Utils.castView(view, R.id.switch_ongoing_notification, "field 'switchOngoingNotification'", SwitchCompat.class);
        viewOngoingNotification = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onGoingNotificationCheckedChanged(checked);
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_daily_weather_news, "field 'switchDailyWeatherNews' and method 'onWeatherNewsCheckedChanged'");
        target.switchDailyWeatherNews = Utils.castView(view, R.id.switch_daily_weather_news, "field 'switchDailyWeatherNews'", SwitchCompat.class);
        viewDailyWeatherNews = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onWeatherNewsCheckedChanged(checked);
            }
        });
        view = Utils.findRequiredView(source, R.id.switch_dark_background, "field 'switchDarkBackground' and method 'onDarkBackgroundCheckedChanged'");
        target.switchDarkBackground = Utils.castView(view, R.id.switch_dark_background, "field 'switchDarkBackground'", SwitchCompat.class);
        viewDarkBackground = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                target.onDarkBackgroundCheckedChanged(checked);
            }
        });
        // Views without handlers are only looked up with a type check. Nothing is kept for unbind,
        // because they have no listener to remove.
        target.tvVersionNumber = Utils.findRequiredViewAsType(source, R.id.tv_version_number, "field 'tvVersionNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_get_pro_version, "field 'llGetProVersion' and method 'onGetProVersion'");
        // llGetProVersion is a plain View field, so no cast is needed, and the same view also
        // receives the click listener below.
        target.llGetProVersion = view;
        viewGetProVersion = view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until a reset
        // posted by the accepted click runs, so a quick double tap reaches the menu once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGetProVersion();
            }
        });
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
        // This row and the rows below are bound only for their click methods, so no field on the
        // menu is set for them.
        view = Utils.findRequiredView(source, R.id.ll_home_setting_menu, "method 'onHome'");
        viewHome = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHome();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_edit_my_location_setting_menu, "method 'onMyLocation'");
        viewMyLocation = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMyLocation();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_setting_menu, "method 'onSetting'");
        viewSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_languages, "method 'onChangeLanguages'");
        viewLanguages = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeLanguages();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_share_setting_menu, "method 'onShareApp'");
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareApp();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_feedback_setting_menu, "method 'onFeedback'");
        viewFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFeedback();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_rate_setting_menu, "method 'onRateApp'");
        viewRate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRateApp();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_more_setting_menu, "method 'onMoreApps'");
        viewMoreApps = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreApps();
            }
        });
    }

    @Override
    public void unbind() {
        NavigationMenu target = this.target;
        // A second unbind on the same binding fails here instead of dereferencing cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else, so a later unbind call hits the check above.
        this.target = null;

        // Setting the fields to null is what NavigationMenu.resetWeatherNewsSwitch checks for.
        target.switchLockScreen = null;
        target.switchOngoingNotification = null;
        target.switchDailyWeatherNews = null;
        target.switchDarkBackground = null;
        target.tvVersionNumber = null;
        target.llGetProVersion = null;
        target.ivBackground = null;

        ((CompoundButton) viewLockScreen).setOnCheckedChangeListener(null);
        // Each listener is removed before its reference is dropped, so views that outlive this
        // binding stop calling into the menu.
        viewLockScreen = null;
        ((CompoundButton) viewOngoingNotification).setOnCheckedChangeListener(null);
        viewOngoingNotification = null;
        ((CompoundButton) viewDailyWeatherNews).setOnCheckedChangeListener(null);
        viewDailyWeatherNews = null;
        ((CompoundButton) viewDarkBackground).setOnCheckedChangeListener(null);
        viewDarkBackground = null;
        // The click rows are cleared the same way, in the order they were bound.
        viewGetProVersion.setOnClickListener(null);
        viewGetProVersion = null;
        viewHome.setOnClickListener(null);
        viewHome = null;
        viewMyLocation.setOnClickListener(null);
        viewMyLocation = null;
        viewSetting.setOnClickListener(null);
        viewSetting = null;
        viewLanguages.setOnClickListener(null);
        viewLanguages = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
        viewFeedback.setOnClickListener(null);
        viewFeedback = null;
        viewRate.setOnClickListener(null);
        viewRate = null;
        viewMoreApps.setOnClickListener(null);
        viewMoreApps = null;
    }
}
