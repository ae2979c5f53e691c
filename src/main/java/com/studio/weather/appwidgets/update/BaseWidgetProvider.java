/*
 * Common base for the home-screen weather widgets: it reacts to system update broadcasts and to
 * its own click broadcasts, wires buttons and list adapters into RemoteViews, and picks layouts
 * from stored heights. onUpdate initialises DataManager, loads settings and then asks the subclass
 * to build each widget. onReceive decodes a custom action extra and routes taps to
 * WidgetNavigator, WidgetHelper, WidgetUpdater or WidgetDataService. Heights reported through
 * onAppWidgetOptionsChanged are saved under one preference key per row count, and the isWidget*
 * checks compare them with fixed per-row thresholds.
 */
package com.studio.weather.appwidgets.update;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.utils.DateUtils;
import com.utils.Logger;
import com.utils.PreferenceUtils;
import com.studio.weather.appwidgets.WidgetNavigator;
import com.studio.weather.appwidgets.items.WidgetDailyService;
import com.studio.weather.appwidgets.items.WidgetHourlyService;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.notification.LanguageUtils;
import com.studio.weather.services.WidgetDataService;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

/**
 * Subclasses supply the row count, the layout choice and the per-widget update; only row counts 1
 * to 4 take part in the height logic, and any other count leaves every size check false.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {
    /**
     * Default unit until loadSettings overwrites it from SettingsPrefs in onUpdate.
     */
    protected String temperatureUnit = "F";
    /**
     * Created lazily in onUpdate or onReceive; Android normally creates a new receiver instance
     * for each broadcast, so the fields here only hold state within one callback.
     */
    protected WidgetNavigator widgetController;
    /**
     * Read by buildEmptyViews: exactly "12h" selects the 12-hour clock, and any other value
     * selects the 24-hour one.
     */
    protected String timeFormat = "12h";
    /**
     * Number of active non-ads addresses, counted in onUpdate before any widget is built.
     */
    protected int itemCount = 0;

    /**
     * Selects the height preference key and thresholds used by the resize handler and the size
     * checks.
     */
    public abstract int getRowCount();

    public abstract int getLayoutResId(Context context);

    /**
     * Called once per widget id from onUpdate, after settings are loaded.
     */
    public abstract void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId);

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The wrapped context is what DataManager, the settings and every updateWidget call
        // receive.
        Context wrappedContext = LanguageUtils.wrapContext(context);
        //init data manager
        DataManager.getInstance().init(wrappedContext);
        // create widget navigator
        if (widgetController == null) {
            widgetController = new WidgetNavigator(DataManager.getInstance().getWeatherDataManager());
        }
        // Without a weather data manager nothing is drawn, and super.onUpdate is skipped as well.
        if (DataManager.getInstance().getWeatherDataManager() == null) {
            return;
        }
        itemCount = DataManager.getInstance().getWeatherDataManager().getActiveNonAdsAddresses().size();
        //load settings
        loadSettings(wrappedContext);
        // Settings and itemCount are set before this loop because the subclass builders read them.
        for (int widgetId : appWidgetIds) {
            updateWidget(wrappedContext, appWidgetManager, widgetId);
        }
        super.onUpdate(wrappedContext, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive still dispatches standard widget broadcasts, such as update and
        // options-changed, to the callbacks in this class.
        super.onReceive(context, intent);
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        String widgetAction = "";
        // Stays -1 when there is no widget id extra; a key that is present is read with 0 as its
        // default.
        int appWidgetId = -1;
        if (bundle.containsKey("great.apps.games.weather.live.WIDGET_ACTION")) {
            widgetAction = bundle.getString("great.apps.games.weather.live.WIDGET_ACTION", "");
        }
        if (bundle.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
        }
        // System broadcasts carry no widget action extra, so they end here after super.onReceive
        // has handled them.
        if (widgetAction.isEmpty()) {
            return;
        }
        //init data manager
        DataManager.getInstance().init(context);
        if (DataManager.getInstance().getWeatherDataManager() == null) {
            return;
        }
        Logger.debug("[" + appWidgetId + "]: " + widgetAction);
        //create widget navigator
        if (widgetController == null) {
            widgetController = new WidgetNavigator(DataManager.getInstance().getWeatherDataManager());
        }
        //check action in click
        if (widgetAction.equals("great.apps.games.weather.live.WIDGET_NEXT")) {
            widgetController.showNextAddress(context, appWidgetId);
        }
        if (widgetAction.equals("great.apps.games.weather.live.WIDGET_PREVIOUS")) {
            widgetController.showPreviousAddress(context, appWidgetId);
        }
        if (widgetAction.equals("great.apps.games.weather.live.WIDGET_REFRESH")) {
            // get current address
            long addressId = WidgetHelper.getAddressId(context, appWidgetId);
            // A leftover loading state for the address is cleared first, so the tap can start a
            // new refresh.
            if (WidgetHelper.isLoading(context, addressId)) {
                WidgetHelper.resetStatus(context, addressId);
            }
            // Refreshes only when the address still exists and WeatherUtils reports a connection.
            // Otherwise the tap only clears the old state.
            if (DataManager.getInstance().getWeatherDataManager().getAddressById(addressId) != null && WeatherUtils.isNetworkAvailable(context)) {
                // Animate refresh icon on widget
                refreshWidget(context, appWidgetId, addressId);
                WidgetHelper.setRefreshing(context, appWidgetId, addressId);
                requestDataRefresh(context, addressId, appWidgetId);
            }
        }
        if (widgetAction.equals("great.apps.games.weather.live.WIDGET_HOURLY_NEXT")) {
            // The id is added as a string to WidgetHelper.hourlyNextIds before the widget's lists
            // are told to reload, so the reload already sees the entry.
            WidgetHelper.hourlyNextIds.add(String.valueOf(appWidgetId));
            WidgetUpdater.notifyDataChanged(context, appWidgetId);
        }
        if (widgetAction.equals("great.apps.games.weather.live.WIDGET_DAILY_NEXT")) {
            WidgetHelper.dailyNextIds.add(String.valueOf(appWidgetId));
            WidgetUpdater.notifyDataChanged(context, appWidgetId);
        }
    }

    /**
     * Binds every tappable view of a built widget: navigation and refresh buttons broadcast back
     * to this provider, list rows use a template, and the background opens MainActivity for the
     * shown address.
     */
    protected void setClickIntents(Context context, RemoteViews view, int appWidgetId, Address address) {
        //next navigation button action
        PendingIntent nextBtIntent = createActionIntent(context, appWidgetId, "great.apps.games.weather.live.WIDGET_NEXT");
        //previous navigation button action
        PendingIntent previousBtIntent = createActionIntent(context, appWidgetId, "great.apps.games.weather.live.WIDGET_PREVIOUS");
        //refresh button action
        PendingIntent refreshBtIntent = createActionIntent(context, appWidgetId, "great.apps.games.weather.live.WIDGET_REFRESH");
        //fake refresh intent
        PendingIntent refreshBtAnimationIntent = createActionIntent(context, appWidgetId, "Fake Refresh");
        //set click intents
        view.setOnClickPendingIntent(R.id.iv_next_widget, nextBtIntent);
        view.setOnClickPendingIntent(R.id.iv_previous_widget, previousBtIntent);
        view.setOnClickPendingIntent(R.id.iv_refresh_widget, refreshBtIntent);
        view.setOnClickPendingIntent(R.id.iv_refresh_widget_animation, refreshBtAnimationIntent);

        // List rows get only a template; the row views from the list services must add fill-in
        // intents for a tap to fire it.
        view.setPendingIntentTemplate(R.id.widget_daily_list, createActionIntent(context, appWidgetId, "great.apps.games.weather.live.WIDGET_DAILY_NEXT"));
        view.setPendingIntentTemplate(R.id.widget_hourly_list, createActionIntent(context, appWidgetId, "great.apps.games.weather.live.WIDGET_HOURLY_NEXT"));

        //widget background open main intent
        Intent openMainIntent = new Intent(context, MainActivity.class);
        // Using the widget id as the action keeps each widget's PendingIntent distinct, so
        // FLAG_UPDATE_CURRENT for one widget does not replace another widget's address_name extra.
        openMainIntent.setAction(String.valueOf(appWidgetId));
        openMainIntent.putExtra("address_name", address == null ? "" : address.getFormattedAddress());
        // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task, discarding any
        // activities already in it.
        openMainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent backgroundIntent = PendingIntent.getActivity(context, 0, openMainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        view.setOnClickPendingIntent(R.id.iv_background_widget, backgroundIntent);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected void setRemoteAdapters(Context context, final RemoteViews views, int appWidgetId) {
        // Set up the intent that starts the hourly list service, which will
        // provide the views for this collection.
        final Intent hourlyIntent = new Intent(context, WidgetHourlyService.class);
        // Add the app widget ID to the intent extras.
        hourlyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Encoding the intent, extras included, into its data URI makes intents for different
        // widgets unequal; Intent equality ignores extras, so without this the host could reuse
        // one list factory for every widget.
        hourlyIntent.setData(Uri.parse(hourlyIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.widget_hourly_list, hourlyIntent);
        // The empty view is shown while the list adapter reports no items.
        views.setEmptyView(R.id.widget_hourly_list, R.id.widget_hourly_list_empty);

        // Set up the intent that starts the daily list service, which will
        // provide the views for this collection.
        final Intent dailyIntent = new Intent(context, WidgetDailyService.class);
        // Add the app widget ID to the intent extras.
        dailyIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        dailyIntent.setData(Uri.parse(dailyIntent.toUri(Intent.URI_INTENT_SCHEME)));
        views.setRemoteAdapter(R.id.widget_daily_list, dailyIntent);
        views.setEmptyView(R.id.widget_daily_list, R.id.widget_daily_list_empty);
    }

    /**
     * Builds the fallback layout with only the current date and time and a tap target that opens
     * the app; if timeFormat has not been loaded, the default 12-hour clock is used.
     */
    protected RemoteViews buildEmptyViews(Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.view_widget_empty);
        views.setTextViewText(R.id.tv_day_widget_empty, DateUtils.formatDate(System.currentTimeMillis(), "EEEE,\nMMMM dd yyyy"));
        if (timeFormat.equals("12h")) {
            views.setTextViewText(R.id.tv_time_widget_empty, DateUtils.formatDate(System.currentTimeMillis(), "hh:mm a"));
        } else {
            views.setTextViewText(R.id.tv_time_widget_empty, DateUtils.formatDate(System.currentTimeMillis(), "HH:mm"));
        }

        //set intent open app
        Intent openMainIntent = new Intent(context, MainActivity.class);
        openMainIntent.setAction(String.valueOf(appWidgetId));
        openMainIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        openMainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        // This has the same request code, component and widget-id action as the background intent
        // in setClickIntents, so the system treats both as one PendingIntent and the extras from
        // the latest call win.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openMainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.rl_widget_empty, pendingIntent);
        return views;
    }

    /**
     * Any exception is printed, and a field not yet assigned keeps its earlier value, initially
     * "12h" or "F".
     */
    private void loadSettings(Context context) {
        try {
            timeFormat = SettingsPrefs.getTimeFormat(context);
            temperatureUnit = SettingsPrefs.getTemperatureUnit(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a broadcast back to the concrete subclass that carries the widget id and the action
     * name as extras, which onReceive reads.
     */
    protected PendingIntent createActionIntent(Context context, int appWidgetId, String action) {
        Intent intent = new Intent(context, this.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.putExtra("great.apps.games.weather.live.WIDGET_ACTION", action);
        // Appending the id makes each action unique per widget, for example "...WIDGET_NEXT" for
        // widget 7 becomes "...WIDGET_NEXT7"; extras are ignored when PendingIntents are matched,
        // so without it every widget would share one intent holding the last id.
        intent.setAction(action + appWidgetId);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Queues a WidgetDataService job carrying the refresh marker, the address id and the widget
     * id; failures are printed and not rethrown.
     */
    protected void requestDataRefresh(Context context, long addressId, int appWidgetId) {
        try {
            Intent i = new Intent(context, WidgetDataService.class);
            i.putExtra("great.apps.games.weather.live.WIDGET_REFRESH", "great.apps.games.weather.live.WIDGET_REFRESH");
            i.putExtra("address_id", addressId);
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            WidgetDataService.enqueue(context, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the refresh animation on this widget.
     */
    protected void refreshWidget(Context context, int appWidgetId, long addressId) {
        WidgetHelper.setRefreshing(context, appWidgetId, addressId);
        // Sent as a partial update: only the icon swap is applied to what the widget already shows.
        final RemoteViews remoteViews = new RemoteViews(context.getPackageName(), getLayoutResId(context));
        remoteViews.setViewVisibility(R.id.iv_refresh_widget, View.GONE);
        remoteViews.setViewVisibility(R.id.iv_refresh_widget_animation, View.VISIBLE);
        AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(appWidgetId, remoteViews);

    }

    /**
     * Stores the widget's max height and updates the height flag.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        Context c = LanguageUtils.wrapContext(context);
        // The cast unboxes the value, so the options bundle must hold the maximum height as an
        // Integer.
        int maxHeight = (int) newOptions.get(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        // Each row count has its own key, so all widgets with that count share one stored height;
        // for example, a two-row widget resized to 230 stores 230 and sets the flag because 230 >=
        // 224.
        if (getRowCount() == 1) {
            PreferenceUtils.putInteger(c, "APPWIDGET_MAX_HEIGHT_ONE_ROW", maxHeight);
            if (maxHeight >= 100) {
                WidgetHelper.setHeightFlag(c, true);
            } else {
                WidgetHelper.setHeightFlag(c, false);
            }
        } else if (getRowCount() == 2) {
            PreferenceUtils.putInteger(c, "APPWIDGET_MAX_HEIGHT_TWO_ROW", maxHeight);
            if (maxHeight >= 224) {
                WidgetHelper.setHeightFlag(c, true);
            } else {
                WidgetHelper.setHeightFlag(c, false);
            }
        } else if (getRowCount() == 3) {
            PreferenceUtils.putInteger(c, "APPWIDGET_MAX_HEIGHT_THREE_ROW", maxHeight);
            if (maxHeight >= 345) {
                WidgetHelper.setHeightFlag(c, true);
            } else {
                WidgetHelper.setHeightFlag(c, false);
            }
        } else if (getRowCount() == 4) {
            PreferenceUtils.putInteger(c, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", maxHeight);
            if (maxHeight >= 468) {
                WidgetHelper.setHeightFlag(c, true);
            } else {
                WidgetHelper.setHeightFlag(c, false);
            }
        }
        // The height flag is a single value with no widget id, so the last resized widget decides
        // it; every widget is then redrawn using the new heights.
        WidgetUpdater.updateAllWidgets(c);
        Logger.info("\n---------------\nRow: " + getRowCount() + "\n" + "maxHeight: " + maxHeight + "\n---------------");
    }

    /**
     * Lowest size tier; for one or two rows it is also true whenever the device model starts with
     * the listed prefix, whatever height is stored.
     */
    protected boolean isWidgetTall(Context context) {
        boolean isTall = false;
        String model = Build.MODEL;
        if (getRowCount() == 1) {
            // Without a stored height, the default of 1 fails every threshold.
            if (PreferenceUtils.getInteger(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 89
                    || model.startsWith("SM-G950F")) {
                isTall = true;
            }
        } else if (getRowCount() == 2) {
            if (PreferenceUtils.getInteger(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 198
                    || model.startsWith("SM-G950F")) {
                isTall = true;
            }
        } else if (getRowCount() == 3) {
            if (PreferenceUtils.getInteger(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 308) {
                isTall = true;
            }
        } else if (getRowCount() == 4) {
            if (PreferenceUtils.getInteger(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 417) {
                isTall = true;
            }
        }
        return isTall;
    }

    /**
     * Middle tier, using the same thresholds as the height flag set in onAppWidgetOptionsChanged.
     */
    protected boolean isWidgetMedium(Context context) {
        boolean isMedium = false;
        if (getRowCount() == 1) {
            if (PreferenceUtils.getInteger(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 100) {
                isMedium = true;
            }
        } else if (getRowCount() == 2) {
            if (PreferenceUtils.getInteger(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 224) {
                isMedium = true;
            }
        } else if (getRowCount() == 3) {
            if (PreferenceUtils.getInteger(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 345) {
                isMedium = true;
            }
        } else if (getRowCount() == 4) {
            if (PreferenceUtils.getInteger(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 468) {
                isMedium = true;
            }
        }
        return isMedium;
    }

    /**
     * Highest tier, which subclasses test first; for example, a stored three-row height of 420
     * meets 415 and wins, even though the medium and tall checks would also pass.
     */
    protected boolean isWidgetLarge(Context context) {
        boolean isLarge = false;
        if (getRowCount() == 1) {
            if (PreferenceUtils.getInteger(context, "APPWIDGET_MAX_HEIGHT_ONE_ROW", 1) >= 125) {
                isLarge = true;
            }
        } else if (getRowCount() == 2) {
            if (PreferenceUtils.getInteger(context, "APPWIDGET_MAX_HEIGHT_TWO_ROW", 1) >= 270) {
                isLarge = true;
            }
        } else if (getRowCount() == 3) {
            if (PreferenceUtils.getInteger(context, "APPWIDGET_MAX_HEIGHT_THREE_ROW", 1) >= 415) {
                isLarge = true;
            }
        } else if (getRowCount() == 4) {
            if (PreferenceUtils.getInteger(context, "APPWIDGET_MAX_HEIGHT_FOUR_ROW", 1) >= 560) {
                isLarge = true;
            }
        }
        return isLarge;
    }
}
