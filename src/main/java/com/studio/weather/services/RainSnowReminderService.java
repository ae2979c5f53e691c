/*
 * Posts a rain or snow reminder for each address chosen in the settings, or for the first saved
 * address when none is chosen. onHandleWork initialises DataManager, then loadAddressIds and
 * processNextAddress walk the addresses one at a time. Each address is checked against its stored
 * forecast, its weather is fetched again, and the fetch callback checks the fresh forecast and
 * moves on to the next index. The work thread waits on the volatile running flag until the chain
 * clears it, so the job ends only after the last address; onDestroy then releases DataManager.
 */
package com.studio.weather.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.utils.Logger;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.remote.WeatherDataListener;
import com.studio.weather.data.remote.api.WeatherApi;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.DataHour;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.notification.LanguageUtils;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.util.DateFormatter;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

import java.util.List;

public class RainSnowReminderService extends JobIntentService {
    /**
     * Index of the next id to read. nextAddress raises it on every call, success or not, and
     * volatile makes writes from the fetch callbacks visible to other threads.
     */
    private volatile int addressIndex = 0;
    private DataManager dataManager;
    private List<Long> addressIds;
    /**
     * Set true before the chain starts and false once no address is left; the loop in onHandleWork
     * reads it.
     */
    private volatile boolean running = false;
    private Context appContext;

    public static void startReminder(Context context, Intent intent) {
        // Job id 11 identifies this service's work with JobIntentService.
        enqueueWork(context, RainSnowReminderService.class, 11, intent);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The wrapped context makes getString in this service use the language LanguageUtils
        // picks.
        super.attachBaseContext(LanguageUtils.wrapContext(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            DataManager.getInstance().init(this);
            dataManager = DataManager.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
            return;
        }

        if (dataManager.getWeatherDataManager() == null) {
            stopSelf();
            return;
        }

        // If the chain finishes without waiting on a fetch, running is already false when the loop
        // is reached and the loop exits at once.
        running = true;
        loadAddressIds();
        // The chain moves on only from fetch callbacks, so this loop holds the work thread until
        // the last address clears running.
        while (running) {
            // wait until every address has been processed
        }
    }

    private void loadAddressIds() {
        addressIds = SettingsPrefs.getRainSnowLocationIds(appContext);
        // Each job starts again at the first id.
        addressIndex = 0;
        processNextAddress();
    }

    // Falls back to the first saved address when no address is selected for reminders
    private Address nextAddress() {
        try {
            // With no ids chosen, the first call at index 0 returns the first active address and
            // leaves the index at 1. The next call matches neither branch and returns null, and
            // processNextAddress then clears running.
            if(addressIds.isEmpty() && addressIndex == 0) {
                return dataManager.getWeatherDataManager().getActiveNonAdsAddresses().get(0);
            } else if (!addressIds.isEmpty() && addressIndex < addressIds.size()) {
                // With ids [5, 9], index 0 gives address 5 and index 1 gives address 9; a null
                // from getAddressById moves on to the next index.
                return dataManager.getWeatherDataManager().getAddressById(addressIds.get(addressIndex));
            }
        } catch (Exception e) {
            Logger.error(e);
        } finally {
            // Incremented in finally even when a lookup throws, so a failing address is skipped
            // rather than tried again forever.
            addressIndex ++;
        }
        return null;
    }

    private void processNextAddress() {
        Address address = nextAddress();
        if (address != null) {
            // Checks the stored forecast before the fetch. After a successful fetch the check runs
            // again on fresh data, and since both use the same notification id, the later
            // notification replaces the earlier one.
            notifyPrecipitation(address);
            WeatherApi weatherApi = new WeatherApi(appContext, new WeatherDataListener() {
                @Override
                public void onGetWeatherSuccess(String message, long addressId) {
                    notifyPrecipitation(dataManager.getWeatherDataManager().getAddressById(addressId));
                    processNextAddress();
                }

                @Override
                public void onGetWeatherError(String error, long addressId) {
                    // A failed fetch still advances the chain, so one bad address does not stop
                    // the others.
                    processNextAddress();
                }
            }, dataManager.getWeatherDataManager());
            weatherApi.fetchWeather(address.getId(), address.getLatitude(), address.getLongitude(), true);
        } else {
            // A null while ids remain means that id could not be loaded, so the walk continues
            // with the next index.
            if (addressIndex < addressIds.size() && !addressIds.isEmpty()) {
                processNextAddress();
            } else {
                running = false;
            }
        }
    }

    private void notifyPrecipitation(Address address) {
        if (address == null || address.getWeatherEntity() == null)
            return;

        WeatherEntity weatherEntity = address.getWeatherEntity();
        if (weatherEntity == null)
            return;

        Currently currently = weatherEntity.getCurrently();
        // No reminder unless the current conditions name a precipitation type.
        if (currently == null || TextUtils.isEmpty(currently.getPrecipType()))
            return;

        // Index 1 is the hourly entry after the first, so the reminder is about the next hour; the
        // hourly list needs at least two entries.
        DataHour nextHour = weatherEntity.getHourly().getData().get(1);
        // Probability is a fraction: 0.456 rounds to 46 percent, which posts a reminder with a
        // threshold setting of "40" but not with "50".
        int chancePercent = (int) Math.round(nextHour.getPrecipProbability() * 100);
        String text = "";
        String title = "";
        if (chancePercent >= Integer.parseInt(SettingsPrefs.getPrecipitationThreshold(appContext))) {
            String chanceText = getString(R.string.lbl_chance_of_rain);
            // Any type other than "snow" keeps the rain wording.
            if (nextHour.getPrecipType().equals("snow")) {
                chanceText = getString(R.string.lbl_chance_of_snow);
            }

            // "hh a" gives times like "03 PM", while "HH:mm" gives "15:00".
            String timePattern = SettingsPrefs.is12HourFormat(appContext) ? "hh a" : "HH:mm";
            title = WeatherUtils.getPrecipTypeLabel(appContext, nextHour.getPrecipType())
                    + " "
                    + getString(R.string.lbl_alert_for)
                    + " "
                    + address.getFormattedAddress();
            text = WeatherUtils.getPrecipTypeLabel(appContext, nextHour.getPrecipType())
                    + " "
                    + getString(R.string.lbl_possible_at)
                    + " "
                    + DateFormatter.formatTime(nextHour.getTime() * 1000L, weatherEntity.getTimezone(), timePattern)
                    + ", "
                    + chanceText.toLowerCase()
                    + " "
                    + getString(R.string.lbl_is)
                    + " "
                    + chancePercent
                    + getString(R.string.unit_percent)
                    + ".";
            showNotification(address, title, text, R.drawable.ic_umbrella);
        }
    }

    private void showNotification(Address address, String title, String body, int resId) {
        if (address == null) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("address_id", address.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The request code is the notification id, so FLAG_UPDATE_CURRENT does not overwrite the
        // address id of another address's reminder, whichever run posted it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) (address.getId() + 1300),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String channelId = "weather_reminder";
        NotificationCompat.Builder builder = new NotificationCompat
                .Builder(this, channelId)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(resId)
                .setContentIntent(pendingIntent);
        // Secret visibility keeps the reminder off a secure lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setVisibility(Notification.VISIBILITY_SECRET);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setGroup("GROUP_KEY_REMINDER_NOTIFICATIONS");

        Notification notification = builder.build();
        // Assigning replaces all flags with FLAG_AUTO_CANCEL, so tapping the notification removes
        // it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager == null) {
            return;
        }

        // On API 26 and up the channel must exist before notify; high importance lets the reminder
        // appear as a heads-up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationChannel reminderChannel =
                    new NotificationChannel(channelId,
                            getString(R.string.lbl_jacket_umbrella_reminder), NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(reminderChannel);
        }
        // The id is the address id plus 1300, giving one notification per address; a new reminder
        // for the same address replaces the old one.
        notificationManager.notify((int) (address.getId() + 1300), notification);
    }

    @Override
    public void onDestroy() {
        // Paired with init in onHandleWork, and skipped when init never ran.
        if(dataManager != null) {
            dataManager.release(this);
        }
        Logger.debug("Destroy RainSnowReminderService");
        super.onDestroy();
    }
}
