/*
 * Stand-in for the Google Maps Android API (play-services-maps), whose map draws only through the
 * Play services runtime that no machine here has. Only the members the app calls are here.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
