/*
 * Collects the parameters for a vehicle report and opens ReportListActivity with them. On creation
 * it loads the device list in the background into devices and fills the date and time fields with
 * default values. The user picks a vehicle from a popup menu built from that list, which stores
 * the chosen IMEI in the static imei field. The dates and times change through picker dialogs
 * built by onCreateDialog. The search button copies every field and checkbox into
 * ReportListActivity's static fields before starting that screen, so they are always set before it
 * loads its report.
 */
package nav.nav.gpstrack.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.adapter.ReportListAdapter;
import nav.nav.gpstrack.model.Device;
import nav.nav.gpstrack.rest.ApiUrl;
import nav.nav.gpstrack.rest.RESTInteraction;

public class ReportActivityHome extends AppCompatActivity {
    /**
     * The last picked date, with a zero-based month, shared by both date dialogs as their starting
     * value; setToday first sets it to today.
     */
    int year_x, month_x, day_x;
    private int hour;
    private int min;
    /**
     * Ids passed to showDialog and matched in onCreateDialog to choose which picker to build.
     */
    static final int Start_DATE_DIALOG = 0;
    static final int End_DATE_DIALOG = 1;
    static final int Start_Time_ID = 2;
    static final int End_Time_ID = 3;
    TextView startTime = null;
    TextView startDate = null;
    TextView endTime = null;
    TextView endDate = null;
    CheckBox stoppage = null;
    CheckBox overSpeed = null;
    CheckBox location = null;
    CheckBox sites = null;
    CheckBox locality = null;
    EditText overspeedValue;
    EditText stoppageVal;
    private Calendar cal;
    Button button;
    ReportListAdapter reportListAdapter;
    RecyclerView report_recycler;
    Timer t;


    private ArrayList<Device> devices;
    private RESTInteraction restInteraction;
    private EditText vechicle;
    /**
     * Unused in this class; ReportListActivity reads ReportActivity.deviceDetail instead.
     */
    public static Device deviceDetail;
    /**
     * Read by ReportListActivity when its "list" extra is "0"; it stays empty until a vehicle is
     * picked from the menu.
     */
    public static String imei = "";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_home);

        restInteraction = RESTInteraction.getInstance(this);
        devices = new ArrayList<>();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Report");
        button = findViewById(R.id.search_report);
        vechicle = (EditText) findViewById(R.id.vechicle);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each bound is the date text, one space, then the time text, exactly as shown on
                // screen.
                ReportListActivity.startDateVal = startDate.getText().toString() + " " + startTime.getText().toString();
                ReportListActivity.endDateVal = endDate.getText().toString() + " " + endTime.getText().toString();


                // An unchecked filter sends "-999" in place of its number; the three flag
                // checkboxes send "y" or "n".
                ReportListActivity.stoppageValue = stoppage.isChecked() ? stoppageVal.getText().toString() : "-999";
                ReportListActivity.overSpeedVal = overSpeed.isChecked() ? overspeedValue.getText().toString() : "-999";
                ReportListActivity.locationVal = location.isChecked() ? "y" : "n";
                ReportListActivity.sitesVal = sites.isChecked() ? "y" : "n";
                ReportListActivity.localityVal = locality.isChecked() ? "y" : "n";
                Intent navIntent = new Intent(getApplicationContext(), ReportListActivity.class);
                // "0" makes ReportListActivity take the vehicle's IMEI from this class's imei
                // field.
                navIntent.putExtra("list", "0");
                startActivity(navIntent);
            }
        });


        // Until this task finishes, devices is empty, so the vehicle menu opens with no entries.
        AsyncHttpTask asyncHttpTask = new AsyncHttpTask();
        asyncHttpTask.execute();


        vechicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenuSubCategory(vechicle, devices);

            }
        });

        // Has to follow setContentView, since it looks up views of that layout and writes defaults
        // into them.
        initView();
        t = new Timer();
    }

    void initView() {
        startTime = findViewById(R.id.start_time);
        startDate = findViewById(R.id.start_date);
        endTime = findViewById(R.id.end_time);
        endDate = findViewById(R.id.end_date);

        stoppage = findViewById(R.id.stoppage);
        overSpeed = findViewById(R.id.overspeed);
        locality = findViewById(R.id.locality);
        location = findViewById(R.id.location);
        sites = findViewById(R.id.sites);

        overspeedValue = findViewById(R.id.overspeedValue);
        stoppageVal = findViewById(R.id.stoppageVal);

        setToday();
    }

    /**
     * The default range runs from midnight today to the current time tomorrow. For example, opened
     * at 14:30, start is today at 00:00:00 and end is tomorrow at 14:30, written in
     * input_time_format. It also points year_x, month_x and day_x at today, so the date dialogs
     * first open on today.
     */
    void setToday() {
        Calendar cal = Calendar.getInstance();

        year_x = cal.get(Calendar.YEAR);
        month_x = cal.get(Calendar.MONTH);
        day_x = cal.get(Calendar.DATE);

        SimpleDateFormat df = new SimpleDateFormat(getString(R.string.input_time_format));
        String formattedTime = df.format(cal.getTime());
        startTime.setText("00:00:00");
        endTime.setText(formattedTime);

        SimpleDateFormat df1 = new SimpleDateFormat(getString(R.string.output_date_format));
        String formattedDate = df1.format(cal.getTime());
        startDate.setText(formattedDate);
        // Calendar.add rolls over month and year ends, so the last day of a year gives the first
        // day of the next.
        cal.add(Calendar.DATE, 1);
        endDate.setText(df1.format(cal.getTime()));


    }

    /**
     * This and the three picker methods below ignore their view argument and only open their
     * dialog by id.
     */
    public void timePickerStart(View v) {

        showDialog(Start_Time_ID);

    }

    public void timePickerEnd(View v) {
        showDialog(End_Time_ID);

    }

    public void datePickerStart(View v) {
        showDialog(Start_DATE_DIALOG);
    }

    public void datePickerEnd(View v) {
        showDialog(End_DATE_DIALOG);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {

        // showDialog calls onCreateDialog once per id and reuses that dialog afterwards, so the
        // date and time fields set the starting values only the first time each picker opens. Both
        // time pickers use the 24-hour clock; an unknown id yields null.
        return id == Start_DATE_DIALOG ? new DatePickerDialog(this, dpickerListner, year_x, month_x, day_x) :
                id == End_DATE_DIALOG ? new DatePickerDialog(this, dpickerListnerCheckOut, year_x, month_x, day_x) :
                        id == Start_Time_ID ? new TimePickerDialog(this, timePickerListenerCheckIn, hour, min, true) :
                                id == End_Time_ID ? new TimePickerDialog(this, timePickerListenerCheckOut, hour, min, true) :
                                null;

    }


    @Override
    protected void onDestroy() {
        t.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();


    }

    private TimePickerDialog.OnTimeSetListener timePickerListenerCheckIn = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay,
                              int minute) {

            // Hour and minute are written unpadded with fixed seconds, so 9 and 5 give "9:5:00".
            startTime.setText((hourOfDay) + ":" + minute + ":00");


        }
    };

    private TimePickerDialog.OnTimeSetListener timePickerListenerCheckOut = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            endTime.setText((hourOfDay) + ":" + minute + ":00");
        }
    };


    private DatePickerDialog.OnDateSetListener dpickerListner
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            year_x = year;
            // month_x stays zero-based, as the date picker expects it
            month_x = monthOfYear;
            day_x = dayOfMonth;
            // Day and month are padded to two digits, and the zero-based month is shifted by one:
            // month index 0 and day 7 become "01" and "07".
            String day = day_x > 9 ? String.valueOf(day_x) : "0" + day_x;
            String month = month_x + 1 < 10 ? "0" + String.valueOf(month_x + 1) : String.valueOf(month_x + 1);
            startDate.setText(year_x + "-" + month + "-" + day);

        }
    };


    private DatePickerDialog.OnDateSetListener dpickerListnerCheckOut
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Same steps as the start listener but writes endDate; both listeners overwrite the
            // same shared date fields.
            year_x = year;
            // month_x stays zero-based, as the date picker expects it
            month_x = monthOfYear;
            day_x = dayOfMonth;
            String day = day_x > 9 ? String.valueOf(day_x) : "0" + day_x;
            String month = month_x + 1 < 10 ? "0" + String.valueOf(month_x + 1) : String.valueOf(month_x + 1);
            endDate.setText(year_x + "-" + month + "-" + day);

        }
    };

    /**
     * Fetches the device list off the UI thread behind a progress dialog that an outside touch
     * can't close.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Boolean> {

        ProgressDialog progressDialog;
        ArrayList<Device> fetched;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(ReportActivityHome.this);
            progressDialog.setMessage(getResources().getString(R.string.LoadingDevices));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... param) {
            // Runs on a background thread, so it fills only fetched and leaves devices to
            // onPostExecute.
            fetched = restInteraction.fetchDeviceList(ApiUrl.BASEURL);
            // True when at least one device came back.
            return fetched.size() > 0 ? true : false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            // The vehicle menu reads devices on the UI thread, so it changes only here.
            devices.clear();
            devices.addAll(fetched);
            if (result && devices.size() != 0) {
            }
        }
    }


    /**
     * Menu entries are the vehicle names in list order; a picked title is matched back by name to
     * find its IMEI.
     */
    private void showPopupMenuSubCategory(final View view, final ArrayList<Device> item_status) {
        final PopupMenu menu = new PopupMenu(this, view);
        for (int i = 0; i < item_status.size(); i++)
            menu.getMenu().add(item_status.get(i).getVehiclename());

        menu.show();
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                ((TextView) view).setText(item.getTitle());
                // The loop doesn't stop at the first match, so when two devices share a name the
                // last one's IMEI is kept.
                for (int i = 0; i < item_status.size(); i++) {
                    if (item_status.get(i).getVehiclename().equals(item.getTitle())) {

                        // The IMEI is stored both as the field's tag and in the static imei field
                        // read by ReportListActivity.
                        view.setTag(item_status.get(i).getImei());

                        imei = item_status.get(i).getImei();

                    }
                }

                return true;
            }
        });
    }

}
