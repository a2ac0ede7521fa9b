/*
 * Robolectric tests for the five map screens: one vehicle's map, the map of all vehicles, live
 * tracking, route playback and the nearby search. Each test opens a screen, either from a
 * vehicle's option screen or from the main menu after signing in, and takes its GoogleMap through
 * map(...). It then checks markers, polylines, camera target and map type against the data the
 * test server returns. Fetches finish in the background, so assertions on them run inside waitFor.
 * Several tests also close a screen mid-fetch and check that nothing further is requested or
 * drawn.
 */
package nav.nav.gpstrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import nav.nav.gpstrack.activity.LiveMapsActivity;
import nav.nav.gpstrack.activity.MapsActivity;
import nav.nav.gpstrack.activity.MenuMapActivity;
import nav.nav.gpstrack.activity.MoreOptionsActivity;
import nav.nav.gpstrack.activity.NearByActivity;
import nav.nav.gpstrack.activity.RouteMapperActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The map screens. */
public class MapsTest extends AppTestCase {
    /**
     * The bike's last reported position. It is the camera target of the all-vehicles map, the live
     * marker's position and the final point of the playback route.
     */
    private static final LatLng BIKE_LAST = new LatLng(12.985, 77.66);

    /**
     * Opens the option screen for the vehicle at list row `row`, taps `button` and returns the
     * activity that the tap started. The generic return type lets each caller take the screen's
     * own class without a cast. In these tests row 0 is the bike and row 1 is the car.
     */
    private static <T extends android.app.Activity> T openFromOptions(int row, int button) throws Exception {
        MoreOptionsActivity options = vehicleOptions(row);
        options.findViewById(button).performClick();
        return next(options);
    }

    @Test
    public void singleVehicleMapMarksTheTappedVehicle() throws Exception {
        // Row 1 is the car, so the one marker carries the car's name, its location and a speed of
        // "0" on three lines, with the red car icon.
        MapsActivity screen = openFromOptions(1, R.id.btnMap);
        GoogleMap map = map(screen);
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals(new LatLng(12.9352, 77.6245), marker.getPosition());
        assertEquals("KA02 Car\nKoramangala\n0", marker.getTitle());
        assertEquals(R.drawable.carred, marker.getIcon().getResourceId());
        // The camera is centred on the vehicle at zoom 14.
        assertEquals(new LatLng(12.9352, 77.6245), map.getCameraTarget());
        assertEquals(14.0f, map.getCameraZoom(), 0);

        // The map-type buttons switch the same GoogleMap instance in place, and Back finishes the
        // activity.
        clickButton(screen, "Hybrid");
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        clickButton(screen, "Normal");
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        clickButton(screen, "Back");
        assertTrue(screen.isFinishing());
    }

    /** The truck without a position has no coordinates to parse and gets no marker. */
    @Test
    public void allVehiclesMapMarksEachPositionedVehicleWithItsIcon() throws Exception {
        // Markers come from a background fetch, so their count is polled. Four of the five
        // vehicles have a position, so four markers appear.
        MenuMapActivity screen = fromMenu(signIn(), R.id.menuMap);
        GoogleMap map = map(screen);
        waitFor(() -> map.getMarkers().size() == 4);
        List<Integer> icons = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            icons.add(marker.getIcon().getResourceId());
        }
        // The order follows the vehicle list, and each icon is picked from the vehicle's type and
        // colour.
        assertEquals(Arrays.asList(R.drawable.bikegreen, R.drawable.carred, R.drawable.busblue, R.drawable.cargreen), icons);
        assertEquals(BIKE_LAST, map.getCameraTarget());

        // A customer with no vehicles gets a toast and an empty map.
        MenuMapActivity empty = fromMenu(signIn("newco", "newco123"), R.id.menuMap);
        waitFor(() -> "No devices found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, map(empty).getMarkers().size());
    }

    @Test
    public void liveTrackMovesOneMarkerAndGrowsTheLineUntilTheScreenCloses() throws Exception {
        // Row 0 is the bike. Live tracking keeps polling, and each update adds a point to one
        // polyline, so the test waits for at least three points.
        LiveMapsActivity screen = openFromOptions(0, R.id.btnLiveTrack);
        GoogleMap map = map(screen);
        waitFor(() -> map.getPolylines().size() == 1 && map.getPolylines().get(0).size() >= 3);
        assertEquals(1, map.getMarkers().size());
        assertEquals(BIKE_LAST, map.getMarkers().get(0).getPosition());
        assertEquals("Speed 65 km/hr", map.getMarkers().get(0).getTitle());
        assertEquals(R.drawable.bikegreen, map.getMarkers().get(0).getIcon().getResourceId());
        // The third point is the bike's last position, the same position as the marker.
        assertEquals(BIKE_LAST, map.getPolylines().get(0).get(2));

        // Once the user pans the map, updates no longer bring the camera back to the vehicle.
        LatLng panned = new LatLng(13.0, 77.5);
        // The listener is called with REASON_GESTURE as a user drag would call it, and the camera
        // is then moved away by hand.
        map.getOnCameraMoveStartedListener().onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
        map.moveCamera(CameraUpdateFactory.newLatLng(panned));
        // The point count is taken first, so the wait ends only after a further update has
        // arrived. The camera still showing the panned target proves that the update did not
        // recentre it.
        int points = map.getPolylines().get(0).size();
        waitFor(() -> map.getPolylines().get(0).size() > points);
        assertEquals(panned, map.getCameraTarget());

        // The first pause and idle let any request already in flight finish before the last one is
        // recorded. After a second pause, the same recorded object shows that no new live request
        // went out after Back.
        screen.onBackPressed();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        Object last = server.lastRequest("mLiveTrack");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(last, server.lastRequest("mLiveTrack"));
    }

    @Test
    public void playbackDrawsTheRangesPointsOneByOneSkippingRepeats() throws Exception {
        MoreOptionsActivity options = vehicleOptions(0);
        options.findViewById(R.id.btnPlayback).performClick();
        // The screen is built from the intent the Playback button started, and its controller is
        // kept so the activity can be paused and destroyed mid-playback later.
        ActivityController<RouteMapperActivity> controller = Robolectric.buildActivity(RouteMapperActivity.class,
                shadowOf(options).getNextStartedActivity()).setup();
        RouteMapperActivity screen = controller.get();
        View window = screen.getWindow().getDecorView();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The range starts today at 00:00:00, and the end date is also today.
        assertEquals(today, text(window, R.id.checkInDate));
        assertEquals("00:00:00", text(window, R.id.checkInTime));
        assertEquals(today, text(window, R.id.checkOutDate));

        // The time picker's 23, 59 shows as "23:59:00", zero-padded with seconds.
        window.findViewById(R.id.checkOutTime).performClick();
        setLatestPicker(23, 59, 0);
        assertEquals("23:59:00", text(window, R.id.checkOutTime));
        GoogleMap map = map(screen);
        clickButton(screen, "Show");
        // Each drawn point adds a line through every point so far; the repeated first point is
        // drawn once.
        List<LatLng> route = Arrays.asList(new LatLng(12.9716, 77.5946), new LatLng(12.975, 77.605),
                new LatLng(12.9784, 77.6408), BIKE_LAST);
        // Four points give four polylines, and the last one holds the whole route.
        waitFor(() -> map.getPolylines().size() == 4);
        assertEquals(route, map.getPolylines().get(3));
        // The request joins each date field and time field with a space.
        assertEquals(today + " 00:00:00", server.lastRequest("mTrackHistory").get("startdatetime"));
        assertEquals(today + " 23:59:00", server.lastRequest("mTrackHistory").get("enddatetime"));
        // One marker follows the point just drawn and shows its speed.
        assertEquals(1, map.getMarkers().size());
        assertEquals("Speed 65 km/hr", map.getMarkers().get(0).getTitle());
        assertEquals(R.drawable.bikegreen, map.getMarkers().get(0).getIcon().getResourceId());

        // Show again draws the route anew, not joined to the one before.
        clickButton(screen, "Show");
        waitFor(() -> map.getPolylines().size() == 4);
        assertEquals(route, map.getPolylines().get(3));

        // Leaving the screen mid-playback stops it.
        clickButton(screen, "Show");
        // Once the first point is drawn the activity is destroyed. After idling there is still one
        // polyline, so drawing did not continue.
        waitFor(() -> map.getPolylines().size() == 1);
        controller.pause().stop().destroy();
        idleAWhile();
        assertEquals(1, map.getPolylines().size());
        // A fresh screen is built from the same intent, because the old one is destroyed.
        screen = Robolectric.buildActivity(RouteMapperActivity.class, screen.getIntent()).setup().get();
        window = screen.getWindow().getDecorView();

        // Two days back is set on both date pickers. The server has no route for that range and
        // answers with a toast.
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DATE, -2);
        for (int field : new int[]{R.id.checkInDate, R.id.checkOutDate}) {
            window.findViewById(field).performClick();
            setLatestPicker(twoDaysAgo.get(Calendar.YEAR), twoDaysAgo.get(Calendar.MONTH), twoDaysAgo.get(Calendar.DAY_OF_MONTH));
        }
        clickButton(screen, "Show");
        waitFor(() -> "No route found!".equals(ShadowToast.getTextOfLatestToast()));

        // Back while the route is loading cancels it.
        ShadowToast.reset();
        // show(null) calls the click handler directly, and Back follows at once. No toast after
        // idling means the loaded result was never used.
        screen.show(null);
        screen.onBackPressed();
        idleAWhile();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearbyAsksForARadiusAndMarksTheVehiclesWithinIt() throws Exception {
        // The nearby screen opens with its radius dialog showing, so exactly one radius field
        // exists.
        NearByActivity screen = openFromOptions(1, R.id.btnNearby);
        View window = screen.getWindow().getDecorView();
        assertEquals(1, find(window, v -> v.getId() == R.id.radius).size());
        // A tap outside the radius dialog closes it; the down arrow opens it again.
        View overlay = window.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_outmost_container);
        // A touch-down near the bottom edge of the outer container lands outside the dialog's
        // content.
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, overlay.getHeight() - 10, 0));
        View content = window.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_content_container);
        // The dialog goes when its closing animation ends; drawn frames would step it there.
        long now = SystemClock.uptimeMillis();
        // The first call starts the closing animation at `now`. The second call, far past its end,
        // completes it so that its end callback runs, and the idle then runs the dismissal that
        // the callback posts.
        content.getAnimation().getTransformation(now, new Transformation());
        content.getAnimation().getTransformation(now + 10000, new Transformation());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, find(window, v -> v.getId() == R.id.radius).size());
        // The field is looked up again after the down arrow reopens the dialog, because the first
        // field left the window when the dialog closed.
        window.findViewById(R.id.down).performClick();
        EditText field = window.findViewById(R.id.radius);

        // An empty radius sets an error on the field, and no search is made.
        clickButton(screen, "Show");
        assertEquals("Please enter a value", field.getError().toString());

        // A radius of 7 km covers the bike and the car. Their titles end in "km/hr", unlike the
        // single-vehicle map.
        field.setText("7");
        GoogleMap map = map(screen);
        clickButton(screen, "Show");
        waitFor(() -> map.getMarkers().size() == 2);
        assertEquals("KA01 Bike\nOld Airport Road\n65 km/hr", map.getMarkers().get(0).getTitle());
        assertEquals("KA02 Car\nKoramangala\n0 km/hr", map.getMarkers().get(1).getTitle());
        // The radius goes to the server as text under the key radious_kms.
        assertEquals("7", server.lastRequest("mNear_By_Vehicles").get("radious_kms"));

        // Back while a search is loading cancels it, and the map is left as it was.
        map.clear();
        screen.show(null);
        screen.onBackPressed();
        idleAWhile();
        assertEquals(0, map.getMarkers().size());
    }
}
