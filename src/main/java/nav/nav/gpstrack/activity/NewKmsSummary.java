/*
 * Lets the user pick a vehicle and a reporting window, then opens KmsSummaryActivity with the
 * window's start and end strings and the chosen IMEI as extras. onCreate starts a background
 * device fetch that fills the vehicle menu and, on success, makes the first device's IMEI the
 * default. The window lives in startdate/enddatee. The period popup overwrites them with fixed
 * ranges. Any date or time picker rebuilds both from the four date/time text views. Picking a
 * vehicle also publishes that device to RouteMapperActivity and LiveMapsActivity through their
 * static deviceDetail fields.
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
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.model.Device;
import nav.nav.gpstrack.rest.ApiUrl;
import nav.nav.gpstrack.rest.RESTInteraction;
import nav.nav.gpstrack.util.Util;

public class NewKmsSummary extends AppCompatActivity {

    /**
     * Period labels shown in the popup, in this order. showPopupMenu matches the clicked title
     * against these exact strings, so a renamed label must also be renamed in its branch there.
     */
    private ArrayList<String> items;
    /**
     * Container for the custom date/time pickers. Only the "Custom" preset makes it visible; the
     * other presets hide it.
     */
    private LinearLayout custome;

    /**
     * Seed values for the date dialogs. setToday sets them to today. Each date listener overwrites
     * them with the date just picked. They are read only when onCreateDialog builds a date dialog.
     */
    int year_x, month_x, day_x;
    /**
     * Dialog ids passed to showDialog by the picker handlers and matched in onCreateDialog. The
     * four values must stay distinct.
     */
    static final int Start_DATE_DIALOG = 0;
    static final int End_DATE_DIALOG = 1;
    static final int Start_Time_ID = 2;
    static final int End_Time_ID = 3;

    TextView startTime=null;
    TextView startDate=null;
    TextView endTime=null;
    TextView endDate=null;
    /**
     * Static, so the value outlives this activity and is shared by every instance. It is sent as
     * the "IMEI" extra and stays empty until the fetch succeeds or a vehicle is picked.
     */
    public static String imei="";

    /**
     * Seeds for both time dialogs. Nothing in this class assigns them, so they keep the int
     * default 0 and the time dialogs open at 00:00.
     */
    private int hour;
    private int min;
    Timer t;
    /**
     * startdate and enddatee are the range actually sent on Search, as a date, a space and a time.
     * last and yester hold bare yyyy-MM-dd dates. They are filled at the end of onCreate and used
     * by the Last Week and Yesterday presets.
     */
    private String startdate="",enddatee="",last="",yester="";
    private ArrayList<Device> devices;
    private EditText days,vechicle;
    private Button button;
    private RESTInteraction restInteraction;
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
        setContentView(R.layout.activity_kms_summary_home);
        restInteraction = RESTInteraction.getInstance(this);
        devices = new ArrayList<>();
        custome=(LinearLayout)findViewById(R.id.custome);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Kms Summary");
        items = new ArrayList<>();
        items.add("Today");
        items.add("Yesterday");
        items.add("Last Week");
        items.add("Custom");

        button=(Button)findViewById(R.id.search_report);
        vechicle=(EditText)findViewById(R.id.vechicle);
        days=(EditText)findViewById(R.id.days);
        // The fetch runs while the rest of onCreate continues. Until onPostExecute runs, devices
        // is empty and the vehicle popup shows no entries.
        AsyncHttpTask asyncHttpTask = new AsyncHttpTask();
        asyncHttpTask.execute();
        days.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                showPopupMenu(days, items);
            }
        });
        vechicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenuSubCategory(vechicle, devices);
            }
        });
        // The default range matches the "Today" preset, so pressing Search without choosing a
        // period sends today from midnight to 23:59.
        startdate= Util.getCurrentDateInFormat("yyyy-MM-dd")+" 00:00:00";
        enddatee= Util.getCurrentDateInFormat("yyyy-MM-dd")+" 23:59:00";
        startTime=(TextView)findViewById(R.id.start_time);
        startDate=(TextView)findViewById(R.id.start_date);
        endTime=(TextView)findViewById(R.id.end_time);
        endDate=(TextView)findViewById(R.id.end_date);
        // setToday fills only the text views and the dialog seeds. Their contents reach
        // startdate/enddatee only when a picker listener rebuilds the two strings.
        setToday();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are read from the fields at click time, so they carry whichever
                // preset or picker change happened last.
                Intent intent=new Intent(NewKmsSummary.this,KmsSummaryActivity.class);
                intent.putExtra("start",startdate);
                intent.putExtra("end",enddatee);
                intent.putExtra("IMEI",imei);
                startActivity(intent);

            }
        });

        // Calendar.add rolls across month and year boundaries. For example, seven days before the
        // 3rd lands late in the previous month. If anything throws, the exception is swallowed,
        // last stays "" and Last Week would start at " 00:00:00".
        try {
            Date da = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(da);
            calendar.add(Calendar.DAY_OF_YEAR, -7);

            Date newDate = calendar.getTime();

            String myDate = new SimpleDateFormat("yyyy-MM-dd").format(newDate);

            last = myDate;}
        catch (Exception e)
        {

        }
        // Same computation one day back, used by the Yesterday preset. On failure yester stays "".
        try {
            Date da = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(da);
            calendar.add(Calendar.DAY_OF_YEAR, -1);

            Date newDate = calendar.getTime();

            String myDate = new SimpleDateFormat("yyyy-MM-dd").format(newDate);

            yester = myDate;}
        catch (Exception e)
        {

        }

    }

    /**
     * Seeds the date dialogs with today. It shows 00:00:00 as the start time and the current time,
     * formatted with the input_time_format resource, as the end time. The start date shows today
     * and the end date tomorrow, both formatted with output_date_format.
     */
    void setToday() {
        Calendar cal = Calendar.getInstance();
        year_x=cal.get(Calendar.YEAR);
        month_x=cal.get(Calendar.MONTH);
        day_x=cal.get(Calendar.DAY_OF_MONTH);
        SimpleDateFormat df = new SimpleDateFormat(getString(R.string.input_time_format));
        String formattedTime = df.format(cal.getTime());
        startTime.setText("00:00:00");
        endTime.setText(formattedTime);
        SimpleDateFormat df1 = new SimpleDateFormat(getString(R.string.output_date_format));
        String formattedDate = df1.format(cal.getTime());
        startDate.setText(formattedDate);

        // Adding one DATE rolls into the next month or year when today is the last day.
        cal.add(Calendar.DATE, 1);
        endDate.setText((df1.format(cal.getTime())));

    }


    /**
     * The public, single-View signature is the form android:onClick handlers need. Nothing in this
     * class calls these four methods directly.
     */
    public void timePickerStart(View v){
        // Show the TimePickerDialog
        showDialog(Start_Time_ID);
    }
    public void timePickerEnd(View v){
        showDialog(End_Time_ID);
    }
    public void datePickerStart(View v){
        showDialog(Start_DATE_DIALOG);
    }
    public void datePickerEnd(View v){
        showDialog(End_DATE_DIALOG);
    }

    /**
     * The time is written without zero padding, so hour 9 and minute 5 give "9:5:00". Both range
     * strings are then rebuilt from all four fields, so a change to one end also copies the other
     * end's displayed values into its string.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListenerCheckIn =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute) {

                    startTime.setText(hourOfDay+":"+minute+":00");
                    startdate = startDate.getText() + " " + startTime.getText();
                    enddatee = endDate.getText() + " " + endTime.getText();


                }};

    private TimePickerDialog.OnTimeSetListener timePickerListenerCheckOut =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute) {

                    endTime.setText(hourOfDay+":"+minute+":00");
                    startdate = startDate.getText() + " " + startTime.getText();
                    enddatee = endDate.getText() + " " + endTime.getText();

                } };

    /**
     * Writes the start date as year-month-day with two-digit month and day, whatever pattern
     * setToday used. For example, monthOfYear 0 and dayOfMonth 7 give "-01-07" after the year.
     * Both range strings are then rebuilt from the fields.
     */
    private DatePickerDialog.OnDateSetListener dpickerListner = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker View, int year, int monthOfYear,
                              int dayOfMonth) {

            year_x=year;
            // monthOfYear is zero-based and month_x keeps it so for the next picker; adding 1
            // gives the calendar month for display, so 0 becomes "01".
            month_x=monthOfYear;
            day_x=dayOfMonth;
            String d;
            // Pads single-digit days, so 7 becomes "07" and 12 stays "12".
            if(day_x>9)
            {
                d=String.valueOf(day_x);
            }
            else
            {
                d="0"+day_x;
            }
            String month;
            if(month_x+1<10)
                month="0"+String.valueOf(month_x+1);
            else
                month=String.valueOf(month_x+1);
            startDate.setText(year_x+"-"+month+"-"+d);
            startdate = startDate.getText() + " " + startTime.getText();
            enddatee = endDate.getText() + " " + endTime.getText();
        }
    };

    /**
     * Mirror of the start-date listener, writing the end date instead. It shares
     * year_x/month_x/day_x with the start listener.
     */
    private DatePickerDialog.OnDateSetListener dpickerListnerCheckOut = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker View, int year, int monthOfYear,
                              int dayOfMonth) {

            year_x=year;
            month_x=monthOfYear;
            day_x=dayOfMonth;
            String d;
            if(day_x>9)
            {
                d=String.valueOf(day_x);
            }
            else
            {
                d="0"+day_x;
            }
            String month;
            if(month_x+1<10)
                month="0"+String.valueOf(month_x+1);
            else
                month=String.valueOf(month_x+1);
            endDate.setText(year_x+"-"+month+"-"+d);
            startdate = startDate.getText() + " " + startTime.getText();
            enddatee = endDate.getText() + " " + endTime.getText();

        }
    };

    /**
     * Called by the platform's dialog management for the ids passed to showDialog. Date dialogs
     * open at the year_x/month_x/day_x values current when the dialog is built. Time dialogs open
     * at hour/min in 24-hour mode. An unknown id returns null, so no dialog is shown.
     */
    protected Dialog onCreateDialog(int id) {

        if(id==Start_DATE_DIALOG)
            return new DatePickerDialog(this, dpickerListner, year_x, month_x, day_x);

        else if(id==End_DATE_DIALOG)
            return new DatePickerDialog(this, dpickerListnerCheckOut, year_x, month_x, day_x);

        else if(id==Start_Time_ID)
            return new TimePickerDialog(this,timePickerListenerCheckIn,
                    hour, min, true);
        else if(id==End_Time_ID)
            return new TimePickerDialog(this,timePickerListenerCheckOut,
                    hour, min, true);

        return null;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        finish();
    }


    /**
     * Lists each device's vehicle name. A click finds the device with that title and copies it
     * into the view's text and tag, the static imei, and the deviceDetail fields of two other
     * activities. With duplicate names the loop does not stop, so the last match wins.
     */
    private void showPopupMenuSubCategory(final View view, final ArrayList<Device> item_status) {
        PopupMenu menu = new PopupMenu(this, view);
        for (int i = 0; i <item_status.size() ; i++) {
            menu.getMenu().add(item_status.get(i).getVehiclename());

        }
        menu.show();

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((TextView) view).setText(item.getTitle());

                // Scans the full list instead of using the clicked position, so it depends on
                // vehicle names being matched exactly by text.
                for (int j = 0; j <item_status.size() ; j++) {
                    if (item_status.get(j).getVehiclename().equals(item.getTitle())) {
                        view.setTag(item_status.get(j).getImei());
                        RouteMapperActivity.deviceDetail = (item_status.get(j));
                        LiveMapsActivity.deviceDetail = (item_status.get(j));
                        imei= item_status.get(j).getImei();
                    }
                }

                return true;
            }
        });
    }

    /**
     * Applies a preset period by its title. Each branch sets both range strings and the visibility
     * of the custom pickers. A title that matches none of the four literals leaves the range
     * unchanged.
     */
    private void showPopupMenu(final View view, final ArrayList<String> item_status) {
        PopupMenu menu = new PopupMenu(this, view);
        for (int i = 0; i <item_status.size() ; i++) {
            menu.getMenu().add(item_status.get(i));

        }
        menu.show();

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((TextView) view).setText(item.getTitle());

                for (int j = 0; j <item_status.size() ; j++) {
                    if (item_status.get(j).equals(item.getTitle())) {
                        view.setTag(item_status.get(j));
                        if ( item.getTitle().equals("Today"))
                        {

                            startdate= Util.getCurrentDateInFormat("yyyy-MM-dd")+" 00:00:00";
                            enddatee= Util.getCurrentDateInFormat("yyyy-MM-dd")+" 23:59:00";
                            custome.setVisibility(View.GONE);
                        }
                        else if ( item.getTitle().equals("Yesterday"))
                        {
                            custome.setVisibility(View.GONE);

                            // Runs from yesterday's midnight through the end of yesterday.
                            startdate= yester+" 00:00:00";
                            enddatee= yester+" 23:59:00";
                        }
                        else if ( item.getTitle().equals("Last Week"))
                        {
                            // Runs from midnight seven days ago through 23:59 today, so it spans
                            // eight calendar days. For example, on day 10 it covers days 3 through
                            // 10.
                            custome.setVisibility(View.GONE);
                            startdate= last+" 00:00:00";
                            enddatee= Util.getCurrentDateInFormat("yyyy-MM-dd")+" 23:59:00";
                        }
                        else if ( item.getTitle().equals("Custom"))
                        {
                            // Shows the pickers and resets the range to today. The picker text
                            // views keep their old contents until a picker fires and rebuilds the
                            // strings from them.
                            custome.setVisibility(View.VISIBLE);
                            startdate= Util.getCurrentDateInFormat("yyyy-MM-dd")+" 00:00:00";
                            enddatee= Util.getCurrentDateInFormat("yyyy-MM-dd")+" 23:59:00";

                        }


                    }
                }

                return true;
            }
        });
    }
    /**
     * Loads the device list off the UI thread behind a progress dialog. It then publishes the list
     * to devices and sets the default IMEI on the UI thread in onPostExecute.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Boolean> {

        ProgressDialog progressDialog;
        ArrayList<Device> fetched;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(NewKmsSummary.this);
            progressDialog.setMessage(getResources().getString(R.string.LoadingDevices));
            // Touching outside the dialog does not dismiss it, so the screen stays blocked until
            // the fetch returns.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on a background thread and only stores the result. devices is swapped in later,
            // on the UI thread.
            fetched = restInteraction.fetchDeviceList(ApiUrl.BASEURL);
            return fetched.size() > 0 ? true : false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.dismiss();
            // The vehicle menu reads devices on the UI thread, so it changes only here.
            devices.clear();
            devices.addAll(fetched);
            // The first device becomes the default IMEI only when the fetch returned at least one
            // device. An empty result leaves imei as it was, including a value kept in the static
            // field from an earlier instance.
            if (result && devices.size() != 0) {
                try{

                    imei = devices.get(0).getImei();

                }catch (Exception e)
                {

                }
            }
        }


    }


}
