package nav.nav.gpstrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import nav.nav.gpstrack.activity.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void emptyFieldsAreMarkedRequiredAndNothingStarts() {
        Login login = Robolectric.setupActivity(Login.class);
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Required", ((EditText) login.findViewById(R.id.eTEmail)).getError().toString());
        assertEquals("Required", ((EditText) login.findViewById(R.id.eTPassword)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
