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
     * Returns the stored uid after the request, or 0 when none is stored.
     */
    public int doLogin(Context context, String username, String password) {
        RESTInteraction.getInstance(context).sendLoginRequest(ApiUrl.BASEURL, username, password);
        return Integer.parseInt(Util.readFromSharedPref(context, "uid", "0"));
    }
}
