/*
 * Shows vehicles on a Google map: either the single static deviceDetail, centred with its info
 * window open, or, when launched with LAUNCH_FROM set to "MAIN", every device fetched from the
 * server. The fetch task and the map callback may finish in either order, so onPostExecute and
 * onMapReady both call updatePolyline, which does nothing until mMap is set; onMapReady makes that
 * call only when the list already holds devices. getBitmapDescriptor turns a vehicle type and
 * colour into a marker icon for both paths.
 */
package nav.nav.gpstrack.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.model.Device;
import nav.nav.gpstrack.rest.ApiUrl;
import nav.nav.gpstrack.rest.RESTInteraction;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    /**
     * Filled by AsyncHttpTask, which clears it first on each fetch.
     */
    private ArrayList<Device> deviceArrayList;
    private RESTInteraction restInteraction;
    private PolylineOptions mPolylineOptions;
    private BitmapDescriptor bitmapDescriptor;
    /**
     * When non-null at map-ready time its marker is drawn and the camera centred on it, so it must
     * be assigned before this activity's map is ready.
     */
    public static Device deviceDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map2);
        deviceArrayList = new ArrayList<>();
        restInteraction = RESTInteraction.getInstance(MapsActivity.this);
        // Getting a reference to the map
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        // A missing extra or any value other than "MAIN" skips the fetch, leaving only
        // deviceDetail on the map.
        String launch_from = getIntent().getStringExtra("LAUNCH_FROM");
        if (launch_from != null) {
            if (launch_from.equals("MAIN")) {
                new AsyncHttpTask().execute();
            }
        }

    }

    public void gotomain(View v) {
        onBackPressed();
    }

    public void satelliteMap(View view) {
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    public void hybridMap(View view) {
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (deviceDetail != null) {
            try {
                // Latitude and longitude are stored as strings; if parsing fails the marker and
                // camera move are skipped, but the info window adapter below is still installed.
                LatLng position = new LatLng(Double.parseDouble(deviceDetail.getLatitude()), Double.parseDouble(deviceDetail.getLongitude()));
                Marker marker= mMap.addMarker(new MarkerOptions()
                        .position(position)
                        .title(deviceDetail.vehiclename + "\n" + deviceDetail.getNearestlocation() + "\n" + deviceDetail.getSpeed())
                        .icon(getBitmapDescriptor(deviceDetail.getVehicletype(), deviceDetail.getColor())));
                // Opens this marker's info window straight away so the details show without a tap.
                marker.showInfoWindow();
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14.0f));
            } catch (Exception nfe) {
                nfe.printStackTrace();
            }

            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    LinearLayout info = new LinearLayout(getApplicationContext());
                    // A fixed width of 450 pixels makes long title lines wrap inside the info
                    // window.
                    info.setLayoutParams(new LinearLayout.LayoutParams(450,ViewGroup.LayoutParams.WRAP_CONTENT));
                    info.setOrientation(LinearLayout.VERTICAL);

                    TextView title = new TextView(getApplicationContext());
                    title.setTextColor(Color.BLACK);
                    title.setGravity(Gravity.CENTER);
                    title.setTypeface(null, Typeface.BOLD);
                    title.setText(marker.getTitle());
                    title.setTextSize(12.0f);

                    TextView snippet = new TextView(getApplicationContext());
                    snippet.setTextColor(Color.GRAY);
                    snippet.setText(marker.getSnippet());
                    snippet.setTextSize(12.0f);

                    info.addView(title);
                    info.addView(snippet);

                    return info;
                }
            });
        }
        // Covers the case where the fetch finished first: its call to updatePolyline returned
        // without drawing because mMap was still null.
        if (!deviceArrayList.isEmpty())
            updatePolyline();
    }

    /**
     * Shows a marker for each device and moves the camera to the first one
     */
    public void updatePolyline() {
        if (mMap != null) {

            // clear also removes the deviceDetail marker drawn in onMapReady.
            mMap.clear();

            boolean isZoom = false;
            // Example: with three devices where the first has latitude "abc", that marker is
            // skipped, and the camera centres on the second device at zoom 14.
            for (int i = 0; i < deviceArrayList.size(); i++) {
                try {
                    LatLng latLng = new LatLng(Double.parseDouble(deviceArrayList.get(i).getLatitude()), Double.parseDouble(deviceArrayList.get(i).getLongitude()));
                    Marker marker = mMap.addMarker(new MarkerOptions().position(latLng).icon(getBitmapDescriptor(deviceArrayList.get(i).getVehicletype(), deviceArrayList.get(i).getColor())));
                    marker.showInfoWindow();
                    // After the first successful camera move isZoom is true, so later devices get
                    // markers but never move the camera.
                    if (!isZoom) {
                        final LatLng target = new LatLng(Double.parseDouble(deviceArrayList.get(i).getLatitude()), Double.parseDouble(deviceArrayList.get(i).getLongitude()));
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 14f));
                        if (!isZoom)
                            isZoom = true;
                        else
                            isZoom = false;
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts from the green truck icon and replaces it by type and colour: "BLUE", "GRAY" and
     * "RED" pick the matching drawable, "MOVING" or any other colour picks green, e.g. ("car",
     * "GRAY") gives cargrey.
     */
    private BitmapDescriptor getBitmapDescriptor(String vehicletype, String color) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.truckgreen);
        // A null or unrecognised vehicle type returns the green truck default.
        if (vehicletype != null) {
            if (vehicletype.equals("bike")) {
                try {
                    // A null colour throws here and the empty catch keeps the current icon, so
                    // ("bike", null) returns the green truck icon.
                    if (color.equals("BLUE")) {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.bikeblue);
                    } else if (color.equals("MOVING")) {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.bikegreen);
                    } else if (color.equals("GRAY")) {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.bikegrey);
                    } else if (color.equals("RED")) {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.bikered);
                    } else {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.bikegreen);
                    }

                } catch (Exception e) {
                }
            } else if (vehicletype.equals("car")) {

                try {
                    if (color.equals("BLUE")) {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.carblue);
                    } else if (color.equals("MOVING")) {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.cargreen);
                    } else if (color.equals("GRAY")) {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.cargrey);
                    } else if (color.equals("RED")) {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.carred);
                    } else {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.cargreen);
                    }

                } catch (Exception e) {
                }

            } else if (vehicletype.equals("bus")) {

                try {
                    if (color.equals("BLUE")) {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.busblue);
                    } else if (color.equals("MOVING")) {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.busgreen);
                    } else if (color.equals("GRAY")) {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.busgrey);
                    } else if (color.equals("RED")) {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.busred);
                    } else {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.busgreen);
                    }

                } catch (Exception e) {
                }

            } else if (vehicletype.equals("truck")) {

                bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(R.drawable.truckgreen);

                try {
                    if (color.equals("BLUE")) {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.truckblue);
                    } else if (color.equals("MOVING")) {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.truckgreen);
                    } else if (color.equals("GRAY")) {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.truckgrey);
                    } else if (color.equals("RED")) {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.truck_red);
                    } else {
                        bitmapDescriptor = BitmapDescriptorFactory
                                .fromResource(R.drawable.truckgreen);
                    }

                } catch (Exception e) {
                }

            }
        }
        return bitmapDescriptor;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public class AsyncHttpTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog Asycdialog = new ProgressDialog(MapsActivity.this);

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The list is changed on the background thread and read by updatePolyline on the main
            // thread after onPostExecute.
            deviceArrayList.clear();
            deviceArrayList.addAll(restInteraction.fetchDeviceList(ApiUrl.BASEURL));
            // An empty result yields false, which leads to the "No devices found!" toast.
            return deviceArrayList.size() > 0 ? true : false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                updatePolyline();
            } else {
                Toast.makeText(getApplicationContext(), "No devices found!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
