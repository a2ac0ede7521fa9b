/*
 * Shows a vehicle report, fetched through the REST client, as a list. Its query values come from
 * public static fields that the launching screen sets before starting it, and the "list" extra
 * decides whether the vehicle's IMEI comes from ReportActivityHome or ReportActivity. The fetch
 * runs in an AsyncTask behind a progress dialog and fills the RecyclerView through
 * ReportListAdapter when it ends.
 */
package nav.nav.gpstrack.activity;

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
import nav.nav.gpstrack.adapter.ReportListAdapter;
import nav.nav.gpstrack.model.Report;
import nav.nav.gpstrack.rest.RESTInteraction;
import nav.nav.gpstrack.util.Util;

public class ReportListActivity extends AppCompatActivity {


    ArrayList<Report> reportArrayList;
    ReportListAdapter reportListAdapter;
    RecyclerView report_recycler;
    /**
     * Set by ReportActivityHome's search button: each bound is "date time", each filter a number
     * or "-999", and each flag "y" or "n".
     */
    public static String startDateVal;
    public static String endDateVal;
    public static String stoppageValue;
    public static String overSpeedVal;
    public static String locationVal;
    public static String sitesVal;
    public static String localityVal;

    private RESTInteraction restInteraction;
    private AsyncHttpTask asyncHttpTask;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean boo;
        switch (item.getItemId()) {
            // Up closes this screen and reports the item as handled.
            case android.R.id.home:
                finish();
                boo = true;
                break;

            default:
                boo = super.onOptionsItemSelected(item);
                break;
        }
        return boo;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);

        restInteraction = RESTInteraction.getInstance(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        report_recycler = findViewById(R.id.report_recycler);
        // The layout manager is set before any adapter arrives from the task.
        report_recycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // With no connection no task starts, asyncHttpTask stays null and the list stays empty
        // with no message.
        if (Util.isConnectingToInternet(getApplicationContext())) {
            asyncHttpTask = new AsyncHttpTask();
            asyncHttpTask.execute();
        }

    }

    /**
     * A report still loading when the screen goes is cancelled, and its dialog closed with it.
     */
    @Override
    protected void onDestroy() {
        // The null check covers the case where no task was started for lack of a connection.
        if (asyncHttpTask != null) {
            asyncHttpTask.cancel(true);
            asyncHttpTask.Asycdialog.dismiss();
        }
        super.onDestroy();
    }

    public class AsyncHttpTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Built on the UI thread when the task object is created, so onDestroy can reach it
         * through this field.
         */
        ProgressDialog Asycdialog = new ProgressDialog(ReportListActivity.this);

        @Override
        protected void onPreExecute() {

            Asycdialog.setMessage(getResources().getString(R.string.loadinReport));
            Asycdialog.setCanceledOnTouchOutside(false);
            Asycdialog.show();

        }

        @Override
        protected Boolean doInBackground(String... param) {
            // The "list" extra must be present; "0" means ReportActivityHome started this screen,
            // and any other value reads ReportActivity.deviceDetail.
            if (getIntent().getStringExtra("list").equals("0")) {
                reportArrayList = restInteraction.fetchReport(getApplicationContext(), ReportActivityHome.imei, startDateVal, endDateVal, stoppageValue, overSpeedVal, locationVal, sitesVal, localityVal);
            } else {
                reportArrayList = restInteraction.fetchReport(getApplicationContext(), ReportActivity.deviceDetail.imei, startDateVal, endDateVal, stoppageValue, overSpeedVal, locationVal, sitesVal, localityVal);
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Asycdialog.dismiss();
            if (result) {
                // A new adapter over the fetched list replaces any earlier one.
                reportListAdapter = new ReportListAdapter(getApplicationContext(), reportArrayList);
                report_recycler.setAdapter(reportListAdapter);
            } else {
                Toast.makeText(getApplicationContext(), "Invalid Username/Password!", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
