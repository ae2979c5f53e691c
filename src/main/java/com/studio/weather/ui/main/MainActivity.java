/*
 * Runs the weather home screen: a splash phase that may end in an interstitial, a swipeable pager
 * of saved addresses backed by WeatherDetailsView instances, a radar tab, a navigation drawer, and
 * dialogs for network, GPS, overlay permission, rating and exit. MainPresenter loads the addresses
 * and calls back into onAddressesLoaded, which rebuilds the pager and then creates detail views
 * one at a time on a timed chain. The flags paused, destroyed, waitingForLocation, gpsRequested
 * and pendingUpdate link the splash, location, broadcast and lifecycle paths, so a reload that
 * arrives while paused waits for onResume. Three broadcast receivers are registered in onCreate
 * and removed in onDestroy; they handle app actions, connectivity changes and minute ticks.
 */
package com.studio.weather.ui.main;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.studio.weather.AppConfig;
import com.studio.weather.data.DataManager;
import com.studio.weather.data.local.preferences.SettingsPrefs;
import com.studio.weather.data.models.Address;
import com.studio.weather.data.models.weather.Alert;
import com.studio.weather.data.remote.CountryCodeFetcher;
import com.studio.weather.data.remote.Server;
import com.studio.weather.helpers.WeatherNewsPrefs;
import com.studio.weather.config.RemoteConfigManager;
import com.studio.weather.ui.base.BaseActivity;
import com.studio.weather.ui.custom.CirclePageIndicator;
import com.studio.weather.ui.custom.CustomViewPager;
import com.studio.weather.ui.daily.DailyFragment;
import com.studio.weather.ui.hourly.HourlyFragment;
import com.studio.weather.services.LockScreenService;
import com.studio.weather.ui.main.adapter.AddressPagerAdapter;
import com.studio.weather.ui.main.radar.RadarView;
import com.studio.weather.ui.main.weather.WeatherActionListener;
import com.studio.weather.ui.main.weather.WeatherDetailsView;
import com.studio.weather.ui.menu.NavigationMenu;
import com.studio.weather.ui.mylocation.MyLocationActivity;
import com.studio.weather.util.DeviceInfo;
import com.studio.weather.util.FragmentNavigator;
import com.studio.weather.util.WeatherUtils;
import com.studio.weather.util.ads.AdLoader;
import com.studio.weather.util.ads.AdUnits;
import com.studio.weather.util.system.ExternalLinkHelper;
import com.studio.weather.util.helper.LocationPermissions;
import com.studio.weather.notification.OngoingNotification;
import com.utils.Logger;
import com.utility.PermissionUtil;
import com.utils.PreferenceUtils;

import great.apps.games.weather.live.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements MainView, so the presenter, the navigation menu and the detail views call back into
 * it. The activity owns the address list and the map of detail views that its pager adapter reads.
 */
public class MainActivity extends BaseActivity implements MainView {

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    /**
     * Drawer listener built in setupDrawer; its slide callback moves viewMain along with the
     * drawer.
     */
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    @BindView(R.id.view_pager_addresses)
    CustomViewPager viewPagerAddresses;
    @BindView(R.id.circle_page_indicator)
    CirclePageIndicator circlePageIndicator;
    @BindView(R.id.fr_navigation_menu)
    FrameLayout frNavigationMenu;
    @BindView(R.id.view_main)
    View viewMain;
    @BindView(R.id.fr_splash)
    FrameLayout frSplash;
    /**
     * Loading overlay shown during the splash; while it is visible, onBackPressed ignores the back
     * key.
     */
    @BindView(R.id.progress_loading)
    FrameLayout mProgressLoading;

    /**
     * Dialogs are kept in fields so the show methods can skip building a second copy while one is
     * already on screen.
     */
    private MaterialDialog networkDialog;
    private MaterialDialog newsPermissionDialog;
    private MaterialDialog gpsDialog;
    private MainPresenter presenter;
    private AddressPagerAdapter addressAdapter;
    /**
     * List shared with AddressPagerAdapter. onAddressesLoaded clears and refills it in place, so
     * the adapter keeps working on the same list object.
     */
    private ArrayList<Address> addresses = new ArrayList<>();
    /**
     * Detail views keyed by address id. createDetailsView and registerDetailsView add entries and
     * retainDetailsViews prunes them; the map is handed to the adapter again after each change.
     */
    private Map<Long, WeatherDetailsView> weatherDetailsViews = new HashMap<>();
    private NavigationMenu navigationMenu;
    /**
     * Set in onPause and cleared in onResume. While it is true, the splash interstitial is not
     * shown and onAddressesLoaded defers its work.
     */
    private volatile boolean paused = false;
    /**
     * Set in onDestroy and when the user confirms exit; once true, scheduleLoadDetails and
     * createDetailsView stop creating detail views.
     */
    private volatile boolean destroyed = false;
    /**
     * True from detectCurrentLocation until a dialog cancel, a failed GPS result or a fragment
     * return clears it. It blocks re-entry and lets the connectivity receiver resume the lookup
     * once the network returns.
     */
    private boolean waitingForLocation = false;
    /**
     * Set when the user taps the GPS action in the menu; later connectivity and permission results
     * check it to carry that request on.
     */
    private boolean gpsRequested = false;
    /**
     * Set when addresses arrive while paused. onResume then asks the presenter for the list again,
     * and meanwhile appReceiver stores navigation targets in pendingAddressName instead of
     * scrolling.
     */
    private boolean pendingUpdate = false;
    public boolean openAppSettings = false;
    /**
     * Index of the selected pager page; onPageSelected updates it and setupAddressPager resets it
     * to 0.
     */
    private int currentPosition = 0;
    /**
     * Top padding offset last set by the home banner callbacks: 50 after a load, 0 after a
     * failure. It is applied again to each newly selected page.
     */
    private int currentProgress = 0;
    private Handler handler;
    private Runnable pendingPageChange;
    /**
     * Address name to select once the pager is rebuilt; restoreSelectedAddress consumes it and
     * scrollToAddress clears it on a match.
     */
    private String pendingAddressName = "";
    private Context context;
    private CountDownTimer splashTimer;
    private InterstitialAd interstitialAd;
    public AdView exitDialogAd;
    /**
     * Set when a back-press interstitial has been shown, so the exit path opens the dialog
     * directly instead of another interstitial.
     */
    private volatile boolean interstitialShown = false;
    /**
     * Set just before the splash interstitial is shown; onAdOpened reads and clears it to hide the
     * overlay and schedule startup.
     */
    private volatile boolean splashAdWaiting = false;
    /**
     * Set before the exit interstitial is shown; onAdClosed then opens the exit dialog.
     */
    private volatile boolean exitAdWaiting = false;
    /**
     * Counts fragment back-stack pops and sets the interstitial cadence in
     * maybeShowBackInterstitial.
     */
    private int backPressCount = 0;
    /**
     * Minimum splash time in milliseconds (2000); non-pro builds wait up to 5000 ms longer for the
     * interstitial.
     */
    private static int SPLASH_DURATION = 2 * 1000;
    @BindView(R.id.fr_radar)
    FrameLayout frRadar;
    @BindView(R.id.ll_adview_banner)
    LinearLayout llAdsBanner;

    public RadarView radarView;
    @BindView(R.id.bottom_navigation)
    BottomNavigationView mBottomNavigation;

    /**
     * Resets both tab icons to their inactive drawables, then marks the chosen tab active and
     * swaps the pager and indicator with the radar frame. Returning true tells the view to show
     * the item as selected; an unknown id returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Menu menu = mBottomNavigation.getMenu();
            menu.findItem(R.id.navigation_forecast).setIcon(R.drawable.forcast_outline);
            menu.findItem(R.id.navigation_radar).setIcon(R.drawable.ic_radar);
            switch (item.getItemId()) {
                case R.id.navigation_forecast:
                    item.setIcon(R.drawable.forecast);
                    frRadar.setVisibility(View.GONE);
                    viewPagerAddresses.setVisibility(View.VISIBLE);
                    circlePageIndicator.setVisibility(View.VISIBLE);
                    return true;
                case R.id.navigation_radar:
                    item.setIcon(R.drawable.ic_radar_active);
                    frRadar.setVisibility(View.VISIBLE);
                    viewPagerAddresses.setVisibility(View.GONE);
                    circlePageIndicator.setVisibility(View.GONE);
                    // The radar takes the address of the page that is current when the tab is
                    // chosen.
                    updateRadarAddress();
                    return true;
            }
            return false;
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before setupDrawer and setupNavigationMenu touch them.
        ButterKnife.bind(this);
        context = this;
        // The presenter receives this activity as its view, so callbacks such as onAddressesLoaded
        // arrive here.
        presenter = new MainPresenter(context);
        presenter.attachView(this);
        setupDrawer();
        setupNavigationMenu();
        initAds();

        // The interstitial load starts before the splash timer, because the timer's ticks end the
        // splash as soon as that ad reports loaded.
        new Thread (this::loadInterstitialAd).run();

        // The splash runs while the presenter reloads addresses; the startup checks are scheduled
        // from onSplashFinished or onAdOpened.
        startSplashTimer();
        presenter.reloadAddresses();
        handleIntentExtras();
        SettingsPrefs.saveDeviceId(getApplicationContext(), DeviceInfo.getDeviceId(context));
        loadCountryCode();
        // Banners are requested 2 seconds after creation.
        new Handler().postDelayed(this::loadBanners, 2 * 1000);
        RemoteConfigManager.getInstance().fetchConfig(context);
        WeatherNewsPrefs.registerScreenReceiver(getApplicationContext());
        // Registration is wrapped so that a failure here does not abort activity creation;
        // onDestroy unregisters the same three receivers inside its own try.
        try {
            registerReceiver(appReceiver, new IntentFilter("great.apps.games.weather.live.RECEIVER_APPLICATION"));
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

            IntentFilter mIFilter = new IntentFilter();
            mIFilter.addAction(Intent.ACTION_TIME_TICK);
            // The system sends the time-tick broadcast once a minute; priority 998 is set on this
            // filter.
            mIFilter.setPriority(998);
            registerReceiver(timeTickReceiver, mIFilter);

        } catch (Exception ignored) {
        }
    }

    private void loadInterstitialAd() {
        loadInterstitialAdById(getString(R.string.interstitial_full_screen));
    }

    /**
     * Reads the launching intent. A name and an id both end in scrollToAddress after 150 ms; the
     * id is first resolved to its Address, and an unknown id does nothing. An ALERT extra opens
     * the alert dialog at once, and several extras can be handled in one call.
     */
    public void handleIntentExtras() {
        Intent intent = getIntent();
        if (intent.getExtras() != null ) {
            if (intent.hasExtra("address_name")) {
                final String name = intent.getExtras().getString("address_name");
                new Handler().postDelayed(() -> {
                    navigateToAddressName(name);
                }, 150);
            }
            if (intent.hasExtra("address_id")) {
                // 0 is the default when the intent holds no long value under this key.
                long addressId = intent.getLongExtra("address_id", 0);
                Address address = DataManager.getInstance().getWeatherDataManager().getAddressById(addressId);
                if (address != null) {
                    new Handler().postDelayed(() -> {
                        navigateToAddressEntity(address);
                    }, 150);
                }
            }
            if (intent.hasExtra("ALERT")) {
                Alert alert = intent.getParcelableExtra("ALERT");
                showWeatherAlert(context, alert);
            }
        }
    }

    private void navigateToAddressName(String addressName) {
        scrollToAddress(addressName);
    }

    /**
     * Matching is by formatted address text, so if two addresses share that text, the first in the
     * list is selected.
     */
    private void navigateToAddressEntity(Address address) {
        scrollToAddress(address.getFormattedAddress());
    }

    /**
     * Does nothing while offline. Without location permission it asks for it and stops. With
     * permission, a first run with GPS off shows the GPS dialog once and clears the first-run
     * flag; the location refresh is requested in both cases.
     */
    public void requestLocationIfOnline() {
        if (isNetworkAvailable()) {
            if (!LocationPermissions.getInstance().isGranted(context)) {
                LocationPermissions.getInstance().requestPermission(context);
            } else {
                if (presenter.isFirstRun() && !WeatherUtils.isGpsEnabled(context)) {
                    showGpsDialog();
                    presenter.clearFirstRunFlag();
                }
                presenter.refreshLocation();
            }
        }
    }

    /**
     * Shows the splash frame and builds the drawer menu. It also builds the radar view and keeps
     * its frame hidden until the radar tab is chosen. Both views are registered through
     * addLifecycleObserver.
     */
    public void setupNavigationMenu() {
        frSplash.setVisibility(View.VISIBLE);
        navigationMenu = new NavigationMenu(context);
        navigationMenu.setNavigationMenuListener(this);
        frNavigationMenu.addView(navigationMenu);
        addLifecycleObserver(navigationMenu);
        frRadar.setVisibility(View.GONE);
        radarView = new RadarView(getContext());
        frRadar.addView(radarView);
        addLifecycleObserver(radarView);
    }

    /**
     * Runs the startup checks 500 ms later, in this order: location, pro prompt, settings extra,
     * news permission.
     */
    public void scheduleStartup() {
        new Handler().postDelayed(this::runDelayedStartup, 500);
    }

    private void runDelayedStartup() {
        requestLocationIfOnline();
        checkProVersionPrompt();
        checkOpenSettingsExtra();
        showNewsPermissionDialog(true);
    }

    /**
     * On API 19 and later it reads the location mode; a missing setting counts as off, and only
     * the high-accuracy mode returns true, so battery-saving and device-only modes return false.
     * Earlier versions have no mode, so any non-empty allowed-providers list counts as high
     * accuracy.
     */
    public boolean isHighAccuracyLocation() {
        if (Build.VERSION.SDK_INT >= 19) {
            int mode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                mode = Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return (mode != Settings.Secure.LOCATION_MODE_OFF)
                    && (mode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        } else {
            String locationProviders = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Not cancelable, so the user must choose. Settings opens location settings with request code
     * 116, which onActivityResult handles; Cancel refreshes the weather at the current accuracy.
     */
    private void showLowAccuracyDialog() {
        new MaterialDialog.Builder(context)
                .content(R.string.lbl_alert_gps_low_accuracy_mode)
                .positiveText(R.string.lbl_settings)
                .onPositive(this::openLocationSettings)
                .negativeText(R.string.lbl_cancel)
                .onNegative(this::onLowAccuracyCancelled)
                .cancelable(false)
                .build()
                .show();
    }

    /**
     * context is this activity (set in onCreate), so the result returns to onActivityResult here.
     */
    private void openLocationSettings(MaterialDialog dialog, DialogAction which) {
        Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        ((Activity) context).startActivityForResult(callGPSSettingIntent, 116);
    }

    private void onLowAccuracyCancelled(MaterialDialog dialog, DialogAction which) {
        refreshWeather();
    }

    /**
     * When a loaded interstitial can be shown, startup waits for its onAdOpened callback through
     * splashAdWaiting. Otherwise startup is scheduled and the overlay hidden right away. The
     * splash frame is hidden in both cases.
     */
    private void onSplashFinished() {
        if (!paused && interstitialAd != null && interstitialAd.isLoaded()) {
            splashAdWaiting = true;
            interstitialAd.show();
        } else {
            scheduleStartup();
            mProgressLoading.setVisibility(View.GONE);
        }
        frSplash.setVisibility(View.GONE);
    }

    /**
     * Counts down 2000 ms for pro builds and 7000 ms otherwise, ticking every 100 ms. A tick that
     * ends the splash early cancels the timer first, so onFinish does not call onSplashFinished a
     * second time.
     */
    private void startSplashTimer() {
        frSplash.setVisibility(View.VISIBLE);
        mProgressLoading.setVisibility(View.VISIBLE);
        long startMillis = SPLASH_DURATION + (AppConfig.isPro ? 0 : 5000L);
        splashTimer = new CountDownTimer(startMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop waiting as soon as the interstitial is ready or no longer loading
                if (interstitialAd == null || interstitialAd.isLoaded() && !paused) {
                    splashTimer.cancel();
                    onSplashFinished();
                    return;
                }
                // Example for a non-pro build: start 7000 and 4900 remaining give 2100 elapsed,
                // past the 2000 ms minimum. The splash art is hidden while the loading overlay
                // stays up, waiting for the ad.
                long elapsed = startMillis - millisUntilFinished;
                if (elapsed >= SPLASH_DURATION) {
                    frSplash.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                onSplashFinished();
            }
        };
        splashTimer.start();
    }

    /**
     * An OPEN_APP_SETTINGS extra, whatever its value, sets openAppSettings. 200 ms later the
     * drawer opens if the flag is set; the news-permission path can also set it.
     */
    public void checkOpenSettingsExtra() {
        Bundle extra = getIntent().getExtras();
        if (extra != null && extra.containsKey("OPEN_APP_SETTINGS")) {
            openAppSettings = true;
        }
        new Handler().postDelayed(this::openSettingsIfRequested, 200);
    }

    private void openSettingsIfRequested() {
        if (openAppSettings) {
            openNavigationMenu();
        }
    }

    /**
     * Counts news-overlay dialog cancels in preferences, so the count survives restarts; nothing
     * in this class resets it.
     */
    private void incrementOverlayCancelCount() {
        int current = PreferenceUtils.getInteger(this, "great.apps.games.weather.liveCOUNT_CANCEL_OVERLAY_PERMISSION", 0);
        PreferenceUtils.putInteger(this, "great.apps.games.weather.liveCOUNT_CANCEL_OVERLAY_PERMISSION", current + 1);
    }

    /**
     * Two or more cancels count as too often. Example: after the second Cancel the count is 2, and
     * the next startup check turns the feature off instead of asking.
     */
    private boolean hasCancelledOverlayTooOften() {
        int cancelCount = PreferenceUtils.getInteger(this, "great.apps.games.weather.liveCOUNT_CANCEL_OVERLAY_PERMISSION", 0);
        return cancelCount >= 2;
    }

    /**
     * Returns early when the news feature is off, the overlay permission is already granted, or
     * the dialog is already up. If the user has cancelled too often and shouldShow is true, the
     * feature is switched off instead; 250 ms later the drawer is flagged to open and its switch
     * is reset. Otherwise Cancel raises the cancel count and Grant requests the permission.
     */
    public void showNewsPermissionDialog(boolean shouldShow) {
        if (!WeatherNewsPrefs.isWeatherNewsEnabled(getContext())) {
            return;
        }
        if (LocationPermissions.getInstance().isOverlayGranted(this)) {
            return;
        }
        if (newsPermissionDialog != null && newsPermissionDialog.isShowing()) {
            return;
        }
        if (hasCancelledOverlayTooOften() && shouldShow) {
            WeatherNewsPrefs.setWeatherNewsEnabled(getContext(), false);
            new Handler().postDelayed(this::onNewsPermissionDelayed, 250);
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .title(R.string.lbl_today_weather_news)
                .content(R.string.lbl_description_today_weather_news_permission)
                .negativeText(R.string.lbl_cancel)
                .onNegative(this::onNewsPermissionCancelled)
                .positiveText(R.string.lbl_grant)
                .onPositive(this::onNewsPermissionGranted);
        // If building or showing throws, the error is printed and no dialog appears.
        try {
            newsPermissionDialog = builder.build();
            newsPermissionDialog.show();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    private void onNewsPermissionDelayed() {
        openAppSettings = true;
        if (navigationMenu != null) {
            navigationMenu.resetWeatherNewsSwitch();
        }
    }

    private void onNewsPermissionCancelled(MaterialDialog dialog, DialogAction which) {
        incrementOverlayCancelCount();
    }

    private void onNewsPermissionGranted(MaterialDialog dialog, DialogAction which) {
        PermissionUtil.requestPermission(this);
    }

    /**
     * The text is the optional address prefix, the description, a newline and the alert link;
     * Linkify turns web URLs in it into clickable spans. For a known address the prefix reads as
     * the severe-alerts label, the word for, the formatted address and a colon. The dialog can
     * only be closed with OK.
     */
    private void showWeatherAlert(Context context, Alert alert) {
        if ((alert == null) || (context == null)) {
            return;
        }
        long weatherEntityId = alert.getWeatherEntityId();
        Address address = DataManager.getInstance().getWeatherDataManager().getAddressByWeatherId(weatherEntityId);
        String addressName = "";
        if (address != null) {
            addressName = context.getString(R.string.pref_severe_alerts) + " " + context.getString(R.string.lbl_for) + " " + address.getFormattedAddress() + ":\n";
        }
        String description = alert.getDescription();
        String uri = alert.getUri();
        SpannableString s = new SpannableString(addressName + description + "\n" + uri);
        Linkify.addLinks(s, Linkify.WEB_URLS);
        new MaterialDialog.Builder(context)
                .title(alert.getTitle())
                .content(s)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .positiveText(R.string.lbl_ok)
                .build()
                .show();
    }

    /**
     * Picks the Mobile Ads app id by build flavor; nothing is initialised when ads are disabled.
     */
    private void initAds() {
        if (!AppConfig.adsEnabled) {
            return;
        }
        if (WeatherUtils.isInnovativeFlavor()) {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        } else
        if (WeatherUtils.isStoreVnFlavor()) {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        } else {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        }

    }

    /**
     * Requests the home, ads-page and exit-dialog banners in that order; each loader has its own
     * retry chain and counter.
     */
    public void loadBanners() {
        if (!AppConfig.adsEnabled) {
            return;
        }

        new Thread(this::loadHomeBanner).run();
        new Thread(this::loadAdsPageBanner).run();
        new Thread(this::loadExitBanner).run();
    }

    private void loadHomeBanner() {
        String adsId = getString(R.string.banner_home);
        loadHomeBannerAd(adsId);
    }

    private void loadAdsPageBanner() {
        String adsId = getString(R.string.banner_ads_page);
        loadAdsPageBannerAd(adsId);
    }

    private void loadExitBanner() {
        String adsId = getString(R.string.banner_exit_dialog);
        loadExitBannerAd(adsId);
    }

    private int interstitialRetryCount = 0;
    /**
     * Loads an interstitial into the field and wires its callbacks. Failures walk a chain of
     * fallback ad unit ids, closing can open the exit dialog, and opening can continue the splash
     * startup. Each reload replaces interstitialAd with the new object.
     */
    private void loadInterstitialAdById(String adsId) {
        if (!AppConfig.adsEnabled) {
            return;
        }
        interstitialAd = AdLoader.loadInterstitial(getContext(), adsId, new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.debug("\n---\nadsId: " + adsId + "\n"
                + "tryToReloadInterstitialOPA: " + interstitialRetryCount + "\n---");
                // Retry example: the first failure raises the count to 1 and loads retry_1; a
                // second raises it to 2 and loads retry_2. A third drops the interstitial and
                // resets the count to 0.
                if (interstitialRetryCount < 2) {
                    interstitialRetryCount++;
                    if (interstitialRetryCount == 1) {
                        loadInterstitialAdById(getString(R.string.interstitial_full_screen_retry_1));
                    } else if (interstitialRetryCount == 2) {
                        loadInterstitialAdById(getString(R.string.interstitial_full_screen_retry_2));
                    }
                } else {
                    // A null field makes the splash timer stop waiting and makes the back and exit
                    // paths skip the ad.
                    interstitialAd = null;
                    interstitialRetryCount = 0;
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Only showExitAdOrDialog sets exitAdWaiting, so closing the splash or back-press
                // interstitial does not open the exit dialog.
                if (exitAdWaiting) {
                    exitAdWaiting = false;
                    showExitDialog();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // The splash overlay stays up until the ad actually opens; startup then continues
                // behind it.
                if (splashAdWaiting) {
                    splashAdWaiting = false;
                    mProgressLoading.setVisibility(View.GONE);
                    scheduleStartup();
                }
            }
        });
    }

    private int bannerRetryCount = 0;
    /**
     * Stores the banner in the shared AdUnits field and attaches it to the bottom container at
     * once; onResume attaches the same field again.
     */
    private void loadHomeBannerAd(String adsId) {
        if (!AppConfig.adsEnabled) {
            return;
        }

        AdUnits.homeBanner = AdLoader.loadHomeBanner(getContext(), adsId, new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (AdUnits.homeBanner != null) {
                    AdUnits.homeBanner.setVisibility(View.GONE);
                }
                // A failure drops the current detail view's top offset to 0 and records it, so
                // pages selected later also get 0.
                setCurrentDetailsProgress(0);
                currentProgress = 0;
                Logger.debug("\n---\nadsId: " + adsId + "\n"
                + "tryToReloadBannerAds: " + bannerRetryCount + "\n---");
                if (bannerRetryCount < 2) {
                    // The failed view is detached from its container before the retry creates and
                    // attaches a replacement.
                    if (AdUnits.homeBanner != null &&
                    AdUnits.homeBanner.getParent() != null) {
                        ((ViewGroup)AdUnits.homeBanner.getParent()).removeView(AdUnits.homeBanner);
                    }
                    bannerRetryCount++;
                    if (bannerRetryCount == 1) {
                        loadHomeBannerAd(getString(R.string.banner_home_retry_1));
                    } else if (bannerRetryCount == 2) {
                        loadHomeBannerAd(getString(R.string.banner_home_retry_2));
                    }
                } else {
                    bannerRetryCount = 0;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (AdUnits.homeBanner != null) {
                    AdUnits.homeBanner.setVisibility(View.VISIBLE);
                }
                bannerRetryCount = 0;
                // A loaded banner sets the offset to 50 on the current page and records it for
                // pages selected later.
                setCurrentDetailsProgress(50);
                currentProgress = 50;
            }
        });
        AdLoader.attachBanner(llAdsBanner, AdUnits.homeBanner);
    }

    private int bannerPageRetryCount = 0;
    /**
     * Uses the same two-step fallback as the home banner, but the result is only stored in
     * AdUnits.adsPageBanner, not attached here, and the details offset is left alone.
     */
    private void loadAdsPageBannerAd(String adsId) {
        if (!AppConfig.adsEnabled) {
            return;
        }

        AdUnits.adsPageBanner = AdLoader.loadPageBanner(getContext(), adsId, new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AdUnits.adsPageBanner.setVisibility(View.GONE);
                Logger.debug("\n---\nadsId: " + adsId + "\n"
                + "tryToReloadBannerAdsPage: " + bannerPageRetryCount + "\n---");
                if (bannerPageRetryCount < 2) {
                    if (AdUnits.adsPageBanner != null &&
                    AdUnits.adsPageBanner.getParent() != null) {
                        ((ViewGroup)AdUnits.adsPageBanner.getParent()).removeView(AdUnits.adsPageBanner);
                    }
                    bannerPageRetryCount++;
                    if (bannerPageRetryCount == 1) {
                        loadAdsPageBannerAd(getString(R.string.banner_ads_page_retry_1));
                    } else if (bannerPageRetryCount == 2) {
                        loadAdsPageBannerAd(getString(R.string.banner_ads_page_retry_2));
                    }
                } else {
                    bannerPageRetryCount = 0;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AdUnits.adsPageBanner.setVisibility(View.VISIBLE);
                bannerPageRetryCount = 0;
            }
        });
    }

    private int exitBannerRetryCount = 0;
    /**
     * Loads the banner that showExitDialog later places inside the exit dialog. It uses the
     * page-banner loader and the same retry pattern with its own counter.
     */
    private void loadExitBannerAd(String adsId) {
        if (!AppConfig.adsEnabled) {
            return;
        }

        exitDialogAd = AdLoader.loadPageBanner(getContext(), adsId, new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                if (exitDialogAd != null) {
                    exitDialogAd.setVisibility(View.GONE);
                }
                Logger.debug("\n---\nadsId: " + adsId + "\n"
                + "tryToReloadBannerDialogQuitApp: " + exitBannerRetryCount + "\n---");
                if (exitBannerRetryCount < 2) {
                    if (exitDialogAd != null &&
                    exitDialogAd.getParent() != null) {
                        ((ViewGroup)exitDialogAd.getParent()).removeView(exitDialogAd);
                    }
                    exitBannerRetryCount++;
                    if (exitBannerRetryCount == 1) {
                        loadExitBannerAd(getString(R.string.banner_exit_dialog_retry_1));
                    } else if (exitBannerRetryCount == 2) {
                        loadExitBannerAd(getString(R.string.banner_exit_dialog_retry_2));
                    }
                } else {
                    exitBannerRetryCount = 0;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (exitDialogAd != null) {
                    exitDialogAd.setVisibility(View.VISIBLE);
                }
                exitBannerRetryCount = 0;
            }
        });
    }

    /**
     * Finds the current page's detail view by address id and asks it to update its ad visibility.
     * An out-of-range position makes getAddressId return 0, which is then used as the key; other
     * errors are logged.
     */
    public void refreshCurrentDetails() {
        try {
            if (addressAdapter != null &&
                    weatherDetailsViews.get(getAddressId(currentPosition)) != null) {
                weatherDetailsViews.get(getAddressId(currentPosition)).updateAdVisibility();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Fetches the country code on the io scheduler and delivers it to the main thread, where it is
     * discarded; the useful effect is the preference written inside fetchCountryCode. The returned
     * Disposable is not kept.
     */
    @SuppressLint("CheckResult")
    public void loadCountryCode() {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> fetchCountryCode(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Object>) MainActivity::ignoreValue);
    }

    /**
     * No-op consumer, since the emitted value has no further use.
     */
    private static void ignoreValue(Object value) {
    }

    /**
     * Emits the lower-cased code, or an empty string when the fetch throws or returns null,
     * because a null value throws at toLowerCase and lands in the catch. onComplete is called in
     * every case. Only a non-empty code is saved, so a failed fetch keeps the previously stored
     * value.
     */
    private void fetchCountryCode(ObservableEmitter<Object> e) {
        try {
            CountryCodeFetcher codeFetcher = new CountryCodeFetcher();
            String countryCodeIp = codeFetcher.fetch(Server.url(getContext(), "/country"));
            if (countryCodeIp != null && !countryCodeIp.isEmpty()) {
                PreferenceUtils.putString(getContext(), ".COUNTRY_CODE_BY_IP", countryCodeIp);
                Logger.debug("CountryCodeByIP: " + countryCodeIp);
            }
            e.onNext(countryCodeIp.toLowerCase());
        } catch (Exception ignored) {
            e.onNext("");
        }
        e.onComplete();
    }

    /**
     * Passes the banner offset to the current page's detail view as top padding; missing views and
     * errors are skipped or logged.
     */
    public void setCurrentDetailsProgress(int offset) {
        try {
            if (addressAdapter != null &&
                    weatherDetailsViews.get(getAddressId(currentPosition)) != null) {
                weatherDetailsViews.get(getAddressId(currentPosition)).updateTopPadding(offset);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Returns 0 for any position outside the list and logs the error, so callers need no bounds
     * checks.
     */
    public long getAddressId(int position) {
        try {
            return addresses.get(position).getId();
        } catch (Exception e) {
            Logger.error(e);
        }
        return 0;
    }

    /**
     * Locked closed while a detail fragment is on top, so a swipe cannot open the menu;
     * onBackPressed unlocks the drawer after popping.
     */
    public void setDrawerLocked(boolean locked) {
        if (locked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Builds the drawer listener without a toolbar, then wires the bottom navigation and selects
     * the forecast tab at start; remote config can hide the bottom bar entirely.
     */
    private void setupDrawer() {
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null,
                R.string.common_open_on_phone, R.string.common_open_on_phone) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                int id = drawerView.getId();
                if (id == R.id.nav_view) {
                    // Moves the main content along with the drawer. Example: a slide offset of 0.5
                    // on a 300 px drawer shifts viewMain by 150 px.
                    viewMain.setTranslationX((slideOffset * drawerView.getWidth()));
                }
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);

        mBottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        mBottomNavigation.setSelectedItemId(R.id.navigation_forecast);
        if (RemoteConfigManager.getInstance().isBottomBarHidden()) {
            mBottomNavigation.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the exit layout, places the preloaded exit banner in its ad container, and offers
     * No or Yes. Both buttons save, from the never-show checkbox, whether the dialog should appear
     * next time.
     */
    private void showExitDialog() {
        View checkBoxView = getLayoutInflater().inflate(R.layout.dialog_exit_app, null);
        ViewGroup llContainerAds = checkBoxView.findViewById(R.id.rl_container_ads_exit);

        AdLoader.attachBanner(llContainerAds, exitDialogAd);
        CheckBox checkbox = checkBoxView.findViewById(R.id.cb_never_show_again);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.msg_exit_app)
                .customView(checkBoxView, false)
                .negativeText(R.string.msg_no)
                .onNegative((dialog, which) -> onExitDialogNo(checkbox, dialog, which))
                .positiveText(R.string.msg_yes)
                .onPositive((dialog, which) -> onExitDialogYes(checkbox, dialog, which));

        try {
            builder.build().show();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void onExitDialogNo(CheckBox checkbox, MaterialDialog dialog, DialogAction which) {
        // Stored inverted: a checked box writes false, and onBackPressed then finishes without
        // asking.
        PreferenceUtils.putBoolean(getContext(), ".SHOW_DIALOG_EXIT_APP", !checkbox.isChecked());
    }

    private void onExitDialogYes(CheckBox checkbox, MaterialDialog dialog, DialogAction which) {
        // Both flags are set before the 150 ms delay, so scheduleLoadDetails and createDetailsView
        // create no more views before finish.
        paused = true;
        destroyed = true;
        PreferenceUtils.putBoolean(getContext(), ".SHOW_DIALOG_EXIT_APP", !checkbox.isChecked());
        new Handler().postDelayed(this::finishDelayed, 150);
    }

    private void finishDelayed() {
        finish();
    }

    /**
     * Does nothing when the current-location entry is disabled; otherwise shows the
     * detecting-location message and asks the presenter for a new fix.
     */
    private void refreshWeather() {
        if (!presenter.isCurrentLocationEnabled()) {
            return;
        }

        showDetectingLocation();
        presenter.refreshLocation();
    }

    /**
     * Returns to the first page. If a navigation target arrived while the list was reloading, it
     * then scrolls there, updates ad visibility and offset for that page, and clears the target.
     * Skipped when the pager is unbound or the list is empty.
     */
    private void restoreSelectedAddress() {
        if (viewPagerAddresses == null || addresses.size() <= 0) {
            return;
        }

        try {
            viewPagerAddresses.setCurrentItem(0);
            if (!pendingAddressName.isEmpty()) {
                Logger.debug("address_navigate: " + pendingAddressName);
                scrollToAddress(pendingAddressName);
                refreshCurrentDetails();
                setCurrentDetailsProgress(currentProgress);
                pendingAddressName = "";
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Linear search on exact formatted-address text; the first match is selected without animation
     * and clears any pending target. With no match, the page and pendingAddressName stay as they
     * were. An error on one entry is logged and the search goes on.
     */
    private void scrollToAddress(String address) {
        for (int i = 0; i < addresses.size(); i++) {
            try {
                if (addresses.get(i).getFormattedAddress().equals(address)) {
                    viewPagerAddresses.setCurrentItem(i, false);
                    pendingAddressName = "";
                    return;
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * On each selection, records the position, debounces a page refresh, and applies the ad
     * visibility and banner offset to the newly shown detail view.
     */
    private void setupPageListener() {
        circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                scheduleLoadPage(position);
                refreshCurrentDetails();
                setCurrentDetailsProgress(currentProgress);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Debounces page refreshes: each call cancels the previous pending one and posts a new one
     * 1000 ms later. Example: selecting pages 1, 2 and 3 within a second refreshes only page 3,
     * one second after the last selection.
     */
    private void scheduleLoadPage(int position) {
        if (handler == null) {
            handler = new Handler();
        }
        if (pendingPageChange != null) {
            handler.removeCallbacks(pendingPageChange);
        }
        pendingPageChange = () -> loadPageAt(position);
        handler.postDelayed(pendingPageChange, 1000);
    }

    private void loadPageAt(int position) {
        // Skipped while the adapter does not exist yet, or when the position is beyond the list
        // size.
        if (addressAdapter == null || position > addresses.size()) {
            return;
        }
        addressAdapter.refreshPage(position);
    }

    /**
     * Rebuilds the adapter over the shared list and map and resets to page 0. It sizes the
     * indicator dots, attaches the page listener, applies any pending navigation target, and
     * starts creating detail views from index 2 onward.
     */
    private void setupAddressPager() {
        currentPosition = 0;
        addressAdapter = new AddressPagerAdapter(getSupportFragmentManager(), context, addresses, weatherDetailsViews, this);
        viewPagerAddresses.setAdapter(addressAdapter);
        circlePageIndicator.setViewPager(viewPagerAddresses);

        float density = getResources().getDisplayMetrics().density;
        // Radius in pixels for 3 dp; at density 3.0 this is 9 px.
        float radius = 3 * density;
        circlePageIndicator.setRadius(radius);
        circlePageIndicator.setClickable(false);
        setupPageListener();
        restoreSelectedAddress();
        // The chain starts at index 2; createDetailsView skips any address that already has a view
        // in the map.
        scheduleLoadDetails(2);
        scheduleLoadPage(currentPosition);
        refreshCurrentDetails();
        setCurrentDetailsProgress(currentProgress);
    }

    /**
     * Keeps the views whose address ids are still in the list and destroys the rest. Example: a
     * map with ids {1, 2, 3} and a new list with ids {2, 3, 4} moves 2 and 3 to the new map, runs
     * onDestroy on 1, and 4 gets a view later from createDetailsView.
     */
    private void retainDetailsViews() {
        Map<Long, WeatherDetailsView> tmpViews = new HashMap<>();
        for (int index = 0; index < addresses.size(); index++) {
            if (weatherDetailsViews.containsKey(addresses.get(index).getId())) {
                tmpViews.put(addresses.get(index).getId(), weatherDetailsViews.get(addresses.get(index).getId()));
                // Removing a kept entry here spares it from releaseDetailsViews below, which
                // destroys everything still left in the old map.
                weatherDetailsViews.remove(addresses.get(index).getId());
            }
        }
        releaseDetailsViews();
        weatherDetailsViews = tmpViews;
    }

    /**
     * Calls onDestroy on every view in the map without removing any entry.
     */
    private void releaseDetailsViews() {
        for (Map.Entry<Long, WeatherDetailsView> entry : weatherDetailsViews.entrySet()) {
            weatherDetailsViews.get(entry.getKey()).onDestroy();
            Logger.info("Key: " + entry.getKey());
        }
    }

    /**
     * Adds a view created elsewhere to the map; the whole map is handed to the adapter again after
     * each insert.
     */
    public void registerDetailsView(long addressId, WeatherDetailsView detailsView) {
        weatherDetailsViews.put(addressId, detailsView);
        addressAdapter.setDetailsViews(weatherDetailsViews);
    }

    public Map<Long, WeatherDetailsView> getWeatherDetailsViews() {
        return weatherDetailsViews;
    }

    /**
     * Each step waits 200 ms, creates one view, then schedules the next index, so views appear one
     * at a time. Example with 5 addresses starting at index 2: indexes 2, 3 and 4 at about 200,
     * 400 and 600 ms, then index 5 fails the bound check and the chain ends. An empty list or a
     * destroyed activity stops it.
     */
    private void scheduleLoadDetails(int position) {
        if (addresses.size() < 1 || destroyed) {
            return;
        }

        new Handler().postDelayed(() -> loadDetailsFrom(position), 200);
    }

    private void loadDetailsFrom(int position) {
        if (position <= addresses.size() - 1) {
            createDetailsView(position);
            scheduleLoadDetails(position + 1);
        }
    }

    /**
     * Creates a view only for an address not yet in the map, starts its weather load with the
     * position and id, then hands the map to the adapter. The list may change between scheduling
     * and running, so index errors are caught and logged.
     */
    private void createDetailsView(int position) {
        try {
            if (destroyed) {
                return;
            }
            if (!weatherDetailsViews.containsKey(addresses.get(position).getId())) {
                Logger.debug("AddressID: " + addresses.get(position).getId());
                WeatherDetailsView detailsView = new WeatherDetailsView(context, this);
                detailsView.loadWeatherForAddress(position, addresses.get(position).getId());
                weatherDetailsViews.put(addresses.get(position).getId(), detailsView);
                addressAdapter.setDetailsViews(weatherDetailsViews);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Called on a back press at the root screen. It increments a stored counter and shows the rate
     * dialog on every eighth call (8, 16, 24 and so on). Returning true makes onBackPressed skip
     * the exit flow for that press.
     */
    private boolean maybeShowRateDialog() {
        if (!SettingsPrefs.isRateDialogEnabled(getContext())) {
            return false;
        }
        int count = SettingsPrefs.getRateCount(getContext()) + 1;
        SettingsPrefs.setRateCount(getContext(), count);
        if (count > 0 && count % 8 == 0) {
            showRateDialog();
            return true;
        }
        return false;
    }

    /**
     * Later just closes the dialog. No thanks and Rate both turn the prompt off for good, and Rate
     * also calls ExternalLinkHelper.rateApp.
     */
    private void showRateDialog() {
        new MaterialDialog.Builder(getContext())
                .content(R.string.lbl_rate_app_content)
                .negativeText(R.string.lbl_later)
                .neutralText(R.string.lbl_no_thanks)
                .onNeutral(this::onRateLater)
                .positiveText(R.string.lbl_rate_five_stars)
                .onPositive(this::onRateFiveStars)
                .build()
                .show();
    }

    private void onRateLater(MaterialDialog dialog, DialogAction which) {
        SettingsPrefs.setRateDialogEnabled(getContext(), false);
    }

    private void onRateFiveStars(MaterialDialog dialog, DialogAction which) {
        SettingsPrefs.setRateDialogEnabled(getContext(), false);
        ExternalLinkHelper.rateApp(getContext());
    }

    /**
     * Skipped for pro builds, when a particular package is installed, or once the prompt has been
     * turned off. Otherwise it counts startups and shows the offer on every fifth (5, 10, 15 and
     * so on).
     */
    private void checkProVersionPrompt() {
        if (AppConfig.isPro) {
            return;
        }
        if (WeatherUtils.isPackageInstalled(getContext(), "simpleapps.calorie.stepscounter")) {
            return;
        }
        if (!SettingsPrefs.isProDialogEnabled(getContext())) {
            return;
        }
        int count = SettingsPrefs.getProCount(getContext()) + 1;
        SettingsPrefs.setProCount(getContext(), count);
        if (count > 0 && count % 5 == 0) {
            showProVersionDialog();
        }
    }

    /**
     * Later just closes the dialog; No thanks and Buy both turn the prompt off, and Buy also opens
     * the pro version link.
     */
    private void showProVersionDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .content(R.string.lbl_get_pro_version_title)
                .negativeText(R.string.lbl_later)
                .neutralText(R.string.lbl_no_thanks)
                .onNeutral(this::onProLater)
                .positiveText(R.string.lbl_buy_now)
                .onPositive(this::onBuyProClicked);
        try {
            builder.build().show();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    private void onProLater(MaterialDialog dialog, DialogAction which) {
        SettingsPrefs.setProDialogEnabled(getContext(), false);
    }

    private void onBuyProClicked(MaterialDialog dialog, DialogAction which) {
        SettingsPrefs.setProDialogEnabled(getContext(), false);
        ExternalLinkHelper.openGetProVersion(getContext());
    }

    /**
     * Returns this activity as the detail views' action listener.
     */
    public WeatherActionListener asWeatherCallback() {
        return this;
    }
    /**
     * Acts only when the network is available again. It closes the no-network dialog, resumes
     * location work that was waiting for the network, and refreshes the current page. Errors are
     * logged so a bad broadcast cannot crash the activity.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            try {
                if (WeatherUtils.isNetworkAvailable(context)) {
                    if (networkDialog != null && networkDialog.isShowing()) {
                        networkDialog.dismiss();
                    }
                    // With exactly one saved address and no pending request, it starts a location
                    // update and, if permission and GPS allow, a weather refresh. The branches
                    // below can fire on the same broadcast, so one event may request more than one
                    // refresh.
                    if (addresses != null && addresses.size() == 1 && !waitingForLocation) {
                        Logger.debug("getLocationFromNetwork");
                        presenter.requestLocationUpdate();
                        if (LocationPermissions.getInstance().isGranted(context) && WeatherUtils.isGpsEnabled(context)) {
                            refreshWeather();
                        }
                    }
                    if (waitingForLocation) {
                        if (LocationPermissions.getInstance().isGranted(context)) {
                            refreshWeather();
                        } else {
                            presenter.requestLocationUpdate();
                        }
                    }
                    if (gpsRequested) {
                        if (!WeatherUtils.isGpsEnabled(context)) {
                            showGpsDialog();
                        } else {
                            refreshWeather();
                        }
                    }
                    if (addressAdapter != null) {
                        addressAdapter.refreshPage(currentPosition);
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    };

    /**
     * Handles app broadcasts that carry an action extra; a missing action is ignored. Page
     * navigation is stored in pendingAddressName while a reload is pending and otherwise scrolls
     * after 150 ms; any other action goes to the presenter.
     */
    BroadcastReceiver appReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                String action = intent.getExtras().getString("action");
                if (action == null) {
                    return;
                }
                if (action.equals("great.apps.games.weather.live.NAVIGATE_PAGE")) {
                    final String name = intent.getExtras().getString("address_name");
                    Logger.debug("address_navigate: " + pendingAddressName);
                    if (pendingUpdate) {
                        pendingAddressName = name;
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToAddress(name);
                            }
                        }, 150);
                    }
                } else {
                    presenter.handleBroadcastAction(action);
                }
            }
        }
    };

    /**
     * On each minute tick, tells every detail view to update its hour display.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (weatherDetailsViews != null && !weatherDetailsViews.isEmpty()) {
                for (Long key : weatherDetailsViews.keySet()) {
                    weatherDetailsViews.get(key).updateHourTime();
                }
            }
        }
    };

    /**
     * Detail screens go into the fragment container on the back stack and lock the drawer until
     * back pops them.
     */
    @Override
    public void onShowHourlyDetail(long addressId) {
        FragmentNavigator.navigate(HourlyFragment.newInstance(addressId), true, "Hourly", getSupportFragmentManager(), R.id.fr_fragment_container);
        setDrawerLocked(true);
    }

    @Override
    public void onDaySelected(long addressId, long time) {
        FragmentNavigator.navigate(HourlyFragment.newInstanceAtTime(addressId, time), true, "HourlyByTime", getSupportFragmentManager(), R.id.fr_fragment_container);
        setDrawerLocked(true);
    }

    @Override
    public void onShowDailyDetail(long addressId) {
        FragmentNavigator.navigate(DailyFragment.newInstance(addressId), true, "Daily", getSupportFragmentManager(), R.id.fr_fragment_container);
        setDrawerLocked(true);
    }

    @Override
    public void refreshCurrentAddressUi() {
        if (addressAdapter != null) {
            addressAdapter.refreshPage(currentPosition);
        }
    }

    /**
     * Ends a pending location wait by returning to the first page, hides any message, then runs
     * the base handling.
     */
    @Override
    public void onFragmentReturn() {
        if (waitingForLocation) {
            waitingForLocation = false;
            restoreSelectedAddress();
        }
        dismissMessage();
        super.onFragmentReturn();
    }

    /**
     * While paused, the new list is dropped and only pendingUpdate is set, so onResume asks the
     * presenter to load it again. Otherwise the list is replaced in place, views for removed
     * addresses are destroyed and the pager is rebuilt.
     */
    @Override
    public void onAddressesLoaded(ArrayList<Address> loadedAddresses) {
        onFragmentReturn();
        if (paused) {
            pendingUpdate = true;
            return;
        }
        addresses.clear();
        addresses.addAll(loadedAddresses);
        retainDetailsViews();
        setupAddressPager();
    }

    @Override
    public void showDetectingLocation() {
        showMessage(context.getString(R.string.lbl_detecting_location));
    }

    /**
     * Honours the never-ask preference and does not stack a second copy. Cancel ends any pending
     * location request; Turn on opens location settings. Both store the inverse of the checkbox,
     * so checking it stops this dialog from appearing again.
     */
    public void showGpsDialog() {
        if (!SettingsPrefs.isGpsDialogEnabled(getContext())) {
            return;
        }

        if (gpsDialog != null && gpsDialog.isShowing()) {
            return;
        }

        View checkBoxView = LayoutInflater.from(getContext()).inflate(R.layout.layout_require_turn_on_gps, null);
        AppCompatCheckBox checkbox = checkBoxView.findViewById(R.id.cb_never_ask_again_require_gps);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(checkBoxView, false)
                .canceledOnTouchOutside(true)
                .cancelable(false)
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_turn_on))
                .onNegative((dialog, which) -> onGpsDialogCancelled(checkbox, dialog, which))
                .onPositive((dialog, which) -> onGpsDialogConfirmed(checkbox, dialog, which));

        try {
            gpsDialog = builder.build();
            gpsDialog.show();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    private void onGpsDialogCancelled(AppCompatCheckBox checkbox, MaterialDialog dialog, DialogAction which) {
        waitingForLocation = false;
        gpsRequested = false;
        SettingsPrefs.setGpsDialogEnabled(getContext(), !checkbox.isChecked());
    }

    private void onGpsDialogConfirmed(AppCompatCheckBox checkbox, MaterialDialog dialog, DialogAction which) {
        LocationPermissions.getInstance().openLocationSettings(context);
        SettingsPrefs.setGpsDialogEnabled(getContext(), !checkbox.isChecked());
    }

    /**
     * First runs get the connect-required text and later runs the not-connected text. Not
     * cancelable; Turn on opens Wi-Fi settings with request code 800, and Cancel clears both
     * pending location flags.
     */
    @Override
    public void showNoNetworkMessage() {
        if (networkDialog != null && networkDialog.isShowing()) {
            return;
        }
        String msg = context.getString(R.string.lbl_require_network_connect);
        if (!presenter.isFirstRun()) {
            msg = context.getString(R.string.lbl_alert_not_connect);
        }
        networkDialog = new MaterialDialog.Builder(context)
                .content(msg)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .negativeText(context.getString(R.string.lbl_cancel))
                .positiveText(context.getString(R.string.lbl_turn_on))
                .onNegative(this::onNetworkDialogCancelled)
                .onPositive(this::openWifiSettings)
                .build();
        try {
            networkDialog.show();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void onNetworkDialogCancelled(MaterialDialog dialog, DialogAction which) {
        waitingForLocation = false;
        gpsRequested = false;
    }

    private void openWifiSettings(MaterialDialog dialog, DialogAction which) {
        startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 800);
    }

    /**
     * Same result as WeatherUtils.isNetworkAvailable, exposed through MainView.
     */
    @Override
    public boolean isNetworkAvailable() {
        if (WeatherUtils.isNetworkAvailable(context)) {
            return true;
        }
        return false;
    }

    @Override
    public void showMessageIfNoneShowing(String message) {
        if (!isMessageShowing()) {
            showMessage(message);
        }
    }

    /**
     * Starts the ongoing notification with the application context, so it does not hold this
     * activity.
     */
    @Override
    public void scheduleNotifications() {
        OngoingNotification.startOngoingNotification(getApplicationContext());
    }

    /**
     * Jumps to the first address page when one exists, then closes the drawer.
     */
    @Override
    public void onSelectHome() {
        if (viewPagerAddresses != null && addresses.size() > 0) {
            viewPagerAddresses.setCurrentItem(0);
        }
        closeDrawer();
    }

    @Override
    public void openNavigationMenu() {
        drawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Opens the location screen only when online; otherwise shows the network dialog.
     */
    @Override
    public void openAddLocation() {
        if (WeatherUtils.isNetworkAvailable(context)) {
            startActivity(new Intent(context, MyLocationActivity.class));
        } else {
            showNoNetworkMessage();
        }
    }

    /**
     * Empty handler. Registering a click listener makes the loading overlay and the close button
     * clickable, so taps on them are consumed instead of reaching the views beneath.
     */
    @OnClick({R.id.progress_loading, R.id.btn_close_message})
    void fakeClickProgress() {
    }

    /**
     * Ignores repeat calls while a request is pending. Otherwise it marks the wait, returns to the
     * first page, and takes the first path that applies: no network shows the network dialog;
     * permission with GPS off shows the GPS dialog; permission with GPS on checks accuracy, then
     * refreshes; without permission the presenter is asked for a location update.
     */
    @Override
    public void detectCurrentLocation() {
        if (waitingForLocation) {
            return;
        }
        waitingForLocation = true;
        restoreSelectedAddress();
        if (!WeatherUtils.isNetworkAvailable(context)) {
            showNoNetworkMessage();
            return;
        }
        if (LocationPermissions.getInstance().isGranted(context)
                && !WeatherUtils.isGpsEnabled(context)) {
            showGpsDialog();
            return;
        }
        if (LocationPermissions.getInstance().isGranted(context) &&
                WeatherUtils.isGpsEnabled(context)) {
            if (!isHighAccuracyLocation()) {
                showLowAccuracyDialog();
                return;
            }
            refreshWeather();
            return;
        }
        presenter.requestLocationUpdate();
    }

    /**
     * Marks the request first, so a later permission result or reconnection can carry it on; then
     * asks for permission, reports no network, or refreshes or shows the GPS dialog depending on
     * whether GPS is on.
     */
    @Override
    public void onGpsPermissionClicked() {
        gpsRequested = true;
        if (!LocationPermissions.getInstance().isGranted(context)) {
            LocationPermissions.getInstance().requestPermission(context);
            return;
        }
        if (!WeatherUtils.isNetworkAvailable(context)) {
            showNoNetworkMessage();
            return;
        }
        if (WeatherUtils.isGpsEnabled(context)) {
            refreshWeather();
        } else {
            showGpsDialog();
        }
    }

    /**
     * Needs at least two addresses. The radar uses the current page's address, except on the last
     * page, where it uses the first. Example: with 3 addresses and page 2 selected, address 0 is
     * shown.
     */
    public void updateRadarAddress() {
        if ((radarView != null) && (addresses.size() > 1)) {
            try {
                Address address = addresses.get(currentPosition);
                if (currentPosition == addresses.size() - 1) {
                    address = addresses.get(0);
                }
                this.radarView.setAddress(address);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Shows the interstitial when the count before this pop is 0 or a multiple of five. Example:
     * counts 0, 5 and 10 qualify, so the 1st, 6th and 11th pops can show it. The count grows even
     * when no ad is ready.
     */
    private void maybeShowBackInterstitial() {
        if (!AppConfig.adsEnabled) {
            return;
        }

        if ((backPressCount == 0) || (backPressCount % 5 == 0)) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialShown = true;
            }
        }
        backPressCount++;
    }

    /**
     * A loaded interstitial that has not yet been shown on back presses is shown first, and the
     * exit dialog follows from onAdClosed; otherwise the dialog opens directly.
     */
    public void showExitAdOrDialog() {
        if ((interstitialAd != null) &&
        interstitialAd.isLoaded() && !interstitialShown) {
            exitAdWaiting = true;
            interstitialAd.show();
        } else {
            showExitDialog();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Back is ignored while the loading overlay is up. Otherwise, in order: close an open drawer;
     * or pop a detail fragment, unlock the drawer and maybe show an interstitial; or, at the root,
     * let the rate prompt take the press, then show the exit flow if the preference allows
     * (default true) or finish directly.
     */
    @Override
    public void onBackPressed() {
        if (mProgressLoading != null &&
                mProgressLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            FragmentNavigator.popBackStack(getSupportFragmentManager());
            setDrawerLocked(false);
            maybeShowBackInterstitial();
        } else if (!maybeShowRateDialog()) {
            if (PreferenceUtils.getBoolean(getContext(), ".SHOW_DIALOG_EXIT_APP", true)) {
                showExitAdOrDialog();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Rebuilds the pager when the device display language differs from the recorded one; an empty
     * record skips the rebuild.
     */
    private void checkLanguageChange() {
        if (!WeatherUtils.displayLanguage.isEmpty() && !Locale.getDefault().getDisplayLanguage().equals(WeatherUtils.displayLanguage)) {
            setupAddressPager();
            WeatherUtils.displayLanguage = Locale.getDefault().getDisplayLanguage();
        }
    }

    /**
     * Clears paused and puts the shared home banner back in its container. Addresses that arrived
     * while paused are requested again 100 ms later. It then checks for a language change and
     * records the current language.
     */
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        AdLoader.attachBanner(llAdsBanner, AdUnits.homeBanner);
        if (pendingUpdate) {
            pendingUpdate = false;
            showMessage(context.getString(R.string.lbl_please_wait));
            new Handler().postDelayed(this::refreshPresenter, 100);
        }
        checkLanguageChange();
        WeatherUtils.displayLanguage = Locale.getDefault().getDisplayLanguage();
    }

    private void refreshPresenter() {
        presenter.updateAddressList();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        // Cancelling stops later ticks from running the splash logic on a destroyed activity.
        splashTimer.cancel();
        presenter.detachView();
        // Destroys every detail view still in the map; the destroyed flag set above stops the
        // creation chain from adding more.
        releaseDetailsViews();
        try {
            unregisterReceiver(appReceiver);
            unregisterReceiver(connectivityReceiver);
            unregisterReceiver(timeTickReceiver);
        } catch (Exception ex) {
            Logger.error(ex);
        }
        AdUnits.releaseAds();
        super.onDestroy();
    }

    /**
     * 1088 enables the lock screen service when the overlay permission is now granted, and
     * otherwise turns that setting off. 1009 starts the ongoing notification if notifications are
     * enabled, and otherwise shows a toast and turns the setting off. Request code 800 from Wi-Fi
     * settings is not handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1005 comes back from the GPS dialog, 116 from the low-accuracy dialog.
        if (requestCode == 1005 || requestCode == 116) {
            // With GPS now on, the weather refresh goes ahead; with GPS still off, both pending
            // location flags are dropped.
            if (WeatherUtils.isGpsEnabled(context)) {
                refreshWeather();
            } else {
                waitingForLocation = false;
                gpsRequested = false;
            }
        }
        if (requestCode == 1088) {
            if (LocationPermissions.getInstance().isOverlayGranted(context)) {
                presenter.setLockScreenEnabled(true);
                LockScreenService.start(getApplicationContext());
                Toast.makeText(getContext(), getContext().getString(R.string.msg_lock_screen_on), Toast.LENGTH_LONG).show();
            } else {
                WeatherUtils.showToast(context, context.getString(R.string.lbl_alert_overlay_permission_denied));
                presenter.setLockScreenEnabled(false);
            }
        }
        if (requestCode == 1009) {
            if (LocationPermissions.getInstance().areNotificationsEnabled(context)) {
                OngoingNotification.startOngoingNotification(getApplicationContext());
            } else {
                WeatherUtils.showToast(context, context.getString(R.string.lbl_alert_push_notification_disable));
                presenter.setNotificationsEnabled(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty results array counts as denied in every case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Granted continues with requestLocationIfOnline; denied shows a toast and closes the
            // activity.
            case 1003:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocationIfOnline();
                } else {
                    WeatherUtils.showToast(context, getApplicationContext()
                            .getString(R.string.lbl_alert_storage_permission_denied));
                    finish();
                }
                break;
            case 1004:
                // Granted repeats requestLocationIfOnline's first-run GPS dialog check, refreshes
                // when GPS is on, and resumes a GPS-menu request; denied only clears gpsRequested.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (presenter.isFirstRun() && !WeatherUtils.isGpsEnabled(context)) {
                        showGpsDialog();
                        presenter.clearFirstRunFlag();
                    }
                    if (WeatherUtils.isGpsEnabled(context)) {
                        refreshWeather();
                    }
                    if (gpsRequested) {
                        if (!WeatherUtils.isGpsEnabled(context)) {
                            showGpsDialog();
                        } else {
                            refreshWeather();
                        }
                    }
                } else {
                    gpsRequested = false;
                }
                break;
            case 1010:
                // Only a denial has an effect, a toast; granting changes nothing here.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    WeatherUtils.showToast(context, getApplicationContext()
                            .getString(R.string.lbl_alert_phone_state_permission_denied));
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
