/*
 * Stand-in for the Google Maps Android API (play-services-maps). It draws nothing: it keeps what
 * it is given (markers, polylines with their points, camera target and zoom, map type, the info
 * window adapter, the camera-move listener) so that a run can read the map back.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    private final List<Marker> markers = new ArrayList<>();
    private final List<List<LatLng>> polylines = new ArrayList<>();
    private LatLng cameraTarget;
    private float cameraZoom = 2.0f;
    private int mapType = MAP_TYPE_NORMAL;
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;

        void onCameraMoveStarted(int reason);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** Keeps a copy of the points, as the real map does when the options change later. */
    public void addPolyline(PolylineOptions options) {
        polylines.add(new ArrayList<>(options.getPoints()));
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (update.zoom != null) {
            cameraZoom = update.zoom;
        }
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public OnCameraMoveStartedListener getOnCameraMoveStartedListener() {
        return onCameraMoveStartedListener;
    }

    /** The markers now on the map, oldest first. */
    public List<Marker> getMarkers() {
        return markers;
    }

    /** The points of each polyline now on the map, oldest polyline first. */
    public List<List<LatLng>> getPolylines() {
        return polylines;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }
}
