/*
 * Shows one row per Device with vehicle name, driver name and mobile number, and turns the row's
 * call icon into a shortcut that opens the phone dialer with that driver's number. The adapter
 * reads straight from the list given to its constructor, and the click handler finds its row
 * through the holder stored as the icon's tag rather than through the position seen at bind time.
 */
package nav.nav.gpstrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.model.Device;

public class DriverListAdapter extends RecyclerView.Adapter<DriverListAdapter.CustomViewHolder> {

    /**
     * This is the caller's list object, not a copy, so the caller must notify the adapter after
     * changing it for the rows to refresh.
     */
    private ArrayList<Device> devices;
    /**
     * Used only to start the dialer activity from the click handler.
     */
    private Context context;

    public DriverListAdapter(Context context, ArrayList<Device> deviceArrayList) {
        this.context = context;
        this.devices = deviceArrayList;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with no parent; the RecyclerView attaches the row itself after this returns.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.driver_list_row, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int position) {

        Device device = devices.get(position);

        customViewHolder.vehicle_name.setText(device.getVehiclename());
        customViewHolder.driver_mob_no.setText(device.getMobileno());
        customViewHolder.driver_name.setText(device.getDriver());
       customViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               CustomViewHolder holder = (CustomViewHolder)v.getTag();
               // The position is read at click time, so a row moved by later inserts or removals
               // still dials the device now shown in it.
               int position = holder.getPosition(); // gets item position
               Device device = devices.get(position);
               // Surrounding spaces are dropped, so " 98765 " becomes "tel:98765"; a null mobile
               // number would throw here.
               String number = "tel:" + device.getMobileno().trim();
               // ACTION_DIAL only fills the dialer with the number, and the user still places the
               // call.
               Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
               context.startActivity(callIntent);
           }
       });
        // the holder is kept as tag so the click listener can find the row's position
        customViewHolder.imageView.setTag(customViewHolder);



    }

    @Override
    public int getItemCount() {
        return (null != devices ? devices.size() : 0);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected ImageView imageView;
        protected TextView vehicle_name;
        protected TextView driver_name;
        protected TextView driver_mob_no;

        public CustomViewHolder(View view) {

            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.call_driver);
            this.vehicle_name = (TextView) view.findViewById(R.id.vehicle_name);
            this.driver_name = (TextView) view.findViewById(R.id.driver_name);
            this.driver_mob_no = (TextView) view.findViewById(R.id.driver_mob_no);
        }
    }
}
