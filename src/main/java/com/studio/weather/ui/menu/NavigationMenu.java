/*
 * Builds the side drawer's menu view by inflating its layout, binding its switches and rows, and
 * sending each toggle or click to a preference write, a service, a dialog or the host listener.
 * refreshSwitchStates loads the switch states from stored preferences. The bound checked-change
 * handlers also fire on programmatic setChecked calls, so each handler checks the stored flag
 * before acting, and a refresh does not repeat work that is already done. A main-thread EventBus
 * subscription re-reads the switches when the lock screen or ongoing notification setting changes
 * elsewhere. The constructor runs all setup, and onDestroy must be called to detach the presenter,
 * clear the bindings and leave the bus.
 */
package com.studio.weather.ui.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.utils.PreferenceUtils;
import com.studio.weather.AppConfig;
import com.studio.weather.appwidgets.update.WidgetUpdater;
import com.studio.weather.data.events.PreferenceChangeEvent;
import com.studio.weather.data.events.PreferenceChangeType;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.helpers.LanguagePicker;
import com.studio.weather.helpers.WeatherNewsPrefs;
import com.studio.weather.services.OngoingNotificationService;
import com.studio.weather.ui.base.base.BaseView;
import com.studio.weather.services.LockScreenService;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.ui.mylocation.MyLocationActivity;
import com.studio.weather.ui.settings.SettingsActivity;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.notification.OngoingNotification;
import com.studio.weather.util.system.ExternalLinkHelper;
import com.studio.weather.util.helper.LocationPermissions;

import great.apps.games.weather.live.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NavigationMenu extends BaseView implements NavigationMenuContract {
    /**
     * Cached from getContext() in initialize and used by most handlers. The weather news handlers
     * call getContext() instead, but it returns the same object.
     */
    private Context context;
    private View rootView;
    private Unbinder unbinder;
    private NavigationMenuPresenter presenter;
    /**
     * Host callbacks. This stays null until setNavigationMenuListener is called, and every row
     * handler except onGetProVersion calls it without a null check, so it must be set before the
     * drawer can be used.
     */
    private NavigationMenuListener menuListener;
    /**
     * The bound fields are filled by ButterKnife.bind and set back to null by unbind, so they are
     * usable only between initialize and onDestroy.
     */
    @BindView(R.id.switch_lock_screen)
    SwitchCompat switchLockScreen;
    @BindView(R.id.switch_ongoing_notification)
    SwitchCompat switchOngoingNotification;
    @BindView(R.id.switch_daily_weather_news)
    SwitchCompat switchDailyWeatherNews;
    @BindView(R.id.switch_dark_background)
    SwitchCompat switchDarkBackground;
    @BindView(R.id.tv_version_number)
    TextView tvVersionNumber;
    @BindView(R.id.ll_get_pro_version)
    View llGetProVersion;
    @BindView(R.id.iv_background)
    ImageView ivBackground;

    public void setNavigationMenuListener(NavigationMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public NavigationMenu(Context context) {
        super(context);
        // All setup runs here, so a new instance is ready without any further call.
        initialize();
    }

    @Override
    @SuppressLint("InflateParams")
    public void initialize() {
        context = getContext();
        // Inflates with a null parent and then adds the result with addView, which is why the lint
        // warning is suppressed. With a null parent, the layout root's XML layout params are not
        // applied.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_navigation_menu, null);
        addView(rootView);
        // Binding must come before showVersionNumber and refreshSwitchStates, which use the bound
        // fields. Binding also attaches the checked-change listeners, so the refresh below can run
        // handlers.
        unbinder = ButterKnife.bind(this, rootView);
        // The matching unregister is in onDestroy. Registering the same instance twice without it
        // makes EventBus throw.
        EventBus.getDefault().register(this);
        presenter = new NavigationMenuPresenter(getContext());
        presenter.attachView(this);

        showVersionNumber();
        // When a stored flag differs from a switch's current state, setChecked fires that switch's
        // handler. For example, a stored ongoing-notification value of true calls
        // onGoingNotificationCheckedChanged(true), which starts the notification when
        // notifications are allowed.
        refreshSwitchStates();

        //check show or hide
        if (AppConfig.isPro || WeatherUtils.isPackageInstalled(getContext(), "simpleapps.calorie.stepscounter"))
            llGetProVersion.setVisibility(GONE);
        else llGetProVersion.setVisibility(VISIBLE);
    }

    /**
     * Only the lock screen and ongoing notification types cause a refresh. The
     * DARK_BACKGROUND_ENABLE events this view posts are ignored here, so its own posts do not loop
     * back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventSettings(PreferenceChangeEvent event) {
        if (event.type == PreferenceChangeType.LOCK_SCREEN_ENABLE
                || event.type == PreferenceChangeType.ONGOING_NOTIFICATION_ENABLE) {
            refreshSwitchStates();
        }
    }

    public void resetWeatherNewsSwitch() {
        // The null check matters because unbind sets the switch fields to null, so after onDestroy
        // this call does nothing.
        if (switchDailyWeatherNews != null) {
            switchDailyWeatherNews.setChecked(false);
        }
    }

    /************************************************************************
     * SWITCHES
     ***********************************************************************/

    @OnCheckedChanged(R.id.switch_ongoing_notification)
    void onGoingNotificationCheckedChanged(boolean checked) {
        // Enabling requires system notifications to be allowed. If they are not, the stored
        // preference is left unchanged and a dialog offers to request them. Unchecking always
        // clears the preference and stops the notification.
        if (checked) {
            if (LocationPermissions.getInstance().areNotificationsEnabled(context)) {
                presenter.setOngoingNotificationEnabled(true);
                OngoingNotification.startOngoingNotification(context.getApplicationContext());
            } else {
                showNotificationEnableDialog();
            }
        } else {
            presenter.setOngoingNotificationEnabled(false);
            OngoingNotification.stopOngoingNotification(getContext());
        }
    }

    @OnCheckedChanged(R.id.switch_lock_screen)
    void onLockScreenCheckedChanged(boolean checked) {
        if (checked) {
            // Does nothing when the preference is already on, which is the case when
            // refreshSwitchStates re-checks the switch to match storage.
            if (!SettingsPrefs.isLockScreenEnabled(context)) {
                // Enabling needs the overlay permission. Without it, only the explanation dialog
                // appears, and neither the preference nor the service changes here.
                if (LocationPermissions.getInstance().isOverlayGranted(context)) {
                    presenter.setLockScreenEnabled(true);
                    LockScreenService.start(context.getApplicationContext());
                } else {
                    showOverlayPermissionDialog();
                }
            }
        } else {
            // Unchecking asks for confirmation only when the stored flag is on. The flag is then
            // written by the dialog's buttons, not by this handler.
            if (SettingsPrefs.isLockScreenEnabled(context)) {
                showTurnOffLockScreenDialog();
            }
        }
    }

    /**
     * Casts the context to MainActivity, so this handler requires the menu to be built with that
     * activity as its context; any other context throws ClassCastException.
     */
    @OnCheckedChanged(R.id.switch_daily_weather_news)
    void onWeatherNewsCheckedChanged(boolean checked) {
        if (checked) {
            // Enabling writes the preference first, then asks the host activity to show its news
            // permission dialog with false.
            if (!WeatherNewsPrefs.isWeatherNewsEnabled(getContext())) {
                WeatherNewsPrefs.setWeatherNewsEnabled(getContext(), true);
                ((MainActivity) getContext()).showNewsPermissionDialog(false);
            }
        } else {
            if (WeatherNewsPrefs.isWeatherNewsEnabled(getContext())) {
                // When the activity's openAppSettings flag is set, unchecking turns the feature
                // off directly and clears the flag. Otherwise the confirmation dialog decides.
                if (((MainActivity) getContext()).openAppSettings) {
                    WeatherNewsPrefs.setWeatherNewsEnabled(getContext(), false);
                    switchDailyWeatherNews.setChecked(false);
                    ((MainActivity) getContext()).openAppSettings = false;
                } else showTurnOffWeatherNewsDialog();
            }
        }
    }

    @OnCheckedChanged({R.id.switch_dark_background})
    void onDarkBackgroundCheckedChanged(boolean checked) {
        if (checked) {
            // refreshSwitchStates reads the same key with a default of false, so an unset
            // preference shows the light background.
            PreferenceUtils.putBoolean(getContext(), ".DARK_BACKGROUND_ENABLE", true);
            // Posted so other subscribers can react. onMessageEventSettings in this class ignores
            // this type.
            EventBus.getDefault().post(new PreferenceChangeEvent(PreferenceChangeType.DARK_BACKGROUND_ENABLE));
            WeatherUtils.loadImage(context, R.drawable.bg_dark, ivBackground);
        } else {
            PreferenceUtils.putBoolean(getContext(), ".DARK_BACKGROUND_ENABLE", false);
            EventBus.getDefault().post(new PreferenceChangeEvent(PreferenceChangeType.DARK_BACKGROUND_ENABLE));
            WeatherUtils.loadImage(context, R.drawable.bg_settings, ivBackground);
        }
        // Widgets are redrawn for either value.
        WidgetUpdater.updateAllWidgets(getContext());

        // The ongoing notification service is restarted only when its switch is on, and it is
        // started with an empty Intent.
        if (switchOngoingNotification.isChecked()) {
            OngoingNotificationService.restart(context);
            OngoingNotificationService.start(context, new Intent());
        }
    }

    /************************************************************************
     * DIALOGS
     ***********************************************************************/

    public void showTurnOffWeatherNewsDialog() {
        // Keeps the switch checked while the dialog is open. The onWeatherNewsCheckedChanged(true)
        // call this may fire does nothing, because the stored flag is still true. Choosing "keep
        // it" leaves things as they are.
        switchDailyWeatherNews.setChecked(true);
        new MaterialDialog.Builder(getContext())
                .title(R.string.lbl_daily_weather_news)
                .content(R.string.lbl_confirm_turn_off_weather_news)
                .negativeText(R.string.lbl_turn_off)
                .onNegative(this::onTurnOffWeatherNewsConfirmed)
                .positiveText(R.string.lbl_keep_it)
                .build()
                .show();
    }

    public void showOverlayPermissionDialog() {
        // The dialog is not cancelable, so the only way out is OK, which opens the overlay
        // settings. The preference is not written on this path.
        new MaterialDialog.Builder(context)
                .cancelable(false)
                .content(R.string.lbl_overlay_permission_description)
                .positiveText(R.string.lbl_ok)
                .onPositive(this::onOverlayPermissionConfirmed)
                .build()
                .show();
    }

    private void onOverlayPermissionConfirmed(MaterialDialog dialog, DialogAction which) {
        LocationPermissions.getInstance().openOverlaySettings(context);
    }

    private void onTurnOffWeatherNewsConfirmed(MaterialDialog dialog, DialogAction which) {
        // The flag is cleared before setChecked(false), so the handler that fires sees it already
        // off and does not open the confirmation dialog again.
        WeatherNewsPrefs.setWeatherNewsEnabled(getContext(), false);
        switchDailyWeatherNews.setChecked(false);
    }

    /************************************************************************
     * NOTIFICATION ENABLE DIALOG
     ************************************************************************/

    private void showNotificationEnableDialog() {
        new MaterialDialog.Builder(context)
                .content(context.getString(R.string.lbl_require_notification_enable))
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_enable))
                .onPositive(this::onNotificationEnableConfirmed)
                .build()
                .show();
    }

    private void onNotificationEnableConfirmed(MaterialDialog dialog, DialogAction which) {
        // Only asks the helper to request notification access. The ongoing notification preference
        // is not written here.
        LocationPermissions.getInstance().requestEnableNotifications(context);
    }

    /***************************************************************************
     * TURN OFF LOCK SCREEN
     **************************************************************************/

    private void showTurnOffLockScreenDialog() {
        // The dialog is not cancelable, so one of its two buttons always decides the stored flag
        // through the presenter.
        new MaterialDialog.Builder(context)
                .cancelable(false)
                .content(context.getString(R.string.lbl_confirm_turn_off_lock_screen))
                .negativeText(context.getString(R.string.lbl_keep_it))
                .positiveText(context.getString(R.string.lbl_turn_off))
                .onNegative(this::onTurnOffLockScreenCancelled)
                .onPositive(this::onTurnOffLockScreenConfirmed)
                .build()
                .show();
    }

    private void onTurnOffLockScreenCancelled(MaterialDialog dialog, DialogAction which) {
        presenter.setLockScreenEnabled(true);
    }

    private void onTurnOffLockScreenConfirmed(MaterialDialog dialog, DialogAction which) {
        presenter.setLockScreenEnabled(false);
    }

    private void showVersionNumber() {
        // The shown version is a fixed string and is not read from package info.
        tvVersionNumber.setText("2.5.2");
    }

    /**************************************************************************
     * MENU ITEMS
     *************************************************************************/

    @OnClick(R.id.ll_home_setting_menu)
    void onHome() {
        // Unlike the other rows that navigate, this one does not call closeDrawer itself.
        menuListener.onSelectHome();
    }

    @OnClick(R.id.ll_edit_my_location_setting_menu)
    void onMyLocation() {
        // The activity opens only when a network is available; otherwise the listener shows a
        // message. The drawer closes in both cases.
        if (WeatherUtils.isNetworkAvailable(context)) {
            context.startActivity(new Intent(context, MyLocationActivity.class));
        } else {
            menuListener.showNoNetworkMessage();
        }
        menuListener.closeDrawer();
    }

    @OnClick(R.id.ll_setting_menu)
    void onSetting() {
        context.startActivity(new Intent(context, SettingsActivity.class));
        menuListener.closeDrawer();
    }

    @OnClick(R.id.ll_languages)
    void onChangeLanguages() {
        new LanguagePicker().detectCountry(context);
        menuListener.closeDrawer();
    }

    @OnClick(R.id.ll_get_pro_version)
    void onGetProVersion() {
        // This is the only row that leaves the drawer open.
        ExternalLinkHelper.openGetProVersion(context);
    }

    @OnClick(R.id.ll_share_setting_menu)
    void onShareApp() {
        ExternalLinkHelper.shareApp(getContext());
        menuListener.closeDrawer();
    }

    @OnClick(R.id.ll_feedback_setting_menu)
    void onFeedback() {
        ExternalLinkHelper.sendFeedback(getContext());
        menuListener.closeDrawer();
    }

    @OnClick(R.id.ll_rate_setting_menu)
    void onRateApp() {
        ExternalLinkHelper.rateApp(getContext());
        menuListener.closeDrawer();
    }

    @OnClick(R.id.ll_more_setting_menu)
    void onMoreApps() {
        ExternalLinkHelper.openMoreApps(getContext());
        menuListener.closeDrawer();
    }

    /*****************************************************************************
     *  SHARED PREFS
     ****************************************************************************/

    public void refreshSwitchStates() {
        // Each setChecked can fire its handler when the value changes. For example, if the dark
        // background switch flips, its handler posts an event, reloads the background and updates
        // all widgets.
        switchLockScreen.setChecked(SettingsPrefs.isLockScreenEnabled(context));
        switchOngoingNotification.setChecked(SettingsPrefs.isOngoingNotificationEnabled(context));
        switchDailyWeatherNews.setChecked(WeatherNewsPrefs.isWeatherNewsEnabled(context));
        switchDarkBackground.setChecked(PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false));
    }

    @Override
    public void onDestroy() {
        // Order: detach the presenter, then unbind, which clears the bound fields and removes the
        // listeners, then leave EventBus. A second call throws from unbind.
        presenter.detachView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

}
