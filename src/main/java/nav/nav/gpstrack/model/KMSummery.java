/*
 * Carries one vehicle's distance summary: an odometer value plus today, yesterday, last7days and
 * thismonth figures, alongside its imei, vname, driver and mobile number. All of these are
 * unparsed strings that are set through a constructor or the setters.
 */
package nav.nav.gpstrack.model;

public class KMSummery {
    private String imei;
    private String vname;
    private String driver;
    private String mobileno;
    private String odometer;
    private String today;
    private String yesterday;
    private String last7days;
    private String thismonth;

    /**
     * Leaves every field null so that it can be filled through the setters one at a time.
     */
    public KMSummery() {
    }

    /**
     * Takes nine Strings in the order imei, vname, driver, mobileno, odometer, today, yesterday,
     * last7days, thismonth; the compiler cannot catch two swapped arguments, so callers must keep
     * this order.
     */
    public KMSummery(String imei, String vname, String driver, String mobileno, String odometer, String today, String yesterday, String last7days, String thismonth) {
        this.imei = imei;
        this.vname = vname;
        this.driver = driver;
        this.mobileno = mobileno;
        this.odometer = odometer;
        this.today = today;
        this.yesterday = yesterday;
        this.last7days = last7days;
        this.thismonth = thismonth;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public String getOdometer() {
        return odometer;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public String getYesterday() {
        return yesterday;
    }

    public void setYesterday(String yesterday) {
        this.yesterday = yesterday;
    }

    public String getLast7days() {
        return last7days;
    }

    public void setLast7days(String last7days) {
        this.last7days = last7days;
    }

    public String getThismonth() {
        return thismonth;
    }

    public void setThismonth(String thismonth) {
        this.thismonth = thismonth;
    }
}
