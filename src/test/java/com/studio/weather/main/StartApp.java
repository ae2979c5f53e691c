/*
 * Runs the app once end to end: it starts the local WeatherServer, puts the device in Paris,
 * launches MainActivity, waits for the current page to reach Paris's latitude, prints AppHost's
 * text view of the screen, and stops the server.
 */
package com.studio.weather.main;

import com.studio.weather.ui.main.MainActivity;

import localserver.WeatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start (see README): the server stand-in, a location fix in Paris, the launcher's intent;
 * once the current location's weather is in, prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.startServer();
        AppHost.giveLocation(48.8566, 2.3522);
        MainActivity main = AppHost.launch().get();
        AppHost.waitForCurrentPageAt(main, 48.8566);
        System.out.println("---- screen ----\n" + AppHost.screen(main) + "----------------");
        WeatherServer.stop();
    }
}
