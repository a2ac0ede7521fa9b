/*
 * Finds devices near the vehicle held in the static deviceDetail field and shows them on a map.
 * onCreate opens a top-anchored dialog asking for a radius and chooses one marker icon from
 * deviceDetail's type and colour. Clicking show then starts AsyncHttpTask, which asks
 * RESTInteraction for devices within that radius of deviceDetail's coordinates. The result goes
 * into the static deviceArrayList. Once the map is ready and the list is non-empty, updatePolyline
 * redraws every device with the shared icon and a custom info window. The running task sits in a
 * static field so back navigation can cancel it.
 */
package nav.nav.gpstrack.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.model.Device;
import nav.nav.gpstrack.model.RoutMapper;
import nav.nav.gpstrack.rest.ApiUrl;
import nav.nav.gpstrack.rest.RESTInteraction;
import nav.nav.gpstrack.util.Util;

public class NearByActivity extends AppCompatActivity implements OnMapReadyCallback {
    static final int CHECKIN_DATE_DIALOG = 0;
    static final int CHECKOUT_DATE_DIALOG = 1;
    static final int CHECKIN_ID = 2;
    static final int CHECKOUT_ID = 3;
    /**
     * Holds the last radius text accepted by show. The fetch itself reads the text field again
     * rather than this value.
     */
    static String radiusInKm;
    private GoogleMap mMap;
    private RESTInteraction restInteraction;
    /**
     * Replaced wholesale by each fetch, so it may be null or empty until a fetch succeeds.
     */
    public static ArrayList<Device> deviceArrayList;
    /**
     * Chosen once in onCreate from deviceDetail, and used as the icon of every marker in
     * updatePolyline.
     */
    private BitmapDescriptor bitmapDescriptor;
    private PolylineOptions mPolylineOptions;
    private ArrayList<RoutMapper> routMapper;
    /**
     * Must be set before this activity starts, because onCreate calls getVehicletype on it
     * directly and the fetch sends its latitude and longitude.
     */
    public static Device deviceDetail;
    int day_x, year_x, month_x;
    private Calendar cal;
    private int hour;
    private int min;
    TextView checkIn, checkOut, checkInDate, checkOutDate;
    EditText radius;
    ImageView down;
    /**
     * Created in onCreate, replaced in AsyncHttpTask.show, and cancelled in onDestroy. onDestroy
     * relies on onCreate having assigned it.
     */
    Timer t;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed. The method then still returns the
        // superclass result.
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After the normal back handling, any fetch still running is cancelled with interruption, and
     * then the screen is finished.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (task != null) {

            task.cancel(true);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        t.cancel();
        super.onDestroy();
    }

    /**
     * Schedules a TimerTask with no delay, repeating every 15000 ms. Each run posts an empty
     * Runnable to the main thread through the Handler. The Timer is a local, separate from the
     * field t that onDestroy cancels.
     */
    public void callAsynchronousTask() {

        final Handler handler = new Handler();
        Timer timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                    }
                });
            }
        };
        timer.schedule(doAsynchronousTask, 0, 15000);//execute every 15000 ms
    }

    /**
     * nearBy runs before any show click, so the radius field exists by the time show reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Nearby");
        restInteraction = RESTInteraction.getInstance(this);
        down = (ImageView) findViewById(R.id.down);
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nearBy();
            }
        });
        nearBy();// show the radius dialog
        String vehicleType = deviceDetail.getVehicletype();
        String color = deviceDetail.getColor();
        // Applies the type and colour mapping to the one device in deviceDetail. A null type
        // leaves bitmapDescriptor null.
        if (vehicleType != null) {
            if (vehicleType.equals("bike")) {
                try {
                    // A null colour throws here and the exception is swallowed. For bike, car and
                    // bus the icon stays null, while for truck it keeps the truckgreen set just
                    // before the try.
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
        if (((LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
        }
        // Created here so that onDestroy always has a timer to cancel.
        t = new Timer();

        SupportMapFragment mapFragment;
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Static, so the reference outlives this instance. It points at the most recent fetch started
     * by show.
     */
    private static AsyncHttpTask task;

    /**
     * Example: empty text marks the field with an error and sends nothing. Text "5" stores "5" in
     * radiusInKm and, if Util reports a connection, starts a new fetch; otherwise a long toast
     * asks for internet.
     */
    public void show(View v) {
        if (radius.getText().toString().length() > 0) {

            radiusInKm = radius.getText().toString();
            if (Util.isConnectingToInternet(this)) {
                task = new AsyncHttpTask();
                task.execute();
            } else {
                Toast.makeText(getApplicationContext(), "Please connect to internet",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            radius.setError("Please enter a value");
        }

    }

    /**
     * Button handler that closes the screen through onBackPressed.
     */
    public void gotomain(View v) {
        onBackPressed();
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Moves the camera to fixed coordinates while keeping the current zoom. It then adds a
        // blue polyline of width 10 that has no points yet. Any failure is caught and ignored.
        try {
            mMap = googleMap;
            mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(20.5937, 78.9629)));
            mPolylineOptions = new PolylineOptions();
            mPolylineOptions.color(Color.BLUE).width(10);
            mMap.addPolyline(mPolylineOptions);


        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public void satelliteMap(View v) {
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }


    public void hybridMap(View v) {
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
    }


    /**
     * Clears the map, then adds one marker per device, all using the shared icon. Each title holds
     * vehicle name, nearest location and speed with " km/hr" on separate lines.
     */
    public void updatePolyline() {
        if (mMap != null) {
            mMap.clear();
            boolean isZoom = false;
            for (int i = 0; i < deviceArrayList.size(); i++) {

                try {
                    LatLng position = new LatLng(
                            Double.parseDouble(deviceArrayList.get(i).getLatitude()),
                            Double.parseDouble(deviceArrayList.get(i)
                                    .getLongitude()));
                    mMap.addMarker(new MarkerOptions().position(position)
                            .title(deviceArrayList.get(i).getVehiclename() + "\n" + deviceArrayList.get(i).getNearestlocation()
                                    + "\n" + deviceArrayList.get(i).getSpeed() + " km/hr")
                            .icon(bitmapDescriptor)).showInfoWindow();
                    // isZoom turns true after the first device whose coordinates parse, so the
                    // camera centres on that device alone at zoom 14.
                    if (!isZoom) {
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position,
                                14.0f));
                        if (!isZoom)
                            isZoom = true;
                        else
                            isZoom = false;

                    }
                } catch (NumberFormatException | NullPointerException nfe) {
                    // Devices with bad or missing coordinates are left off the map. The loop
                    // continues.
                    nfe.printStackTrace();
                }
            }
            // multi-line info window: bold title above grey snippet
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                // Returning null keeps the default window frame and background, so the map asks
                // getInfoContents only for the inner view.
                @Override
                public View getInfoWindow(Marker arg0) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    // A vertical layout 400 pixels wide that wraps its height. The title is black,
                    // bold and centred, so the newline-separated title shows on several lines. The
                    // snippet view below it is grey; the markers created here set no snippet.
                    LinearLayout info = new LinearLayout(getApplicationContext());
                    info.setLayoutParams(new LinearLayout.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
                    info.setOrientation(LinearLayout.VERTICAL);
                    TextView title = new TextView(getApplicationContext());
                    title.setTextColor(Color.BLACK);
                    title.setGravity(Gravity.CENTER);
                    title.setTypeface(null, Typeface.BOLD);
                    title.setText(marker.getTitle());
                    title.setTextSize(12);
                    TextView snippet = new TextView(getApplicationContext());
                    snippet.setTextColor(Color.GRAY);
                    snippet.setText(marker.getSnippet());
                    snippet.setTextSize(12);
                    info.addView(title);
                    info.addView(snippet);
                    return info;
                }
            });
        }

    }


    /**
     * Shows a dialog that back and outside taps cannot dismiss. The positive button opens the
     * system location-source settings screen. Cancel just closes the dialog.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder
                .setMessage(
                        "GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Goto Settings And Enable GPS",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        }
                );
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }
        );
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Static strings built in AsyncHttpTask.show as a date text, a space and a time text.
     */
    public static String startDate, endDate;

    /**
     * The progress dialog is created with the task, shown in onPreExecute, and dismissed in
     * onPostExecute, so it stays up for the whole fetch.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Boolean> {
        // Progress Dialog
        ProgressDialog Asycdialog = new ProgressDialog(NearByActivity.this);

        @Override
        protected void onPreExecute() {
            // Set Progress Dialog Text
            Asycdialog.setTitle("Please wait");
            // Show Progress Dialog
            Asycdialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Sends deviceDetail's coordinates and the radius field's current text. The method
            // returns true whatever comes back, so a null or empty result is handled in
            // onPostExecute.
            deviceArrayList = restInteraction.fetchNearBy(ApiUrl.BASEURL, deviceDetail.getLatitude(), deviceDetail.getLongitude(), radius.getText().toString());
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismiss the progress dialog
            Asycdialog.dismiss();
            // Draws only when the map exists and at least one device came back. Otherwise the map
            // is left as it was, with no message.
            if (result && mMap != null && deviceArrayList != null && deviceArrayList.size() > 0) {
                mMap.clear();
                updatePolyline();
            }
        }

        /**
         * Resets counter to -1 and clears the map. It also swaps t for a fresh Timer, because a
         * cancelled java.util.Timer throws IllegalStateException on any later schedule. Then it
         * builds startDate and endDate from the date and time text views.
         */
        public void show(View v) {

            // reset counter as task is started again

            counter = -1;
            mMap.clear();
            t.cancel();

            t = new Timer();
            NearByActivity.startDate = checkInDate.getText().toString() + " "
                    + checkIn.getText().toString();
            NearByActivity.endDate = checkOutDate.getText().toString() + " "
                    + checkOut.getText().toString();
        }
    }

    /**
     * Shared by all instances. It starts at -1 and is set back to -1 in AsyncHttpTask.show.
     */
    private static int counter = -1;

    /**
     * Builds a DialogPlus from nearby_dialog, anchored to the top with wrapped height and the
     * trans overlay colour. radius is reassigned on every call, so show and the fetch read the
     * field of the most recently opened dialog.
     */
    public void nearBy() {
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.nearby_dialog))
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.TOP)
                .setOverlayBackgroundResource(R.color.trans)
                .create();

        radius = (EditText) dialog.findViewById(R.id.radius);
        dialog.show();

    }

    /**
     * Labelled text written by MyLocationListener, for example "Longitude: 77.5" rather than a
     * bare number.
     */
    String longitude, latitude;

    /**
     * Only onLocationChanged does any work. It overwrites longitude and latitude with labelled
     * strings, and the provider and status callbacks ignore their events.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location loc) {
            longitude = "Longitude: " + loc.getLongitude();
            latitude = "Latitude: " + loc.getLatitude();
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

    }

}
