/*
 * Shows the daily forecast list, one row per DataDay, with each row's text built from the day's
 * values and the user's unit settings. The fragment passes in the list, a context and a time-zone
 * id. Each row holder fills its views in bind by reading days at its position. Unit choices are
 * read from SettingsPrefs on every bind, so rows drawn after a settings change use the new units.
 */
package com.studio.weather.ui.daily;

import android.annotation.SuppressLint;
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
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.ui.base.BaseViewHolder;
import com.studio.weather.util.IconUtils;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

import java.text.DecimalFormat;
import java.util.List;

public class DailyAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    /**
     * Shared with the caller, not copied, so getItemCount and bind see whatever the caller's list
     * holds when they run.
     */
    private List<DataDay> days;
    /**
     * Used to format every day's time, so dates follow the forecast's zone rather than the
     * device's zone.
     */
    private String timeZone;

    public DailyAdapter(Context context, List<DataDay> days, String timeZone) {
        this.context = context;
        this.days = days;
        this.timeZone = timeZone;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The row is inflated with its parent for layout parameters but not attached; RecyclerView
        // attaches it itself.
        View view = inflater.inflate(R.layout.adapter_data_day, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // All row filling is delegated to the holder, which reads the item from days by position.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    /**
     * Inner (non-static) class, so bind can read the adapter's days, context and timeZone
     * directly.
     */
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
        @BindView(R.id.tv_ozone)
        TextView tvOzone;
        @BindView(R.id.tv_uv_index)
        TextView tvUvIndex;
        @BindView(R.id.tv_pressure)
        TextView tvPressure;


        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the generated binding class. It must run before
            // bind touches any view.
            ButterKnife.bind(this, itemView);
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void bind(int position) {
            super.bind(position);
            DataDay dataDay = days.get(position);
            // Row icon chosen from the day's icon key; the second argument is passed unchanged to
            // IconUtils.
            ivThumbnailItem.setImageResource(IconUtils.getIconResId(dataDay.getIcon(), 12));
            String day = WeatherUtils.formatDateWithPattern(dataDay.getTime(), timeZone, "EEEE");
            String date = WeatherUtils.formatDateWithPattern(dataDay.getTime(), timeZone, "MMMM, dd yyyy");
            // Weekday plus full date in the forecast zone, giving a string such as a weekday name
            // followed by the month, day and year in brackets.
            tvTime.setText((day + " (" + date + ")").trim());

            StringBuilder temperature = new StringBuilder();
            // The stored maximum is treated as Fahrenheit. It is converted and rounded only when
            // the Fahrenheit setting is off, and shown as it is otherwise.
            if (!SettingsPrefs.isFahrenheit(context)) {
                temperature.append(WeatherUtils.twoDigits(Math.round(WeatherUtils.fahrenheitToCelsius(dataDay.getTemperatureMax()))));
                temperature.append("°C - ");
            } else {
                temperature.append(WeatherUtils.twoDigits(Math.round(dataDay.getTemperatureMax())));
                temperature.append("°F - ");
            }
            temperature.append(IconUtils.getLocalizedSummary(dataDay.getSummary(), context,false));
            tvTempAndSummary.setText(temperature.toString());

            StringBuilder rainPercent = new StringBuilder();
            rainPercent.append("(");
            rainPercent.append(WeatherUtils.getPrecipTypeLabel(context, dataDay.getPrecipType()));
            rainPercent.append(")");
            try {
                // The space is appended before parsing, so a parse failure still yields "(label)
                // 0%".
                rainPercent.append(" ");
                float rainProbability = Float.parseFloat(dataDay.getPrecipProbability());
                // The probability is a fraction in a string. The cast truncates, so "0.456" gives
                // 45.
                rainPercent.append((int) (rainProbability * 100));
            } catch (NumberFormatException e) {
                rainPercent.append("0");
            }
            rainPercent.append("%");

            tvRainProbability.setText(rainPercent.toString());

            StringBuilder windSpeed = new StringBuilder();
            // One decimal place is always shown, so 12 prints as "12.0". The decimal separator
            // follows the default locale.
            DecimalFormat formatter = new DecimalFormat("#0.0");
            // Stored speed is treated as mph. "Kmh" and "Ms" convert it, and any other setting
            // value falls to the mph branch.
            switch (SettingsPrefs.getWindSpeedUnit(context)) {
                case "Kmh":
                    windSpeed.append(formatter.format(WeatherUtils.mphToKmh(dataDay.getWindSpeed())));
                    windSpeed.append(" ");
                    windSpeed.append(context.getString(R.string.lbl_kmh));
                    break;
                case "Ms":
                    windSpeed.append(formatter.format(WeatherUtils.mphToMs(dataDay.getWindSpeed())));
                    windSpeed.append(" ");
                    windSpeed.append(context.getString(R.string.lbl_ms));
                    break;
                default:
                    windSpeed.append(formatter.format((dataDay.getWindSpeed())));
                    windSpeed.append(" ");
                    windSpeed.append(context.getString(R.string.lbl_mph));
                    break;
            }
            // Compass name from the bearing, appended after the speed and its unit label.
            windSpeed.append(" - ").append(WeatherUtils.getWindDirectionName(dataDay.getWindBearing(), context));
            tvWind.setText(windSpeed.toString());

            StringBuilder pressure = new StringBuilder();
            // Only these four unit strings append a number. The setting's own string is then used
            // as the label, so "hPa" shows as "1013 hPa".
            switch (SettingsPrefs.getPressureUnit(context)) {
                case "mmHg":
                    pressure.append((Math.round(WeatherUtils.hpaToMmHg(dataDay.getPressure()))));
                    break;
                case "inHg":
                    pressure.append(Math.round(WeatherUtils.mbarToInHg(dataDay.getPressure())));
                    break;
                case "mBar":
                case "hPa":
                    pressure.append(Math.round(dataDay.getPressure()));
                    break;
            }
            pressure.append(" ").append(SettingsPrefs.getPressureUnit(context));
            // trim drops the trailing space left when the switch appended no number.
            tvPressure.setText(pressure.toString().trim());
            // Humidity is a fraction: 0.83 rounds to 83 and shows as "83%".
            tvHumidity.setText(String.format("%d%%", Math.round(dataDay.getHumidity() * 100d)));

            try {
                // Cloud cover arrives as a string fraction. Any exception while parsing, including
                // a null value, shows "0%" instead.
                tvCloudCover.setText(String.format("%d%%", (int) (Float.parseFloat(dataDay.getCloudCover()) * 100)));
            } catch (Exception e) {
                tvCloudCover.setText("0%");
            }
            tvOzone.setText(dataDay.getOzone());
            tvUvIndex.setText(IconUtils.getUvIndexLabel(context, dataDay.getUvIndex()));
        }

        /**
         * Nothing is held per row, so there is nothing to reset.
         */
        @Override
        protected void clear() {

        }
    }
}
