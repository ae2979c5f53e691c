/*
 * Searches places as the user types and saves the chosen one. onQueryChanged debounces typing
 * through the handler; searchAddress checks the view and the network, runs the geocode lookup on
 * an IO thread and delivers the parsed results on the main thread; selectAddress stores a pick
 * unless its name is already saved. The handler and pendingQuery are the state the debounce
 * shares, and detachView clears any search still waiting.
 */
package com.studio.weather.ui.search;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.remote.Server;
import com.studio.weather.data.repository.WeatherDataManager;
import com.studio.weather.ui.base.BasePresenter;
import com.studio.weather.ui.search.models.AddressComponent;
import com.studio.weather.util.WeatherUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Finds places by name through the place search and stores the one chosen as an address.
 */
public class SearchPresenter extends BasePresenter<SearchView> {

    /**
     * Typing searches once the text has been still this long, in milliseconds.
     */
    private static final long QUERY_DELAY = 500;

    private WeatherDataManager dataManager;
    private Handler handler = new Handler();
    /**
     * The text the next debounced search will use; it is read when delayedSearch runs, not when it
     * is posted.
     */
    private String pendingQuery = "";

    public SearchPresenter() {
        this.dataManager = DataManager.getInstance().getWeatherDataManager();
    }

    public void loadFamousCities() {
        if (getView() != null) {
            getView().showFamousCities(dataManager.getFamousCities());
        }
    }

    public void onQueryChanged(String query) {
        // Each keystroke cancels the search still waiting and restarts the 500 ms wait: typing
        // "Par" one letter every 200 ms searches once, for "Par", 500 ms after the last letter.
        handler.removeCallbacks(delayedSearch);
        pendingQuery = query;
        // Clearing the text cancels any waiting search and starts none.
        if (!query.isEmpty()) {
            handler.postDelayed(delayedSearch, QUERY_DELAY);
        }
    }

    private final Runnable delayedSearch = () -> searchAddress(pendingQuery);

    public void searchAddress(String query) {
        // A direct call, such as on submit, also cancels the debounced search, so the same text is
        // not fetched twice.
        handler.removeCallbacks(delayedSearch);
        if (getView() == null || query.isEmpty()) {
            return;
        }
        if (!WeatherUtils.isNetworkAvailable(getView().getContext())) {
            getView().showNoConnectionDialog();
            return;
        }
        getView().showSearchProgress();
        // Only the application context goes to the background task, so it does not hold the screen
        // while the request runs.
        Context context = getView().getContext().getApplicationContext();
        // A failed lookup shows an empty list rather than an error.
        Single.fromCallable(() -> findPlaces(context, query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAddresses, error -> showAddresses(new ArrayList<>()));
    }

    private void showAddresses(List<AddressComponent> addressComponents) {
        // The view may have detached while the request was running.
        if (getView() != null) {
            getView().showAddresses(addressComponents);
        }
    }

    private List<AddressComponent> findPlaces(Context context, String query) throws Exception {
        String json = Server.get(Server.url(context, "/geocode?address=" + WeatherUtils.urlEncode(query)));
        // Only the results array is kept; it is written back to text so Gson can map each entry
        // onto AddressComponent. A reply without results throws, which searchAddress turns into an
        // empty list.
        String results = new JSONObject(json).getJSONArray("results").toString();
        // Arrays.asList gives a fixed-size list backed by the array.
        return Arrays.asList(new Gson().fromJson(results, AddressComponent[].class));
    }

    /**
     * An address already stored under the same name is not added again.
     */
    public void selectAddress(Address address) {
        // Duplicates are judged by formatted address alone, so a second place with the same name
        // but other coordinates is not stored.
        if (dataManager.getAddressByFormattedAddress(address.getFormattedAddress()) == null) {
            dataManager.addAddress(address);
        }
    }

    @Override
    public void detachView() {
        // Without this a waiting search could fire after the view is gone; it would then stop at
        // the null-view check.
        handler.removeCallbacks(delayedSearch);
        super.detachView();
    }
}
