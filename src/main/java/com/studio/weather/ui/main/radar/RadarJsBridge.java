/*
 * JavaScript bridge that turns the radar page's comma-separated layer keys into a list for the
 * radar view. It holds the view weakly and does nothing once the view is gone.
 */
package com.studio.weather.ui.main.radar;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Added to the radar page as "Android" when the radar app id is on. The page calls
 * Android.setLayers("wind,rain,temp") with the layer keys it offers. JavaScript calls arrive on a
 * WebView thread; RadarMvpView.setLayerList posts to the main thread itself.
 */
public class RadarJsBridge {

    /**
     * A weak reference, so the bridge held by the WebView does not keep the view reachable.
     */
    private final WeakReference<RadarMvpView> view;

    public RadarJsBridge(Context context, RadarMvpView view) {
        this.view = new WeakReference<>(view);
    }

    @JavascriptInterface
    public void setLayers(String layerKeys) {
        RadarMvpView radarView = view.get();
        if (radarView == null) {
            return;
        }
        List<String> layers = new ArrayList<>();
        if (layerKeys != null) {
            // Keys are trimmed and blanks dropped. Example: " wind, ,rain" gives [wind, rain]. A
            // null argument gives an empty list.
            for (String key : layerKeys.split(",")) {
                if (!key.trim().isEmpty()) {
                    layers.add(key.trim());
                }
            }
        }
        radarView.setLayerList(layers);
    }
}
