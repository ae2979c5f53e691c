/*
 * Helpers shared by the service tests, used in order. start points the app at a local
 * WeatherServer and sets up DataManager. address stores an active address and can wait for its
 * forecast. run carries work on another thread. Every wait loop calls idle, which runs the main
 * looper and sleeps a few milliseconds, and each loop is capped by wall-clock time.
 */
package com.studio.weather.services;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.remote.Server;
import com.studio.weather.data.remote.WeatherDataListener;
import com.studio.weather.data.remote.api.WeatherApi;
import com.studio.weather.data.repository.WeatherDataManager;
import com.utils.PreferenceUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import localserver.WeatherServer;

/**
 * What the service tests share: the server stand-in, stored addresses with their forecasts, and
 * background work run the way JobIntentService runs it, off the main thread, while the main
 * looper delivers the fetch callbacks.
 */
final class Background {

    static Context start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The server URL is stored under Server.KEY before DataManager.init, so everything set up
        // afterwards uses it.
        PreferenceUtils.putString(context, Server.KEY, "http://127.0.0.1:" + WeatherServer.start(0));
        DataManager.getInstance().init(context);
        return context;
    }

    static WeatherDataManager repository() {
        return DataManager.getInstance().getWeatherDataManager();
    }

    static Address address(String name, double latitude, double longitude, boolean withWeather) {
        Address address = new Address();
        address.setFormattedAddress(name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        address.setIsActive(true);
        address.setPriority(2);
        // The address is stored before the fetch so it has an id, both for the fetch and for the
        // lookup at the end.
        repository().addAddress(address);
        if (withWeather) {
            // A one-element array lets the anonymous listener set a flag that the enclosing method
            // can read.
            boolean[] done = new boolean[1];
            new WeatherApi(RuntimeEnvironment.getApplication(), new WeatherDataListener() {
                @Override
                public void onGetWeatherSuccess(String message, long addressId) {
                    done[0] = true;
                }

                @Override
                public void onGetWeatherError(String message, long addressId) {
                    // A failed fetch throws from the listener, so the test fails on the thread
                    // where the callback is delivered.
                    throw new AssertionError(message);
                }
            }).fetchWeather(address.getId(), latitude, longitude, false);
            // Waits at most 20 seconds of wall time; if the fetch never reports, the method still
            // returns with whatever the repository holds.
            for (long end = System.currentTimeMillis() + 20000; !done[0] && System.currentTimeMillis() < end; ) {
                idle();
            }
        }
        // Read back by id, so the caller sees the forecast the fetch stored.
        return repository().getAddressById(address.getId());
    }

    static void run(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work);
        thread.start();
        // The main looper keeps running while the thread works, so the callbacks the work waits
        // for are delivered; it gives up after 30 seconds.
        for (long end = System.currentTimeMillis() + 30000; thread.isAlive() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertFalse("work still running", thread.isAlive());
    }

    /**
     * Counts registered receivers that are instances of the class, subclasses included.
     */
    static int registered(Class<?> receiver) {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (receiver.isInstance(wrapper.getBroadcastReceiver())) count++;
        }
        return count;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private Background() {
    }
}
