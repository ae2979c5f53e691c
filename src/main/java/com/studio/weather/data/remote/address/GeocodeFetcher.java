/*
 * A subclass that only builds the geocode path from coordinates. It passes the same coordinates as
 * the fix, so the stored address keeps them instead of the place's.
 */
package com.studio.weather.data.remote.address;

import android.content.Context;

import com.studio.weather.data.remote.ResolveCallback;

import java.util.Locale;

/**
 * Reverse geocoding by the lookup server: the place nearest to a location fix names the current
 * address, which keeps the fix's coordinates.
 */
public class GeocodeFetcher extends AddressFetcher {

    public GeocodeFetcher(ResolveCallback callback) {
        super(callback);
    }

    public void fetch(Context context, double latitude, double longitude) {
        // Locale.US keeps "." as the decimal mark inside the comma-separated pair. Four decimals
        // round only the query, e.g. 48.85837 becomes 48.8584, while the fix keeps full precision.
        resolve(context, String.format(Locale.US, "/geocode?latlng=%.4f,%.4f", latitude, longitude),
                new double[]{latitude, longitude});
    }
}
