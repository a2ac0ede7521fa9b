package nav.nav.gpstrack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import nav.nav.gpstrack.activity.Login;
import nav.nav.gpstrack.activity.MainActivity;
import nav.nav.gpstrack.activity.MoreOptionsActivity;
import nav.nav.gpstrack.activity.Vechicel_list_activity;
import nav.nav.gpstrack.rest.ApiUrl;
import nav.nav.gpstrack.rest.RESTInteraction;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.TrackerServer;

/**
 * Runs the app under Robolectric against the tracking-server replacement, started once for the
 * JVM on a free port, and drives it the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String BIKE = "358899050000001";
    protected static final String CAR = "358899050000002";
    protected static TrackerServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) {
            server = TrackerServer.start(0, Paths.get("stubs/server/tracker-data.txt"));
        }
        ApiUrl.BASEURL = server.url();
        // The REST client keeps the first Context it gets for the life of the process; each test
        // has a new application, so it starts from a new client.
        Field instance = RESTInteraction.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Idles the main looper until the condition holds, while background tasks run. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper for half a second, for checks that something does not happen. */
    protected static void idleAWhile() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Runs the action with the app pointed at a server that takes its next request and closes it
     * unanswered, and returns once that request has come in, before the main looper idles.
     */
    protected static void requestUnanswered(Runnable action) throws IOException {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            silent.setSoTimeout(10000);
            ApiUrl.BASEURL = "http://127.0.0.1:" + silent.getLocalPort() + "/lib/appAPI.php";
            action.run();
            silent.accept().close();
        } finally {
            ApiUrl.BASEURL = server.url();
        }
    }

    /** Starts the activity the given one asked for, with the same intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Signs in through Login as demo and opens the MainActivity it starts. */
    protected static MainActivity signIn() throws Exception {
        return signIn("demo", "demo123");
    }

    protected static MainActivity signIn(String username, String password) throws Exception {
        Login login = Robolectric.setupActivity(Login.class);
        ((EditText) login.findViewById(R.id.eTEmail)).setText(username);
        ((EditText) login.findViewById(R.id.eTPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        return next(login);
    }

    /** Opens the list of all vehicles from the dashboard's total tile. */
    protected static Vechicel_list_activity openAllVehicles(MainActivity main) throws Exception {
        main.findViewById(R.id.third).performClick();
        return next(main);
    }

    /** Signs in, opens the list of all vehicles and taps the name in a row. */
    protected static MoreOptionsActivity vehicleOptions(int row) throws Exception {
        Activity list = openAllVehicles(signIn());
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        waitFor(() -> recycler.getAdapter().getItemCount() == 5);
        rows(recycler).get(row).findViewById(R.id.vehicle_name).performClick();
        return next(list);
    }

    /** Opens the screen a MainActivity menu item starts. */
    protected static <T extends Activity> T fromMenu(MainActivity main, int itemId) throws Exception {
        shadowOf(main).clickMenuItem(itemId);
        return next(main);
    }

    /** Lays the list out in full and returns its row views. */
    protected static List<View> rows(RecyclerView recycler) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(recycler.getChildAt(i));
        }
        return rows;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Taps the field and clicks the item with this title in the popup menu it shows, tapping
     * again while the item is not there yet (the screen may still be loading it).
     */
    protected static void pick(View field, String title) {
        int[] index = {-1};
        ListView[] list = new ListView[1];
        waitFor(() -> {
            field.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            list[0] = (ListView) find(popup.getContentView(), v -> v instanceof ListView).get(0);
            for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
                if (list[0].getAdapter().getItem(i).toString().equals(title)) {
                    index[0] = i;
                    return true;
                }
            }
            popup.dismiss();
            return false;
        });
        list[0].performItemClick(null, index[0], list[0].getAdapter().getItemId(index[0]));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets the time picker or date picker dialog shown last and presses its OK button. */
    protected static void setLatestPicker(int a, int b, int c) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof TimePickerDialog) {
            ((TimePickerDialog) dialog).updateTime(a, b);
            ((TimePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((DatePickerDialog) dialog).updateDate(a, b, c);
            ((DatePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views under root for which the test holds, in layout order. */
    protected static List<View> find(View root, java.util.function.Predicate<View> test) {
        List<View> found = new ArrayList<>();
        if (test.test(root)) {
            found.add(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(find(group.getChildAt(i), test));
            }
        }
        return found;
    }

    /** Clicks the last button showing this text on the activity's window. */
    protected static void clickButton(Activity activity, String label) {
        List<View> buttons = find(activity.getWindow().getDecorView(),
                v -> v instanceof android.widget.Button && ((TextView) v).getText().toString().equals(label));
        buttons.get(buttons.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The map a map screen's SupportMapFragment hands out. */
    protected static GoogleMap map(android.support.v4.app.FragmentActivity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }
}
