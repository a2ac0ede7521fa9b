/*
 * Stand-in for the Google Maps Android API (play-services-maps): a marker on a GoogleMap, with the
 * position, title and icon it was given.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** The app sets no snippets. */
    public String getSnippet() {
        return null;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Nothing is drawn, so there is no window to open. */
    public void showInfoWindow() {
    }

    /** Takes the marker off its map. */
    public void remove() {
        map.getMarkers().remove(this);
    }
}
