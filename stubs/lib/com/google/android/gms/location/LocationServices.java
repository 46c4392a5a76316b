/*
 * Stand-in for Google Play services location: the entry points. API is added to a
 * GoogleApiClient and removes the client's location updates when it disconnects;
 * FusedLocationApi and getFusedLocationProviderClient read the platform LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    public static final Api API = new Api() {
        @Override
        protected void onDisconnect(GoogleApiClient client) {
            FusedLocationApi.removeAllUpdates(client);
        }
    };

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
