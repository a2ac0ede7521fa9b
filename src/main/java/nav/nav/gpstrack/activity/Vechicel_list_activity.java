/*
 * Lists devices fetched from the server and fills in missing street addresses by reverse
 * geocoding. A refresh starts from the floating button, or from a Timer that ticks every two
 * minutes while the activity is resumed. Each refresh cancels the current AsyncHttpTask and runs a
 * fresh one. Each fetch replaces the contents of the devices list, which the DeviceListAdapter
 * also holds. fetchAddress then starts one background lookup per device that has coordinates but
 * no nearest location, and each result is posted back to the UI thread before the whole list is
 * redrawn.
 */
package nav.nav.gpstrack.activity;

import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.adapter.DeviceListAdapter;
import nav.nav.gpstrack.model.Device;
import nav.nav.gpstrack.rest.ApiUrl;
import nav.nav.gpstrack.rest.RESTInteraction;
import nav.nav.gpstrack.util.Util;

public class Vechicel_list_activity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    /**
     * The current refresh task. A new one is made for every refresh because an AsyncTask instance
     * can be executed only once.
     */
    private AsyncHttpTask asyncHttpTask;
    private DeviceListAdapter adapter;
    private RESTInteraction restInteraction;
    private ArrayList<Device> devices;
    /**
     * Built in onResume and cancelled in onPause. A cancelled Timer cannot take new tasks, so each
     * resume needs a new one.
     */
    private Timer timer;
    private Toolbar mToolbar;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_list_new);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Devices List");

        restInteraction = RESTInteraction.getInstance(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Created without being started, so the cancel check in both refresh paths has a task to
        // test and never sees null.
        asyncHttpTask = new AsyncHttpTask();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Util.isConnectingToInternet(Vechicel_list_activity.this)) {
                    // A task not yet cancelled is cancelled with interrupt allowed. Once
                    // cancelled, it gets onCancelled in place of onPostExecute, so it cannot
                    // overwrite the list after the new task.
                    if(!asyncHttpTask.isCancelled()) {
                        asyncHttpTask.cancel(true);
                    }
                    asyncHttpTask = new AsyncHttpTask();
                    asyncHttpTask.execute();
                }
            }
        });

        devices = new ArrayList<Device>();
        adapter = new DeviceListAdapter(this, devices);
        mRecyclerView.setAdapter(adapter);
    }
    private void scheduleTimer() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's own thread, but an AsyncTask must be
                // executed on the UI thread, and asyncHttpTask is also replaced there by the
                // button handler. The work is therefore posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(Util.isConnectingToInternet(Vechicel_list_activity.this)) {
                            if(!asyncHttpTask.isCancelled()) {
                                asyncHttpTask.cancel(true);
                            }
                            asyncHttpTask = new AsyncHttpTask();
                            asyncHttpTask.execute();
                        }
                    }
                });
            }
        }, 0, 120000); // after 0 milli-seconds it will execute in every 2 minutes
    }

    /**
     * A device gets a lookup only if its nearest location is blank after trimming and its latitude
     * and longitude are both non-blank. For example, nearest "  " with lat "1.5" and lon "2.5"
     * qualifies, while an empty lat is skipped. Each lookup runs on its own thread.
     */
    private void fetchAddress() {
        for(int i = 0 ; i < devices.size(); i++) {
            final String lat = devices.get(i).latitude;
            final String lon = devices.get(i).longitude;
            final String nearestlocation = devices.get(i).getNearestlocation();

            if(nearestlocation.trim().equals("")) {
                if(!lat.trim().equals("") && !lon.trim().equals("")) {
                    setAddress(lat, lon, i);
                }
            }
        }
    }

    /**
     * Passes the first five execute parameters, in order, to updateAddressOnServer and redraws the
     * list when it returns. With fewer than five, indexing fails in the background.
     */
    public class UpdateAddressAsync extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Vechicel_list_activity.this);
            progressDialog.setMessage(Vechicel_list_activity.this.getResources().getString(R.string.LoadingDevices));
            progressDialog.setCanceledOnTouchOutside(false);
        }
        @Override
        protected String doInBackground(String... params) {
            return restInteraction.updateAddressOnServer(ApiUrl.BASEURL, params[0], params[1],
                    params[2], params[3], params[4]);
        }
        @Override
        protected void onPostExecute(String s) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Geocoder lookups block on I/O, so they run on a plain thread. The Handler is created on the
     * calling UI thread and posts the result back, so the list and adapter change only on the UI
     * thread. The result goes to the device at pos at the time of the call.
     */
    private void setAddress(final String lat, final String lon, final int pos) {
        final Device device = devices.get(pos);
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Parsing happens on the worker thread. A non-numeric string ends that thread
                // before anything is posted, so the device is left unchanged.
                LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                final String address = getAddress(latLng);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        device.setNearestlocation(address);
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Asks for at most one match and joins its first address line, locality, admin area, postal
     * code and country with " ,". For example, parts A, B, C, D, E give "A ,B ,C ,D ,E", and a
     * missing part appears as the text "null". No match, or an IOException, yields the empty
     * string.
     */
    private String getAddress(LatLng latLng) {
        String addresss = "";
        try {
            Geocoder geocoder = new Geocoder(this, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude,
                    latLng.longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return addresss;
            }

            String add = addresses.get(0).getAddressLine(0);

            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();
            addresss = add + " ," + city +" ," + state + " ," + postalCode + " ," + country;


        } catch (IOException e) {
            e.printStackTrace();
        }
        return addresss;
    }
    /**
     * Fetches the whole device list in the background and keeps it in fetched until it is copied
     * into devices on the UI thread. The result is true when at least one device came back.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog progressDialog;
        ArrayList<Device> fetched;
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Vechicel_list_activity.this);
            progressDialog.setMessage(Vechicel_list_activity.this.getResources().getString(R.string.LoadingDevices));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        @Override
        protected Boolean doInBackground(String... params) {
            fetched = restInteraction.fetchDeviceList(ApiUrl.BASEURL);
            return fetched.size() > 0 ? true : false;
        }
        @Override
        protected void onCancelled() {
            // The task made in onCreate is cancelled without ever running, so it has no dialog.
            if (progressDialog != null)
                progressDialog.dismiss();
        }
        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            // The list is cleared and refilled in place on the UI thread, not reassigned, because
            // the adapter holds a reference to this same ArrayList object.
            devices.clear();
            devices.addAll(fetched);
            if(result) {
                // A true result already means fetched was non-empty, so this check passes whenever
                // it is reached. Any exception from the redraw or from starting the lookups is
                // swallowed.
                if(devices.size() != 0) {
                    try {

                        mRecyclerView.getAdapter().notifyDataSetChanged();
                        fetchAddress();
                    } catch(Exception e) {};
                }
            } else {
                Toast.makeText(Vechicel_list_activity.this, "No devices found!", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops future ticks only. A fetch already running is not cancelled here and still refills
        // the list when it finishes.
        timer.cancel();
    }
    @Override
    public void onResume() {
        super.onResume();
        scheduleTimer();
    }
}
