/*
 * Connects HourlySubView to its inflated layout. It finds the hour list and the chart by id,
 * assigns them to the view's fields, and gives the chart and the forecast container click
 * listeners that both call onShowHourlyDetail. It keeps the clicked views so that unbind can
 * detach their listeners and null the fields again. The binding can be cleared only once.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.studio.weather.ui.custom.chart.LineView;

import great.apps.games.weather.live.R;

public class HourlySubView_ViewBinding implements Unbinder {
  private HourlySubView target;

  /**
   * Kept only so that unbind can remove the listeners it attached.
   */
  private View chartHourlyView;
  private View hourlyForecastView;

  public HourlySubView_ViewBinding(HourlySubView target, View source) {
    this.target = target;

    View view;
    target.rvHourlyWeatherAddress = Utils.findRequiredViewAsType(source, R.id.rv_hour_weather_address, "field 'rvHourlyWeatherAddress'", RecyclerView.class);
    // If the id is missing, the lookup fails with the given description as its message.
    view = Utils.findRequiredView(source, R.id.chart_hourly, "field 'lineChartView' and method 'onShowHourlyDetail'");
    target.lineChartView = Utils.castView(view, R.id.chart_hourly, "field 'lineChartView'", LineView.class);
    chartHourlyView = view;
    // The debouncing listener ignores rapid repeated taps, so one tap does not open the detail
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowHourlyDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_hourly_forecast, "method 'onShowHourlyDetail'");
    hourlyForecastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowHourlyDetail();
      }
    });
  }

  @Override
  public void unbind() {
    HourlySubView target = this.target;
    // Clearing target first makes a second unbind fail fast instead of touching views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHourlyWeatherAddress = null;
    target.lineChartView = null;

    chartHourlyView.setOnClickListener(null);
    chartHourlyView = null;
    hourlyForecastView.setOnClickListener(null);
    hourlyForecastView = null;
  }
}
