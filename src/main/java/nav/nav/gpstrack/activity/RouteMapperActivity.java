/*
 * Plays back a tracked vehicle's recorded route on a Google map. The screen opens with a range
 * that runs from midnight today to the current time, and the user can edit it with date and time
 * pickers. show() resets the map and starts AsyncHttpTask, which fetches the route points in the
 * background. On success, a Timer ticks every 400 ms and posts each step to the UI thread. Each
 * step advances the shared counter past repeated positions and calls updatePolyline(), which
 * extends the blue line and moves a single vehicle marker.
 */
package nav.nav.gpstrack.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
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

import java.text.SimpleDateFormat;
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

public class RouteMapperActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    /**
     * The one vehicle marker on the map; updatePolyline() removes it before keeping the new one,
     * so only the latest position shows a marker.
     */
    Marker previousMarker;
    /**
     * Collects every point drawn since the last show(); it is replaced, not cleared, when a new
     * playback starts.
     */
    private PolylineOptions mPolylineOptions;
    /**
     * Set by show() as "date time" text taken from the labels, for example the date label followed
     * by " 00:00:00".
     */
    public static String startDate, endDate;
    private RESTInteraction restInteraction;
    /**
     * Must be set before this activity starts, because initView() reads its vehicle type and
     * colour during onCreate and the fetch reads its IMEI.
     */
    public static Device deviceDetail;
    /**
     * Written by the background fetch and read by the timer ticks on the UI thread; null or empty
     * means there is nothing to play.
     */
    private ArrayList<RoutMapper> routMapper;
    /**
     * Static, so it is shared across instances; it stays null until show() creates the first task.
     */
    private static AsyncHttpTask task;
    /**
     * Index into routMapper of the point last drawn. show() resets it to -1, and each timer tick
     * moves it forward.
     */
    private static int counter = -1;
    TextView checkIn, checkOut, checkInDate, checkOutDate;
    /**
     * A cancelled Timer cannot take new tasks, so show() cancels this one and makes a fresh one
     * before each playback.
     */
    Timer t;
    /**
     * Only ever set to false in this class, so updatePolyline() moves the camera to every point it
     * draws.
     */
    private boolean isMapCameraMoved = false;
    private Calendar cal;
    int year_x, month_x, day_x;
    private int hour, min;
    /**
     * Ids for the showDialog()/onCreateDialog() pair, one for each picker.
     */
    static final int CHECKIN_DATE_DIALOG = 0, CHECKOUT_DATE_DIALOG = 1, CHECKIN_ID = 2, CHECKOUT_ID = 3;
    /**
     * Icon for the playback marker, chosen once from the device's type and colour; it stays null
     * when the type matches none of the four cases.
     */
    private BitmapDescriptor bitmapDescriptor;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops a fetch that is still running so that its onPostExecute does not start a timer
        // after the user has left.
        if(task!=null)
            task.cancel(true);
        finish();
    }

    /**
     * Stops the playback timer, whose ticks would otherwise go on drawing for a gone screen.
     */
    @Override
    protected void onDestroy() {
        t.cancel();
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId() ) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        restInteraction = RESTInteraction.getInstance(this);

        // Runs before the Timer and map exist; it depends only on deviceDetail and the views of
        // the inflated layout.
        initView();

        // Created here so that show() and onDestroy() can always call cancel() on a non-null
        // timer.
        t = new Timer();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Playback");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady() is called back later; until then mMap is null, and show() or the map-type
        // buttons would fail on it.
        mapFragment.getMapAsync(this);
    }

    /**
     * Binds the four range labels, picks the marker icon from vehicle type and colour, and fills
     * in the default range. Any colour other than BLUE, GRAY or RED, including MOVING, gives the
     * green icon.
     */
    void initView() {
        checkInDate = (TextView) findViewById(R.id.checkInDate);
        checkOutDate = (TextView) findViewById(R.id.checkOutDate);
        checkIn = (TextView) findViewById(R.id.checkInTime);
        checkOut = (TextView) findViewById(R.id.checkOutTime);
        final String vehicleType = RouteMapperActivity.deviceDetail.getVehicletype();
        String color = RouteMapperActivity.deviceDetail.getColor();

        if (vehicleType != null) {

            if(vehicleType.equals("bike")) {

                try {
                    // A null colour throws here, and the empty catch leaves bitmapDescriptor as it
                    // was, which is null for bike, car and bus.
                    if (color.equals("BLUE"))
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.bikeblue);
                    else if (color.equals("MOVING"))
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.bikegreen);
                    else if (color.equals("GRAY"))
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.bikegrey);
                    else if (color.equals("RED"))
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.bikered);
                    else
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.bikegreen);
                }catch (Exception ex){

                }
            }

            else if(vehicleType.equals("car")) {
                try {
                    if (color.equals("BLUE"))
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.carblue);
                    else if (color.equals("MOVING"))
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.cargreen);
                    else if (color.equals("GRAY"))
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.cargrey);
                    else if (color.equals("RED"))
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.carred);
                    else
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.cargreen);
                } catch (Exception ex) {
                }
            }
            else if(vehicleType.equals("bus")) {
                try {
                    if (color.equals("BLUE"))
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.busblue);
                    else if (color.equals("MOVING"))
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.busgreen);
                    else if (color.equals("GRAY"))
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.busgrey);
                    else if (color.equals("RED"))
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.busred);
                    else
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.busgreen);
                } catch (Exception ex) {
                }
            }
            else if(vehicleType.equals("truck")) {

                // Set before the try, so a truck with a null colour still gets the green icon.
                bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.truckgreen);
                try {
                    if (color.equals("BLUE"))
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.truckblue);
                    else if (color.equals("MOVING"))
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.truckgreen);
                    else if (color.equals("GRAY"))
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.truckgrey);
                    else if (color.equals("RED"))
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.truck_red);
                    else
                        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.truckgreen);
                } catch (Exception ex) {
                }
            }
        }

        setToday();
    }

    /**
     * Resets the picker start values to today and fills the labels using the formats from the
     * string resources. The start time is midnight and the end time is now, both on today's date.
     */
    void setToday() {
        Calendar cal = Calendar.getInstance();
        year_x = cal.get(Calendar.YEAR);
        month_x = cal.get(Calendar.MONTH);
        day_x = cal.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat df = new SimpleDateFormat(getString(R.string.input_time_format));
        String formattedTime = df.format(cal.getTime());
        checkIn.setText("00:00:00");
        checkOut.setText(formattedTime);
        SimpleDateFormat df1 = new SimpleDateFormat(getString(R.string.output_date_format));
        String formattedDate = df1.format(cal.getTime());
        checkInDate.setText(formattedDate);
        checkOutDate.setText(df1.format(cal.getTime()));
    }

    public void gotomain(View v) {
        onBackPressed();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        try {
            mMap = googleMap;
            // Centres the map on a fixed point without zooming, until the first drawn point moves
            // the camera.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(20.5937, 78.9629)));

            // Points are appended to these options later; show() starts new ones for each route.
            mPolylineOptions = new PolylineOptions();
            mPolylineOptions.color(Color.BLUE).width(10);
            mMap.addPolyline(mPolylineOptions);

            // Before show() has run, task is null; the resulting exception is caught below and
            // ignored.
            if (!task.isCancelled()) {
                task.cancel(true);
                task.execute();

            }

        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Draws the point at counter. It parses the stored latitude and longitude strings, extends the
     * line, and swaps the marker. If a point fails to parse, the exception is printed and only
     * that point is skipped; the next tick carries on.
     */
    public void updatePolyline() {
        if (mMap != null) {

            try {
                LatLng latLng = new LatLng(Double.parseDouble(routMapper.get(counter).getLatitude()),
                        Double.parseDouble(routMapper.get(counter).getLongitude()));
                // Zoom 16 is applied on every drawn point, so the view follows the vehicle.
                if (!isMapCameraMoved)
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

                // addPolyline adds a new line holding every point so far on each call. Those lines
                // are drawn over the earlier ones, and mMap.clear() in show() removes them all.
                mMap.addPolyline(mPolylineOptions.add(latLng));
                // The title shows the point's speed, for example "Speed 42 km/hr", in the info
                // window built below.
                Marker q = mMap.addMarker(new MarkerOptions().position(latLng).title("Speed " + routMapper.get(counter).getSpeed() + " km/hr"
                ).icon(bitmapDescriptor));


                // Removing the old marker after adding the new one leaves exactly one marker on
                // screen.
                if (previousMarker != null) {
                    previousMarker.remove();
                    previousMarker = null;
                }
                previousMarker = q;

            } catch (Exception nfe) {
                nfe.printStackTrace();
            }

        }

        // Returning null from getInfoWindow makes the map keep its default frame and fill it with
        // getInfoContents: a bold title above a grey snippet. The adapter is set again on each
        // tick.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                LinearLayout info = new LinearLayout(getApplicationContext());
                info.setLayoutParams(new LinearLayout.LayoutParams(200, 200));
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

    public void satelliteMap(View v) {
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    public void hybridMap(View v) {
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
    }

    public void checkInTimePicker(View v) {
        showDialog(CHECKIN_ID);
    }

    public void checkOutTimePicker(View v) {
        showDialog(CHECKOUT_ID);
    }

    public void checkInDatePicker(View v) {
        showDialog(CHECKIN_DATE_DIALOG);
    }

    public void checkOutDatePicker(View v) {
        showDialog(CHECKOUT_DATE_DIALOG);
    }

    /**
     * Activity.showDialog builds each id's dialog once and then reuses it, so the start values
     * count only on first use. The date pickers share year_x, month_x and day_x. hour and min are
     * never assigned, so both time pickers open at 00:00.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        return id == CHECKIN_DATE_DIALOG ? new DatePickerDialog(this, dpickerListner, year_x, month_x, day_x) :
                id == CHECKOUT_DATE_DIALOG ? new DatePickerDialog(this, dpickerListnerCheckOut, year_x, month_x, day_x) :
                        id == CHECKIN_ID ? new TimePickerDialog(this, timePickerListenerCheckIn, hour, min, true) :
                                id == CHECKOUT_ID ? new TimePickerDialog(this, timePickerListenerCheckOut, hour, min, true) : null;

    }

    private TimePickerDialog.OnTimeSetListener timePickerListenerCheckIn = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // No zero padding. Hour 9, minute 5 gives "9:5:00".
            checkIn.setText(hourOfDay + ":" + minute + ":00");
        }
    };

    private TimePickerDialog.OnTimeSetListener timePickerListenerCheckOut = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Hour 9, minute 5 gives "9:5:00".
            checkOut.setText(hourOfDay + ":" + minute + ":00");
        }
    };

    private DatePickerDialog.OnDateSetListener dpickerListner = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            year_x = year;
            // Stored zero-based for the next picker, shown one-based. Picking March 7 shows
            // "<year>-3-7", unpadded.
            month_x = monthOfYear;
            day_x = dayOfMonth;
            checkInDate.setText(year_x + "-" + (month_x + 1) + "-" + day_x);
        }
    };

    private DatePickerDialog.OnDateSetListener dpickerListnerCheckOut = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            year_x = year;
            month_x = monthOfYear;
            day_x = dayOfMonth;
            checkOutDate.setText(year_x + "-" + (month_x + 1) + "-" + day_x);
        }
    };

    /**
     * Starts a new playback. It rewinds counter, clears the map, starts a new line and timer,
     * builds the range strings, and starts the fetch only when there is a connection. mMap must
     * already be ready.
     */
    public void show(View v) {
        counter = -1;
        mMap.clear();
        mPolylineOptions = new PolylineOptions();
        mPolylineOptions.color(Color.BLUE).width(10);
        // Stops ticks from an earlier playback that would otherwise keep drawing points into the
        // new line.
        t.cancel();
        t = new Timer();

        // The label texts are joined as they are, so a picked time such as "9:5:00" goes through
        // unpadded.
        startDate = checkInDate.getText().toString() + " " + checkIn.getText().toString();
        endDate = checkOutDate.getText().toString() + " " + checkOut.getText().toString();
        if (Util.isConnectingToInternet(getApplicationContext())) {
            task = new AsyncHttpTask();
            task.execute();
        } else {
            Toast.makeText(getApplicationContext(), "Please connect to internet", Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Shows a progress dialog, loads the route for deviceDetail's IMEI off the UI thread, and then
     * starts or refuses playback.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog Asycdialog = new ProgressDialog(RouteMapperActivity.this);


        @Override
        protected void onPreExecute() {
            Asycdialog.setTitle("Please wait");
            Asycdialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Blocks on the network call in the background thread; the result is only read in
            // onPostExecute, after this returns.
            routMapper = restInteraction.fetchRoutemap(ApiUrl.BASEURL, deviceDetail.getImei());
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Asycdialog.dismiss();

            // result is always true here, so only a null or empty list leads to the "No route
            // found!" toast.
            if (result && routMapper != null && routMapper.size() > 0) {
                isMapCameraMoved = false;
                mMap.clear();
                // Starts at once and repeats every 400 ms, so a route of 50 distinct positions
                // takes about 20 seconds to play.
                t.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Skip ahead to the next point whose position differs from the previous one
                                do {
                                    // The first point has no predecessor and is always drawn.
                                    counter++;

                                    // After the last point every tick returns here. The timer
                                    // keeps firing until show() replaces it or the screen goes.
                                    if (counter >= routMapper.size())
                                        return;
                                } while (counter > 0 && routMapper.get(counter - 1).getLatitude().equals(routMapper.get(counter).getLatitude()) &&
                                        routMapper.get(counter - 1).getLongitude().equals(routMapper.get(counter).getLongitude()));

                                // Example: positions A, A, B. The first tick draws index 0. The
                                // second tick finds index 1 equal to index 0 and moves on to index
                                // 2, which it draws. Positions count as equal only when their
                                // strings match exactly, so "12.50" and "12.5" are different.
                                updatePolyline();

                            }
                        });
                    }
                }, 0, 400);

            } else {
                Toast.makeText(getApplicationContext(), "No route found!", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
