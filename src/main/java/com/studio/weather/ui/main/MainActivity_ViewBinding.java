/*
 * Connects a MainActivity to the views of its layout. The constructor looks up each required view
 * by id into the target's fields and routes clicks on the splash and loading-progress frames to
 * fakeClickProgress. unbind clears those fields and both listeners, and a second unbind throws
 * because the target is already released.
 */
package com.studio.weather.ui.main;

import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.studio.weather.ui.custom.CirclePageIndicator;
import com.studio.weather.ui.custom.CustomViewPager;

import great.apps.games.weather.live.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    private View splashView;
    private View progressLoadingView;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        View view;
        target.viewPagerAddresses = Utils.findRequiredViewAsType(source, R.id.view_pager_addresses, "field 'viewPagerAddresses'", CustomViewPager.class);
        target.frRadar = Utils.findRequiredViewAsType(source, R.id.fr_radar, "field 'frRadar'", FrameLayout.class);
        target.mBottomNavigation = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'mBottomNavigation'", BottomNavigationView.class);
        target.llAdsBanner = Utils.findRequiredViewAsType(source, R.id.ll_adview_banner, "field 'llAdsBanner'", LinearLayout.class);
        target.circlePageIndicator = Utils.findRequiredViewAsType(source, R.id.circle_page_indicator, "field 'circlePageIndicator'", CirclePageIndicator.class);
        // The splash frame is both a field and a click target. It is found once as a plain View,
        // cast into the field with a type check, and kept here for unbind.
        view = Utils.findRequiredView(source, R.id.fr_splash, "field 'frSplash' and method 'fakeClickProgress'");
        target.frSplash = Utils.castView(view, R.id.fr_splash, "field 'frSplash'", FrameLayout.class);
        splashView = view;
        // Both this frame and the progress frame below pass their taps to the same target method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClickProgress();
            }
        });
        target.frNavigationMenu = Utils.findRequiredViewAsType(source, R.id.fr_navigation_menu, "field 'frNavigationMenu'", FrameLayout.class);
        // viewMain is kept as a plain View, so no cast or type check is done.
        target.viewMain = Utils.findRequiredView(source, R.id.view_main, "field 'viewMain'");
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        // Same field-and-click pattern as the splash frame.
        view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressLoading' and method 'fakeClickProgress'");
        target.mProgressLoading = Utils.castView(view, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
        progressLoadingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClickProgress();
            }
        });
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A null target means unbind already ran, so the binding cannot be reused.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPagerAddresses = null;
        target.frRadar = null;
        target.mBottomNavigation = null;
        target.llAdsBanner = null;
        target.circlePageIndicator = null;
        target.frSplash = null;
        target.frNavigationMenu = null;
        target.viewMain = null;
        target.drawerLayout = null;
        target.mProgressLoading = null;

        // Listeners are cleared on the kept views because they reference the target activity.
        splashView.setOnClickListener(null);
        splashView = null;
        progressLoadingView.setOnClickListener(null);
        progressLoadingView = null;
    }
}
