/*
 * Stand-in for the Google Maps Android API (play-services-maps): a marker icon, kept as the
 * drawable resource it was made from.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
