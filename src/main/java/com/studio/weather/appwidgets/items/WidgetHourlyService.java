/*
 * Feeds a widget's hourly forecast rows to the launcher. Each reload finds the widget's address
 * through WidgetHelper, takes that address's stored hourly data, and rebuilds the rows from the
 * current page offset to the end; a pending request in WidgetHelper.hourlyNextIds moves the offset
 * six hours on, or back to the first hour once no later page starts inside the data. Rows are
 * drawn in the address's timezone with the user's time format and temperature unit.
 */
package com.studio.weather.appwidgets.items;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.studio.weather.appwidgets.update.WidgetHelper;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.util.IconUtils;
import com.studio.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

import great.apps.games.weather.live.R;

/**
 * The hourly list of a widget's address; a tap on a row shows the next hours.
 */
public class WidgetHourlyService extends RemoteViewsService {
    /**
     * Hours per page; also the step by which a request moves the offset.
     */
    private static final int PAGE_SIZE = 6;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The widget id comes from the intent that bound the list; without the extra the factory
        // reads widget 0.
        return new HourlyFactory(getApplicationContext(), intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    private static class HourlyFactory implements RemoteViewsFactory {
        private final Context context;
        private final int appWidgetId;
        private final List<DataHour> items = new ArrayList<>();
        private String timezone;
        private long addressId;
        /**
         * Offset of the first row shown and the address it belongs to, kept across reloads of this
         * factory.
         */
        private int offset;

        HourlyFactory(Context context, int appWidgetId) {
            this.context = context;
            this.appWidgetId = appWidgetId;
        }

        /**
         * The list is filled at once, for hosts that show it before they ask for a reload.
         */
        @Override
        public void onCreate() {
            onDataSetChanged();
        }

        @Override
        public void onDataSetChanged() {
            // Opens the database in case this runs before the rest of the app; a second init with
            // the same application context returns at once.
            DataManager.getInstance().init(context);
            long shownAddressId = WidgetHelper.getAddressId(context, appWidgetId);
            WeatherEntity weatherEntity = DataManager.getInstance().getWeatherDataManager().getWeatherForAddress(shownAddressId);
            List<DataHour> data = weatherEntity == null || weatherEntity.getHourly() == null
                    ? new ArrayList<DataHour>() : weatherEntity.getHourly().getData();
            // A new address resets to its first page before any pending request is applied.
            if (shownAddressId != addressId) {
                addressId = shownAddressId;
                offset = 0;
            }
            // Removing the id consumes the request, so one tap moves one page.
            if (WidgetHelper.hourlyNextIds.remove(String.valueOf(appWidgetId))) {
                // Unlike the daily list, hour 0 is shown, so the offset itself is the first index.
                // With 48 hours the offsets run 0, 6, ..., 42; at 42, 42 + 6 = 48 is not below 48,
                // so the next request wraps to 0. With six hours or fewer the offset never leaves
                // 0.
                offset = offset + PAGE_SIZE < data.size() ? offset + PAGE_SIZE : 0;
            }
            timezone = weatherEntity == null ? null : weatherEntity.getTimezone();
            items.clear();
            // Rows run from the offset to the end of the data; Math.min turns missing data into an
            // empty list instead of an exception.
            items.addAll(data.subList(Math.min(offset, data.size()), data.size()));
        }

        @Override
        public void onDestroy() {
            items.clear();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            DataHour dataHour = items.get(position);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_widget_hourly);
            // The format setting is read for every row, so a change shows at the next reload.
            if (SettingsPrefs.is12HourFormat(context)) {
                views.setTextViewText(R.id.tv_item_widget_time, WeatherUtils.formatTime(dataHour.getTime(), timezone, false)
                        + " " + WeatherUtils.getAmPm(dataHour.getTime(), timezone));
            } else {
                views.setTextViewText(R.id.tv_item_widget_time, WeatherUtils.formatTime(dataHour.getTime(), timezone, true));
            }
            // The row's hour in the address's timezone, 0 to 23, is what selects the icon variant.
            int hour = Integer.parseInt(WeatherUtils.formatDateWithPattern(dataHour.getTime(), timezone, "HH"));
            views.setImageViewResource(R.id.iv_item_widget_icon, IconUtils.getIconResId(dataHour.getIcon(), hour));
            // Temperatures are stored in Fahrenheit and converted only when the setting is not
            // "F".
            double temperature = SettingsPrefs.isFahrenheit(context) ? dataHour.getTemperature()
                    : WeatherUtils.fahrenheitToCelsius(dataHour.getTemperature());
            views.setTextViewText(R.id.tv_item_widget_temperature, Math.round(temperature) + "°");
            // Same empty fill-in intent as the daily rows: any tap sends the list's click
            // template.
            views.setOnClickFillInIntent(R.id.ll_item_widget, new Intent());
            return views;
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // The hour's time is the stable id.
            return items.get(position).getTime();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
