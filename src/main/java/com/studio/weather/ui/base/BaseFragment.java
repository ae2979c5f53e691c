/*
 * Base for the app's fragments, giving them an empty details hook and typed access to the hosting
 * BaseActivity.
 */
package com.studio.weather.ui.base;

import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment extends Fragment {

    /**
     * Called by the subclasses that need it once their view is inflated.
     */
    protected void setupDetails(View view) {
    }

    public BaseActivity getBaseActivity() {
        // The cast fails if the host is not a BaseActivity. While the fragment is detached,
        // getActivity returns null.
        return (BaseActivity) getActivity();
    }
}
