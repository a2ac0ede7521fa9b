/*
 * Robolectric tests for the route-event report, the kilometre summary and the engine-hours report.
 * Each test fills a screen's pickers, check boxes and fields, taps search, and follows the started
 * activity. It then checks two things: the rows that screen lists, and the parameters the test
 * server recorded for the matching request. Dates are built from the current day, so the expected
 * strings are computed rather than fixed.
 */
package nav.nav.gpstrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import nav.nav.gpstrack.activity.EngineHoursActivity;
import nav.nav.gpstrack.activity.KmsSummaryActivity;
import nav.nav.gpstrack.activity.LiveMapsActivity;
import nav.nav.gpstrack.activity.MoreOptionsActivity;
import nav.nav.gpstrack.activity.NewKmsSummary;
import nav.nav.gpstrack.activity.ReportActivity;
import nav.nav.gpstrack.activity.ReportActivityHome;
import nav.nav.gpstrack.activity.ReportListActivity;
import nav.nav.gpstrack.activity.RouteMapperActivity;
import nav.nav.gpstrack.rest.ApiUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Route reports, kilometres and engine hours. */
public class ReportsTest extends AppTestCase {
    /**
     * Today's date as yyyy-MM-dd, computed once when the class loads.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * The date `offset` days from now, in the same yyyy-MM-dd form. For example day(1) is tomorrow
     * and day(-7) is a week back.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * Ticks `box` and, unless `field` is 0, types `value` into `field`. A field of 0 marks a box
     * that has no value of its own.
     */
    private static void check(Activity screen, int box, int field, String value) {
        ((CheckBox) screen.findViewById(box)).setChecked(true);
        if (field != 0) {
            ((EditText) screen.findViewById(field)).setText(value);
        }
    }

    /** Waits for the report list and gives each row as "title | description". */
    private static List<String> reportRows(ReportListActivity list) {
        // The adapter stays null until the report data arrives, so its presence is what the wait
        // checks.
        RecyclerView recycler = list.findViewById(R.id.report_recycler);
        waitFor(() -> recycler.getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (View row : rows(recycler)) {
            rows.add(text(row, R.id.report_title) + " | " + text(row, R.id.report_description));
        }
        return rows;
    }

    @Test
    public void vehicleReportListsTheTappedVehiclesEvents() throws Exception {
        // Row 1 is the car. The form opens with today at 00:00:00 as the start and tomorrow as the
        // end date.
        MoreOptionsActivity options = vehicleOptions(1);
        options.findViewById(R.id.btnReport).performClick();
        ReportActivity report = next(options);
        assertEquals(TODAY, text(report.getWindow().getDecorView(), R.id.start_date));
        assertEquals("00:00:00", text(report.getWindow().getDecorView(), R.id.start_time));
        assertEquals(day(1), text(report.getWindow().getDecorView(), R.id.end_date));
        check(report, R.id.stoppage, R.id.stoppageVal, "60");
        check(report, R.id.overspeed, R.id.overspeedValue, "80");
        report.findViewById(R.id.search_report).performClick();
        ReportListActivity list = next(report);
        // Reports opened from a vehicle's options pass "1" as the list extra. The menu path below
        // passes "0".
        assertEquals("1", list.getIntent().getStringExtra("list"));

        List<String> rows = reportRows(list);
        assertEquals(2, rows.size());
        // Each row shows the event type with its time in brackets, then the detail text.
        assertEquals("Overspeed  (" + TODAY + " 08:30:00) | 95 km/h at Hosur Road", rows.get(0));
        assertEquals("Stoppage  (" + TODAY + " 09:00:00) | Stopped 90 min at BTM Layout", rows.get(1));
        // The request carries the car's IMEI, the start date and time, and the two limits as
        // typed. Location stays "n" because its box is unticked.
        Map<String, String> asked = server.lastRequest("mRouteHistory");
        assertEquals(CAR, asked.get("imei"));
        assertEquals(TODAY + " 00:00:00", asked.get("startdatetime"));
        assertEquals("60", asked.get("stopage"));
        assertEquals("80", asked.get("overspeed"));
        assertEquals("n", asked.get("location"));

        // Leaving while the report loads cancels it.
        ActivityController<ReportListActivity> leaving = Robolectric.buildActivity(ReportListActivity.class, list.getIntent()).create();
        leaving.destroy();
        idleAWhile();
        assertNull(((RecyclerView) leaving.get().findViewById(R.id.report_recycler)).getAdapter());
    }

    /** Unchecked limits go as -999 and checked flags as y. */
    @Test
    public void reportFiltersSendMinus999ForUncheckedLimitsAndYForCheckedFlags() throws Exception {
        MoreOptionsActivity options = vehicleOptions(1);
        options.findViewById(R.id.btnReport).performClick();
        ReportActivity report = next(options);
        // Location and sites have no value fields, so 0 is passed.
        check(report, R.id.location, 0, null);
        check(report, R.id.sites, 0, null);
        report.findViewById(R.id.search_report).performClick();
        List<String> rows = reportRows(next(report));
        // With those two flags on, seven rows come back, and location rows show coordinates.
        assertEquals(7, rows.size());
        assertEquals("Location  (" + TODAY + " 08:00:00) | Koramangala (12.9352, 77.6245)", rows.get(0));
        Map<String, String> asked = server.lastRequest("mRouteHistory");
        assertEquals("-999", asked.get("stopage"));
        assertEquals("-999", asked.get("overspeed"));
        assertEquals("y", asked.get("location"));
        assertEquals("y", asked.get("sites"));
        assertEquals("n", asked.get("locality"));
    }

    @Test
    public void reportFromMenuListsThePickedVehiclesEvents() throws Exception {
        ReportActivityHome report = fromMenu(signIn(), R.id.menuReport);
        // Picking a vehicle by name fills the field and sets the static ReportActivityHome.imei.
        pick(report.findViewById(R.id.vechicle), "KA01 Bike");
        assertEquals("KA01 Bike", text(report.getWindow().getDecorView(), R.id.vechicle));
        assertEquals(BIKE, ReportActivityHome.imei);
        // The date picker pads month and day: the first of this month reads yyyy-MM-01.
        report.findViewById(R.id.start_date).performClick();
        Calendar first = Calendar.getInstance();
        setLatestPicker(first.get(Calendar.YEAR), first.get(Calendar.MONTH), 1);
        assertEquals(TODAY.substring(0, 8) + "01", text(report.getWindow().getDecorView(), R.id.start_date));
        check(report, R.id.overspeed, R.id.overspeedValue, "60");
        report.findViewById(R.id.search_report).performClick();
        ReportListActivity list = next(report);
        assertEquals("0", list.getIntent().getStringExtra("list"));

        List<String> rows = reportRows(list);
        assertEquals(2, rows.size());
        assertEquals("Overspeed  (" + TODAY + " 08:00:00) | 72 km/h at MG Road", rows.get(0));
        assertEquals(BIKE, server.lastRequest("mRouteHistory").get("imei"));
        assertEquals(TODAY.substring(0, 8) + "01 00:00:00", server.lastRequest("mRouteHistory").get("startdatetime"));
    }

    @Test
    public void kmsSummaryListsThePeriodsKilometresAndTheReport() throws Exception {
        // "Last Week" sets a start seven days back at 00:00:00 and an end of today at 23:59:00.
        // The car's IMEI goes to the next screen as extras.
        NewKmsSummary choose = fromMenu(signIn(), R.id.menuKms);
        pick(choose.findViewById(R.id.vechicle), "KA02 Car");
        pick(choose.findViewById(R.id.days), "Last Week");
        choose.findViewById(R.id.search_report).performClick();
        KmsSummaryActivity kms = next(choose);
        assertEquals(day(-7) + " 00:00:00", kms.getIntent().getStringExtra("start"));
        assertEquals(TODAY + " 23:59:00", kms.getIntent().getStringExtra("end"));
        assertEquals(CAR, kms.getIntent().getStringExtra("IMEI"));

        RecyclerView fdtw = kms.findViewById(R.id.kmsfdtw_recycler);
        // The first list shows one row: the picked vehicle and its kilometres for the period.
        waitFor(() -> fdtw.getAdapter().getItemCount() == 1);
        View row = rows(fdtw).get(0);
        assertEquals("KA02 Car", text(row, R.id.tVKFWVName));
        assertEquals("11.43", text(row, R.id.tVKFWVKm));

        RecyclerView summary = kms.findViewById(R.id.kms_recycler);
        // The report button shows the summary and hides the first list. The summary has a row for
        // each of the five vehicles.
        kms.findViewById(R.id.btnKmsRep).performClick();
        assertEquals(View.VISIBLE, summary.getVisibility());
        assertEquals(View.GONE, fdtw.getVisibility());
        waitFor(() -> summary.getAdapter().getItemCount() == 5);
        View car = rows(summary).get(1);
        assertEquals("KA02 Car", text(car, R.id.kms_vehicle_name));
        // The car's row gives today's distance and the period's distance, and the period figure
        // matches the first list.
        assertEquals("5.75", text(car, R.id.kms_today));
        assertEquals("11.43", text(car, R.id.kms_last_days));

        // Both map screens' static deviceDetail already hold the car. The history and track
        // buttons only start those screens, each of which reads that field.
        assertEquals(CAR, RouteMapperActivity.deviceDetail.getImei());
        assertEquals(CAR, LiveMapsActivity.deviceDetail.getImei());
        row.findViewById(R.id.history).performClick();
        assertEquals(".activity.RouteMapperActivity", shadowOf(kms).getNextStartedActivity().getComponent().getShortClassName());
        row.findViewById(R.id.track).performClick();
        assertEquals(".activity.LiveMapsActivity", shadowOf(kms).getNextStartedActivity().getComponent().getShortClassName());
    }

    @Test
    public void kmsPeriodsSetTheRangeAndCustomShowsThePickers() throws Exception {
        NewKmsSummary choose = fromMenu(signIn(), R.id.menuKms);
        View custom = choose.findViewById(R.id.custome);
        // "Yesterday" sets both ends to yesterday, at 00:00:00 and 23:59:00, and keeps the custom
        // pickers hidden.
        pick(choose.findViewById(R.id.days), "Yesterday");
        choose.findViewById(R.id.search_report).performClick();
        Intent yesterday = shadowOf(choose).getNextStartedActivity();
        assertEquals(day(-1) + " 00:00:00", yesterday.getStringExtra("start"));
        assertEquals(day(-1) + " 23:59:00", yesterday.getStringExtra("end"));
        assertEquals(View.GONE, custom.getVisibility());

        // "Custom" reveals the pickers. A start time of 6:30 goes out unpadded as "6:30:00", with
        // today's date.
        pick(choose.findViewById(R.id.days), "Custom");
        assertEquals(View.VISIBLE, custom.getVisibility());
        choose.findViewById(R.id.start_time).performClick();
        setLatestPicker(6, 30, 0);
        choose.findViewById(R.id.search_report).performClick();
        assertEquals(TODAY + " 6:30:00", shadowOf(choose).getNextStartedActivity().getStringExtra("start"));

        // The end date picker opens at the start date just picked.
        choose.findViewById(R.id.start_date).performClick();
        setLatestPicker(2026, 0, 15);
        // The end date dialog opens on the year and month just set as the start date.
        choose.findViewById(R.id.end_date).performClick();
        assertEquals(0, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMonth());
        assertEquals(2026, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getYear());
    }

    @Test
    public void engineHoursListsIgnitionTimesPerDayForThePickedVehicle() throws Exception {
        EngineHoursActivity hours = fromMenu(signIn(), R.id.menuEngineHours);
        View window = hours.getWindow().getDecorView();
        pick(hours.findViewById(R.id.vechicleName), "KA02 Car");
        window.findViewById(R.id.checkInTime).performClick();
        // The picked start time shows zero-padded as "09:05:00".
        setLatestPicker(9, 5, 0);
        assertEquals("09:05:00", text(window, R.id.checkInTime));
        window.findViewById(R.id.checkOutTime).performClick();
        setLatestPicker(23, 59, 0);
        clickButton(hours, "Engine hours");

        RecyclerView list = window.findViewById(R.id.eh_recycler_adapter);
        // The adapter is set only once results arrive.
        waitFor(() -> list.getAdapter() != null);
        View row = rows(list).get(0);
        // Each row gives a day with its ignition-on and ignition-off times.
        assertEquals(TODAY, text(row, R.id.date));
        assertEquals("00:30", text(row, R.id.acc_on));
        assertEquals("14:24", text(row, R.id.acc_off));
        // The request sends the car's IMEI and the range built from today's date and the two
        // picked times.
        assertEquals(CAR, server.lastRequest("startrep").get("IMEI"));
        assertEquals(TODAY + " 09:05:00", server.lastRequest("startrep").get("startDT"));
        assertEquals(TODAY + " 23:59:00", server.lastRequest("startrep").get("endDT"));

        // BASEURL is a static field, and here it points away from the test server. The failed
        // fetch shows the same toast as an empty result.
        ApiUrl.BASEURL = "http://127.0.0.1:9/lib/appAPI.php";
        clickButton(hours, "Engine hours");
        waitFor(() -> "No devices found!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
