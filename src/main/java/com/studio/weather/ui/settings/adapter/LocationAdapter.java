/*
 * Shows a list of LocationItem names in a RecyclerView and reports a tapped row's name and numeric
 * id to a LocationSelectedListener. The adapter keeps the list reference it is given, so its row
 * count and rows follow that list.
 */
package com.studio.weather.ui.settings.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.studio.weather.ui.dailynotification.model.LocationItem;

import great.apps.games.weather.live.R;

import java.util.ArrayList;

/**
 * Adapter for displaying user locations
 */
public class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Optional; when null, taps do nothing.
     */
    private LocationSelectedListener listener;
    private ArrayList<LocationItem> locations;
    private Context context;

    public LocationAdapter(Context context, ArrayList<LocationItem> locations, LocationSelectedListener listener) {
        this.context = context;
        this.locations = locations;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates LocationViewHolder, whatever
        // the view type.
        bindLocation((LocationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public LocationViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new LocationViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_location_display_setting, parent, false));
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public LocationViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_location_name);
        }
    }


    public void bindLocation(LocationViewHolder holder, int position) {
        // The item is captured on each bind, so a recycled row's click listener is replaced with
        // one for its new item.
        final LocationItem item = locations.get(position);

        holder.nameView.setText(item.name);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The stored string id is parsed back to a long, e.g. "42" gives 42; a
                    // non-numeric id would throw NumberFormatException here.
                    listener.onLocationSelected(item.name, Long.parseLong(item.id));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public interface LocationSelectedListener {
        void onLocationSelected(String name, long id);
    }
}
