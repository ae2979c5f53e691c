/*
 * Asks the six widget providers to redraw, either all of their widgets or a single one, by sending
 * each an explicit ACTION_APPWIDGET_UPDATE broadcast; notifyDataChanged instead reloads only the
 * two scrolling lists.
 */
package com.studio.weather.appwidgets.update;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.studio.weather.appwidgets.WidgetProvider_4x2;
import com.studio.weather.appwidgets.WidgetProvider_4x3;
import com.studio.weather.appwidgets.WidgetProvider_4x4;
import com.studio.weather.appwidgets.WidgetProvider_5x2;
import com.studio.weather.appwidgets.WidgetProvider_5x3;
import com.studio.weather.appwidgets.WidgetProvider_5x4;

import great.apps.games.weather.live.R;

/**
 * Redraws widgets by sending their providers the system's update broadcast.
 */
public class WidgetUpdater {
    /**
     * Only providers listed here are reached by these methods; a new widget size has to be added
     * to be updated.
     */
    private static final Class<?>[] PROVIDERS = {WidgetProvider_4x2.class, WidgetProvider_4x3.class,
            WidgetProvider_4x4.class, WidgetProvider_5x2.class, WidgetProvider_5x3.class, WidgetProvider_5x4.class};

    /**
     * Every widget of the six sizes.
     */
    public static void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (Class<?> provider : PROVIDERS) {
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, provider));
            // Providers with no placed widgets get no broadcast.
            if (ids != null && ids.length > 0) {
                sendUpdate(context, provider, ids);
            }
        }
    }

    public static void update(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (Class<?> provider : PROVIDERS) {
            // The id is matched against each provider's widgets so the broadcast goes only to the
            // provider that owns it; an id no provider holds sends nothing.
            for (int id : appWidgetManager.getAppWidgetIds(new ComponentName(context, provider))) {
                if (id == appWidgetId) {
                    sendUpdate(context, provider, new int[]{appWidgetId});
                    return;
                }
            }
        }
    }

    /**
     * Reloads the widget's hourly and daily lists only.
     */
    public static void notifyDataChanged(Context context, int appWidgetId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Makes the hourly and daily list factories run onDataSetChanged, which is where pending
        // page requests in WidgetHelper are applied.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_hourly_list);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_daily_list);
    }

    private static void sendUpdate(Context context, Class<?> provider, int[] ids) {
        // An explicit intent reaches only this provider, and EXTRA_APPWIDGET_IDS limits its update
        // to the given ids.
        Intent intent = new Intent(context, provider);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }
}
