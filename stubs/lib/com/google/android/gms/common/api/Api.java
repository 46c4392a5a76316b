/*
 * Stand-in for Google Play services: an API that a GoogleApiClient is built with
 * (e.g. LocationServices.API). The client tells each of its APIs when it disconnects,
 * so the API can drop whatever it registered for that client.
 */
package com.google.android.gms.common.api;

public class Api {

    protected void onDisconnect(GoogleApiClient client) {
    }
}
