/*
 * Chooses a four-row layout from the stored height and, after the inherited update, attaches the
 * hourly and daily list services and pushes the full views for one widget.
 */
package com.studio.weather.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import com.utils.Logger;
import com.studio.weather.appwidgets.update.WidgetProvider4xBase;
import com.studio.weather.appwidgets.update.WidgetUpdater;

import great.apps.games.weather.live.R;

public class WidgetProvider_4x4 extends WidgetProvider4xBase {
    @Override
    public int getLayoutResId(Context context) {
        // Tested from largest to smallest: with a stored four-row height of 500, the large test
        // (560) fails and the medium test (468) passes, giving the xlarge layout.
        if (isWidgetLarge(context)) {
            return R.layout.view_widget_4x4_xxlarge;
        } else if (isWidgetMedium(context)) {
            return R.layout.view_widget_4x4_xlarge;
        } else if (isWidgetTall(context)) {
            return R.layout.view_widget_4x4_large;
        } else {
            return R.layout.view_widget_4x4;
        }
    }

    @Override
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        super.updateWidget(context, appWidgetManager, widgetId);
        try {
            if (remoteViews != null) {
                setRemoteAdapters(context, remoteViews, widgetId);
                WidgetUpdater.notifyDataChanged(context, widgetId);
                appWidgetManager.updateAppWidget(widgetId, remoteViews);
            }
        } catch (Exception e) {
            // Logged, not rethrown, so onUpdate's loop continues with the next widget id.
            Logger.error(e);
        }
    }

    @Override
    public int getRowCount() {
        return 4;
    }
}
