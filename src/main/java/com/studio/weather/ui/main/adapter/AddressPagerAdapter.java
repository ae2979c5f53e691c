/*
 * Pager adapter that makes one AddressFragment per address from the shared list. refreshPage finds
 * a page's WeatherDetailsView by address id in a map the activity owns. Because the list is
 * shared, the activity changes it and then calls notifyDataSetChanged.
 */
package com.studio.weather.ui.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.studio.weather.data.models.Address;
import com.studio.weather.ui.main.weather.AddressFragment;
import com.studio.weather.ui.main.weather.WeatherActionListener;
import com.studio.weather.ui.main.weather.WeatherDetailsView;

import java.util.ArrayList;
import java.util.Map;

/**
 * One page per address. The list and the details views are the activity's own, held by reference.
 */
public class AddressPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Address> addresses;
    /**
     * Keyed by address id, not by page position, so the lookup still works after pages shift.
     */
    private Map<Long, WeatherDetailsView> detailsViews;

    public AddressPagerAdapter(FragmentManager fm, Context context, ArrayList<Address> addresses,
                               Map<Long, WeatherDetailsView> detailsViews, WeatherActionListener listener) {
        super(fm);
        this.addresses = addresses;
        this.detailsViews = detailsViews;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets only the address id and its position; the fragment loads its own data.
        return AddressFragment.newInstance(addresses.get(position).getId(), position);
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Treats every page as changed, so notifyDataSetChanged rebuilds all pages and no fragment
        // keeps showing a removed or moved address.
        return POSITION_NONE;
    }

    public void setDetailsViews(Map<Long, WeatherDetailsView> detailsViews) {
        this.detailsViews = detailsViews;
    }

    /**
     * Asks the page's weather to update; its presenter decides whether the stored data is stale.
     */
    public void refreshPage(int position) {
        // Out-of-range positions are ignored, for example -1 or a position left over after an
        // address was removed.
        if (position < 0 || position >= addresses.size()) {
            return;
        }
        WeatherDetailsView detailsView = detailsViews.get(addresses.get(position).getId());
        // An address whose page has not yet registered a details view is skipped.
        if (detailsView != null) {
            detailsView.requestWeatherUpdate();
        }
    }
}
