/*
 * Helpers that drive the whole app under Robolectric. They reset shared statics, start the local
 * WeatherServer and point the app's server setting at it, seed addresses and a GPS location,
 * launch MainActivity, then advance the paused main looper while background answers arrive. The
 * usual order is startServer, then storeAddress or giveLocation, then launch, then waitFor,
 * showPage or waitForCurrentPageAt. waitFor also runs queued FetchAddressIntentService work
 * through JobRunner, so that work only happens inside a wait. The input helpers feed clicks, taps
 * and pulls, and screen gathers the visible text for checks.
 */
package com.studio.weather.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.data.remote.Server;
import com.studio.weather.services.FetchAddressIntentService;
import com.studio.weather.ui.main.MainActivity;
import com.utils.PreferenceUtils;

import great.apps.games.weather.live.R;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.WeatherServer;

/**
 * Runs the app as Android would here: the server stand-in on 127.0.0.1 and the server setting
 * pointing at it, stored addresses, a location fix, the launcher's intent.
 */
public final class AppHost {

    private AppHost() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A fresh process as far as the app's statics go (the event bus, the job runner's queue), then
     * the server stand-in.
     */
    static void startServer() throws Exception {
        // Clearing EventBus's private static default instance makes the next getDefault build a
        // new bus, so subscribers left by an earlier test get no more events.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Work queued in an earlier test would otherwise be run by the next waitFor.
        JobRunner.work.clear();
        int port = WeatherServer.start(0);
        PreferenceUtils.putString(app(), Server.KEY, "http://127.0.0.1:" + port);
    }

    /**
     * A later run of the app: the given classes' statics as a new process has them.
     */
    static void laterRun(Class<?>... classes) throws IllegalAccessException {
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                // Final fields are skipped because reflection can't overwrite a static final;
                // every other static is set to null, as a new process would find it before first
                // use.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    static Address storeAddress(String name, double latitude, double longitude) {
        // init comes first because this may run before the app has started.
        DataManager.getInstance().init(app());
        Address address = new Address();
        address.setFormattedAddress(name);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        DataManager.getInstance().getWeatherDataManager().addAddress(address);
        return address;
    }

    public static void giveLocation(double latitude, double longitude) {
        // Both location permissions are granted, the GPS provider is enabled, and a location
        // stamped with the current time is handed to the location manager, so the app's location
        // requests get these coordinates.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /**
     * Starts the main screen from the launcher's intent and waits out the splash.
     */
    static ActivityController<MainActivity> launch() {
        // The launcher intent carries the main action and category the manifest declares, so the
        // activity starts as it would from the home screen.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup runs create, start, post-create, resume and visible in turn.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // 8000 ms of main-looper time lets the delayed splash work finish.
        idle(8000);
        return controller;
    }

    static void idle(long millis) {
        // Runs the main-looper tasks due within the next millis on the looper's own clock; real
        // time and background threads don't move.
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Lets the main thread run, in steps, while background work answers, until the condition holds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds give 30 s of looper time and about 15 s of real sleep before giving
        // up.
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) return;
            idle(100);
            // The real sleep gives background threads, such as network calls to the server, time
            // to answer; idle alone only moves the looper clock.
            Thread.sleep(50);
            try {
                // One queued FetchAddressIntentService item runs per round on this thread, and an
                // exception from it ends the wait as a failure.
                JobRunner.run(FetchAddressIntentService.class);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        // The message lists each active page's name, coordinates and weather id, showing how far
        // loading got.
        fail("timed out; pages: " + describePages());
    }

    private static String describePages() {
        StringBuilder out = new StringBuilder();
        for (Address a : DataManager.getInstance().getWeatherDataManager().getActiveAddresses()) {
            out.append(a.getFormattedAddress()).append(' ').append(a.getLatitude()).append(',')
                    .append(a.getLongitude()).append(" weather ").append(a.getWeatherEntityId()).append("; ");
        }
        return out.toString();
    }

    /**
     * Taps the item of a list dialog, then its positive button.
     */
    static void choose(MaterialDialog dialog, int index) {
        RecyclerView list = dialog.getRecyclerView();
        // A dialog's list has no children until it is measured and laid out, here 1000 px wide and
        // at most 2000 px tall, so the index must be among the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        click(list.getChildAt(index));
        click(dialog.getActionButton(DialogAction.POSITIVE));
    }

    /**
     * A finger's tap on the window at the middle of the view.
     */
    static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre of the view in window coordinates: a 200 by 100 view at 40, 300 gives 140, 350.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Sending the events to the decor view makes the hierarchy hit-test the point, so whatever
        // view lies on top there receives the touch.
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well short of a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /**
     * A pull to refresh, as the layout reports it to its listener.
     */
    public static void pull(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // The layout keeps its listener private, so it is read by reflection and called directly,
        // without any touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    static void click(View view) {
        view.performClick();
        idle(100);
    }

    /**
     * Swipes to the address's page and waits for its weather.
     */
    static View showPage(MainActivity main, Address address) throws InterruptedException {
        List<Address> pages = DataManager.getInstance().getWeatherDataManager().getActiveAddresses();
        for (int i = 0; i < pages.size(); i++) {
            // Pages are matched by row id, and with no match the pager stays where it is.
            if (pages.get(i).getId().equals(address.getId())) {
                ((ViewPager) main.findViewById(R.id.view_pager_addresses)).setCurrentItem(i);
            }
        }
        waitFor(() -> showsWeather(main, address));
        // The page's view is looked up by address id once its weather shows.
        return main.getWeatherDetailsViews().get(address.getId());
    }

    /**
     * Waits until the current address is at the given place and its page shows weather fetched
     * after the move, with no answer landing for a while (one asked before the move may come late).
     */
    static void waitForCurrentPageAt(MainActivity main, double latitude) throws InterruptedException {
        // seen[0] holds the last shown update time, or -1; seen[1] counts the rounds in a row with
        // that same time.
        long[] seen = {-1, 0};
        waitFor(() -> {
            Address current = DataManager.getInstance().getWeatherDataManager().getCurrentAddress();
            // Latitude is compared exactly, so callers pass the same double the location used.
            WeatherEntity weather = current == null || current.getLatitude() != latitude ? null
                    : DataManager.getInstance().getWeatherDataManager().getWeatherForAddress(current.getId());
            // Weather counts only if it was updated at or after the address row itself and the
            // page shows it, so an answer for the old place doesn't pass.
            boolean shown = weather != null && weather.getUpdated() >= current.getUpdated() && showsWeather(main, current);
            // Update times 500, 500, 700, 700 give counts 0, 1, 0, 1; ten unchanged rounds, about
            // 1 s of looper time, end the wait.
            seen[1] = shown && weather.getUpdated() == seen[0] ? seen[1] + 1 : 0;
            seen[0] = shown ? weather.getUpdated() : -1;
            return seen[1] >= 10;
        });
    }

    static boolean showsWeather(MainActivity main, Address address) {
        View page = main.getWeatherDetailsViews().get(address.getId());
        // The temperature text must be a whole number with a degree sign, such as 21° or -3°; any
        // other text means the page has no weather yet.
        return page != null && text(page, R.id.tv_temperature_address).matches("-?\\d+°");
    }

    static String text(View root, int id) {
        View view = root.findViewById(id);
        // Null when no view under root has the id or the view found isn't a text view.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /**
     * What the screen shows: the text of every shown text view, one a line.
     */
    static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view, or one with no part on screen, is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        // Empty texts add no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
