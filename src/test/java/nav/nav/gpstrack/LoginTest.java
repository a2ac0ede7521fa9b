/*
 * Tests sign-in against the stub server. Empty fields are flagged without sending a request. A
 * refused password toasts and leaves Login open with no uid stored, while accepted credentials
 * store uid 7 and dealer id 3. Login also signs in by itself on start from stored credentials, and
 * the tests cover both outcomes: a refused stored password toasts, and an accepted one goes
 * straight to MainActivity.
 */
package nav.nav.gpstrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import nav.nav.gpstrack.activity.Login;
import nav.nav.gpstrack.activity.MainActivity;
import nav.nav.gpstrack.util.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sign in. */
public class LoginTest extends AppTestCase {

    @Test
    public void emptyFieldsAreMarkedRequiredAndNothingStarts() {
        // Captures the last login request before the tap; finding the same object afterwards shows
        // that no new login request reached the server.
        Object lastLogin = server.lastRequest("mlogin");
        Login login = Robolectric.setupActivity(Login.class);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Required", ((EditText) login.findViewById(R.id.eTEmail)).getError().toString());
        assertEquals("Required", ((EditText) login.findViewById(R.id.eTPassword)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Idles the looper so any task queued by the tap has run before the server is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(lastLogin, server.lastRequest("mlogin"));
    }

    @Test
    public void wrongPasswordToastsAndStays() {
        Login login = Robolectric.setupActivity(Login.class);
        ((EditText) login.findViewById(R.id.eTEmail)).setText("demo");
        ((EditText) login.findViewById(R.id.eTPassword)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // The login request runs off the main thread, so the test waits for the toast instead of
        // asserting right away.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid Username/Password!", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves the uid at its default.
        assertEquals("0", Util.readFromSharedPref(login, "uid", "0"));

        // A uid stored by an earlier sign-in does not let a refused one through.
        Util.writeToSharedPref(login, "uid", "7");
        // Stored credentials make the next Login try to sign in by itself; the password "changed"
        // is one the server refuses.
        Util.writeToSharedPref(login, "username", "demo");
        Util.writeToSharedPref(login, "password", "changed");
        // Clears the earlier toast, so the wait below only sees what the second Login shows.
        ShadowToast.reset();
        Login again = Robolectric.setupActivity(Login.class);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid Username/Password!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void rightPasswordStoresTheAccountAndAStoredUidSignsInAgain() throws Exception {
        MainActivity main = signIn();
        // The uid and dealer id the stub server returns for the demo account.
        assertEquals("7", Util.readFromSharedPref(main, "uid", ""));
        assertEquals("3", Util.readFromSharedPref(main, "dealerid", ""));

        // With the account stored by signIn, a new Login signs in with no taps, finishes itself
        // and starts MainActivity.
        Login again = Robolectric.setupActivity(Login.class);
        waitFor(again::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
