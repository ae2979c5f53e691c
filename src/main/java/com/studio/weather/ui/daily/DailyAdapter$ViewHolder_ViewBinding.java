/*
 * Wires the views of one daily forecast row to the fields of DailyAdapter.ViewHolder and later
 * releases them. The constructor finds each view by id under the row's root view and stores it in
 * the holder. unbind sets every field back to null, and it may run only once for each binding
 * object.
 */
package com.studio.weather.ui.daily;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class DailyAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled. unbind sets this to null, which marks the binding as cleared.
     */
    private DailyAdapter.ViewHolder target;

    public DailyAdapter$ViewHolder_ViewBinding(DailyAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the row layout or the view has another
        // type. The quoted text names the field in that error message.
        target.ivThumbnailItem = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail_item, "field 'ivThumbnailItem'", ImageView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvTempAndSummary = Utils.findRequiredViewAsType(source, R.id.tv_temp_and_summary, "field 'tvTempAndSummary'", TextView.class);
        target.tvRainProbability = Utils.findRequiredViewAsType(source, R.id.tv_rain_probability, "field 'tvRainProbability'", TextView.class);
        target.tvHumidity = Utils.findRequiredViewAsType(source, R.id.tv_humidity, "field 'tvHumidity'", TextView.class);
        target.tvCloudCover = Utils.findRequiredViewAsType(source, R.id.tv_cloud_cover, "field 'tvCloudCover'", TextView.class);
        target.tvWind = Utils.findRequiredViewAsType(source, R.id.tv_wind, "field 'tvWind'", TextView.class);
        target.tvOzone = Utils.findRequiredViewAsType(source, R.id.tv_ozone, "field 'tvOzone'", TextView.class);
        target.tvUvIndex = Utils.findRequiredViewAsType(source, R.id.tv_uv_index, "field 'tvUvIndex'", TextView.class);
        target.tvPressure = Utils.findRequiredViewAsType(source, R.id.tv_pressure, "field 'tvPressure'", TextView.class);
    }

    @Override
    public void unbind() {
        DailyAdapter.ViewHolder target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields stops the holder from keeping references to its row views.
        target.ivThumbnailItem = null;
        target.tvTime = null;
        target.tvTempAndSummary = null;
        target.tvRainProbability = null;
        target.tvHumidity = null;
        target.tvCloudCover = null;
        target.tvWind = null;
        target.tvOzone = null;
        target.tvUvIndex = null;
        target.tvPressure = null;
    }
}
