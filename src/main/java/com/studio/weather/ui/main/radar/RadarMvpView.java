package com.studio.weather.ui.main.radar;

import java.util.List;

/**
 * What the radar page reports back through RadarJsBridge.
 */
public interface RadarMvpView {

    /**
     * Layer keys as in RadarLayers.LAYER_KEYS. May be called off the main thread.
     */
    void setLayerList(List<String> layers);
}
