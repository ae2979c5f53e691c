/*
 * Sends notifications for severe weather alerts that are active now, for a queue of saved
 * addresses, from background work. onHandleWork prepares DataManager, loads the address ids and
 * then waits in a loop. processNextAddress walks the queue: for each address it posts alerts from
 * stored weather, fetches new weather, and from the fetch callbacks posts the new alerts and moves
 * on. The running flag is shared between these steps and the waiting loop. The chain clears it
 * once nextAddress gives null and no stored ids remain.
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

import com.utils.Logger;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.remote.WeatherDataListener;
import com.studio.weather.data.remote.api.WeatherApi;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Alert;
import com.studio.weather.notification.LanguageUtils;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

import java.util.List;

public class SevereAlertsService extends JobIntentService {
	private Context context;
	private DataManager dataManager;

	/**
	 * Read from settings at the start of each work item; queueIndex is the position of the next
	 * id, and nextAddress moves it forward on every call.
	 */
	private List<Long> addressIds;
	private volatile int queueIndex = 0;
	/**
	 * Volatile so the waiting loop in onHandleWork sees the write that processNextAddress makes
	 * when the queue is used up.
	 */
	private volatile boolean running = false;

	public static void enqueue(Context context, Intent message) {
		// JobIntentService expects the same job id on every enqueue for this class.
		enqueueWork(context, SevereAlertsService.class, 12, message);
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Resources this service reads, such as the channel name in notifyAlerts, come from the
		// context that LanguageUtils.wrapContext returns.
		super.attachBaseContext(LanguageUtils.wrapContext(newBase));
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	@Override
	protected void onHandleWork(Intent intent) {
		try {
			// If setup throws, the method stops before running is set, so the waiting loop is
			// never entered.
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

		// Set before the chain starts: if the chain ends without waiting, it clears the flag first
		// and the loop below exits at once.
		running = true;
		loadAddressIds();

		while (running) {
			// staying alive
		}
	}

	private void loadAddressIds() {
		addressIds = SettingsPrefs.getSevereAlertLocationIds(context);
		queueIndex = 0;
		processNextAddress();
	}

	private Address nextAddress() {
		Address address = null;
		try {
			Logger.debug("queue: " + queueIndex);
			// Example: with no stored ids, index 0 gives the first active address and the next
			// call gives null. With ids [5, 9], indexes 0 and 1 give those addresses and index 2
			// gives null.
			if (addressIds.isEmpty() && queueIndex == 0) {
				// No address ids stored: fall back to the first known address
				address = dataManager.getWeatherDataManager().getActiveNonAdsAddresses().get(0);
			} else if (!addressIds.isEmpty() && queueIndex < addressIds.size()) {
				address = dataManager.getWeatherDataManager().getAddressById(addressIds.get(queueIndex));
			}
			return address;
		} catch (Exception e) {
			Logger.error(e);
			return null;
		} finally {
			// Runs on every path, including exceptions and null results, so each call consumes one
			// queue slot and the walk always moves forward.
			queueIndex++;
		}
	}

	private void processNextAddress() {
		Address address = nextAddress();
		if (address != null) {
			// Alerts already stored are posted first, so they appear even if the fetch below
			// fails.
			notifyAlerts(address);
			WeatherApi weatherApi = new WeatherApi(context, new WeatherDataListener() {
				@Override
				public void onGetWeatherSuccess(String reason, long addressId) {
					// Looked up again by id so the notification uses the weather the fetch has
					// just stored.
					notifyAlerts(dataManager.getWeatherDataManager().getAddressById(addressId));
					processNextAddress();
				}

				@Override
				public void onGetWeatherError(String message, long addressId) {
					processNextAddress();
				}
			}, dataManager.getWeatherDataManager());
			weatherApi.fetchWeather(address.getId(), address.getLatitude(),
					address.getLongitude(), true);
		} else if (queueIndex < addressIds.size() && !addressIds.isEmpty()) {
			// A stored id that gives no address is skipped, and the walk moves to the next id.
			processNextAddress();
		} else {
			// Ends onHandleWork's waiting loop.
			running = false;
		}
	}

	private void notifyAlerts(Address address) {
		if (address == null || address.getWeatherEntity() == null || WeatherUtils.isNullOrEmpty(address.getWeatherEntity().getAlerts())) {
			return;
		}
		for (Alert alert : address.getWeatherEntity().getAlerts()) {
			if (alert == null) {
				continue;
			}
			long now = System.currentTimeMillis();
			// Alert times are in seconds and are scaled to milliseconds. Example: time 1000 and
			// expires 4600 cover 1,000,000 to 4,600,000 ms, and any moment outside that span is
			// skipped.
			if (now < alert.getTime() * 1000L || now > alert.getExpires() * 1000L) {
				continue;
			}
			Intent notifyIntent = new Intent(this, MainActivity.class);
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			notifyIntent.putExtra("ALERT", alert);
			notifyIntent.putExtra("address_id", address.getId());
			// The request code is the notification id, so FLAG_UPDATE_CURRENT only rewrites the
			// extras of the notification that this one replaces, whichever run posted it.
			PendingIntent contentIntent = PendingIntent.getActivity(this, (int) (address.getId() + 1200), notifyIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "severe_weather_warning_notification")
					.setContentTitle(alert.getTitle())
					.setContentText(alert.getDescription())
					.setContentIntent(contentIntent)
					.setSmallIcon(R.drawable.ic_alert2);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				notificationBuilder.setColor(context.getResources().getColor(R.color.notification_color));
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				notificationBuilder.setGroup("GROUP_KEY_SEVERE_NOTIFICATIONS");
			}

			Notification notification = notificationBuilder.build();
			// Plain assignment replaces any flags that the builder set.
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager == null) {
				// Returns from the whole method, so any remaining alerts for this address are
				// dropped.
				return;
			}

			// On Android O and later, a notification is only shown on a channel that has been
			// created, so the channel is created before each notify.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				notificationManager.createNotificationChannel(new NotificationChannel("severe_weather_warning_notification",
						getString(R.string.pref_severe_alerts),
						NotificationManager.IMPORTANCE_HIGH));
			}
			// The id depends only on the address, so each later active alert in this loop replaces
			// the one posted before it.
			notificationManager.notify((int) (address.getId() + 1200), notification);
		}
	}

	@Override
	public void onDestroy() {
		if (dataManager != null) {
			dataManager.release(this);
		}
		Logger.debug("Destroy SevereAlertsService");
		super.onDestroy();
	}
}
