/*
 * Hosts a slide-in panel that lists radar layers built from the given codes, with the saved layer
 * preselected. The panel starts hidden: setupViews ends by sliding it out, so a caller must call
 * slideIn to show it. Sliding out moves the list left, then after the same delay hides the whole
 * panel and tells the listener; a tap on the surrounding area triggers that slide out. The
 * listener passed in is also handed to the adapter, so it receives layer picks as well as the
 * hidden event.
 */
package com.studio.weather.ui.main.radar.layers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.utils.DateUtils;
import com.studio.weather.data.models.RadarLayer;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.radar.RadarLayers;
import com.studio.weather.ui.base.base.BaseView;

import great.apps.games.weather.live.R;

import java.util.List;

@SuppressLint("ViewConstructor")
public class RadarLayerView extends BaseView implements View.OnClickListener {

    /**
     * Milliseconds shared by both slide animations and by the delay before hiding, so the panel
     * vanishes only after the slide ends.
     */
    private final int animDuration = 300;

    private Context context;
    private RadarLayerListener listener;
    private View rootView;
    private RecyclerView layerList;
    private View outsideView;

    private final List<String> layerCodes;
    /**
     * Set by slideOut and cleared by slideIn; the delayed hide checks it, so a slideIn during the
     * 300 ms slide keeps the panel visible.
     */
    private boolean slidOut = false;
    private String selectedLayer = "";

    public RadarLayerView(Context context, List<String> layerCodes, RadarLayerListener listener) {
        super(context);
        this.listener = listener;
        this.layerCodes = layerCodes;
        init();
    }

    @Override
    public void init() {
        context = getContext();

        rootView = LayoutInflater.from(context).inflate(R.layout.subview_radar_layer, this, false);
        addView(rootView);

        // Read before setupViews, which passes it to the adapter as the initial selection.
        selectedLayer = SettingsPrefs.getRadarLayer(context);

        setupViews();

        outsideView.setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
        outsideView = rootView.findViewById(R.id.img_outside);

        layerList = rootView.findViewById(R.id.rv_radar_layers);
        List<RadarLayer> layers = RadarLayers.createRadarLayers(context, layerCodes);
        RadarLayerAdapter adapter = new RadarLayerAdapter(context, layers, selectedLayer, listener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layerList.setLayoutManager(layoutManager);
        layerList.setItemAnimator(new DefaultItemAnimator());
        layerList.setAdapter(adapter);

        slideOut();
    }

    /*************************************************************************
     *            Animation                                                  *
     *************************************************************************/

    public void slideOut() {
        slidOut = true;

        // Moves the list 210 dp to the left of its resting place; slideIn returns it to 0.
        ViewCompat.animate(layerList)
                .translationX((float) -DateUtils.dpToPx(context, 210))
                .setDuration(animDuration)
                .start();

        new Handler().postDelayed(this::hideAfterSlide, animDuration);
    }

    private void hideAfterSlide() {
        if (slidOut) {
            rootView.setVisibility(GONE);
            if (listener != null) {
                listener.onRadarLayerViewHidden();
            }
        }
    }

    public void slideIn() {
        slidOut = false;
        // Made visible before animating, since a finished slideOut leaves the root GONE.
        rootView.setVisibility(VISIBLE);
        ViewCompat.animate(layerList)
                .translationX(0.0f)
                .setDuration(animDuration)
                .start();
    }

    /*************************************************************************
     *            Actions                                                    *
     *************************************************************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_outside:
                slideOut();
                break;
        }
    }
}
