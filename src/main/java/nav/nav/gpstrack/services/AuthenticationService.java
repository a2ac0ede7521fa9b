package nav.nav.gpstrack.services;

import android.content.Context;

import nav.nav.gpstrack.rest.ApiUrl;
import nav.nav.gpstrack.rest.RESTInteraction;
import nav.nav.gpstrack.util.Util;

/**
 * Signs in through the REST client, which stores uid and dealerid when the server accepts.
 */
public class AuthenticationService {

    /**
     * Returns the stored uid when the server accepts the login, else 0.
     */
    public int doLogin(Context context, String username, String password) {
        if (!RESTInteraction.getInstance(context).sendLoginRequest(ApiUrl.BASEURL, username, password).equals("success")) {
            return 0;
        }
        return Integer.parseInt(Util.readFromSharedPref(context, "uid", "0"));
    }
}
