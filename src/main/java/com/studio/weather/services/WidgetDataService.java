/*
 * Refreshes the weather data behind a home-screen widget for one address, then marks the widget
 * done and redraws it. onHandleWork takes a refresh intent, prepares DataManager and then waits
 * until the refreshing flag clears. refreshAddress picks one path: fail early, wait for a location
 * fix, skip recent data, leave the address to a load already running, or fetch weather. The result
 * comes back through the WeatherDataListener and AddressCallback methods. Location work goes
 * through a Handler so LocationFetcher is built and used on that handler's thread, in the order it
 * was posted.
 */
package com.studio.weather.services;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.JobIntentService;

import com.utils.DateUtils;
import com.utils.Logger;
import com.studio.weather.appwidgets.update.WidgetHelper;
import com.studio.weather.appwidgets.update.WidgetUpdater;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.remote.WeatherDataListener;
import com.studio.weather.data.remote.api.WeatherApi;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.helpers.AddressCallback;
import com.studio.weather.helpers.LocationFetcher;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.helper.LocationPermissions;

import great.apps.games.weather.live.R;

public class WidgetDataService extends JobIntentService implements AddressCallback, WeatherDataListener {
	private Context context;
	private WeatherDataManager addressRepository;
	private DataManager dataManager;
	private LocationFetcher locationFetcher;
	/**
	 * True only while a work item waits on a first location fix; onAddressUpdated and
	 * onAddressError check it to know whether they end the refresh.
	 */
	private boolean locationPending = false;
	/**
	 * Volatile because callbacks on other threads clear it while onHandleWork spins on it.
	 */
	private volatile boolean refreshing = false;
	/**
	 * Created when the service is constructed, so posted tasks run on that thread's looper and not
	 * on the work thread.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	public static void enqueue(Context context, Intent message) {
		Logger.debug("");
		// The job id must stay the same for every enqueue of this class.
		enqueueWork(context, WidgetDataService.class, 10, message);
	}

	@Override
	protected void onHandleWork(Intent intent) {
		if (intent.getExtras() != null) {
			final Bundle bundle = intent.getExtras();
			// Intents without the refresh key do nothing and return at once.
			if (bundle.containsKey("great.apps.games.weather.live.WIDGET_REFRESH")) {
				long addressId = bundle.getLong("address_id");
				int appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);

				DataManager.getInstance().init(this);
				dataManager = DataManager.getInstance();
				addressRepository = dataManager.getWeatherDataManager();
				if (addressRepository != null) {
					refreshing = true;
					locationPending = false;
					// Posted before refreshAddress can post refreshLocationWidget or
					// refreshWidget. Both go through the same handler in order, so locationFetcher
					// exists when fetchLocation runs.
					handler.post(this::initLocationFetcher);
					refreshAddress(addressId, appWidgetId);
				} else {
					// Without a repository nothing can be fetched, so the widget is just marked
					// done and redrawn.
					WidgetHelper.resetStatus(context, addressId);
					WidgetHelper.setStatus(context, WidgetHelper.STATUS_DONE, addressId);

					WidgetUpdater.updateAllWidgets(context);
					refreshing = false;
				}

				// Cleared by onGetWeatherSuccess, onGetWeatherError, finishRefresh, onAddressError or
				// an early return in refreshAddress. Each work item starts with no location pending.
				while (refreshing) {
					//staying alive
				}
			}
		}
	}

	private void initLocationFetcher() {
		// The fetcher reports back to this service through onAddressUpdated and onAddressError.
		locationFetcher = new LocationFetcher(context, this, addressRepository);
	}

	@Override
	public void onDestroy() {
		DataManager.getInstance().release(context);
		super.onDestroy();
	}

	private void refreshAddress(final long addressId, int widgetId) {
		if (!(WeatherUtils.isNetworkAvailable(context)))
		{
			// The toast is posted to the handler's thread; the error path below then ends the
			// refresh.
			handler.post(this::showNotConnectedToast);
			onGetWeatherError("", addressId);
			return;
		}
		if(addressRepository == null) {
			refreshing = false;
			onGetWeatherError("", addressId);
			return;
		}
		Address address = addressRepository.getAddressById(addressId);
		if (address == null) {
			Logger.debug("Address NULL");
			onGetWeatherError("", addressId);
			return;
		}
		// A current-location address at 0,0 has no fix yet. A location request starts, refreshing
		// stays true, and the result arrives through onAddressUpdated or onAddressError.
		if (address.getLatitude() == 0 && address.getLongitude() == 0 && address.getIsCurrentAddress()) {
			handler.post(this::refreshLocationWidget);
			locationPending = true;
			// onAddressUpdated passes -1, so that path skips this update of a single widget.
			if (widgetId > 0) {
				WidgetHelper.setStatus(context, widgetId, addressId);
				WidgetUpdater.update(context, widgetId);
			}
			return;
		}

		// With permission and GPS available, the current address also gets a location update. The
		// weather steps below still run and end the refresh.
		if (address.getIsCurrentAddress() && LocationPermissions.getInstance().isGranted(context)
				&& WeatherUtils.isGpsEnabled(context)) {
			handler.post(this::refreshWidget);
		}

		WeatherEntity weatherEntity = address.getWeatherEntity();
		// 900000 ms is 15 minutes. Example: data updated 10 minutes ago (600000 ms) skips the
		// fetch and ends the refresh after a one-second delay.
		if (weatherEntity != null && System.currentTimeMillis() - weatherEntity.getUpdated() < 900000L)
		{

			Logger.debug("RETURN REFRESH_DATA_TIME");
			handler.postDelayed(() -> finishRefresh(addressId), 1000);
			return;
		}

		// Another load is already running for this address and this is not a manual refresh, so
		// the widget status is left to that load.
		if (WidgetHelper.isLoading(context, addressId) && !WidgetHelper.isManualRefresh(context, addressId)) {
			refreshing = false;
			return;
		}
		// The result arrives through onGetWeatherSuccess or onGetWeatherError on this service.
		WeatherApi weatherApi = new WeatherApi(context, this);
		weatherApi.fetchWeather(addressId, address.getLatitude(),
				address.getLongitude(), false);
	}

	private void showNotConnectedToast() {
		DateUtils.showToast(context, context.getString(R.string.lbl_alert_not_connect));
	}

	private void refreshLocationWidget() {
		locationFetcher.fetchLocation(context);
	}

	private void refreshWidget() {
		locationFetcher.fetchLocation(context);
	}

	private void finishRefresh(long addressId) {
		WidgetHelper.setStatus(context, WidgetHelper.STATUS_DONE, addressId);
		WidgetUpdater.updateAllWidgets(context);
		refreshing = false;
	}

	@Override
	public void onGetWeatherSuccess(String reason, long addressId) {
		WidgetHelper.setStatus(context, WidgetHelper.STATUS_DONE, addressId);
		WidgetUpdater.updateAllWidgets(context);
		refreshing = false;
	}

	@Override
	public void onGetWeatherError(String message, long addressId) {
		// Unlike the success path, the stored status is reset before it is marked done.
		WidgetHelper.resetStatus(context, addressId);
		WidgetHelper.setStatus(context, WidgetHelper.STATUS_DONE, addressId);
		WidgetUpdater.updateAllWidgets(context);
		refreshing = false;
	}

	@Override
	public void onAddressUpdated(long addressId) {
		Address current = DataManager.getInstance().getWeatherDataManager().getCurrentAddress();
		// Fetches only while the current address has no weather yet. Otherwise a refresh that was
		// waiting on this first fix ends here.
		if (current != null && current.getWeatherEntity() == null) {
			// The fetch result ends the refresh through the listener methods. Flow then falls
			// through so the widgets are also redrawn now.
			refreshAddress(addressId, -1);
		} else if (locationPending) {
			// finishRefresh redraws the widgets itself.
			finishRefresh(addressId);
			return;
		}
		WidgetUpdater.updateAllWidgets(context);
	}

	@Override
	public void onAddressError(Exception e) {
		// When no fix is awaited, refreshing is left for the weather path to clear.
		if (locationPending) {
			refreshing = false;
		}
	}
}
