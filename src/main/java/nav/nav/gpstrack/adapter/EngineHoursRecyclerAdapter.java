/*
 * Binds each EngineHour to a row of three text fields: a date and the values of its acc_off and
 * acc_on getters. The rows are read-only, and nothing here reacts to clicks.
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
import nav.nav.gpstrack.model.EngineHour;

public class EngineHoursRecyclerAdapter extends RecyclerView.Adapter<EngineHoursRecyclerAdapter.CustomViewHolder> {
    private Context context;
    /**
     * Held by reference, so the caller's later edits show once the adapter is notified.
     */
    private ArrayList<EngineHour> items;

    public EngineHoursRecyclerAdapter(Context context, ArrayList<EngineHour> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // No parent is passed to the inflater; RecyclerView attaches the returned row later.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.engine_hours_row, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {
        // The position comes from RecyclerView and stays within 0 to getItemCount()-1, so get
        // never sees an index outside the list.
        customViewHolder.date.setText(items.get(position).getDate());
        customViewHolder.acc_off.setText(items.get(position).getAcc_off());
        customViewHolder.acc_on.setText(items.get(position).getAcc_on());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return (null != items ? items.size() : 0);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        private final TextView date;
        private final TextView acc_off;
        private final TextView acc_on;
        public CustomViewHolder(View view) {
            super(view);
            this.date = (TextView) view.findViewById(R.id.date);
            this.acc_off = (TextView) view.findViewById(R.id.acc_off);
            this.acc_on = (TextView) view.findViewById(R.id.acc_on);
        }
    }
}
