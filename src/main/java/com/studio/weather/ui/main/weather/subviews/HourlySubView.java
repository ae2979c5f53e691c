/*
 * Shows the hourly forecast for one address as a horizontally scrolling list of hour items, with a
 * temperature line chart above it. The constructor stores the address and its weather entity.
 * initView inflates and binds the layout, then setupViews builds the adapter around the hourData
 * list, and then setWeatherEntity refills that same list in place, passes the time offset and
 * address id to the adapter, resizes the list and either draws or hides the chart. refresh redraws
 * the chart only when the temperature unit has changed since the previous refresh, and it always
 * redraws the list items.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.utils.DateUtils;
import com.utils.Logger;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.ui.base.base.BaseView;
import com.studio.weather.ui.custom.chart.LineView;
import com.studio.weather.ui.main.weather.WeatherActionListener;
import com.studio.weather.ui.main.weather.adapters.AdapterWeatherHour;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The lint check is silenced because the only constructor takes extra arguments, so this view
 * cannot be created from a layout file.
 */
@SuppressLint("ViewConstructor")
public class HourlySubView extends BaseView {

  @BindView(R.id.rv_hour_weather_address)
  RecyclerView rvHourlyWeatherAddress;
  @BindView(R.id.chart_hourly)
  LineView lineChartView;
  private AdapterWeatherHour adapter;
  private List<DataHour> hourData = new ArrayList<>();
  /**
   * The location's UTC offset in milliseconds, taken from an offset given in hours; for example,
   * an offset of -4 gives -14,400,000.
   */
  private int offsetMillis = 0;
  private Unbinder unbinder;
  private WeatherEntity weatherEntity;
  private Context context;
  /**
   * The temperature unit seen by the last refresh call. It starts empty and is compared against
   * the current preference to decide whether the chart must be rebuilt.
   */
  private String unitSetting = "";
  private WeatherActionListener listener;
  private Address address;

  /**
   * address must not be null, because its weather entity is read right away.
   */
  public HourlySubView(Context context, Address address, WeatherActionListener listener) {
    super(context);
    this.listener = listener;
    this.address = address;
    this.weatherEntity = address.getWeatherEntity();
    initView();
  }

  @Override
  public void initView() {
    context = getContext();

    // The layout is inflated with attachToRoot false and added explicitly, so the parent's layout
    // params still apply to the inflated root.
    View view = LayoutInflater.from(context).inflate(R.layout.subview_hourly, this, false);
    addView(view);
    // Binding has to come after inflation, because setupViews and setWeatherEntity use the bound
    // list and chart.
    unbinder = ButterKnife.bind(this, view);
    // setupViews must run before setWeatherEntity, because setWeatherEntity calls into the adapter
    // that setupViews creates.
    setupViews();
    setWeatherEntity(address);
  }

  @Override
  protected void setupViews() {
    rvHourlyWeatherAddress.setLayoutManager(new LinearLayoutManager(getContext(),
        LinearLayoutManager.HORIZONTAL, false));
    if (weatherEntity != null) {
      offsetMillis = (int) (weatherEntity.getOffset() * 60 * 60 * 1000);
      hourData.clear();
      // When an entity is present, it must have hourly data; otherwise this throws.
      hourData.addAll(weatherEntity.getHourly().getData());
    }
    adapter = new AdapterWeatherHour(getContext(), hourData, offsetMillis);
    adapter.setListener(listener);
    if (address != null) {
      adapter.setAddressId(address.getId());
    }
    rvHourlyWeatherAddress.setAdapter(adapter);
    updateListWidth();
  }

  /**
   * Sizes the list so it is wide enough for every item plus 20dp of padding. For example, 48 items
   * at 60px each on a 2x screen gives 2880 + 40 = 2920px. This must run again whenever hourData
   * changes size.
   */
  private void updateListWidth() {
    int width = (hourData.size() * (context.getResources()
        .getDimensionPixelOffset(R.dimen.width_hourly_item))) +
        DateUtils.dpToPx(context, 4 * 5);
    ViewGroup.LayoutParams layoutParams = rvHourlyWeatherAddress.getLayoutParams();
    layoutParams.width = width;
    rvHourlyWeatherAddress.setLayoutParams(layoutParams);
  }

  public void setWeatherEntity(Address address) {
    // A null address or a missing entity leaves the previous list, offset and chart unchanged.
    if (address == null || address.getWeatherEntity() == null) {
      return;
    }
    this.address = address;
    this.weatherEntity = address.getWeatherEntity();
    offsetMillis = (int) (weatherEntity.getOffset() * 60 * 60 * 1000);
    // The list is cleared and refilled in place rather than replaced, so the instance given to the
    // adapter stays the one holding the data before notifyDataSetChanged.
    hourData.clear();
    hourData.addAll(weatherEntity.getHourly().getData());
    adapter.setTimeOffset(offsetMillis);
    adapter.setAddressId(address.getId());
    adapter.notifyDataSetChanged();
    updateListWidth();

    // The chart is drawn unless isStoreVnFlavor returns true, in which case it is hidden.
    if (!WeatherUtils.isStoreVnFlavor()) {
      generateDataChart(weatherEntity);
    } else {
      lineChartView.setVisibility(GONE);
    }
  }

  /**
   * Hourly temperatures are read as Fahrenheit and converted to Celsius unless the Fahrenheit
   * preference is set. Each value is rounded and labelled; for example, 50.4°F becomes 10 with the
   * label "10ᵒC".
   */
  private void generateDataChart(WeatherEntity weatherEntity) {
    if (weatherEntity == null) {
      return;
    }
    Logger.debug("generateDataChart: " + address.getFormattedAddress());
    lineChartView.setVisibility(VISIBLE);
    List<DataHour> dayTemp = weatherEntity.hourly.data;

    ArrayList<Float> chartValues = new ArrayList<>();
    ArrayList<Float> temperatures = new ArrayList<>();
    ArrayList<String> datasText = new ArrayList<String>();

    // The loop fills three lists in step, one entry per hour, so labels and values stay aligned by
    // index.
    for (int i = 0; i < dayTemp.size(); i++) {
      if (!SettingsPrefs.isFahrenheit(context)) {
        long temp = Math.round(WeatherUtils.fahrenheitToCelsius(dayTemp.get(i)
            .getTemperature()));
        datasText.add(String.valueOf(temp) + "ᵒC");
        temperatures.add((float) temp);
      } else {
        long temp = Math.round(dayTemp.get(i).getTemperature());
        datasText.add(String.valueOf(temp) + "ᵒF");
        temperatures.add((float) temp);
      }
    }

    // The chart values are shifted so that the lowest temperature sits at zero
    float minValue = Collections.min(temperatures);
    // For example, rounded temperatures 12, 9 and 15 with a minimum of 9 become the chart values
    // 3, 0 and 6.
    subtractMin(temperatures, chartValues, minValue);

    lineChartView.setColor(Color.parseColor("#BABDC2"));
    lineChartView.setDrawDotLine(true);
    lineChartView.setPopupTextSize(10);
    lineChartView.setFilled(true);
    lineChartView.setColorPopup(Color.parseColor("#04C26A"));
    lineChartView.setShowPopup(1);
    // The same label list serves as both the axis labels and the point labels, so each point shows
    // its actual temperature rather than its shifted value.
    lineChartView.setBottomTextList(datasText);
    lineChartView.setDataTextList(datasText);
    lineChartView.setFloatDataList(chartValues);
  }

  /**
   * Appends old[i] - min to new_ for each index and never clears new_, so the caller must pass an
   * empty list to get one value per hour.
   */
  public void subtractMin(List<Float> old, ArrayList<Float> new_, float min) {
    for (int i = 0; i < old.size(); i++) {
      new_.add(old.get(i) - min);
    }
  }

  public void refresh() {
    // The chart is rebuilt only when an entity exists and the unit differs from the last one seen.
    // The unit is recorded below in every case.
    if (weatherEntity != null && !SettingsPrefs.getTemperatureUnit(context).equals(unitSetting)) {
      if (!WeatherUtils.isStoreVnFlavor()) {
        generateDataChart(weatherEntity);
      } else {
        lineChartView.setVisibility(GONE);
      }
    }
    unitSetting = SettingsPrefs.getTemperatureUnit(context);

    // The adapter is notified on every refresh, so the items redraw with the current settings.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void release() {
    super.release();
    // After this, the bound fields are null. A second release makes the binding throw
    // IllegalStateException.
    unbinder.unbind();
  }

  /**
   * Taps on the forecast container or the chart both open the hourly detail. address must be
   * non-null here.
   */
  @OnClick({R.id.rl_hourly_forecast, R.id.chart_hourly}) void onShowHourlyDetail() {
    if (listener != null) {
      listener.onShowHourlyDetail(address.getId());
    }
  }
}
