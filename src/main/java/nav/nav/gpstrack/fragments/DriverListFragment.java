/*
 * Shows the server's device list in a scrolling list under a toolbar with an up button. onCreate
 * binds the adapter to the devices list and starts AsyncHttpTask only when Util reports a
 * connection. The task shows a progress dialog and fetches devices off the main thread into its
 * own list. It then copies them into devices on the main thread and tells the adapter to redraw,
 * showing a toast when nothing came back.
 */
package nav.nav.gpstrack.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.adapter.DriverListAdapter;
import nav.nav.gpstrack.model.Device;
import nav.nav.gpstrack.rest.ApiUrl;
import nav.nav.gpstrack.rest.RESTInteraction;
import nav.nav.gpstrack.util.Util;

public class DriverListFragment extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private DriverListAdapter adapter;
    private Toolbar mToolbar;
    private ArrayList<Device> devices;
    private RESTInteraction restInteraction;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home, so it acts like the back key.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_friends);


        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Driver List");

        mRecyclerView = findViewById(R.id.recycler_view);
        restInteraction = RESTInteraction.getInstance(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        devices = new ArrayList<>();
        // The adapter is given this same list instance, which is why the task refills devices in
        // place instead of assigning a new list.
        adapter = new DriverListAdapter(this, devices);
        mRecyclerView.setAdapter(adapter);

        // When offline, no task starts, so the list stays empty and no message is shown.
        if (Util.isConnectingToInternet(this)) {
            new AsyncHttpTask().execute();
        }
    }


    public class AsyncHttpTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog progressDialog;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to the main-thread callback.
         */
        ArrayList<Device> fetched;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(DriverListFragment.this);
            progressDialog.setMessage(getResources().getString(R.string.LoadingDrivers));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            fetched = restInteraction.fetchDevices(ApiUrl.BASEURL);

            // True only when at least one device came back; for example, an empty list gives
            // false, and onPostExecute then shows the toast.
            if (fetched.size() > 0) return true;

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            // Cleared before refilling, on the UI thread, so that running the task again replaces
            // the rows instead of appending duplicates.
            devices.clear();
            devices.addAll(fetched);
            mRecyclerView.getAdapter().notifyDataSetChanged();
            if (!result) {
                Toast.makeText(DriverListFragment.this, "No devices found!", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
