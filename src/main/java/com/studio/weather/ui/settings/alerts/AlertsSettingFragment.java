/*
 * Shows the severe-alert and rain/snow alarm settings: two switches, one overlay per section, the
 * precipitation threshold row and the location pickers, with every change sent to
 * AlertsSettingPresenter. onCreateView binds the views with ButterKnife and builds and attaches
 * the presenter. onViewCreated then seeds the switches, overlays and summary from SettingsPrefs,
 * and onDestroyView unbinds and destroys the presenter. Each section's overlay is visible while
 * that feature is off, and clicks on it go to an empty handler.
 */
package com.studio.weather.ui.settings.alerts;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.utils.PreferenceUtils;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.ui.base.BaseFragment;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

@SuppressWarnings({"RedundantIfStatement", "unused"})
public class AlertsSettingFragment extends BaseFragment implements AlertsSettingView {

    @BindView(R.id.fragment_container)
    RelativeLayout fragmentContainer;
    @BindView(R.id.switch_severe_alerts)
    SwitchCompat switchSevereAlerts;
    @BindView(R.id.rl_severe_alerts)
    RelativeLayout rlSevereAlerts;
    @BindView(R.id.iv_overlay_setting_severe_alerts)
    ImageView ivOverlaySettingSevereAlerts;
    @BindView(R.id.fr_locations_severe_alerts)
    FrameLayout frLocationsSevereAlerts;
    private AlertsSettingPresenter presenter;
    private Unbinder unbinder;
    @BindView(R.id.switch_rain_snow_alarm)
    SwitchCompat switchRainSnowAlarm;
    @BindView(R.id.rl_rain_snow_alarm)
    RelativeLayout rlRainSnowAlarm;
    @BindView(R.id.tv_chance_of_precipitation)
    TextView tvChanceOfPrecipitation;
    @BindView(R.id.rl_chance_of_precipitation)
    RelativeLayout rlChanceOfPrecipitation;
    @BindView(R.id.iv_overlay_rain_snow_alarm)
    ImageView ivOverlayRainSnowAlarm;
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    // Set in onCreate. Every later preference read here uses it.
    private Context context;

    public AlertsSettingFragment() {
    }

    // The arguments are an empty Bundle; nothing in this class reads them.
    public static AlertsSettingFragment newInstance() {
        Bundle args = new Bundle();
        AlertsSettingFragment fragment = new AlertsSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_alerts, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Built after binding and attached at once, because onViewCreated calls it
        // straight away.
        presenter = new AlertsSettingPresenter(context);
        presenter.attachView(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.updatePrecipitationSummary();
        switchSevereAlerts.setChecked(SettingsPrefs.isSevereAlertsEnabled(context));
        switchRainSnowAlarm.setChecked(SettingsPrefs.isRainSnowAlarmEnabled(context));
        // The dark backdrop is loaded only when the ".DARK_BACKGROUND_ENABLE" flag is set;
        // otherwise ivBackground is left as inflated.
        if (PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
            WeatherUtils.loadImage(context, R.drawable.bg_dark_widget, ivBackground);
        }
        updateSevereAlertsOverlay();
        updateRainSnowOverlay();
    }

    // Hides the overlay when the feature is on and shows it when off. It reads the stored
    // preference, not the switch, so it must run after the presenter has saved the new value.
    public void updateSevereAlertsOverlay() {
        if (SettingsPrefs.isSevereAlertsEnabled(context)) {
            ivOverlaySettingSevereAlerts.setVisibility(View.GONE);
        } else {
            ivOverlaySettingSevereAlerts.setVisibility(View.VISIBLE);
        }
    }

    // Same rule as updateSevereAlertsOverlay, applied to the rain/snow section.
    public void updateRainSnowOverlay() {
        if (SettingsPrefs.isRainSnowAlarmEnabled(context)) {
            ivOverlayRainSnowAlarm.setVisibility(View.GONE);
        } else {
            ivOverlayRainSnowAlarm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPrecipitationSummary(String summary) {
        // Called by the presenter with text such as "> 30%".
        tvChanceOfPrecipitation.setText(summary);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both fields are set only in onCreateView, so either may still be null here.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @OnClick({R.id.switch_severe_alerts, R.id.rl_severe_alerts})
    public void onSwitchSevereAlertsClicked() {
        // The new state is the inverse of the stored preference, not of the switch. A tap on the
        // switch has already toggled it before this runs while a tap on the row has not, and both
        // paths end with the same flip.
        switchSevereAlerts.setChecked(!SettingsPrefs.isSevereAlertsEnabled(context));
        // Saving before updateSevereAlertsOverlay matters, because the overlay reads the
        // preference that the presenter writes.
        presenter.setSevereAlertsEnabled(switchSevereAlerts.isChecked());
        updateSevereAlertsOverlay();
    }

    @OnClick(R.id.fr_locations_severe_alerts)
    public void onLocationsSevereAlertsClicked() {
        // true selects the severe-alert location list; onLocationRainSnowAlarm passes false for
        // the rain/snow list.
        presenter.showLocationDialog(true);
    }

    @OnClick({R.id.switch_rain_snow_alarm, R.id.rl_rain_snow_alarm})
    public void onSwitchRainSnowAlarmClicked() {
        // Same inversion from the stored preference as the severe-alert handler, for the rain/snow
        // alarm.
        switchRainSnowAlarm.setChecked(!SettingsPrefs.isRainSnowAlarmEnabled(context));
        presenter.setRainSnowAlarmEnabled(switchRainSnowAlarm.isChecked());
        updateRainSnowOverlay();
    }

    @OnClick(R.id.rl_chance_of_precipitation)
    public void onChanceOfPrecipitationClicked() {
        presenter.showPrecipitationDialog();
    }

    @OnClick(R.id.rl_location_rain_snow_alarm)
    public void onLocationRainSnowAlarm() {
        presenter.showLocationDialog(false);
    }

    // Swallows clicks on the container and the overlays.
    @OnClick({R.id.fragment_container, R.id.iv_overlay_setting_severe_alerts, R.id.iv_overlay_rain_snow_alarm})
    public void onViewClicked() {
    }
}
