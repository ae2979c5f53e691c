/*
 * Shows geocoded search results as a vertical list of formatted addresses. The list it reads is
 * the one passed in, shared with the activity, so it shows whatever the activity puts there before
 * notifying. A tap turns the result into an Address built from its formatted text, a country taken
 * from its components and its geometry coordinates, and hands it to the listener.
 */
package com.studio.weather.ui.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.utils.PreferenceUtils;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.data.models.Address;
import com.studio.weather.ui.search.SearchView;
import com.studio.weather.ui.search.models.AddressComponent;

import great.apps.games.weather.live.R;

import java.util.ArrayList;

public class AddressSearchAdapter extends RecyclerView.Adapter<AddressSearchAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<AddressComponent> addresses;
    private SearchView listener;

    public AddressSearchAdapter(Context context,
                                ArrayList<AddressComponent> addresses,
                                SearchView listener) {
        this.context = context;
        this.addresses = addresses;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.adapter_search_address, parent, false);

        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final AddressComponent address = addresses.get(position);
        holder.tvAddress.setText(address.formatted_address);

        // Read on every bind, so rows bound after the setting changes pick up the new colour
        // without rebuilding the adapter.
        if (PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
            holder.tvAddress.setTextColor(Color.WHITE);
        } else {
            holder.tvAddress.setTextColor(context.getResources().getColor(R.color.menu_background_grey));
        }

        // The click listener is reset on each bind because holders are recycled; it captures this
        // position's item.
        holder.tvAddress.setOnClickListener(v -> onAddressClicked(address, v));
    }

    private void onAddressClicked(AddressComponent address, View v) {
        // Requires geometry and location to be present on the result; there is no check for them
        // here.
        Address addressObj = WeatherUtils.createAddress(address.formatted_address,
                getCountryName(address),
                address.geometry.location.lat,
                address.geometry.location.lng);
        listener.onAddressSelected(addressObj);
    }

    // The last address component holds the country
    private String getCountryName(AddressComponent address) {
        // A null or empty component list gives an empty country string; with three components, the
        // one at index 2 is used.
        if (address.address_components == null || address.address_components.isEmpty()) return "";
        return address.address_components.get(address.address_components.size() - 1).long_name;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_address)
        TextView tvAddress;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The generated binding fills tvAddress from this row view.
            ButterKnife.bind(this, itemView);
        }
    }
}
