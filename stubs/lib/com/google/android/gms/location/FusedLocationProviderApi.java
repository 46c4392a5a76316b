/*
 * Stand-in for Google Play services location: LocationServices.FusedLocationApi, backed by
 * the platform LocationManager. getLastLocation returns the last known GPS fix, else the
 * last known network fix. requestLocationUpdates registers one platform listener on the GPS
 * and network providers (minimum time = the request's interval) that forwards every fix to
 * the given listener; asking again for the same listener replaces the old registration, and
 * the client's disconnect() removes them all. Without location permission the
 * SecurityException is caught and nothing is registered or returned.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER
    };

    private final Map<GoogleApiClient, Map<LocationListener, android.location.LocationListener>> registrations =
            new HashMap<>();

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        return lastKnownLocation(client.getContext());
    }

    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            LocationListener listener) {
        LocationManager manager = locationManager(client.getContext());
        Map<LocationListener, android.location.LocationListener> forClient = registrations.get(client);
        if (forClient == null) {
            forClient = new HashMap<>();
            registrations.put(client, forClient);
        }
        android.location.LocationListener previous = forClient.remove(listener);
        if (previous != null) {
            manager.removeUpdates(previous);
        }
        android.location.LocationListener forwarder = new Forwarder(listener);
        boolean registered = false;
        for (String provider : PROVIDERS) {
            try {
                manager.requestLocationUpdates(provider, request.getInterval(), 0f, forwarder,
                        Looper.getMainLooper());
                registered = true;
            } catch (SecurityException e) {
                // No permission for this provider: nothing to register.
            } catch (IllegalArgumentException e) {
                // This device has no such provider.
            }
        }
        if (registered) {
            forClient.put(listener, forwarder);
        }
    }

    synchronized void removeAllUpdates(GoogleApiClient client) {
        Map<LocationListener, android.location.LocationListener> forClient = registrations.remove(client);
        if (forClient == null) {
            return;
        }
        LocationManager manager = locationManager(client.getContext());
        for (android.location.LocationListener forwarder : forClient.values()) {
            manager.removeUpdates(forwarder);
        }
    }

    static Location lastKnownLocation(Context context) {
        LocationManager manager = locationManager(context);
        for (String provider : PROVIDERS) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException e) {
                // No permission for this provider.
            } catch (IllegalArgumentException e) {
                // This device has no such provider.
            }
        }
        return null;
    }

    private static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    // Every method is implemented, so older platform versions without default methods work too.
    private static class Forwarder implements android.location.LocationListener {

        private final LocationListener target;

        Forwarder(LocationListener target) {
            this.target = target;
        }

        @Override
        public void onLocationChanged(Location location) {
            target.onLocationChanged(location);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
