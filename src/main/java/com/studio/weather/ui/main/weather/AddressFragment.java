/*
 * Shows the weather details for one address inside a frame, reusing a details view that
 * MainActivity keeps per address id. On view creation the fragment takes the cached view for its
 * id, or builds one, loads weather for its position and registers it, then moves that view into
 * its frame. Lifecycle calls are forwarded: resume resumes the details view and pause cancels its
 * scheduled refresh.
 */
package com.studio.weather.ui.main.weather;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.utils.Logger;
import com.studio.weather.ui.base.BaseFragment;
import com.studio.weather.ui.main.MainActivity;

import great.apps.games.weather.live.R;

public class AddressFragment extends BaseFragment {

    /**
     * Position and address id come from the arguments in onCreate; an id of 0 leaves the frame
     * empty.
     */
    private int position = 0;
    private long addressId = 0;
    private WeatherDetailsView detailsView;

    private Unbinder unbinder;
    @BindView(R.id.fr_weather_details) FrameLayout frWeatherDetails;

    /**
     * These keys must match the ones read back in onCreate().
     */
    public static AddressFragment newInstance(long addressId, int position) {
        Bundle args = new Bundle();
        args.putLong("address_id", addressId);
        args.putInt("position", position);
        AddressFragment fragment = new AddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addressId = getArguments().getLong("address_id");
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address, container, false);

        // Runs before ButterKnife.bind, which is why setupDetails looks up the frame itself.
        setupDetails(view);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    protected void setupDetails(View view) {
        Logger.debug("address_id: " + addressId);

        frWeatherDetails = view.findViewById(R.id.fr_weather_details);

        if (getActivity() instanceof MainActivity) {
            if (addressId != 0) {

                // Cached views outlive this fragment's views, so returning to an address reuses
                // its loaded view instead of calling loadWeatherForAddress again.
                if (((MainActivity) getContext()).getWeatherDetailsViews().containsKey(addressId)) {
                    detailsView = ((MainActivity) getContext()).getWeatherDetailsViews().get(addressId);

                    // Detach from any previous parent
                    if (detailsView.getParent() != null) {
                        // A view may have only one parent; adding it to the frame while still
                        // attached elsewhere would throw an IllegalStateException.
                        Logger.debug("PARENT VIEW EXIST");
                        ((ViewGroup)detailsView.getParent()).removeView(detailsView);
                    }
                } else {
                    // Create Details View if doesn't exist
                    createDetailsView(position);
                }

                // Clears whatever the frame held before, so it never shows two details views.
                frWeatherDetails.removeAllViews();
                frWeatherDetails.addView(detailsView);
            }
        }
    }

    private void createDetailsView(int position) {
        // The new view is registered under addressId, so the next setupDetails for that id takes
        // the cached branch.
        WeatherDetailsView weatherDetailsView = new WeatherDetailsView(getContext(), ((MainActivity) getContext()).asWeatherCallback());
        weatherDetailsView.loadWeatherForAddress(position, addressId);
        ((MainActivity) getContext()).registerDetailsView(addressId, weatherDetailsView);
        detailsView = weatherDetailsView;
    }

    @Override
    public void onResume() {
        if (detailsView != null) {
            detailsView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (detailsView != null) {
            // Stops the details view refreshing while the fragment is paused; onResume hands
            // control back to it.
            detailsView.cancelScheduledRefresh();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife-bound frame field; unbinding a second time would throw.
        unbinder.unbind();
    }
}
