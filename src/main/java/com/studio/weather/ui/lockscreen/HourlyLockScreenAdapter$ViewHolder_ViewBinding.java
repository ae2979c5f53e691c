/*
 * Binds the five views of one hourly lock-screen row to the fields of a
 * HourlyLockScreenAdapter.ViewHolder, and later clears them. The constructor looks up each view by
 * id inside the row's source view and casts it to the field's type. unbind sets the same fields
 * back to null and can run only once for each binding.
 */
package com.studio.weather.ui.lockscreen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class HourlyLockScreenAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HourlyLockScreenAdapter.ViewHolder target;

  public HourlyLockScreenAdapter$ViewHolder_ViewBinding(HourlyLockScreenAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws, with the quoted field name in the message, if the id is
    // missing from the row or the view has another type, so the row layout must contain all five
    // ids.
    target.tvHour = Utils.findRequiredViewAsType(source, R.id.tv_time_item_hour_lock_screen, "field 'tvHour'", TextView.class);
    target.tvHourType = Utils.findRequiredViewAsType(source, R.id.tv_item_hour_type_lock_screen, "field 'tvHourType'", TextView.class);
    target.ivIconHourly = Utils.findRequiredViewAsType(source, R.id.iv_summary_item_hour_lock_screen, "field 'ivIconHourly'", ImageView.class);
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature_item_hour_lock_screen, "field 'tvTemperature'", TextView.class);
    target.tvTemperatureType = Utils.findRequiredViewAsType(source, R.id.tv_temperature_type_item_hour_lock_screen, "field 'tvTemperatureType'", TextView.class);
  }

  @Override
  public void unbind() {
    HourlyLockScreenAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, so the fields are released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHour = null;
    target.tvHourType = null;
    target.ivIconHourly = null;
    target.tvTemperature = null;
    target.tvTemperatureType = null;
  }
}
