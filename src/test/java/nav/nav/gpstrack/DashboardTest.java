/*
 * Tests the dashboard against the stub tracking server. After sign-in, the five tiles show
 * per-status counts plus their total, and each status tile opens a list holding only the vehicles
 * of that status. namesAfterTapping opens a tile's StatusActivity, waits for its list to fill,
 * lays it out and joins the row names in layout order.
 */
package nav.nav.gpstrack;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.List;

import nav.nav.gpstrack.activity.MainActivity;
import nav.nav.gpstrack.activity.Vechicel_list_activity;

import org.junit.Test;

/** Dashboard counts and the vehicles of one status. */
public class DashboardTest extends AppTestCase {

    @Test
    public void countsComeFromTheServerAndTotalIsTheirSum() throws Exception {
        MainActivity main = signIn();
        // The tiles show "0" until the counts reply arrives, so the test waits on running before
        // reading any tile.
        waitFor(() -> !text(main.findViewById(R.id.container), R.id.running).equals("0"));
        View dashboard = main.findViewById(R.id.container);
        assertEquals("2", text(dashboard, R.id.running));
        assertEquals("1", text(dashboard, R.id.stop));
        assertEquals("1", text(dashboard, R.id.nodata));
        assertEquals("1", text(dashboard, R.id.inactive));
        // The total is the sum of the four status counts: 2 + 1 + 1 + 1 = 5.
        assertEquals("5", text(dashboard, R.id.total));

        main.findViewById(R.id.third).performClick();
        Vechicel_list_activity all = next(main);
        // The third tile opens the all-vehicles list instead of StatusActivity, passing "total" as
        // its status.
        assertEquals("total", all.getIntent().getStringExtra("total"));
    }

    @Test
    public void eachStatusTileListsOnlyItsVehicles() throws Exception {
        MainActivity main = signIn();
        // The running tile lists two vehicles, matching its count of 2 above.
        assertEquals("[KA01 Bike, KA05 Car]", namesAfterTapping(main, R.id.first));
        assertEquals("[KA02 Car]", namesAfterTapping(main, R.id.second));
        assertEquals("[KA04 Truck]", namesAfterTapping(main, R.id.fourth));
        assertEquals("[KA03 Bus]", namesAfterTapping(main, R.id.fifth));
    }

    private static String namesAfterTapping(MainActivity main, int tile) throws Exception {
        main.findViewById(tile).performClick();
        StatusActivity status = next(main);
        android.support.v7.widget.RecyclerView list = status.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // rows() forces a full layout, so every row has a view to read, not only the ones that
        // would fit on screen.
        List<View> rows = rows(list);
        StringBuilder names = new StringBuilder();
        for (View row : rows) {
            // A separator goes before every name but the first, giving "KA01 Bike, KA05 Car".
            names.append(names.length() == 0 ? "" : ", ").append(text(row, R.id.vehicle_name));
        }
        return "[" + names + "]";
    }
}
