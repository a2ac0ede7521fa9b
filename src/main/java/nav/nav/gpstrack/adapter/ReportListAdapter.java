/*
 * Shows each Report as a row whose heading combines its title and date and whose body is its
 * description.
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
import nav.nav.gpstrack.model.Report;

public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.CustomViewHolder> {

    /**
     * This is the same list the caller passed in, and no copy is made.
     */
    private ArrayList<Report> reports;
    private Context context;

    public ReportListAdapter(Context context, ArrayList<Report> reportArrayList) {
        this.context = context;
        this.reports = reportArrayList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing null as the parent leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.report_list_row, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {

        Report report = reports.get(position);

        // Two spaces separate title and date, so title A and date B show as "A  (B)"; a null from
        // either getter shows as the text null.
        customViewHolder.title.setText(report.getTitle() +"  ("+report.getDate() +")");
        // The description is shown as is, with no trimming or formatting.
        customViewHolder.description.setText(report.getDescription());

    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list.
        return (null != reports ? reports.size() : 0);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected TextView date;
        protected TextView title;
        protected TextView description;

        public CustomViewHolder(View view) {

            super(view);
            this.title = (TextView) view.findViewById(R.id.report_title);
            this.description = (TextView) view.findViewById(R.id.report_description);
        }
    }
}
