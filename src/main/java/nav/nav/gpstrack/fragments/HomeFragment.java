/*
 * A dashboard that shows vehicle counts per status and opens a filtered list when a tile is
 * tapped. onCreateView inflates the layout, and init wires five tiles and five counters, then
 * starts TotalAsync with the stored uid, defaulting to "0"; onResume starts it again. TotalAsync
 * shows a non-cancelable dialog and passes the shared colorStatusCounts list to getTotal in the
 * background. Back on the main thread it calls initializeRecycler, which copies each status count
 * into its TextView and recomputes the total.
 */
package nav.nav.gpstrack.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.StatusActivity;
import nav.nav.gpstrack.activity.Vechicel_list_activity;
import nav.nav.gpstrack.model.ColorStatusCount;
import nav.nav.gpstrack.rest.ApiUrl;
import nav.nav.gpstrack.rest.RESTInteraction;
import nav.nav.gpstrack.util.Util;

public class HomeFragment extends Fragment {
    private LinearLayout first, second, third, fourth, fifth;
    private ArrayList<ColorStatusCount> colorStatusCounts;
    private TextView running, nodata, inactive, total, stop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dashboard_new, container, false);

        init(rootView);
        return rootView;
    }

    private void init(View rootView) {
        colorStatusCounts = new ArrayList<>();
        // The task starts before the views below are looked up. This works because onPostExecute,
        // which touches those views, runs on the main thread and so cannot run until init has
        // returned.
        new TotalAsync().execute(Util.readFromSharedPref(getActivity(), "uid", "0"));
        first = (LinearLayout) rootView.findViewById(R.id.first);
        second = (LinearLayout) rootView.findViewById(R.id.second);
        third = (LinearLayout) rootView.findViewById(R.id.third);
        fourth = (LinearLayout) rootView.findViewById(R.id.fourth);
        fifth = (LinearLayout) rootView.findViewById(R.id.fifth);
        running = (TextView) rootView.findViewById(R.id.running);
        nodata = (TextView) rootView.findViewById(R.id.nodata);
        inactive = (TextView) rootView.findViewById(R.id.inactive);
        total = (TextView) rootView.findViewById(R.id.total);
        stop = (TextView) rootView.findViewById(R.id.stop);

        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tile passes its status under the key "total"; the third tile opens the
                // vehicle list instead of StatusActivity.
                Intent intent = new Intent(getActivity(), StatusActivity.class);
                intent.putExtra("total", "running");
                startActivity(intent);
            }
        });
        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), StatusActivity.class);
                intent.putExtra("total", "stop");
                startActivity(intent);
            }
        });
        third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Vechicel_list_activity.class);
                intent.putExtra("total", "total");
                startActivity(intent);
            }
        });
        fourth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), StatusActivity.class);
                intent.putExtra("total", "nodata");
                startActivity(intent);
            }
        });
        fifth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), StatusActivity.class);
                intent.putExtra("total", "inactive");
                startActivity(intent);
            }
        });
    }

    /**
     * Maps server status codes to counters: MOVING to running, BLUE to inactive, RED to stop, GRAY
     * to nodata and TOTAL to total. Codes not listed are ignored, and when a code appears more
     * than once, the last entry sets the text.
     */
    private void initializeRecycler(ArrayList<ColorStatusCount> colorStatusCounts) {
        for (int i = 0; i < colorStatusCounts.size(); i++) {
            if (colorStatusCounts.get(i).getVstatus().equals("MOVING")) {
                running.setText(colorStatusCounts.get(i).getvCount());
            }
            if (colorStatusCounts.get(i).getVstatus().equals("BLUE")) {
                inactive.setText(colorStatusCounts.get(i).getvCount());
            }
            if (colorStatusCounts.get(i).getVstatus().equals("RED")) {
                stop.setText(colorStatusCounts.get(i).getvCount());
            }
            if (colorStatusCounts.get(i).getVstatus().equals("GRAY")) {
                nodata.setText(colorStatusCounts.get(i).getvCount());
            }
            if (colorStatusCounts.get(i).getVstatus().equals("TOTAL")) {
                total.setText(colorStatusCounts.get(i).getvCount());
            }
        }
        // The displayed total is rebuilt from the four counters and replaces any TOTAL value set
        // above; for example, running 5, nodata 2, stop 3 and inactive 1 give 11. Each counter
        // must hold plain digits, either from the layout or from a server count, or parseInt
        // throws.
        int tot = Integer.parseInt(running.getText().toString().trim()) +
                Integer.parseInt(nodata.getText().toString().trim()) +
                Integer.parseInt(stop.getText().toString().trim()) +
                Integer.parseInt(inactive.getText().toString().trim());
        total.setText(String.valueOf(tot));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on first display, right after onCreateView, and again each time the
        // fragment returns to the foreground, so the counts are fetched afresh on every return.
        new TotalAsync().execute(Util.readFromSharedPref(getActivity(), "uid", "0"));

    }

    private class TotalAsync extends AsyncTask<String, String, Void> {
        /**
         * Built when the task object is constructed, which happens on the main thread inside init
         * or onResume, with the hosting activity as context.
         */
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        RESTInteraction restInteraction;

        @Override
        protected void onPreExecute() {
            restInteraction = RESTInteraction.getInstance(getActivity());
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(String... params) {
            // The same list object is read in onPostExecute, so whatever getTotal puts into it is
            // what the counters show; it is not cleared between runs.
            restInteraction.getTotal(ApiUrl.BASEURL, params[0], colorStatusCounts);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            initializeRecycler(colorStatusCounts);

        }
    }
}
