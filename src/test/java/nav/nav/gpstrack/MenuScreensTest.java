/*
 * Robolectric tests for the driver list, notifications, the support ticket and log out, each
 * reached through the main menu after signing in. Screen state is checked against the test server,
 * both its answers and the requests and tickets it records. Background results are awaited with
 * waitFor.
 */
package nav.nav.gpstrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

import nav.nav.gpstrack.activity.Login;
import nav.nav.gpstrack.activity.MainActivity;
import nav.nav.gpstrack.activity.SupportActivity;
import nav.nav.gpstrack.fragments.DriverListFragment;
import nav.nav.gpstrack.fragments.NotificationListFragment;
import nav.nav.gpstrack.util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Driver list, notifications, support ticket and log out, from the main menu. */
public class MenuScreensTest extends AppTestCase {

    @Test
    public void driverListShowsEachVehiclesDriverAndDialsThem() throws Exception {
        // The list fills from a fetch, so the test waits for all five rows. Row 2 is the bus.
        DriverListFragment drivers = fromMenu(signIn(), R.id.menuDrivers);
        RecyclerView list = drivers.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        View row = rows(list).get(2);
        assertEquals("KA03 Bus", text(row, R.id.vehicle_name));
        assertEquals("Suresh B", text(row, R.id.driver_name));
        assertEquals("9876500003", text(row, R.id.driver_mob_no));
        // The call icon starts an ACTION_DIAL intent whose data is "tel:" followed by the row's
        // mobile number. It does not place the call.
        row.findViewById(R.id.call_driver).performClick();
        Intent dial = shadowOf(drivers).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876500003", dial.getDataString());
    }

    @Test
    public void notificationSwitchFollowsTheServerAndTheBadgeCountsTodaysAlerts() throws Exception {
        NotificationListFragment screen = fromMenu(signIn(), R.id.menuNotifications);
        View on = screen.findViewById(R.id.acc_on);
        View off = screen.findViewById(R.id.acc_off);
        // The badge counts today's alerts, and waiting for it to read 3 also means the
        // notification status has loaded.
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.tVMCartQty).equals("3"));
        // The data file has the demo user's notifications on.
        assertEquals(View.VISIBLE, off.getVisibility());
        assertEquals(View.INVISIBLE, on.getVisibility());

        // The on and off buttons swap at once on tap. The server's stored status for customer "7"
        // changes only afterwards, so that change is polled.
        off.performClick();
        assertEquals(View.VISIBLE, on.getVisibility());
        waitFor(() -> server.notificationStatus("7").equals("NO"));
        on.performClick();
        assertEquals(View.VISIBLE, off.getVisibility());
        waitFor(() -> server.notificationStatus("7").equals("YES"));

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Show reveals the alert list of three rows. Clear sets it to GONE rather than INVISIBLE.
        screen.findViewById(R.id.show).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        List<View> rows = rows(list);
        assertEquals(3, rows.size());
        assertEquals("KA01 Bike", text(rows.get(0), R.id.notification_title));
        assertEquals("Overspeed 72 km/h (limit 60) at MG Road", text(rows.get(0), R.id.notification_message));
        screen.findViewById(R.id.clear).performClick();
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void supportTicketNeedsBothFieldsAndIsStoredByTheServer() throws Exception {
        SupportActivity support = fromMenu(signIn(), R.id.menuSupport);
        // The ticket count is taken first, so the check below does not depend on tickets left by
        // earlier tests.
        int tickets = server.tickets().size();
        ((EditText) support.findViewById(R.id.mobNo)).setText("9876500001");
        // With only the mobile filled in, the screen shows a toast and stores no ticket.
        support.send(null);
        assertEquals("Please fill both the fields", ShadowToast.getTextOfLatestToast());

        ((EditText) support.findViewById(R.id.description)).setText("Tracker of KA01 is offline");
        support.send(null);
        waitFor(() -> "Ticket Submitted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(tickets + 1, server.tickets().size());
        // The new ticket sits at the old count's index and carries the signed-in customer's id as
        // cid.
        Map<String, String> ticket = server.tickets().get(tickets);
        assertEquals("9876500001", ticket.get("mobile"));
        assertEquals("Tracker of KA01 is offline", ticket.get("detail"));
        assertEquals("7", ticket.get("cid"));
    }

    @Test
    public void logOutTellsTheServerAndLoginNoLongerSignsInByItself() throws Exception {
        // Log out finishes the main screen, tells the server which customer left, and stores "0"
        // as the uid.
        MainActivity main = signIn();
        shadowOf(main).clickMenuItem(R.id.menuLogout);
        waitFor(main::isFinishing);
        assertEquals("7", server.lastRequest("logout").get("cid"));
        assertEquals("0", Util.readFromSharedPref(main, "uid", ""));

        Object lastLogin = server.lastRequest("mlogin");
        // The next activity after log out is Login. After a wait and an idle it is still open, has
        // started nothing, and has sent no new mlogin request, so a stored uid of "0" does not
        // sign in again.
        Login login = next(main);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertSame(lastLogin, server.lastRequest("mlogin"));
    }
}
