/*
 * Builds the full-screen weather lock screen: the clock and date, current conditions, today's low
 * and high, a row of upcoming hours, and a swipe that dismisses it. init inflates the layout,
 * binds the views, reads the saved unlock style and runs setup. setup draws the clock, registers
 * three broadcast receivers and creates the presenter that loads addresses. The presenter sends
 * data back through setAddress and setWeatherData; the second redraws current weather, then
 * temperatures, then the hourly list, in that chain. Every dismiss path goes through the
 * LockScreenCallback given at construction. onDestroy unbinds the views, unregisters the receivers
 * and releases the presenter.
 */
package com.studio.weather.ui.lockscreen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.utils.DateUtils;
import com.utils.Logger;
import com.utils.PreferenceUtils;
import com.daimajia.swipe.SwipeLayout;
import com.hanks.htextview.rainbow.RainbowTextView;
import com.studio.weather.appwidgets.update.WidgetUpdater;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.notification.DailyNotifications;
import com.studio.weather.notification.OngoingNotification;
import com.studio.weather.services.LockScreenService;
import com.studio.weather.ui.base.LoadingView;
import com.studio.weather.ui.base.base.BaseView;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.util.IconUtils;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The main lock screen view containing all of the elements
 */
public class WeatherLockScreenView extends BaseView implements LockScreenListener, LoadingView {

    @BindView(R.id.tv_time_lock_screen)
    TextView tvTimeLockScreen;
    @BindView(R.id.tv_time_unit_lock_screen)
    TextView tvTimeUnitLockScreen;
    @BindView(R.id.tv_date_lock_screen)
    TextView tvDateLockScreen;
    @BindView(R.id.tv_temperature_lock_screen)
    TextView tvTemperatureLockScreen;
    @BindView(R.id.tv_temperature_min_lock_screen)
    TextView tvTemperatureMinLockScreen;
    @BindView(R.id.tv_temperature_max_lock_screen)
    TextView tvTemperatureMaxLockScreen;
    @BindView(R.id.tv_summary_lock_screen)
    TextView tvSummaryLockScreen;
    @BindView(R.id.tv_weather_data_updated_time_lock_screen)
    TextView tvWeatherDataUpdatedTimeLockScreen;
    @BindView(R.id.tv_address_lock_screen)
    TextView tvAddressLockScreen;
    @BindView(R.id.iv_weather_background_lock_screen)
    ImageView ivWeatherBackgroundLockScreen;
    @BindView(R.id.iv_weather_background_blur_lock_screen)
    ImageView ivWeatherBackgroundBlurLockScreen;
    @BindView(R.id.iv_summary_lock_screen)
    ImageView ivSummaryLockScreen;
    @BindView(R.id.swipe_refresh_lock_screen)
    SwipeRefreshLayout swipeRefreshLockScreen;
    @BindView(R.id.rv_hourly_lock_screen)
    RecyclerView rvHourlyLockScreen;
    @BindView(R.id.view_swipe_lock_screen)
    SwipeLayout swipeLayout;
    @BindView(R.id.tv_slide_upward_to_unlock)
    RainbowTextView tvSlideUpwardToUnlock;
    @BindView(R.id.tv_slide_right_to_unlock)
    RainbowTextView tvSlideRightToUnlock;
    @BindView(R.id.rl_main_lock_screen)
    RelativeLayout rlMainLockScreen;

    /**
     * Created in setup; the receivers, onRefresh and the settings methods call it, so they rely on
     * setup having run.
     */
    private WeatherLockScreenPresenter controller;

    private Context context;
    /**
     * Receives closeLockScreen from each dismiss path: a full swipe, a tap on the main area, and
     * turning the lock screen off. It may be null, and each use checks it.
     */
    private LockScreenListener.LockScreenCallback listener;

    private Unbinder unbinder;
    private HourlyLockScreenAdapter hourlyAdapter;

    /**
     * The last forecast sent by the presenter; it is null until the first one arrives, and the
     * update methods return early while it is null.
     */
    private WeatherEntity weather;
    private Address address;

    private Dialog settingsDialog;

    private View rootView;
    /**
     * This one list instance is given to the hourly adapter and refilled in place, so the adapter
     * sees new entries after notifyDataSetChanged.
     */
    private ArrayList<DataHour> hourlyData = new ArrayList<>();
    /**
     * setWeatherData replaces this with the forecast's own time zone before anything is drawn with
     * it; the hourly adapter keeps whatever value was current when it was first built.
     */
    private String timeZone = Locale.getDefault().getDisplayName();
    /**
     * init replaces this default with the saved style before setupSwipeLayout reads it; only
     * "slideUpward" and "slideRight" set a drag edge.
     */
    private String unlockMode = "slideUpward";
    /**
     * Passed to whichever unlock hint text is shown.
     */
    private int[] unlockColors = new int[]{Color.parseColor("#FFFFFF"), Color.parseColor("#a4e8e8e0"), Color.parseColor("#7d7d7d")};

    public WeatherLockScreenView(Context context, LockScreenListener.LockScreenCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        // context must be assigned before init, which uses it to inflate the layout and read
        // settings.
        init();
    }

    @Override
    public void init() {
        // Inflated without attaching to this view (false) and added explicitly once ButterKnife
        // has bound the fields to the views inside it.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_lock_screen, this, false);
        unbinder = ButterKnife.bind(this, rootView);
        this.addView(rootView);
        // Read before setup so that setupSwipeLayout sees the saved style rather than the default.
        unlockMode = SettingsPrefs.getLockScreenStyle(context);
        setup();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void setup() {
        // Draws the clock and sets up the swipe before any weather data arrives; the weather
        // fields are filled later, by setWeatherData.
        refreshViews();
        // Intents on this action are handed to the presenter through actionReceiver when they
        // carry an "action" extra.
        context.registerReceiver(actionReceiver, new IntentFilter("great.apps.games.weather.liveRECEIVER_LOCK_SCREEN"));
        context.registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        IntentFilter timeTickFilter = new IntentFilter();
        timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
        // ACTION_TIME_TICK is sent once a minute and reaches only receivers registered in code,
        // which keeps the clock current.
        context.registerReceiver(timeTickReceiver, timeTickFilter);
        controller = new WeatherLockScreenPresenter(context);
        // Attached before loadAddresses so that results can already reach this view through
        // setAddress and setWeatherData.
        controller.attachView(this);
        controller.loadAddresses();
        swipeRefreshLockScreen.setOnRefreshListener(this::onRefresh);
        // Touches on the hourly list are routed through onTouch so that a horizontal scroll is not
        // taken by the swipe layout.
        rvHourlyLockScreen.setOnTouchListener(this::onTouch);
    }

    /**
     * With no network it shows a toast and stops the spinner at once. Otherwise, if the shown
     * address is the device's current location, it first asks the presenter for a new location,
     * then requests fresh weather.
     */
    private void onRefresh() {
        if (!WeatherUtils.isNetworkAvailable(context)) {
            DateUtils.showToast(context, context.getString(R.string.lbl_alert_not_connect));
            stopRefreshing();
            return;
        }
        if (address != null && address.getIsCurrentAddress())
            controller.requestCurrentLocation();
        controller.refreshWeather();
    }

    private boolean onTouch(View view, MotionEvent motionEvent) {
        if (rvHourlyLockScreen != null && swipeLayout != null) {
            // Stops the swipe layout from intercepting the rest of this gesture, then lets the
            // list handle the event itself and returns whether the list used it.
            swipeLayout.requestDisallowInterceptTouchEvent(true);
            return rvHourlyLockScreen.onTouchEvent(motionEvent);
        }
        return false;
    }

    private void refreshViews() {
        updateTime();
        // The blurred copy stays hidden until a swipe starts (onStartOpen) and is hidden again in
        // onClose.
        ivWeatherBackgroundBlurLockScreen.setVisibility(GONE);
        tvAddressLockScreen.setSelected(true);
        setupSwipeLayout();
    }

    /**
     * Updates the hourly recycler view
     */
    private void updateHourly() {


        // Each link of the chain is checked, so a forecast without hourly data leaves the previous
        // list on screen.
        if (weather == null || weather.getHourly() == null || weather.getHourly().getData() == null)
            return;

        hourlyData.clear();
        List<DataHour> hourlyDataList = weather.getHourly().getData();
        // Copies entries 1 through 23, which is 23 hours and skips index 0; the source list must
        // hold at least 24 entries.
        for (int i = 1; i < 24; i++) {
            hourlyData.add(hourlyDataList.get(i));
        }
        // The adapter and its horizontal layout manager are made only once; later calls just
        // refill hourlyData and notify.
        if (hourlyAdapter == null) {
            hourlyAdapter = new HourlyLockScreenAdapter(context, hourlyData, timeZone);
            rvHourlyLockScreen.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            rvHourlyLockScreen.setAdapter(hourlyAdapter);
        }
        hourlyAdapter.notifyDataSetChanged();


    }

    /**
     * Updates the current weather data
     */
    public void updateCurrentWeather() {
        // Draws the address, summary, icon and background, then updateTemperatures redraws the
        // temperatures and the hourly list.
        if (weather == null) {
            return;
        }

        Currently currently = weather.getCurrently();

        // "--" stays until the presenter has set an address.
        tvAddressLockScreen.setText(address != null ? address.getFormattedAddress() : "--");
        tvSummaryLockScreen.setText(IconUtils.getLocalizedSummary(currently.getSummary(), context, true));

        // Local hour of the current reading, from 0 to 23, in the forecast's time zone; it picks
        // both the icon and the background.
        int hour = Integer.parseInt(WeatherUtils.formatDateWithPattern(currently.getTime(), timeZone, "HH"));
        // The update stamp is written with 24-hour HH first and rewritten with hh when the 12-hour
        // setting is on.
        tvWeatherDataUpdatedTimeLockScreen.setText(String.format("%s %s", context.getString(R.string.lbl_updated), DateUtils.formatDate(weather.getUpdated(), "MM/dd HH:mm")));
        if (SettingsPrefs.is12HourFormat(context)) {
            tvWeatherDataUpdatedTimeLockScreen.setText(String.format("%s %s", context.getString(R.string.lbl_updated), DateUtils.formatDate(weather.getUpdated(), "MM/dd hh:mm")));
        }
        ivSummaryLockScreen.setImageResource(IconUtils.getIconResId(currently.getIcon(), hour));

        int resId = IconUtils.getBackgroundResId(currently.getIcon(), hour);
        // When set, the dark-background preference replaces the image chosen from the weather, for
        // both the sharp and the blurred background.
        if (PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
            resId = R.drawable.bg_dark;
        }

        WeatherUtils.loadImage(context, resId, ivWeatherBackgroundLockScreen);

        updateTemperatures();

        // Decodes the full background bitmap and blurs it into the hidden blur view.
        // OutOfMemoryError is caught as well as exceptions, so a large image only costs the blur
        // and the screen still shows.
        try {
            jp.wasabeef.blurry.Blurry.with(context).from(BitmapFactory.decodeResource(context.getResources(), resId)).into(ivWeatherBackgroundBlurLockScreen);
        } catch (Exception e) {
            Logger.error(e);
        } catch (OutOfMemoryError e) {
            Logger.error(e);
        }
    }

    /**
     * Sets up the swipe layout options
     */
    private void setupSwipeLayout() {

        // Both hints start hidden; a style other than the two handled below leaves them hidden and
        // adds no drag edge.
        tvSlideRightToUnlock.setVisibility(GONE);
        tvSlideUpwardToUnlock.setVisibility(GONE);
        if (unlockMode.equals("slideUpward")) {

            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // The bottom edge view is dragged in from below, so the user slides upward; the other
            // three directions are turned off.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Bottom, swipeLayout.findViewById(R.id.iv_bottom_swipe_layout));
            swipeLayout.setLeftSwipeEnabled(false);
            swipeLayout.setRightSwipeEnabled(false);
            swipeLayout.setTopSwipeEnabled(false);

            tvSlideUpwardToUnlock.setColors(unlockColors);
            tvSlideUpwardToUnlock.setVisibility(VISIBLE);

        } else if (unlockMode.equals("slideRight")) {
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // The left edge view is pulled in, so the user slides to the right; the other three
            // directions are turned off.
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.iv_bottom_swipe_layout));
            swipeLayout.setRightSwipeEnabled(false);
            swipeLayout.setTopSwipeEnabled(false);
            swipeLayout.setBottomSwipeEnabled(false);
            tvSlideRightToUnlock.setColors(unlockColors);
            tvSlideRightToUnlock.setVisibility(VISIBLE);
        }


        // Each call adds another listener; this method runs from refreshViews, which setup calls
        // once.
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // Only a fully opened swipe dismisses; a partial swipe that springs back ends in
                // onClose.
                closeView();
            }

            @Override
            public void onClose(SwipeLayout layout) {
                if (ivWeatherBackgroundBlurLockScreen != null) {
                    // Restores full opacity after the fade in onUpdate and hides the blur again.
                    rlMainLockScreen.setAlpha(1f);
                    ivWeatherBackgroundBlurLockScreen.setVisibility(GONE);
                }
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (ivWeatherBackgroundBlurLockScreen != null)
                    ivWeatherBackgroundBlurLockScreen.setVisibility(VISIBLE);
            }

            @Override
            public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
                if (rlMainLockScreen != null) {
                    // fade the main layout over the first 300 pixels of the swipe
                    if (topOffset < 0) {
                        // On an upward swipe topOffset is negative: -150 gives 150 / 300 = 0.5,
                        // and -300 gives 0.
                        rlMainLockScreen.setAlpha((topOffset + 300) / 300.0F);
                    }
                    if (leftOffset > 0) {
                        // On a rightward swipe, leftOffset 60 gives (300 - 60) / 300 = 0.8.
                        rlMainLockScreen.setAlpha((300 - leftOffset) / 300.0F);
                    }
                }
            }
        });
    }

    /**
     * Updates the temperature text view data
     */
    public void updateTemperatures() {

        // Today's low and high are rounded the same way as the current temperature: as they are in
        // Fahrenheit mode, and otherwise after fahrenheitToCelsius.
        if (weather != null) {
            Currently currently = weather.getCurrently();

            // Today's low and high come from the first daily entry, so the daily list must not be
            // empty.
            DataDay dataDay = weather.getDaily().getData().get(0);

            if (SettingsPrefs.isFahrenheit(context)) {
                tvTemperatureLockScreen.setText(WeatherUtils.twoDigits(Math.round(currently.getTemperature())));
                tvTemperatureMinLockScreen.setText(WeatherUtils.twoDigits(Math.round(dataDay.getTemperatureMin())));
                tvTemperatureMaxLockScreen.setText(WeatherUtils.twoDigits(Math.round(dataDay.getTemperatureMax())));
            } else {
                double temperatureCelsius = WeatherUtils.fahrenheitToCelsius(currently.getTemperature());
                double temperatureMinCelsius = WeatherUtils.fahrenheitToCelsius(dataDay.getTemperatureMin());
                double temperatureMaxCelsius = WeatherUtils.fahrenheitToCelsius(dataDay.getTemperatureMax());

                tvTemperatureLockScreen.setText(WeatherUtils.twoDigits(Math.round(temperatureCelsius)));
                tvTemperatureMinLockScreen.setText(WeatherUtils.twoDigits(Math.round(temperatureMinCelsius)));
                tvTemperatureMaxLockScreen.setText(WeatherUtils.twoDigits(Math.round(temperatureMaxCelsius)));
            }

            // The hourly list is redrawn on each temperature redraw, so a unit change reaches
            // both.
            updateHourly();
        }

    }

    @OnClick(R.id.rl_main_lock_screen)
    void openApp() {
        // The lock screen is closed before the app opens. NEW_TASK is needed to start an activity
        // from a context that is not an activity, and CLEAR_TASK drops any task the activity
        // already has.
        closeView();
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @OnClick(R.id.iv_menu_settings_lock_screen)
    void showMenuSettings() {

        // A new dialog is built only when none is showing, so repeated taps do not stack dialogs.
        if (settingsDialog == null || !settingsDialog.isShowing()) {
            if (context != null)
                try {
                    View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_settings_lock_screen, null);
                    settingsDialog = new Dialog(context);
                    settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // requestFeature must come before setContentView, or the framework throws.
                    settingsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    // Android 8.0 (O) and later need TYPE_APPLICATION_OVERLAY for an overlay
                    // window; older versions use TYPE_SYSTEM_ALERT.
                    if (VERSION.SDK_INT >= VERSION_CODES.O) {
                        settingsDialog.getWindow().setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    } else {
                        settingsDialog.getWindow().setType(android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    }
                    settingsDialog.setContentView(viewDialog);
                    settingsDialog.setCancelable(true);
                    WeatherUtils.setViewSizePercent(context, viewDialog, 90, -1);
                    ToggleButton tgLockScreen = settingsDialog.findViewById(R.id.tg_lock_screen_menu);
                    ToggleButton tgNotificationScreen = settingsDialog.findViewById(R.id.tg_notifi_screen_menu);
                    ToggleButton tgOngoing = settingsDialog.findViewById(R.id.tg_ongoing_menu);

                    // The toggles start from the stored settings, and nothing is applied until
                    // Done is pressed.
                    tgLockScreen.setChecked(SettingsPrefs.isLockScreenEnabled(context));
                    tgNotificationScreen.setChecked(SettingsPrefs.isDailyNotificationEnabled(context));
                    tgOngoing.setChecked(SettingsPrefs.isOngoingNotificationEnabled(context));

                    settingsDialog.findViewById(R.id.tv_done_lock).setOnClickListener(view -> onSettingsDone(tgLockScreen, tgNotificationScreen, tgOngoing, view));
                    settingsDialog.show();
                } catch (Exception e) {
                    Logger.error(e);
                }
        }

    }

    private void onSettingsDone(ToggleButton tgLockScreen, ToggleButton tgNotificationScreen, ToggleButton tgOngoing, View view) {
        setLockScreenEnabled(tgLockScreen.isChecked());
        setNotificationEnabled(tgNotificationScreen.isChecked());
        setOngoingEnabled(tgOngoing.isChecked());
        // onDoneClicked reads the lock-screen flag back from SettingsPrefs, so it runs after the
        // three setters; the dialog is dismissed last.
        onDoneClicked(view);
        settingsDialog.dismiss();
    }

    /**
     * Update the current time in the views
     */
    public void updateTime() {
        // Runs once from setup and then each minute from timeTickReceiver. The AM/PM field stays
        // hidden unless the 12-hour setting is on.
        try {
            tvDateLockScreen.setText(DateUtils.formatDate(System.currentTimeMillis(), "EEEE dd MMMM"));
            tvTimeLockScreen.setText(DateUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
            tvTimeUnitLockScreen.setVisibility(View.GONE);
            if (SettingsPrefs.is12HourFormat(context)) {
                tvTimeLockScreen.setText(DateUtils.formatDate(System.currentTimeMillis(), "hh:mm"));
                tvTimeUnitLockScreen.setText(DateUtils.formatDate(System.currentTimeMillis(), "a"));
                tvTimeUnitLockScreen.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    @Override
    public void onDestroy() {
        if (unbinder != null)
            unbinder.unbind();
        // Unregistering a receiver that is not registered throws. Errors are ignored so that
        // controller.onDestroy still runs.
        try {
            context.unregisterReceiver(actionReceiver);
            context.unregisterReceiver(timeTickReceiver);
            context.unregisterReceiver(screenOnReceiver);
        } catch (Exception ignored) {
        }
        if (controller != null)
            controller.onDestroy();
        super.onDestroy();
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an "action" extra are ignored; the extra's string goes to the
            // presenter unchanged.
            if (intent.getExtras() != null && intent.getExtras().containsKey("action")) {
                String action = intent.getExtras().getString("action");
                controller.onWeatherAction(action);
            }
        }
    };

    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Errors are logged so that a failed redraw does not escape the receiver.
                updateTime();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    };

    private BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Uses the view's own context rather than the receiver's parameter, and refreshes
                // quietly, with no toast, only when a network is available.
                if (WeatherUtils.isNetworkAvailable(WeatherLockScreenView.this.context)) {
                    controller.refreshWeather();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    };

    @Override
    public void stopRefreshing() {
        if (swipeRefreshLockScreen.isRefreshing()) {
            swipeRefreshLockScreen.setRefreshing(false);
        }
    }

    @Override
    public void setAddress(Address address) {
        this.address = address;
    }

    @Override
    public void setWeatherData(WeatherEntity weather) {
        if (weather != null) {

            // Redraws and updates widgets only when the update stamp differs from the one shown;
            // sending the same forecast again changes nothing.
            if (this.weather == null || weather.getUpdated() != this.weather.getUpdated()) {
                this.weather = weather;
                // The time zone is set before updateCurrentWeather, which formats hours with it.
                timeZone = weather.getTimezone();
                updateCurrentWeather();
                WidgetUpdater.updateAllWidgets(context);
            }
        }
    }

    public void setLockScreenEnabled(boolean enabled) {
        controller.setLockScreenEnabled(enabled);
        if (!enabled) {
            // Turning the lock screen off closes it at once through the callback.
            onClose();
        }
    }

    public void setNotificationEnabled(boolean enabled) {
        controller.setDailyNotificationEnabled(enabled);
        // After passing the choice to the presenter, schedules or cancels the daily notifications
        // to match.
        if (enabled) {
            DailyNotifications.enableNotifications(context);
        } else {
            DailyNotifications.disableNotifications(context);
        }
    }


    public void setOngoingEnabled(boolean enabled) {
        controller.setOngoingNotificationEnabled(enabled);
        // After passing the choice to the presenter, starts or stops the ongoing notification to
        // match.
        if (enabled) {
            OngoingNotification.startOngoingNotification(context);
        } else {
            OngoingNotification.stopOngoingNotification(context);
        }
    }

    public void onDoneClicked(View v) {
        int viewId = v.getId();
        // Acts only on the Done button. If the lock screen is now disabled, it closes and calls
        // LockScreenService.start.
        if (viewId == R.id.tv_done_lock) {
            if (!SettingsPrefs.isLockScreenEnabled(context)) {
                if (listener != null) {
                    listener.closeLockScreen();
                }
                LockScreenService.start(context);
            }
        }
    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.closeLockScreen();
        }
    }

    public void closeView() {
        // Has the same effect as onClose: both only forward to the callback when one is set.
        if (listener != null) {
            listener.closeLockScreen();
        }
    }
}
