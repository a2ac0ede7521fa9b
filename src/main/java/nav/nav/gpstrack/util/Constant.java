/*
 * Holds shared values for the rest of the app: the service namespace and endpoints, the names of
 * the remote operations, timeouts, keys for stored user data, and status and error strings. Every
 * member is static, so callers read them without creating an instance.
 */
package nav.nav.gpstrack.util;

public class Constant {

    public static final String NAMESPACE = "http://tempuri.org/";
    public static final String API_KEY = "YOUR_API_KEY";

    public static final long SPLASH_TIMEOUT = 2000;
    /**
     * Unlike the other members this one is not final, so any code can reassign it at runtime, and
     * every later reader then sees the new value.
     */
    public static int WEB_CONNECTION_TIME_OUT = 40000;

    public static final String REG_DEVICE = "http://push.example/registeronpushbot.php";
    public static final String URL = "http://203.0.113.10:81/GPSData.svc";
    public static final String LOGIN_OPERATION = "Mob_Login";
    public static final String REGISTER_OPERATION = "Mob_RegisterDevice";

    public static final String SUPPORT_OPERATION = "Mob_Support";
    public static final String LIVE_TRACK_OPERATION = "Mob_LiveTrack";
    public static final String ROUTE_TRACK_OPERATION = "Mob_TrackHistory";

    public static final String KMS_OPERATION = "Mob_GetKMSSummary";
    public static final String ROUTE_HISTORY_OPERATION = "Mob_RouteHistory";
    public static final String DEVICE_LIST_OPERATION = "Mob_DevicesList";
    public static final String DEVICE_DETAIL_OPERATION = "Mob_SingleDevice";
    public static final String NEAR_BY_OPERATION = "Mob_Near_By_Vehicles";
    public static final String DRIVER_LIST_OPERATION = "Mob_DriversList";

    /**
     * These are plain key strings. Changing one means values saved under the old key are no longer
     * found under the new one.
     */
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String APP_SHARED_PREF = "gaddi_track";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String IMEI = "imei";


    /**
     * These are fixed status words that callers can compare results against.
     */
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";

    public static final String INTERNET_ERROR_MESSAGE="Internet connection error";


}
