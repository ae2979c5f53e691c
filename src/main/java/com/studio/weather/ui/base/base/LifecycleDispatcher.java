/*
 * Forwards activity lifecycle events to registered BaseViews in the order they were added.
 * ON_DESTROY destroys every view and then empties the list, so a new screen starts with no
 * observers.
 */
package com.studio.weather.ui.base.base;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes an activity's lifecycle events on to the views added to it. After ON_DESTROY it holds
 * none.
 */
public class LifecycleDispatcher {

    private final List<BaseView> observers = new ArrayList<>();

    public void addObserver(BaseView view) {
        // contains uses equals, so adding the same view twice registers it only once.
        if (!observers.contains(view)) {
            observers.add(view);
        }
    }

    public void dispatch(LifecycleEvent event) {
        // Iterates over a copy, so a view that adds an observer from its callback does not break
        // the loop; such a view receives the next event.
        for (BaseView view : new ArrayList<>(observers)) {
            switch (event) {
                case ON_START:
                    view.onStart();
                    break;
                case ON_RESUME:
                    view.onResume();
                    break;
                case ON_PAUSE:
                    view.onPause();
                    break;
                case ON_STOP:
                    view.onStop();
                    break;
                case ON_DESTROY:
                    view.onDestroy();
                    break;
            }
        }
        if (event == LifecycleEvent.ON_DESTROY) {
            observers.clear();
        }
    }
}
