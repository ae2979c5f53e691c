/*
 * Gives the widget providers, list factories and navigator one shared place for widget state:
 * which address each widget shows, whether an address is loading and whether that load was started
 * by hand, plus in-memory page requests for the lists.
 */
package com.studio.weather.appwidgets.update;

import android.content.Context;

import com.utils.PreferenceUtils;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.repository.WeatherDataManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Per-widget and per-address widget state, kept in the preferences because Android creates a new
 * provider for every broadcast. An address's status is the id of the widget loading it, or
 * {@link #STATUS_DONE} when nothing loads it.
 */
public class WidgetHelper {
    public static final int STATUS_DONE = -101;

    /**
     * Widgets whose hourly or daily list shows its next page when the list next reloads.
     */
    public static final Set<String> hourlyNextIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Both sets are held only in memory, so a page request is lost if the process ends before the
     * list reloads; entries are widget ids as strings.
     */
    public static final Set<String> dailyNextIds = Collections.synchronizedSet(new HashSet<String>());

    /**
     * The address the widget shows: the one stored for it while it is still listed, otherwise the
     * first address.
     */
    public static long getAddressId(Context context, int appWidgetId) {
        // A widget with nothing stored reads 0.
        long addressId = PreferenceUtils.getLong(context, "WIDGET_ADDRESS_" + appWidgetId, 0);
        WeatherDataManager repository = DataManager.getInstance().getWeatherDataManager();
        // Before DataManager.init has run there is no repository, so the stored id is returned
        // unchecked.
        if (repository == null) {
            return addressId;
        }
        List<Address> addresses = repository.getActiveNonAdsAddresses();
        for (Address address : addresses) {
            if (address.getId() == addressId) {
                return addressId;
            }
        }
        // The fallback is not written back, so the stored id stays as it was; with no addresses at
        // all the result is 0.
        return addresses.isEmpty() ? 0 : addresses.get(0).getId();
    }

    public static void setAddressId(Context context, int appWidgetId, long addressId) {
        PreferenceUtils.putLong(context, "WIDGET_ADDRESS_" + appWidgetId, addressId);
    }

    /**
     * A refresh the user started from that widget.
     */
    public static void setRefreshing(Context context, int appWidgetId, long addressId) {
        // The status records the widget id, which is how isLoading later sees the address as busy.
        setStatus(context, appWidgetId, addressId);
        PreferenceUtils.putBoolean(context, "WIDGET_MANUAL_" + addressId, true);
    }

    /**
     * Note the parameter order: status comes before addressId, and it takes either a widget id or
     * STATUS_DONE.
     */
    public static void setStatus(Context context, int status, long addressId) {
        PreferenceUtils.putInteger(context, "WIDGET_STATUS_" + addressId, status);
        // Finishing a load clears the manual flag, so it never outlives the load it marked.
        if (status == STATUS_DONE) {
            PreferenceUtils.putBoolean(context, "WIDGET_MANUAL_" + addressId, false);
        }
    }

    public static void resetStatus(Context context, long addressId) {
        setStatus(context, STATUS_DONE, addressId);
    }

    public static boolean isLoading(Context context, long addressId) {
        // An address with no stored status counts as done.
        return PreferenceUtils.getInteger(context, "WIDGET_STATUS_" + addressId, STATUS_DONE) != STATUS_DONE;
    }

    public static boolean isManualRefresh(Context context, long addressId) {
        return PreferenceUtils.getBoolean(context, "WIDGET_MANUAL_" + addressId, false);
    }

    public static void setHeightFlag(Context context, boolean isHigh) {
        // A single flag for all widgets, not one per widget id.
        PreferenceUtils.putBoolean(context, "WIDGET_HEIGHT_FLAG", isHigh);
    }
}
