/*
 * The lifecycle events that LifecycleDispatcher forwards to BaseViews.
 */
package com.studio.weather.ui.base.base;

public enum LifecycleEvent {
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY
}
