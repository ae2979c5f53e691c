/*
 * Shows one row per DataDay with the short weekday name, the date, a condition icon and the chance
 * of precipitation, coloured and iconed for snow or rain. A tap on the weekday text reports the
 * address id and that day's time to the WeatherActionListener. Time zone and address id are read
 * from the adapter when a row is bound or clicked, and the setters only assign them. A change
 * shows on rows bound or clicked after the call.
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
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.ui.base.BaseViewHolder;
import com.studio.weather.ui.main.weather.WeatherActionListener;
import com.studio.weather.util.IconUtils;

import great.apps.games.weather.live.R;

import java.util.List;

public class AdapterDailyWeatherLive extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Used to inflate rows and to resolve the chance colours and the precipitation icon.
     */
    protected Context context;
    private List<DataDay> days;
    /**
     * Passed back unchanged on day clicks. It stays 0 until setAddressId is called.
     */
    private long addressId = 0;
    private String timeZoneId;
    private WeatherActionListener listener;

    /**
     * listener may be null, and day clicks are then ignored.
     */
    public AdapterDailyWeatherLive(Context context, List<DataDay> days, String timeZoneId, WeatherActionListener listener) {
        this.context = context;
        this.days = days;
        this.timeZoneId = timeZoneId;
        this.listener = listener;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_daily_weather_live, parent, false);
        return new AdapterDailyWeatherLive.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    /**
     * Only rows bound after this call use the new zone, because the setter does not refresh the
     * list.
     */
    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_daily_day_of_week)
        TextView tvDailyDayOfWeek;
        @BindView(R.id.tv_daily_date)
        TextView tvDailyDate;
        @BindView(R.id.ivIconHourly)
        ImageView ivIconHourly;
        @BindView(R.id.iv_chance_of_rain)
        ImageView ivChanceOfRain;
        @BindView(R.id.tv_chance_of_rain)
        TextView tvChanceOfRain;

        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            final DataDay day = days.get(position);

            // getTime is in seconds, so it is scaled to milliseconds before formatting. The "EEE"
            // pattern gives the short weekday name, which is then upper-cased, for example MON.
            final String dayOfWeek = DateUtils.formatDate(day.getTime() * 1000L, timeZoneId, "EEE").toUpperCase();
            tvDailyDayOfWeek.setText(Html.fromHtml(("<u>" + dayOfWeek + "</u>")));
            tvDailyDate.setText(DateUtils.formatDate(day.getTime() * 1000L, timeZoneId, "MM/dd"));
            ivIconHourly.setImageResource(IconUtils.getIconResId(day.getIcon(), 12));
            StringBuilder builderChanceOfRain = new StringBuilder();
            try {
                // precipProbability is a decimal fraction held as text, so "0.5" becomes 50. The
                // int cast drops any fraction of a percent. Text that does not parse shows as "
                // 0%", with its leading space.
                builderChanceOfRain.append((int) (Double.parseDouble(day.getPrecipProbability()) * 100));
            } catch (NumberFormatException e) {
                builderChanceOfRain.append(" 0");
            }
            builderChanceOfRain.append("%");
            tvChanceOfRain.setText(builderChanceOfRain.toString());
            // Snow and sleet, in any letter case, get the snow colour. Any other type, including
            // an empty or null one, gets the rain colour.
            if (!TextUtils.isEmpty(day.getPrecipType()) && (day.getPrecipType().equalsIgnoreCase("snow") || day.getPrecipType().equalsIgnoreCase("sleet"))) {
                tvChanceOfRain.setTextColor(context.getResources().getColor(R.color.chance_of_snow_color));
            } else {
                tvChanceOfRain.setTextColor(context.getResources().getColor(R.color.chance_of_rain_color));
            }
            ivChanceOfRain.setImageResource(IconUtils.getPrecipIcon(context, day.getPrecipType()));
            // The listener is set again on every bind because the holder is reused for other
            // positions. The lambda captures this position's day.
            tvDailyDayOfWeek.setOnClickListener((view -> onDayClick(day, view)));

        }

        private void onDayClick(DataDay day, View view) {
            // addressId is read when the click happens, not when the row was bound.
            if (listener != null) {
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
