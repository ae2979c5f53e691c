/*
 * Wraps one AddressFetcher built with the given callback. Each fetchAddress call starts a new
 * geoip lookup and returns at once; the result arrives later through that callback.
 */
package com.studio.weather.data.remote.api;

import android.content.Context;

import com.studio.weather.data.remote.ResolveCallback;
import com.studio.weather.data.remote.address.AddressFetcher;

/**
 * Resolves the current address from the lookup server's guess, for callers that have no fix.
 */
public class AddressFetcherHolder {
    private final AddressFetcher addressFetcher;

    public AddressFetcherHolder(ResolveCallback callback) {
        addressFetcher = new AddressFetcher(callback);
    }

    public void fetchAddress(Context context) {
        addressFetcher.fetch(context);
    }
}
