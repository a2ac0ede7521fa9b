/*
 * Shows the device list in a RecyclerView and keeps it current. A two-minute Timer started in
 * onResume and the floating button both launch an AsyncHttpTask when Util reports a connection.
 * That task loads devices over REST in the background and then replaces the contents of the shared
 * devices list on the main thread. After a non-empty load, fetchAddress starts one thread per
 * device that lacks a nearest location but has coordinates; each thread asks a web geocoding
 * service, falls back to the platform Geocoder, and posts the text back through a Handler.
 * onCreateView must run before onResume, because the timer's task uses asyncHttpTask and the views
 * set up there.
 */
package nav.nav.gpstrack.fragments;

import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class VehicleListFragment extends Fragment {

    private DeviceListAdapter adapter;
    /**
     * Handed by reference to the adapter in onCreateView and never reassigned; it is only cleared
     * and refilled in onPostExecute and changed item by item through setAddress, so it stays the
     * instance the adapter was built with.
     */
    private ArrayList<Device> devices;
    private RecyclerView mRecyclerView;
    /**
     * Replaced on each onResume and cancelled in onPause; a cancelled java.util.Timer cannot take
     * new tasks, which is why scheduleTimer builds a fresh one each time.
     */
    private Timer timer;
    private RESTInteraction restInteraction;
    /**
     * The most recent fetch; an AsyncTask instance can execute only once, so every refresh creates
     * a new one after cancelling the previous one.
     */
    private AsyncHttpTask asyncHttpTask;
    String address = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_feed_list, container, false);
        /**
         * Instantiate RESTInteraction...
         */
        restInteraction = RESTInteraction.getInstance(getActivity());
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        // Created but not executed, so the isCancelled checks have an object to test; the first
        // real fetch comes from the timer, which fires at once after onResume.
        asyncHttpTask = new AsyncHttpTask();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isConnectingToInternet(getActivity()))
                {
                    // Cancelling makes a fetch that is still running skip onPostExecute, so only
                    // the newest fetch writes the list; on a task that already finished, cancel
                    // has no effect.
                    if (!asyncHttpTask.isCancelled()) {
                        asyncHttpTask.cancel(true);
                    }
                    asyncHttpTask = new AsyncHttpTask();
                    asyncHttpTask.execute();
                }
            }
        });
        devices = new ArrayList<>();
        /**
         * Set Recycler adapter.
         */
        adapter = new DeviceListAdapter(getActivity(), devices);
        mRecyclerView.setAdapter(adapter);
        return rootView;
    }

    /**
     * Schedule a timer task for get devices refresh device list.
     */
    private void scheduleTimer()
    {
        timer = new Timer();
        int delay = 0; // start immediately.
        // 2 * 60 * 1000 = 120000 ms between starts, counted at a fixed rate from the first run
        // rather than from the end of each run.
        int period = 2 * 60 * 1000; // repeat every 2 min.
        timer.scheduleAtFixedRate(new TimerTask()
        {
            public void run()
            {
                // TimerTask.run executes on the Timer's own thread, while AsyncTask.execute and
                // the views belong on the main thread, so the work is posted there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Util.isConnectingToInternet(getActivity()))
                        {
                            if (!asyncHttpTask.isCancelled()) {
                                asyncHttpTask.cancel(true);
                            }
                            asyncHttpTask = new AsyncHttpTask();
                            asyncHttpTask.execute();
                        }
                    }
                });
            }
        }, delay, period);
    }

    /**
     * Get Data in background Calling the restApi on Background...
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Boolean>
    {
        ProgressDialog progressDialog;
        /**
         * Filled by doInBackground and read by onPostExecute; the Boolean result only says whether
         * the list is non-empty, so the list itself travels through this field.
         */
        ArrayList<Device> fetched;

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.LoadingDevices));
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs off the main thread. The list and its adapter change only in onPostExecute.
            fetched = restInteraction.fetchDeviceList(ApiUrl.BASEURL);
            // True when at least one device came back: 3 devices give true and a view refresh, 0
            // devices give false and the toast.
            return fetched.size() > 0 ? true : false;
        }
        @Override
        protected void onPostExecute(Boolean result)
        {
            // Clear then addAll replaces the contents in place, keeping the adapter's instance;
            // with 0 fetched devices the list ends up empty.
            devices.clear();
            devices.addAll(fetched);

            if (result)
            {
                mRecyclerView.getAdapter().notifyDataSetChanged();
                // Address lookups start only after the rows are refreshed and only for a non-empty
                // load, since fetchAddress walks the list just filled.
                fetchAddress();
            } else
            {
                Toast.makeText(getActivity(), "No devices found!", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onViewCreated(View view,  Bundle savedInstanceState) {
        // Only delegates to Fragment; all view setup happens in onCreateView.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Picks devices whose nearestlocation is blank after trimming and whose latitude and longitude
     * are both non-blank, and starts one lookup for each. For example, nearestlocation " " with
     * latitude "12.5" and longitude "77.1" qualifies, while the same device with latitude "" is
     * skipped.
     */
    private void fetchAddress()
    {
        for (int i = 0; i < devices.size(); i++)
        {
            String lat = devices.get(i).latitude;
            String lon = devices.get(i).longitude;
            String nearestlocation = devices.get(i).getNearestlocation();
            if (nearestlocation.trim().equals(""))
            {
                if (!lat.trim().equals("") && !lon.trim().equals(""))
                {
                    setAddress(lat, lon, i);
                }
            }
        }
    }

    private void setAddress(final String lat, final String lon, final int pos)
    {
        final Device device = devices.get(pos);
        // The Handler binds to the calling thread's Looper; setAddress is called from
        // onPostExecute on the main thread, so the posted result runs there and may touch the
        // views.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                // Blocking request built from the raw coordinate strings; it runs on this new
                // thread because network calls are not allowed on the main thread.
                final String addresss = restInteraction.fetchAddress("https://maps.googleapis.com/maps/api/geocode/json?latlng="+lat+","+lon+"&sensor=false");
                String geocoded = null;
                // fall back to the device geocoder when the web lookup gives nothing
                if (addresss == null)
                {
                    // The coordinate strings are parsed only on this fallback path, since Geocoder
                    // needs numeric values.
                    LatLng latt = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
                    geocoded = getAddress(latt);
                }
                // A final copy is needed because geocoded is reassigned above and the Runnable can
                // capture only effectively final locals.
                final String address = geocoded;
                handler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        // The web result is used whenever it is non-null; otherwise the Geocoder
                        // text is used, which is "" when it found nothing or failed.
                        if (addresss == null) {
                            // The result goes to the device that sat at pos when the lookup began.
                            device.setNearestlocation(address);
                        } else
                        {
                            device.setNearestlocation(addresss);
                        }
                        // Refreshes all rows, since only the device object, not its row, is
                        // carried into this callback.
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }).start();

    }

    /**
     * Sends an address update to the server and then refreshes the list; execute must be given at
     * least five arguments, in the order updateAddressOnServer takes them, or doInBackground
     * throws ArrayIndexOutOfBoundsException.
     */
    public class UpdateAddressAsync extends AsyncTask<String, Void, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getResources().getString(R.string.LoadingDevices));
            progressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = restInteraction.updateAddressOnServer(ApiUrl.BASEURL, params[0], params[1], params[2], params[3], params[4]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, where notifying the adapter is allowed; the returned string
            // is not examined.
            mRecyclerView.getAdapter().notifyDataSetChanged();

        }
    }

    //REVERSE GOEOCODEING FOR FETCHING ADDRESS...
    private String getAddress(LatLng latLng)
    {
        // Stays "" when the Geocoder returns no match or throws IOException, and setAddress then
        // stores that "" as the location.
        String addresss = "";
        try {
            Geocoder geocoder;
            geocoder = new Geocoder(getActivity(), Locale.getDefault());
            // Asks for at most one match; the call blocks and can throw IOException, so it runs on
            // the thread that setAddress starts.
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return addresss;
            }
            String address = addresses.get(0).getAddressLine(0);
            String city = addresses.get(0).getLocality();
            String state = addresses.get(0).getAdminArea();
            String country = addresses.get(0).getCountryName();
            String postalCode = addresses.get(0).getPostalCode();
            String knownName = addresses.get(0).getFeatureName();
            // Joins five parts with " ,": an address line "1 Main St", city "Town", state
            // "Region", postcode "100" and country "Land" give "1 Main St ,Town ,Region ,100
            // ,Land"; a missing part appears as "null" through string concatenation.
            addresss = address + " ," + city + " ," + state + " ," + postalCode+ " ," + country;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return addresss;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops further timer runs while the fragment is paused; a fetch or address thread that
        // has already started is not cancelled here.
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause: each resume starts a fresh Timer whose first run fetches at once,
        // because the delay is 0.
        scheduleTimer();
    }

    @Override
    public void onDestroyView() {
        // Only delegates to Fragment.
        super.onDestroyView();
    }
}
