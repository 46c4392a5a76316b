/*
 * Stand-in for Google Play services location: the fused provider client. getLastLocation()
 * gives an already completed Task holding the platform's last known GPS fix, else network
 * fix, else null.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        return new Task<>(FusedLocationProviderApi.lastKnownLocation(context));
    }
}
