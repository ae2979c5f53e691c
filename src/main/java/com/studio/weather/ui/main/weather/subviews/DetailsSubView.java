/*
 * Shows the current-conditions details for one weather entity: ozone, UV label, humidity, cloud
 * cover, an icon, the chance of precipitation and, for some languages, text summaries. The
 * constructor stores the entity, and initView inflates and binds the layout, then calls
 * bindDetails to fill the views. setWeatherEntity swaps the entity and fills them again.
 * getDailySummary rewrites Fahrenheit values in the daily summary when the user's unit is not
 * Fahrenheit.
 */
package com.studio.weather.ui.main.weather.subviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.ui.base.base.BaseView;
import com.studio.weather.util.IconUtils;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.constants.AppConstants;
import com.studio.weather.notification.LanguageUtils;
import com.utils.Logger;

import great.apps.games.weather.live.R;

import java.util.Arrays;

/**
 * Lint is silenced because the view only has a programmatic constructor, not the (Context,
 * AttributeSet) one XML inflation needs.
 */
@SuppressLint("ViewConstructor")
public class DetailsSubView extends BaseView {
    @BindView(R.id.iv_thumbnail_details)
    ImageView ivThumbnailDetails;

    @BindView(R.id.tv_rain_probability_details)
    TextView tvRainProbabilityDetails;

    @BindView(R.id.tv_humidity_details)
    TextView tvHumidityDetails;

    @BindView(R.id.tv_cloud_cover_details)
    TextView tvCloudCoverDetails;

    @BindView(R.id.tv_ozone_details)
    TextView tvOzoneDetails;

    @BindView(R.id.tv_uv_index_details)
    TextView tvUVIndex;

    @BindView(R.id.line_summary_details)
    ImageView lineSummaryDetails;

    @BindView(R.id.tv_summary_details)
    TextView tvSummaryDetails;
    private Context context;
    private WeatherEntity weatherEntity;
    private Unbinder unbinder;

    public DetailsSubView(Context context, WeatherEntity weatherEntity) {
        super(context);
        this.context = context;
        this.weatherEntity = weatherEntity;
        initView();
    }

    @Override
    public void initView() {
        View subView = LayoutInflater.from(context).inflate(R.layout.subview_details_address, this, false);
        addView(subView);
        // Must run before bindDetails, which writes into the bound views.
        unbinder = ButterKnife.bind(this, subView);
        bindDetails();
    }

    @SuppressLint("DefaultLocale")
    private void bindDetails() {
        // A null entity leaves the views as they were, showing layout defaults or earlier values.
        if (weatherEntity == null) {
            return;
        }

        // The outer catch handles only NumberFormatException, for example from the "HH" parse; any
        // other exception propagates, and views set before the failure keep their new text.
        try {
            Currently currently = weatherEntity.getCurrently();
            tvOzoneDetails.setText(String.format("%s %s", currently.getOzone(), context.getString(R.string.unit_dobson)));
            tvUVIndex.setText(IconUtils.getUvIndexLabel(getContext(),weatherEntity.getCurrently().getUvIndex()));
            // Humidity is a fraction, rounded after scaling: 0.657 shows as 66%.
            tvHumidityDetails.setText(String.format("%d%%", Math.round(currently.getHumidity() * 100)));
            try {
                // Cloud cover is a string; it is parsed, scaled and truncated, so "0.456" shows
                // 45%. Any failure, including a null value, shows 0%.
                tvCloudCoverDetails.setText(String.format("%d%%", (int) (Float.parseFloat(currently.getCloudCover()) * 100)));
            } catch (Exception ex) {
                ex.printStackTrace();
                tvCloudCoverDetails.setText("0%");
            }

            // The hour is taken in the entity's own time zone and passed with the icon code to
            // IconUtils.
            int hourItem = Integer.parseInt(WeatherUtils.formatDateWithPattern(currently.getTime(), weatherEntity.getTimezone(), "HH"));
            ivThumbnailDetails.setImageResource(IconUtils.getIconResId(currently.getIcon(), hourItem));


            StringBuilder sb = new StringBuilder();
            // Builds text such as "(label) 30%" for a probability of 0.3; the number is truncated,
            // not rounded.
            sb.append("(").append(WeatherUtils.getPrecipTypeLabel(getContext(), currently.getPrecipType())).append(")");
            try {
                sb.append(" ").append((int) (currently.getPrecipProbability() * 100));
            } catch (NumberFormatException e) {
                sb.append(" 0");
            }
            sb.append("%");
            tvRainProbabilityDetails.setText(sb.toString());
            // Summaries are only shown for some languages
            if (Arrays.asList(AppConstants.SUMMARY_LANGUAGES).contains(LanguageUtils.getSavedLanguage(context))){
                // The hourly summary goes on the first line and the converted daily summary on the
                // second.
                tvSummaryDetails.setText(String.format("%s\n%s", weatherEntity.getHourly().getSummary(), getDailySummary()));
                lineSummaryDetails.setVisibility(VISIBLE);
                tvSummaryDetails.setVisibility(VISIBLE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the daily summary on spaces and, in Celsius mode, converts each word ending in F by
     * dropping its last two characters, parsing the rest as an integer, converting it, rounding it
     * and adding the Celsius suffix. For example, "84°F" becomes 84, which is then converted. Any
     * failure, such as another word ending in F, is logged and the original summary is returned
     * unchanged.
     */
    private String getDailySummary() {
        String summary = weatherEntity.getDaily().getSummary();
        try {
            // Rewrites Fahrenheit values in the summary as Celsius
            if (!SettingsPrefs.isFahrenheit(context)) {
                StringBuilder sb = new StringBuilder();
                String[] words = summary.split(" ");

                for (String word : words) {
                    String s = word;
                    if (s.endsWith("F")) {
                        s = Math.round(WeatherUtils.fahrenheitToCelsius(Integer.parseInt(s.substring(0, s.length() - 2)))) + "\u1d52C";
                        sb.append(" ").append(s);
                    } else {
                        sb.append(" ").append(s);
                    }
                }

                // A space is added before every word, so trim removes the one before the first
                // word.
                return sb.toString().trim();
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }
        return summary;
    }

    /**
     * A null entity is stored but bindDetails then returns early, so the views keep their previous
     * values.
     */
    public void setWeatherEntity(WeatherEntity weatherEntity){
        this.weatherEntity = weatherEntity;
        bindDetails();
    }

    @Override
    public void onDetach() {
        unbinder.unbind();
        super.onDetach();
    }
}
