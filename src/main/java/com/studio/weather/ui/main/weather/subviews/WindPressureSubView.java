/*
 * Shows the current wind speed, wind direction and pressure inside a WindView, converted to the
 * user's chosen units. The constructor stores the entity, inflates and binds the layout and fills
 * the WindView. setWeatherEntity and refresh fill it again, with every preference read anew each
 * time. The WindView is started after each update and on resume, and stopped on pause.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.ahmadnemati.wind.WindView;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.ui.base.base.BaseView;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

public class WindPressureSubView extends BaseView {

  @BindView(R.id.iv_wind_mini) ImageView ivWindMini;
  @BindView(R.id.iv_wind_large) ImageView ivWindLarge;
  @BindView(R.id.tv_wind_bearing) TextView tvWindBearingAddress;
  @BindView(R.id.tv_wind_speed_address) TextView tvWindSpeedAddress;
  @BindView(R.id.tv_pressure_address) TextView tvPressureAddress;
  @BindView(R.id.ll_wind_pressure) View llWindPressure;
  @BindView(R.id.wind_view) WindView windView;
  private WeatherEntity weatherEntity;
  /**
   * The speed shown, in the chosen unit; it keeps its last value when the entity is null.
   */
  private int windSpeed = 1;
  private Unbinder unbinder;
  private Context context;

  public WindPressureSubView(Context context, WeatherEntity weatherEntity) {
    super(context);
    this.context = context;
    this.weatherEntity = weatherEntity;
    initView();
  }

  @Override
  public void initView() {
    View view =
        LayoutInflater.from(context).inflate(R.layout.subview_wind_pressure_address, this, false);
    addView(view);
    unbinder = ButterKnife.bind(this, view);
    updateViews();
  }

  protected void updateViews() {
    if (weatherEntity == null) {
      return;
    }
    // The mph value is rounded, but the km/h and m/s branches below cast instead, dropping the
    // fraction, so 12.9 becomes 12.
    windSpeed = (int) Math.round(weatherEntity.getCurrently().getWindSpeed());
    String unit = " " + context.getString(R.string.lbl_mph);
    // Only the exact strings "Kmh" and "Ms" switch the unit; any other value keeps mph.
    if (SettingsPrefs.getWindSpeedUnit(context).equals("Kmh")) {
      unit = " " + context.getString(R.string.lbl_kmh);
      windSpeed = (int) WeatherUtils.mphToKmh(weatherEntity.getCurrently().getWindSpeed());
    } else if (SettingsPrefs.getWindSpeedUnit(context).equals("Ms")) {
      unit = " " + context.getString(R.string.lbl_ms);
      windSpeed = (int) WeatherUtils.mphToMs(weatherEntity.getCurrently().getWindSpeed());
    }

    windView.setWindText(context.getString(R.string.lbl_wind));
    windView.setBarometerText(context.getString(R.string.lbl_pressure));
    windView.setWindDirectionText(
        " - " + WeatherUtils.getWindDirectionName(weatherEntity.getCurrently().getWindBearing(),
            getContext()));

    // A unit matching no case leaves the pressure from the previous update, while the unit text
    // below is still set to that preference value.
    switch (SettingsPrefs.getPressureUnit(context)) {
      case "mBar":
      // Millibars and hectopascals are numerically equal, so the raw value is used for both.
      case "hPa":
        windView.setPressure(Math.round(weatherEntity.getCurrently().getPressure()));
        break;
      case "mmHg":
        windView.setPressure(
            Math.round(WeatherUtils.hpaToMmHg(weatherEntity.getCurrently().getPressure())));
        break;
      case "inHg":
        // The converted value is rounded to a whole number, so 29.92 inHg is shown as 30.
        windView.setPressure(
            Math.round(WeatherUtils.mbarToInHg(weatherEntity.getCurrently().getPressure())));
        break;
    }
    windView.setPressureUnit(" " + SettingsPrefs.getPressureUnit(context));
    windView.setWindSpeed(windSpeed);
    windView.setWindSpeedUnit(unit);
    windView.setTrendType(com.github.ahmadnemati.wind.enums.TrendType.UP);
    windView.start();
  }

  public void setWeatherEntity(WeatherEntity weatherEntity) {
    this.weatherEntity = weatherEntity;
    updateViews();
  }

  public void refresh() {
    if (weatherEntity != null) {
      updateViews();
    }
  }

  @Override public void onResume() {
    windView.start();
  }

  @Override public void onPause() {
    super.onPause();
    windView.stop();
  }

  /**
   * After unbinding, every bound field is null, so onResume, onPause or updateViews would then
   * fail.
   */
  @Override public void release() {
    super.release();
    unbinder.unbind();
  }
}
