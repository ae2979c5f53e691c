/*
 * Implemented by LocationFetcher's callers to receive either the updated address id or the
 * failure.
 */
package com.studio.weather.helpers;

/**
 * Result of LocationFetcher: the id of the current address once it holds the new location, or the
 * error that ended the request.
 */
public interface AddressCallback {

    void onAddressUpdated(long addressId);

    void onAddressError(Exception e);
}
