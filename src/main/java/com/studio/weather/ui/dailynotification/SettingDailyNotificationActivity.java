/*
 * Screen for daily weather notification settings: a master switch, a morning and an afternoon
 * time, and location choices for each period. It creates a DailyNotificationPresenter, attaches
 * itself as the view and calls loadSettings, which fills the time fields, the enabled state and
 * the two location lists held here. Button clicks set isMorning or isMorningLocations, then open a
 * time picker or a location dialog whose callbacks read those flags to pick the period. Accepted
 * times and selections go back through the presenter. Turning the switch on first checks the
 * system notification permission and, when it is off, asks the user to grant it.
 */
package com.studio.weather.ui.dailynotification;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.utils.PreferenceUtils;
import com.studio.weather.AppConfig;
import com.studio.weather.util.ads.AdLoader;
import com.studio.weather.util.ads.AdUnits;
import com.studio.weather.util.helper.LocationPermissions;
import com.studio.weather.notification.DailyNotifications;
import com.studio.weather.ui.base.BaseActivity;
import com.studio.weather.ui.dailynotification.adapter.LocationSelectAdapter;
import com.studio.weather.ui.dailynotification.model.LocationItem;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.data.models.DailyNotification;

import great.apps.games.weather.live.R;

import java.util.ArrayList;

public class SettingDailyNotificationActivity extends BaseActivity implements DailyNotificationView {

    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.switch_daily_notification)
    SwitchCompat switchDailyNotification;
    @BindView(R.id.tv_morning_time)
    TextView tvMorningTime;
    @BindView(R.id.view_morning_disable)
    TextView viewMorningDisable;
    @BindView(R.id.tv_afternoon_time)
    TextView tvAfternoonTime;
    @BindView(R.id.view_afternoon_disable)
    TextView viewAfternoonDisable;
    @BindView(R.id.ll_ads_container)
    LinearLayout llAdsContainer;
    @BindView(R.id.iv_background)
    ImageView ivBackground;

    /**
     * Read by onTimeSet and the picker title to know which period the open picker edits; set just
     * before showTimePicker.
     */
    private boolean isMorning = true;
    /**
     * Same role for the location dialog and its positive callback.
     */
    private boolean isMorningLocations = true;
    /**
     * Set by the presenter in loadSettings; the picker mode and both time texts depend on it.
     */
    private boolean is24HourFormat = false;

    private Context context;
    private DailyNotificationPresenter presenter;

    private TimePickerDialog timePickerDialog;
    private LocationSelectAdapter locationAdapter;
    private MaterialDialog locationDialog;

    /**
     * Hold the times shown on screen; the picker opens at these values.
     */
    private DailyNotification morningNotification = new DailyNotification();
    private DailyNotification afternoonNotification = new DailyNotification();
    /**
     * The location dialog works on these same list objects and its positive button saves them, so
     * they are cleared and refilled in place rather than replaced.
     */
    private ArrayList<LocationItem> morningLocations = new ArrayList<LocationItem>();
    private ArrayList<LocationItem> afternoonLocations = new ArrayList<LocationItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_daily_notification);
        ButterKnife.bind(this);

        context = this;
        presenter = new DailyNotificationPresenter(context);
        presenter.attachView(this);
        // loadSettings runs before the switch listener is attached, so setting the switch from
        // stored values here starts no save or permission check.
        presenter.loadSettings();

        boolean backgroundDarkEnable = PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false);
        if (backgroundDarkEnable){
            WeatherUtils.loadImage(context, R.drawable.bg_dark, ivBackground);
        }

        // CompoundButton calls this only when the checked state actually changes.
        switchDailyNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                boolean notificationsEnabled = LocationPermissions.getInstance().areNotificationsEnabled(getContext());
                // Without the system permission nothing is saved, and the switch goes back to the
                // stored setting. The outcome is handled in onActivityResult.
                if (!notificationsEnabled) {
                    // This setChecked(false) re-enters the listener with isChecked false, which
                    // runs the off-state lines after this block.
                    buttonView.setChecked(false);
                    showPermissionDialog();
                    return;
                } else {
                    DailyNotifications.enableNotifications(context);
                }
            }
            // The overlays update first, then the presenter stores the flag and enables or
            // disables scheduling.
            setNotificationEnabled(isChecked);
            presenter.updateNotificationEnabled(isChecked);
        });
    }

    private void loadAds() {
        if (AppConfig.adsEnabled) {
            AdLoader.loadBanner(llAdsContainer, AdUnits.BANNER);
        }
    }

    @OnClick(R.id.btn_back)
    void onBack() {
        onBackPressed();
    }

    @OnClick(R.id.btn_setting_morning_time)
    void onSettingMorningTime() {
        isMorning = true;
        showTimePicker(morningNotification);
    }

    @OnClick(R.id.btn_setting_afternoon_time)
    void onSettingAfternoonTime() {
        isMorning = false;
        showTimePicker(afternoonNotification);
    }

    @OnClick(R.id.btn_morning_location)
    void onSettingMorningLocations() {
        isMorningLocations = true;
        showLocationsDialog();
    }

    @OnClick(R.id.btn_afternoon_location)
    void onSettingAfternoonLocations() {
        isMorningLocations = false;
        showLocationsDialog();
    }

    private void showTimePicker(DailyNotification notification) {
        // A second tap while the picker is up is ignored; a dismissed picker is replaced with a
        // new one.
        if (timePickerDialog != null) {
            if (timePickerDialog.isShowing()) {
                return;
            }
        }
        // The starting hour and minute come from the period's notification, and the 12/24-hour
        // mode from is24HourFormat.
        timePickerDialog = new TimePickerDialog(context, (view, hourOfDay, minute) -> onTimeSet(view, hourOfDay, minute),
                notification.hours, notification.minutes, is24HourFormat);
        timePickerDialog.setTitle(isMorning ? context.getString(R.string.lbl_morning) : context.getString(R.string.lbl_afternoon));
        timePickerDialog.show();
    }

    private void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Morning accepts hours 0–11 and afternoon 12–23. A time outside that range only shows the
        // alert and leaves the shown and stored time unchanged; for example, picking 14:30 for
        // morning shows lbl_alert_setting_morning_time and saves nothing.
        if (isMorning) {
            if (hourOfDay >= 12) {
                String message = context.getString(R.string.lbl_alert_setting_morning_time);
                if (!is24HourFormat) {
                    // In 12-hour mode the 24-hour bounds in the alert text are rewritten to their
                    // AM forms.
                    message = message.replaceAll("00\\:00", "00:00 AM");
                    message = message.replaceAll("11\\:59", "11:59 AM");
                }
                showMessage(message);
            } else {
                setMorningTime(hourOfDay, minute);
                presenter.saveMorningTime(hourOfDay, minute);
            }
        } else {
            if (hourOfDay < 12) {
                String message = context.getString(R.string.lbl_alert_setting_afternoon_time);
                if (!is24HourFormat) {
                    // The afternoon bounds become "00:00 PM" and "11:59 PM", the same form
                    // setAfternoonTime uses when it shows 12:xx as 00:xx PM.
                    message = message.replaceAll("12\\:00", "00:00 PM");
                    message = message.replaceAll("23\\:59", "11:59 PM");
                }
                showMessage(message);
            } else {
                setAfternoonTime(hourOfDay, minute);
                presenter.saveAfternoonTime(hourOfDay, minute);
            }
        }
    }

    private void showLocationsDialog() {
        // As with the time picker, an open dialog blocks another; otherwise a fresh adapter and
        // dialog are built each time.
        if (locationDialog != null) {
            if (locationDialog.isShowing()) {
                return;
            }
        }
        if (isMorningLocations) {
            // The adapter is handed the activity's list object, and the positive callback saves
            // the selected flags that list's items hold when it is pressed.
            locationAdapter = new LocationSelectAdapter(context, morningLocations);
        } else {
            locationAdapter = new LocationSelectAdapter(context, afternoonLocations);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.subview_select_locations, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_select_locations);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(locationAdapter);

        StringBuilder title = new StringBuilder(context.getString(R.string.lbl_set_locations));
        title.append(" - ").append(isMorningLocations ? context.getString(R.string.lbl_morning) : context.getString(R.string.lbl_afternoon));

        // Both cancel routes reload every setting, which also resets the times and the switch to
        // their stored values; the lists are rebuilt only when active addresses exist.
        locationDialog = new MaterialDialog.Builder(context)
                .title(title.toString().trim())
                .customView(view, false)
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_set))
                // Unsaved choices are dropped by reading the stored ones back.
                .onNegative((dialog, which) -> presenter.loadSettings())
                .cancelListener(dialog -> presenter.loadSettings())
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (isMorningLocations) {
                            presenter.saveMorningLocations(morningLocations);
                        } else {
                            presenter.saveAfternoonLocations(afternoonLocations);
                        }
                    }
                }).build();
        locationDialog.show();
    }

    private void showPermissionDialog() {
        // Only the positive button has an action; cancelling leaves the switch off.
        new MaterialDialog.Builder(context).content(context.getString(R.string.lbl_require_notification_enable))
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_enable))
                .onPositive((dialog, which) -> onEnableNotificationClick(dialog, which)).build().show();
    }

    private void onEnableNotificationClick(MaterialDialog dialog, DialogAction which) {
        LocationPermissions.getInstance().requestEnableNotifications(context);
    }

    @Override
    public void set24HourFormat(boolean enable) {
        this.is24HourFormat = enable;
    }

    @Override
    public void setNotificationEnabled(boolean enabled) {
        // Disabled shows the morning and afternoon disable views, enabled removes them with GONE.
        // Once the switch listener is attached, a real change of state here also runs that
        // listener, so a call such as the one in onActivityResult also triggers its save.
        if (enabled) {
            switchDailyNotification.setChecked(true);
            viewMorningDisable.setVisibility(View.GONE);
            viewAfternoonDisable.setVisibility(View.GONE);
        }else {
            switchDailyNotification.setChecked(false);
            viewMorningDisable.setVisibility(View.VISIBLE);
            viewAfternoonDisable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setAfternoonLocations(ArrayList<LocationItem> locations) {
        // Cleared and refilled in place so the list object the location dialog uses stays the
        // same.
        afternoonLocations.clear();
        afternoonLocations.addAll(locations);
    }

    @Override
    public void setMorningLocations(ArrayList<LocationItem> locations) {
        morningLocations.clear();
        morningLocations.addAll(locations);
    }

    /**
     * Stores the values the picker will open with, then shows them. In 12-hour mode " AM" is
     * always added, so 7 and 5 give "07:05 AM", while 24-hour mode gives "07:05".
     */
    @Override
    public void setMorningTime(int hours, int minutes) {
        morningNotification.hours = hours;
        morningNotification.minutes = minutes;

        StringBuilder time = new StringBuilder();
        time.append(WeatherUtils.twoDigits(hours)).append(":").append(WeatherUtils.twoDigits(minutes));
        if (!is24HourFormat) {
            time.append(" AM");
        }
        tvMorningTime.setText(time.toString().trim());
    }

    @Override
    public void setAfternoonTime(int hours, int minutes) {
        afternoonNotification.hours = hours;
        afternoonNotification.minutes = minutes;

        StringBuilder time = new StringBuilder();
        // In 12-hour mode 12 is subtracted, so 13:05 shows "01:05 PM" and 12:30 shows "00:30 PM";
        // 24-hour mode shows the hour as stored.
        time.append(WeatherUtils.twoDigits(!is24HourFormat ? hours - 12 : hours)).append(":").append(WeatherUtils.twoDigits(minutes));
        if (!is24HourFormat) {
            time.append(" PM");
        }
        tvAfternoonTime.setText(time.toString().trim());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result of the request to enable notifications
        if (requestCode == 1009) {
            // resultCode is not read; the current permission state decides. The switch and the
            // overlays follow the stored setting.
            boolean notificationsEnabled = LocationPermissions.getInstance().areNotificationsEnabled(context);
            // Only a granted permission changes anything; otherwise a toast appears and the switch
            // stays as it is.
            if (notificationsEnabled) {
                presenter.updateNotificationEnabled(true);
                setNotificationEnabled(true);
            } else {
                WeatherUtils.showToast(context, context.getString(R.string.lbl_alert_push_notification_disable));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so while ads are enabled a banner load is requested every time the
        // screen returns to the foreground.
        loadAds();
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity tears down, and open dialogs with it.
        presenter.onDestroy();
        if (timePickerDialog != null) timePickerDialog.dismiss();
        if (locationDialog != null) locationDialog.dismiss();
        super.onDestroy();
    }
}
