/*
 * The search screen's side of the search flow: it shows the famous cities, the progress and
 * results of a search and the no-connection dialog, and takes the address the user picks.
 */
package com.studio.weather.ui.search;

import com.studio.weather.data.models.Address;
import com.studio.weather.ui.base.LoadingView;
import com.studio.weather.ui.search.models.AddressComponent;

import java.util.List;

/**
 * The search screen as its presenter and adapters see it.
 */
public interface SearchView extends LoadingView, FamousCitiesView {

    void onAddressSelected(Address address);

    void showAddresses(List<AddressComponent> addressComponents);

    /**
     * Shows that a search is running.
     */
    void showSearchProgress();

    /**
     * Shows the no-connection dialog.
     */
    void showNoConnectionDialog();
}
