/*
 * Holds the numbers one bar of the daily temperature chart is drawn from: its own day's values
 * plus the scale the whole chart shares.
 */
package com.studio.weather.ui.main.weather.adapters;

/**
 * One day's bar of the daily chart, in whole degrees of the chosen unit. The last four fields are
 * the same for every bar of a chart.
 */
public class BarData {
    public int tempRange;
    public int minTemp;
    public int maxTemp;
    public int maxTempRange;
    public int highestMaxTemp;
    public int highestMinTemp;
    /**
     * Chart container height in pixels.
     */
    public int chartHeight;

    /**
     * Only the day's own values are set here; the chart-wide fields and chartHeight keep 0 until
     * the caller fills them in.
     */
    public BarData(int tempRange, int minTemp, int maxTemp) {
        this.tempRange = tempRange;
        this.minTemp = minTemp;
        this.maxTemp = maxTemp;
    }
}
