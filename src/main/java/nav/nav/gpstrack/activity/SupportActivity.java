/*
 * Sends a support ticket made up of a mobile number and a description. send() checks that both
 * fields are non-empty and that there is a connection, then runs SubmitTicketTask. The task copies
 * the field text on the UI thread, calls addTicket in the background, and shows a toast when it
 * finishes.
 */
package nav.nav.gpstrack.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.rest.RESTInteraction;
import nav.nav.gpstrack.services.SupportService;
import nav.nav.gpstrack.util.Util;

public class SupportActivity extends AppCompatActivity {

    EditText mobNo,description;
    private RESTInteraction restInteraction;
    SupportService supportService;

    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        restInteraction = RESTInteraction.getInstance(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Support");
        mobNo=(EditText)findViewById(R.id.mobNo);
        description=(EditText)findViewById(R.id.description);
    }

    /**
     * Click handler; any text at all passes the check, including a single space.
     */
    public void send(View v){
        if(mobNo.getText().toString().length()>0&&description.getText().toString().length()>0) {
            if(Util.isConnectingToInternet(getApplicationContext())) {
                SubmitTicketTask submitTicketTask = new SubmitTicketTask();
                submitTicketTask.execute();
            }else
                Toast.makeText(getApplicationContext(),"Not connected to internet",Toast.LENGTH_LONG)
                        .show();
        }else
        Toast.makeText(getApplicationContext(),"Please fill both the fields",Toast.LENGTH_LONG)
                .show();
    }

    /**
     * Runs one submission while a progress dialog is shown; a new instance is needed for each
     * send, because an AsyncTask can execute only once.
     */
    public class SubmitTicketTask extends AsyncTask<String,Void,Boolean>{

        ProgressDialog Asycdialog = new ProgressDialog(SupportActivity.this);
        String mobNoVar,descriptionVar;

        @Override
        protected void onPreExecute() {
            Asycdialog.setMessage(getResources().getString(R.string.SubmittingTicket));
            // Touches outside the dialog do not dismiss it, so it stays until onPostExecute.
            Asycdialog.setCanceledOnTouchOutside(false);
            Asycdialog.show();
            // The text is read here, on the UI thread, so doInBackground never touches the views.
            mobNoVar=mobNo.getText().toString();
            descriptionVar=description.getText().toString();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The new SupportService is stored in the field, but the ticket itself goes through
            // restInteraction.
            supportService=new SupportService();
            restInteraction
                    .addTicket(SupportActivity.this.getApplicationContext(),mobNoVar, descriptionVar);

            // The value is always true, so the success toast shows whenever addTicket returns
            // without throwing.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Asycdialog.dismiss();
            if (result) {
                Toast.makeText(getApplicationContext(), "Ticket Submitted Successfully", Toast.LENGTH_LONG)
                .show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish() after super.onBackPressed() closes the screen even if the default back handling
        // did not.
        finish();
    }
}
