/*
 * Shows the daily forecast for one address in one of two layouts, chosen by
 * WeatherUtils.isLivePackageBuild(). The live layout has a horizontal list plus a bar chart; the
 * other has a vertical list. The constructor stores the address and its weather, then initView
 * inflates and binds the views. refreshData builds the adapters for the chosen layout, and
 * setWeatherEntity reloads the data into them. dailyData and barData are handed to the adapters by
 * reference and always refilled in place and then notified, never replaced. Each load drops the
 * first daily entry. onDetach releases the view bindings.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.ui.base.base.BaseView;
import com.studio.weather.ui.main.weather.WeatherActionListener;
import com.studio.weather.ui.main.weather.adapters.AdapterBarChartDaily;
import com.studio.weather.ui.main.weather.adapters.AdapterDailyWeatherLive;
import com.studio.weather.ui.main.weather.adapters.AdapterWeatherDay;
import com.studio.weather.ui.main.weather.adapters.BarData;
import com.studio.weather.util.WeatherUtils;
import com.utils.DateUtils;

import great.apps.games.weather.live.R;

import java.util.ArrayList;
import java.util.List;

public class DailySubview extends BaseView {
    @BindView(R.id.rv_daily_weather_live)
    RecyclerView rvDailyWeatherLive;

    @BindView(R.id.rv_chart_daily)
    RecyclerView rvChartDaily;

    @BindView(R.id.view_daily_weather_live)
    HorizontalScrollView viewDailyWeatherLive;

    @BindView(R.id.rv_daily_weather_address)
    RecyclerView rvDailyWeatherAddress;
    private View dailyView;
    private WeatherActionListener listener;
    private String timezone = "";
    private Context context;
    private WeatherEntity weatherEntity;
    /**
     * Shared with whichever day adapter is built, so it must stay the same instance; it is
     * refilled with clear and addAll.
     */
    private List<DataDay> dailyData = new ArrayList<>();
    private AdapterDailyWeatherLive liveAdapter;
    private AdapterBarChartDaily barChartAdapter;
    /**
     * Shared with the bar chart adapter and refilled in place by buildBarChart.
     */
    private List<BarData> barData = new ArrayList<>();
    private Address address;
    private AdapterWeatherDay dayAdapter;
    private Unbinder unbinder;

    public DailySubview(Context context, Address address, WeatherActionListener listener) {
        super(context);
        this.context = context;
        this.address = address;
        this.listener = listener;
        // The address must not be null here, because its weather entity is read at once.
        this.weatherEntity = address.getWeatherEntity();
        initView();

    }

    @Override
    public void initView() {
        dailyView = LayoutInflater.from(context).inflate(R.layout.subview_daily, this, false);
        addView(dailyView);
        // Must run before refreshData, which uses the bound views.
        unbinder = ButterKnife.bind(this,dailyView);
        refreshData();
        // Loads the same address again and points the adapters at its time zone and id; it returns
        // early when the address has no weather entity.
        setWeatherEntity(address);
    }

    @Override
    protected void refreshData() {
        // With no weather entity, dailyData keeps whatever it already held.
        if (weatherEntity != null) {
            timezone = weatherEntity.getTimezone();
            dailyData.clear();
            dailyData.addAll(weatherEntity.getDaily().getData());
        }

        // The first daily entry is not listed
        if (!WeatherUtils.isNullOrEmpty(dailyData)) {
            dailyData.remove(0);
        }

        // Only the adapter for the chosen branch is created; the other stays null, and
        // setWeatherEntity relies on the same branch being taken again.
        if (WeatherUtils.isLivePackageBuild()) {
            viewDailyWeatherLive.setVisibility(VISIBLE);
            rvDailyWeatherAddress.setVisibility(GONE);
            liveAdapter = new AdapterDailyWeatherLive(context, dailyData, timezone, listener);
            if (address != null) {
                liveAdapter.setAddressId(address.getId());
            }
            rvDailyWeatherLive.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            rvDailyWeatherLive.setAdapter(liveAdapter);

            barChartAdapter = new AdapterBarChartDaily(context, barData);
            rvChartDaily.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            rvChartDaily.setAdapter(barChartAdapter);
            // On API 24 and up, the chart gets at least 56dp per day, for example 7 days give
            // 392dp, converted to pixels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                rvChartDaily.setMinimumWidth(dailyData.size() * DateUtils.dpToPx(getContext(), 56));
            }
            // Runs after the chart adapter is set, because buildBarChart notifies barChartAdapter
            // at the end.
            buildBarChart();
        } else {
            viewDailyWeatherLive.setVisibility(GONE);
            rvDailyWeatherAddress.setVisibility(VISIBLE);
            dayAdapter = new AdapterWeatherDay(getContext(), dailyData, timezone);
            dayAdapter.setListener(listener);
            rvDailyWeatherAddress.setLayoutManager(new LinearLayoutManager(context));
            if (address != null) {
                dayAdapter.setAddressId(address.getId());
            }
            rvDailyWeatherAddress.setAdapter(dayAdapter);
        }


    }


    /**
     * Builds one bar per day, from the second daily entry on, from rounded max and min
     * temperatures in the user's unit. It finds shared scale values over all days, stamps them on
     * every bar, then works out one chart height from the tallest bar. It returns without change
     * when there is no daily data, and it needs barChartAdapter, which only the live branch
     * creates.
     */
    public void buildBarChart() {
        if (weatherEntity == null || weatherEntity.getDaily() == null || weatherEntity.getDaily().getData().isEmpty()) {
            return;
        }

        List<BarData> dataBars = new ArrayList<>();
        // A copy, so dropping the first day does not change the entity's own list.
        List<DataDay> dataDays = new ArrayList<>(weatherEntity.getDaily().getData());

        if (!WeatherUtils.isNullOrEmpty(dataDays)) {
            dataDays.remove(0);
        }

        // The range starts at one degree, so days that all stay at one temperature still give a
        // scale. The highest max and min start below any temperature.
        int tempGlobalRange = 1;
        int maxTempSoFar = Integer.MIN_VALUE;
        int highestMinTemp = Integer.MIN_VALUE;
        //vẽ barchart gồm nhiệt trong ngày, chênh nhiệt trong ngày, nhiệt cao nhất
        for (DataDay dataDay : dataDays) {
            double temperatureMax = dataDay.getTemperatureMax();
            double temperatureMin = dataDay.getTemperatureMin();
            if (!SettingsPrefs.isFahrenheit(context)) {
                temperatureMax = WeatherUtils.fahrenheitToCelsius(temperatureMax);
                temperatureMin = WeatherUtils.fahrenheitToCelsius(temperatureMin);
            }
            // Rounding comes before the range: max 75.6 and min 60.2 become 76 and 60, giving a
            // range of 16.
            double dayMaxTemp = Math.round(temperatureMax);
            double dayMinTemp = Math.round(temperatureMin);
            int tempRange = (int) Math.abs(dayMaxTemp - dayMinTemp);

            if (tempGlobalRange < tempRange) {
                tempGlobalRange = tempRange;
            }

            if (maxTempSoFar < dayMaxTemp) {
                maxTempSoFar = (int) dayMaxTemp;
            }

            if (highestMinTemp < dayMinTemp) {
                highestMinTemp = (int) dayMinTemp;
            }


            // Arguments are the day's range, its min and its max, all as whole degrees.
            dataBars.add(new BarData(tempRange, (int) dayMinTemp, (int) dayMaxTemp));
        }


        // Every bar gets the same scale, so the adapter can draw all days on one axis.
        for (int i = 0; i < dataBars.size(); i++) {
            dataBars.get(i).maxTempRange = tempGlobalRange;
            dataBars.get(i).highestMinTemp = highestMinTemp;
            dataBars.get(i).highestMaxTemp = maxTempSoFar;
        }

        int largestHeight = 0;
        for (int i = 0; i < dataBars.size(); i++) {
            BarData barData = dataBars.get(i);
            // One unit is the bar height in px divided by the largest range, in integer division
            // and before the multiply. If barMaxHeight came to 300px with range 16, the unit is
            // 18. A day with range 10 and min 65 under a highest max of 80 then gives 18*10 +
            // 18*15 = 450.
            int barHeight = DateUtils.dpToPx(getContext(), AdapterBarChartDaily.barMaxHeight) / barData.maxTempRange * barData.tempRange
                    + DateUtils.dpToPx(getContext(), AdapterBarChartDaily.barMaxHeight) / barData.maxTempRange * Math.abs(barData.highestMaxTemp - barData.minTemp);
            if (largestHeight < barHeight) {
                largestHeight = barHeight;
            }
        }

        // Tallest bar plus a fixed 55dp margin
        int realHeight = largestHeight + DateUtils.dpToPx(getContext(), 55);
        // Every bar gets the same height, so all items in the chart line up.
        for (int i = 0; i < dataBars.size(); i++) {
            dataBars.get(i).chartHeight = realHeight;
        }

        // Refilled in place because the chart adapter holds this list.
        barData.clear();
        barData.addAll(dataBars);
        barChartAdapter.notifyDataSetChanged();
    }

    /**
     * Ignores a null address or one without weather, and keeps the previous data. Otherwise it
     * swaps in the new address, refills dailyData minus its first entry, and updates the existing
     * adapter for the current layout. It needs refreshData to have created that adapter.
     */
    public void setWeatherEntity(Address address) {
        if (address == null || address.getWeatherEntity() == null) {
            return;
        }

        this.address = address;
        this.weatherEntity = address.getWeatherEntity();
        timezone = weatherEntity.getTimezone();
        dailyData.clear();
        // Unlike buildBarChart, getDaily is not checked for null here.
        dailyData.addAll(weatherEntity.getDaily().getData());
        if (!WeatherUtils.isNullOrEmpty(dailyData)) {
            dailyData.remove(0);
        }
        if (WeatherUtils.isLivePackageBuild()) {
            liveAdapter.setAddressId(address.getId());
            liveAdapter.setTimeZoneId(timezone);
            liveAdapter.notifyDataSetChanged();
            buildBarChart();
        } else {
            dayAdapter.setTimeZoneId(timezone);
            dayAdapter.setAddressId(address.getId());
            dayAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Redraws after outside changes such as a new temperature unit. The live layout rebuilds the
     * chart, because bar values are worked out in the current unit.
     */
    public void refreshAdapter() {
        if (!WeatherUtils.isLivePackageBuild()) {
            if (dayAdapter != null) {
                dayAdapter.notifyDataSetChanged();
            }
        } else {
            buildBarChart();
        }
    }

    /**
     * Runs on a tap on the rl_daily_forecast view, through the debounced listener set in
     * DailySubview_ViewBinding.
     */
    @OnClick(R.id.rl_daily_forecast)
    void onShowDailyDetail() {
        if (listener != null) {
            // address is non-null here, since the constructor already dereferenced it.
            listener.onShowDailyDetail(address.getId());
        }
    }

    @Override
    public void onDetach() {

        super.onDetach();
        // The binding throws if unbound twice, so onDetach must run only once per instance.
        unbinder.unbind();
    }
}
