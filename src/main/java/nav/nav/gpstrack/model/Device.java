/*
 * Holds one tracked device's latest report as plain strings, with no parsing, defaults or
 * validation. Every field is public and also has a getter and setter, so both routes read and
 * write the same value. VehicleListFragment reads latitude and longitude straight from the fields
 * and nearestlocation through getNearestlocation. It writes the resolved address back with
 * setNearestlocation once a lookup finishes.
 */
package nav.nav.gpstrack.model;

public class Device {
    /**
     * Every field starts as null; nothing in this class assigns a value, so each getter returns
     * null until the matching field or setter is written.
     */
    public String uid;
    public String imei;
    /**
     * Read directly by VehicleListFragment, which treats a value that is blank after trimming as
     * having no position and parses it with Double.parseDouble only on the Geocoder fallback path.
     */
    public String latitude;
    /**
     * Paired with latitude: a lookup starts only when both are non-blank, so one coordinate alone
     * never triggers it.
     */
    public String longitude;
    public String altitude;
    public String speed;
    public String packettime;
    public String servertime;
    public String course;
    public String gpsinfolength;
    public String noofsatellites;
    public String gpsrealtime;
    public String gpsispositioned;
    public String odometer;
    public String stopagetime;
    public String overspeedtime;
    public String route_zone_status;
    public String route_zone_id;
    public String statusid;
    public String oilstatus;
    public String gpstracking;
    public String alarmtype;
    public String charging;
    public String acc;
    public String defense;
    public String voltage;
    public String gsmsignal;
    public String statustime;
    public String statusservertime;
    public String packettype;
    public String imei1;
    public String odometer1;
    public String driver;
    public String mobileno;
    /**
     * Blank after trimming marks a device that still needs an address. fetchAddress then starts a
     * lookup, and setAddress later stores either the web result or the Geocoder text, which can be
     * "".
     */
    public String nearestlocation;
    public String color;
    public String vehiclename;
    public String vehicletype;
    public String not_reachable;
    public String speed_limit;
    public String stopage_limit;

    public String getVehiclename() {
        return vehiclename;
    }

    public void setVehiclename(String vehiclename) {
        this.vehiclename = vehiclename;
    }

    public String getVehicletype() {
        return vehicletype;
    }

    public void setVehicletype(String vehicletype) {
        this.vehicletype = vehicletype;
    }

    public String getStopage_limit() {
        return stopage_limit;
    }

    public void setStopage_limit(String stopage_limit) {
        this.stopage_limit = stopage_limit;
    }

    public String getSpeed_limit() {
        return speed_limit;
    }

    public void setSpeed_limit(String speed_limit) {
        this.speed_limit = speed_limit;
    }

    public String getNot_reachable() {
        return not_reachable;
    }

    public void setNot_reachable(String not_reachable) {
        this.not_reachable = not_reachable;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Stores the string exactly as given; trimming and numeric parsing happen only in
     * VehicleListFragment, so " 12.5 " is kept with its spaces.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Same as setLatitude: no conversion, and an empty string makes fetchAddress skip this device.
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getPackettime() {
        return packettime;
    }

    public void setPackettime(String packettime) {
        this.packettime = packettime;
    }

    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    public String getGpsinfolength() {
        return gpsinfolength;
    }

    public void setGpsinfolength(String gpsinfolength) {
        this.gpsinfolength = gpsinfolength;
    }

    public String getNoofsatellites() {
        return noofsatellites;
    }

    public void setNoofsatellites(String noofsatellites) {
        this.noofsatellites = noofsatellites;
    }

    public String getGpsrealtime() {
        return gpsrealtime;
    }

    public void setGpsrealtime(String gpsrealtime) {
        this.gpsrealtime = gpsrealtime;
    }

    public String getGpsispositioned() {
        return gpsispositioned;
    }

    public void setGpsispositioned(String gpsispositioned) {
        this.gpsispositioned = gpsispositioned;
    }

    public String getOdometer() {
        return odometer;
    }

    public void setOdometer(String odometer) {
        this.odometer = odometer;
    }

    public String getStopagetime() {
        return stopagetime;
    }

    public void setStopagetime(String stopagetime) {
        this.stopagetime = stopagetime;
    }

    public String getOverspeedtime() {
        return overspeedtime;
    }

    public void setOverspeedtime(String overspeedtime) {
        this.overspeedtime = overspeedtime;
    }

    public String getRoute_zone_status() {
        return route_zone_status;
    }

    public void setRoute_zone_status(String route_zone_status) {
        this.route_zone_status = route_zone_status;
    }

    public String getRoute_zone_id() {
        return route_zone_id;
    }

    public void setRoute_zone_id(String route_zone_id) {
        this.route_zone_id = route_zone_id;
    }

    public String getStatusid() {
        return statusid;
    }

    public void setStatusid(String statusid) {
        this.statusid = statusid;
    }

    public String getOilstatus() {
        return oilstatus;
    }

    public void setOilstatus(String oilstatus) {
        this.oilstatus = oilstatus;
    }

    public String getGpstracking() {
        return gpstracking;
    }

    public void setGpstracking(String gpstracking) {
        this.gpstracking = gpstracking;
    }

    public String getAlarmtype() {
        return alarmtype;
    }

    public void setAlarmtype(String alarmtype) {
        this.alarmtype = alarmtype;
    }

    public String getCharging() {
        return charging;
    }

    public void setCharging(String charging) {
        this.charging = charging;
    }

    public String getAcc() {
        return acc;
    }

    public void setAcc(String acc) {
        this.acc = acc;
    }

    public String getDefense() {
        return defense;
    }

    public void setDefense(String defense) {
        this.defense = defense;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getGsmsignal() {
        return gsmsignal;
    }

    public void setGsmsignal(String gsmsignal) {
        this.gsmsignal = gsmsignal;
    }

    public String getStatustime() {
        return statustime;
    }

    public void setStatustime(String statustime) {
        this.statustime = statustime;
    }

    public String getStatusservertime() {
        return statusservertime;
    }

    public void setStatusservertime(String statusservertime) {
        this.statusservertime = statusservertime;
    }

    public String getPackettype() {
        return packettype;
    }

    public void setPackettype(String packettype) {
        this.packettype = packettype;
    }

    public String getImei1() {
        return imei1;
    }

    public void setImei1(String imei1) {
        this.imei1 = imei1;
    }

    public String getOdometer1() {
        return odometer1;
    }

    public void setOdometer1(String odometer1) {
        this.odometer1 = odometer1;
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

    /**
     * fetchAddress calls trim on the returned value, so the field must be non-null by the time a
     * device reaches that loop.
     */
    public String getNearestlocation() {
        return nearestlocation;
    }

    /**
     * In the shown code this is called only on the main thread, through the Handler in setAddress,
     * and the adapter is told to redraw right after.
     */
    public void setNearestlocation(String nearestlocation) {
        this.nearestlocation = nearestlocation;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
