/*
 * Displays each Notification as a row with its title, message and date-time text. The adapter
 * holds the caller's list and context, binds by position and does nothing on tap.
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
import nav.nav.gpstrack.model.Notification;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.CustomViewHolder> {

    /**
     * Not copied, so the caller must notify the adapter after changing this list.
     */
    private ArrayList<Notification> notificationArrayList;
    private Context context;

    public NotificationListAdapter(Context context, ArrayList<Notification> notificationList) {
        this.context = context;
        this.notificationArrayList = notificationList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with a null parent, which leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.notification_list_row, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {

        // Fetched once per bind, then its three getters feed the three text views.
        Notification device = notificationArrayList.get(position);

        customViewHolder.notification_title.setText(device.getTitle());
        customViewHolder.notification_message.setText(device.getMessage());
        customViewHolder.notification_date_time.setText(device.getDateTime());

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so an unset list shows nothing.
        return (null != notificationArrayList ? notificationArrayList.size() : 0);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected TextView notification_title;
        protected TextView notification_message;
        protected TextView notification_date_time;

        /**
         * Looks up the views once, when the holder is created, so binding a reused holder needs no
         * further lookups.
         */
        public CustomViewHolder(View view) {
            super(view);
            this.notification_title = (TextView) view.findViewById(R.id.notification_title);
            this.notification_message = (TextView) view.findViewById(R.id.notification_message);
            this.notification_date_time = (TextView) view.findViewById(R.id.notification_date_time);

        }
    }
}
