/*
 * A screen that lets the user turn notifications on or off and view the fetched notifications.
 * onCreate wires the toggle icons and the show and clear buttons, then queues two tasks.
 * NotificationCheckAsync reads the current setting and decides which controls are visible;
 * NotificationAsync fills notificationArrayList and puts its size in the badge. Tapping acc_on or
 * acc_off flips the visible controls and sends the new YES or NO value through NotifyAsync. The
 * list is attached to the RecyclerView only when show or clear is tapped.
 */
package nav.nav.gpstrack.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.adapter.NotificationListAdapter;
import nav.nav.gpstrack.model.DividerItemDecoration;
import nav.nav.gpstrack.model.Notification;
import nav.nav.gpstrack.rest.ApiUrl;
import nav.nav.gpstrack.rest.RESTInteraction;
import nav.nav.gpstrack.util.Util;

public class NotificationListFragment extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private NotificationListAdapter adapter;
    private ArrayList<Notification> notificationArrayList;
    private SwitchCompat primarySwitch;
    private TextView show, tVMCartQty, clear;
    private ImageView acc_off, acc_on;
    /**
     * Static, so the value is shared by every instance of this screen and outlives it; it starts
     * empty, which the check task treats as off.
     */
    public static String status = "";
    /**
     * Holds the last choice made on this screen, "YES" or "NO", which is sent along with the uid.
     */
    private String toogle = "";
    private ProgressBar progressBar;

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
        setContentView(R.layout.fragment_notification);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Notifications");
        show = findViewById(R.id.show);
        tVMCartQty = findViewById(R.id.tVMCartQty);
        clear = findViewById(R.id.clear);
        acc_off = findViewById(R.id.acc_off);
        acc_on = findViewById(R.id.acc_on);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        notificationArrayList = new ArrayList<>();
        // The adapter is not attached here; show and clear attach it, so the list stays blank
        // until one of them is tapped.
        adapter = new NotificationListAdapter(this, notificationArrayList);
        RecyclerView.ItemDecoration itemDecoration = new
                DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecoration);
        acc_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning on switches to the enabled layout before the request completes; the
                // server is told through NotifyAsync.
                toogle = "YES";
                acc_off.setVisibility(View.VISIBLE);
                acc_on.setVisibility(View.INVISIBLE);
                show.setVisibility(View.VISIBLE);
                clear.setVisibility(View.VISIBLE);
                new NotifyAsync().execute(Util.readFromSharedPref(NotificationListFragment.this, "uid", "0"), toogle);

            }
        });
        acc_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toogle = "NO";
                acc_off.setVisibility(View.INVISIBLE);
                acc_on.setVisibility(View.VISIBLE);
                // Turning off hides the list together with show and clear, leaving only acc_on to
                // tap.
                mRecyclerView.setVisibility(View.GONE);
                show.setVisibility(View.INVISIBLE);
                clear.setVisibility(View.INVISIBLE);
                new NotifyAsync().execute(Util.readFromSharedPref(NotificationListFragment.this, "uid", "0"), toogle);

            }
        });
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.getAdapter().notifyDataSetChanged();
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear only hides the list; the loaded notifications stay in
                // notificationArrayList and come back on the next show.
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.getAdapter().notifyDataSetChanged();
                mRecyclerView.setVisibility(View.GONE);
            }
        });

        // With the default serial executor, execute() runs these one after the other, so the
        // setting check finishes its request before the list fetch starts.
        new NotificationCheckAsync().execute(Util.readFromSharedPref(this, "uid", "0"));
        new NotificationAsync().execute(Util.readFromSharedPref(this, "uid", "0"));
    }

    private class NotifyAsync extends AsyncTask<String, Void, Void> {
        /**
         * Created on the main thread when the task is constructed in a click handler.
         */
        ProgressDialog progressDialog = new ProgressDialog(NotificationListFragment.this);
        RESTInteraction restInteraction;

        @Override
        protected void onPreExecute() {
            restInteraction = RESTInteraction.getInstance(NotificationListFragment.this);
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(String... params) {
            // params[0] is the stored uid and params[1] is the YES or NO choice.
            restInteraction.sendNotifyRequest(ApiUrl.BASEURL, params[0], params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();

        }
    }

    private class NotificationAsync extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(NotificationListFragment.this);
        RESTInteraction restInteraction;

        @Override
        protected void onPreExecute() {
            restInteraction = RESTInteraction.getInstance(NotificationListFragment.this);
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(String... params) {
            // notificationArrayList is passed in and its size is read afterwards, so the badge
            // shows whatever this call leaves in it.
            restInteraction.sendNotificationRequest(ApiUrl.BASEURL, "", "", params[0], notificationArrayList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();

            try {
                // Any exception while reading the size or setting the badge shows the toast
                // instead of crashing.
                String size = String.valueOf(notificationArrayList.size());
                tVMCartQty.setText(size);
            } catch (Exception e) {
                Toast.makeText(NotificationListFragment.this, "No Notification found!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class NotificationCheckAsync extends AsyncTask<String, Void, Void> {
        RESTInteraction restInteraction;

        @Override
        protected void onPreExecute() {
            restInteraction = RESTInteraction.getInstance(NotificationListFragment.this);

        }

        @Override
        protected Void doInBackground(String... params) {
            // status is passed by value, so the branch below sees a new setting only if the static
            // field itself is reassigned during the call.
            restInteraction.sendNotificationCheck(ApiUrl.BASEURL, params[0], status);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // "YES" shows acc_off along with show and clear. Any other value, including the
                // empty default, shows acc_on and hides the list, matching the acc_on and acc_off
                // handlers.
                if (status.equals("YES")) {
                    acc_off.setVisibility(View.VISIBLE);
                    acc_on.setVisibility(View.INVISIBLE);
                    show.setVisibility(View.VISIBLE);
                    clear.setVisibility(View.VISIBLE);
                } else {
                    acc_off.setVisibility(View.INVISIBLE);
                    acc_on.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                    show.setVisibility(View.INVISIBLE);
                    clear.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {

            }
        }
    }
}
