/*
 * Signs a user in with a username and password, either typed into the form or, when a positive uid
 * is stored in shared preferences and the device is online, taken from stored preferences as soon
 * as the screen opens. Both paths run AuthenticationService.doLogin in AsyncHttpTask off the main
 * thread. A positive result saves the credentials, opens MainActivity and finishes this activity;
 * any other value shows an error toast.
 */
package nav.nav.gpstrack.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.services.AuthenticationService;
import nav.nav.gpstrack.util.Util;

public class Login extends AppCompatActivity implements View.OnClickListener{

    EditText username,password;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    String token;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        try{
            // The "0" default means no stored uid, so no automatic login; a non-numeric stored uid
            // makes parseInt throw, which is caught and leaves the form for manual entry.
            if(Integer.parseInt(Util.readFromSharedPref(getApplicationContext(),"uid","0"))>0&&Util.isConnectingToInternet(Login.this))
                new AsyncHttpTask().execute(Util.readFromSharedPref(Login.this,"username",""),Util.readFromSharedPref(Login.this,"password",""));
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Reacts to three action strings by showing a toast, and for "registrationComplete" also
        // keeps the token from the intent.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    token = intent.getStringExtra("token");
                    Toast.makeText(getApplicationContext(), "GCM registration token: " + token, Toast.LENGTH_LONG).show();
                } else if (intent.getAction().equals("sentTokenToServer")) {
                    Toast.makeText(getApplicationContext(), "GCM registration token is stored in server!", Toast.LENGTH_LONG).show();
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    Toast.makeText(getApplicationContext(), "Push notification is received!", Toast.LENGTH_LONG).show();
                 }
            }
        };
        findViewById(R.id.btnLogin).setOnClickListener(this);
        username=(EditText)findViewById(R.id.eTEmail);
        password=(EditText)findViewById(R.id.eTPassword);
    }

    private void registerGCM() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnLogin:
                // Validation runs before the connectivity check, so field errors appear even
                // offline; when offline and valid, nothing happens and no message is shown.
                if(isValidInput()&&Util.isConnectingToInternet(Login.this))
                new AsyncHttpTask().execute(username.getText().toString(), password.getText().toString());
        }
    }

    private boolean isValidInput(){
        boolean bl=true;
        Util.hideKeyboard(Login.this,username);
        // Both fields are checked with no early return, so both errors are marked at once; input
        // of only spaces counts as empty.
        if(username.getText().toString().trim().length()==0){bl=false;username.setError("Required");}
        if(password.getText().toString().trim().length()==0){bl=false;password.setError("Required");}
        return bl;
    }

    private class AsyncHttpTask extends AsyncTask<String, Void, Integer> {
        ProgressDialog progressDialog;
        String username,password;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(Login.this);
            progressDialog.setMessage(getResources().getString(R.string.SigningIn));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        @Override
        protected Integer doInBackground(String... params) {
            // Arguments arrive as username then password; they are kept in fields so onPostExecute
            // can save exactly the credentials that succeeded.
            username=params[0];
            password=params[1];
            AuthenticationService authenticationService = new AuthenticationService();
            return authenticationService.doLogin(getApplicationContext(),username,password);
        }

        @Override
        protected void onPostExecute(Integer result) {
            progressDialog.dismiss();
            // doLogin's result is treated as success only when greater than zero; zero or a
            // negative value shows the error toast.
            if (result > 0) {
                registerGCM();

                Util.writeToSharedPref(Login.this,"username",username);
                Util.writeToSharedPref(Login.this,"password",password);

                // Send user on to MainActivity
                Intent navigationIntent=new Intent(getApplicationContext(), MainActivity.class);
                startActivity(navigationIntent);

                // Destroy the current activity
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Invalid Username/Password!", Toast.LENGTH_SHORT).show();
            }
            System.out.print("Login screen");
        }
    }
}
