package com.studio.weather.ui.lockscreen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.studio.weather.util.IconUtils;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

import java.util.ArrayList;

/**
 * The adapter of hourly weather data on the lock screen
 */
public class HourlyLockScreenAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Rows read the unit and clock settings through this context on every bind, so changed
     * preferences show once rows are rebound.
     */
    protected Context context;

    private ArrayList<DataHour> hourlyData;
    private String timeZone;

    /**
     * The list is held by reference, not copied. The owner refills it in place and calls
     * notifyDataSetChanged to show new hours.
     */
    public HourlyLockScreenAdapter(Context context, ArrayList<DataHour> hourlyData, String timeZone) {
        this.context = context;
        this.hourlyData = hourlyData;
        this.timeZone = timeZone;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps its layout params and leaves
        // attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_houry_lock_screen, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position){
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // The list must not be null. An empty list shows no rows.
        return hourlyData.size();
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_time_item_hour_lock_screen)
        TextView tvHour;
        @BindView(R.id.tv_item_hour_type_lock_screen)
        TextView tvHourType;
        @BindView(R.id.iv_summary_item_hour_lock_screen)
        ImageView ivIconHourly;
        @BindView(R.id.tv_temperature_item_hour_lock_screen)
        TextView tvTemperature;
        @BindView(R.id.tv_temperature_type_item_hour_lock_screen)
        TextView tvTemperatureType;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void onRecycle() {

        }

        @Override
        public void bind(int position) {
            super.bind(position);

            final DataHour dataHour = hourlyData.get(position);

            // The 24-hour text is written first and replaced below in 12-hour mode.
            tvHour.setText(WeatherUtils.formatTime(dataHour.getTime(), timeZone, true));
            tvTemperatureType.setText(SettingsPrefs.getTemperatureUnit(context));
            // Cleared on every bind because rows are recycled. Without it, a row reused after a
            // 12-hour bind could keep a stale AM/PM marker.
            tvHourType.setText("");
            if (SettingsPrefs.is12HourFormat(context)) {
                tvHour.setText(WeatherUtils.formatTime(dataHour.getTime(), timeZone, false));
                tvHourType.setText(WeatherUtils.getAmPm(dataHour.getTime(), timeZone));
            }
           // The "HH" pattern yields 00 to 23 in the data's zone, so the icon depends on the hour
           // whatever clock format is shown. For example, "07" parses to 7.
           int hour = Integer.parseInt(WeatherUtils.formatDateWithPattern(dataHour.getTime(), timeZone, "HH"));
            ivIconHourly.setImageResource(IconUtils.getIconResId(dataHour.getIcon(), hour));

            if (SettingsPrefs.isFahrenheit(context)) {
                // Math.round turns a float like 21.6 into 22 before formatting.
                tvTemperature.setText(String.valueOf(WeatherUtils.twoDigits(Math.round(dataHour.getTemperature()))));
            } else {
                float temperatureCelsius = WeatherUtils.fahrenheitToCelsius(dataHour.getTemperature());
                tvTemperature.setText(String.valueOf(WeatherUtils.twoDigits(Math.round(temperatureCelsius))));
            }

        }
    }
}
