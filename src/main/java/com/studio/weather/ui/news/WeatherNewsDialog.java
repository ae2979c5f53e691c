/*
 * Shows current weather for one address in a borderless dialog placed in a system overlay window,
 * so it can appear outside any activity. show builds the view, binds its fields through
 * ButterKnife, configures the window and calls bindWeather before displaying it. bindWeather
 * resolves the local time zone and fills in time, icons, temperatures, wind and precipitation,
 * then schedules a background resize once layout has run. Clicks and back presses lead to
 * dismissDialog, which also fires the caller's dismiss listener, and two of the actions open
 * MainActivity. release drops the view bindings afterwards.
 */
package com.studio.weather.ui.news;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jrummyapps.android.util.HtmlBuilder;
import com.utils.DateUtils;
import com.utils.Logger;
import com.utils.PreferenceUtils;
import com.studio.weather.data.events.AppEvents;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.helpers.WeatherNewsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Currently;
import com.studio.weather.data.models.weather.DataDay;
import com.studio.weather.data.models.weather.WeatherEntity;
import com.studio.weather.services.LockScreenService;
import com.studio.weather.ui.main.MainActivity;
import com.studio.weather.util.DateFormatter;
import com.studio.weather.util.IconUtils;
import com.studio.weather.util.WeatherUtils;

import great.apps.games.weather.live.R;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class WeatherNewsDialog {
    @BindView(R.id.iv_background_weather_news)
    ImageView ivBackgroundWeatherNews;
    @BindView(R.id.tv_address_name)
    TextView tvAddressName;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvHour)
    TextView tvHour;
    @BindView(R.id.tvHourType)
    TextView tvHourType;
    @BindView(R.id.tv_temp_min)
    TextView tvTempMin;
    @BindView(R.id.tv_temp_min_unit)
    TextView tvTempMinUnit;
    @BindView(R.id.tv_temp_max)
    TextView tvTempMax;
    @BindView(R.id.tv_temp_max_unit)
    TextView tvTempMaxUnit;
    @BindView(R.id.ivPrecipType)
    ImageView ivSummary;
    @BindView(R.id.tvSummary)
    TextView tvSummary;
    @BindView(R.id.tvWind)
    TextView tvWind;
    @BindView(R.id.tv_rain_probability)
    TextView tvRainProbability;
    @BindView(R.id.tv_link_app_settings)
    TextView tvLinkToAppSettings;
    @BindView(R.id.ll_turn_off_feature)
    LinearLayout llTurnOffFeature;
    @BindView(R.id.ll_content_news)
    LinearLayout llContentNews;
    @BindView(R.id.container_weather_news)
    CardView containerWeatherNews;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    private Context context;
    private Address address;
    private WeatherEntity weatherEntity;
    private Currently currently;
    private Dialog dialog;
    private Unbinder unbinder;

    /**
     * Offset from UTC in milliseconds used for every displayed time; for example, 5.5 hours gives
     * 19,800,000.
     */
    private int timeZoneOffset = 0;
    /**
     * Counts taps on the background image for this instance; the second one opens the app.
     */
    int clickCount = 0;

    public void show(Context context, Address address, WeatherEntity weatherEntity, DialogInterface.OnDismissListener onDismissListener) {
        // Any failure while building or showing is only logged, so the dialog may simply not
        // appear.
        try {
            this.context = context;
            this.address = address;
            this.weatherEntity = weatherEntity;

            View view = LayoutInflater.from(context).inflate(R.layout.view_weather_news, null);
            unbinder = ButterKnife.bind(this, view);
            HtmlBuilder builder = new HtmlBuilder();
            // Builds white description text followed by an underlined, link-coloured label,
            // rendered from HTML below.
            builder.font().color(Color.WHITE).text(this.context.getString(R.string.lbl_turn_off_feature_description)).close().append(" ");
            builder.u().font().color(Color.parseColor("#42A8D0")).text(this.context.getString(R.string.lbl_app_settings)).close();
            // The overload with FROM_HTML_MODE_LEGACY exists from API 24; older releases use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvLinkToAppSettings.setText(Html.fromHtml(builder.toString(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvLinkToAppSettings.setText(Html.fromHtml(builder.toString()));
            }

            dialog = new Dialog(this.context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The dialog is not cancelable, so back does not close it directly; handleKeyEvent
            // counts the presses instead.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);
            // Overlay window types let the dialog show over other apps from a non-activity
            // context; API 26 replaced TYPE_SYSTEM_ALERT with TYPE_APPLICATION_OVERLAY, and both
            // need the overlay permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }

            dialog.setOnDismissListener(onDismissListener);
            // Copies the current window attributes and overrides only size and gravity, so the
            // dialog spans the screen width.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);
            dialog.setOnKeyListener((dialogInterface, keyCode, event) -> handleKeyEvent(context, dialogInterface, keyCode, event));
            // Bound before show so the first frame already has the weather; a failure inside
            // bindWeather has no visible effect here, since dismissDialog acts only on a showing
            // dialog.
            bindWeather(weatherEntity);
            dialog.show();
            // The hint check reads the preference before incrementTurnOffCount below, so it sees
            // the count from earlier showings.
            if (WeatherNewsPrefs.shouldShowTurnOffHint(this.context)) {
                llTurnOffFeature.setVisibility(View.VISIBLE);
            } else {
                llTurnOffFeature.setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams containerWeatherNewsLP = (RelativeLayout.LayoutParams) containerWeatherNews.getLayoutParams();
            containerWeatherNewsLP.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // Layout margins are in pixels.
            containerWeatherNewsLP.leftMargin = 32;
            containerWeatherNewsLP.rightMargin = 32;
            containerWeatherNews.setLayoutParams(containerWeatherNewsLP);

            WeatherNewsPrefs.incrementTurnOffCount(this.context);
            WeatherNewsPrefs.markNewsShown(this.context);
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Counts back key events for the lifetime of this instance.
     */
    private int backPressCount = 0;

    private boolean handleKeyEvent(Context context, DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // There is no action check, so the down and up events of one press each add one: the toast
        // shows at 2 and the dialog closes at 4. Returning false leaves the event to the dialog,
        // which cannot cancel itself.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            backPressCount++;
            if (backPressCount == 2) {
                DateUtils.showToast(context, R.string.msg_press_again_to_exit_dialog);
            }
            if (backPressCount == 4) {
                dismissDialog();
            }
        }
        return false;
    }
    private void scheduleResize() {
        // The delay gives layout time to measure rlContainer before its height is read.
        new Handler().postDelayed(() -> resizeBackground(), 250);
    }

    private void resizeBackground() {
        // Fields are null after release, and this runs later, so the views may be gone.
        if (rlContainer == null) return;
        int height = rlContainer.getMeasuredHeight();
        Logger.debug("height: " + height);
        // An unmeasured container reports 0, so 500 px is used instead.
        if (height <= 0) height = 500;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivBackgroundWeatherNews.getLayoutParams();
        params.height = height;
        // Applied through the image's message queue; applyBackgroundParams checks again because
        // unbinding can happen in between.
        ivBackgroundWeatherNews.post(() -> applyBackgroundParams(params));

    }

    private void applyBackgroundParams(FrameLayout.LayoutParams params) {
        if (ivBackgroundWeatherNews != null) {
            ivBackgroundWeatherNews.setLayoutParams(params);
        }
    }


    /**
     * Clears the bound view fields and click listeners; a second call throws from the unbinder.
     */
    public void release() {
        if (unbinder != null)
            unbinder.unbind();
    }

    @SuppressLint("DefaultLocale")
    public void bindWeather(WeatherEntity weatherEntity)  {
        Logger.debug("");
        this.weatherEntity = weatherEntity;
        try {
            currently = weatherEntity.getCurrently();

            // May be null; then the temperature lines below throw and the outer catch dismisses
            // the dialog.
            DataDay data = findTodayData();

            try {
                // Hours become milliseconds, e.g. -5 gives -18,000,000; both branches below then
                // replace this with the chosen zone's offset at the present moment.
                timeZoneOffset = (int) (this.weatherEntity.getOffset() * 60 * 60 * 1000);
            } catch (NumberFormatException e) {
            }

            // The current location follows the device time zone; other addresses use the named
            // zone from the weather data.
            if (address.getIsCurrentAddress()) {
                int defaultTimeZoneOffset = TimeZone.getDefault().getRawOffset();
                // Daylight saving is added when now falls inside it, e.g. a raw offset of
                // 3,600,000 with 3,600,000 of savings gives 7,200,000.
                if (TimeZone.getDefault().inDaylightTime(Calendar.getInstance().getTime())) {
                    defaultTimeZoneOffset += TimeZone.getDefault().getDSTSavings();
                }
                if (timeZoneOffset != defaultTimeZoneOffset) {
                    timeZoneOffset = defaultTimeZoneOffset;
                }
            } else {
                TimeZone timeZone = TimeZone.getTimeZone(this.weatherEntity.getTimezone());
                int addressTimeZoneOffset = timeZone.getRawOffset();
                if (timeZone.inDaylightTime(Calendar.getInstance().getTime())) {
                    addressTimeZoneOffset += timeZone.getDSTSavings();
                }
                if (timeZoneOffset != addressTimeZoneOffset) {
                    timeZoneOffset = addressTimeZoneOffset;
                }
            }
            // The hour, 0 to 23, of the observation time in the resolved zone, passed with the
            // icon code to choose the background and icon resources.
            int hour = Integer.parseInt(DateUtils.formatTime(weatherEntity.getCurrently().getTime() * 1000L, timeZoneOffset, "HH"));
            int idBackground = IconUtils.getBackgroundResId(weatherEntity.getCurrently().getIcon(), hour);
            int iconId = IconUtils.getIconResId(currently.getIcon(), hour);

            // Dark mode replaces the weather background with a single dark drawable.
            if (PreferenceUtils.getBoolean(context, ".DARK_BACKGROUND_ENABLE", false)) {
                idBackground = R.drawable.bg_dark_widget;
            }

            ivBackgroundWeatherNews.setImageResource(idBackground);
            ivSummary.setImageResource(iconId);
            tvDate.setText(DateFormatter.formatDate(context, timeZoneOffset));

            // 24-hour text is set first with an empty AM/PM field; the 12-hour setting then
            // overwrites both.
            tvHour.setText(DateFormatter.formatTime(timeZoneOffset, "HH:mm"));
            tvHourType.setText("");
            if (SettingsPrefs.is12HourFormat(context)) {
                tvHour.setText(DateFormatter.formatTime(timeZoneOffset, "hh:mm"));
                tvHourType.setText(DateFormatter.formatTime(timeZoneOffset, "a"));
            }

            tvSummary.setText(IconUtils.getLocalizedSummary(currently.getSummary(), context, true));

            tvAddressName.setText(address.getFormattedAddress());


            // Daily temperatures are treated as Fahrenheit: they are shown rounded when that unit
            // is chosen, and otherwise converted to Celsius and then rounded.
            if (SettingsPrefs.isFahrenheit(context)) {
                tvTempMax.setText(String.format("%d", Math.round(data.getTemperatureMax())));
                tvTempMin.setText(String.format("%d", Math.round(data.getTemperatureMin())));
                tvTempMinUnit.setText("F");
                tvTempMaxUnit.setText("F");
            } else {
                tvTempMax.setText(WeatherUtils.twoDigits(Math.round(WeatherUtils.fahrenheitToCelsius(data.getTemperatureMax()))));
                tvTempMin.setText(WeatherUtils.twoDigits(Math.round(WeatherUtils.fahrenheitToCelsius(data.getTemperatureMin()))));
                tvTempMinUnit.setText("C");
                tvTempMaxUnit.setText("C");
            }


            String wind = WeatherUtils.formatWindSpeed(context, weatherEntity);
            String windDirection = WeatherUtils.getWindDirectionName(currently.getWindBearing(), context);
            tvWind.setText(wind + ", " + windDirection);

            StringBuilder builder = new StringBuilder();
            // Produces text such as "(label) 45%" for a probability of 0.45; the int cast
            // truncates, so 0.457 also shows 45.
            builder.append("(" + WeatherUtils.getPrecipTypeLabel(context, currently.getPrecipType()) + ")");
            try {
                builder.append(" ");
                builder.append((int) (currently.getPrecipProbability() * 100));
            } catch (NumberFormatException e) {
                builder.append(" " + 0);
            }
            builder.append("%");
            tvRainProbability.setText(builder.toString().trim());


            // Scheduled last, so the measurement happens after all text has been set.
            scheduleResize();
        } catch (Exception ex) {
            dismissDialog();
            ex.printStackTrace();

        }
    }

    /**
     * Only the address name view changes; the other views keep their values until bindWeather runs
     * again.
     */
    public void setAddress(Address address) {
        if (address != null) {
            this.address = address;
            tvAddressName.setText(this.address.getFormattedAddress());
        }
    }

    /**
     * Returns the daily entry whose dd-MM-yyyy date in the data's zone matches today's date in
     * that zone, or else the first entry. It returns null when there is no entity or when reading
     * the list throws, as with an empty list.
     */
    private DataDay findTodayData() {
        if (weatherEntity != null) {
            try {
                List<DataDay> list = weatherEntity.getDaily().getData();
                for (int i = 0; i < list.size(); i++) {
                    if (DateUtils.formatDate(list.get(i).getTime() * 1000L, weatherEntity.getTimezone(), "dd-MM-yyyy").equals(DateUtils.formatDate(System.currentTimeMillis(), weatherEntity.getTimezone(), "dd-MM-yyyy"))) {
                        return list.get(i);
                    }
                }
                return list.get(0);
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }
        return null;
    }
    private void stopLockScreenService() {
        // Stops the lock screen service only if it is running; a failure to stop is printed and
        // otherwise ignored.
        boolean lockScreenServiceRunning = WeatherUtils.isServiceRunning(context, LockScreenService.class);
        if (lockScreenServiceRunning) {
            try {
                context.stopService(new Intent(context, LockScreenService.class));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Clearing the reference makes later calls do nothing; dismissing runs the listener passed to
     * show.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void openMainActivity() {
        stopLockScreenService();
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required when starting from a non-activity context; CLEAR_TOP reuses an
        // existing MainActivity by finishing the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @OnClick(R.id.iv_background_weather_news)
    void onClickContainer() {
        // The first tap does nothing; the second and any later tap open the app and close the
        // dialog.
        clickCount++;
        if (clickCount >= 2) {
            openMainActivity();
            dismissDialog();
        }
    }

    @OnClick(R.id.tv_link_app_settings)
    void onOpenAppSettings() {
        // Stops the service and closes the dialog, then starts MainActivity with an
        // OPEN_APP_SETTINGS extra and posts OPEN_NAV_MENU on the default EventBus for its
        // subscribers.
        stopLockScreenService();
        dismissDialog();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("OPEN_APP_SETTINGS", "OPEN_APP_SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        EventBus.getDefault().post(AppEvents.OPEN_NAV_MENU);
    }
    @OnClick(R.id.btn_got_it)
    void onGotIt() {
        dismissDialog();
    }

    @OnClick(R.id.btn_more_details)
    void onMoreDetails() {
        // The app is opened before dismissing, so the dismiss listener runs after the activity
        // start has been requested.
        openMainActivity();
        dismissDialog();
    }
}
