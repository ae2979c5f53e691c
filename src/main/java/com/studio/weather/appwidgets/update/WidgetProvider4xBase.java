/*
 * Builds a widget's views from the stored weather of the address WidgetHelper assigns to it. With
 * no current conditions it pushes the empty layout and stops; otherwise it fills in the address,
 * temperature, summary, icon, today's range, local time and date, background and button states,
 * wires the clicks and keeps the result in remoteViews. Temperatures follow the provider's unit
 * setting and the clock its 12h or 24h format.
 */
package com.studio.weather.appwidgets.update;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.utils.PreferenceUtils;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.util.IconUtils;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

/**
 * Draws the widget's address and its current weather. The two-row widgets are pushed from here;
 * the larger ones add their lists to {@link #remoteViews} and push it themselves.
 */
public abstract class WidgetProvider4xBase extends BaseWidgetProvider {
    protected RemoteViews remoteViews;

    @Override
    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // Cleared first so that a subclass reading remoteViews after the early empty return finds
        // null instead of views built for an earlier widget.
        remoteViews = null;
        long addressId = WidgetHelper.getAddressId(context, widgetId);
        // The address may no longer exist; the null check below then shows the empty views.
        Address address = DataManager.getInstance().getWeatherDataManager().getAddressById(addressId);
        WeatherEntity weatherEntity = address == null ? null : address.getWeatherEntity();
        if (weatherEntity == null || weatherEntity.getCurrently() == null) {
            // The empty views are pushed whatever the row count, and remoteViews stays null.
            appWidgetManager.updateAppWidget(widgetId, buildEmptyViews(context, widgetId));
            return;
        }
        Currently currently = weatherEntity.getCurrently();
        String timezone = weatherEntity.getTimezone();
        // The reading's hour in the address's timezone, 0 to 23, picks the icon and the background
        // below.
        int hour = Integer.parseInt(WeatherUtils.formatDateWithPattern(currently.getTime(), timezone, "HH"));
        // Current time in seconds, the same unit as the weather times given to these formatting
        // helpers.
        long now = System.currentTimeMillis() / 1000;

        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutResId(context));
        views.setTextViewText(R.id.tv_address_widget, address.getFormattedAddress());
        views.setTextViewText(R.id.tv_temperature_widget, formatTemperature(currently.getTemperature()) + temperatureUnit);
        views.setTextViewText(R.id.tv_summary_widget, IconUtils.getLocalizedSummary(currently.getSummary(), context, true));
        views.setImageViewResource(R.id.iv_icon_widget, IconUtils.getIconResId(currently.getIcon(), hour));
        // Today's range comes from the first daily entry; without daily data the field keeps
        // whatever the layout holds.
        if (weatherEntity.getDaily() != null && !weatherEntity.getDaily().getData().isEmpty()) {
            DataDay today = weatherEntity.getDaily().getData().get(0);
            views.setTextViewText(R.id.tv_max_min_widget, formatTemperature(today.getTemperatureMax()) + " / "
                    + formatTemperature(today.getTemperatureMin()));
        }
        // Only "12h" gives the AM/PM form; any other value shows 24-hour time. The clock shows the
        // current time in the address's timezone, not the device's.
        if (timeFormat.equals("12h")) {
            views.setTextViewText(R.id.tv_time_widget, WeatherUtils.formatTime(now, timezone, false) + " "
                    + WeatherUtils.getAmPm(now, timezone));
        } else {
            views.setTextViewText(R.id.tv_time_widget, WeatherUtils.formatTime(now, timezone, true));
        }
        views.setTextViewText(R.id.tv_date_widget, WeatherUtils.formatDateWithPattern(now, timezone, "EEE, MMM dd"));

        // The dark setting replaces the weather background on every widget.
        if (PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
            views.setImageViewResource(R.id.iv_background_widget, R.drawable.bg_dark_widget);
        } else {
            views.setImageViewResource(R.id.iv_background_widget, IconUtils.getBackgroundResId(currently.getIcon(), hour));
        }

        boolean refreshing = WidgetHelper.isLoading(context, addressId);
        // The static refresh icon and its animation swap while the address's stored status is not
        // STATUS_DONE.
        views.setViewVisibility(R.id.iv_refresh_widget, refreshing ? View.GONE : View.VISIBLE);
        views.setViewVisibility(R.id.iv_refresh_widget_animation, refreshing ? View.VISIBLE : View.GONE);
        // With one address or none there is nothing to switch to; INVISIBLE rather than GONE keeps
        // the arrows' space so the layout does not shift.
        views.setViewVisibility(R.id.iv_next_widget, itemCount <= 1 ? View.INVISIBLE : View.VISIBLE);
        views.setViewVisibility(R.id.iv_previous_widget, itemCount <= 1 ? View.INVISIBLE : View.VISIBLE);

        setClickIntents(context, views, widgetId, address);
        remoteViews = views;
        // Two-row widgets are complete here; the larger ones still add their lists to remoteViews
        // before pushing.
        if (getRowCount() == 2) {
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    /**
     * Temperatures are stored in °F; "C" shows them in °C.
     */
    private String formatTemperature(double fahrenheit) {
        // Any unit other than "C" shows the stored Fahrenheit value: 50 °F with "C" rounds to
        // "10°", with "F" to "50°".
        double temperature = temperatureUnit.equals("C") ? WeatherUtils.fahrenheitToCelsius(fahrenheit) : fahrenheit;
        return Math.round(temperature) + "°";
    }
}
