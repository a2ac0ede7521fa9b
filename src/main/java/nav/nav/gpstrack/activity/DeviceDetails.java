/*
 * Shows a read-only summary of one device. onCreate sets up the toolbar with an up arrow, then
 * fills nine text views, each as "label: value", from the static deviceDetail. That field must be
 * set before this activity starts, because it is read only here in onCreate and never checked.
 */
package nav.nav.gpstrack.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.model.Device;

/**
 * Shows the fields of the device a vehicle row handed over through the static deviceDetail.
 */
public class DeviceDetails extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance and outlives any one screen; null here fails at
     * the first getter in onCreate.
     */
    public static Device deviceDetail;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Device Details");
        show(R.id.tVName, "Vehicle", deviceDetail.getVehiclename());
        show(R.id.tVType, "Type", deviceDetail.getVehicletype());
        show(R.id.tVImei, "IMEI", deviceDetail.getImei());
        show(R.id.tVDriver, "Driver", deviceDetail.getDriver());
        show(R.id.tVMobile, "Mobile", deviceDetail.getMobileno());
        // Only speed gets a unit appended, for example 40 becomes "Speed: 40 km/h"; every other
        // value is shown as given.
        show(R.id.tVSpeed, "Speed", deviceDetail.getSpeed() + " km/h");
        show(R.id.tVOdometer, "Odometer", deviceDetail.getOdometer());
        show(R.id.tVPacketTime, "Last packet", deviceDetail.getPackettime());
        show(R.id.tVLocation, "Location", deviceDetail.getNearestlocation());
    }

    /**
     * Java string concatenation turns a null value into the text "null", so a missing field shows
     * as "Vehicle: null" rather than failing.
     */
    private void show(int id, String label, String value) {
        ((TextView) findViewById(id)).setText(label + ": " + value);
    }
}
