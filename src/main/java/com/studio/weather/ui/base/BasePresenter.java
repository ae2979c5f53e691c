/*
 * Keeps one view reference for an MVP presenter between attachView and detachView.
 */
package com.studio.weather.ui.base;

/**
 * Holds the attached view. A detached presenter returns a null view.
 */
public abstract class BasePresenter<V> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        // Callers check this for null, since the view may already be detached when an async result
        // arrives.
        return view;
    }

    /**
     * Ends in one detachView, so what a presenter undoes there is undone once.
     */
    public void onDestroy() {
        detachView();
    }
}
