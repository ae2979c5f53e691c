/*
 * Fills RadarView's bound fields from its inflated layout and routes clicks on the layers and
 * refresh buttons to its handler methods through debouncing listeners. unbind nulls those fields
 * and detaches the listeners. It may run once only; a second call throws because the target
 * reference has already been cleared.
 */
package com.studio.weather.ui.main.radar;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.studio.weather.ui.custom.TextViewLight;

import great.apps.games.weather.live.R;

public class RadarView_ViewBinding implements Unbinder {
  private RadarView target;

  /**
   * The button views are kept apart from the target's fields so that unbind can still detach their
   * listeners after those fields are nulled.
   */
  private View viewBtnRefreshRadar;

  private View viewBtnRadarLayers;

  public RadarView_ViewBinding(final RadarView target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view fails at bind time, with a message that names the field.
    target.webRadar = Utils.findRequiredViewAsType(source, R.id.web_view_radar, "field 'webRadar'", WebView.class);
    target.tvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress_status, "field 'tvProgress'", TextViewLight.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", LinearLayout.class);
    // The layers button is both a field and a click source, so it is fetched once and then cast
    // and wired.
    view = Utils.findRequiredView(source, R.id.btn_radar_layers, "field 'btnRadarLayers' and method 'onBtnRadarLayersClicked'");
    target.btnRadarLayers = Utils.castView(view, R.id.btn_radar_layers, "field 'btnRadarLayers'", ImageView.class);
    viewBtnRadarLayers = view;
    // The debouncing listener drops rapid repeated clicks, so a double tap does not open the
    // picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnRadarLayersClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_refresh_radar, "field 'btnRefreshRadar' and method 'onBtnRefreshRadarClicked'");
    target.btnRefreshRadar = Utils.castView(view, R.id.btn_refresh_radar, "field 'btnRefreshRadar'", AppCompatImageView.class);
    viewBtnRefreshRadar = view;
    // Refresh goes through the same debouncing, which limits repeated page reloads from quick
    // taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnRefreshRadarClicked();
      }
    });
    target.frRadarLayers = Utils.findRequiredViewAsType(source, R.id.fr_radar_layers, "field 'frRadarLayers'", FrameLayout.class);
    target.tvAddressName = Utils.findRequiredViewAsType(source, R.id.tv_address_name, "field 'tvAddressName'", TextView.class);
    target.tvCurrentLayer = Utils.findRequiredViewAsType(source, R.id.tv_current_layer, "field 'tvCurrentLayer'", TextView.class);
    target.frServiceMaintaining = Utils.findRequiredViewAsType(source, R.id.fr_service_maintaining, "field 'frServiceMaintaining'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    RadarView target = this.target;
    // The cleared target marks the bindings as already released, so a second unbind fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webRadar = null;
    target.tvProgress = null;
    target.progressBar = null;
    target.btnRadarLayers = null;
    target.btnRefreshRadar = null;
    target.frRadarLayers = null;
    target.tvAddressName = null;
    target.tvCurrentLayer = null;
    target.frServiceMaintaining = null;

    // Listeners are removed so the buttons no longer call into the released view.
    viewBtnRadarLayers.setOnClickListener(null);
    viewBtnRadarLayers = null;
    viewBtnRefreshRadar.setOnClickListener(null);
    viewBtnRefreshRadar = null;
  }
}
