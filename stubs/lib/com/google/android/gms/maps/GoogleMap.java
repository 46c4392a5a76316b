/*
 * Stand-in for Google Maps: the map model behind a SupportMapFragment. Nothing is drawn;
 * the map keeps its markers and camera so they can be read back: getMarkers() lists a copy
 * of each added MarkerOptions in order, getCameraTarget() and getCameraZoom() give the last
 * animateCamera move (null and 0 before any move).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float cameraZoom;

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("MarkerOptions has no position");
        }
        MarkerOptions copy = new MarkerOptions().position(options.getPosition()).title(options.getTitle());
        markers.add(copy);
        return new Marker(copy.getPosition(), copy.getTitle());
    }

    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.getTarget();
        cameraZoom = update.getZoom();
    }

    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }
}
