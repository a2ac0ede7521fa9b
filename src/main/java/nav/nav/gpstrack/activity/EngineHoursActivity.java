/*
 * Lets the user pick a vehicle and a check-in and check-out date and time, then requests
 * engine-hour records for that range and lists them. On creation it starts AsyncHttpTask to load
 * devices in the background. It also fills the fields with today's date, midnight as check-in time
 * and the current time as check-out. Date and time pickers are managed dialogs built in
 * onCreateDialog, and their listeners write zero-padded text back into the four fields. getHours
 * joins those fields with the chosen vehicle's IMEI tag and the stored uid and runs
 * EngineHourAsync, whose result replaces engineHours and rebuilds the list adapter.
 */
package nav.nav.gpstrack.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.adapter.EngineHoursRecyclerAdapter;
import nav.nav.gpstrack.model.Device;
import nav.nav.gpstrack.model.EngineHour;
import nav.nav.gpstrack.rest.ApiUrl;
import nav.nav.gpstrack.rest.RESTInteraction;
import nav.nav.gpstrack.util.Util;

public class EngineHoursActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * getHours reads the text of these four views back, so whatever format they hold goes straight
     * into the request strings.
     */
    private TextView checkInDate, checkOutDate, checkIn, checkOut;
    /**
     * The selected vehicle's IMEI is carried in this field's tag, not its text; the tag stays null
     * until a popup item is picked.
     */
    private EditText vechicleName;
    private RESTInteraction restInteraction;
    private ArrayList<EngineHour> engineHours;
    /**
     * Filled by AsyncHttpTask; the popup is built from whatever this holds when tapped, so it is
     * empty until devices have loaded.
     */
    private ArrayList<Device> devices;
    private AsyncHttpTask asyncHttpTask;
    /**
     * Starting hour and minute for both time pickers; as int fields they begin at 0, so the
     * pickers open at 00:00.
     */
    private int hour, min;
    /**
     * Ids passed to showDialog and matched in onCreateDialog; each must differ from the others.
     */
    static final int CHECKIN_DATE_DIALOG = 0;
    static final int CHECKOUT_DATE_DIALOG = 1;
    static final int CHECKIN_ID = 2;
    static final int CHECKOUT_ID = 3;
    /**
     * Last picked date, shared by both date pickers; month_x is zero-based, as Calendar and
     * DatePicker use it.
     */
    int year_x, month_x, day_x;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engine_hours);

        init();
    }

    private void init() {
        engineHours = new ArrayList<>();
        devices = new ArrayList<>();
        restInteraction= RESTInteraction.getInstance(this);
        // Device loading can start before the views are bound, because its onPostExecute touches
        // only the devices list and a toast.
        new AsyncHttpTask().execute();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        checkInDate =(TextView) findViewById(R.id.checkInDate);
        checkOutDate =(TextView) findViewById(R.id.checkOutDate);
        checkIn =(TextView) findViewById(R.id.checkInTime);
        checkOut =(TextView) findViewById(R.id.checkOutTime);
        vechicleName =(EditText) findViewById(R.id.vechicleName);
        // Must follow the findViewById calls, since setToday writes into those views and attaches
        // the vehicle field's click listener.
        setToday();

    }
    void setToday(){
        Calendar cal = Calendar.getInstance();
        year_x=cal.get(Calendar.YEAR);
        month_x=cal.get(Calendar.MONTH);
        day_x=cal.get(Calendar.DAY_OF_MONTH);
        // Check-out time defaults to now and check-in time to midnight, so the initial range
        // covers today up to the current moment.
        SimpleDateFormat df=new SimpleDateFormat(getString(R.string.input_time_format));
        String formattedTime=df.format(cal.getTime());
        checkIn.setText("00:00:00");
        checkOut.setText(""+formattedTime);
        SimpleDateFormat df1=new SimpleDateFormat(getString(R.string.output_date_format));
        String formattedDate=df1.format(cal.getTime());
        checkInDate.setText(""+formattedDate);
        checkOutDate.setText(""+df1.format(cal.getTime()));
        // Tapping the vehicle field opens the device list rather than relying on typed text.
        vechicleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(vechicleName,devices);
            }
        });
    }

    /**
     * Called after every engine-hour request; it builds a new adapter because EngineHourAsync
     * swaps in a different list object, which the old adapter would not see.
     */
    private void initializeRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.eh_recycler_adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new EngineHoursRecyclerAdapter(this, engineHours));
    }

    public void getHours(View v) {
        // Each bound is the date text, one space, then the time text, such as the date followed by
        // " 08:30:00".
        String inDate = checkInDate.getText().toString().trim() + " " + checkIn.getText().toString().trim();
        String outDate = checkOutDate.getText().toString().trim() + " " + checkOut.getText().toString().trim();
        // EngineHourAsync reads these as params[0] to params[3]: uid from shared preferences
        // (default "0"), start, end, and the IMEI tag or an empty string when no vehicle was
        // picked.
        new EngineHourAsync().execute(Util.readFromSharedPref(this, "uid", "0"), inDate, outDate,vechicleName.getTag()!=null?vechicleName.getTag().toString():"");
    }

    private TimePickerDialog.OnTimeSetListener timePickerListenerCheckIn =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int selectedHour,
                                      int selectedMinute) {
                    // Pads hour and minute to two digits and fixes seconds at 00; for example 9
                    // and 5 give 09:05:00.
                    String hour;
                    if (selectedHour < 10)
                        hour = "0" + selectedHour;
                    else
                        hour = "" + selectedHour;
                    String min;
                    if (selectedMinute < 10)
                        min = "0" + selectedMinute;
                    else
                        min = "" + selectedMinute;
                    checkIn.setText(hour + ":" + min+":00");
                }
            };
    /**
     * Same formatting as the check-in listener, but it writes the check-out field.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListenerCheckOut =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int selectedHour,
                                      int selectedMinute) {
                    String hour;
                    if (selectedHour < 10)
                        hour = "0" + selectedHour;
                    else
                        hour = "" + selectedHour;
                    String min;
                    if (selectedMinute < 10)
                        min = "0" + selectedMinute;
                    else
                        min = "" + selectedMinute;
                    checkOut.setText(hour + ":" + min+":00");
                }
            };
    /**
     * Each picker goes through onCreateDialog by id; the View parameter lets these methods serve
     * as click handlers.
     */
    public void checkInTimePicker(View v) {
        showDialog(CHECKIN_ID);
    }

    public void checkOutTimePicker(View v) {
        showDialog(CHECKOUT_ID);
    }

    public void checkInDatePicker(View v) {
        showDialog(CHECKIN_DATE_DIALOG);
    }

    public void checkOutDatePicker(View v) {
        showDialog(CHECKOUT_DATE_DIALOG);
    }
    /**
     * DatePicker months are zero-based and month_x keeps them so, for the next picker; one is
     * added for display. For example, month index 0 and day 5 give "-01-05" after the year.
     * Values under 10 get one leading zero.
     */
    private DatePickerDialog.OnDateSetListener dpickerListner = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker View, int year, int monthOfYear,int dayOfMonth) {

            // Storing the pick in the shared fields means a date picker created after this opens
            // on the same date.
            year_x =year;
            month_x=monthOfYear;
            day_x=dayOfMonth;
            String year1="";
            if(year_x<10)
                year1="0"+year_x;
            else
                year1=""+year_x;
            String month= "";
            if(month_x+1<10)
                month="0"+(month_x+1);
            else
                month=""+(month_x+1);
            String day="";
            if(day_x<10)
                day="0"+day_x;
            else
                day=""+day_x;
            checkInDate.setText(year1+"-"+month+"-"+day);

        }
    };
    /**
     * Mirrors dpickerListner but writes checkOutDate; both listeners update the same year_x,
     * month_x and day_x.
     */
    private DatePickerDialog.OnDateSetListener dpickerListnerCheckOut = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker View, int year, int monthOfYear,int dayOfMonth) {

            year_x =year;
            month_x=monthOfYear;
            day_x=dayOfMonth;
            String year1="";
            if(year_x<10)
                year1="0"+year_x;
            else
                year1=""+year_x;
            String month= "";
            if(month_x+1<10)
                month="0"+(month_x+1);
            else
                month=""+(month_x+1);
            String day="";
            if(day_x<10)
                day="0"+day_x;
            else
                day=""+day_x;
            checkOutDate.setText(year1+"-"+month+"-"+day);
        }
    };
    /**
     * showDialog creates a managed dialog once per id and reuses it, so each picker starts from
     * the values current at its first use; an unknown id gives null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if(id==CHECKIN_DATE_DIALOG)
            return new DatePickerDialog(this,dpickerListner,year_x,month_x,day_x);
        else if(id==CHECKOUT_DATE_DIALOG)
            return new DatePickerDialog(this,dpickerListnerCheckOut,year_x,month_x,day_x);
        else if (id == CHECKIN_ID) {
            // The final true selects 24-hour mode, matching the 00 to 23 hours the listeners
            // write.
            return new TimePickerDialog(this,
                    timePickerListenerCheckIn, hour, min, true);
        }
        else if (id == CHECKOUT_ID) {
            return new TimePickerDialog(this,
                    timePickerListenerCheckOut, hour, min, true);
        }
        return null;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Menu titles are vehicle names; a click puts the title into the field and the matching
     * device's IMEI into its tag. Matching is by name, so when names repeat, the last matching
     * device's IMEI is the one kept.
     */
    private void showPopupMenu(final View view, final ArrayList<Device> items) {
        PopupMenu menu = new PopupMenu(EngineHoursActivity.this, view);
        for (int i = 0; i < items.size(); i++) {
            menu.getMenu().add(items.get(i).getVehiclename());
        }
        menu.show();
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                ((TextView) view).setText(item.getTitle());
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getVehiclename().equals(item.getTitle())) {
                        view.setTag(items.get(i).getImei());
                    }
                }
                return true;
            }
        });
    }
    /**
     * Loads the device list for the vehicle popup; it is executed with no parameters.
     */
    public class AsyncHttpTask extends AsyncTask<String, Void, Boolean> {
        ProgressDialog progressDialog;
        ArrayList<Device> fetched;
        @Override
        protected void onPreExecute() {
            progressDialog=new ProgressDialog(EngineHoursActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.LoadingDevices));
            progressDialog.setCanceledOnTouchOutside(false);

        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs off the UI thread and fills only the task's own list, leaving devices untouched
            // until onPostExecute.
            fetched = restInteraction.fetchDevices(ApiUrl.BASEURL);
            // True when at least one device came back; on false a toast appears, but devices is
            // still cleared and refilled.
            return fetched.size() > 0 ? true : false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The popup reads devices on the UI thread, so it changes only here.
            devices.clear();
            devices.addAll(fetched);
            if(!result){
                Toast.makeText(EngineHoursActivity.this,"No devices found!",Toast.LENGTH_SHORT).show();

            }

        }
    }
    private class EngineHourAsync extends AsyncTask<String,Void,String>{
        RESTInteraction restInteraction;
        ProgressDialog progressDialog=new ProgressDialog(EngineHoursActivity.this);
        // Filled off the UI thread while the shown list stays as it is; it replaces engineHours
        // when the request ends.
        ArrayList<EngineHour> fetched;
        @Override
        protected void onPreExecute() {
            // Starts as a copy of the entries currently shown, then the request works on this
            // copy.
            fetched = new ArrayList<>(engineHours);
            restInteraction= RESTInteraction.getInstance(EngineHoursActivity.this);
            progressDialog.setMessage("Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... params) {
            // Returns a status string; onPostExecute treats "fail" as no data.
            return  restInteraction.getEngineHoursRequest(ApiUrl.BASEURL,params[0],params[1],params[2],params[3],fetched);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The list is swapped even when the result is "fail", then the adapter is rebuilt
            // around it.
            engineHours = fetched;
            progressDialog.dismiss();
            if(result.equals("fail")){

                Toast.makeText(EngineHoursActivity.this,"No devices found!",Toast.LENGTH_SHORT).show();
            }
            // An exception while rebuilding the list shows the same message as an empty result.
            try {
                initializeRecycler();
            }catch (Exception e){
                Toast.makeText(EngineHoursActivity.this,"No devices found!",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
