/*
 * Offers the actions for one vehicle as buttons. onCreate titles the toolbar with the vehicle name
 * from the static DeviceDetails.deviceDetail and registers this activity as the click listener for
 * all seven buttons. onClick dispatches by view id. Every button except Call driver starts a
 * screen with an empty intent, so those screens rely on their statics already being set. Call
 * driver opens the dialer with the "number" extra.
 */
package nav.nav.gpstrack.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import nav.nav.gpstrack.R;

/**
 * Options for the vehicle row that opened it. The row has already set each screen's static
 * deviceDetail; only the driver's number travels in the intent, as the "number" extra "tel:...".
 */
public class MoreOptionsActivity extends AppCompatActivity implements View.OnClickListener {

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
        setContentView(R.layout.activity_more_options);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Fails with a null pointer if DeviceDetails.deviceDetail was not set before this screen
        // started.
        getSupportActionBar().setTitle(DeviceDetails.deviceDetail.getVehiclename());
        // Every id here needs a matching case in onClick, otherwise the click is received and
        // ignored; adding a button means touching both places.
        int[] buttons = {R.id.btnDeviceDetails, R.id.btnMap, R.id.btnLiveTrack, R.id.btnPlayback,
                R.id.btnReport, R.id.btnNearby, R.id.btnCallDriver};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnDeviceDetails:
                startActivity(new Intent(this, DeviceDetails.class));
                break;
            case R.id.btnMap:
                startActivity(new Intent(this, MapsActivity.class));
                break;
            case R.id.btnLiveTrack:
                startActivity(new Intent(this, LiveMapsActivity.class));
                break;
            case R.id.btnPlayback:
                startActivity(new Intent(this, RouteMapperActivity.class));
                break;
            case R.id.btnReport:
                startActivity(new Intent(this, ReportActivity.class));
                break;
            case R.id.btnNearby:
                startActivity(new Intent(this, NearByActivity.class));
                break;
            case R.id.btnCallDriver:
                // ACTION_DIAL only fills in the dialer and places no call. The "number" extra must
                // be present, since it is parsed directly as the tel: URI.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(getIntent().getStringExtra("number"))));
                break;
        }
    }
}
