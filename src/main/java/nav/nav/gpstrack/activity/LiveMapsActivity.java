/*
 * Shows one vehicle's live position on a Google map and keeps refreshing it. onCreate picks a
 * marker icon from the static deviceDetail's vehicle type and colour, starts an AsyncHttpTask and
 * requests the map. The task fetches a LiveTrack in the background and, on success, calls
 * updatePolyline, which redraws the trail and marker and then starts another task, so fetch and
 * redraw repeat as a chain. The chain stops when a fetch returns null, or when back navigation
 * cancels the task held in the static field. mMap and mPolylineOptions are set in onMapReady;
 * until then updatePolyline draws nothing but still schedules the next fetch.
 */
package nav.nav.gpstrack.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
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

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.model.Device;
import nav.nav.gpstrack.model.LiveTrack;
import nav.nav.gpstrack.rest.ApiUrl;
import nav.nav.gpstrack.rest.RESTInteraction;

public class LiveMapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Must be assigned before this activity is created: onCreate reads its vehicle type and
     * colour, and every fetch sends its IMEI.
     */
    public static Device deviceDetail;
    // Google Map
    private GoogleMap mMap;
    private SpinKitView spin_kit;
    private RESTInteraction restInteraction;
    /**
     * Marker from the latest update; each update keeps a reference to only the newest one.
     */
    Marker previousMarker = null;
    /**
     * Set by the first user gesture on the map and never reset in this class, so from then on
     * updates stop moving the camera.
     */
    private boolean isMapCameraMoved = false;
    /**
     * Accumulated trail points, one LatLng added per successful update; the whole trail is redrawn
     * after each map clear.
     */
    private PolylineOptions mPolylineOptions;
    /**
     * Holds the most recently started fetch, which is the one onBackPressed cancels.
     */
    private static AsyncHttpTask task;
    private LiveTrack liveTrack;
    /**
     * Stays null when the vehicle type is null or unrecognised, and for bike, car or bus when the
     * colour is null, because the resulting exception is swallowed.
     */
    private BitmapDescriptor bitmapDescriptor;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A cancelled task does not run onPostExecute, so updatePolyline is not reached and no
        // further task is started, which ends the polling chain.
        if(task!=null)
            task.cancel(true);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button goes back
        if (android.R.id.home == item.getItemId()) {
            // Routes the toolbar Up arrow through onBackPressed so it also cancels the polling
            // task.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        spin_kit=(SpinKitView)findViewById(R.id.spin_kit);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Live Track");

        restInteraction = RESTInteraction.getInstance(LiveMapsActivity.this);

        findViewById(R.id.ll).setVisibility(View.GONE);
        findViewById(R.id.ll1).setVisibility(View.GONE);
        findViewById(R.id.ll2).setVisibility(View.GONE);
        // Throws if deviceDetail was not set before launch.
        final String vehicletype = deviceDetail.getVehicletype();

        final String color = deviceDetail.getColor();

        if(vehicletype!=null){

            // "BLUE", "GRAY" and "RED" pick the matching drawable, while "MOVING" and any other
            // non-null colour pick the green one; for example bike with "GRAY" gives bikegrey and
            // car with "YELLOW" gives cargreen.
            if (vehicletype.equals("bike")) {
                try {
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

                // Trucks get a green icon before the colour check, so a null colour still leaves
                // an icon; the other types have no such default.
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

        // The first fetch starts before the map is ready; if it finishes first, updatePolyline
        // skips drawing but still schedules the next fetch, so polling carries on until the map
        // arrives.
        task=new AsyncHttpTask();
        task.execute();
        // Getting reference to SupportMapFragment of the activity
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // Getting Map for the SupportMapFragment
        mapFragment.getMapAsync(this);
    }

    public void gotomain(View v) {
       onBackPressed();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            mMap = googleMap;

            // Created together with mMap on the main thread, so whenever updatePolyline sees a
            // non-null mMap this is non-null too.
            mPolylineOptions = new PolylineOptions();
            mPolylineOptions.color(Color.BLUE).width(10);
            // Points are added later on each live track update
            mMap.addPolyline(mPolylineOptions);
            // Once the user pans or zooms, updates no longer move the camera back to the vehicle
            mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                @Override
                public void onCameraMoveStarted(int reason) {
                    // Only gestures count; camera moves made by moveCamera in updatePolyline
                    // report a different reason and do not stop the following.
                    if (reason == REASON_GESTURE)
                        isMapCameraMoved = true;
                }
            });
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Update the mPolyline in the MapView
     */
    public void updatePolyline() {
        if (mMap != null) {

            // clear removes the trail and all markers, which is why the full trail is added back
            // below on every update.
            mMap.clear();
            try {
                // After three successful fetches the options hold three points, drawn as one
                // polyline with two segments.
                LatLng latLng = new LatLng(liveTrack.getLat(), liveTrack.getLon());
                if(!isMapCameraMoved)
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
                mMap.addPolyline(mPolylineOptions.add(latLng));
                // The title carries the speed, e.g. a speed of 42 gives "Speed 42 km/hr", rendered
                // by the adapter set below.
                Marker marker = mMap.addMarker(new MarkerOptions().position(latLng).title("Speed " + liveTrack.getSpeed() + " km/hr").icon(bitmapDescriptor));
                if (previousMarker != null) {
                    previousMarker.remove();
                    previousMarker = null;
                }
                previousMarker = marker;
            } catch (Exception nfe) {
                nfe.printStackTrace();
            }

            // getInfoWindow returns null so the map keeps its default frame and uses
            // getInfoContents for the inside; the adapter is installed again on every update.
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    LinearLayout info = new LinearLayout(getApplicationContext());
                    info.setOrientation(LinearLayout.VERTICAL);

                    TextView title = new TextView(getApplicationContext());
                    title.setTextColor(Color.BLACK);
                    title.setGravity(Gravity.CENTER);
                    title.setTypeface(null, Typeface.BOLD);
                    title.setText(marker.getTitle());

                    TextView snippet = new TextView(getApplicationContext());
                    snippet.setTextColor(Color.GRAY);
                    snippet.setText(marker.getSnippet());

                    info.addView(title);
                    info.addView(snippet);

                    return info;
                }
            });
        }
        // Runs after every successful fetch with no delay, so the refresh rate is set by how long
        // each request takes; it also runs while mMap is still null.
        task = new AsyncHttpTask();
        task.execute();
    }

    public void satelliteMap(View view) {
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    public void show(View view) {
    }

    public void hybridMap(View view) {
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
    }

    public class AsyncHttpTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog Asycdialog = new ProgressDialog(LiveMapsActivity.this);

        @Override
        protected void onPreExecute() {
            // Keeps the spinner hidden during periodic refreshes.
            spin_kit.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // liveTrack is written here on the background thread and read by updatePolyline on the
            // main thread only after onPostExecute.
            liveTrack=restInteraction.fetchDeviceLiveTrack(ApiUrl.BASEURL, deviceDetail.getImei());
            return liveTrack != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            spin_kit.setVisibility(View.GONE);
            // On false no new task is started, so a failed fetch ends the refresh chain.
            if(result)
                updatePolyline();
            else
                Toast.makeText(getApplicationContext(), "No devices found!", Toast.LENGTH_SHORT).show();
        }
    }
}
