/*
 * Assigns DailySubview's four list and scroll view fields from the inflated layout and wires a tap
 * on rl_daily_forecast to its onShowDailyDetail. Lookups are required, so each id must be present.
 * Unbind clears the fields, removes the click listener and may run only once.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HorizontalScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class DailySubview_ViewBinding implements Unbinder {
  private DailySubview target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View dailyForecastView;

  /**
   * target is final so the anonymous click listener can call into it.
   */
  public DailySubview_ViewBinding(final DailySubview target, View source) {
    this.target = target;

    View view;
    target.rvDailyWeatherLive = Utils.findRequiredViewAsType(source, R.id.rv_daily_weather_live, "field 'rvDailyWeatherLive'", RecyclerView.class);
    target.rvChartDaily = Utils.findRequiredViewAsType(source, R.id.rv_chart_daily, "field 'rvChartDaily'", RecyclerView.class);
    target.viewDailyWeatherLive = Utils.findRequiredViewAsType(source, R.id.view_daily_weather_live, "field 'viewDailyWeatherLive'", HorizontalScrollView.class);
    target.rvDailyWeatherAddress = Utils.findRequiredViewAsType(source, R.id.rv_daily_weather_address, "field 'rvDailyWeatherAddress'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rl_daily_forecast, "method 'onShowDailyDetail'");
    dailyForecastView = view;
    // ButterKnife's debounced listener keeps rapid repeat taps from calling onShowDailyDetail more
    // than once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowDailyDetail();
      }
    });
  }

  @Override
  public void unbind() {
    DailySubview target = this.target;
    // A second unbind throws here, before anything is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDailyWeatherLive = null;
    target.rvChartDaily = null;
    target.viewDailyWeatherLive = null;
    target.rvDailyWeatherAddress = null;

    // Removing the listener stops the view from keeping a reference to the old target after
    // unbind.
    dailyForecastView.setOnClickListener(null);
    dailyForecastView = null;
  }
}
