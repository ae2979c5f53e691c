/*
 * Builds Google Mobile Ads views and starts their loading: interstitials and banners are returned
 * while their first ad request is still running, and the listener passed in hears the outcome.
 * attachBanner moves an existing banner into a container, and loadBanner builds, attaches and
 * loads a banner that stays hidden until an ad arrives.
 */
package com.studio.weather.util.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdLoader {

    public static InterstitialAd loadInterstitial(Context context, String adUnitId, AdListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // The ad is still loading when returned; it can be shown only after the listener's
        // onAdLoaded, or once isLoaded is true.
        return interstitialAd;
    }

    public static AdView loadHomeBanner(Context context, String adUnitId, AdListener listener) {
        // Home and page banners are built the same way; only the unit id passed in differs.
        return loadAdView(context, adUnitId, listener);
    }

    public static AdView loadPageBanner(Context context, String adUnitId, AdListener listener) {
        return loadAdView(context, adUnitId, listener);
    }

    /**
     * Moves the banner from its old parent, if any, into the container. Either may be null.
     */
    public static void attachBanner(ViewGroup container, AdView adView) {
        if (container == null || adView == null) {
            return;
        }
        // A view has one parent at a time and addView throws if the banner still has one, so it is
        // taken out of its old parent first.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
    }

    /**
     * Loads a banner of the given unit into the container in place of the one it held; it shows
     * only once an ad arrives.
     */
    public static void loadBanner(ViewGroup container, int adUnitRes) {
        if (container == null) {
            return;
        }
        final AdView adView = new AdView(container.getContext());
        adView.setAdUnitId(container.getContext().getString(adUnitRes));
        // Kept gone until onAdLoaded, so the banner takes no space while the request runs or if it
        // fails.
        adView.setVisibility(View.GONE);
        // Whatever the container held, an older banner included, is taken out before the new one
        // goes in.
        container.removeAllViews();
        // The listener is set before loadAd so the load event cannot be missed.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        attachBanner(container, adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private static AdView loadAdView(Context context, String adUnitId, AdListener listener) {
        AdView adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(listener);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
