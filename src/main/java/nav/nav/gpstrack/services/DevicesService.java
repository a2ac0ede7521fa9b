/*
 * Wraps seven operations of one SOAP web service whose replies carry vehicle-tracking data as JSON
 * text. Every public method follows the same path. It builds a SoapObject holding the shared API
 * key plus its own parameters and wraps it in a SOAP 1.1 envelope. It posts the envelope over
 * AndroidHttpTransport to one fixed endpoint, reads the reply as a primitive string, parses that
 * string as JSON and copies named fields into model objects. Some parameters come from shared
 * preferences or from static fields of RouteMapperActivity rather than from arguments, and
 * failures inside the call and parsing are caught and printed, never thrown.
 */
package nav.nav.gpstrack.services;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import nav.nav.gpstrack.activity.RouteMapperActivity;
import nav.nav.gpstrack.model.Device;
import nav.nav.gpstrack.model.KMSummery;
import nav.nav.gpstrack.model.LiveTrack;
import nav.nav.gpstrack.model.Report;
import nav.nav.gpstrack.model.RoutMapper;
import nav.nav.gpstrack.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps no instance state: every method builds its own request, envelope and transport, so one
 * instance can serve any number of calls. Each call blocks on network I/O, which Android refuses
 * on the main thread, so callers must run these methods on a background thread.
 */
public class DevicesService {

    /**
     * Each SOAP action is NAMESPACE + "IGPSData/" + the matching METHOD_NAME constant, so renaming
     * an operation means changing both constants together.
     */
    private static final String SOAP_ACTION_GetDevicesList = "http://tempuri.org/IGPSData/Mob_DevicesList";
    private static final String SOAP_ACTION_GetSingleDevice = "http://tempuri.org/IGPSData/Mob_SingleDevice";
    private static final String SOAP_ACTION_LiveTrack = "http://tempuri.org/IGPSData/Mob_LiveTrack";
    private static final String SOAP_ACTION_TrackHistory = "http://tempuri.org/IGPSData/Mob_TrackHistory";
    private static final String SOAP_ACTION_Near_By_Vehicles = "http://tempuri.org/IGPSData/Mob_Near_By_Vehicles";
    private static final String SOAP_ACTION_KMSSummary = "http://tempuri.org/IGPSData/Mob_GetKMSSummary";
    /**
     * The alert report uses the Mob_RouteHistory operation; there is no separately named alert
     * operation.
     */
    private static final String SOAP_ACTION_AlertReport = "http://tempuri.org/IGPSData/Mob_RouteHistory";


    /**
     * Operation names used as the request element's name; each must stay paired with its
     * SOAP_ACTION constant above.
     */
    private static final String METHOD_NAME_GetDevicesList = "Mob_DevicesList";
    private static final String METHOD_NAME_GetSingleDevice = "Mob_SingleDevice";
    private static final String METHOD_NAME_LiveTrack = "Mob_LiveTrack";
    private static final String METHOD_NAME_TrackHistory = "Mob_TrackHistory";
    private static final String METHOD_NAME_Near_By_Vehicles = "Mob_Near_By_Vehicles";
    private static final String METHOD_NAME_KMS_Summary = "Mob_GetKMSSummary";
    private static final String METHOD_NAME_AlertReport = "Mob_RouteHistory";

    /**
     * Namespace of every request element and the prefix of every SOAP action.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    /**
     * The single endpoint that every method posts to.
     */
    private static final String URL = "https://203.0.113.10:81/GPSData.svc";
    /**
     * Sent as the first property, ApiKey, in every request.
     */
    private static final String API_KEY = "YOUR_API_KEY";


    /**
     * Returns one Device per element of the JSON array that Mob_DevicesList sends back for the
     * customer id stored under "uid". On any failure the list holds only the devices parsed before
     * it, possibly none, so callers cannot tell an error from a customer with no devices.
     */
    public ArrayList<Device> fetchDevices(final Context context) {


        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_GetDevicesList);
        PropertyInfo unamePI = new PropertyInfo();
        unamePI.setName("ApiKey");
        unamePI.setValue(API_KEY);
        unamePI.setType(String.class);
        // ksoap2 writes properties in the order they are added, so ApiKey always precedes the
        // operation's own parameters.
        request.addProperty(unamePI);

        PropertyInfo unamePI1 = new PropertyInfo();
        unamePI1.setName("customerid");
        // The customer id is read with an empty-string default; fetchKms passes "0" as its default
        // instead.
        unamePI1.setValue(Util.readFromSharedPref(context, "uid", ""));
        unamePI1.setType(String.class);
        request.addProperty(unamePI1);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        // dotNet makes ksoap2 encode the request in the form .NET services expect; every method in
        // this class sets it.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
                URL);

        // Created before the try so the method can return it, possibly empty, whatever happens
        // inside.
        ArrayList<Device> arrDevice = new ArrayList<>();
        try {

            // Invoke web service

            androidHttpTransport.call(SOAP_ACTION_GetDevicesList, envelope);
            // Get the response
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

            // The JSON arrives as the text of a SoapPrimitive. A SoapObject reply makes the cast
            // above throw ClassCastException, and a JSON object instead of an array throws
            // JSONException; both land in the last catch, and the list comes back empty.
            JSONArray array = new JSONArray(response.toString());

            for (int i = 0; i < array.length(); i++) {

                JSONObject object = array.getJSONObject(i);

                Device dev = new Device();
                // getString throws JSONException for any missing key, which ends the loop while
                // devices already added stay in the list. Numbers come back in string form, e.g. a
                // speed of 42 is stored as "42".
                dev.setVehiclename(object.getString("vehiclename"));
                dev.setVehicletype(object.getString("vehicletype"));
                dev.setSpeed_limit(object.getString("speed_limit"));
                dev.setImei(object.getString("imei"));
                dev.setLatitude(object.getString("latitude"));
                dev.setLongitude(object.getString("longitude"));
                dev.setSpeed(object.getString("speed"));
                dev.setPackettime(object.getString("packettime"));
                dev.setOdometer(object.getString("odometer"));
                dev.setStopagetime(object.getString("stopagetime"));

                dev.setCharging(object.getString("charging"));
                dev.setAcc(object.getString("acc"));
                dev.setStatustime(object.getString("statustime"));
                dev.setStatusservertime(object.getString("statusservertime"));
                dev.setImei1(object.getString("imei1"));
                dev.setOdometer1(object.getString("odometer1"));
                dev.setDriver(object.getString("driver"));
                dev.setMobileno(object.getString("mobileno"));
                dev.setNearestlocation(object.getString("nearestlocation"));
                // The server's vstatus field is stored as the device's color; fetchNearBy does not
                // copy it.
                dev.setColor(object.getString("vstatus"));


                arrDevice.add(dev);
            }

        } catch (IOException e) {
            // Network failures only print their stack trace, and the method still returns the
            // list.
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            // A malformed SOAP reply is handled the same way, by printing only.
            e.printStackTrace();
        } catch (Exception e) {
            // Catches JSONException, ClassCastException and any other runtime error, including a
            // NullPointerException if getResponse yields null.
            e.printStackTrace();
        }
        return arrDevice;
    }

    /**
     * Fetches the full record for the device whose imei is stored under "imei" in shared
     * preferences. It returns the first element of the reply array, or null when the array is
     * empty or any step fails.
     */
    public Device fetchDeviceDetails(final Context context) {


        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_GetSingleDevice);
        PropertyInfo unamePI = new PropertyInfo();

        unamePI.setName("ApiKey");
        unamePI.setValue(API_KEY);
        unamePI.setType(String.class);
        request.addProperty(unamePI);

        PropertyInfo unamePI1 = new PropertyInfo();
        unamePI1.setName("imei");
        // Unlike fetchDeviceLiveTrack and fetchRoutemap, this call takes the imei from
        // preferences, not from an argument.
        unamePI1.setValue(Util.readFromSharedPref(context, "imei", ""));
        unamePI1.setType(String.class);
        request.addProperty(unamePI1);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
                URL);

        // Stays null unless the whole array parses: a failure on any element skips the assignment
        // after the loop, so even a good first element is lost.
        Device deviceDetails = null;
        ArrayList<Device> arrDevice = new ArrayList<>();
        try {

            // Invoke web service

            androidHttpTransport.call(SOAP_ACTION_GetSingleDevice, envelope);
            // Get the response
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();


            JSONArray array = new JSONArray(response.toString());

            for (int i = 0; i < array.length(); i++) {

                JSONObject object = array.getJSONObject(i);

                Device dev = new Device();
                // These keys differ in case from fetchDevices (Vehiclename and VehicleType versus
                // vehiclename and vehicletype), and getString matches keys case-sensitively.
                dev.setVehiclename(object.getString("Vehiclename"));
                dev.setVehicletype(object.getString("VehicleType"));
                dev.setMobileno(object.getString("mobileno"));
                dev.setDriver(object.getString("driver"));
                dev.setSpeed_limit(object.getString("speed_limit"));
                dev.setNot_reachable(object.getString("not_reachable"));

                dev.setUid(object.getString("uid"));
                dev.setImei(object.getString("imei"));
                dev.setLatitude(object.getString("latitude"));
                dev.setLongitude(object.getString("longitude"));
                dev.setAltitude(object.getString("altitude"));
                dev.setSpeed(object.getString("speed"));
                dev.setPackettime(object.getString("packettime"));
                dev.setServertime(object.getString("servertime"));
                dev.setCourse(object.getString("course"));
                dev.setGpsinfolength(object.getString("gpsinfolength"));

                dev.setNoofsatellites(object.getString("noofsatellites"));
                dev.setGpsrealtime(object.getString("gpsrealtime"));
                dev.setGpsispositioned(object.getString("gpsispositioned"));
                dev.setOdometer(object.getString("odometer"));
                dev.setStopagetime(object.getString("stopagetime"));
                dev.setOverspeedtime(object.getString("overspeedtime"));
                dev.setRoute_zone_status(object.getString("route_zone_status"));
                dev.setRoute_zone_id(object.getString("route_zone_id"));
                dev.setStatusid(object.getString("statusid"));
                dev.setOilstatus(object.getString("oilstatus"));

                dev.setGpstracking(object.getString("gpstracking"));
                dev.setAlarmtype(object.getString("alarmtype"));

                dev.setCharging(object.getString("charging"));
                dev.setAcc(object.getString("acc"));
                dev.setDefense(object.getString("defense"));

                dev.setVoltage(object.getString("voltage"));
                dev.setGsmsignal(object.getString("gsmsignal"));

                dev.setStatustime(object.getString("statustime"));
                dev.setStatusservertime(object.getString("statusservertime"));
                dev.setPackettype(object.getString("packettype"));
                dev.setImei1(object.getString("imei1"));
                dev.setOdometer1(object.getString("odometer1"));


                // Every element is parsed and collected, but only index 0 is kept; e.g. a
                // two-element reply returns the first device and drops the second.
                arrDevice.add(dev);
            }
            if (!arrDevice.isEmpty())
                deviceDetails = arrDevice.get(0);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceDetails;
    }

    /**
     * Returns the latest latitude, longitude and speed for the given imei. The result is never
     * null: on failure it is the freshly constructed LiveTrack, holding only the fields set before
     * the error.
     */
    public LiveTrack fetchDeviceLiveTrack(final Context context, String imei) {


        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_LiveTrack);
        PropertyInfo unamePI = new PropertyInfo();

        unamePI.setName("ApiKey");
        unamePI.setValue(API_KEY);
        unamePI.setType(String.class);
        request.addProperty(unamePI);

        PropertyInfo unamePI1 = new PropertyInfo();
        unamePI1.setName("imei");
        unamePI1.setValue(imei);
        unamePI1.setType(String.class);
        request.addProperty(unamePI1);

        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
                URL);

        LiveTrack deviceDetails = new LiveTrack();
        try {

            // Invoke web service

            androidHttpTransport.call(SOAP_ACTION_LiveTrack, envelope);
            // Get the response
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();


            // Removing every square bracket turns a one-element array such as
            // [{"latitude":1.5,...}] into the bare object {"latitude":1.5,...}, so it can be
            // parsed as a JSONObject.
            JSONObject object = new JSONObject(response.toString().replace("[", "").replace("]", ""));


            // getDouble accepts a JSON number or a numeric string, e.g. "12.97" gives 12.97, and
            // throws otherwise. A failure on latitude leaves all three fields unset; a failure on
            // longitude leaves only lat set.
            deviceDetails.setLat(object.getDouble("latitude"));
            deviceDetails.setLon(object.getDouble("longitude"));
            deviceDetails.setSpeed(object.getString("speed"));


        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceDetails;
    }

    /**
     * Returns the track points recorded for imei between RouteMapperActivity's static startDate
     * and endDate, one RoutMapper per array element, in the order the server sends them.
     */
    public ArrayList<RoutMapper> fetchRoutemap(final Context context, String imei) {


        // Create request
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_TrackHistory);
        PropertyInfo unamePI = new PropertyInfo();

        unamePI.setName("ApiKey");
        unamePI.setValue(API_KEY);
        unamePI.setType(String.class);
        request.addProperty(unamePI);

        PropertyInfo unamePI1 = new PropertyInfo();
        unamePI1.setName("imei");
        unamePI1.setValue(imei);
        unamePI1.setType(String.class);
        request.addProperty(unamePI1);


        PropertyInfo unamePI2 = new PropertyInfo();
        unamePI2.setName("startdatetime");
        // The date range comes from static fields rather than parameters, so the activity must set
        // startDate and endDate before this call. Whatever values they hold at call time are sent.
        unamePI2.setValue(RouteMapperActivity.startDate);
        unamePI2.setType(String.class);
        request.addProperty(unamePI2);


        PropertyInfo unamePI3 = new PropertyInfo();
        unamePI3.setName("enddatetime");
        unamePI3.setValue(RouteMapperActivity.endDate);
        unamePI3.setType(String.class);
        request.addProperty(unamePI3);


        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
                URL);

        // On failure this holds the points parsed before the error, so a partial route can be
        // returned without any sign of the error.
        ArrayList<RoutMapper> routMappers = new ArrayList<>();
        try {

            // Invoke web service

            androidHttpTransport.call(SOAP_ACTION_TrackHistory, envelope);
            // Get the response
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
            JSONArray array = new JSONArray(response.toString());

            for (int i = 0; i < array.length(); i++) {

                JSONObject object = array.getJSONObject(i);

                RoutMapper req = new RoutMapper();

                // Only latitude, longitude and speed are copied; any other keys in an element are
                // ignored.
                req.setLatitude(object.getString("latitude"));
                req.setLongitude(object.getString("longitude"));
                req.setSpeed(object.getString("speed"));


                routMappers.add(req);

            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return routMappers;
    }

    /**
     * Returns the customer's devices that the service reports within rang of the point
     * lat/longitude. All three values are passed through as strings without checking or
     * conversion, so their format must already be what the service accepts.
     */
    public ArrayList<Device> fetchNearBy(final Context mContext, String lat, String longitude, String rang) {
        ArrayList<Device> nearByArray = new ArrayList<Device>();

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_Near_By_Vehicles);
        PropertyInfo unamePI = new PropertyInfo();
        unamePI.setName("ApiKey");
        unamePI.setValue(API_KEY);
        unamePI.setType(String.class);
        request.addProperty(unamePI);

        PropertyInfo unamePI1 = new PropertyInfo();
        unamePI1.setName("customerid");
        // The same "uid" preference as fetchDevices, with the same empty-string default.
        unamePI1.setValue(Util.readFromSharedPref(mContext, "uid", ""));
        unamePI1.setType(String.class);
        request.addProperty(unamePI1);


        PropertyInfo unamePI2 = new PropertyInfo();
        // The range goes out under the key radious_kms; property names must match the service's
        // parameter names exactly.
        unamePI2.setName("radious_kms");
        unamePI2.setValue(rang);
        unamePI2.setType(String.class);
        request.addProperty(unamePI2);

        PropertyInfo unamePI3 = new PropertyInfo();
        unamePI3.setName("latitude");
        unamePI3.setValue(lat);
        unamePI3.setType(String.class);
        request.addProperty(unamePI3);


        PropertyInfo unamePI4 = new PropertyInfo();
        unamePI4.setName("longitude");
        unamePI4.setValue(longitude);
        unamePI4.setType(String.class);
        request.addProperty(unamePI4);


        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
                URL);


        try {


            // Invoke web service
            androidHttpTransport.call(SOAP_ACTION_Near_By_Vehicles, envelope);
            // Get the response
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

            JSONArray array = new JSONArray(response.toString());

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                Device dev = new Device();
                // The same mapping as fetchDevices except vstatus, so devices from this call have
                // no color set.
                dev.setVehiclename(object.getString("vehiclename"));
                dev.setVehicletype(object.getString("vehicletype"));
                dev.setSpeed_limit(object.getString("speed_limit"));
                dev.setImei(object.getString("imei"));
                dev.setLatitude(object.getString("latitude"));
                dev.setLongitude(object.getString("longitude"));
                dev.setSpeed(object.getString("speed"));
                dev.setPackettime(object.getString("packettime"));
                dev.setOdometer(object.getString("odometer"));
                dev.setStopagetime(object.getString("stopagetime"));
                dev.setCharging(object.getString("charging"));
                dev.setAcc(object.getString("acc"));
                dev.setStatustime(object.getString("statustime"));
                dev.setStatusservertime(object.getString("statusservertime"));
                dev.setImei1(object.getString("imei1"));
                dev.setOdometer1(object.getString("odometer1"));
                dev.setDriver(object.getString("driver"));
                dev.setMobileno(object.getString("mobileno"));
                dev.setNearestlocation(object.getString("nearestlocation"));
                // A missing key in any element ends parsing here, and the devices gathered so far
                // are returned.
                nearByArray.add(dev);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nearByArray;
    }


    /**
     * Returns one KMSummery per array element, each holding the today, yesterday, last7days and
     * thismonth values for one vname.
     */
    public ArrayList<KMSummery> fetchKms(final Context mContext) {
        ArrayList<KMSummery> kmSummeries = new ArrayList<KMSummery>();

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_KMS_Summary);
        PropertyInfo unamePI = new PropertyInfo();
        unamePI.setName("ApiKey");
        unamePI.setValue(API_KEY);
        unamePI.setType(String.class);
        request.addProperty(unamePI);

        PropertyInfo unamePI1 = new PropertyInfo();
        unamePI1.setName("customerid");
        // Defaults to "0" when nothing is stored, where fetchDevices and fetchNearBy use an empty
        // string.
        unamePI1.setValue(Util.readFromSharedPref(mContext, "uid", "0"));
        unamePI1.setType(String.class);
        request.addProperty(unamePI1);


        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
                URL);


        try {

            // Invoke web service
            androidHttpTransport.call(SOAP_ACTION_KMSSummary, envelope);
            // Get the response
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

            JSONArray array = new JSONArray(response.toString());

            for (int i = 0; i < array.length(); i++) {

                JSONObject object = array.getJSONObject(i);

                KMSummery req = new KMSummery();

                // All five values are stored as strings exactly as the service formats them; no
                // number parsing happens here.
                req.setLast7days(object.getString("last7days"));
                req.setThismonth(object.getString("thismonth"));
                req.setToday(object.getString("today"));
                req.setVname(object.getString("vname"));
                req.setYesterday(object.getString("yesterday"));

                kmSummeries.add(req);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return kmSummeries;
    }

    /**
     * Sends the API key followed by all eight string arguments, in declaration order, to
     * Mob_RouteHistory, and returns one Report per event in the reply array. The context argument
     * is not used in building the request.
     */
    public ArrayList<Report> fetchReport(Context context, String imei, String startdatetime, String enddatetime, String stopage, String overspeed, String location, String sites, String locality) {
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME_AlertReport);
        PropertyInfo unamePI = new PropertyInfo();

        unamePI.setName("ApiKey");
        unamePI.setValue(API_KEY);
        unamePI.setType(String.class);
        request.addProperty(unamePI);

        PropertyInfo unamePI1 = new PropertyInfo();
        unamePI1.setName("imei");
        unamePI1.setValue(imei);
        unamePI1.setType(String.class);
        request.addProperty(unamePI1);


        PropertyInfo unamePI2 = new PropertyInfo();
        unamePI2.setName("startdatetime");
        unamePI2.setValue(startdatetime);
        unamePI2.setType(String.class);
        request.addProperty(unamePI2);


        PropertyInfo unamePI3 = new PropertyInfo();
        unamePI3.setName("enddatetime");
        unamePI3.setValue(enddatetime);
        unamePI3.setType(String.class);
        request.addProperty(unamePI3);


        // stopage, overspeed, location, sites and locality are forwarded exactly as given; the
        // method neither checks nor converts them.
        PropertyInfo unamePI4 = new PropertyInfo();
        unamePI4.setName("stopage");
        unamePI4.setValue(stopage);
        unamePI4.setType(String.class);
        request.addProperty(unamePI4);


        PropertyInfo unamePI5 = new PropertyInfo();
        unamePI5.setName("overspeed");
        unamePI5.setValue(overspeed);
        unamePI5.setType(String.class);
        request.addProperty(unamePI5);


        PropertyInfo unamePI6 = new PropertyInfo();
        unamePI6.setName("location");
        unamePI6.setValue(location);
        unamePI6.setType(String.class);
        request.addProperty(unamePI6);


        PropertyInfo unamePI7 = new PropertyInfo();
        unamePI7.setName("sites");
        unamePI7.setValue(sites);
        unamePI7.setType(String.class);
        request.addProperty(unamePI7);


        PropertyInfo unamePI8 = new PropertyInfo();
        unamePI8.setName("locality");
        unamePI8.setValue(locality);
        unamePI8.setType(String.class);
        request.addProperty(unamePI8);




        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Create HTTP call object
        AndroidHttpTransport androidHttpTransport = new AndroidHttpTransport(
                URL);

        // Created before the try so it can be returned empty on a network or parse failure.
        ArrayList<Report> reportArrayList = new ArrayList<>();
        try {

            // Invoke web service

            androidHttpTransport.call(SOAP_ACTION_AlertReport, envelope);
            // Get the response
            SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

            JSONArray array = new JSONArray(response.toString());

            for (int i = 0; i < array.length(); i++) {

                JSONObject object = array.getJSONObject(i);

                Report req = new Report();

                // Server keys are renamed: event becomes title, data becomes description and time
                // becomes date; e.g. an element with event "Overspeed" and data "80" yields a
                // Report titled "Overspeed" described as "80".
                req.setTitle(object.getString("event"));
                req.setDescription(object.getString("data"));
                req.setDate(object.getString("time"));

                reportArrayList.add(req);

            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty on failure or on an empty reply; a failure partway through the array keeps the
        // reports parsed so far.
        return reportArrayList;
    }
}
