/*
 * Shows vehicles as markers on a Google map: either the single device held in the static
 * deviceDetail field, or, when started with LAUNCH_FROM set to MAIN, the whole device list fetched
 * through RESTInteraction by a background task. The map arrives asynchronously in onMapReady, and
 * the fetch may finish before or after it. For that reason both onMapReady and the task's
 * onPostExecute call updatePolyline, which does nothing while mMap is still null. Marker icons
 * come from getBitmapDescriptor, which maps a vehicle type and a status colour to a drawable.
 * deviceArrayList is shared by the background task and the drawing code.
 */
package nav.nav.gpstrack.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.model.Device;
import nav.nav.gpstrack.rest.ApiUrl;
import nav.nav.gpstrack.rest.RESTInteraction;

public class MenuMapActivity extends FragmentActivity implements
        OnMapReadyCallback {

    private GoogleMap mMap;
    private SupportMapFragment mapFragment;
    private RESTInteraction restInteraction;
    /**
     * Static, so it is set by other code before this screen opens. When it is non-null, onMapReady
     * draws it as one titled marker and centres the camera on it.
     */
    public static Device deviceDetail;
    /**
     * Filled by AsyncHttpTask and read by updatePolyline and onMapReady. It stays empty unless the
     * screen was launched from MAIN, so onMapReady then skips updatePolyline.
     */
    private ArrayList<Device> deviceArrayList;
    private BitmapDescriptor bitmapDescriptor;
    private PolylineOptions mPolylineOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map2);
        deviceArrayList = new ArrayList<>();
        restInteraction = RESTInteraction.getInstance(this);
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later on the main thread; until then mMap is null, which is why
        // updatePolyline checks it first and onMapReady draws what was fetched before it.
        mapFragment.getMapAsync(this);
        // when opened from the main screen, load all devices
        String launchFrom = getIntent().getStringExtra("LAUNCH_FROM");
        if (launchFrom != null && launchFrom.equals("MAIN")) {
            // Runs alongside map loading. If the fetch finishes before onMapReady, updatePolyline
            // returns without drawing because mMap is still null, and onMapReady draws them.
            new AsyncHttpTask().execute();
        }

    }

    /**
     * Click handler named in the layout. It delegates to onBackPressed, so the button and the back
     * key close the screen the same way.
     */
    public void gotomain(View v) {
        onBackPressed();
    }


    public void satelliteMap(View v) {
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }


    public void hybridMap(View v) {
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Draws the single device handed in, or the devices a finished fetch left; otherwise the
        // map stays empty until the fetch completes.
        if (deviceDetail != null) {
            // Any failure, such as a latitude that is not a number or a null field, is caught and
            // printed. The map then opens with no marker and no camera move.
            try {
                LatLng position = new LatLng(
                        Double.parseDouble(deviceDetail.getLatitude()),
                        Double.parseDouble(deviceDetail.getLongitude()));
                // The title joins vehicle name, nearest location and speed with newlines. The info
                // window is opened at once rather than waiting for a tap.
                mMap.addMarker(new MarkerOptions().position(position)
                        .title(deviceDetail.vehiclename + "\n" + deviceDetail.getNearestlocation() + "\n" + deviceDetail.getSpeed())
                        .icon(getBitmapDescriptor(deviceDetail.getVehicletype(), deviceDetail.getColor())))
                        .showInfoWindow();
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 14.0f));
            } catch (Exception nfe) {
                nfe.printStackTrace();
            }
        }
        // updatePolyline starts with mMap.clear(), so when both a deviceDetail and a fetched list
        // are present, the single marker drawn above is removed again.
        if (!deviceArrayList.isEmpty())
            updatePolyline();
    }


    /**
     * Wipes the map and adds one untitled marker per entry in deviceArrayList. The icon for each
     * marker is chosen from that device's own type and colour.
     */
    public void updatePolyline() {
        if (mMap != null) {
            mMap.clear();
            boolean isZoom = false;
            for (int i = 0; i < deviceArrayList.size(); i++) {
                try {
                    LatLng position = new LatLng(
                            Double.parseDouble(deviceArrayList.get(i).getLatitude()),
                            Double.parseDouble(deviceArrayList.get(i).getLongitude()));

                    mMap.addMarker(new MarkerOptions().position(position)
                            .icon(getBitmapDescriptor(deviceArrayList.get(i).getVehicletype(),
                                    deviceArrayList.get(i).getColor())))
                            .showInfoWindow();
                    // isZoom becomes true after the first successful camera move, so only one
                    // device is centred. Example: with three devices where the first has a bad
                    // latitude, the first throws before reaching here, and the second is the one
                    // centred at zoom 14.
                    if (!isZoom) {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position,
                                14.0f));
                        if (!isZoom)
                            isZoom = true;
                        else
                            isZoom = false;
                    }
                } catch (NumberFormatException | NullPointerException nfe) {
                    // A device with unparsable or missing coordinates gets no marker, and the loop
                    // goes on with the next one.
                    nfe.printStackTrace();
                }

            }

        }

    }

    /**
     * Returns a drawable chosen by type, then colour. Examples: ("car","RED") gives carred;
     * ("bus","YELLOW") gives busgreen; ("boat","BLUE") and a null type both give truckgreen.
     */
    private BitmapDescriptor getBitmapDescriptor(String vehicleType, String color) {

        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.truckgreen);

        if (vehicleType != null) {
            if (vehicleType.equals("bike")) {
                try {
                    // If color is null, equals throws before any assignment, and the empty catch
                    // swallows it. The result is then the truckgreen default, not this type's
                    // green.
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
                                .fromResource(R.drawable.bikegreen);// default

                    }
                } catch (Exception nle) {
                }
            } else if (vehicleType.equals("car")) {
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
                                .fromResource(R.drawable.cargreen);// default

                    }
                } catch (Exception nle) {

                }
            } else if (vehicleType.equals("bus")) {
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
                                .fromResource(R.drawable.busgreen);// default

                    }
                } catch (Exception nle) {
                }
            } else if (vehicleType.equals("truck")) {
                // Assigned again before the colour check, so a null colour in the truck branch
                // still ends at truckgreen, the same value as the initial default.
                bitmapDescriptor = BitmapDescriptorFactory
                        .fromResource(R.drawable.truckgreen);// default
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
                                .fromResource(R.drawable.truckgreen);// default


                    }
                } catch (Exception e) {


                }

            }
        }
        return bitmapDescriptor;

    }

    /**
     * Runs the normal back handling, then calls finish explicitly so the screen closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Takes no parameters. It replaces deviceArrayList with the server list and reports whether
     * any device came back.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... params) {
            // read the result from the server
            deviceArrayList.clear();
            // The list is cleared just before this, so each run replaces the previous contents
            // instead of appending to them.
            deviceArrayList.addAll(restInteraction.fetchDeviceList(ApiUrl.BASEURL));
            // A non-empty list decides the outcome in onPostExecute.
            if (deviceArrayList.size() > 0) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread. True redraws the markers (a no-op while the map is not
            // ready yet). False shows a short toast and leaves the map as it was.
            if (result) {
                updatePolyline();
            } else {
                Toast.makeText(getApplicationContext(),
                        "No devices found!", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
