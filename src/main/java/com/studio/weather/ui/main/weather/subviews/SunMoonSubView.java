/*
 * Shows the moon phase name and icon, the sunrise and sunset times, and a circular seek bar that
 * animates up to how far the current time has moved through the day. All values come from the
 * first daily entry. animateProgress posts a Handler message carrying start and end values.
 * handleMessage sets the progress to start and, while start is below end, schedules start + 1
 * after frameDelay, re-reading maxProgress each time. Once start reaches end, animationDone is
 * set, and any later animateProgress call jumps straight to maxProgress.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.ui.base.base.BaseView;
import com.studio.weather.ui.custom.CircularSeekBar;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

public class SunMoonSubView extends BaseView implements Handler.Callback {

  private View view;

  private TextView tvWaxing;
  private TextView tvSunrise, tvSunset;
  private ImageView ivWaxing;
  private CircularSeekBar seekBar;
  private WeatherEntity weatherEntity;
  private Handler handler;
  /**
   * The target percentage for the seek bar. It stays 100 until an entity has been loaded.
   */
  private int maxProgress = 100;
  /**
   * Nothing in this class clears this flag once it is set, so only the first animation runs step
   * by step.
   */
  private boolean animationDone = false;
  private boolean animating = false;
  private final int MSG_ANIMATE = 1;
  /**
   * The delay between steps in milliseconds; animating from 0 to 60 takes about 60 steps, or
   * roughly 900 ms.
   */
  private final int frameDelay = 15;
  private Context context;

  public SunMoonSubView(Context context, WeatherEntity weatherEntity) {
    super(context);
    this.context = context;
    this.weatherEntity = weatherEntity;
    initView();
  }

  @Override
  public void initView() {
    view = LayoutInflater.from(context).inflate(R.layout.subview_sun_moon_address, this, false);
    addView(view);
    setupViews();
    updateMoonPhase();
  }

  @Override
  protected void setupViews() {
    tvWaxing = view.findViewById(R.id.tv_waxing_address);
    tvSunrise = view.findViewById(R.id.tv_sunrise_address);
    tvSunset = view.findViewById(R.id.tv_sunset_address);
    ivWaxing = view.findViewById(R.id.iv_waxing_address);
    seekBar = view.findViewById(R.id.circularSeekBar);
    // The maximum is 100 to match the percentage stored in maxProgress.
    seekBar.setMax(100);
  }

  private void updateMoonPhase() {
    if (weatherEntity == null) {
      return;
    }
    // The daily data must have at least one entry; index 0 is read throughout.
    tvWaxing.setText(WeatherUtils.getMoonPhaseName(
        weatherEntity.getDaily().getData().get(0).getMoonPhase(), context));
    ivWaxing.setImageResource(
        WeatherUtils.getMoonPhaseIcon(weatherEntity.getDaily().getData().get(0).getMoonPhase()));
    updateSunTimes();
    // This only stores the target; the seek bar does not move until animateProgress is called.
    maxProgress = WeatherUtils.getPercentage(weatherEntity.getCurrently().getTime(),
        weatherEntity.getDaily().getData().get(0).getSunsetTime(),
        weatherEntity.getDaily().getData().get(0).getSunriseTime());
  }

  private void updateSunTimes() {
    if (weatherEntity == null) {
      return;
    }
    if (SettingsPrefs.is12HourFormat(context)) {
      tvSunset.setText(WeatherUtils.formatTimeAmPm(
          weatherEntity.getDaily().getData().get(0).getSunsetTime(),
          weatherEntity.getTimezone()));
      tvSunrise.setText(WeatherUtils.formatTimeAmPm(
          weatherEntity.getDaily().getData().get(0).getSunriseTime(),
          weatherEntity.getTimezone()));
    } else {
      tvSunset.setText(WeatherUtils.formatTime(
          weatherEntity.getDaily().getData().get(0).getSunsetTime(),
          weatherEntity.getTimezone(), true));
      tvSunrise.setText(WeatherUtils.formatTime(
          weatherEntity.getDaily().getData().get(0).getSunriseTime(),
          weatherEntity.getTimezone(), true));
    }
  }

  public void setWeatherEntity(WeatherEntity weatherEntity) {
    this.weatherEntity = weatherEntity;
    updateMoonPhase();
  }

  /**
   * Only the sun times depend on the 12/24-hour preference, so they are all that refresh updates.
   */
  public void refresh() {
    updateSunTimes();
  }

  public boolean isIdle() {
    return !animating;
  }

  /**
   * End is read from maxProgress on every step, so a change to it is picked up by the next step.
   * If start is already above end, the progress is set once, nothing more is scheduled, and
   * animating stays true until stopAnimation.
   */
  public void animateProgress(int startProgress) {
    if (animationDone) {
      seekBar.setProgress(maxProgress);
      return;
    }
    if (handler == null) {
      // A Handler built with just a callback uses the calling thread's Looper, so this must be
      // called on a thread that has one, such as the main thread.
      handler = new Handler(this);
    }
    animating = true;
    Bundle bundle = new Bundle();
    bundle.putInt("start", startProgress);
    bundle.putInt("end", maxProgress);
    Message msg = new Message();
    msg.what = MSG_ANIMATE;
    msg.setData(bundle);
    handler.sendMessageDelayed(msg, frameDelay);
  }

  /**
   * Pending steps are dropped and the view is idle again, so a later animateProgress restarts from
   * the given start.
   */
  public void stopAnimation() {
    if (handler != null) {
      handler.removeMessages(MSG_ANIMATE);
    }
    animating = false;
  }

  @Override
  public void release() {
    // Pending steps are cancelled before the base release, so no step reaches the seek bar
    // afterwards.
    stopAnimation();
    super.release();
  }

  // Advances the progress by one step per frame until the end value is reached
  @Override
  public boolean handleMessage(Message msg) {
    if (msg.what == MSG_ANIMATE) {
      int start = msg.getData().getInt("start");
      int end = msg.getData().getInt("end");
      // For example, start 0 and end 3 produce steps 0, 1, 2 and 3, and the step at 3 marks the
      // animation done.
      if (start < end) {
        animateProgress(start + 1);
      }
      if (start == end) {
        animationDone = true;
        animating = false;
      }
      seekBar.setProgress(start);
    }
    // Returning false lets the Handler also run its own handleMessage, which a plain Handler
    // leaves empty.
    return false;
  }
}
