/*
 * Stand-in for the Google Maps Android API (play-services-maps): a camera move, its target and,
 * unless it keeps the current one, its zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
