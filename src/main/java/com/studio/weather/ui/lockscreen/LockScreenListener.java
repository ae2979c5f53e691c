/*
 * The lock screen view, plus the close callback for its host.
 */
package com.studio.weather.ui.lockscreen;

/**
 * The lock screen view, with the callback its host service gets when the lock screen closes.
 */
public interface LockScreenListener extends LockScreenView {

    interface LockScreenCallback {
        void closeLockScreen();
    }
}
