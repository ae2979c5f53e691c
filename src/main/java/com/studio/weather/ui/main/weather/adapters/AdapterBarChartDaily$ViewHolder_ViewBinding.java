/*
 * Binds the four views of a daily bar chart row to the fields of AdapterBarChartDaily.ViewHolder,
 * then clears them again. ButterKnife.bind in the ViewHolder constructor finds this class by its
 * name and runs the constructor. The constructor looks each view up by id under the row view and
 * casts it. unbind drops those references, and a second unbind throws.
 */
package com.studio.weather.ui.main.weather.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class AdapterBarChartDaily$ViewHolder_ViewBinding implements Unbinder {
    private AdapterBarChartDaily.ViewHolder holder;

    public AdapterBarChartDaily$ViewHolder_ViewBinding(AdapterBarChartDaily.ViewHolder holder, View view) {
        this.holder = holder;
        holder.tvTempMax = Utils.findRequiredViewAsType(view, R.id.tv_temp_max, "field 'tvTempMax'", TextView.class);
        holder.ivChartItemDaily = Utils.findRequiredViewAsType(view, R.id.iv_chart_item_daily, "field 'ivChartItemDaily'", ImageView.class);
        holder.tvTempMin = Utils.findRequiredViewAsType(view, R.id.tv_temp_min, "field 'tvTempMin'", TextView.class);
        holder.llContainerChartDaily = Utils.findRequiredViewAsType(view, R.id.ll_container_chart_daily, "field 'llContainerChartDaily'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AdapterBarChartDaily.ViewHolder holder = this.holder;
        if (holder == null) {
            // Reached only on a second unbind, because the first call sets holder to null.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.tvTempMax = null;
            holder.ivChartItemDaily = null;
            holder.tvTempMin = null;
            holder.llContainerChartDaily = null;
        }
    }
}
