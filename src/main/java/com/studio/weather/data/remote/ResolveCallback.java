/*
 * AddressFetcher calls exactly one of these per request, and only when its callback is not null.
 */
package com.studio.weather.data.remote;

/**
 * Result of resolving the current location into the current address row, on the main thread.
 */
public interface ResolveCallback {

    void onAddressIdResolved(String formattedAddress, long addressId);

    void onAddressFailure(String errorMsg);
}
