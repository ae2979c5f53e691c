// Stand-in for RxLocation's fused location (Google Play services is not on these machines): the
// updates of the platform LocationManager, GPS for high accuracy and the network provider
// otherwise, starting with the provider's last known fix; an error after the default timeout
// without a fix.
package com.patloew.rxlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import io.reactivex.Observable;

public class FusedLocation {
    private final RxLocation rxLocation;

    FusedLocation(RxLocation rxLocation) {
        this.rxLocation = rxLocation;
    }

    public Observable<Location> updates(final LocationRequest request) {
        return Observable.<Location>create(emitter -> {
            final LocationManager manager =
                    (LocationManager) rxLocation.context.getSystemService(Context.LOCATION_SERVICE);
            String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            final LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    emitter.onNext(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            emitter.setCancellable(() -> manager.removeUpdates(listener));
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) emitter.onNext(last);
            manager.requestLocationUpdates(provider, request.getInterval(), 0, listener, Looper.getMainLooper());
        }).timeout(rxLocation.timeout, rxLocation.timeUnit);
    }
}
