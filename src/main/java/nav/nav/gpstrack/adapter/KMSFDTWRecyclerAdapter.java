/*
 * Lists each KmsFdtw with its vehicle name and kms value, and gives every row two text links:
 * history, which opens RouteMapperActivity, and track, which opens LiveMapsActivity. The history
 * link passes a date range taken from static fields of KmsSummaryActivity, so that activity must
 * have set them before a row is tapped. Neither link passes anything from the row's own item.
 */
package nav.nav.gpstrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.activity.KmsSummaryActivity;
import nav.nav.gpstrack.activity.LiveMapsActivity;
import nav.nav.gpstrack.activity.RouteMapperActivity;
import nav.nav.gpstrack.model.KmsFdtw;

public class KMSFDTWRecyclerAdapter extends RecyclerView.Adapter<KMSFDTWRecyclerAdapter.CustomViewHolder> {
    private Context context;
    /**
     * Kept by reference, so edits made by the caller appear after the adapter is notified.
     */
    private ArrayList<KmsFdtw> kmsFdtws;

    public KMSFDTWRecyclerAdapter(Context context, ArrayList<KmsFdtw> kmsFdtws) {
        this.context = context;
        this.kmsFdtws = kmsFdtws;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.kms_fdtw_row, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
        customViewHolder.tVKFWVName.setText(kmsFdtws.get(position).getVname());
        customViewHolder.tVKFWVKm.setText(kmsFdtws.get(position).getKms());
        // A new listener is set on each bind and replaces the one left from the holder's earlier
        // row.
        customViewHolder.history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent navigation = new Intent(context, RouteMapperActivity.class);
                // Both dates are read when the link is tapped, not when the row is bound, so they
                // hold KmsSummaryActivity's values at that moment.
                navigation.putExtra("startdate", KmsSummaryActivity.startdate);
                navigation.putExtra("enddate",  KmsSummaryActivity.enddate);
                context.startActivity(navigation);
            }
        });
        customViewHolder.track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started with no extras, so every row's track link opens the same screen.
                Intent navigationn = new Intent(context, LiveMapsActivity.class);
                context.startActivity(navigationn);            }
        });



    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return (null != kmsFdtws ? kmsFdtws.size() : 0);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private final TextView history;
        private final TextView track;
        private final TextView tVKFWVName;
        private final TextView tVKFWVKm;
        public CustomViewHolder(View view) {
            super(view);
            this.history = (TextView) view.findViewById(R.id.history);
            this.track = (TextView) view.findViewById(R.id.track);
            this.tVKFWVName = (TextView) view.findViewById(R.id.tVKFWVName);
            this.tVKFWVKm = (TextView) view.findViewById(R.id.tVKFWVKm);
        }
    }
}
