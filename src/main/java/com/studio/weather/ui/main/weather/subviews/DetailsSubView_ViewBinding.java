/*
 * Assigns DetailsSubView's eight view fields from the inflated details layout and clears them on
 * unbind. Each lookup is required and typed, so the layout must hold every id with a matching view
 * type. The target is dropped once unbind runs, and a later unbind call fails.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class DetailsSubView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks these bindings as cleared.
   */
  private DetailsSubView target;

  /**
   * Runs when DetailsSubView.initView calls ButterKnife.bind, so the fields are set before
   * bindDetails first reads them.
   */
  public DetailsSubView_ViewBinding(DetailsSubView target, View source) {
    this.target = target;

    target.ivThumbnailDetails = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail_details, "field 'ivThumbnailDetails'", ImageView.class);
    target.tvRainProbabilityDetails = Utils.findRequiredViewAsType(source, R.id.tv_rain_probability_details, "field 'tvRainProbabilityDetails'", TextView.class);
    target.tvHumidityDetails = Utils.findRequiredViewAsType(source, R.id.tv_humidity_details, "field 'tvHumidityDetails'", TextView.class);
    target.tvCloudCoverDetails = Utils.findRequiredViewAsType(source, R.id.tv_cloud_cover_details, "field 'tvCloudCoverDetails'", TextView.class);
    target.tvOzoneDetails = Utils.findRequiredViewAsType(source, R.id.tv_ozone_details, "field 'tvOzoneDetails'", TextView.class);
    target.tvUVIndex = Utils.findRequiredViewAsType(source, R.id.tv_uv_index_details, "field 'tvUVIndex'", TextView.class);
    // The separator line is looked up as an ImageView, so the layout must use an ImageView for
    // this id.
    target.lineSummaryDetails = Utils.findRequiredViewAsType(source, R.id.line_summary_details, "field 'lineSummaryDetails'", ImageView.class);
    target.tvSummaryDetails = Utils.findRequiredViewAsType(source, R.id.tv_summary_details, "field 'tvSummaryDetails'", TextView.class);
  }

  @Override
  public void unbind() {
    DetailsSubView target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumbnailDetails = null;
    target.tvRainProbabilityDetails = null;
    target.tvHumidityDetails = null;
    target.tvCloudCoverDetails = null;
    target.tvOzoneDetails = null;
    target.tvUVIndex = null;
    target.lineSummaryDetails = null;
    target.tvSummaryDetails = null;
  }
}
