/*
 * Shows a radar map for one address in a web view, with a button to pick a radar layer, a refresh
 * button and a label for the current layer. setAddress loads the radar page the first time and
 * afterwards only moves the already loaded map by running script in the page. A chosen layer is
 * saved to settings, shown in the label and pushed into the page by calls to javascript: URLs. The
 * shared mapLoaded flag links the page callbacks to setAddress and refresh: the first finished
 * load sets it and schedules a recenter plus layer re-apply, and refresh clears it so that happens
 * again. Remote config can hide the radar behind a maintenance panel, or turn on app-id mode,
 * which hides the layer controls and exposes a script bridge.
 */
package com.studio.weather.ui.main.radar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.studio.weather.util.WeatherUtils;
import com.utils.Logger;
import com.studio.weather.config.RemoteConfigManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.radar.RadarLayers;
import com.studio.weather.ui.base.base.BaseView;
import com.studio.weather.ui.custom.TextViewLight;
import com.studio.weather.ui.main.radar.layers.RadarLayerListener;
import com.studio.weather.ui.main.radar.layers.RadarLayerView;
import com.studio.weather.util.constants.AppConstants;

import great.apps.games.weather.live.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as the MVP view for the radar screen and as the listener that the layer picker calls back
 * when a layer is chosen or the picker closes.
 */
public class RadarView extends BaseView implements RadarMvpView, RadarLayerListener {
    @BindView(R.id.web_view_radar)
    WebView webRadar;

    @BindView(R.id.tv_progress_status)
    TextViewLight tvProgress;

    @BindView(R.id.progress_bar)
    LinearLayout progressBar;
    @BindView(R.id.btn_radar_layers)
    ImageView btnRadarLayers;
    @BindView(R.id.btn_refresh_radar)
    AppCompatImageView btnRefreshRadar;
    @BindView(R.id.fr_radar_layers)
    FrameLayout frRadarLayers;
    @BindView(R.id.tv_address_name)
    TextView tvAddressName;

    @BindView(R.id.tv_current_layer)
    TextView tvCurrentLayer;

    @BindView(R.id.fr_service_maintaining)
    FrameLayout frServiceMaintaining;

    /**
     * Created with the view, so layer updates posted through it by setLayerList run on that
     * thread's looper rather than on the caller's thread.
     */
    private Handler handler = new Handler();
    /**
     * Starts as the fixed key list and is replaced as a whole by applyLayers, never changed in
     * place.
     */
    private List<String> layers = Arrays.asList(RadarLayers.LAYER_KEYS);

    /**
     * Replaced by the saved layer in updateViews, so the default only matters before the first
     * read of settings.
     */
    private String currentLayer = AppConstants.DEFAULT_LAYER;
    private RadarLayerView layerView;
    private Address address;
    private Context context;
    /**
     * False until the first page finish after a load; setAddress uses it to choose between a full
     * load and a script recenter.
     */
    private boolean mapLoaded = false;
    private Unbinder unbinder;

    public RadarView(Context context) {
        super(context);
        initView();
    }

    @Override
    public void initView() {
        context = getContext();
        // Inflated with attachToRoot false and added by hand so that ButterKnife binds against the
        // inflated view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_radar, this, false);
        addView(view);
        unbinder = ButterKnife.bind(this, view);
        updateViews();
    }

    @Override
    protected void updateViews() {
        // The saved layer decides both the label text and the overlay put into the radar URL
        // later.
        currentLayer = SettingsPrefs.getRadarLayer(context);
        tvCurrentLayer.setText(RadarLayers.getLayerLabel(getContext(), currentLayer));
        updateLayerViews();
        btnRefreshRadar.setVisibility(View.VISIBLE);
        btnRadarLayers.setVisibility(VISIBLE);
        tvCurrentLayer.setVisibility(View.VISIBLE);

        // radar appId
        if (RemoteConfigManager.getInstance().isRadarAppIdEnabled()) {
            // App-id mode overrides the visibility just set by updateLayerViews, so in that mode
            // the layer controls stay hidden after every update.
            btnRadarLayers.setVisibility(View.GONE);
            tvCurrentLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the picker from scratch on every call; removeAllViews keeps at most one
     * RadarLayerView in the frame. With an empty list the controls are hidden and layerView keeps
     * its old value.
     */
    public void updateLayerViews() {
        frRadarLayers.removeAllViews();

        if (!WeatherUtils.isNullOrEmpty(layers)) {
            btnRadarLayers.setVisibility(VISIBLE);
            tvCurrentLayer.setVisibility(View.VISIBLE);
            frRadarLayers.setVisibility(View.VISIBLE);
            layerView = new RadarLayerView(context, layers, this);
            frRadarLayers.addView(layerView);
        } else {
            btnRadarLayers.setVisibility(GONE);
            tvCurrentLayer.setVisibility(View.GONE);
            frRadarLayers.setVisibility(View.GONE);
        }
    }

    public void setAddress(Address address) {
        // Null is ignored, and an address with the same id as the current one returns early, so
        // repeated calls neither reload the page nor recenter it.
        if (address == null || (this.address != null && this.address.getId().equals(address.getId())))
            return;
        this.address = address;
        tvAddressName.setText(this.address.getFormattedAddress());
        tvAddressName.setVisibility(View.VISIBLE);

        // A page that has not finished loading yet gets a full load with the new coordinates in
        // the URL, because script calls need the loaded page.
        if (!mapLoaded) {
            loadRadarUrl(getWindyRadarUrl());
        } else {
            centerMap();
        }
    }

    /**
     * Builds the page URL from the configured domain. Without an address the bare domain is
     * returned. Otherwise it adds lat, lng, overlay and unit parameters, for example
     * "?lat=10.5&lng=20.25&overlay=<key>", and appends application_id in every case except one:
     * the domain equals the single literal and app-id mode is off.
     */
    private String getWindyRadarUrl() {
        String windyUrl = RemoteConfigManager.getInstance().getRadarDomain();
        if (address == null) {
            return windyUrl;
        }

        if (TextUtils.equals(windyUrl, "http://radar.app-provider.example/en/radar-mobile") &&
                !RemoteConfigManager.getInstance().isRadarAppIdEnabled()) {
            windyUrl += "?lat=" + address.getLatitude() + "&lng=" + address.getLongitude()
                    + "&overlay=" + RadarLayers.toLayerKey(currentLayer) + RadarLayers.buildUnitParams(getContext(), currentLayer);
        } else {
            windyUrl += "?lat=" + address.getLatitude() + "&lng=" + address.getLongitude()
                    + "&overlay=" + RadarLayers.toLayerKey(currentLayer) + RadarLayers.buildUnitParams(getContext(), currentLayer)
                    + "&application_id=" + RemoteConfigManager.getInstance().getRadarAppId();
        }
        return windyUrl;
    }

    /**
     * Moves the map by calling the page's W.maps.setView with the address coordinates. A null
     * address throws inside the try, and the exception is only printed.
     */
    public void centerMap() {
        try {
            double lat = address.getLatitude();
            double lng = address.getLongitude();
            String url = "javascript:" + "W.maps.setView([" + lat + "," + lng + "])";
            webRadar.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the unit of a layer's overlay in the page, for example
     * "W.overlays.<key>.setMetric('<unit>')". Nothing is sent when the layer has no unit or the
     * web view has been unbound.
     */
    void changeMetric(String param) {
        String unit = RadarLayers.getLayerUnit(context, param);
        if (unit.isEmpty() || webRadar == null) {
            return;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("W.overlays." + RadarLayers.toLayerKey(param) + ".setMetric('");
        sb.append(unit);
        sb.append("')");
        webRadar.loadUrl("javascript:" + sb.toString());
        Logger.debug("changeMetric:\n" + sb.toString());
    }


    /**
     * Switches the page overlay to the key of currentLayer and then applies the metric for param.
     * onRadarLayerSelected sets currentLayer to the same layer before calling this.
     */
    void changeOverlay(String param) {
        String layer = RadarLayers.toLayerKey(currentLayer);
        String url = "javascript:" + "W.store.set('overlay', '" + layer + "')";
        webRadar.loadUrl(url);
        changeMetric(param);
    }

    /**
     * Rebuilding the views is posted to the handler and not done directly on the caller's thread.
     */
    @Override
    public void setLayerList(final List<String> newLayers) {
        handler.post(() -> applyLayers(newLayers));
    }

    /**
     * Copies the list into a new ArrayList and treats null as empty, which hides the layer
     * controls. Exceptions during the rebuild are printed and swallowed.
     */
    private void applyLayers(List newLayers){
        try {
            this.layers = new ArrayList<>();
            if (newLayers != null) {
                this.layers.addAll(newLayers);
            }
            updateLayerViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRadarLayerViewHidden() {
        // The fields are null after unbind, so a late callback from the picker does nothing.
        if (btnRadarLayers == null || btnRefreshRadar == null) {
            return;
        }
        btnRefreshRadar.setVisibility(View.VISIBLE);

        // The layer button and label come back only when there are layers to pick from.
        if (!WeatherUtils.isNullOrEmpty(this.layers)) {
            btnRadarLayers.setVisibility(View.VISIBLE);
            tvCurrentLayer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRadarLayerSelected(String layer) {

        // Until an address is set, a selection is neither saved nor shown, because the page would
        // have no overlay to change.
        if (webRadar == null || address == null) {
            return;
        }

        currentLayer = layer;
        tvCurrentLayer.setText(RadarLayers.getLayerLabel(getContext(), currentLayer));
        SettingsPrefs.saveRadarLayer(context, layer);
        if (layerView != null) {
            // Sliding the picker out is expected to lead back to onRadarLayerViewHidden, which
            // restores the buttons.
            layerView.slideOut();
        }
        changeOverlay(layer);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void loadRadarUrl(String url) {
        Logger.debug("loadMapRadar:\n" + url);

        // When the radar is hidden, the maintenance panel replaces the web view and no URL is
        // loaded.
        if (RemoteConfigManager.getInstance().isRadarHidden()) {
            if (frServiceMaintaining != null) {
                frServiceMaintaining.setVisibility(View.VISIBLE);
                webRadar.setVisibility(View.GONE);
            }
            return;
        }

        WebSettings settings = webRadar.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(false);
        // radar appid. Windy
        if (RemoteConfigManager.getInstance().isRadarAppIdEnabled()) {
            // Only in app-id mode do scripts in the page get the bridge, under the name "Android".
            webRadar.addJavascriptInterface(new RadarJsBridge(context, this), "Android");
        }

        webRadar.loadUrl(url);
        // All controls stay hidden while loading. onPageFinished brings back only the refresh
        // button; the layer button returns through onRadarLayerViewHidden.
        frServiceMaintaining.setVisibility(View.GONE);
        btnRadarLayers.setVisibility(View.GONE);
        btnRefreshRadar.setVisibility(View.GONE);
        tvCurrentLayer.setVisibility(View.GONE);
        tvProgress.setVisibility(View.GONE);

        webRadar.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });
        webRadar.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    progressBar.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the first finish after a load schedules the follow-up. After 2500 ms it
                // recenters and reapplies the stored layer through onRadarLayerSelected, which
                // still needs a non-null address.
                if (!mapLoaded) {
                    mapLoaded = true;
                    new Handler().postDelayed(this::reloadRadar, 2500);

                }
                // Guards against fields nulled by unbind before the page finished.
                try {
                    webRadar.setVisibility(VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    frServiceMaintaining.setVisibility(GONE);
                    btnRefreshRadar.setVisibility(VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void reloadRadar() {
                centerMap();
                onRadarLayerSelected(currentLayer);
            }
        });
    }

    @OnClick(R.id.btn_radar_layers)
    public void onBtnRadarLayersClicked() {
        // Builds the picker lazily if no layers were applied before; the other controls are hidden
        // while it is shown.
        if (layerView == null) {
            updateLayerViews();
        }
        btnRadarLayers.setVisibility(GONE);
        btnRefreshRadar.setVisibility(View.GONE);
        tvCurrentLayer.setVisibility(View.GONE);
        layerView.setVisibility(VISIBLE);
        frRadarLayers.setVisibility(View.VISIBLE);
        layerView.slideIn();
    }

    @OnClick(R.id.btn_refresh_radar)
    public void onBtnRefreshRadarClicked() {
        // Clearing mapLoaded makes the next onPageFinished recenter the map and reapply the layer
        // again.
        if (address == null) return;
        mapLoaded = false;
        loadRadarUrl(getWindyRadarUrl());
    }

    @Override
    public void release() {
        super.release();
        // The unbinder is set only in initView, so this guard covers a release before binding.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
