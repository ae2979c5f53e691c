/*
 * Fills the view fields of a HourlyAdapter.ViewHolder by looking each id up under the row's root
 * view with a type check, and clears them again on unbind. Utils.findRequiredViewAsType fails when
 * an id is missing or has the wrong class, and the quoted field name is part of the message.
 * unbind nulls target first, so a second call throws IllegalStateException instead of clearing
 * again.
 */
package com.studio.weather.ui.hourly;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class HourlyAdapter$ViewHolder_ViewBinding implements Unbinder {

    private HourlyAdapter.ViewHolder target;

    public HourlyAdapter$ViewHolder_ViewBinding(HourlyAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivThumbnailItem = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail_item, "field 'ivThumbnailItem'", ImageView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvTempAndSummary = Utils.findRequiredViewAsType(source, R.id.tv_temp_and_summary, "field 'tvTempAndSummary'", TextView.class);
        target.tvRainProbability = Utils.findRequiredViewAsType(source, R.id.tv_rain_probability, "field 'tvRainProbability'", TextView.class);
        target.tvHumidity = Utils.findRequiredViewAsType(source, R.id.tv_humidity, "field 'tvHumidity'", TextView.class);
        target.tvCloudCover = Utils.findRequiredViewAsType(source, R.id.tv_cloud_cover, "field 'tvCloudCover'", TextView.class);
        target.tvWind = Utils.findRequiredViewAsType(source, R.id.tv_wind, "field 'tvWind'", TextView.class);
    }

    @Override
    public void unbind() {
        HourlyAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the holder's view fields are null, so binding the holder again would fail
        // until it is rebound.
        target.ivThumbnailItem = null;
        target.tvTime = null;
        target.tvTempAndSummary = null;
        target.tvRainProbability = null;
        target.tvHumidity = null;
        target.tvCloudCover = null;
        target.tvWind = null;
    }
}
