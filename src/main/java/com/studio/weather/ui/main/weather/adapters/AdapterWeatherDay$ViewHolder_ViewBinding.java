/*
 * Binds the six views of a weekly forecast row to the fields of AdapterWeatherDay.ViewHolder and
 * clears them again. ButterKnife.bind in the ViewHolder constructor finds this class by its name
 * and runs the constructor, which looks up each id under the row view and casts it. unbind nulls
 * every field and the stored holder, so a second call throws IllegalStateException.
 */
package com.studio.weather.ui.main.weather.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class AdapterWeatherDay$ViewHolder_ViewBinding implements Unbinder {
    private AdapterWeatherDay.ViewHolder holder;

    public AdapterWeatherDay$ViewHolder_ViewBinding(AdapterWeatherDay.ViewHolder holder, View view) {
        this.holder = holder;
        // These ids must match both the adapter_daily layout and the @BindView ids in
        // AdapterWeatherDay.ViewHolder. A missing or mistyped view fails here, when the row is
        // created, using the quoted field description.
        holder.tvDay = Utils.findRequiredViewAsType(view, R.id.tv_day_item, "field 'tvDay'", TextView.class);
        holder.tvMinTemperature = Utils.findRequiredViewAsType(view, R.id.tv_min_temperature_daily_item, "field 'tvMinTemperature'", TextView.class);
        holder.tvMaxTemperature = Utils.findRequiredViewAsType(view, R.id.tv_max_temperature_daily_item, "field 'tvMaxTemperature'", TextView.class);
        holder.ivIcon = Utils.findRequiredViewAsType(view, R.id.iv_thumbnail_daily_item, "field 'ivIcon'", ImageView.class);
        holder.ivChanceOfRain = Utils.findRequiredViewAsType(view, R.id.iv_chance_of_rain, "field 'ivChanceOfRain'", ImageView.class);
        holder.tvChanceOfRain = Utils.findRequiredViewAsType(view, R.id.tv_chance_of_rain, "field 'tvChanceOfRain'", TextView.class);
    }

    @Override
    public void unbind() {
        AdapterWeatherDay.ViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing the stored holder first is what makes a repeated unbind throw.
            this.holder = null;
            holder.tvDay = null;
            holder.tvMinTemperature = null;
            holder.tvMaxTemperature = null;
            holder.ivIcon = null;
            holder.ivChanceOfRain = null;
            holder.tvChanceOfRain = null;
        }
    }
}
