package com.studio.weather.data.local.preferences;

import android.content.Context;
import android.text.TextUtils;

import com.studio.weather.data.events.PreferenceChangeEvent;
import com.studio.weather.data.events.PreferenceChangeType;
import com.studio.weather.data.models.DailyNotification;
import com.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's settings, stored in the app's preferences file.
 */
public class SettingsPrefs {

    private static final String TEMPERATURE_UNIT = "SETTINGS_TEMPERATURE_UNIT";
    private static final String WIND_SPEED_UNIT = "SETTINGS_WIND_SPEED_UNIT";
    private static final String PRESSURE_UNIT = "SETTINGS_PRESSURE_UNIT";
    private static final String PRECIPITATION_UNIT = "SETTINGS_PRECIPITATION_UNIT";
    private static final String TIME_FORMAT = "SETTINGS_TIME_FORMAT";
    private static final String LOCK_SCREEN_ENABLED = "SETTINGS_LOCK_SCREEN_ENABLED";
    private static final String LOCK_SCREEN_STYLE = "SETTINGS_LOCK_SCREEN_STYLE";
    private static final String LOCK_SCREEN_ADDRESS_ID = "SETTINGS_LOCK_SCREEN_ADDRESS_ID";
    private static final String ONGOING_NOTIFICATION_ENABLED = "SETTINGS_ONGOING_NOTIFICATION_ENABLED";
    private static final String ONGOING_NOTIFICATION_INFO = "SETTINGS_ONGOING_NOTIFICATION_INFO";
    private static final String SELECTED_LOCATION_ID = "SETTINGS_SELECTED_LOCATION_ID";
    private static final String DAILY_NOTIFICATION_ENABLED = "SETTINGS_DAILY_NOTIFICATION_ENABLED";
    private static final String MORNING_HOURS = "SETTINGS_MORNING_HOURS";
    private static final String MORNING_MINUTES = "SETTINGS_MORNING_MINUTES";
    private static final String AFTERNOON_HOURS = "SETTINGS_AFTERNOON_HOURS";
    private static final String AFTERNOON_MINUTES = "SETTINGS_AFTERNOON_MINUTES";
    private static final String MORNING_LOCATION_IDS = "SETTINGS_MORNING_LOCATION_IDS";
    private static final String AFTERNOON_LOCATION_IDS = "SETTINGS_AFTERNOON_LOCATION_IDS";
    private static final String SEVERE_ALERTS_ENABLED = "SETTINGS_SEVERE_ALERTS_ENABLED";
    private static final String SEVERE_ALERT_LOCATION_IDS = "SETTINGS_SEVERE_ALERT_LOCATION_IDS";
    private static final String RAIN_SNOW_ALARM_ENABLED = "SETTINGS_RAIN_SNOW_ALARM_ENABLED";
    private static final String RAIN_SNOW_LOCATION_IDS = "SETTINGS_RAIN_SNOW_LOCATION_IDS";
    private static final String PRECIPITATION_THRESHOLD = "SETTINGS_PRECIPITATION_THRESHOLD";
    private static final String RATE_DIALOG_ENABLED = "SETTINGS_RATE_DIALOG_ENABLED";
    private static final String RATE_COUNT = "SETTINGS_RATE_COUNT";
    private static final String PRO_DIALOG_ENABLED = "SETTINGS_PRO_DIALOG_ENABLED";
    private static final String PRO_COUNT = "SETTINGS_PRO_COUNT";
    private static final String GPS_DIALOG_ENABLED = "SETTINGS_GPS_DIALOG_ENABLED";
    private static final String FIRST_RUN = "SETTINGS_FIRST_RUN";
    private static final String CURRENT_LOCATION_ENABLED = "SETTINGS_CURRENT_LOCATION_ENABLED";
    private static final String UNITS_SETUP_PENDING = "SETTINGS_UNITS_SETUP_PENDING";
    private static final String LANGUAGE = "SETTINGS_LANGUAGE";
    private static final String DEVICE_ID = "SETTINGS_DEVICE_ID";
    private static final String SCREEN_HEIGHT = "SETTINGS_SCREEN_HEIGHT";
    private static final String RADAR_LAYER = "SETTINGS_RADAR_LAYER";

    // Units: "C"/"F", "Kmh"/"Mph"/"Ms", "mBar"/"hPa"/"mmHg"/"inHg", "mm"/"in"

    public static String getTemperatureUnit(Context context) {
        return PreferenceUtils.getString(context, TEMPERATURE_UNIT, "C");
    }

    public static void setTemperatureUnit(Context context, String unit) {
        PreferenceUtils.putString(context, TEMPERATURE_UNIT, unit);
    }

    public static boolean isFahrenheit(Context context) {
        return "F".equals(getTemperatureUnit(context));
    }

    public static String getWindSpeedUnit(Context context) {
        return PreferenceUtils.getString(context, WIND_SPEED_UNIT, "Kmh");
    }

    public static void setWindSpeedUnit(Context context, String unit) {
        PreferenceUtils.putString(context, WIND_SPEED_UNIT, unit);
    }

    public static String getPressureUnit(Context context) {
        return PreferenceUtils.getString(context, PRESSURE_UNIT, "hPa");
    }

    public static void setPressureUnit(Context context, String unit) {
        PreferenceUtils.putString(context, PRESSURE_UNIT, unit);
    }

    public static String getPrecipitationUnit(Context context) {
        return PreferenceUtils.getString(context, PRECIPITATION_UNIT, "mm");
    }

    public static void setPrecipitationUnit(Context context, String unit) {
        PreferenceUtils.putString(context, PRECIPITATION_UNIT, unit);
    }

    /**
     * "12h" or "24h".
     */
    public static String getTimeFormat(Context context) {
        return PreferenceUtils.getString(context, TIME_FORMAT, "12h");
    }

    public static void setTimeFormat(Context context, String format) {
        PreferenceUtils.putString(context, TIME_FORMAT, format);
    }

    public static boolean is12HourFormat(Context context) {
        return "12h".equals(getTimeFormat(context));
    }

    public static boolean isLockScreenEnabled(Context context) {
        return PreferenceUtils.getBoolean(context, LOCK_SCREEN_ENABLED, false);
    }

    public static void setLockScreenEnabled(Context context, boolean enabled) {
        PreferenceUtils.putBoolean(context, LOCK_SCREEN_ENABLED, enabled);
        EventBus.getDefault().post(new PreferenceChangeEvent(PreferenceChangeType.LOCK_SCREEN_ENABLE));
    }

    /**
     * "slideUpward" or "slideRight".
     */
    public static String getLockScreenStyle(Context context) {
        return PreferenceUtils.getString(context, LOCK_SCREEN_STYLE, "slideUpward");
    }

    public static void setLockScreenStyle(Context context, String style) {
        PreferenceUtils.putString(context, LOCK_SCREEN_STYLE, style);
    }

    /**
     * 0 stands for the first address.
     */
    public static long getLockScreenAddressId(Context context) {
        return PreferenceUtils.getLong(context, LOCK_SCREEN_ADDRESS_ID, 0);
    }

    public static boolean isOngoingNotificationEnabled(Context context) {
        return PreferenceUtils.getBoolean(context, ONGOING_NOTIFICATION_ENABLED, false);
    }

    public static void setOngoingNotificationEnabled(Context context, boolean enabled) {
        PreferenceUtils.putBoolean(context, ONGOING_NOTIFICATION_ENABLED, enabled);
        EventBus.getDefault().post(new PreferenceChangeEvent(PreferenceChangeType.ONGOING_NOTIFICATION_ENABLE));
    }

    /**
     * What the ongoing notification's icon shows: "temperature" or "conditions".
     */
    public static String getOngoingNotificationInfo(Context context) {
        return PreferenceUtils.getString(context, ONGOING_NOTIFICATION_INFO, "temperature");
    }

    public static void setOngoingNotificationInfo(Context context, String info) {
        PreferenceUtils.putString(context, ONGOING_NOTIFICATION_INFO, info);
    }

    /**
     * Address of the ongoing notification; 0 stands for the first address.
     */
    public static long getSelectedLocationId(Context context) {
        return PreferenceUtils.getLong(context, SELECTED_LOCATION_ID, 0);
    }

    public static void setSelectedLocation(Context context, long addressId) {
        PreferenceUtils.putLong(context, SELECTED_LOCATION_ID, addressId);
    }

    public static boolean isDailyNotificationEnabled(Context context) {
        return PreferenceUtils.getBoolean(context, DAILY_NOTIFICATION_ENABLED, false);
    }

    public static void setDailyNotificationEnabled(Context context, boolean enabled) {
        PreferenceUtils.putBoolean(context, DAILY_NOTIFICATION_ENABLED, enabled);
        EventBus.getDefault().post(new PreferenceChangeEvent(PreferenceChangeType.DAILY_NOTIFICATION_ENABLE));
    }

    public static DailyNotification getMorningNotification(Context context) {
        DailyNotification notification = new DailyNotification();
        notification.hours = PreferenceUtils.getInteger(context, MORNING_HOURS, 7);
        notification.minutes = PreferenceUtils.getInteger(context, MORNING_MINUTES, 0);
        return notification;
    }

    public static void saveMorningTime(Context context, int hours, int minutes) {
        PreferenceUtils.putInteger(context, MORNING_HOURS, hours);
        PreferenceUtils.putInteger(context, MORNING_MINUTES, minutes);
    }

    public static DailyNotification getAfternoonNotification(Context context) {
        DailyNotification notification = new DailyNotification();
        notification.hours = PreferenceUtils.getInteger(context, AFTERNOON_HOURS, 17);
        notification.minutes = PreferenceUtils.getInteger(context, AFTERNOON_MINUTES, 0);
        return notification;
    }

    public static void saveAfternoonTime(Context context, int hours, int minutes) {
        PreferenceUtils.putInteger(context, AFTERNOON_HOURS, hours);
        PreferenceUtils.putInteger(context, AFTERNOON_MINUTES, minutes);
    }

    public static ArrayList<String> getMorningLocationIds(Context context) {
        return splitIds(PreferenceUtils.getString(context, MORNING_LOCATION_IDS, ""));
    }

    public static void saveMorningLocationIds(Context context, ArrayList<String> ids) {
        PreferenceUtils.putString(context, MORNING_LOCATION_IDS, TextUtils.join(",", ids));
    }

    public static ArrayList<String> getAfternoonLocationIds(Context context) {
        return splitIds(PreferenceUtils.getString(context, AFTERNOON_LOCATION_IDS, ""));
    }

    public static void saveAfternoonLocationIds(Context context, ArrayList<String> ids) {
        PreferenceUtils.putString(context, AFTERNOON_LOCATION_IDS, TextUtils.join(",", ids));
    }

    public static boolean isSevereAlertsEnabled(Context context) {
        return PreferenceUtils.getBoolean(context, SEVERE_ALERTS_ENABLED, false);
    }

    public static void setSevereAlertsEnabled(Context context, boolean enabled) {
        PreferenceUtils.putBoolean(context, SEVERE_ALERTS_ENABLED, enabled);
    }

    public static List<Long> getSevereAlertLocationIds(Context context) {
        return toLongs(splitIds(PreferenceUtils.getString(context, SEVERE_ALERT_LOCATION_IDS, "")));
    }

    /**
     * Address ids joined with commas.
     */
    public static void setSevereAlertLocationIds(Context context, String ids) {
        PreferenceUtils.putString(context, SEVERE_ALERT_LOCATION_IDS, ids);
    }

    public static boolean isRainSnowAlarmEnabled(Context context) {
        return PreferenceUtils.getBoolean(context, RAIN_SNOW_ALARM_ENABLED, false);
    }

    public static void setRainSnowAlarmEnabled(Context context, boolean enabled) {
        PreferenceUtils.putBoolean(context, RAIN_SNOW_ALARM_ENABLED, enabled);
    }

    public static List<Long> getRainSnowLocationIds(Context context) {
        return toLongs(splitIds(PreferenceUtils.getString(context, RAIN_SNOW_LOCATION_IDS, "")));
    }

    /**
     * Address ids joined with commas.
     */
    public static void setRainSnowLocationIds(Context context, String ids) {
        PreferenceUtils.putString(context, RAIN_SNOW_LOCATION_IDS, ids);
    }

    /**
     * Chance of precipitation in percent, as text.
     */
    public static String getPrecipitationThreshold(Context context) {
        return PreferenceUtils.getString(context, PRECIPITATION_THRESHOLD, "40");
    }

    public static void setPrecipitationThreshold(Context context, String threshold) {
        PreferenceUtils.putString(context, PRECIPITATION_THRESHOLD, threshold);
    }

    public static boolean isRateDialogEnabled(Context context) {
        return PreferenceUtils.getBoolean(context, RATE_DIALOG_ENABLED, true);
    }

    public static void setRateDialogEnabled(Context context, boolean enabled) {
        PreferenceUtils.putBoolean(context, RATE_DIALOG_ENABLED, enabled);
    }

    public static int getRateCount(Context context) {
        return PreferenceUtils.getInteger(context, RATE_COUNT, 0);
    }

    public static void setRateCount(Context context, int count) {
        PreferenceUtils.putInteger(context, RATE_COUNT, count);
    }

    public static boolean isProDialogEnabled(Context context) {
        return PreferenceUtils.getBoolean(context, PRO_DIALOG_ENABLED, true);
    }

    public static void setProDialogEnabled(Context context, boolean enabled) {
        PreferenceUtils.putBoolean(context, PRO_DIALOG_ENABLED, enabled);
    }

    public static int getProCount(Context context) {
        return PreferenceUtils.getInteger(context, PRO_COUNT, 0);
    }

    public static void setProCount(Context context, int count) {
        PreferenceUtils.putInteger(context, PRO_COUNT, count);
    }

    public static boolean isGpsDialogEnabled(Context context) {
        return PreferenceUtils.getBoolean(context, GPS_DIALOG_ENABLED, true);
    }

    public static void setGpsDialogEnabled(Context context, boolean enabled) {
        PreferenceUtils.putBoolean(context, GPS_DIALOG_ENABLED, enabled);
    }

    public static boolean isFirstRun(Context context) {
        return PreferenceUtils.getBoolean(context, FIRST_RUN, true);
    }

    public static void setFirstRun(Context context, boolean firstRun) {
        PreferenceUtils.putBoolean(context, FIRST_RUN, firstRun);
    }

    public static boolean isCurrentLocationEnabled(Context context) {
        return PreferenceUtils.getBoolean(context, CURRENT_LOCATION_ENABLED, true);
    }

    public static boolean isUnitsSetupPending(Context context) {
        return PreferenceUtils.getBoolean(context, UNITS_SETUP_PENDING, true);
    }

    public static void setUnitsSetupPending(Context context, boolean pending) {
        PreferenceUtils.putBoolean(context, UNITS_SETUP_PENDING, pending);
    }

    public static void saveLanguage(Context context, String language) {
        PreferenceUtils.putString(context, LANGUAGE, language);
    }

    public static void saveDeviceId(Context context, String deviceId) {
        PreferenceUtils.putString(context, DEVICE_ID, deviceId);
    }

    /**
     * The display's height in pixels unless one was stored.
     */
    public static int getScreenHeight(Context context) {
        return PreferenceUtils.getInteger(context, SCREEN_HEIGHT, context.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * A RadarLayers.LayerType name.
     */
    public static String getRadarLayer(Context context) {
        return PreferenceUtils.getString(context, RADAR_LAYER, "WIND");
    }

    public static void saveRadarLayer(Context context, String layer) {
        PreferenceUtils.putString(context, RADAR_LAYER, layer);
    }

    private static ArrayList<String> splitIds(String ids) {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            list.addAll(Arrays.asList(ids.split(",")));
        }
        return list;
    }

    private static List<Long> toLongs(List<String> ids) {
        List<Long> list = new ArrayList<>();
        for (String id : ids) {
            list.add(Long.parseLong(id.trim()));
        }
        return list;
    }
}
