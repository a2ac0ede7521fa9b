/*
 * Shows per-vehicle figures: each KMSummery fills one row with its name and the values from its
 * getters for today, yesterday, the last seven days and this month. The rows only display text,
 * and no listeners are attached.
 */
package nav.nav.gpstrack.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.model.KMSummery;

public class KmsSummaryAdapter extends RecyclerView.Adapter<KmsSummaryAdapter.CustomViewHolder> {

    /**
     * This is the caller's list itself, and the adapter never copies or modifies it.
     */
    private ArrayList<KMSummery> kmsSummaries;
    private Context context;

    public KmsSummaryAdapter(Context context, ArrayList<KMSummery> kmsSummaries) {
        this.context = context;
        this.kmsSummaries = kmsSummaries;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row layout is inflated without a parent, and RecyclerView adds it to the list
        // itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.kms_summary_row, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {

        // Each getter maps to one view, and LastDays takes the value of getLast7days.
        customViewHolder.VehicleName.setText(kmsSummaries.get(position).getVname());
        customViewHolder.Today.setText(kmsSummaries.get(position).getToday());
        customViewHolder.Yesterday.setText(kmsSummaries.get(position).getYesterday());
        customViewHolder.LastDays.setText(kmsSummaries.get(position).getLast7days());
        customViewHolder.ThisMonth.setText(kmsSummaries.get(position).getThismonth());

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return (null != kmsSummaries ? kmsSummaries.size() : 0);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected TextView VehicleName;
        protected TextView LastDays;
        protected TextView ThisMonth;
        protected TextView Today;
        protected TextView Yesterday;

        public CustomViewHolder(View view) {

            super(view);
            // The view ids differ from the field names, for example VehicleName uses
            // kms_vehicle_name; findViewById returns null for an id missing from kms_summary_row,
            // and binding would then throw.
            this.Today = (TextView) view.findViewById(R.id.kms_today);
            this.Yesterday = (TextView) view.findViewById(R.id.kms_yesterday);
            this.VehicleName = (TextView) view.findViewById(R.id.kms_vehicle_name);
            this.LastDays = (TextView) view.findViewById(R.id.kms_last_days);
            this.ThisMonth = (TextView) view.findViewById(R.id.kms_thisMonth);
        }
    }
}
