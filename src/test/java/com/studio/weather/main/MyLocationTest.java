/*
 * Walks one pass through the My locations screen against a local WeatherServer. Two addresses are
 * stored, the add button must open search, and the return from search is played with pause/stop
 * and restart/resume while Tokyo is stored in between. The list is then laid out by hand so its
 * rows can be read, Paris is deleted through the confirm dialog, and tapping the remaining first
 * row must broadcast a navigate request and finish the screen. The server is started and stopped
 * inside the test itself, not in setup and teardown.
 */
package com.studio.weather.main;

import static com.studio.weather.main.AppHost.app;
import static com.studio.weather.main.AppHost.click;
import static com.studio.weather.main.AppHost.idle;
import static com.studio.weather.main.AppHost.storeAddress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.ui.mylocation.MyLocationActivity;
import com.studio.weather.ui.search.SearchLocationActivity;

import great.apps.games.weather.live.R;

import localserver.WeatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

    /**
     * Reads the address text of the child view at a position. RecyclerView only has children after
     * layout, so this is called only after list.layout(...).
     */
    private static String row(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_address_location)).getText().toString();
    }

    @Test
    public void listsOpensAndDeletesSavedLocations() throws Exception {
        AppHost.startServer();
        Address paris = storeAddress("Paris, France", 48.8566, 2.3522);
        storeAddress("Oslo, Norway", 59.9139, 10.7522);
        ActivityController<MyLocationActivity> controller = Robolectric.buildActivity(MyLocationActivity.class).setup();
        MyLocationActivity screen = controller.get();
        // Add location: the search screen stores Tokyo, then My locations comes back into view.
        click(screen.findViewById(R.id.ll_add_my_location));
        assertEquals(SearchLocationActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Leaving for search and coming back is played on the same controller. Tokyo is stored
        // while the screen is stopped, so the three rows below show the list reloads on resume.
        controller.pause().stop();
        storeAddress("Tokyo, Japan", 35.6762, 139.6503);
        controller.restart().resume();
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.ll_ads_container)).getChildCount());
        RecyclerView list = screen.findViewById(R.id.rv_my_location);
        // The list is measured and laid out by hand so it creates its row views. The 1080 by 1920
        // box is large enough for all three rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getChildCount());
        assertEquals("Paris, France", row(list, 0));
        assertEquals("Oslo, Norway", row(list, 1));
        assertEquals("Tokyo, Japan", row(list, 2));

        list.getChildAt(0).findViewById(R.id.iv_delete_my_location).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        // After the delete and the idle, a new layout pass lets the children reflect the removed
        // row, so Oslo moves to position 0.
        list.layout(0, 0, 1080, 1920);
        assertNull(DataManager.getInstance().getWeatherDataManager().getAddressById(paris.getId()));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Oslo, Norway", row(list, 0));

        list.getChildAt(0).findViewById(R.id.ll_my_location).performClick();
        // The last broadcast sent is the one from this tap. It names the NAVIGATE_PAGE action and
        // the address by its formatted name, and the screen must then be finishing.
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent open = sent.get(sent.size() - 1);
        assertEquals("great.apps.games.weather.live.NAVIGATE_PAGE", open.getStringExtra("action"));
        assertEquals("Oslo, Norway", open.getStringExtra("address_name"));
        assertTrue(screen.isFinishing());
        WeatherServer.stop();
    }
}
