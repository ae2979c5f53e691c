/*
 * Lists one row per DataDay with the full weekday name, a condition icon, the minimum and maximum
 * temperature in the unit chosen in settings, and the chance of precipitation coloured for snow or
 * rain. Rows call back into a WeatherActionListener given through setListener. A row tap asks for
 * the daily detail and a weekday tap reports the chosen day, both with the current addressId. Time
 * zone, listener and address id are read at bind or click time, so the setters only affect later
 * binds or clicks.
 */
package com.studio.weather.ui.main.weather.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.utils.DateUtils;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.ui.base.BaseViewHolder;
import com.studio.weather.ui.main.weather.WeatherActionListener;
import com.studio.weather.util.IconUtils;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

import java.util.List;

/**
 * A class to performance inflate view for each day of the week
 */

public class AdapterWeatherDay extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Kept by reference and read directly by getItemCount and onBind, so positions index this
     * list.
     */
    private List<DataDay> days;
    /**
     * Used for the unit setting, the colours and the precipitation icon. Rows are inflated with
     * the parent's context instead.
     */
    protected Context context;
    /**
     * Sent back with both row clicks and weekday clicks. It stays 0 until setAddressId is
     * called.
     */
    private long addressId = 0;
    private String timeZoneId;
    /**
     * Null until setListener is called, and clicks are ignored while it is null.
     */
    private WeatherActionListener listener;

    public AdapterWeatherDay(Context context, List<DataDay> days, String timeZoneId) {
        this.context = context;
        this.days = days;
        this.timeZoneId = timeZoneId;
    }

    public void setListener(WeatherActionListener listener) {
        this.listener = listener;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_daily, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(position);
    }


    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_day_item)
        public TextView tvDay;
        @BindView(R.id.tv_min_temperature_daily_item)
        public TextView tvMinTemperature;
        @BindView(R.id.tv_max_temperature_daily_item)
        public TextView tvMaxTemperature;
        @BindView(R.id.iv_thumbnail_daily_item)
        public ImageView ivIcon;
        @BindView(R.id.iv_chance_of_rain)
        ImageView ivChanceOfRain;
        @BindView(R.id.tv_chance_of_rain)
        TextView tvChanceOfRain;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            final DataDay day = days.get(position);
            // Seconds are scaled to milliseconds. The "EEEE" pattern formats the full weekday name
            // in timeZoneId, for example Monday.
            final String dayOfWeek = DateUtils.formatDate(day.getTime() * 1000L, timeZoneId, "EEEE");
            tvDay.setText(Html.fromHtml("<u>" + dayOfWeek + "</u>"));
            ivIcon.setImageResource(IconUtils.getIconResId(day.getIcon(), 12));
            long tempMin;
            long tempMax;
            // Temperatures arrive in Fahrenheit. They are rounded as they are when the setting is
            // Fahrenheit, and otherwise converted first and then rounded. Math.round rounds halves
            // up, so 71.5 becomes 72 and -0.5 becomes 0. The setting is checked on every bind, so
            // a change shows once rows are rebound.
            if (SettingsPrefs.isFahrenheit(context)) {
                tempMin = Math.round(day.getTemperatureMin());
                tempMax = Math.round(day.getTemperatureMax());
                tvMinTemperature.setText(String.format("%s°", WeatherUtils.twoDigits(tempMin)));
                tvMaxTemperature.setText(String.format("%s°", WeatherUtils.twoDigits(tempMax)));
            } else {
                tempMin = Math.round(WeatherUtils.fahrenheitToCelsius(day.getTemperatureMin()));
                tempMax = Math.round(WeatherUtils.fahrenheitToCelsius(day.getTemperatureMax()));
                tvMinTemperature.setText(String.format("%s°", WeatherUtils.twoDigits(tempMin)));
                tvMaxTemperature.setText(String.format("%s°", WeatherUtils.twoDigits(tempMax)));
            }
            StringBuilder builderChanceOfRain = new StringBuilder();
            try {
                // Parsing works as in the daily live row. "0.5" shows as 50%, any fraction of a
                // percent is dropped, and text that does not parse shows as " 0%".
                builderChanceOfRain.append((int) (Double.parseDouble(day.getPrecipProbability()) * 100));
            } catch (NumberFormatException e) {
                builderChanceOfRain.append(" 0");
            }
            builderChanceOfRain.append("%");
            tvChanceOfRain.setText(builderChanceOfRain.toString());
            // Only snow or sleet, in any letter case, picks the snow colour.
            if (!TextUtils.isEmpty(day.getPrecipType()) && (day.getPrecipType().equalsIgnoreCase("snow") || day.getPrecipType().equalsIgnoreCase("sleet"))) {
                tvChanceOfRain.setTextColor(context.getResources().getColor(R.color.chance_of_snow_color));
            } else {
                tvChanceOfRain.setTextColor(context.getResources().getColor(R.color.chance_of_rain_color));
            }
            ivChanceOfRain.setImageResource(IconUtils.getPrecipIcon(context, day.getPrecipType()));
            // Both listeners are reset on each bind because the holder is recycled. The weekday
            // listener captures this row's day, so the reported time matches the text shown.
            itemView.setOnClickListener((view -> onItemClick(view)));
            tvDay.setOnClickListener((view -> onDayClick(day, view)));
        }

        private void onItemClick(View view) {
            if (listener != null) {
                // Only the address id is sent; which row was tapped is not passed on.
                listener.onShowDailyDetail(addressId);
            }
        }

        private void onDayClick(DataDay day, View view) {
            if (listener != null) {
                // Sends the day's time in seconds, as stored, not the millisecond value used for
                // formatting.
                listener.onDaySelected(addressId, day.getTime());
            }
        }

        @Override
        protected void clear() {

        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }
}
