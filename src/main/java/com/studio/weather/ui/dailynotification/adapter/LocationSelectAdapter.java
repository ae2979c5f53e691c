/*
 * Shows a list of LocationItem rows, each with a name and a checkbox, and writes the user's
 * choices straight into each item's selected flag. The list given to the constructor is kept by
 * reference, so the caller reads the selections from the same objects afterwards. Tapping the name
 * flips the flag and redraws the whole list, while toggling the box sets the flag directly.
 */
package com.studio.weather.ui.dailynotification.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.studio.weather.ui.dailynotification.model.LocationItem;

import great.apps.games.weather.live.R;

import java.util.ArrayList;

public class LocationSelectAdapter extends RecyclerView.Adapter<LocationSelectAdapter.LocationViewHolder> {
    private Context context;
    private ArrayList<LocationItem> locations;

    public LocationSelectAdapter(Context context, ArrayList<LocationItem> locations) {
        this.context = context;
        this.locations = locations;
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_location_select, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LocationViewHolder holder, final int position) {
        LocationItem item = locations.get(position);
        holder.locationName.setText(item.name);
        holder.locationName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocationItem item = locations.get(position);
                // The new value is the opposite of what the box shows now. notifyDataSetChanged
                // then rebinds every row, so the box is set from the flag below. For example, an
                // unchecked box plus a tap on the name gives selected true, and the rebind checks
                // the box.
                item.selected = !holder.selectBox.isChecked();
                notifyDataSetChanged();
            }
        });
        // This listener is attached before the box is set below. The setChecked call therefore
        // reaches this row's listener, which writes back the value the item already holds, and not
        // a listener left from the row this view showed before.
        holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LocationItem item = locations.get(position);
                item.selected = isChecked;
            }
        });

        // Rows are recycled, so the box must be set in both branches; otherwise a reused view
        // would keep the previous item's check state.
        if (item.selected) {
            holder.selectBox.setChecked(true);
        } else {
            holder.selectBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    /**
     * Looks up the two row views once per inflated row so each bind can reuse them.
     */
    public class LocationViewHolder extends RecyclerView.ViewHolder {
        public TextView locationName;
        public AppCompatCheckBox selectBox;

        public LocationViewHolder(View itemView) {
            super(itemView);

            locationName = itemView.findViewById(R.id.tv_location_name);
            selectBox = itemView.findViewById(R.id.cb_select);
        }
    }
}
