/*
 * Binds the eight view fields of an hourly-forecast row holder to the views in its row layout,
 * then clears them on unbind. The constructor looks up each view by id in the given source view
 * and stores it straight into the holder's fields. ButterKnife's required lookups fail when a view
 * is absent or has another type, so the layout must contain every id. Unbind nulls the same fields
 * and may run only once.
 */
package com.studio.weather.ui.main.weather.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class AdapterWeatherHour$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the row holder until unbind sets it to null, which also marks these bindings as cleared.
   */
  private AdapterWeatherHour.ViewHolder target;

  public AdapterWeatherHour$ViewHolder_ViewBinding(AdapterWeatherHour.ViewHolder target,
      View source) {
    this.target = target;

    target.tvHour = Utils.findRequiredViewAsType(source, R.id.tvHourItem, "field 'tvHour'", TextView.class);
    target.tvHourType = Utils.findRequiredViewAsType(source, R.id.tvHourTypeItem, "field 'tvHourType'", TextView.class);
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tvTemperature'", TextView.class);
    target.tvTemperatureType = Utils.findRequiredViewAsType(source, R.id.tv_temperature_type, "field 'tvTemperatureType'", TextView.class);
    target.ivIconHourly = Utils.findRequiredViewAsType(source, R.id.ivIconHourly, "field 'ivIconHourly'", ImageView.class);
    // This one is looked up without a type, since the holder declares it as a plain View and only
    // changes its visibility.
    target.llHourlyTemp = Utils.findRequiredView(source, R.id.ll_item_hourly_temp, "field 'llHourlyTemp'");
    target.ivChanceOfRain = Utils.findRequiredViewAsType(source, R.id.iv_chance_of_rain, "field 'ivChanceOfRain'", ImageView.class);
    target.tvChanceOfRain = Utils.findRequiredViewAsType(source, R.id.tv_chance_of_rain, "field 'tvChanceOfRain'", TextView.class);
  }

  @Override
  public void unbind() {
    AdapterWeatherHour.ViewHolder target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHour = null;
    target.tvHourType = null;
    target.tvTemperature = null;
    target.tvTemperatureType = null;
    target.ivIconHourly = null;
    target.llHourlyTemp = null;
    target.ivChanceOfRain = null;
    target.tvChanceOfRain = null;
  }
}
