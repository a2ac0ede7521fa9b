/*
 * Holds one vehicle's engine-hour row for a date, with acc_on and acc_off kept as the strings
 * given; nothing here works out a duration from them or checks their format.
 */
package nav.nav.gpstrack.model;

public class EngineHour {
    private String vehicleName;
    private String date;
    private String acc_off;
    private String acc_on;

    /**
     * Argument order is vehicleName, date, acc_off, acc_on, with off before on; all four are
     * Strings, so swapped arguments still compile.
     */
    public EngineHour(String vehicleName, String date, String acc_off, String acc_on) {
        this.vehicleName = vehicleName;
        this.date = date;
        this.acc_off = acc_off;
        this.acc_on = acc_on;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAcc_off() {
        return acc_off;
    }

    public void setAcc_off(String acc_off) {
        this.acc_off = acc_off;
    }

    public String getAcc_on() {
        return acc_on;
    }

    public void setAcc_on(String acc_on) {
        this.acc_on = acc_on;
    }
}
