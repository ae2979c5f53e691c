/*
 * Shows precipitation for four parts of the day, each with a name, an average intensity and a
 * water icon. The constructor stores the entity, inflates the layout, looks up the twelve views
 * and fills them; setWeatherEntity replaces the entity and fills them again. Each update reads the
 * precipitation unit preference afresh, writing millimetres through WeatherUtils.formatLength and
 * anything else as inches through a DecimalFormat. It assumes that both the day-part names and the
 * averages have at least four entries.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.ui.base.base.BaseView;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The lint check is silenced because the view is only built in code, with a weather entity
 * argument.
 */
@SuppressLint("ViewConstructor")
public class PrecipitationSubView extends BaseView {

  private WeatherEntity weatherEntity;
  private Context context;
  /**
   * The First to Four fields map, in order, to index 0 to 3 of the day-part names and of the
   * averages.
   */
  private TextView tvPrecipFirst, tvPrecipSecond, tvPrecipThird, tvPrecipFour;
  private TextView tvAmountFirst, tvAmountSecond, tvAmountThird, tvAmountFour;
  private ImageView ivIconFirst, ivIconSecond, ivIconThird,ivIconFour;
  private View view;

  public PrecipitationSubView(Context context, WeatherEntity weatherEntity) {
    super(context);
    this.weatherEntity = weatherEntity;
    initView();
  }

  @Override
  public void initView() {
    context = getContext();
    view = LayoutInflater.from(context).inflate(R.layout.subview_precipitation_address, this, false);
    addView(view);
    // The views must be looked up before updateViews writes to them.
    setupViews();
    updateViews();
  }

  @Override
  protected void setupViews() {
    tvPrecipFirst = view.findViewById(R.id.tv_precipitation_first);
    tvPrecipSecond = view.findViewById(R.id.tv_precipitation_second);
    tvPrecipThird = view.findViewById(R.id.tv_precipitation_third);
    tvPrecipFour = view.findViewById(R.id.tv_precipitation_four);
    tvAmountFirst = view.findViewById(R.id.tv_number_precipitation_first);
    tvAmountSecond = view.findViewById(R.id.tv_number_precipitation_second);
    tvAmountThird = view.findViewById(R.id.tv_number_precipitation_third);
    tvAmountFour = view.findViewById(R.id.tv_number_precipitation_four);
    ivIconFirst = view.findViewById(R.id.iv_precipitation_first);
    ivIconSecond = view.findViewById(R.id.iv_precipitation_second);
    ivIconThird = view.findViewById(R.id.iv_precipitation_third);
    ivIconFour = view.findViewById(R.id.iv_precipitation_four);
  }

  public void updateViews() {
    if(weatherEntity == null){
      return;
    }
    // This pattern always keeps one integer digit and one to three fraction digits; for example, 2
    // becomes "2.0" and 0.12345 becomes "0.123".
    DecimalFormat df = new DecimalFormat("#0.0##");
    // The timestamp is in seconds, and 1000L turns it into milliseconds using long arithmetic.
    String[] parts = WeatherUtils.getDayPartNames(weatherEntity.getCurrently().getTime() * 1000L,
        weatherEntity.getTimezone(), context);
    tvPrecipFirst.setText(parts[0]);
    tvPrecipSecond.setText(parts[1]);
    tvPrecipThird.setText(parts[2]);
    tvPrecipFour.setText(parts[3]);
    List<Double> averages =
        WeatherUtils.getPrecipIntensityAverages(weatherEntity.getHourly().getData());
    // Only the exact value "mm" selects millimetres. Any other unit value falls through to inches.
    if (SettingsPrefs.getPrecipitationUnit(context).equals("mm")) {
      tvAmountFirst.setText(String.format("%s %s", WeatherUtils.formatLength(averages.get(0)),
          getContext().getString(R.string.lbl_unit_mm)));
      tvAmountSecond.setText(String.format("%s %s", WeatherUtils.formatLength(averages.get(1)),
          getContext().getString(R.string.lbl_unit_mm)));
      tvAmountThird.setText(String.format("%s %s", WeatherUtils.formatLength(averages.get(2)),
          getContext().getString(R.string.lbl_unit_mm)));
      tvAmountFour.setText(String.format("%s %s", WeatherUtils.formatLength(averages.get(3)),
          getContext().getString(R.string.lbl_unit_mm)));
    } else {
      tvAmountFirst.setText(String.format("%s %s", df.format(averages.get(0)),
          getContext().getString(R.string.lbl_unit_inch)));
      tvAmountSecond.setText(String.format("%s %s", df.format(averages.get(1)),
          getContext().getString(R.string.lbl_unit_inch)));
      tvAmountThird.setText(String.format("%s %s", df.format(averages.get(2)),
          getContext().getString(R.string.lbl_unit_inch)));
      tvAmountFour.setText(String.format("%s %s", df.format(averages.get(3)),
          getContext().getString(R.string.lbl_unit_inch)));
    }
    // The icon is chosen from the average rounded to a whole number, so 0.4 gives 0 and 0.6 gives
    // 1.
    ivIconFirst.setImageResource(
        WeatherUtils.getWaterIconForPrecip(Math.round(averages.get(0))));
    ivIconSecond.setImageResource(
        WeatherUtils.getWaterIconForPrecip(Math.round(averages.get(1))));
    ivIconThird.setImageResource(
        WeatherUtils.getWaterIconForPrecip(Math.round(averages.get(2))));
    ivIconFour.setImageResource(WeatherUtils.getWaterIconForPrecip(Math.round(averages.get(3))));
  }

  /**
   * Passing null keeps the current texts, because updateViews returns early.
   */
  public void setWeatherEntity(WeatherEntity weatherEntity) {
    this.weatherEntity = weatherEntity;
    updateViews();
  }
}
