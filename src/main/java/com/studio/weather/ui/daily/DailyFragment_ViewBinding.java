/*
 * Connects DailyFragment's annotated fields and its container click handler to views found in the
 * fragment layout, and undoes both on unbind. The constructor fills five view fields by id and
 * attaches a debouncing listener that calls fakeCLick. unbind nulls the fields, removes the
 * listener and may run only once.
 */
package com.studio.weather.ui.daily;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class DailyFragment_ViewBinding implements Unbinder {
    private DailyFragment target;

    /**
     * Kept so unbind can remove the listener it attached.
     */
    private View containerView;

    public DailyFragment_ViewBinding(final DailyFragment target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background_hourly, "field 'ivBackground'", ImageView.class);
        target.rvHourlyDaily = Utils.findRequiredViewAsType(source, R.id.rv_hourly_daily, "field 'rvHourlyDaily'", RecyclerView.class);
        target.tvHourlyByTime = Utils.findRequiredViewAsType(source, R.id.tv_hourly_by_time, "field 'tvHourlyByTime'", TextView.class);
        target.tvAlphaOverlay = Utils.findRequiredViewAsType(source, R.id.tv_alpha_overlay, "field 'tvAlphaOverlay'", TextView.class);
        // The quoted text names the handler in the error thrown if the container id is missing.
        View view = Utils.findRequiredView(source, R.id.fragment_container, "method 'fakeCLick'");
        containerView = view;
        // DebouncingOnClickListener drops clicks that arrive too close together, then forwards
        // each accepted one to the fragment.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.fakeCLick();
            }
        });
    }

    @Override
    public void unbind() {
        DailyFragment target = this.target;
        // Clearing target first makes any repeat call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.ivBackground = null;
        target.rvHourlyDaily = null;
        target.tvHourlyByTime = null;
        target.tvAlphaOverlay = null;

        // Removing the listener drops the listener object that calls back into the fragment.
        containerView.setOnClickListener(null);
        containerView = null;
    }
}
