/*
 * Holds the account fields of a login reply (uid, company, logo and dealer id), filled in through
 * setters. company has a setter but no getter, so it can be stored but not read back through this
 * class.
 */
package nav.nav.gpstrack.model;

/**
 * The signed-in account as the login reply gives it.
 */
public class AuthUser {
    private int uid;
    private String company;
    private String logo;
    private String dealerid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDealerid() {
        return dealerid;
    }

    public void setDealerid(String dealerid) {
        this.dealerid = dealerid;
    }
}
