/*
 * Holds one point of a recorded route, with latitude, longitude and speed all as strings. Unlike
 * LiveTrack, the coordinates are not doubles, so a caller drawing the route has to parse them, and
 * parsing fails on text that is not a number.
 */
package nav.nav.gpstrack.model;

/**
 * One point of a stored route, with coordinates and speed as text.
 */
public class RoutMapper {
    private String latitude;
    private String longitude;
    private String speed;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
