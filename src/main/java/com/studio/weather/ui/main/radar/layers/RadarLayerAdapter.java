/*
 * Lists radar layers as rows showing an icon and title, and marks the one whose code equals the
 * current selection with an indicator. A row tap stores that layer's code as the new selection,
 * reports it to the listener, then rebinds every row so the indicator moves.
 */
package com.studio.weather.ui.main.radar.layers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.studio.weather.data.models.RadarLayer;

import great.apps.games.weather.live.R;

import java.util.List;

public class RadarLayerAdapter extends RecyclerView.Adapter<RadarLayerAdapter.LayerViewHolder> {

    private Context context;
    private List<RadarLayer> layers;
    private RadarLayerListener listener;
    /**
     * Code of the marked layer, compared with each RadarLayer's layer field; when it is null or
     * matches no row, no indicator shows.
     */
    private String selectedLayer;

    public RadarLayerAdapter(Context context, List<RadarLayer> layers, String selectedLayer, RadarLayerListener listener) {
        this.context = context;
        this.layers = layers;
        this.selectedLayer = selectedLayer;
        this.listener = listener;
    }

    @Override
    public LayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_radar_layer, parent, false);
        return new LayerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LayerViewHolder holder, int position) {
        RadarLayer layer = layers.get(position);
        holder.iconView.setImageResource(layer.icon);
        holder.titleView.setText(layer.title);

        // Called on the row's code, so a null selection just yields false and hides the indicator.
        if (layer.layer.equals(selectedLayer)){
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIndicator.setVisibility(View.GONE);
        }

        // The listener is set again on every bind, since a recycled holder would otherwise keep
        // the click target of an earlier row.
        holder.rowView.setOnClickListener(v -> selectLayer(layer, v));
    }

    private void selectLayer(RadarLayer layer, View v) {
        selectedLayer = layer.layer;
        if (listener != null) {
            listener.onRadarLayerSelected(selectedLayer);
        }
        // A full refresh is needed because the old row must lose its indicator as well as the
        // tapped row gaining one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return layers.size();
    }

    public class LayerViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView titleView;
        public View rowView;
        public View selectedIndicator;

        public LayerViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.img_radar_layer);
            titleView = view.findViewById(R.id.tv_radar_layer_title);
            selectedIndicator = view.findViewById(R.id.img_item_selected);
            rowView = view.findViewById(R.id.item_view);
        }
    }
}
