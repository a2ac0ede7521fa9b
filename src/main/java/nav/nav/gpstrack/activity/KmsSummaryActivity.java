/*
 * Shows two kilometre reports for one vehicle, identified by the IMEI passed in the intent along
 * with the start and end extras. On creation it binds both lists to their adapters and runs
 * KMSummeryAsync. In the background that task fills kmsFdtws for the current date range and fills
 * kmSummeries, then notifies both adapters. A period popup rewrites the static startdate and
 * enddate and reruns the request, while the summary button switches the visible list back to the
 * summary. The yesterday and last-week dates are computed once, in init.
 */
package nav.nav.gpstrack.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.adapter.KMSFDTWRecyclerAdapter;
import nav.nav.gpstrack.adapter.KmsSummaryAdapter;
import nav.nav.gpstrack.model.KMSummery;
import nav.nav.gpstrack.model.KmsFdtw;
import nav.nav.gpstrack.rest.ApiUrl;
import nav.nav.gpstrack.rest.RESTInteraction;
import nav.nav.gpstrack.util.Util;

/**
 * KmsSummaryActivity class handles KMS report and fdtw report
 */
public class KmsSummaryActivity extends AppCompatActivity implements View.OnClickListener {

    private RecyclerView recyclerView, kmsFdtwRecyclerView;
    private ArrayList<KMSummery> kmSummeries;
    private ArrayList<KmsFdtw> kmsFdtws;
    /**
     * Period labels for the popup; onMenuItemClick compares titles against these exact strings, so
     * a renamed label must change in both places.
     */
    private ArrayList<String> items;
    private LinearLayout playback;
    private EditText btnKmsFdtw;
    private Spinner customerList;
    /**
     * Static, so the range is shared by every instance of this activity; the playback intent and
     * each request read the current values.
     */
    public static String startdate = "", enddate = "";
    private String IMEI = "";
    /**
     * yyyy-MM-dd dates for seven days and one day before the moment init ran; they are fixed at
     * that time.
     */
    private String last = "";
    private String yester = "";

    /**
     * Sets up the layout and toolbar, then initializes the activity components
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kms_summary);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        init();
    }

    /**
     * init method is call to initialize a activity components
     */
    private void init() {
        playback = (LinearLayout) findViewById(R.id.playback);
        playback.setVisibility(View.GONE);
        customerList = (Spinner) findViewById(R.id.customerList);
        btnKmsFdtw = (EditText) findViewById(R.id.btnKmsFdtw);
        customerList.setVisibility(View.GONE);
        kmSummeries = new ArrayList<>();
        kmsFdtws = new ArrayList<>();
        items = new ArrayList<>();
        items.add("Today");
        items.add("Yesterday");
        items.add("Last Week");
        items.add("Custom");
        // The intent extras set the initial range and the vehicle; IMEI goes unchanged into both
        // requests.
        startdate = getIntent().getStringExtra("start");
        enddate = getIntent().getStringExtra("end");
        IMEI = getIntent().getStringExtra("IMEI");
        // Must run before the task starts, because its onPostExecute calls notifyDataSetChanged on
        // these recyclers' adapters.
        initializeRecycler();
        new KMSummeryAsync().execute(Util.readFromSharedPref(this, "uid", "0"));
        playback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current static range to the route map screen.
                Intent navigation = new Intent(KmsSummaryActivity.this, RouteMapperActivity.class);
                navigation.putExtra("startdate", startdate);
                navigation.putExtra("enddate", enddate);
                KmsSummaryActivity.this.startActivity(navigation);
            }
        });
        findViewById(R.id.btnKmsRep).setOnClickListener(this);
        findViewById(R.id.btnKmsFdtw).setOnClickListener(this);
        try {
            Date da = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(da);
            // DAY_OF_YEAR arithmetic rolls across month and year edges; for example, one day back
            // from the first day of a year gives the last day of the previous year.
            calendar.add(Calendar.DAY_OF_YEAR, -7);
            Date newDate = calendar.getTime();
            // The yyyy-MM-dd form is what the popup joins with " 00:00:00" or " 23:59:00" to build
            // a full bound.
            String myDate = new SimpleDateFormat("yyyy-MM-dd").format(newDate);
            last = myDate;
        } catch (Exception e) {
        }

        try {
            Date da = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(da);
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            Date newDate = calendar.getTime();
            String myDate = new SimpleDateFormat("yyyy-MM-dd").format(newDate);
            yester = myDate;
        } catch (Exception e) {
        }
        btnKmsFdtw.setVisibility(View.GONE);
    }

    /**
     * onClick method is used for handle button clicks and according to list style will change
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnKmsRep:
                // Switches only when the summary list is hidden, hiding the FDTW list in its
                // place.
                if (recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                    kmsFdtwRecyclerView.setVisibility(View.GONE);
                }
                break;
            case R.id.btnKmsFdtw:
                showPopupMenu(btnKmsFdtw, items);
                break;
        }
    }

    /**
     * initializeRecycler method is used for initialize a recyclerview with adapters
     */
    private void initializeRecycler() {
        // Each adapter gets the same list object that KMSummeryAsync fills, so later updates need
        // only notifyDataSetChanged.
        recyclerView = (RecyclerView) findViewById(R.id.kms_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new KmsSummaryAdapter(this, kmSummeries));
        kmsFdtwRecyclerView = (RecyclerView) findViewById(R.id.kmsfdtw_recycler);
        kmsFdtwRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        kmsFdtwRecyclerView.setItemAnimator(new DefaultItemAnimator());
        kmsFdtwRecyclerView.setAdapter(new KMSFDTWRecyclerAdapter(this, kmsFdtws));
    }

    /**
     * onOptionsItemSelected method is used for handle toolbar buttons
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * showPopupMenu method is used to display a list of date period
     */
    private void showPopupMenu(final View view, final ArrayList<String> item_status) {
        PopupMenu menu = new PopupMenu(KmsSummaryActivity.this, view);
        for (int i = 0; i < item_status.size(); i++) {
            menu.getMenu().add(item_status.get(i));
        }
        menu.show();
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((TextView) view).setText(item.getTitle());
                // Today and Custom both span today 00:00:00 to 23:59:00, Yesterday spans yester,
                // and Last Week runs from last at 00:00:00 to today at 23:59:00. Each choice
                // starts a new KMSummeryAsync with the stored uid.
                for (int i = 0; i < item_status.size(); i++) {
                    if (item_status.get(i).equals(item.getTitle())) {
                        view.setTag(item_status.get(i));
                        if (item.getTitle().equals("Today")) {
                            startdate = Util.getCurrentDateInFormat("yyyy-MM-dd") + " 00:00:00";
                            enddate = Util.getCurrentDateInFormat("yyyy-MM-dd") + " 23:59:00";
                            new KMSummeryAsync().execute(Util.readFromSharedPref(KmsSummaryActivity.this, "uid", "0"));
                        } else if (item.getTitle().equals("Yesterday")) {
                            startdate = yester + " 00:00:00";
                            enddate = yester + " 23:59:00";
                            new KMSummeryAsync().execute(Util.readFromSharedPref(KmsSummaryActivity.this, "uid", "0"));
                        } else if (item.getTitle().equals("Last Week")) {
                            startdate = last + " 00:00:00";
                            enddate = Util.getCurrentDateInFormat("yyyy-MM-dd") + " 23:59:00";
                            new KMSummeryAsync().execute(Util.readFromSharedPref(KmsSummaryActivity.this, "uid", "0"));
                        } else if (item.getTitle().equals("Custom")) {
                            startdate = Util.getCurrentDateInFormat("yyyy-MM-dd") + " 00:00:00";
                            enddate = Util.getCurrentDateInFormat("yyyy-MM-dd") + " 23:59:00";
                            new KMSummeryAsync().execute(Util.readFromSharedPref(KmsSummaryActivity.this, "uid", "0"));
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * KMSummeryAsync class is used for send request to server and receive a responses
     */
    private class KMSummeryAsync extends AsyncTask<String, Void, Void> {
        RESTInteraction restInteraction;
        /**
         * Built when the task object is constructed, which here happens on the UI thread.
         */
        ProgressDialog progressDialog = new ProgressDialog(KmsSummaryActivity.this);

        @Override
        protected void onPreExecute() {
            restInteraction = RESTInteraction.getInstance(KmsSummaryActivity.this);
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Both requests fill the shared lists from the background thread. Only the FDTW
            // request uses the date range; the summary request gets an empty string in that
            // position.
            restInteraction.sendKMFDTWRequest(ApiUrl.BASEURL, startdate, enddate, IMEI, params[0], kmsFdtws);
            restInteraction.sendKMSummeryRequest(ApiUrl.BASEURL, "", IMEI, params[0], kmSummeries);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // Adapters are notified only after both requests end, so both lists refresh together.
            kmsFdtwRecyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Shows a non-cancelable wait dialog around an empty background step, then dismisses it.
     */
    private class CustomerAsync extends AsyncTask<Void, String, Void> {
        RESTInteraction restInteraction;
        ProgressDialog progressDialog = new ProgressDialog(KmsSummaryActivity.this);

        @Override
        protected void onPreExecute() {
            restInteraction = RESTInteraction.getInstance(KmsSummaryActivity.this);
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
        }
    }
}
