/*
 * Connects the activity to its layout in the ButterKnife style. The constructor looks up each
 * required view by ID, casts it and stores it in the activity's fields, then attaches listeners
 * that forward to the activity's handler methods. Views that carry a listener are also kept here,
 * so unbind can detach those listeners after the activity's fields have been cleared. unbind may
 * run only once per instance.
 */
package com.studio.weather.ui.mylocation;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import great.apps.games.weather.live.R;

public class MyLocationActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; this null value is how a second unbind call is detected.
     */
    private MyLocationActivity target;

    /**
     * These hold every view that has a listener; the add-location row and the back button have no
     * field on the activity, so this binding holds the only reference.
     */
    private View cbCurrentLocationView;
    private View ivSelectAllView;
    private View ivDeleteView;
    private View ivEditView;
    private View llAddLocationView;
    private View btnBackView;

    /**
     * source is the root view to search. If an ID is missing or has the wrong type, Utils throws,
     * and the description string names the field or method involved.
     */
    public MyLocationActivity_ViewBinding(final MyLocationActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.cb_current_location, "field 'cbCurrentLocation' and method 'onCurrentLocation'");
        target.cbCurrentLocation = Utils.castView(view, R.id.cb_current_location, "field 'cbCurrentLocation'", AppCompatCheckBox.class);
        cbCurrentLocationView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCurrentLocation(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_select_all_location, "field 'ivSelectAllLocation' and method 'onSelectAllLocation'");
        target.ivSelectAllLocation = Utils.castView(view, R.id.iv_select_all_location, "field 'ivSelectAllLocation'", ImageView.class);
        ivSelectAllView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double
        // tap calls onSelectAllLocation once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectAllLocation();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_delete_location_selected, "field 'ivDeleteLocationSelected' and method 'onDeleteLocationsSelected'");
        target.ivDeleteLocationSelected = Utils.castView(view, R.id.iv_delete_location_selected, "field 'ivDeleteLocationSelected'", ImageView.class);
        ivDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteLocationsSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_edit_my_location, "field 'ivEditMyLocation' and method 'onEditLocation'");
        target.ivEditMyLocation = Utils.castView(view, R.id.iv_edit_my_location, "field 'ivEditMyLocation'", ImageView.class);
        ivEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditLocation();
            }
        });
        // These views have no handler, so each is only looked up, type-checked and assigned.
        target.rvMyLocation = Utils.findRequiredViewAsType(source, R.id.rv_my_location, "field 'rvMyLocation'", RecyclerView.class);
        target.llAdsContainer = Utils.findRequiredViewAsType(source, R.id.ll_ads_container, "field 'llAdsContainer'", LinearLayout.class);
        target.ivDarkBackground = Utils.findRequiredViewAsType(source, R.id.iv_dark_background, "field 'ivDarkBackground'", ImageView.class);
        target.ivAddLocation = Utils.findRequiredViewAsType(source, R.id.iv_add_location, "field 'ivAddLocation'", AppCompatImageView.class);
        target.tvAddLocation = Utils.findRequiredViewAsType(source, R.id.tv_add_location, "field 'tvAddLocation'", TextView.class);
        target.ivCurrentLocation = Utils.findRequiredViewAsType(source, R.id.iv_current_location, "field 'ivCurrentLocation'", ImageView.class);
        target.tvCurrentLocation = Utils.findRequiredViewAsType(source, R.id.tv_current_location, "field 'tvCurrentLocation'", TextView.class);
        target.ivBgToolbar = Utils.findRequiredViewAsType(source, R.id.iv_bg_toolbar, "field 'ivBgToolbar'", ImageView.class);
        target.ivBgLocation = Utils.findRequiredViewAsType(source, R.id.iv_bg_my_location, "field 'ivBgLocation'", ImageView.class);
        // The add-location row is bound to a method only; its view goes into a local field and
        // never reaches the activity.
        view = Utils.findRequiredView(source, R.id.ll_add_my_location, "method 'addLocation'");
        llAddLocationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addLocation();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back_my_location, "method 'onBack'");
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind() {
        MyLocationActivity target = this.target;
        // A second call finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's fields drops its references to the views in the layout.
        target.cbCurrentLocation = null;
        target.ivSelectAllLocation = null;
        target.ivDeleteLocationSelected = null;
        target.ivEditMyLocation = null;
        target.rvMyLocation = null;
        target.llAdsContainer = null;
        target.ivDarkBackground = null;
        target.ivAddLocation = null;
        target.tvAddLocation = null;
        target.ivCurrentLocation = null;
        target.tvCurrentLocation = null;
        target.ivBgToolbar = null;
        target.ivBgLocation = null;

        ((CompoundButton) cbCurrentLocationView).setOnCheckedChangeListener(null);
        cbCurrentLocationView = null;
        ivSelectAllView.setOnClickListener(null);
        ivSelectAllView = null;
        ivDeleteView.setOnClickListener(null);
        ivDeleteView = null;
        ivEditView.setOnClickListener(null);
        ivEditView = null;
        llAddLocationView.setOnClickListener(null);
        llAddLocationView = null;
        btnBackView.setOnClickListener(null);
        btnBackView = null;
    }
}
