/*
 * Screen that shows the stored daily forecast for one saved address in a vertical list.
 * newInstance puts the address id in the arguments. onCreate reads it, and onCreateView loads the
 * address, copies the daily data and time zone, and picks a background. onViewCreated then builds
 * the adapter from those values, so it must run after onCreateView has filled them. The
 * dark-background preference decides whether the background comes from current conditions or a
 * fixed dark image.
 */
package com.studio.weather.ui.daily;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.utils.Logger;
import com.utils.PreferenceUtils;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.ui.base.BaseFragment;
import com.studio.weather.util.IconUtils;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class DailyFragment extends BaseFragment {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_background_hourly)
    ImageView ivBackground;
    @BindView(R.id.rv_hourly_daily)
    RecyclerView rvHourlyDaily;
    @BindView(R.id.tv_hourly_by_time)
    TextView tvHourlyByTime;
    @BindView(R.id.tv_alpha_overlay)
    TextView tvAlphaOverlay;
    private Unbinder unbinder;
    private Context context;
    /**
     * Only a fallback. It is replaced by the entity's time zone when a stored forecast exists.
     */
    private String timeZone = TimeZone.getDefault().getDisplayName();
    private long addressId;
    /**
     * Kept for the fragment's life and handed to the adapter by reference, so refilling it in
     * place updates what the list reads.
     */
    private List<DataDay> days = new ArrayList<>();
    private DailyAdapter adapter;

    /**
     * The id goes into arguments, so it is still there when the system recreates the fragment.
     */
    public static DailyFragment newInstance(long addressId) {

        Bundle args = new Bundle();
        Logger.debug("addressId: " + addressId);
        args.putLong("addressId", addressId);
        DailyFragment fragment = new DailyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context is captured once here and used by later view and adapter code.
        context = getContext();
        addressId = getArguments().getLong("addressId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hourly_daily, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The toolbar becomes the hosting activity's action bar with an up arrow.
        getBaseActivity().setSupportActionBar(toolbar);
        getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvHourlyByTime.setText(context.getString(R.string.lbl_daily_forecast));
        Address address = DataManager.getInstance().getWeatherDataManager().getAddressById(addressId);
        if (address != null) {
            WeatherEntity entity = address.getWeatherEntity();
            if (entity != null) {
                // Rows and time zone come from the stored entity. With no address or no entity the
                // list stays empty. A view made again, back from the back stack, refills it.
                days.clear();
                days.addAll(entity.getDaily().getData());
                timeZone = entity.getTimezone();
                if (!PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
                    // The current hour (0 to 23) in the forecast zone is parsed from the "HH"
                    // pattern, so "07" gives 7. It lets the background follow the time of day at
                    // that place.
                    int hour = Integer.parseInt(WeatherUtils.formatDateWithPattern(entity.getCurrently().getTime(), timeZone, "HH"));
                    WeatherUtils.loadImage(context, IconUtils.getBackgroundResId(entity.getCurrently().getIcon(), hour), ivBackground);
                }
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here rather than in onCreateView so it receives the time zone set there. Without a
        // stored forecast it gets the fallback zone.
        adapter = new DailyAdapter(context, days, timeZone);
        rvHourlyDaily.setLayoutManager(new LinearLayoutManager(context));
        rvHourlyDaily.setAdapter(adapter);
        // Dark mode hides the overlay and replaces any background with a fixed dark image.
        // Otherwise the overlay sits over the weather background.
        if (PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
            tvAlphaOverlay.setVisibility(View.GONE);
            WeatherUtils.loadImage(context, R.drawable.bg_dark, ivBackground);
        } else {
            tvAlphaOverlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view fields when the view goes away. The days list and adapter field stay
        // with the fragment.
        unbinder.unbind();
    }

    /**
     * Setting a click listener makes the container clickable, so taps on it are consumed here and
     * do nothing.
     */
    @OnClick(R.id.fragment_container)
    void fakeCLick() {
    }
}
