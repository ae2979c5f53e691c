// Stand-in for RxLocation over the fused location of Google Play services (not on these
// machines): its location updates come from the platform LocationManager.
package com.patloew.rxlocation;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class RxLocation {
    final Context context;
    long timeout = 30;
    TimeUnit timeUnit = TimeUnit.SECONDS;

    public RxLocation(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setDefaultTimeout(long time, TimeUnit timeUnit) {
        this.timeout = time;
        this.timeUnit = timeUnit;
    }

    public FusedLocation location() {
        return new FusedLocation(this);
    }
}
