/*
 * Carries one live position fix: latitude and longitude as doubles, and speed as text, through
 * plain accessors. The coordinates default to 0.0 until set, so an unset fix reads as 0,0.
 */
package nav.nav.gpstrack.model;

/**
 * The latest position of one device and its speed text.
 */
public class LiveTrack {
    private double lat;
    private double lon;
    private String speed;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
