/*
 * Shows the weather page for one saved address. A presenter, created in loadWeatherForAddress,
 * loads the address and its weather and passes them back through setAddress and setWeatherEntity.
 * Those calls fill the header, pick the background and create six subviews once inside their frame
 * containers, then update them on later calls. One Handler, created on first need with this view
 * as its callback, carries both the delayed refresh message (every 15 minutes) and the blur checks
 * posted on scroll. onDestroy cancels pending refreshes, destroys the presenter and unbinds the
 * views.
 */
package com.studio.weather.ui.main.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.utils.DateUtils;
import com.studio.weather.util.ads.AdUnits;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.IconUtils;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.services.OngoingNotificationService;
import com.studio.weather.ui.custom.TextViewLight;
import com.studio.weather.ui.main.weather.subviews.DailySubview;
import com.studio.weather.ui.main.weather.subviews.DetailsSubView;
import com.studio.weather.ui.main.weather.subviews.HourlySubView;
import com.studio.weather.ui.main.weather.subviews.PrecipitationSubView;
import com.studio.weather.ui.main.weather.subviews.SunMoonSubView;
import com.studio.weather.ui.main.weather.subviews.WindPressureSubView;
import com.studio.weather.ui.mylocation.MyLocationActivity;

import com.studio.weather.ui.base.base.BaseView;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.DataManager;
import com.studio.weather.appwidgets.update.WidgetUpdater;
import com.studio.weather.util.ads.AdLoader;
import com.utils.Logger;
import com.utils.PreferenceUtils;

import jp.wasabeef.blurry.Blurry;

import great.apps.games.weather.live.R;

import java.util.List;

/**
 * A page view that acts as the presenter's view contract and as the Handler callback for its own
 * delayed refresh messages.
 */
@SuppressLint("ViewConstructor") public class WeatherDetailsView extends BaseView
    implements Handler.Callback, WeatherDetailsContract {

  /**
   * ButterKnife binds every field below in initView, and they are unbound in onDestroy, so none of
   * them may be used before initView or after onDestroy.
   */
  @BindView(R.id.progress_bar) ProgressBar                progressBar;
  @BindView(R.id.tv_title_address) TextView               tvTitleAddress;
  @BindView(R.id.iv_background) ImageView                 ivBackground;
  @BindView(R.id.iv_background_blur) ImageView            ivBackgroundBlur;
  @BindView(R.id.tv_hour_time_address) TextView           tvHourTimeAddress;
  @BindView(R.id.scroll_weather) NestedScrollView         scrollWeather;
  @BindView(R.id.rl_details_address) RelativeLayout       rlDetailsAddress;
  @BindView(R.id.tv_padding_top) TextView                 tvPaddingTop;
  @BindView(R.id.fr_hourly) FrameLayout                   frHourly;
  @BindView(R.id.fr_daily) FrameLayout                    frDaily;
  @BindView(R.id.fr_details) FrameLayout                  frDetails;
  @BindView(R.id.fr_precipitation) FrameLayout            frPrecipitation;
  @BindView(R.id.fr_wind_pressure) FrameLayout            frWindPressure;
  @BindView(R.id.fr_sun_moon) FrameLayout                 frSunMoon;
  @BindView(R.id.tv_temperature_address) TextViewLight    tvTemperatureAddress;
  @BindView(R.id.tv_min_temperature_address) TextView     tvMinTemperatureAddress;
  @BindView(R.id.tv_max_temperature_address) TextView     tvMaxTemperatureAddress;
  @BindView(R.id.tv_summary_address) TextView             tvSummaryAddress;
  @BindView(R.id.iv_thumbnail_address) ImageView          ivThumbnailAddress;
  @BindView(R.id.tv_updated_time) TextView                tvUpdatedTime;
  @BindView(R.id.ll_add_location_page) LinearLayout       llAddLocationPage;
  @BindView(R.id.tv_alpha_overlay) TextView               tvAlphaOverlay;
  @BindView(R.id.ll_ad_page_address) LinearLayout         llAdPageAddress;
  @BindView(R.id.iv_current_location) ImageView           ivCurrentLocation;
  @BindView(R.id.iv_add_location) ImageView               ivAddLocation;
  @BindView(R.id.swipe_refresh_weather) SwipeRefreshLayout swipeRefreshWeather;

  /**
   * Created lazily in loadWeatherForAddress; updateAdVisibility, setDataAddress and
   * setWeatherEntity dereference it without a null check, so they need that call to have run
   * first.
   */
  private WeatherDetailsPresenter presenter;
  private long                    addressId;
  /**
   * Timestamp of the newest entity shown; setWeatherEntity ignores any entity whose update time is
   * not strictly greater.
   */
  private long                    lastUpdatedTime      = 0;
  private boolean                 firstLoad            = true;
  /**
   * Screen height from the settings; it is the height the header area is padded up to, and the
   * on-screen bound that starts the sun/moon animation.
   */
  private int                     minContentHeight     = 0;
  /**
   * Extra top space in dp; set to 50 when the home banner is visible and reused each time
   * setWeatherData reruns the padding.
   */
  private int                     topPadding           = 0;
  /**
   * 80dp in pixels; when the top spacer rises above this y position, the blurred background is
   * shown.
   */
  private int                     blurThreshold        = 0;
  /**
   * Location offset in milliseconds from the entity's offset in hours, e.g. 5.5 hours gives 5.5 *
   * 3,600,000 = 19,800,000.
   */
  private int                     timeZoneOffsetMillis = 0;
  private Address                 address;
  private WeatherEntity           weatherEntity;
  private Context                 context;
  private Handler                 handler;
  private HourlySubView hourlyView;
  private DailySubview  dailyView;
  private DetailsSubView detailsView;
  private WindPressureSubView windPressureView;
  private PrecipitationSubView precipitationView;
  private SunMoonSubView      sunMoonView;
  private int position;
  private Unbinder unbinder;
  /**
   * What identifies the refresh message; scheduleRefresh removes any pending one first, so at most
   * one refresh is queued.
   */
  private final int refreshMessageId = 22;
  private WeatherActionListener listener;

  /**
   * The listener is stored before initView runs, because setupViews hooks up swipe refresh, whose
   * callback uses it.
   */
  public WeatherDetailsView(Context context, WeatherActionListener mListener) {
    super(context);
    listener = mListener;
    initView();
  }

  public long getAddress_id() {
    return addressId;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  /**
   * Creates and attaches the presenter only once, so reloading the page for another address reuses
   * it; onRefresh then starts loading, and the ad banner check reads the presenter's isAds.
   */
  public void loadWeatherForAddress(int position, long mAddressId) {
    this.position = position;
    this.addressId = mAddressId;
    if (presenter == null) {
      presenter = new WeatherDetailsPresenter(context);
      presenter.attachView(this);
    }
    presenter.setAddressId(mAddressId);
    presenter.setPosition(position);
    presenter.onRefresh();
    updateAdVisibility();
  }

  /**
   * The layout is inflated with no parent and then added to this view, so its root layout params
   * are not applied; binding must come before setupViews, which touches the bound views.
   */
  @Override @SuppressLint("InflateParams") public void initView() {
    context = getContext();
    View root = LayoutInflater.from(context).inflate(R.layout.view_weather_details, null);
    addView(root);
    unbinder = ButterKnife.bind(this, root);

    minContentHeight = SettingsPrefs.getScreenHeight(context);
    blurThreshold = DateUtils.dpToPx(context, 80);
    setupViews();
  }

  /**
   * The scroll content stays hidden until setWeatherData shows it after the first weather entity
   * arrives.
   */
  @Override protected void setupViews() {

    tvTitleAddress.setSelected(true);
    scrollWeather.setVisibility(GONE);
    ivCurrentLocation.setVisibility(GONE);
    ivBackgroundBlur.setVisibility(GONE);
    scrollWeather.setSmoothScrollingEnabled(true);
    scrollWeather.scrollTo(0, 0);
    // A default background is loaded first; applyBackground then replaces it, or picks the dark
    // one if that preference is on.
    WeatherUtils.loadImage(context, WeatherUtils.backgroundResId, ivBackground);
    applyBackground();
    DateUtils.setFont(context, tvTemperatureAddress, "fonts/Sansation-Light.ttf");
    swipeRefreshWeather.setOnRefreshListener(this::refreshWeather);

    // The banner's visibility at creation time decides the top padding; later changes come through
    // updateTopPadding.
    if (AdUnits.homeBanner != null && AdUnits.homeBanner.getVisibility() == VISIBLE) {
      topPadding = 50;
    }
    updateTopPadding(topPadding);
  }

  /**
   * Runs on swipe. It asks for new data only when none is loaded or the data is at least 15
   * minutes (900,000 ms) old. Otherwise it schedules the refresh for when the data turns 15
   * minutes old; e.g. data updated 10 minutes ago gives a delay of 900,000 - 600,000 = 300,000 ms.
   */
  private void refreshWeather() {
    if (WeatherUtils.isNetworkAvailable(context)) {
      if (weatherEntity == null || System.currentTimeMillis() - weatherEntity.getUpdated()
          >= 1000 * 60 * 15) {
        requestWeatherUpdate();
      } else {
        scheduleRefresh(weatherEntity.getUpdated() + 60 * 1000 * 15 - System.currentTimeMillis());
        stopRefreshing();
        refreshBackground();
      }
    } else {
      stopRefreshing();
      listener.showNoNetworkMessage();
    }
  }

  /**
   * Stores the padding even when it returns early, so the later call from setWeatherData uses it.
   * The header height in dp is 56 + 30 + padding + 56 + extra + 210; e.g. padding 50 with the 240
   * extra gives 642dp. If that is shorter than the screen, the spacer takes the gap, so the header
   * fills the first screen.
   */
  public void updateTopPadding(int paddingDp) {
    try {
      topPadding = paddingDp;
      if (address == null || address.getIsAds()) {
        return;
      }
      int contentHeight;
      int extraDp = 0;
      if (!WeatherUtils.isStoreVnFlavor()) extraDp = 240;
      contentHeight = DateUtils.dpToPx(context, 56) + DateUtils.dpToPx(context, 30)
          + DateUtils.dpToPx(context, paddingDp) + DateUtils.dpToPx(context, 56)
          + DateUtils.dpToPx(context, extraDp) + DateUtils.dpToPx(context, 210);
      // When the content is already taller than the screen, the spacer keeps whatever height it
      // had before.
      if (contentHeight < minContentHeight) {
        int gap = minContentHeight - contentHeight;
        tvPaddingTop.setHeight(gap);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Only ad pages get the page banner; presenter must already exist here.
   */
  public void updateAdVisibility() {
    if (presenter.isAds) {
      AdLoader.attachBanner(llAdPageAddress, AdUnits.adsPageBanner);
    }
  }

  /**
   * A null address leaves the page as it was. Ad pages show the add-location layout and hide the
   * details and hour text. Normal pages show the address name and its details.
   */
  private void setDataAddress(Address address) {
    if (address == null) {
      return;
    }
    this.address = address;
    progressBar.setVisibility(GONE);
    tvTitleAddress.setVisibility(VISIBLE);
    if (presenter.isAds) {
      tvHourTimeAddress.setVisibility(GONE);
      llAddLocationPage.setVisibility(VISIBLE);
      rlDetailsAddress.setVisibility(GONE);
      tvTitleAddress.setText(getContext().getString(R.string.lbl_add_location));
    } else {
      tvHourTimeAddress.setVisibility(VISIBLE);
      llAddLocationPage.setVisibility(GONE);
      rlDetailsAddress.setVisibility(VISIBLE);
      scrollWeather.setVisibility(VISIBLE);
      tvTitleAddress.setText(address.getFormattedAddress());
      // The current-location page shows the location marker and turns the add button into a home
      // icon; onAddLocation relies on the same isCurrentAddress flag.
      if (presenter.getAddress() != null && presenter.isCurrentAddress) {
        ivCurrentLocation.setVisibility(VISIBLE);
        ivAddLocation.setImageResource(R.drawable.ic_location_home);
      } else {
        ivAddLocation.setImageResource(R.drawable.ic_add);
        ivCurrentLocation.setVisibility(GONE);
      }
    }
  }

  /**
   * Needs an entity with current conditions; without one the page stays as it was. Any exception
   * while binding is logged, and the rest of the binding after the failing step is skipped.
   */
  private void setWeatherData(WeatherEntity weatherEntity) {
    Logger.debug("[" + position + "]: setWeatherData");
    if (weatherEntity == null) {
      return;
    }
    if (weatherEntity.getCurrently() == null) {
      return;
    }
    try {
      if (firstLoad) {
        scrollWeather.scrollTo(0, 0);
        firstLoad = false;
      }

      // Refresh the ongoing notification when it shows this address (or the first address by default)
      if (SettingsPrefs.isOngoingNotificationEnabled(context)) {
        // A selected id of 0 means no location was chosen, so the notification follows the first
        // active non-ad address. It is restarted only when this page shows that address or the
        // selected one.
        long address_id = SettingsPrefs.getSelectedLocationId(context);
        if (address_id == 0 || weatherEntity.getAddressId() != address_id) {
          List<Address> list = DataManager.getInstance().getWeatherDataManager().getActiveNonAdsAddresses();
          if (list != null && !list.isEmpty()) {
            if (list.get(0).getId() == weatherEntity.getAddressId()) {
              OngoingNotificationService.start(context, new Intent());
            }
          }
        } else {
          OngoingNotificationService.start(context, new Intent());
        }
      }
      if (presenter.getAddress() != null && presenter.isCurrentAddress) {
        ivCurrentLocation.setVisibility(VISIBLE);
        ivAddLocation.setImageResource(R.drawable.ic_location_home);
      } else {
        ivAddLocation.setImageResource(R.drawable.ic_add);
        ivCurrentLocation.setVisibility(GONE);
      }
      timeZoneOffsetMillis = (int) (this.weatherEntity.getOffset() * 60 * 60 * 1000);
      updateHourTime();
      tvSummaryAddress.setText(IconUtils.getLocalizedSummary(weatherEntity.getCurrently().getSummary(),
          getContext(), true));
      // The hour of the observation in the location's own time, derived from seconds times 1000;
      // it picks the day or night variant of the icon.
      int hour =
          Integer.parseInt(DateUtils.formatTime(weatherEntity.getCurrently().getTime() * 1000L,
              timeZoneOffsetMillis, "HH"));
      ivThumbnailAddress.setImageResource(
          IconUtils.getIconResId(weatherEntity.getCurrently().getIcon(), hour));
      updateLastUpdatedText();
      applyBackground();
      // Each subview is created once and added to its frame, then updated in place on later loads;
      // the hourly and daily views take the address rather than the entity.
      if (hourlyView == null) {
        hourlyView = new HourlySubView(context, address, listener);
        frHourly.addView(hourlyView);
      } else {
        hourlyView.setWeatherEntity(address);
      }
      if (dailyView == null) {
        dailyView = new DailySubview(context, address, listener);
        frDaily.addView(dailyView);
      } else {
        dailyView.setWeatherEntity(address);
      }
      if (detailsView == null) {
        detailsView = new DetailsSubView(context, weatherEntity);
        frDetails.addView(detailsView);
      } else {
        detailsView.setWeatherEntity(weatherEntity);
      }
      if (precipitationView == null) {
        precipitationView = new PrecipitationSubView(context, weatherEntity);
        frPrecipitation.addView(precipitationView);
      } else {
        precipitationView.setWeatherEntity(weatherEntity);
      }

      if (windPressureView == null) {
        windPressureView = new WindPressureSubView(context, this.weatherEntity);
        frWindPressure.addView(windPressureView);
      } else {
        windPressureView.refresh();
      }
      if (sunMoonView == null) {
        sunMoonView = new SunMoonSubView(context, weatherEntity);
        frSunMoon.addView(sunMoonView);
      } else {
        sunMoonView.setWeatherEntity(weatherEntity);
      }

      // Runs after the subviews exist, so its refresh calls reach them.
      updateTemperatures();
      updateTopPadding(topPadding);
      hideLoading();

      scrollWeather.setVisibility(VISIBLE);
      // Set on every load; each call replaces the earlier listener, so only one is active.
      scrollWeather.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
    } catch (Exception ex) {
      Logger.error(ex);
    }
  }

  /**
   * Once the sun/moon frame's top is inside the screen height, an idle sun/moon view starts its
   * progress animation; every scroll also queues a blur check.
   */
  private void onScrollChanged(NestedScrollView scrollView, int scrollX, int scrollY, int oldX,
      int oldY) {
    if (sunMoonView != null) {
      if (sunMoonView.isIdle()) {
        int[] location = new int[] { 0, 0 };
        frSunMoon.getLocationOnScreen(location);
        if (location[1] < minContentHeight) {
          sunMoonView.animateProgress(0);
        }
      }
    }
    scheduleBlurCheck();
  }

  /**
   * Dark mode never uses the blurred layer, and ad pages have no header to blur. Posting defers
   * the check until the scroll position has been applied.
   */
  private void scheduleBlurCheck() {
    if (PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
      return;
    }
    if (address != null && !address.getIsAds()) {
      // Created with this view as callback, since scheduleRefresh reuses the same handler.
      if (handler == null) {
        handler = new Handler(this);
      }
      handler.post(this::updateBackgroundBlur);
    }
  }

  /**
   * The spacer's y on screen tells how far the header has scrolled; below 80dp from the top the
   * blurred copy covers the background.
   */
  private void updateBackgroundBlur() {
    try {
      int[] location = new int[] { 0, 0 };
      tvPaddingTop.getLocationOnScreen(location);
      if (location[1] < blurThreshold) {
        ivBackgroundBlur.setVisibility(VISIBLE);
      } else {
        ivBackgroundBlur.setVisibility(GONE);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Shows the current wall-clock time at the location, not the observation time, as HH:mm or, with
   * the 12-hour setting, as hh:mm a. An offset of 0 is recomputed from the entity in case
   * setWeatherData has not run yet.
   */
  public void updateHourTime() {
    if (weatherEntity == null) {
      return;
    }

    if (timeZoneOffsetMillis == 0) {
      timeZoneOffsetMillis = (int) (weatherEntity.getOffset() * 60 * 60 * 1000);
    }
    tvHourTimeAddress.setText(
        DateUtils.formatTime(System.currentTimeMillis(), timeZoneOffsetMillis, "HH:mm"));
    if (SettingsPrefs.is12HourFormat(context)) {
      tvHourTimeAddress.setText(
          DateUtils.formatTime(System.currentTimeMillis(), timeZoneOffsetMillis, "hh:mm a"));
    }
  }

  /**
   * An address id of 0 means no address was loaded; offline or unloaded, the swipe spinner is
   * simply stopped.
   */
  public void requestWeatherUpdate() {
    if (addressId != 0 && WeatherUtils.isNetworkAvailable(context)) {
      if (presenter != null) {
        presenter.refreshWeatherData();
      }
    } else {
      stopRefreshing();
    }
  }

  /**
   * Shows when the data was fetched, as yyyy/MM/dd followed by hh:mm a or HH:mm depending on the
   * 12-hour setting.
   */
  public void updateLastUpdatedText() {
    if (weatherEntity != null) {
      StringBuilder sb = new StringBuilder();
      sb.append(context.getString(R.string.lbl_updated));
      sb.append(" ");
      sb.append(DateUtils.formatDate(weatherEntity.getUpdated(), "yyyy/MM/dd"));
      sb.append(" ");
      if (SettingsPrefs.is12HourFormat(context)) {
        sb.append(DateUtils.formatDate(weatherEntity.getUpdated(), "hh:mm a"));
      } else {
        sb.append(DateUtils.formatDate(weatherEntity.getUpdated(), "HH:mm"));
      }
      tvUpdatedTime.setText(sb.toString());
    }
  }

  @OnClick(R.id.iv_navigation) void onShowNavigationMenu() {
    if (listener != null) {
      listener.openNavigationMenu();
    }
  }

  @OnClick(R.id.iv_add_location) void onAddLocation() {
    if (WeatherUtils.isNetworkAvailable(context)) {
      // On the current-location page the button shows the home icon and detects the current
      // location instead of adding a place.
      if (listener != null && presenter.isCurrentAddress) {
        listener.detectCurrentLocation();
      } else if (listener != null) {
        listener.openAddLocation();
      }
    } else {
      // Offline, no screen is opened and only a toast is shown.
      DateUtils.showToast(context, context.getString(R.string.lbl_alert_not_connect));
    }
  }

  /**
   * Dark mode hides the overlay and blur and uses the fixed dark image. Otherwise the image comes
   * from the current icon and local hour, or from an empty icon at hour 12 before data exists. A
   * blurred copy is then decoded into the blur layer.
   */
  @Override public void applyBackground() {
    if (PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
      ivBackgroundBlur.setVisibility(GONE);
      tvAlphaOverlay.setVisibility(GONE);
      WeatherUtils.loadImage(context, R.drawable.bg_dark, ivBackground);
    } else {
      tvAlphaOverlay.setVisibility(VISIBLE);
      scheduleBlurCheck();
      int backgroundId = IconUtils.getBackgroundResId("", 12);
      if (weatherEntity != null) {
        int hour =
            Integer.parseInt(DateUtils.formatTime(weatherEntity.getCurrently().getTime() * 1000L,
                timeZoneOffsetMillis, "HH"));
        backgroundId = IconUtils.getBackgroundResId(weatherEntity.getCurrently().getIcon(), hour);
      }

      WeatherUtils.loadImage(context, backgroundId, ivBackground);
      //blur image
      Bitmap originalBitmap = null;
      try {
        originalBitmap = BitmapFactory.decodeResource(context.getResources(), backgroundId);
        Blurry.with(context)
            .from(originalBitmap)
            .into(ivBackgroundBlur);
      } catch (Exception ex) {
        Logger.error(ex);
      } catch (OutOfMemoryError error) {
        if (originalBitmap != null) {
          originalBitmap.recycle();
        }
      }
    }
  }

  /**
   * Temperatures are held in Fahrenheit and converted only for the Celsius setting, e.g. 68.0°F
   * becomes 20. Min and max come from the first daily entry, so that list must not be empty.
   * Afterwards the hourly, daily and details views are refreshed so they follow the same unit.
   */
  @Override public void updateTemperatures() {
    if (weatherEntity == null) {
      return;
    }

    if (!SettingsPrefs.isFahrenheit(context)) {
      long currentTemp =
          Math.round(WeatherUtils.fahrenheitToCelsius(weatherEntity.getCurrently().getTemperature()));
      long maxTemp =
          Math.round(WeatherUtils.fahrenheitToCelsius(weatherEntity.getDaily().getData().get(0).getTemperatureMax()));
      long minTemp =
          Math.round(WeatherUtils.fahrenheitToCelsius(weatherEntity.getDaily().getData().get(0).getTemperatureMin()));

      tvMaxTemperatureAddress.setText(String.format("%s°", WeatherUtils.twoDigits(maxTemp)));
      tvMinTemperatureAddress.setText(String.format("%s°", WeatherUtils.twoDigits(minTemp)));
      tvTemperatureAddress.setText(String.format("%s°", WeatherUtils.twoDigits(currentTemp)));
    } else {
      long roundTemp = Math.round(weatherEntity.getCurrently().getTemperature());
      long maxTemp = Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMax());
      long minTemp = Math.round(weatherEntity.getDaily().getData().get(0).getTemperatureMin());

      tvMaxTemperatureAddress.setText(String.format("%s°", WeatherUtils.twoDigits(maxTemp)));
      tvMinTemperatureAddress.setText(String.format("%s°", WeatherUtils.twoDigits(minTemp)));
      tvTemperatureAddress.setText(String.format("%s°", WeatherUtils.twoDigits(roundTemp)));
    }

    if (hourlyView != null) hourlyView.refresh();
    if (dailyView != null) dailyView.refreshAdapter();
    if (detailsView != null) detailsView.setWeatherEntity(weatherEntity);
  }

  /**
   * Creates the wind and pressure view if it is missing, otherwise refreshes the existing one;
   * does nothing until an entity is loaded.
   */
  @Override public void bindWindPressure() {
    if (weatherEntity == null) {
      return;
    }

    if (windPressureView == null) {
      windPressureView = new WindPressureSubView(context, weatherEntity);
      frWindPressure.addView(windPressureView);
    } else {
      windPressureView.refresh();
    }
  }

  @Override public void rebindWindPressure() {
    if (weatherEntity == null) {
      return;
    }

    if (windPressureView == null) {
      windPressureView = new WindPressureSubView(context, weatherEntity);
      frWindPressure.addView(windPressureView);
    } else {
      windPressureView.refresh();
    }
  }

  /**
   * Precipitation is only updated in place; the view is created by setWeatherData.
   */
  @Override public void updatePrecipitation() {
    if (weatherEntity == null) {
      return;
    }
    if (precipitationView != null) precipitationView.updateViews();
  }

  /**
   * Redraws the time-dependent parts (hourly, sun/moon, updated text) without new data.
   */
  @Override public void refreshSubviews() {
    if (hourlyView != null) hourlyView.refresh();
    if (sunMoonView != null) sunMoonView.refresh();
    updateLastUpdatedText();
  }

  /**
   * Opens the location manager only when online.
   */
  @OnClick({ R.id.tv_go_to_setting, R.id.tv_title_address }) void onShowManageLocation() {
    if (WeatherUtils.isNetworkAvailable(context)) {
      context.startActivity(new Intent(context, MyLocationActivity.class));
    } else {
      DateUtils.showToast(context, context.getString(R.string.lbl_alert_not_connect));
    }
  }

  public void refreshBackground() {
    applyBackground();
  }

  /**
   * Detection is requested only when GPS is on; otherwise nothing happens.
   */
  @Override public void checkCurrentLocation() {
    if (WeatherUtils.isGpsEnabled(context)) {
      listener.detectCurrentLocation();
    }
  }

  @Override public void setAddress(Address address) {
    setDataAddress(address);
  }

  /**
   * A null entity hides the content, resets the timestamp so the next entity is accepted, then
   * reloads the stored data and asks for fresh data. A non-null entity always updates the widgets
   * but redraws only when newer; e.g. with lastUpdatedTime 1000, an entity updated at 1000 is
   * skipped.
   */
  @Override public void setWeatherEntity(WeatherEntity entity) {
    if (entity == null) {
      lastUpdatedTime = 0;
      scrollWeather.setVisibility(GONE);
      presenter.loadWeatherEntity();
      requestWeatherUpdate();
    } else {
      WidgetUpdater.updateAllWidgets(context);
      if (lastUpdatedTime < entity.getUpdated()) {
        lastUpdatedTime = entity.getUpdated();
        this.weatherEntity = entity;
        setWeatherData(this.weatherEntity);
        hideLoading();
      }
    }
  }

  @Override public void showLoading() {
    WeatherUtils.showProgress(context, context.getString(R.string.lbl_loading_weather_data));
  }

  /**
   * Only switches the spinner off when it is running; the null check covers calls after unbinding.
   */
  @Override public void stopRefreshing() {
    if (swipeRefreshWeather != null && swipeRefreshWeather.isRefreshing()) {
      swipeRefreshWeather.setRefreshing(false);
    }
  }

  /**
   * Passes the resume on to the only subview that needs it.
   */
  @Override public void onResume() {
    if (windPressureView != null) {
      windPressureView.onResume();
    }
  }

  @Override public void cancelScheduledRefresh() {
    if (handler != null) {
      handler.removeMessages(refreshMessageId);
    }
  }

  /**
   * Pausing first removes the queued refresh, so handleMessage cannot request data after the
   * presenter is destroyed; views are unbound last.
   */
  @Override public void onDestroy() {
    pauseUpdates();

    if (presenter != null) {
      presenter.onDestroy();
    }

    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }
    super.onDestroy();
  }

  /**
   * Replaces any pending refresh with one after delayTime milliseconds; it shares the handler with
   * the blur checks.
   */
  @Override public void scheduleRefresh(long delayTime) {
    if (handler == null) {
      handler = new Handler(this);
    }
    handler.removeMessages(refreshMessageId);
    Message message = new Message();
    message.what = refreshMessageId;
    handler.sendMessageDelayed(message, delayTime);
  }

  /**
   * Stops the sun/moon animation and the queued refresh without destroying anything, so loading
   * the address again resumes work.
   */
  public void pauseUpdates() {
    if (sunMoonView != null) {
      sunMoonView.stopAnimation();
    }
    if (handler != null) {
      handler.removeMessages(refreshMessageId);
    }
  }

  /**
   * Each refresh message requests new data and queues the next one 15 minutes (900,000 ms) later,
   * keeping a repeating cycle until it is cancelled or paused.
   */
  @Override public boolean handleMessage(Message msg) {
    if (msg.what == refreshMessageId) {
      requestWeatherUpdate();
      if (context != null) {
        scheduleRefresh(60 * 1000 * 15);
      }
    }
    return false;
  }
}
