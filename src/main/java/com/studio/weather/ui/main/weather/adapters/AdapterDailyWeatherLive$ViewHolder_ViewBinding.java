/*
 * Binds the five views of a daily live row to the fields of AdapterDailyWeatherLive.ViewHolder and
 * clears them again. ButterKnife.bind in the ViewHolder constructor finds this class by its name
 * and runs the constructor, which looks up each id under the row view and casts it. unbind nulls
 * the fields and the stored holder, so it works only once.
 */
package com.studio.weather.ui.main.weather.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class AdapterDailyWeatherLive$ViewHolder_ViewBinding implements Unbinder {
    private AdapterDailyWeatherLive.ViewHolder holder;

    public AdapterDailyWeatherLive$ViewHolder_ViewBinding(AdapterDailyWeatherLive.ViewHolder holder, View view) {
        this.holder = holder;
        // Each lookup is required. The quoted field description is what ButterKnife reports if the
        // id is missing from the inflated layout or the view has another type.
        holder.tvDailyDayOfWeek = Utils.findRequiredViewAsType(view, R.id.tv_daily_day_of_week, "field 'tvDailyDayOfWeek'", TextView.class);
        holder.tvDailyDate = Utils.findRequiredViewAsType(view, R.id.tv_daily_date, "field 'tvDailyDate'", TextView.class);
        holder.ivIconHourly = Utils.findRequiredViewAsType(view, R.id.ivIconHourly, "field 'ivIconHourly'", ImageView.class);
        holder.ivChanceOfRain = Utils.findRequiredViewAsType(view, R.id.iv_chance_of_rain, "field 'ivChanceOfRain'", ImageView.class);
        holder.tvChanceOfRain = Utils.findRequiredViewAsType(view, R.id.tv_chance_of_rain, "field 'tvChanceOfRain'", TextView.class);
    }

    @Override
    public void unbind() {
        AdapterDailyWeatherLive.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the stored holder first is what makes any later unbind hit the exception
            // above.
            this.holder = null;
            holder.tvDailyDayOfWeek = null;
            holder.tvDailyDate = null;
            holder.ivIconHourly = null;
            holder.ivChanceOfRain = null;
            holder.tvChanceOfRain = null;
        }
    }
}
