package nav.nav.gpstrack.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared helpers: the app's preferences file, the network check, the soft keyboard and today's
 * date text.
 */
public class Util {

    public static String readFromSharedPref(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(Constant.APP_SHARED_PREF, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void writeToSharedPref(Context context, String key, String value) {
        context.getSharedPreferences(Constant.APP_SHARED_PREF, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * True when the active network is connected or connecting.
     */
    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The current date and time in the given SimpleDateFormat pattern, for example yyyy-MM-dd.
     */
    public static String getCurrentDateInFormat(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
