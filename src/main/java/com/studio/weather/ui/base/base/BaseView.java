/*
 * Abstract FrameLayout base for views built in code. It supplies empty init and lifecycle hooks, a
 * guarded release path, and progress display through WeatherUtils. LifecycleDispatcher calls the
 * lifecycle hooks, and onDestroy leads to release, which calls onDetach only once.
 */
package com.studio.weather.ui.base.base;

import android.content.Context;
import android.widget.FrameLayout;

import com.studio.weather.ui.base.LoadingView;
import com.studio.weather.util.WeatherUtils;

/**
 * A view built in code that inflates its own layout. The subclasses call their init hook from
 * their own constructors, after their fields are set, so this constructor calls none. The hooks
 * are named differently by the subclasses; each name exists here with an empty body.
 */
public abstract class BaseView extends FrameLayout implements LoadingView {

    /**
     * Set on the first release and never cleared, so later release or onDestroy calls do nothing.
     */
    private boolean released;

    public BaseView(Context context) {
        super(context);
    }

    public void initView() {
    }

    public void init() {
    }

    public void initialize() {
    }

    protected void setupViews() {
    }

    protected void setup() {
    }

    protected void updateViews() {
    }

    protected void refreshData() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Ends in release.
     */
    public void onDestroy() {
        release();
    }

    /**
     * Ends in onDetach, once. Not called when the view is only taken off the window, since a
     * cached view may be added to another container.
     */
    public void release() {
        if (!released) {
            released = true;
            onDetach();
        }
    }

    public void onDetach() {
    }

    @Override
    public void showLoading() {
        // Both show methods go through WeatherUtils.showProgress with this view's context; null
        // here means no message. hideLoading dismisses through WeatherUtils without a context.
        WeatherUtils.showProgress(getContext(), null);
    }

    @Override
    public void showLoadingMessage(String message) {
        WeatherUtils.showProgress(getContext(), message);
    }

    @Override
    public void hideLoading() {
        WeatherUtils.dismissProgress();
    }
}
