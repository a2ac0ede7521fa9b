/*
 * Holds one public, mutable static string naming a base service address.
 */
package nav.nav.gpstrack.rest;

public class ApiUrl {
    public static String BASEURL = "https://www.tracker-service.example/lib/appAPI.php";
}
