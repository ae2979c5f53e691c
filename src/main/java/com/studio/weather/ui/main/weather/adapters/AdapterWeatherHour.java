/*
 * Turns a list of hourly forecast entries into rows that show the time, a weather icon, the
 * temperature and the chance of precipitation. The inner holder reads its entry from the adapter's
 * list by position. At bind time it also reads the temperature unit and clock format from
 * SettingsPrefs, so a settings change shows only on rows that bind again. Times are formatted with
 * the adapter's time offset. A tap on any row passes the adapter's address id to the listener.
 */
package com.studio.weather.ui.main.weather.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.ui.base.BaseViewHolder;
import com.studio.weather.ui.main.weather.WeatherActionListener;
import com.studio.weather.util.IconUtils;
import com.studio.weather.util.WeatherUtils;
import com.utils.DateUtils;

import great.apps.games.weather.live.R;

import java.util.List;

public class AdapterWeatherHour extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Kept as passed, not copied, so callers can change it and notify the adapter; getItemCount
     * reads its size, so it must not be null.
     */
    private List<DataHour> hours;
    /**
     * Passed to every DateUtils.formatTime call; a new value from setTimeOffset shows only on rows
     * bound after the change.
     */
    private int timeOffset = 0;
    private WeatherActionListener listener;
    /**
     * Stays 0 until setAddressId is called; it is the value sent to the listener on a row tap.
     */
    private long addressId = 0;
    protected Context context;
    public AdapterWeatherHour(Context context, List<DataHour> hours, int timeOffset) {
        this.context = context;
        this.timeOffset = timeOffset;
        this.hours = hours;
    }

    public void setListener(WeatherActionListener listener) {
        this.listener = listener;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }


    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hourly, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        // All row filling happens in the holder's bind, which reads its entry from hours by this
        // position.
        viewHolder.bind(position);

    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    /**
     * Inner and non-static so bind can read the adapter's hours, timeOffset, context, listener and
     * addressId.
     */
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tvHourItem)
        public TextView tvHour;

        @BindView(R.id.tvHourTypeItem)
        public TextView tvHourType;

        @BindView(R.id.tv_temperature)
        public TextView tvTemperature;

        @BindView(R.id.tv_temperature_type)
        public TextView tvTemperatureType;

        @BindView(R.id.ivIconHourly)
        public ImageView ivIconHourly;

        @BindView(R.id.ll_item_hourly_temp)
        public View llHourlyTemp;

        @BindView(R.id.iv_chance_of_rain)
        ImageView ivChanceOfRain;

        @BindView(R.id.tv_chance_of_rain)
        TextView tvChanceOfRain;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through AdapterWeatherHour$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void bind(int position) {
            super.bind(position);
            DataHour hour = hours.get(position);
            // The entry time is multiplied by 1000 to get milliseconds; the long literal keeps the
            // product in long arithmetic, so large second counts do not overflow int.
            tvHour.setText(DateUtils.formatTime(hour.getTime() * 1000L, timeOffset, "HH:mm"));
            String temperatureType = SettingsPrefs.getTemperatureUnit(context);
            tvTemperatureType.setText(temperatureType);
            // Rows are recycled, so the AM/PM marker is cleared first; otherwise a row reused in
            // 24-hour mode would keep an old marker.
            tvHourType.setText("");
            // 12-hour clock: hour and AM/PM marker are shown separately
            if (SettingsPrefs.is12HourFormat(context)) {
                tvHour.setText(DateUtils.formatTime(hour.getTime() * 1000L, timeOffset, "hh:mm"));
                tvHourType.setText(DateUtils.formatTime(hour.getTime() * 1000L, timeOffset, "a"));
            }
            // Takes the 0 to 23 hour in the same offset, for example 14 for 14:30, and passes it
            // with the icon code to IconUtils.
            int hourOfDay = Integer.parseInt(DateUtils.formatTime(hour.getTime() * 1000L, timeOffset, "HH"));
            ivIconHourly.setImageResource(IconUtils.getIconResId(hour.getIcon(),hourOfDay));

            // Raw entry temperatures are used as-is in Fahrenheit mode and run through
            // fahrenheitToCelsius otherwise, so stored values are treated as Fahrenheit.
            if (SettingsPrefs.isFahrenheit(context)) {
                tvTemperature.setText("" + WeatherUtils.twoDigits(Math.round(hour.getTemperature())));
            } else {
                tvTemperature.setText("" + WeatherUtils.twoDigits(Math.round(WeatherUtils.fahrenheitToCelsius(hour.getTemperature()))));
            }

            // Hides the temperature block when the flavor check is false; nothing in this method
            // sets it visible again.
            if(!WeatherUtils.isStoreVnFlavor()){
                llHourlyTemp.setVisibility(View.GONE);
            }

            // Set on every bind, replacing the listener the recycled row had before.
            itemView.setOnClickListener(v -> onItemClick(v));

            StringBuilder sb = new StringBuilder();
            try {
                // The fraction is scaled and truncated, not rounded: 0.3 gives 30 and 0.999 gives
                // 99. If reading it throws NumberFormatException, " 0" is appended instead, with a
                // leading space.
                sb.append((int) (hour.getPrecipProbability() * 100));
            } catch (NumberFormatException e) {
                sb.append(" 0");
            }

            sb.append("%");

            tvChanceOfRain.setText(sb.toString());

            // isEmpty is checked first so a null type never reaches equalsIgnoreCase. Snow and
            // sleet match in any letter case and get the snow color; any other type, or none, gets
            // the rain color.
            if (!TextUtils.isEmpty(hour.getPrecipType()) &&
                    (hour.getPrecipType().equalsIgnoreCase("snow") ||
                            hour.getPrecipType().equalsIgnoreCase("sleet"))) {
                tvChanceOfRain.setTextColor(context.getResources().getColor(R.color.chance_of_snow_color));
            } else {
                tvChanceOfRain.setTextColor(context.getResources().getColor(R.color.chance_of_rain_color));
            }

            // The precipitation type is passed unchanged, including when it is null or empty.
            ivChanceOfRain.setImageResource(IconUtils.getPrecipIcon(context, hour.getPrecipType()));


        }

        /**
         * Does nothing when no listener was set.
         */
        private void onItemClick(View view) {
            if (listener != null) {
                listener.onShowHourlyDetail(addressId);
            }
        }

        /**
         * Left empty, so a recycled row keeps its old values until bind sets them again.
         */
        @Override
        protected void clear() {

        }
    }
}
