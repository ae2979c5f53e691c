/*
 * Wires AlertsSettingFragment to its layout for ButterKnife. The constructor looks up each view by
 * id, stores it in the fragment's matching field and attaches a click listener that calls the
 * fragment's handler; unbind undoes all of it. Each view that carries a listener is also kept in a
 * private field here so unbind can clear that listener. The precipitation text and the background
 * get only a field, and the rain/snow location row gets only a handler. The fragment keeps the
 * Unbinder from ButterKnife.bind in onCreateView and calls unbind from onDestroyView.
 */
package com.studio.weather.ui.settings.alerts;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class AlertsSettingFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which treats null here as a second call.
   */
  private AlertsSettingFragment target;

  private View fragmentContainerView;

  private View switchSevereAlertsView;

  private View rlSevereAlertsView;

  private View ivOverlaySettingSevereAlertsView;

  private View frLocationsSevereAlertsView;

  private View switchRainSnowAlarmView;

  private View rlRainSnowAlarmView;

  private View rlChanceOfPrecipitationView;

  private View ivOverlayRainSnowAlarmView;

  private View rlLocationRainSnowAlarmView;

  /**
   * Each lookup throws if the id is absent from source, so a layout lacking any of these views
   * fails at bind time; the description string only feeds that error message.
   */
  public AlertsSettingFragment_ViewBinding(final AlertsSettingFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fragment_container, "field 'fragmentContainer' and method 'onViewClicked'");
    target.fragmentContainer = Utils.castView(view, R.id.fragment_container, "field 'fragmentContainer'", RelativeLayout.class);
    fragmentContainerView = view;
    // ButterKnife's DebouncingOnClickListener lets a click through only when no other debounced
    // click is still pending on the main thread, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The switch and its row, below, both call onSwitchSevereAlertsClicked, and each keeps its own
    // listener to clear.
    view = Utils.findRequiredView(source, R.id.switch_severe_alerts, "field 'switchSevereAlerts' and method 'onSwitchSevereAlertsClicked'");
    target.switchSevereAlerts = Utils.castView(view, R.id.switch_severe_alerts, "field 'switchSevereAlerts'", SwitchCompat.class);
    switchSevereAlertsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchSevereAlertsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_severe_alerts, "field 'rlSevereAlerts' and method 'onSwitchSevereAlertsClicked'");
    target.rlSevereAlerts = Utils.castView(view, R.id.rl_severe_alerts, "field 'rlSevereAlerts'", RelativeLayout.class);
    rlSevereAlertsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchSevereAlertsClicked();
      }
    });
    // Overlay clicks go to the same empty onViewClicked as the container.
    view = Utils.findRequiredView(source, R.id.iv_overlay_setting_severe_alerts, "field 'ivOverlaySettingSevereAlerts' and method 'onViewClicked'");
    target.ivOverlaySettingSevereAlerts = Utils.castView(view, R.id.iv_overlay_setting_severe_alerts, "field 'ivOverlaySettingSevereAlerts'", ImageView.class);
    ivOverlaySettingSevereAlertsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.fr_locations_severe_alerts, "field 'frLocationsSevereAlerts' and method 'onLocationsSevereAlertsClicked'");
    target.frLocationsSevereAlerts = Utils.castView(view, R.id.fr_locations_severe_alerts, "field 'frLocationsSevereAlerts'", FrameLayout.class);
    frLocationsSevereAlertsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationsSevereAlertsClicked();
      }
    });
    // The rain/snow switch and row pair, set up the same way as the severe-alert pair.
    view = Utils.findRequiredView(source, R.id.switch_rain_snow_alarm, "field 'switchRainSnowAlarm' and method 'onSwitchRainSnowAlarmClicked'");
    target.switchRainSnowAlarm = Utils.castView(view, R.id.switch_rain_snow_alarm, "field 'switchRainSnowAlarm'", SwitchCompat.class);
    switchRainSnowAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchRainSnowAlarmClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_rain_snow_alarm, "field 'rlRainSnowAlarm' and method 'onSwitchRainSnowAlarmClicked'");
    target.rlRainSnowAlarm = Utils.castView(view, R.id.rl_rain_snow_alarm, "field 'rlRainSnowAlarm'", RelativeLayout.class);
    rlRainSnowAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchRainSnowAlarmClicked();
      }
    });
    // Field-only binding: there is no listener, so no View field is kept for it.
    target.tvChanceOfPrecipitation = Utils.findRequiredViewAsType(source, R.id.tv_chance_of_precipitation, "field 'tvChanceOfPrecipitation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_chance_of_precipitation, "field 'rlChanceOfPrecipitation' and method 'onChanceOfPrecipitationClicked'");
    target.rlChanceOfPrecipitation = Utils.castView(view, R.id.rl_chance_of_precipitation, "field 'rlChanceOfPrecipitation'", RelativeLayout.class);
    rlChanceOfPrecipitationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChanceOfPrecipitationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_overlay_rain_snow_alarm, "field 'ivOverlayRainSnowAlarm' and method 'onViewClicked'");
    target.ivOverlayRainSnowAlarm = Utils.castView(view, R.id.iv_overlay_rain_snow_alarm, "field 'ivOverlayRainSnowAlarm'", ImageView.class);
    ivOverlayRainSnowAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // The background image is likewise a plain field with no click handler.
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    // Handler-only binding: the row has no fragment field, so only this class holds its reference.
    view = Utils.findRequiredView(source, R.id.rl_location_rain_snow_alarm, "method 'onLocationRainSnowAlarm'");
    rlLocationRainSnowAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationRainSnowAlarm();
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local first lets the check throw on a second unbind before anything
    // else is touched.
    AlertsSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references into the destroyed view tree, so the fragment must not use
    // these fields after onDestroyView.
    target.fragmentContainer = null;
    target.switchSevereAlerts = null;
    target.rlSevereAlerts = null;
    target.ivOverlaySettingSevereAlerts = null;
    target.frLocationsSevereAlerts = null;
    target.switchRainSnowAlarm = null;
    target.rlRainSnowAlarm = null;
    target.tvChanceOfPrecipitation = null;
    target.rlChanceOfPrecipitation = null;
    target.ivOverlayRainSnowAlarm = null;
    target.ivBackground = null;

    // Removing the listeners means the views no longer reach the fragment through the target each
    // listener captured.
    fragmentContainerView.setOnClickListener(null);
    fragmentContainerView = null;
    switchSevereAlertsView.setOnClickListener(null);
    switchSevereAlertsView = null;
    rlSevereAlertsView.setOnClickListener(null);
    rlSevereAlertsView = null;
    ivOverlaySettingSevereAlertsView.setOnClickListener(null);
    ivOverlaySettingSevereAlertsView = null;
    frLocationsSevereAlertsView.setOnClickListener(null);
    frLocationsSevereAlertsView = null;
    switchRainSnowAlarmView.setOnClickListener(null);
    switchRainSnowAlarmView = null;
    rlRainSnowAlarmView.setOnClickListener(null);
    rlRainSnowAlarmView = null;
    rlChanceOfPrecipitationView.setOnClickListener(null);
    rlChanceOfPrecipitationView = null;
    ivOverlayRainSnowAlarmView.setOnClickListener(null);
    ivOverlayRainSnowAlarmView = null;
    rlLocationRainSnowAlarmView.setOnClickListener(null);
    rlLocationRainSnowAlarmView = null;
  }
}
