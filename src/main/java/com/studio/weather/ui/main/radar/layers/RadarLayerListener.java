/*
 * Callbacks from the radar layer list: which layer the user picked, and when the list has finished
 * hiding.
 */
package com.studio.weather.ui.main.radar.layers;

public interface RadarLayerListener {

    /**
     * layer is a RadarLayers.LayerType name, such as "WIND".
     */
    void onRadarLayerSelected(String layer);

    /**
     * Called once the layer list has slid away and is hidden.
     */
    void onRadarLayerViewHidden();
}
