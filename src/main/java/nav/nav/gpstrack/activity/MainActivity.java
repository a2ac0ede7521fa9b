/*
 * Hosts the dashboard and the app's main menu. onCreate puts HomeFragment in the container only on
 * a fresh start. The Vehicles item swaps the container's fragment, and every other menu item
 * starts a separate screen. Logout runs LogoutAsync, which calls the server off the main thread
 * and then resets the stored uid and returns to Login.
 */
package nav.nav.gpstrack.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import nav.nav.gpstrack.R;
import nav.nav.gpstrack.fragments.DriverListFragment;
import nav.nav.gpstrack.fragments.HomeFragment;
import nav.nav.gpstrack.fragments.NotificationListFragment;
import nav.nav.gpstrack.fragments.VehicleListFragment;
import nav.nav.gpstrack.rest.ApiUrl;
import nav.nav.gpstrack.rest.RESTInteraction;
import nav.nav.gpstrack.util.Util;

/**
 * The hub after sign-in: shows the dashboard and opens every other screen from its menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A non-null state means the activity was recreated and the fragment manager restores the
        // previous fragment; replacing it here would throw away a restored screen such as the
        // vehicle list.
        if (savedInstanceState == null) {
            showFragment(new HomeFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment is in the container. Nothing is added to the back
        // stack, so back leaves this activity instead of returning to the dashboard.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuVehicles:
                showFragment(new VehicleListFragment());
                return true;
            case R.id.menuMap:
                startActivity(new Intent(this, MenuMapActivity.class).putExtra("LAUNCH_FROM", "MAIN"));
                return true;
            case R.id.menuDrivers:
                startActivity(new Intent(this, DriverListFragment.class));
                return true;
            case R.id.menuNotifications:
                startActivity(new Intent(this, NotificationListFragment.class));
                return true;
            case R.id.menuReport:
                startActivity(new Intent(this, ReportActivityHome.class));
                return true;
            case R.id.menuKms:
                startActivity(new Intent(this, NewKmsSummary.class));
                return true;
            case R.id.menuEngineHours:
                startActivity(new Intent(this, EngineHoursActivity.class));
                return true;
            case R.id.menuSupport:
                startActivity(new Intent(this, SupportActivity.class));
                return true;
            case R.id.menuLogout:
                // The stored uid goes to the server as params[0], or "0" when none is stored.
                new LogoutAsync().execute(Util.readFromSharedPref(this, "uid", "0"));
                return true;
            default:
                // Items not handled above fall through to super, whose result is returned.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Tells the server, forgets the stored uid so Login does not sign in again by itself, and goes
     * back to Login.
     */
    private class LogoutAsync extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            // The server's answer is not looked at; the local sign-out in onPostExecute happens
            // either way.
            RESTInteraction.getInstance(MainActivity.this).logout(ApiUrl.BASEURL, params[0], "");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Writes "0" rather than removing the key, which is the same default the screens read
            // when no uid exists.
            Util.writeToSharedPref(MainActivity.this, "uid", "0");
            startActivity(new Intent(MainActivity.this, Login.class));
            // Finishing removes the hub from the task, so back from Login does not return to the
            // signed-in screens.
            finish();
        }
    }
}
