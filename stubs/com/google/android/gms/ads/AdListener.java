// Stand-in for Google Mobile Ads' AdListener (play-services-ads is not available here).
package com.google.android.gms.ads;

/**
 * Receives the outcome of an ad request. Every method does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
