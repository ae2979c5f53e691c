/*
 * Connects the view fields of HourlyFragment to views in its layout and sends clicks on the
 * fragment container to fakeCLick. The constructor looks each id up under source with a type check
 * and fails on a missing or mismatched view. unbind reverses this by removing the click listener
 * and nulling the fields, and it throws if called twice. HourlyFragment calls unbind from
 * onDestroyView, which is why its later callbacks test views for null.
 */
package com.studio.weather.ui.hourly;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class HourlyFragment_ViewBinding implements Unbinder {

    private HourlyFragment target;

    private View containerView;

    public HourlyFragment_ViewBinding(final HourlyFragment target, View source) {
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background_hourly, "field 'ivBackground'", ImageView.class);

        target.rvHourlyDaily = Utils.findRequiredViewAsType(source, R.id.rv_hourly_daily, "field 'rvHourlyDaily'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.tvHourlyByTime = Utils.findRequiredViewAsType(source, R.id.tv_hourly_by_time, "field 'tvHourlyByTime'", TextView.class);
        target.tvAlphaOverlay = Utils.findRequiredViewAsType(source, R.id.tv_alpha_overlay, "field 'tvAlphaOverlay'", TextView.class);
        // The quoted method name only labels the error if the container id is absent from the
        // layout.
        containerView = Utils.findRequiredView(source, R.id.fragment_container, "method 'fakeCLick'");
        // Clicks pass through ButterKnife's debouncing listener, so rapid repeated taps are
        // filtered before fakeCLick is called.
        containerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.fakeCLick();
            }
        });
    }

    @Override
    public void unbind() {
        HourlyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.ivBackground = null;
        target.rvHourlyDaily = null;
        target.progressBar = null;
        target.tvHourlyByTime = null;
        target.tvAlphaOverlay = null;

        // Removing the listener drops the view's reference to the fragment. Nulling containerView
        // leaves this binding holding no views.
        containerView.setOnClickListener(null);
        containerView = null;
    }
}
