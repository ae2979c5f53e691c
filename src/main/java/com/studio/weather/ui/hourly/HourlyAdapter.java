/*
 * Turns a list of DataHour entries into rows showing an icon, the time and date, the temperature
 * and summary, precipitation, wind, humidity and cloud cover. The list is held by reference, so
 * the owner changes its contents and calls notifyDataSetChanged rather than passing a new list.
 * Every time is formatted in the adapter's timeZone, which setTimeZone can replace. Units are read
 * from SettingsPrefs on each bind, and the data is treated as Fahrenheit and miles per hour, since
 * only the other units are converted.
 */
package com.studio.weather.ui.hourly;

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
import com.studio.weather.ui.base.BaseViewHolder;
import com.studio.weather.util.IconUtils;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.data.models.weather.DataHour;

import great.apps.games.weather.live.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class HourlyAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Only stores the zone. Rows already on screen keep their old text until the caller triggers a
     * rebind, for example with notifyDataSetChanged.
     */
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    private Context context;
    private List<DataHour> hours;
    private String timeZone;

    public HourlyAdapter(Context context, List<DataHour> hours, String timeZone) {
        this.context = context;
        this.hours = hours;
        this.timeZone = timeZone;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_data_hour, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder reads the entry at this position from hours itself, so the list must still
        // hold that index when the bind runs.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return hours.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_thumbnail_item)
        ImageView ivThumbnailItem;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_temp_and_summary)
        TextView tvTempAndSummary;
        @BindView(R.id.tv_rain_probability)
        TextView tvRainProbability;
        @BindView(R.id.tv_humidity)
        TextView tvHumidity;
        @BindView(R.id.tv_cloud_cover)
        TextView tvCloudCover;
        @BindView(R.id.tv_wind)
        TextView tvWind;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(ViewHolder.this, v);
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            DataHour dataHour = hours.get(position);

            // The hour of day in the location's zone, for example "07", is parsed to 7 and passed
            // with the icon name, so the chosen icon can depend on the local hour.
            String hourInDay = WeatherUtils.formatDateWithPattern(dataHour.getTime(), timeZone, "HH");
            int hour = Integer.parseInt(hourInDay);
            ivThumbnailItem.setImageResource(IconUtils.getIconResId(dataHour.getIcon(), hour));

            //format date and time
            StringBuilder builderTime = new StringBuilder();
            // With the 24-hour setting a row reads like "14:05 (month, day year)". With 12-hour it
            // reads like "02:05 PM (…)".
            if (!SettingsPrefs.is12HourFormat(context)) {
                builderTime.append(WeatherUtils.formatDateWithPattern(dataHour.getTime(), timeZone, "HH:mm"));
            } else {
                builderTime.append(WeatherUtils.formatDateWithPattern(dataHour.getTime(), timeZone, "hh:mm a"));
            }
            builderTime.append(" (").append(WeatherUtils.formatDateWithPattern(dataHour.getTime(), timeZone, "MMMM, dd yyyy")).append(")");

            tvTime.setText(builderTime.toString().trim());

            //Format temperature
            StringBuilder builderTempAndSummary = new StringBuilder();
            // The Celsius path converts before rounding. For example, 68.0°F becomes 20.0, rounds
            // to 20, and is shown as "20°C - " followed by the localized summary.
            if (!SettingsPrefs.isFahrenheit(context)) {
                builderTempAndSummary.append(WeatherUtils.twoDigits(Math.round(WeatherUtils.fahrenheitToCelsius(dataHour.getTemperature()))));
                builderTempAndSummary.append("\u00B0C - ");
            } else {
                builderTempAndSummary.append(WeatherUtils.twoDigits(Math.round(dataHour.getTemperature())));
                builderTempAndSummary.append("\u00B0F - ");
            }

            builderTempAndSummary.append(IconUtils.getLocalizedSummary(dataHour.getSummary(), context, true));
            tvTempAndSummary.setText(builderTempAndSummary.toString());

            //precipitation probability
            StringBuilder builderRainProbability = new StringBuilder();
            // This yields text like "(label) 35%". The probability is multiplied by 100 and
            // truncated, so 0.356 shows as 35.
            builderRainProbability.append("(").append(WeatherUtils.getPrecipTypeLabel(context, dataHour.getPrecipType())).append(")");
            try {
                builderRainProbability.append(" ").append((int) (dataHour.getPrecipProbability() * 100));
            } catch (NumberFormatException e) {
                builderRainProbability.append(" 0");
            }
            builderRainProbability.append("%");
            tvRainProbability.setText(builderRainProbability.toString());

            //Format wind speed
            StringBuilder builderWind = new StringBuilder();
            // "#0.0" always keeps one decimal and at least one integer digit, so 12.34 shows as
            // "12.3". The unit strings "Kmh" and "Ms" pick the converted speeds, and any other
            // value shows the raw speed as mph.
            NumberFormat formatter = new DecimalFormat("#0.0");
            if (SettingsPrefs.getWindSpeedUnit(context).equals("Kmh")) {
                builderWind.append(formatter.format(WeatherUtils.mphToKmh(dataHour.getWindSpeed())));
                builderWind.append(" ");
                builderWind.append(context.getString(R.string.lbl_kmh));
            } else if (SettingsPrefs.getWindSpeedUnit(context).equals("Ms")) {
                builderWind.append(formatter.format(WeatherUtils.mphToMs(dataHour.getWindSpeed())));
                builderWind.append(" ");
                builderWind.append(context.getString(R.string.lbl_ms));
            } else {
                builderWind.append(formatter.format(dataHour.getWindSpeed()));
                builderWind.append(" ");
                builderWind.append(context.getString(R.string.lbl_mph));
            }
            builderWind.append(" - ").append(WeatherUtils.getWindDirectionName(dataHour.getWindBearing(), context));
            tvWind.setText(builderWind.toString());

            //Format humidity
            tvHumidity.setText(Math.round(dataHour.getHumidity() * 100) + "%");

            //Format cloud cover
            tvCloudCover.setText((int) (dataHour.getCloudCover() * 100) + "%");
        }

        /**
         * The row holds nothing that needs freeing.
         */
        @Override
        protected void release() {

        }
    }

}
