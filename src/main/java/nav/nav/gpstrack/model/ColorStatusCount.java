/*
 * Pairs vCount with vstatus as plain strings set by the constructor or setters, with no parsing,
 * so a count given as "07" stays "07".
 */
package nav.nav.gpstrack.model;

public class ColorStatusCount {
    private String vCount,vstatus;

    public ColorStatusCount(String vCount, String vstatus) {
        this.vCount = vCount;
        this.vstatus = vstatus;
    }

    public String getvCount() {
        return vCount;
    }

    public void setvCount(String vCount) {
        this.vCount = vCount;
    }

    public String getVstatus() {
        return vstatus;
    }

    public void setVstatus(String vstatus) {
        this.vstatus = vstatus;
    }
}
