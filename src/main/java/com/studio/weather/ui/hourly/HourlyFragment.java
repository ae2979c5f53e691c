/*
 * Screen listing the hourly forecast for one saved address, optionally for a chosen day. The
 * factory methods put the address id and an optional time into the arguments. onCreate reads them
 * and attaches a HourlyPresenter, and onViewCreated wires the adapter to the hours list and asks
 * the presenter to load. The presenter answers through updateTimeZone, showHours or showLoadError,
 * which update the title, the background and the list. View fields are nulled in onDestroyView,
 * but the presenter stays attached until onDestroy, so these callbacks can run with no view.
 */
package com.studio.weather.ui.hourly;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.utils.DateUtils;
import com.utils.PreferenceUtils;
import com.studio.weather.ui.base.BaseFragment;
import com.studio.weather.util.IconUtils;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.data.models.weather.DataHour;

import great.apps.games.weather.live.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class HourlyFragment extends BaseFragment implements HourlyView {
    public static HourlyFragment newInstance(long addressId) {
        Bundle args = new Bundle();
        args.putLong("addressId", addressId);
        HourlyFragment fragment = new HourlyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The time is treated as seconds, because the title multiplies it by 1000 before formatting. A
     * value of 0 or less is treated as no time.
     */
    public static HourlyFragment newInstanceAtTime(long addressId, long time) {
        Bundle args = new Bundle();
        args.putLong("addressId", addressId);
        args.putLong("time", time);
        HourlyFragment fragment = new HourlyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.rv_hourly_daily)
    RecyclerView rvHourlyDaily;
    @BindView(R.id.iv_background_hourly)
    ImageView ivBackground;
    @BindView(R.id.tv_hourly_by_time)
    TextView tvHourlyByTime;
    @BindView(R.id.tv_alpha_overlay)
    TextView tvAlphaOverlay;

    private HourlyPresenter presenter;
    private HourlyAdapter adapter;
    /**
     * 0 means no particular day. In that case the title shows no date and the presenter loads
     * without a time.
     */
    private long time = 0;

    private Context context;
    private long addressId;
    private Unbinder unbinder;
    /**
     * Starts as the device zone and is replaced once the presenter reports the address's zone.
     */
    private String timeZone = TimeZone.getDefault().getID();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        addressId = getArguments().getLong("addressId");
        if (getArguments().containsKey("time")) {
            time = getArguments().getLong("time");
        }
        presenter = new HourlyPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_hourly_daily, container, false);
        unbinder = ButterKnife.bind(this, contentView);

        getBaseActivity().setSupportActionBar(toolbar);
        getBaseActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Display the date if a time was passed
        StringBuilder builderHourly = new StringBuilder();
        builderHourly.append(context.getString(R.string.lbl_hourly_forecast));
        if (time > 0) {
            // The location's zone is not known yet, so the date is first drawn in the device zone.
            // updateTimeZone redraws it in the address's zone.
            builderHourly.append("\n").append(DateUtils.formatDate(time * 1000, TimeZone.getDefault().getID(), "EEEE, MMMM dd yyyy"));
        }
        tvHourlyByTime.setText(builderHourly.toString());

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter shares this list instance. showHours fills it in place, so hours must never
        // be reassigned. Its initializer has already run by now, so it is never null here.
        adapter = new HourlyAdapter(context, hours, timeZone);

        rvHourlyDaily.setLayoutManager(new LinearLayoutManager(context));
        rvHourlyDaily.setAdapter(adapter);

        progressBar.setVisibility(View.VISIBLE);
        if (time > 0) {
            presenter.loadHours(addressId, time);
        } else {
            presenter.loadHours(addressId);
        }

        // With the dark background the overlay is hidden and a fixed image is used. Otherwise the
        // background waits for updateTimeZone, which picks it from the current icon and hour.
        if (PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
            tvAlphaOverlay.setVisibility(View.GONE);
            WeatherUtils.loadImage(context, R.drawable.bg_dark, ivBackground);
        } else {
            tvAlphaOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registering a handler makes the container clickable, so taps on it are taken there. The body
     * does nothing.
     */
    @OnClick(R.id.fragment_container)
    void fakeCLick() {

    }

    private List<DataHour> hours = new ArrayList<>();

    @Override
    public void updateTimeZone(String timeZone, String currentIcon) {
        this.timeZone = timeZone;
        if (adapter != null) {
            adapter.setTimeZone(timeZone);
            adapter.notifyDataSetChanged();
        }

        if (!PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
            // The current hour in the address's zone, for example "21" parsed to 21, picks the
            // background together with the current icon.
            int hour = Integer.parseInt(DateUtils.formatDate(System.currentTimeMillis(), timeZone, "HH"));
            WeatherUtils.loadImage(context, IconUtils.getBackgroundResId(currentIcon, hour), ivBackground);
        }

        // The time > 0 check keeps the date line only for a chosen day. The null check skips the
        // title once onDestroyView has cleared the bound views.
        if (time > 0 && tvHourlyByTime != null) {
            StringBuilder builderHourly = new StringBuilder();
            builderHourly.append(context.getString(R.string.lbl_hourly_forecast));
            builderHourly.append("\n").append(DateUtils.formatDate(time * 1000, timeZone, "EEEE, MMMM dd yyyy"));

            tvHourlyByTime.setText(builderHourly.toString()
            );
        }
    }

    @Override
    public void showHours(List<DataHour> hours) {
        // progressBar is null after unbind, when the hours come in while the view is gone.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // Clearing and refilling keeps the same list object the adapter reads, so
        // notifyDataSetChanged shows the new entries.
        this.hours.clear();
        this.hours.addAll(hours);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadError() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // The toast needs only the context, so the failure is still reported after the view is
        // gone.
        DateUtils.showToast(context, getString(R.string.lbl_get_weather_data_failure));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls every bound view field, which is why the presenter callbacks check views for
        // null until onDestroy detaches it.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
