/*
 * Pairs an imei and vname with a kms value, all stored as the strings passed in and changeable
 * through setters, with no parsing or checks.
 */
package nav.nav.gpstrack.model;

public class KmsFdtw {
    private String imei;
    private String vname;
    private String kms;

    /**
     * All three arguments are required Strings in the order imei, vname, kms.
     */
    public KmsFdtw(String imei, String vname, String kms) {
        this.imei = imei;
        this.vname = vname;
        this.kms = kms;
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

    public String getKms() {
        return kms;
    }

    public void setKms(String kms) {
        this.kms = kms;
    }
}
