/*
 * Settings screen that shows the chosen weather units, lock screen style, location and
 * notification options, and lets the user change each one through a dialog. onCreate loads paired
 * label and key arrays. It then attaches a presenter, which loads the settings and reports back
 * through the SettingsView methods refreshSettingLabels, showLocation, setLocations and
 * showInformationNotificationText. Most choice dialogs find the stored key's position in a key
 * array and track the highlighted row in an index field. On Done they show the label at that
 * position and save the key. The single-choice dialogs share one dialog field, so only one is open
 * at a time; the location picker keeps its own.
 */
package com.studio.weather.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.utils.PreferenceUtils;
import com.studio.weather.AppConfig;
import com.studio.weather.appwidgets.update.WidgetUpdater;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.ui.base.BaseActivity;
import com.studio.weather.ui.dailynotification.SettingDailyNotificationActivity;
import com.studio.weather.ui.dailynotification.model.LocationItem;
import com.studio.weather.ui.settings.adapter.LocationAdapter;
import com.studio.weather.ui.settings.alerts.AlertsSettingFragment;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.ads.AdLoader;
import com.studio.weather.util.ads.AdUnits;
import com.studio.weather.notification.OngoingNotification;

import great.apps.games.weather.live.R;

import java.util.ArrayList;

/**
 * Serves as the SettingsView for SettingsPresenter, which is attached in onCreate and released in
 * onDestroy.
 */
public class SettingsActivity extends BaseActivity implements SettingsView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_background)
    ImageView ivBackground;

    @BindView(R.id.tv_temperature_unit)
    TextView tvTemperatureUnit;

    @BindView(R.id.tv_wind_speed_unit)
    TextView tvWindSpeedUnit;

    @BindView(R.id.tv_pressure_unit)
    TextView tvPressureUnit;

    @BindView(R.id.tv_precipitation_unit)
    TextView tvPrecipitationUnit;
    @BindView(R.id.tv_time_unit)
    TextView tvTimeUnit;

    @BindView(R.id.tv_location_displayed)
    TextView tvLocationDisplayed;

    @BindView(R.id.btn_location_display)
    RelativeLayout btnLocationDisplay;

    @BindView(R.id.tv_daily_notification_status)
    TextView tvDailyNotificationStatus;

    @BindView(R.id.tv_unlock_style)
    TextView tvUnlockStyle;

    @BindView(R.id.tv_information_ongoing_notification)
    TextView tvInformationOnStatusBar;

    @BindView(R.id.ll_ads_container)
    LinearLayout llAdsContainer;

    /**
     * Created and attached in onCreate; it saves units and location and calls back into the view
     * methods below.
     */
    private SettingsPresenter presenter;
    private Context context;
    /**
     * Shared by every single-choice dialog; each opener returns early while it is showing, so a
     * second tap cannot stack another dialog on top.
     */
    private MaterialDialog dialog;

    /**
     * Parallel arrays: the label at position i is what the screen shows for the stored key at
     * position i; the other label/value pairs below follow the same rule.
     */
    private String[] lockStyleLabels;
    private String[] lockStyleValues;

    private String[] temperatureLabels;
    private String[] temperatureValues;

    private String[] windSpeedLabels;
    private String[] windSpeedValues;

    private String[] pressureLabels;
    private String[] pressureValues;

    private String[] precipitationLabels;
    private String[] precipitationValues;

    /**
     * Time format keys serve as their own labels, so there is no separate label array.
     */
    private String[] timeFormats;

    /**
     * Backing list for every LocationAdapter; setLocations refills it in place so an adapter built
     * earlier sees the new contents.
     */
    private ArrayList<LocationItem> locations = new ArrayList<>();
    private LocationAdapter locationsAdapter;
    private MaterialDialog locationDialog;

    /**
     * Each index points into its matching arrays; it starts at 0 and keeps its last value when a
     * stored key matches no entry.
     */
    private int lockStyleIndex = 0;
    private int temperatureIndex = 0;
    private int windSpeedIndex = 0;
    private int pressureIndex = 0;
    private int precipitationIndex = 0;
    private int timeFormatIndex = 0;
    /**
     * Only 0 or 1: the row of the ongoing notification information dialog.
     */
    private int notificationIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must come before any bound view is touched below, including in
        // refreshSettingLabels.
        ButterKnife.bind(this);

        // Kept as a field because dialogs, preferences and resource lookups throughout the class
        // use it.
        context = this;
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.lbl_settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // All label and value arrays are loaded before the presenter and refreshSettingLabels run,
        // because loadUnitSettings indexes them.
        lockStyleLabels = WeatherUtils.getSlideLabels(context);
        lockStyleValues = WeatherUtils.getSlideKeys();

        temperatureLabels = WeatherUtils.getTempUnitLabels(context);
        temperatureValues = WeatherUtils.getTempUnitKeys();

        windSpeedLabels = WeatherUtils.getSpeedUnitLabels(context);
        windSpeedValues = WeatherUtils.getSpeedUnitKeys();

        pressureLabels = WeatherUtils.getPressureUnitLabels(context);
        pressureValues = WeatherUtils.getPressureUnitKeys();

        precipitationLabels = WeatherUtils.getDistanceUnitLabels(context);
        precipitationValues = WeatherUtils.getDistanceUnitKeys();

        timeFormats = WeatherUtils.getTimeFormatKeys();

        // attachView comes before loadSettings so the presenter has a view to report results to.
        presenter = new SettingsPresenter(getContext());
        presenter.attachView(this);
        presenter.loadSettings();

        // Sets the daily notification status text and the unit labels.
        refreshSettingLabels();

        // The lock screen label is read straight from SettingsPrefs rather than through the
        // presenter.
        loadLockScreenStyle();

        // The dark image is loaded only when that preference is true; otherwise the layout's own
        // background stays.
        if (PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
            WeatherUtils.loadImage(context, R.drawable.bg_dark, ivBackground);
        }
    }

    /**
     * Called from onResume, so a banner is requested on every resume while ads are enabled.
     */
    private void loadAds() {
        if (AppConfig.adsEnabled) {
            AdLoader.loadBanner(llAdsContainer, AdUnits.BANNER);
        }
    }

    /**
     * Linear search for the stored key; for example, a key equal to lockStyleValues[2] sets index
     * 2 and shows lockStyleLabels[2], while an unmatched key leaves the index unchanged.
     */
    private void loadLockScreenStyle() {
        String key = SettingsPrefs.getLockScreenStyle(getContext());
        for (int i = 0; i < lockStyleValues.length; i++)
            if (lockStyleValues[i].equals(key)) {
                lockStyleIndex = i;
                break;
            }
        tvUnlockStyle.setText(lockStyleLabels[lockStyleIndex]);
    }

    @OnClick(R.id.btn_unlock_style)
    void showDialogChangeLockScreenType() {
        // Re-reads the stored key on each open, so the dialog starts on the saved style and not on
        // a row left over from a cancelled dialog.
        if ((dialog != null) && (dialog.isShowing())) return;
        String key = SettingsPrefs.getLockScreenStyle(getContext());
        for (int i = 0; i < lockStyleValues.length; i++)
            if (lockStyleValues[i].equals(key)) {
                lockStyleIndex = i;
                break;
            }
        // alwaysCallSingleChoiceCallback makes the library call the selection callback on every
        // tap, so lockStyleIndex follows the highlighted row; Cancel closes without saving
        // anything.
        dialog = new MaterialDialog.Builder(context)
                .items(lockStyleLabels)
                .itemsCallbackSingleChoice(lockStyleIndex, (dialog1, view, which, text) -> onLockStyleSelected(dialog1, view, which, text))
                .alwaysCallSingleChoiceCallback()
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_done))
                .onPositive((dialog1, which) -> onLockStyleConfirmed(dialog1, which))
                .build();
        dialog.show();
    }

    /**
     * Returning true lets the tapped row become the selected one.
     */
    private boolean onLockStyleSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        lockStyleIndex = which;
        return true;
    }

    /**
     * Runs only on Done and uses the index left by the last tap to pick both the label and the
     * stored key.
     */
    private void onLockStyleConfirmed(MaterialDialog dialog, DialogAction which) {
        tvUnlockStyle.setText(lockStyleLabels[lockStyleIndex]);
        SettingsPrefs.setLockScreenStyle(getContext(), lockStyleValues[lockStyleIndex]);
    }

    @OnClick(R.id.btn_temperature_unit)
    void showDialogChangeTempUnit() {
        if ((dialog != null) && (dialog.isShowing())) return;
        for (int i = 0; i < temperatureValues.length; i++)
            if (temperatureValues[i].equals(SettingsPrefs.getTemperatureUnit(context))) {
                temperatureIndex = i;
                break;
            }
        dialog = new MaterialDialog.Builder(context)
                .items(temperatureLabels)
                .itemsCallbackSingleChoice(temperatureIndex, (dialog1, view, which, text) -> onTempUnitSelected(dialog1, view, which, text))
                .alwaysCallSingleChoiceCallback()
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_done))
                .onPositive((dialog1, which) -> onTempUnitConfirmed(dialog1, which))
                .build();
        dialog.show();
    }

    private boolean onTempUnitSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        temperatureIndex = which;
        return true;
    }

    /**
     * Unlike the other unit handlers, this one also writes the key under a second preference and
     * then asks all widgets to update.
     */
    private void onTempUnitConfirmed(MaterialDialog dialog, DialogAction which) {
        tvTemperatureUnit.setText(temperatureLabels[temperatureIndex]);
        presenter.saveTemperatureUnit(temperatureValues[temperatureIndex]);
        PreferenceUtils.putString(context, ".TEMPERATURE_FORMAT", temperatureValues[temperatureIndex]);
        WidgetUpdater.updateAllWidgets(context);
    }

    @OnClick(R.id.btn_wind_speed_unit)
    void showDialogChangeWindSpeedUnit() {
        if ((dialog != null) && (dialog.isShowing())) return;
        for (int i = 0; i < windSpeedValues.length; i++)
            if (windSpeedValues[i].equals(SettingsPrefs.getWindSpeedUnit(context))) {
                windSpeedIndex = i;
                break;
            }
        dialog = new MaterialDialog.Builder(context)
                .items(windSpeedLabels)
                .itemsCallbackSingleChoice(windSpeedIndex, (dialog1, view, which, text) -> onWindSpeedUnitSelected(dialog1, view, which, text))
                .alwaysCallSingleChoiceCallback()
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_done))
                .onPositive((dialog1, which) -> onWindSpeedUnitConfirmed(dialog1, which))
                .build();
        dialog.show();
    }

    private boolean onWindSpeedUnitSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        windSpeedIndex = which;
        return true;
    }

    /**
     * Saved only through the presenter; no widget refresh happens here.
     */
    private void onWindSpeedUnitConfirmed(MaterialDialog dialog, DialogAction which) {
        tvWindSpeedUnit.setText(windSpeedLabels[windSpeedIndex]);
        presenter.saveWindSpeedUnit(windSpeedValues[windSpeedIndex]);
    }

    @OnClick(R.id.btn_pressure_unit)
    void showDialogChangePressureUnit() {
        if ((dialog != null) && (dialog.isShowing())) return;
        for (int i = 0; i < pressureValues.length; i++)
            if (pressureValues[i].equals(SettingsPrefs.getPressureUnit(context))) {
                pressureIndex = i;
                break;
            }
        dialog = new MaterialDialog.Builder(context)
                .items(pressureLabels)
                .itemsCallbackSingleChoice(pressureIndex, (dialog1, view, which, text) -> onPressureUnitSelected(dialog1, view, which, text))
                .alwaysCallSingleChoiceCallback()
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_done))
                .onPositive((dialog1, which) -> onPressureUnitConfirmed(dialog1, which))
                .build();
        dialog.show();
    }

    private boolean onPressureUnitSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        pressureIndex = which;
        return true;
    }

    /**
     * Saved only through the presenter, with the label taken from the same index.
     */
    private void onPressureUnitConfirmed(MaterialDialog dialog, DialogAction which) {
        tvPressureUnit.setText(pressureLabels[pressureIndex]);
        presenter.savePressureUnit(pressureValues[pressureIndex]);
    }

    @OnClick(R.id.btn_precipitation_unit)
    void showDialogChangePrecipitationUnit() {
        if ((dialog != null) && (dialog.isShowing())) return;
        for (int i = 0; i < precipitationValues.length; i++)
            if (precipitationValues[i].equals(SettingsPrefs.getPrecipitationUnit(context))) {
                precipitationIndex = i;
                break;
            }
        dialog = new MaterialDialog.Builder(context)
                .items(precipitationLabels)
                .itemsCallbackSingleChoice(precipitationIndex, (dialog1, view, which, text) -> onPrecipitationUnitSelected(dialog1, view, which, text))
                .alwaysCallSingleChoiceCallback()
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_done))
                .onPositive((dialog1, which) -> onPrecipitationUnitConfirmed(dialog1, which))
                .build();
        dialog.show();
    }

    private boolean onPrecipitationUnitSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        precipitationIndex = which;
        return true;
    }

    /**
     * Saved only through the presenter, with the label taken from the same index.
     */
    private void onPrecipitationUnitConfirmed(MaterialDialog dialog, DialogAction which) {
        tvPrecipitationUnit.setText(precipitationLabels[precipitationIndex]);
        presenter.savePrecipitationUnit(precipitationValues[precipitationIndex]);
    }

    @OnClick(R.id.btn_time_unit)
    void showDialogChangeTimeFormatType() {
        if ((dialog != null) && (dialog.isShowing())) return;
        for (int i = 0; i < timeFormats.length; i++)
            if (timeFormats[i].equals(SettingsPrefs.getTimeFormat(context))) {
                timeFormatIndex = i;
                break;
            }
        // The format keys themselves are the dialog rows.
        dialog = new MaterialDialog.Builder(context)
                .items(timeFormats)
                .itemsCallbackSingleChoice(timeFormatIndex, (dialog1, view, which, text) -> onTimeFormatSelected(dialog1, view, which, text))
                .alwaysCallSingleChoiceCallback()
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_done))
                .onPositive((dialog1, which) -> onTimeFormatConfirmed(dialog1, which))
                .build();
        dialog.show();
    }

    private boolean onTimeFormatSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        timeFormatIndex = which;
        return true;
    }

    /**
     * The same string is both shown and saved, because time formats have no label array.
     */
    private void onTimeFormatConfirmed(MaterialDialog dialog, DialogAction which) {
        tvTimeUnit.setText(timeFormats[timeFormatIndex]);
        presenter.saveTimeFormat(timeFormats[timeFormatIndex]);
    }

    /**
     * Repeats the key search for each unit and sets its label. It reads the arrays filled in
     * onCreate, so it must not run before they are loaded. For example, if the stored wind key
     * equals windSpeedValues[1], windSpeedIndex becomes 1 and windSpeedLabels[1] is shown.
     */
    private void loadUnitSettings() {
        for (int i = 0; i < temperatureValues.length; i++)
            if (temperatureValues[i].equals(SettingsPrefs.getTemperatureUnit(context))) {
                temperatureIndex = i;
                break;
            }
        tvTemperatureUnit.setText(temperatureLabels[temperatureIndex]);

        for (int i = 0; i < windSpeedValues.length; i++)
            if (windSpeedValues[i].equals(SettingsPrefs.getWindSpeedUnit(context))) {
                windSpeedIndex = i;
                break;
            }
        tvWindSpeedUnit.setText(windSpeedLabels[windSpeedIndex]);

        for (int i = 0; i < pressureValues.length; i++)
            if (pressureValues[i].equals(SettingsPrefs.getPressureUnit(context))) {
                pressureIndex = i;
                break;
            }
        tvPressureUnit.setText(pressureLabels[pressureIndex]);

        for (int i = 0; i < precipitationValues.length; i++)
            if (precipitationValues[i].equals(SettingsPrefs.getPrecipitationUnit(context))) {
                precipitationIndex = i;
                break;
            }
        tvPrecipitationUnit.setText(precipitationLabels[precipitationIndex]);

        for (int i = 0; i < timeFormats.length; i++)
            if (timeFormats[i].equals(SettingsPrefs.getTimeFormat(context))) {
                timeFormatIndex = i;
                break;
            }
        tvTimeUnit.setText(timeFormats[timeFormatIndex]);
    }

    @OnClick(R.id.btn_location_display)
    void showDialogSelectLocations() {
        // Guarded by its own field, so a location picker can open even while no choice dialog is
        // showing, and vice versa.
        if ((locationDialog != null) && (locationDialog.isShowing())) return;

        // A fresh adapter is made on each open but wraps the shared locations list.
        locationsAdapter = new LocationAdapter(context, locations, (name, id) -> onLocationSelected(name, id));

        // Inflated with no parent because the dialog hosts it as a custom view.
        View view = LayoutInflater.from(context).inflate(R.layout.subview_select_locations, null);
        RecyclerView rvSelectLocations = view.findViewById(R.id.rv_select_locations);
        rvSelectLocations.setLayoutManager(new LinearLayoutManager(context));
        rvSelectLocations.setItemAnimator(new DefaultItemAnimator());
        rvSelectLocations.setAdapter(locationsAdapter);

        StringBuilder title = new StringBuilder(context.getString(R.string.lbl_set_locations));
        // false for customView leaves the content unwrapped in a scroll view; the RecyclerView
        // scrolls on its own.
        locationDialog = new MaterialDialog.Builder(context)
                .title(title.toString().trim())
                .customView(view, false)
                .build();
        locationDialog.show();
    }

    /**
     * Updates the label and saves the choice through the presenter. If the ongoing notification is
     * enabled, it is restarted. The picker is then closed.
     */
    private void onLocationSelected(String city, long id) {
        showLocation(city, id);
        presenter.selectLocation(id);
        if (SettingsPrefs.isOngoingNotificationEnabled(context))
            OngoingNotification.startOngoingNotification(context.getApplicationContext());

        if ((locationDialog != null) && (locationDialog.isShowing())) {
            locationDialog.dismiss();
        }
    }

    @OnClick(R.id.btn_information_ongoing_notification)
    public void showDialogChooseInformationOngoingNotification() {
        if ((dialog != null) && (dialog.isShowing())) return;

        // Read once and captured by the onPositive lambda, so confirmation compares against the
        // value stored when the dialog opened.
        String key = SettingsPrefs.getOngoingNotificationInfo(context);
        // Index 0 stands for "temperature", 1 for "conditions"
        notificationIndex = 0;
        // Any stored value other than "conditions" opens the dialog on row 0.
        if (key.equals("conditions")) {
            notificationIndex = 1;
        }

        dialog = new MaterialDialog.Builder(context)
                .items(R.array.information_notification_entries_list_preference)
                .itemsCallbackSingleChoice(notificationIndex, (dialog1, view, index, text) -> onNotificationInfoSelected(dialog1, view, index, text))
                .alwaysCallSingleChoiceCallback()
                .negativeText(R.string.lbl_cancel)
                .positiveText(R.string.lbl_done)
                .onPositive((dialog1, which1) -> onNotificationInfoConfirmed(key, dialog1, which1))
                .build();
        dialog.show();
    }

    private boolean onNotificationInfoSelected(MaterialDialog dialog, View view, int which, CharSequence text) {
        notificationIndex = which;
        return true;
    }

    /**
     * Looks up the resource value at the chosen row and returns without writing if it equals the
     * value stored at opening. Otherwise it writes one of two literal strings chosen by the index.
     * For example, with "conditions" stored and row 0 chosen, it writes "temperature", asks the
     * presenter to refresh the text and restarts the notification.
     */
    private void onNotificationInfoConfirmed(String key, MaterialDialog dialog, DialogAction which) {
        String[] values = context.getResources().getStringArray(R.array.information_notification_entryvalues_list_preference);
        if (values[notificationIndex].equals(key)) return;
        if (notificationIndex == 0) SettingsPrefs.setOngoingNotificationInfo(context, "temperature");
        else SettingsPrefs.setOngoingNotificationInfo(context, "conditions");
        presenter.refreshInformationNotification();
        OngoingNotification.startOngoingNotification(context);
    }

    @OnClick(R.id.btn_daily_notification)
    void onSettingDailyNotification() {
        // Opens the daily notification screen; this screen's status label is not reset on return.
        startActivity(new Intent(context, SettingDailyNotificationActivity.class));
    }

    /**
     * Adds the alerts fragment over the settings layout and puts it on the back stack, so Back
     * removes it. The title set here is restored in onBackPressed. commitAllowingStateLoss does
     * not throw after state is saved, but the transaction can then be lost on restore.
     */
    @OnClick(R.id.btn_severe_alerts)
    void onSevereAlertsSetting() {
        getSupportActionBar().setTitle(R.string.pref_alerts);
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out, 0, 0).add(R.id.fr_fragment_container, AlertsSettingFragment.newInstance(), AlertsSettingFragment.class.getName()).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Presenter callback that redraws the daily notification status and every unit label from
     * stored preferences.
     */
    @Override
    public void refreshSettingLabels() {
        tvDailyNotificationStatus.setText(SettingsPrefs.isDailyNotificationEnabled(context) ? context.getString(R.string.lbl_on) : context.getString(R.string.lbl_off));
        loadUnitSettings();
    }

    @Override
    public void showInformationNotificationText(String message) {
        tvInformationOnStatusBar.setText(message);
    }

    /**
     * Only the name is shown; the id is not used here.
     */
    @Override
    public void showLocation(String name, long id) {
        tvLocationDisplayed.setText(name);
    }

    /**
     * The adapter is notified only if the picker has been opened once; before that the list is
     * simply refilled.
     */
    @Override
    public void setLocations(ArrayList<LocationItem> locationList) {
        locations.clear();
        locations.addAll(locationList);
        if (locationsAdapter != null) locationsAdapter.notifyDataSetChanged();
    }

    /**
     * Up is routed through Back, so it first removes the alerts fragment before leaving the
     * screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * super handles Back first; the title is reset only once no fragment is left on the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            getSupportActionBar().setTitle(getString(R.string.lbl_settings));
        }
    }

    @Override
    protected void onResume() {
        // Ads are loaded here rather than in onCreate, so they are requested again after each
        // return to the screen.
        super.onResume();
        loadAds();
    }

    @Override
    protected void onDestroy() {
        // Destroyed before super so the presenter stops calling into this view once teardown
        // begins.
        presenter.onDestroy();
        super.onDestroy();
    }
}
