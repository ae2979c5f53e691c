/*
 * Holds the two banners in static fields so a banner built once can be attached to other screens
 * through AdLoader.attachBanner, and frees them with releaseAds.
 */
package com.studio.weather.util.ads;

import com.google.android.gms.ads.AdView;

import great.apps.games.weather.live.R;

/**
 * The banners loaded once by the main screen and shown again by other views.
 */
public class AdUnits {

    /**
     * The unit of the banners on the secondary screens.
     */
    public static final int BANNER = R.string.banner_home;

    public static AdView homeBanner;
    public static AdView adsPageBanner;

    /**
     * Destroys and drops the banners, which hold the main screen as their context.
     */
    public static void releaseAds() {
        // The null checks make a second call, or a call before any banner was built, do nothing.
        if (homeBanner != null) {
            homeBanner.destroy();
            homeBanner = null;
        }
        if (adsPageBanner != null) {
            adsPageBanner.destroy();
            adsPageBanner = null;
        }
    }
}
