/*
 * Wraps fragment transactions: navigate adds a fragment to a container, optionally on the back
 * stack under its tag, and popBackStack takes the top entry off.
 */
package com.studio.weather.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows a screen fragment over the main screen and takes it off again.
 */
public class FragmentNavigator {

    public static void navigate(Fragment fragment, boolean addToBackStack, String tag, FragmentManager fm, int containerId) {
        // Added rather than replaced, so the fragment already in the container stays underneath.
        FragmentTransaction transaction = fm.beginTransaction().add(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Commits even after the activity has saved its state; such a transaction can be lost if
        // the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    public static void popBackStack(FragmentManager fm) {
        // The pop is queued and done later, not before this returns.
        fm.popBackStack();
    }
}
