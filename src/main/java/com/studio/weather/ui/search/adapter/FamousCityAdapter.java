/*
 * Shows famous cities as grid cells over a list shared with the activity. A city's selected flag
 * picks a highlighted or plain style. Tapping an unselected city builds an Address from the city's
 * stored name, country and coordinates and passes it to the listener; tapping the selected one
 * does nothing.
 */
package com.studio.weather.ui.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.studio.weather.util.WeatherUtils;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.FamousCity;
import com.studio.weather.ui.search.SearchView;

import great.apps.games.weather.live.R;

import java.util.ArrayList;

public class FamousCityAdapter extends RecyclerView.Adapter<FamousCityAdapter.FamousCityViewHolder> {

    private Context context;
    private ArrayList<FamousCity> cities;
    private SearchView listener;

    public FamousCityAdapter(Context context,
                             ArrayList<FamousCity> cities,
                             SearchView listener) {
        this.context = context;
        this.cities = cities;
        this.listener = listener;
    }

    @Override
    public FamousCityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_famous_cities, parent, false);

        return new FamousCityViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FamousCityViewHolder holder, int position) {
        final FamousCity city = cities.get(position);
        holder.cityName.setText(city.getCity_name());
        // Both branches set background and text colour because holders are recycled; without the
        // else, a reused cell would keep the selected look.
        if (city.getSelected()) {
            holder.cityName.setBackgroundResource(R.drawable.bg_famous_local_city_selected);
            holder.cityName.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.cityName.setBackgroundResource(R.drawable.bg_famous_local_city);
            holder.cityName.setTextColor(Color.parseColor("#0891d2"));
        }

        // The whole cell is clickable, not just the text.
        holder.itemView.setOnClickListener(v -> onCityClicked(city, v));
    }

    private void onCityClicked(FamousCity city, View view) {
        // Re-tapping the current city is ignored, so the screen is neither closed nor the address
        // sent again.
        if (city.getSelected()) return;
        Address address = WeatherUtils.createAddress(city.getAddress_name(),
                city.getCountry_name(),
                city.getLatitude(),
                city.getLongitude());
        // The listener may finish the activity or only show a dialog when offline. The city is
        // marked selected only when its address is stored.
        listener.onAddressSelected(address);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public class FamousCityViewHolder extends RecyclerView.ViewHolder {
        public TextView cityName;

        public FamousCityViewHolder(View itemView) {
            super(itemView);
            // Looked up directly with findViewById; this holder does not use a ButterKnife
            // binding.
            cityName = itemView.findViewById(R.id.tv_city_name);
        }
    }
}
