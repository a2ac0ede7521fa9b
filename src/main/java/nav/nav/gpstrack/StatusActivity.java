/*
 * Shows the devices of one status. onCreate reads the status from the "total" extra and titles the
 * toolbar with it. It binds an empty list to a DeviceListAdapter, then starts AsyncHttpTask with
 * the stored uid. The task fills that list on a background thread through getRunning. Back on the
 * main thread it dismisses the progress dialog, refreshes the adapter, and toasts when nothing
 * came back. The adapter holds the same list object, so devices has to be filled in place;
 * assigning a new list would leave the adapter showing the old one.
 */
package nav.nav.gpstrack;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import nav.nav.gpstrack.adapter.DeviceListAdapter;
import nav.nav.gpstrack.model.Device;
import nav.nav.gpstrack.rest.ApiUrl;
import nav.nav.gpstrack.rest.RESTInteraction;
import nav.nav.gpstrack.util.Util;

/**
 * Lists the devices of one status; the dashboard tile passes it as the "total" extra (running,
 * stop, nodata or inactive), which is sent as the request flag.
 */
public class StatusActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    /**
     * Created empty in onCreate and handed to the adapter; the background task adds to this same
     * list.
     */
    private ArrayList<Device> devices;
    private String status;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key; the item still goes on to super
        // afterwards.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_list_new);
        status = getIntent().getStringExtra("total");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(status);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        devices = new ArrayList<>();
        mRecyclerView.setAdapter(new DeviceListAdapter(this, devices));
        // The shared layout's refresh button belongs to the all-vehicles list.
        findViewById(R.id.fab).setVisibility(View.GONE);
        // The uid becomes params[0]; with no uid stored, "0" is sent.
        new AsyncHttpTask().execute(Util.readFromSharedPref(this, "uid", "0"));
    }

    private class AsyncHttpTask extends AsyncTask<String, Void, Boolean> {
        /**
         * The dialog is made along with the task, and an AsyncTask runs only once, so each reload
         * needs a new AsyncHttpTask.
         */
        ProgressDialog progressDialog = new ProgressDialog(StatusActivity.this);

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getResources().getString(R.string.LoadingDevices));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            RESTInteraction.getInstance(StatusActivity.this).getRunning(ApiUrl.BASEURL, status, params[0], devices);
            // True only when at least one device was added; zero devices leads to the toast in
            // onPostExecute.
            return devices.size() > 0;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            // Notifies even when the list is empty, so the list always reflects what the task left
            // in devices.
            mRecyclerView.getAdapter().notifyDataSetChanged();
            if (!result) {
                Toast.makeText(StatusActivity.this, "No devices found!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
