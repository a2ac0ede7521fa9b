/*
 * Binds each Device in a list to a row and starts MoreOptionsActivity when the row is tapped. The
 * row shows the device's name, nearest location, speed and last packet time. The adapter reads the
 * list object it was given, so contents changed elsewhere appear after notifyDataSetChanged. The
 * status string from getColor picks three things: the vehicle icon, the status dot and the row's
 * background strip. The packet time is reformatted by trying two input patterns in turn. A tap
 * stores the device in static fields of several activity classes before the new activity starts.
 */
package nav.nav.gpstrack.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.activity.DeviceDetails;
import nav.nav.gpstrack.activity.LiveMapsActivity;
import nav.nav.gpstrack.activity.MapsActivity;
import nav.nav.gpstrack.activity.MoreOptionsActivity;
import nav.nav.gpstrack.activity.NearByActivity;
import nav.nav.gpstrack.activity.ReportActivity;
import nav.nav.gpstrack.activity.RouteMapperActivity;
import nav.nav.gpstrack.model.Device;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.CustomViewHolder> {
    private Context context;
    /**
     * Kept as the same object passed to the constructor. Each bind reads whatever that list holds
     * at that moment.
     */
    private ArrayList<Device> devices;
    public DeviceListAdapter(Context context, ArrayList<Device> deviceArrayList) {
        this.context = context;
        this.devices = deviceArrayList;
    }
    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the row root's layout_ attributes are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.device_list_row_new, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        final Device device = devices.get(i);
        // With a null status, or a vehicle type other than the eight spellings matched below, the
        // icon is not set. A recycled row then keeps the previous device's icon.
        if (device.getColor() != null) {
            // Type matching is case-sensitive, so only all-lowercase and capitalized spellings
            // match, and "BIKE" sets no icon. Within every type, BLUE, MOVING, GRAY and RED pick
            // the blue, green, grey and red icon, and any other status falls back to green.
            if (device.getVehicletype().equals("bike")) {
                try {
                    if (device.getColor().equals("BLUE")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.bikeblue);

                    } else if (device.getColor().equals("MOVING")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.bikegreen);

                    } else if (device.getColor().equals("GRAY")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.bikegrey);

                    } else if (device.getColor().equals("RED")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.bikered);

                    } else {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.bikegreen);

                    }
                } catch (Exception e) {
                }
            } else if (device.getVehicletype().equals("Bike")) {
                try {
                    if (device.getColor().equals("BLUE")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.bikeblue);

                    } else if (device.getColor().equals("MOVING")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.bikegreen);

                    } else if (device.getColor().equals("GRAY")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.bikegrey);

                    } else if (device.getColor().equals("RED")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.bikered);

                    } else {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.bikegreen);

                    }
                } catch (Exception e) {
                }
            } else if (device.getVehicletype().equals("car")) {
                try {
                    if (device.getColor().equals("BLUE")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.carblue);

                    } else if (device.getColor().equals("MOVING")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.cargreen);

                    } else if (device.getColor().equals("GRAY")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.cargrey);

                    } else if (device.getColor().equals("RED")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.carred);

                    } else {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.cargreen);

                    }
                } catch (Exception e) {
                }
            } else if (device.getVehicletype().equals("bus")) {
                try {
                    if (device.getColor().equals("BLUE")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.busblue);

                    } else if (device.getColor().equals("MOVING")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.busgreen);

                    } else if (device.getColor().equals("GRAY")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.busgrey);

                    } else if (device.getColor().equals("RED")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.busred);

                    } else {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.busgreen);

                    }
                } catch (Exception e) {
                }
            } else if (device.getVehicletype().equals("Bus")) {
                try {
                    if (device.getColor().equals("BLUE")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.busblue);

                    } else if (device.getColor().equals("MOVING")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.busgreen);

                    } else if (device.getColor().equals("GRAY")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.busgrey);

                    } else if (device.getColor().equals("RED")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.busred);

                    } else {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.busgreen);

                    }
                } catch (Exception e) {
                }
            } else if (device.getVehicletype().equals("truck")) {
                try {
                    if (device.getColor().equals("BLUE")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.truckblue);

                    } else if (device.getColor().equals("MOVING")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.truckgreen);

                    } else if (device.getColor().equals("GRAY")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.truckgrey);

                    } else if (device.getColor().equals("RED")) {
                        // For RED, trucks use the truck_red resource rather than a truckred name.
                        customViewHolder.vechileIcon.setImageResource(R.drawable.truck_red);

                    } else {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.truckgreen);

                    }
                } catch (Exception e) {
                }
            } else if (device.getVehicletype().equals("Truck")) {
                try {
                    if (device.getColor().equals("BLUE")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.truckblue);

                    } else if (device.getColor().equals("MOVING")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.truckgreen);

                    } else if (device.getColor().equals("GRAY")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.truckgrey);

                    } else if (device.getColor().equals("RED")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.truck_red);

                    } else {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.truckgreen);

                    }
                } catch (Exception e) {
                }
            } else if (device.getVehicletype().equals("Car")) {
                try {
                    if (device.getColor().equals("BLUE")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.carblue);

                    } else if (device.getColor().equals("MOVING")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.cargreen);

                    } else if (device.getColor().equals("GRAY")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.cargrey);

                    } else if (device.getColor().equals("RED")) {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.carred);

                    } else {
                        customViewHolder.vechileIcon.setImageResource(R.drawable.cargreen);

                    }
                } catch (Exception e) {
                }
            }
        }
        customViewHolder.vehicle_name.setText(device.getVehiclename());

        try {
            // The literal text "null" is shown as blank. A real null throws, is caught, and
            // blanks it too, so the recycled row does not keep the previous vehicle's text.
            if (device.getNearestlocation().equals("null")) {
                customViewHolder.speed.setText("");
            } else {
                customViewHolder.speed.setText(device.getNearestlocation());
            }
        } catch (Exception e) {
            customViewHolder.speed.setText("");
        }
        // A speed value of "42" shows as "42 km/h", and the text "null" blanks the view. This
        // check sits outside any try block.
        if (device.getSpeed().equals("null")) {
            customViewHolder.speedLimit.setText("");
        } else {
            customViewHolder.speedLimit.setText(device.getSpeed() + " km/h");
        }
        try {

            // When the text does not fit dd-MM-yyyy HH:mm:ss, parseDateToddMMyyyy returns null.
            // The split on null then throws NullPointerException, which sends control to the
            // second format. The output has three space-separated parts: date, h:mm and the AM/PM
            // marker. pck[0] goes to location and the other two go to locationTime, so in an
            // English locale a time of 14:07 shows as "2:07 PM".
            String pck[] = parseDateToddMMyyyy(device.getPackettime()).split(" ");
            customViewHolder.location.setText(pck[0]);
            customViewHolder.locationTime.setText(pck[1] + " " + pck[2]);

        } catch (Exception e) {
            try {


                // The second format is yyyy-MM-dd HH:mm. If both fail, the date and time views
                // are blanked.
                String pck[] = parseDateToddMMyyyyy(device.getPackettime()).split(" ");
                customViewHolder.location.setText(pck[0]);
                customViewHolder.locationTime.setText(pck[1] + " " + pck[2]);

            } catch (Exception e1) {
                customViewHolder.location.setText("");
                customViewHolder.locationTime.setText("");
            }
        }

        // The dot has no RED case, so RED and every other unlisted status use the offline icon. A
        // null status throws inside the try and leaves the dot as it was.
        try {
            if (device.getColor().equals("BLUE")) {
                customViewHolder.colorIcon.setImageResource(R.drawable.listing_online_blu);

            } else if (device.getColor().equals("MOVING")) {
                customViewHolder.colorIcon.setImageResource(R.drawable.listing_online);

            } else if (device.getColor().equals("GRAY")) {
                customViewHolder.colorIcon.setImageResource(R.drawable.listing_online_gray);

            } else {
                customViewHolder.colorIcon.setImageResource(R.drawable.listing_ofline);

            }
        } catch (Exception e) {
        }
        // GRAY maps to the violet strip, and any status other than BLUE, GRAY or RED gets the
        // green one. A null status leaves the background unchanged.
        try {
            if (device.getColor().equals("BLUE")) {
                customViewHolder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dashboard_blue_strip));
            } else if (device.getColor().equals("MOVING")) {
                customViewHolder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dashboard_green_strip));
            } else if (device.getColor().equals("GRAY")) {
                customViewHolder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dashboard_violet_strip));
            } else if (device.getColor().equals("RED")) {
                customViewHolder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dashboard_red_strip));
            } else {
                customViewHolder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dashboard_green_strip));
            }
        } catch (Exception e) {
        }

        // Built on each bind, so it captures this position's device. The device reaches the next
        // screens through the static deviceDetail fields of six activity classes, not through the
        // intent. Only the phone number travels as an extra.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceDetails.deviceDetail = device;
                MapsActivity.deviceDetail = device;
                LiveMapsActivity.deviceDetail = device;
                RouteMapperActivity.deviceDetail = device;
                ReportActivity.deviceDetail=device;
                NearByActivity.deviceDetail=device;
                CustomViewHolder holder = (CustomViewHolder) v.getTag();
                // The mobile number is trimmed and prefixed, e.g. " 98765 " becomes "tel:98765". A
                // null mobile number throws here, before any activity starts.
                String number = "tel:" + device.getMobileno().trim();
                Intent intent = new Intent(context, MoreOptionsActivity.class);

                intent.putExtra("number", number);
                context.startActivity(intent);
            }
        };
        // The four views set here share the one listener. Other parts of the row, including
        // locationTime, do not respond to it.
        customViewHolder.vehicle_name.setOnClickListener(clickListener);
        customViewHolder.speed.setOnClickListener(clickListener);
        customViewHolder.location.setOnClickListener(clickListener);
        customViewHolder.rightArrow.setOnClickListener(clickListener);
        // Each tagged view returns its own holder from getTag, which the listener casts back.
        customViewHolder.vehicle_name.setTag(customViewHolder);
        customViewHolder.speed.setTag(customViewHolder);
        customViewHolder.location.setTag(customViewHolder);
        customViewHolder.locationTime.setTag(customViewHolder);
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != devices ? devices.size() : 0);
    }
    /**
     * Finds every child view once per inflated row, so binding never repeats findViewById.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayout layout, whole_background;
        protected TextView vehicle_name;
        protected TextView speed, speedLimit;
        protected TextView location, locationTime;
        protected ImageView vechileIcon, rightArrow, colorIcon;
        public CustomViewHolder(View view) {
            super(view);
            this.whole_background = (LinearLayout) view.findViewById(R.id.whole_background);
            this.layout = (LinearLayout) view.findViewById(R.id.layout);
            this.vehicle_name = (TextView) view.findViewById(R.id.vehicle_name);
            this.speed = (TextView) view.findViewById(R.id.speed);
            this.speedLimit = (TextView) view.findViewById(R.id.speedLimit);
            this.location = (TextView) view.findViewById(R.id.location);
            this.locationTime = (TextView) view.findViewById(R.id.locationTime);
            this.vechileIcon = (ImageView) view.findViewById(R.id.vechileIcon);
            this.rightArrow = (ImageView) view.findViewById(R.id.rightArrow);
            this.colorIcon = (ImageView) view.findViewById(R.id.colorIcon);
        }
    }
    /**
     * Reads yyyy-MM-dd HH:mm and writes dd-MMM-yyyy h:mm a, both in the default locale. It builds
     * a new formatter pair on each call, so no instance is shared between calls. On a
     * ParseException it returns null instead of throwing, and onBindViewHolder turns that null
     * into a blank date and time.
     */
    public String parseDateToddMMyyyyy(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm";
        String outputPattern = "dd-MMM-yyyy h:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            // The failure is only printed; the null str is what signals it.
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Same output as parseDateToddMMyyyyy, but the input is dd-MM-yyyy HH:mm:ss. It is tried first
     * in onBindViewHolder, and a time of 14:07:09 becomes "2:07 PM" after the date part.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "dd-MM-yyyy HH:mm:ss";
        String outputPattern = "dd-MMM-yyyy h:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            // Seconds are parsed but dropped, because the output pattern stops at minutes.
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }
}
