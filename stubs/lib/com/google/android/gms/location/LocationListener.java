/*
 * Stand-in for Google Play services location: the listener that
 * FusedLocationApi.requestLocationUpdates delivers each new fix to.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
