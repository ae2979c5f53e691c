/*
 * Picks one of four two-row layouts from the height stored under the two-row key, testing the
 * largest size first, and adds no list adapters of its own beyond WidgetProvider4xBase.
 */
package com.studio.weather.appwidgets;

import android.content.Context;

import com.studio.weather.appwidgets.update.WidgetProvider4xBase;

import great.apps.games.weather.live.R;

public class WidgetProvider_4x2 extends WidgetProvider4xBase {
    @Override
    public int getLayoutResId(Context context) {
        if (isWidgetLarge(context)) {
            return R.layout.view_widget_4x2_xxlarge;
        } else if (isWidgetMedium(context)) {
            return R.layout.view_widget_4x2_xlarge;
        } else if (isWidgetTall(context)) {
            return R.layout.view_widget_4x2_large;
        } else {
            return R.layout.view_widget_4x2;
        }
    }

    @Override
    public int getRowCount() {
        // This count selects the TWO_ROW height key and thresholds used by the size checks in
        // BaseWidgetProvider.
        return 2;
    }
}
