/*
 * The alert settings screen, which shows a summary of the precipitation alert.
 */
package com.studio.weather.ui.settings.alerts;

public interface AlertsSettingView {

    void setPrecipitationSummary(String summary);
}
