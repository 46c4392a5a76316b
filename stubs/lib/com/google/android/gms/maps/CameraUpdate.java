/*
 * Stand-in for Google Maps: a camera move, made by CameraUpdateFactory and applied by
 * GoogleMap.animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    LatLng getTarget() {
        return target;
    }

    float getZoom() {
        return zoom;
    }
}
