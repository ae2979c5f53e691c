/*
 * Connects WindPressureSubView to its inflated layout. It finds seven views by id, assigns them to
 * the view's fields with their types checked, and on unbind sets all seven fields back to null. It
 * attaches no listeners. The binding can be cleared only once, and a second unbind throws
 * IllegalStateException.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.ahmadnemati.wind.WindView;

import great.apps.games.weather.live.R;

public class WindPressureSubView_ViewBinding implements Unbinder {
  private WindPressureSubView target;

  public WindPressureSubView_ViewBinding(WindPressureSubView target, View source) {
    this.target = target;

    // Each lookup fails with its description as the message if the id is missing or the view has a
    // different type.
    target.ivWindMini = Utils.findRequiredViewAsType(source, R.id.iv_wind_mini, "field 'ivWindMini'", ImageView.class);
    target.ivWindLarge = Utils.findRequiredViewAsType(source, R.id.iv_wind_large, "field 'ivWindLarge'", ImageView.class);
    target.tvWindBearingAddress = Utils.findRequiredViewAsType(source, R.id.tv_wind_bearing, "field 'tvWindBearingAddress'", TextView.class);
    target.tvWindSpeedAddress = Utils.findRequiredViewAsType(source, R.id.tv_wind_speed_address, "field 'tvWindSpeedAddress'", TextView.class);
    target.tvPressureAddress = Utils.findRequiredViewAsType(source, R.id.tv_pressure_address, "field 'tvPressureAddress'", TextView.class);
    // llWindPressure is typed as a plain View, so it is found without a type cast.
    target.llWindPressure = Utils.findRequiredView(source, R.id.ll_wind_pressure, "field 'llWindPressure'");
    target.windView = Utils.findRequiredViewAsType(source, R.id.wind_view, "field 'windView'", WindView.class);
  }

  @Override
  public void unbind() {
    WindPressureSubView target = this.target;
    // Clearing target first makes the binding single-use, so a second unbind throws here before
    // touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWindMini = null;
    target.ivWindLarge = null;
    target.tvWindBearingAddress = null;
    target.tvWindSpeedAddress = null;
    target.tvPressureAddress = null;
    target.llWindPressure = null;
    target.windView = null;
  }
}
