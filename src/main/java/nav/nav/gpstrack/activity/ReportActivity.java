/*
 * Collects a report window and option flags, stores them in ReportListActivity's static fields,
 * then opens that activity with the extra "list" set to "1". The date and time dialogs only change
 * the four text views. Their values are combined into start and end strings when Search is
 * pressed. An unchecked stoppage or overspeed option is sent as "-999" instead of the typed value.
 * The location, sites and locality options become "y" or "n". A Timer is created in onCreate and
 * cancelled in onDestroy.
 */
package nav.nav.gpstrack.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import java.util.Calendar;
import java.util.Timer;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.adapter.ReportListAdapter;
import nav.nav.gpstrack.model.Device;

public class ReportActivity extends AppCompatActivity {


    RecyclerView report_recycler;
    /**
     * Seed values for the date dialogs. setToday sets them to today, and each date listener
     * overwrites them with the date just picked.
     */
    int year_x, month_x, day_x;
    /**
     * Seeds for the time dialogs. Nothing in this class assigns them, so both time dialogs open at
     * 00:00.
     */
    private int hour;
    private int min;
    ReportListAdapter reportListAdapter;
    EditText overspeedValue, stoppageVal;
    Button button;
    /**
     * Dialog ids shared by the picker handlers and onCreateDialog. The four values must stay
     * distinct.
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

    private Calendar cal;

    /**
     * Created in onCreate and cancelled in onDestroy, so onCreate must always run first.
     */
    Timer t;

    public static Device deviceDetail;

    /**
     * Only updates the label, unpadded, so 9:05 shows as "9:5:00". Search reads the label later.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListenerCheckIn =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute) {

                    startTime.setText(hourOfDay + ":" + minute + ":00");


                } };




    private TimePickerDialog.OnTimeSetListener timePickerListenerCheckOut =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute) {

                    endTime.setText(hourOfDay + ":" + minute + ":00");

                } };

    /**
     * Writes the start date as year-month-day with a zero-padded month and day. For example,
     * monthOfYear 10 and dayOfMonth 3 give "-11-03" after the year.
     */
    private DatePickerDialog.OnDateSetListener dpickerListner = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker View, int year, int monthOfYear,
                              int dayOfMonth) {

            year_x = year;
            // monthOfYear is zero-based and month_x keeps it so for the next picker; adding 1
            // gives the displayed month, so 0 becomes "01".
            month_x = monthOfYear;
            day_x = dayOfMonth;
            String d;
            // Pads single-digit days, so 3 becomes "03".
            if (day_x > 9) {
                d = String.valueOf(day_x);
            } else {
                d = "0" + day_x;
            }
            String month;
            if (month_x + 1 < 10)
                month = "0" + String.valueOf(month_x + 1);
            else
                month = String.valueOf(month_x + 1);
            startDate.setText(year_x + "-" + month + "-" + d);


        }
    };

    /**
     * Mirror of the start-date listener that fills the end date. It shares the dialog seed fields
     * with it.
     */
    private DatePickerDialog.OnDateSetListener dpickerListnerCheckOut = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker View, int year, int monthOfYear,
                              int dayOfMonth) {

            year_x = year;
            month_x = monthOfYear;
            day_x = dayOfMonth;
            String d;
            if (day_x > 9) {
                d = String.valueOf(day_x);
            } else {
                d = "0" + day_x;
            }
            String month;
            if (month_x + 1 < 10)
                month = "0" + String.valueOf(month_x + 1);
            else
                month = String.valueOf(month_x + 1);
            endDate.setText(year_x + "-" + month + "-" + d);


        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Makes the toolbar's up arrow behave like the back button.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        button=(Button)findViewById(R.id.search_report);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each end is the date label, a space and the time label. With the defaults, the
                // start is today's date followed by "00:00:00".
                ReportListActivity.startDateVal=startDate.getText().toString()+" "+startTime.getText().toString();
                ReportListActivity.endDateVal=endDate.getText().toString()+" "+endTime.getText().toString();
                // The typed threshold is sent only when its checkbox is ticked, and the text is
                // passed on unchecked. "-999" stands in for a disabled option.
                ReportListActivity.stoppageValue=stoppage.isChecked()? stoppageVal.getText().toString():"-999";
                ReportListActivity.overSpeedVal=overSpeed.isChecked()? overspeedValue.getText().toString():"-999";
                ReportListActivity.locationVal=location.isChecked()? "y":"n";
                ReportListActivity.sitesVal=sites.isChecked()? "y":"n";
                ReportListActivity.localityVal=locality.isChecked()? "y":"n";


                // The static fields above are written before startActivity, so ReportListActivity
                // finds them set when it starts.
                Intent navIntent = new Intent(getApplicationContext(), ReportListActivity.class);
                navIntent.putExtra("list", "1");
                startActivity(navIntent);



            }
        });
        // Binds the views used by the click listener. Clicks cannot arrive before onCreate
        // returns, so running this after the listener is set still works.
        initView();


         t = new Timer();

    }

    void initView() {
        startTime = (TextView) findViewById(R.id.start_time);
        startDate = (TextView) findViewById(R.id.start_date);
        endTime = (TextView) findViewById(R.id.end_time);
        endDate = (TextView) findViewById(R.id.end_date);
        stoppage = (CheckBox) findViewById(R.id.stoppage);
        overSpeed=(CheckBox)findViewById(R.id.overspeed);
        locality=(CheckBox)findViewById(R.id.locality);
        location=(CheckBox)findViewById(R.id.location);
        sites=(CheckBox)findViewById(R.id.sites);
        overspeedValue=(EditText)findViewById(R.id.overspeedValue);
        stoppageVal = (EditText) findViewById(R.id.stoppageVal);
        setToday();


    }

    /**
     * Start time shows 00:00:00 and end time shows the current time, formatted with
     * input_time_format. Start date shows today and end date shows tomorrow, formatted with
     * output_date_format. The date listeners later write year-month-day text whatever that format
     * is.
     */
    void setToday() {
        Calendar cal = Calendar.getInstance();
        year_x = cal.get(Calendar.YEAR);
        month_x = cal.get(Calendar.MONTH);
        day_x = cal.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat df = new SimpleDateFormat(getString(R.string.input_time_format));
        String formattedTime = df.format(cal.getTime());
        startTime.setText("00:00:00");
        endTime.setText(formattedTime);
        SimpleDateFormat df1 = new SimpleDateFormat(getString(R.string.output_date_format));
        String formattedDate = df1.format(cal.getTime());
        startDate.setText(formattedDate);

        // Adding one DATE rolls into the next month or year at a month's end.
        cal.add(Calendar.DATE, 1);
        endDate.setText((df1.format(cal.getTime())));

    }


    /**
     * The public, single-View signature fits android:onClick handlers. Nothing in this class calls
     * these methods directly.
     */
    public void timePickerStart(View v) {
        // Show the TimePickerDialog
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


    /**
     * Builds each dialog for the id given to showDialog. Date dialogs open at the current seed
     * values. Time dialogs open at hour/min in 24-hour mode. Any other id returns null, so no
     * dialog is shown.
     */
    protected Dialog onCreateDialog(int id) {

        if (id == Start_DATE_DIALOG)
            return new DatePickerDialog(this, dpickerListner, year_x, month_x, day_x);

        else if (id == End_DATE_DIALOG)
            return new DatePickerDialog(this, dpickerListnerCheckOut, year_x, month_x, day_x);

        else if (id == Start_Time_ID)
            return new TimePickerDialog(this, timePickerListenerCheckIn,
                    hour, min, true);
        else if (id == End_Time_ID)
            return new TimePickerDialog(this, timePickerListenerCheckOut,
                    hour, min, true);

        return null;
    }

    @Override
    protected void onDestroy() {
        // Stops the timer's thread when the activity goes away.
        t.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }


}
