/*
 * Robolectric tests for the vehicle list, reached from its own screen and from the main menu, for
 * a vehicle's option screen and details screen, and for DeviceListAdapter on hand-made data. They
 * check row texts and icons, what happens to the list while a refresh is pending or repeated,
 * which activity and intent each option starts, and how a customer with no vehicles is told so.
 */
package nav.nav.gpstrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import nav.nav.gpstrack.activity.DeviceDetails;
import nav.nav.gpstrack.activity.LiveMapsActivity;
import nav.nav.gpstrack.activity.MainActivity;
import nav.nav.gpstrack.activity.MapsActivity;
import nav.nav.gpstrack.activity.MoreOptionsActivity;
import nav.nav.gpstrack.activity.NearByActivity;
import nav.nav.gpstrack.activity.ReportActivity;
import nav.nav.gpstrack.activity.RouteMapperActivity;
import nav.nav.gpstrack.activity.Vechicel_list_activity;
import nav.nav.gpstrack.adapter.DeviceListAdapter;
import nav.nav.gpstrack.model.Device;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The vehicle list, a vehicle's options and its details. */
public class VehicleListTest extends AppTestCase {

    @Test
    public void listShowsEveryVehicleAndTheFabFetchesAgain() throws Exception {
        // The list is fetched after sign-in, so the test waits for all five rows.
        Vechicel_list_activity list = openAllVehicles(signIn());
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        waitFor(() -> recycler.getAdapter().getItemCount() == 5);
        View bike = rows(recycler).get(0);
        assertEquals("KA01 Bike", text(bike, R.id.vehicle_name));
        // The view with id speed holds the nearest location, speedLimit holds the speed, location
        // holds the date as dd-MMM-yyyy, and locationTime holds a 12-hour time.
        assertEquals("Old Airport Road", text(bike, R.id.speed));
        assertEquals("65 km/h", text(bike, R.id.speedLimit));
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), text(bike, R.id.location));
        assertEquals("8:30 AM", text(bike, R.id.locationTime));
        // The vehicle icon comes from the type and colour, and a separate status icon shows the
        // bike as online.
        assertEquals(R.drawable.bikegreen, iconOf(bike, R.id.vechileIcon));
        assertEquals(R.drawable.listing_online, iconOf(bike, R.id.colorIcon));
        assertEquals(R.drawable.busblue, iconOf(rows(recycler).get(2), R.id.vechileIcon));

        // While a fetch is out the rows stay as they are: the list changes only on the UI thread.
        requestUnanswered(() -> list.findViewById(R.id.fab).performClick());
        assertEquals(5, recycler.getAdapter().getItemCount());

        // A second tap replaces the running fetch, and no progress dialog is left open.
        int dialogs = ShadowDialog.getShownDialogs().size();
        list.findViewById(R.id.fab).performClick();
        list.findViewById(R.id.fab).performClick();
        List<Dialog> progress = ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(2, progress.size());
        waitFor(() -> progress.stream().noneMatch(Dialog::isShowing) && recycler.getAdapter().getItemCount() == 5);
    }

    @Test
    public void menuListShowsTheVehiclesAndACustomerWithoutAnyIsToldSo() throws Exception {
        MainActivity main = signIn();
        // The menu item puts the list inside the main screen, so the recycler is looked up on
        // MainActivity, and the wait first allows for it not existing yet.
        shadowOf(main).clickMenuItem(R.id.menuVehicles);
        waitFor(() -> main.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 5);
        assertEquals("KA05 Car", text(rows(main.findViewById(R.id.recycler_view)).get(4), R.id.vehicle_name));
        requestUnanswered(() -> main.findViewById(R.id.fab).performClick());
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        // A customer with no vehicles gets a toast and an empty adapter, not a null one.
        Vechicel_list_activity empty = openAllVehicles(signIn("newco", "newco123"));
        waitFor(() -> "No devices found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void tappingAVehicleOpensItsOptionsAndDetails() throws Exception {
        MoreOptionsActivity options = vehicleOptions(1);
        // The number extra arrives already prefixed with "tel:".
        assertEquals("tel:9876500002", options.getIntent().getStringExtra("number"));
        // Opening the options stores the tapped car in the static deviceDetail of all five screens
        // it can open.
        for (Device device : Arrays.asList(MapsActivity.deviceDetail, LiveMapsActivity.deviceDetail,
                RouteMapperActivity.deviceDetail, ReportActivity.deviceDetail, NearByActivity.deviceDetail)) {
            assertEquals(CAR, device.getImei());
        }

        List<String> opened = new ArrayList<>();
        // Each button starts its screen, and the short class names are collected in tap order.
        for (int id : new int[]{R.id.btnMap, R.id.btnLiveTrack, R.id.btnPlayback, R.id.btnReport, R.id.btnNearby}) {
            options.findViewById(id).performClick();
            opened.add(shadowOf(options).getNextStartedActivity().getComponent().getShortClassName());
        }
        assertEquals("[.activity.MapsActivity, .activity.LiveMapsActivity, .activity.RouteMapperActivity, "
                + ".activity.ReportActivity, .activity.NearByActivity]", opened.toString());
        // Call driver dials rather than calls, using the same tel: number.
        options.findViewById(R.id.btnCallDriver).performClick();
        Intent dial = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876500002", dial.getDataString());

        // The details screen prefixes each value with a label.
        options.findViewById(R.id.btnDeviceDetails).performClick();
        DeviceDetails details = next(options);
        assertEquals("Vehicle: KA02 Car", text(details.getWindow().getDecorView(), R.id.tVName));
        assertEquals("IMEI: " + CAR, text(details.getWindow().getDecorView(), R.id.tVImei));
        assertEquals("Driver: Anil Rao", text(details.getWindow().getDecorView(), R.id.tVDriver));
        assertEquals("Location: Koramangala", text(details.getWindow().getDecorView(), R.id.tVLocation));
    }

    /** The adapter reads a second packet-time form and blanks the text "null". */
    @Test
    public void adapterReadsBothPacketTimeFormsAndBlanksNullTexts() {
        // The activity serves only as a host for the adapter, which is given one hand-made device
        // directly.
        Vechicel_list_activity host = Robolectric.buildActivity(Vechicel_list_activity.class).setup().get();
        Device device = new Device();
        device.setVehiclename("X");
        device.setVehicletype("truck");
        device.setColor("RED");
        // The text "null" in location and speed shows as an empty string.
        device.setNearestlocation("null");
        device.setSpeed("null");
        // A packet time without seconds is still parsed: 14:05 shows as 2:05 PM, and the date is
        // re-formatted as dd-MMM-yyyy.
        device.setPackettime("2026-03-07 14:05");
        device.setMobileno("1");
        RecyclerView recycler = host.findViewById(R.id.recycler_view);
        recycler.setAdapter(new DeviceListAdapter(host, new ArrayList<>(Arrays.asList(device))));
        View row = rows(recycler).get(0);
        assertEquals("", text(row, R.id.speed));
        assertEquals("", text(row, R.id.speedLimit));
        assertEquals("07-Mar-2026", text(row, R.id.location));
        assertEquals("2:05 PM", text(row, R.id.locationTime));
        // The type truck with colour RED picks truck_red, and that device gets the offline status
        // icon.
        assertEquals(R.drawable.truck_red, iconOf(row, R.id.vechileIcon));
        assertEquals(R.drawable.listing_ofline, iconOf(row, R.id.colorIcon));
        LinearLayout strip = row.findViewById(R.id.layout);
        assertNotNull(strip.getBackground());
    }

    /**
     * Reads, through Robolectric's shadow, the drawable resource id that the row's image was
     * created from.
     */
    private static int iconOf(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
