/*
 * Drives the location search screen against a local WeatherServer whose URL is stored under
 * Server.KEY before DataManager is set up, so the screen's lookups go there. Typing a name fills
 * the result list, and picking a row stores that address and finishes the activity. A name with no
 * places shows the no-address label. An empty search shows the famous cities and no results. A
 * famous city picked with no active network is not stored until it is picked again once the
 * network is back. Results come from work off the main thread, so each wait polls the main looper
 * in short rounds with an upper bound.
 */
package com.studio.weather.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.FamousCity;
import com.studio.weather.data.remote.Server;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.ui.search.SearchLocationActivity;
import com.studio.weather.util.GeoPlaceResolver;
import com.studio.weather.util.WeatherUtils;
import com.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import great.apps.games.weather.live.R;
import localserver.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class SearchLocationActivityTest {

    /**
     * Set afresh for every test in setUp.
     */
    private Context context;
    private WeatherDataManager repository;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The value the server's start call returns is appended after the loopback host and saved
        // before DataManager.init, so the app sets up with this URL.
        PreferenceUtils.putString(context, Server.KEY, "http://127.0.0.1:" + WeatherServer.start(0));
        DataManager.getInstance().init(context);
        repository = DataManager.getInstance().getWeatherDataManager();
    }

    @After
    public void tearDown() {
        // Stopping the server after each test lets the next setUp start it again.
        WeatherServer.stop();
    }

    @Test
    public void listsThePlacesFoundForATypedNameAndAddsThePickedOne() {
        SearchLocationActivity activity = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search)).setText("vietnam");
        RecyclerView results = activity.findViewById(R.id.rv_address);
        waitForRows(results);

        // Two places come back for this name, and the assertions expect them in this order.
        assertEquals(2, results.getChildCount());
        assertEquals("Hanoi, Vietnam", text(results.getChildAt(0), R.id.tv_address));
        assertEquals("Ho Chi Minh City, Vietnam", text(results.getChildAt(1), R.id.tv_address));

        // The click goes to the address text inside the second row, not to the row itself.
        results.getChildAt(1).findViewById(R.id.tv_address).performClick();
        // Picking a result finishes the screen and stores the address with its country, and with
        // its latitude compared within 1e-4.
        assertTrue(activity.isFinishing());
        Address added = repository.getAddressByFormattedAddress("Ho Chi Minh City, Vietnam");
        assertNotNull(added);
        assertEquals("Vietnam", added.getCountry());
        assertEquals(10.8231, added.getLatitude(), 1e-4);
    }

    @Test
    public void aNameWithoutPlacesSaysNoneWasFound() {
        SearchLocationActivity activity = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.et_search);
        search.setText("atlantis");
        // This test starts the search through the keyboard's search action, unlike the typing
        // test.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View noAddress = activity.findViewById(R.id.tv_no_address_found);
        // Polls up to 300 rounds of 50 ms of looper time and stops early once the label is
        // visible.
        for (int i = 0; i < 300 && noAddress.getVisibility() != View.VISIBLE; i++) idle(50);

        assertEquals(View.VISIBLE, noAddress.getVisibility());
        // A hidden progress bar shows the search has ended rather than still running.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void anEmptySearchAsksNothing() {
        SearchLocationActivity activity = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.et_search);
        search.setText("paris");
        // The text is typed and then cleared, so any search begun for the first text must leave no
        // results once the box is empty.
        search.setText("");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View progress = activity.findViewById(R.id.progress_bar);
        assertEquals(View.GONE, progress.getVisibility());
        // The search icon is a second way to start a search; with empty text it must also start
        // nothing.
        activity.findViewById(R.id.iv_search).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rv_address).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scroll_famous_local_cities).getVisibility());
        // The results list stays hidden and its adapter empty, while the famous cities stay shown.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_address)).getAdapter().getItemCount());
    }

    @Test
    public void aFamousCityPickedOfflineIsAddedWhenPickedOnline() {
        // Saves the famous cities from the bundled file so the grid has rows to show.
        GeoPlaceResolver.saveFamousCities(context, WeatherUtils.readCityFile(context, "Famous_Cities"));
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // The current network info is kept so the second half can put it back.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network info, the screen sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SearchLocationActivity activity = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_famous_cities);
        waitForRows(grid);
        FamousCity city = repository.getFamousCities().get(0);
        assertEquals(city.getCity_name(), text(grid.getChildAt(0), R.id.tv_city_name));
        grid.getChildAt(0).performClick();
        // Offline, the pick neither closes the screen nor stores the city's address.
        assertFalse(activity.isFinishing());
        assertNull(repository.getAddressByFormattedAddress(city.getAddress_name()));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // A new activity is built once the network is back, and its grid starts with the same
        // city.
        activity = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        grid = activity.findViewById(R.id.rv_famous_cities);
        waitForRows(grid);
        grid.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        assertNotNull(repository.getAddressByFormattedAddress(city.getAddress_name()));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits at most 300 rounds for at least one row to appear.
     */
    private static void waitForRows(RecyclerView list) {
        for (int i = 0; i < 300 && list.getChildCount() == 0; i++) idle(50);
    }

    /**
     * Each round sleeps briefly in real time so background threads can post their results, then
     * advances the main looper.
     */
    private static void idle(long millis) {
        try {
            Thread.sleep(10);
        } catch (InterruptedException ignored) {
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
