/*
 * Feeds a widget's daily forecast rows to the launcher. Each reload finds the widget's address
 * through WidgetHelper, loads that address's stored weather, and rebuilds the rows from after
 * today's entry at the current page offset; a pending request for the widget in
 * WidgetHelper.dailyNextIds moves the offset on by one page or back to the start. getViewAt then
 * formats each row in the address's timezone and the user's temperature unit.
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
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.util.IconUtils;
import com.studio.weather.util.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

import great.apps.games.weather.live.R;

/**
 * The daily list of a widget's address from tomorrow on, as the app lists it; a tap on a row shows
 * the next days.
 */
public class WidgetDailyService extends RemoteViewsService {
    /**
     * Rows per page, and the step by which a page request moves the offset.
     */
    private static final int PAGE_SIZE = 4;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The widget id comes from the intent that bound the list; without the extra the factory
        // reads widget 0.
        return new DailyFactory(getApplicationContext(), intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    private static class DailyFactory implements RemoteViewsFactory {
        private final Context context;
        private final int appWidgetId;
        private final List<DataDay> items = new ArrayList<>();
        private String timezone;
        private long addressId;
        /**
         * The address and offset of the page last built, kept across reloads so a page request can
         * advance from where the list stands.
         */
        private int offset;

        DailyFactory(Context context, int appWidgetId) {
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
            // The factory can run before any screen of the app has started, so the database is
            // opened here; a later init with the same application context returns at once.
            DataManager.getInstance().init(context);
            long shownAddressId = WidgetHelper.getAddressId(context, appWidgetId);
            WeatherEntity weatherEntity = DataManager.getInstance().getWeatherDataManager().getWeatherForAddress(shownAddressId);
            List<DataDay> data = weatherEntity == null || weatherEntity.getDaily() == null
                    ? new ArrayList<DataDay>() : weatherEntity.getDaily().getData();
            // A different address starts again at its first page; this runs before the page
            // request is applied, so a request made after switching advances from 0.
            if (shownAddressId != addressId) {
                addressId = shownAddressId;
                offset = 0;
            }
            // remove returns true only when a request was pending, so each request advances
            // exactly one page and is then gone.
            if (WidgetHelper.dailyNextIds.remove(String.valueOf(appWidgetId))) {
                // Index 0 is today, so a page at offset o starts at data index 1 + o, and the
                // offset advances only if the next start still lies inside the data. With 8 days:
                // offset 0 becomes 4 (1 + 0 + 4 = 5 is below 8), then 1 + 4 + 4 = 9 is not, so the
                // next request returns to 0.
                offset = 1 + offset + PAGE_SIZE < data.size() ? offset + PAGE_SIZE : 0;
            }
            timezone = weatherEntity == null ? null : weatherEntity.getTimezone();
            items.clear();
            // Math.min keeps the start in bounds, so missing or one-day data gives an empty list
            // rather than an exception; rows run from the start to the end of the data, not just
            // PAGE_SIZE of them.
            items.addAll(data.subList(Math.min(1 + offset, data.size()), data.size()));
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
            DataDay dataDay = items.get(position);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_widget_daily);
            // Dates are formatted in the address's own timezone, not the device's.
            views.setTextViewText(R.id.tv_item_widget_time, WeatherUtils.formatDateWithPattern(dataDay.getTime(), timezone, "EEE, MMM dd"));
            // Daily rows pass the fixed hour 12 where hourly rows pass each row's own hour.
            views.setImageViewResource(R.id.iv_item_widget_icon, IconUtils.getIconResId(dataDay.getIcon(), 12));
            views.setTextViewText(R.id.tv_item_widget_temperature, formatTemperature(dataDay.getTemperatureMax()) + " / "
                    + formatTemperature(dataDay.getTemperatureMin()));
            // An empty fill-in intent makes every row send the list's click template unchanged, so
            // a tap on any row means the same action.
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
            // Each day's time is its stable id, which hasStableIds promises to the host.
            return items.get(position).getTime();
        }

        private String formatTemperature(double fahrenheit) {
            double temperature = SettingsPrefs.isFahrenheit(context) ? fahrenheit : WeatherUtils.fahrenheitToCelsius(fahrenheit);
            // Math.round rounds halves up, so 20.5 shows as "21°".
            return Math.round(temperature) + "°";
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
