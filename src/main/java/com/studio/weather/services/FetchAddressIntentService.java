/*
 * Turns a Location passed in the work intent into a place name and sends it back to the caller's
 * ResultReceiver. The platform Geocoder is tried first for a single address, and GeoPlaceResolver
 * builds the place from it. If the geocoder throws, finds nothing, or the resolver returns null,
 * the coordinates are rounded to four decimals and resolved by GeoPlaceResolver.fromCoordinates
 * instead. Each path ends in one deliverResult call: code 0 with the short or full name, chosen by
 * the show-full-address setting, or code 1 with "No address found".
 */
package com.studio.weather.services;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.JobIntentService;

import com.utils.Logger;
import com.studio.weather.data.models.GeoPlace;
import com.studio.weather.util.GeoPlaceResolver;
import com.studio.weather.util.WeatherUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding service: resolves the name of a location and sends it back
 * through a ResultReceiver.
 */
public class FetchAddressIntentService extends JobIntentService {
    /**
     * Read from each work intent before the lookup; deliverResult uses it, and while it is null
     * results are dropped.
     */
    protected ResultReceiver resultReceiver;

    /**
     * Enqueues a reverse geocoding request.
     */
    public static void startAddressLookup(final Context context, Intent intent) {
        // Job id 18 is passed with every request; JobIntentService runs the queued intents one at
        // a time on a background thread.
        enqueueWork(context, FetchAddressIntentService.class, 18, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            Location location = intent.getParcelableExtra("great.apps.games.weather.live.LOCATION_DATA_EXTRA");
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                resultReceiver = intent.getParcelableExtra("great.apps.games.weather.live.RECEIVER");
                List<Address> addresses = null;
                try {
                    // Only one result is asked for. getFromLocation throws IOException when the
                    // geocoding backend cannot be reached and IllegalArgumentException for
                    // out-of-range coordinates; both leave addresses null, which leads to the
                    // coordinate fallback below.
                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                } catch (IOException ioException) {
                    Logger.debug("Service not available");
                } catch (IllegalArgumentException illegalArgumentException) {
                    Logger.debug("Invalid latitude longitude");
                }
                if (addresses == null || addresses.size() == 0) {
                    lookupByCoordinates(location);
                } else {
                    GeoPlace place = GeoPlaceResolver.fromAddresses(this, location, addresses);
                    if (place != null) {
                        String fullAddress = place.full_address_name;
                        String shortAddress = place.short_address_name;
                        if (!WeatherUtils.isShowFullAddress(this)) {
                            deliverResult(0, shortAddress);
                        } else {
                            deliverResult(0, fullAddress);
                        }
                    } else {
                        lookupByCoordinates(location);
                    }
                }

            } catch (Exception e) {
                // A null location, for example, throws a NullPointerException above. The fallback
                // then throws again on the same null, and the outer catch reports code 1 through
                // the receiver set earlier.
                lookupByCoordinates(location);
            }
        } catch (Exception e) {
            e.printStackTrace();
            deliverResult(1, "No address found");
        }
    }

    private void lookupByCoordinates(Location location) {
        // Locale.US fixes the decimal separator as a dot whatever the device locale, so the
        // resolver gets "21.0285" rather than "21,0285".
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        // Four decimals with half-even rounding: 21.028512 becomes "21.0285". The pattern asks for
        // no integer digit, so 0.5 becomes ".5000".
        df.applyPattern("#.0000");
        GeoPlace place = GeoPlaceResolver.fromCoordinates(this, df.format(location.getLatitude()), df.format(location.getLongitude()));
        if (place != null) {
            if (!WeatherUtils.isShowFullAddress(this)) {
                deliverResult(0, place.short_address_name);
            } else {
                deliverResult(0, place.full_address_name);
            }
        } else {
            // Reached when the coordinate lookup also gives no place.
            deliverResult(1, "No address found");
        }
    }

    /**
     * Sends the result back through {@link #resultReceiver}, with the message stored in the bundle.
     *
     * @param resultCode   0 on success, 1 on failure
     * @param messageCause The address name, or the error message
     */
    private void deliverResult(int resultCode, String messageCause) {
        // Without a receiver in the intent the result has nowhere to go and is silently dropped.
        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString("great.apps.games.weather.live.RESULT_DATA_KEY", messageCause);
            resultReceiver.send(resultCode, bundle);
        }
    }
}
