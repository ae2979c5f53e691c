/*
 * Binds the views of a weather page layout to the fields of a WeatherDetailsView, and unbind
 * undoes it. The constructor looks up each required child by id, assigns it to the matching target
 * field, and wires four clickable areas to target methods through debouncing listeners. The
 * clickable views are kept in fields so that unbind can remove their listeners. After the target
 * fields and listeners are cleared, a second unbind throws.
 */
package com.studio.weather.ui.main.weather;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.studio.weather.ui.custom.TextViewLight;

import great.apps.games.weather.live.R;

public class WeatherDetailsView_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; that null is the marker that the bindings were already cleared.
   */
  private WeatherDetailsView target;

  /**
   * The four click views are held only so unbind can detach their listeners.
   */
  private View viewNavigationMenu;

  private View viewAddLocation;

  private View viewTitleAddress;

  private View viewClickLocationAddress;

  public WeatherDetailsView_ViewBinding(final WeatherDetailsView target, View source) {
    this.target = target;

    // Reused as a temporary for each clickable view in turn.
    View view;
    // Each lookup fails with an exception naming the quoted field when the id is absent or of the
    // wrong type, so the layout must contain every one of these views.
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.ivBackgroundBlur = Utils.findRequiredViewAsType(source, R.id.iv_background_blur, "field 'ivBackgroundBlur'", ImageView.class);
    target.tvAlphaOverlay = Utils.findRequiredViewAsType(source, R.id.tv_alpha_overlay, "field 'tvAlphaOverlay'", TextView.class);
    target.ivCurrentLocation = Utils.findRequiredViewAsType(source, R.id.iv_current_location, "field 'ivCurrentLocation'", ImageView.class);
    target.tvTitleAddress = Utils.findRequiredViewAsType(source, R.id.tv_title_address, "field 'tvTitleAddress'", TextView.class);
    target.tvHourTimeAddress = Utils.findRequiredViewAsType(source, R.id.tv_hour_time_address, "field 'tvHourTimeAddress'", TextView.class);
    target.ivAddLocation = Utils.findRequiredViewAsType(source, R.id.iv_add_location, "field 'ivAddLocation'", ImageView.class);
    target.llAdPageAddress = Utils.findRequiredViewAsType(source, R.id.ll_ad_page_address, "field 'llAdPageAddress'", LinearLayout.class);
    target.llAddLocationPage = Utils.findRequiredViewAsType(source, R.id.ll_add_location_page, "field 'llAddLocationPage'", LinearLayout.class);
    target.tvPaddingTop = Utils.findRequiredViewAsType(source, R.id.tv_padding_top, "field 'tvPaddingTop'", TextView.class);
    target.tvUpdatedTime = Utils.findRequiredViewAsType(source, R.id.tv_updated_time, "field 'tvUpdatedTime'", TextView.class);
    target.ivThumbnailAddress = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail_address, "field 'ivThumbnailAddress'", ImageView.class);
    target.tvSummaryAddress = Utils.findRequiredViewAsType(source, R.id.tv_summary_address, "field 'tvSummaryAddress'", TextView.class);
    // This view must be declared in the layout as the custom TextViewLight type, not a plain
    // TextView.
    target.tvTemperatureAddress = Utils.findRequiredViewAsType(source, R.id.tv_temperature_address, "field 'tvTemperatureAddress'", TextViewLight.class);
    target.tvMaxTemperatureAddress = Utils.findRequiredViewAsType(source, R.id.tv_max_temperature_address, "field 'tvMaxTemperatureAddress'", TextView.class);
    target.tvMinTemperatureAddress = Utils.findRequiredViewAsType(source, R.id.tv_min_temperature_address, "field 'tvMinTemperatureAddress'", TextView.class);
    target.frHourly = Utils.findRequiredViewAsType(source, R.id.fr_hourly, "field 'frHourly'", FrameLayout.class);
    target.frDaily = Utils.findRequiredViewAsType(source, R.id.fr_daily, "field 'frDaily'", FrameLayout.class);
    target.frDetails = Utils.findRequiredViewAsType(source, R.id.fr_details, "field 'frDetails'", FrameLayout.class);
    target.frPrecipitation = Utils.findRequiredViewAsType(source, R.id.fr_precipitation, "field 'frPrecipitation'", FrameLayout.class);
    target.frWindPressure = Utils.findRequiredViewAsType(source, R.id.fr_wind_pressure, "field 'frWindPressure'", FrameLayout.class);
    target.frSunMoon = Utils.findRequiredViewAsType(source, R.id.fr_sun_moon, "field 'frSunMoon'", FrameLayout.class);
    target.scrollWeather = Utils.findRequiredViewAsType(source, R.id.scroll_weather, "field 'scrollWeather'", NestedScrollView.class);
    target.swipeRefreshWeather = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_weather, "field 'swipeRefreshWeather'", SwipeRefreshLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.rlDetailsAddress = Utils.findRequiredViewAsType(source, R.id.rl_details_address, "field 'rlDetailsAddress'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_navigation_menu, "method 'onShowNavigationMenu'");
    viewNavigationMenu = view;
    // The debouncing listener drops a tap that arrives while a previous debounced tap is still
    // being handled, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShowNavigationMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_location, "method 'onAddLocation'");
    viewAddLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddLocation();
      }
    });
    // Both the title row and the location area below open location management through the same
    // target method.
    view = Utils.findRequiredView(source, R.id.ll_title_address, "method 'onShowManageLocation'");
    viewTitleAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShowManageLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_click_location_address, "method 'onShowManageLocation'");
    viewClickLocationAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShowManageLocation();
      }
    });
  }

  @Override
  public void unbind() {
    WeatherDetailsView target = this.target;
    // Calling unbind twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so even a failure later in this method leaves the binder marked
    // as unbound.
    this.target = null;

    // Nulling the fields stops the target from keeping the destroyed view hierarchy alive.
    target.ivBackground = null;
    target.ivBackgroundBlur = null;
    target.tvAlphaOverlay = null;
    target.ivCurrentLocation = null;
    target.tvTitleAddress = null;
    target.tvHourTimeAddress = null;
    target.ivAddLocation = null;
    target.llAdPageAddress = null;
    target.llAddLocationPage = null;
    target.tvPaddingTop = null;
    target.tvUpdatedTime = null;
    target.ivThumbnailAddress = null;
    target.tvSummaryAddress = null;
    target.tvTemperatureAddress = null;
    target.tvMaxTemperatureAddress = null;
    target.tvMinTemperatureAddress = null;
    target.frHourly = null;
    target.frDaily = null;
    target.frDetails = null;
    target.frPrecipitation = null;
    target.frWindPressure = null;
    target.frSunMoon = null;
    target.scrollWeather = null;
    target.swipeRefreshWeather = null;
    target.progressBar = null;
    target.rlDetailsAddress = null;

    // Removing the listeners drops the anonymous classes that capture the target.
    viewNavigationMenu.setOnClickListener(null);
    viewNavigationMenu = null;
    viewAddLocation.setOnClickListener(null);
    viewAddLocation = null;
    viewTitleAddress.setOnClickListener(null);
    viewTitleAddress = null;
    viewClickLocationAddress.setOnClickListener(null);
    viewClickLocationAddress = null;
  }
}
