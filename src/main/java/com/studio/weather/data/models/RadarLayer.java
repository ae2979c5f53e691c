/*
 * One radar layer choice: a display title, a layer key, and two int icons, one of them for the
 * selected state, all set once by the constructor.
 */
package com.studio.weather.data.models;

public class RadarLayer {

    public String title;
    public String layer;
    public int icon;
    public int iconSelected;

    public RadarLayer(String title, String layer, int icon, int iconSelected) {
        this.title = title;
        this.layer = layer;
        this.icon = icon;
        this.iconSelected = iconSelected;
    }
}
