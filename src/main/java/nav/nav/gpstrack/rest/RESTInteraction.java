/*
 * Wraps a form-POST JSON web service and one GET endpoint for a vehicle-tracking app, turning
 * replies into model objects. Each public request method follows the same order:
 * initializeHttpClient resets the shared nameValuePairs list, the method adds form fields
 * including a flag that names the server operation, and sendHttpRequest posts those fields and
 * returns the reply text, which the method parses with org.json. The login call stores uid and
 * dealerid in shared preferences, and many later calls read them back to fill cid and dealerid.
 * The pair list and HTTP objects are instance fields of one shared instance, so requests on it
 * must run one at a time.
 */
package nav.nav.gpstrack.rest;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import nav.nav.gpstrack.activity.RouteMapperActivity;
import nav.nav.gpstrack.fragments.NotificationListFragment;
import nav.nav.gpstrack.model.AuthUser;
import nav.nav.gpstrack.model.ColorStatusCount;
import nav.nav.gpstrack.model.Customer;
import nav.nav.gpstrack.model.Device;
import nav.nav.gpstrack.model.EngineHour;
import nav.nav.gpstrack.model.KMSummery;
import nav.nav.gpstrack.model.KmsFdtw;
import nav.nav.gpstrack.model.LiveTrack;
import nav.nav.gpstrack.model.Notification;
import nav.nav.gpstrack.model.Report;
import nav.nav.gpstrack.model.RoutMapper;
import nav.nav.gpstrack.util.Constant;
import nav.nav.gpstrack.util.Util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usually reached through getInstance, but the public constructor also allows separate instances,
 * each with its own request state.
 */
public class RESTInteraction {
    /**
     * Created lazily by getInstance; it keeps the Context passed on the first call.
     */
    private static RESTInteraction _instance;
    /**
     * Form fields for the next POST. initializeHttpClient swaps in a fresh list, and
     * sendHttpRequest encodes whatever the list holds at that moment.
     */
    private ArrayList<NameValuePair> nameValuePairs;
    private HttpPost postRequest;
    /**
     * Replaced inside each send method, so the client built by initializeHttpClient is not the one
     * that executes the request.
     */
    private DefaultHttpClient httpclient;
    /**
     * These hold only the most recent exchange; the next request overwrites them, and nothing
     * outside the two send methods reads them.
     */
    private HttpResponse httpResponse;
    private HttpEntity httpEntity;
    private HttpGet getRequest;
    /**
     * Used for shared-preference reads and writes; through getInstance this stays the first
     * caller's Context for as long as the static instance lives.
     */
    Context mContext;

    public RESTInteraction(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Later calls return the existing instance and ignore their argument, so a call from a second
     * activity still gets the Context given by the first.
     */
    public static RESTInteraction getInstance(Context mContext) {
        if (null == _instance) {
            _instance = new RESTInteraction(mContext);
        }
        return _instance;

    }

    /**
     * Must run before fields are added, because it replaces nameValuePairs and drops any pairs
     * left over from a previous request.
     */
    private void initializeHttpClient() {
        httpclient = new DefaultHttpClient();
        // Capacity 2 is only a starting size; fetchReport adds ten pairs and the list grows as
        // needed.
        nameValuePairs = new ArrayList<NameValuePair>(2);
    }

    /**
     * Applies the same limit both to connecting and to waiting for data on the socket, in
     * milliseconds as these HttpClient parameters expect.
     */
    private void setConnectionTimeout(int timeout) {
        HttpParams httpParams = httpclient.getParams();
        httpParams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
        httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
    }

    /**
     * Posts the current nameValuePairs to url and returns the body text. On any exception it
     * prints the trace and returns whatever was read so far, often the empty string, which makes
     * the callers' JSON constructors throw and land in their own catch blocks.
     */
    private String sendHttpRequest(String url) {
        StringBuilder builder = new StringBuilder();
        try {
            // A new client is built here so that the timeout set below applies to the client that
            // actually sends the request.
            httpclient = new DefaultHttpClient();
            postRequest = new HttpPost(url);
            setConnectionTimeout(Constant.WEB_CONNECTION_TIME_OUT);
            // Fields are form-encoded as UTF-8, in the order the calling method added them.
            postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            httpResponse = httpclient.execute(postRequest);
            httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpEntity.getContent()));
                String jSonStr = "";
                // readLine drops line breaks, so a reply spread over several lines is joined into
                // one string before parsing.
                while ((jSonStr = reader.readLine()) != null) {
                    builder.append(jSonStr);
                }
                reader.close();
            }
        } catch (Exception exp) {
            if (exp != null)
                exp.printStackTrace();
        }
        // A body that is exactly the text null becomes the empty string, and new JSONArray on that
        // throws, so the caller reports failure instead of building objects.
        return builder.toString().equals("null") ? "" : builder.toString();
    }

    /**
     * Fetches url with a GET and returns the body as text. No timeout is applied here, so the
     * client's default settings govern how long it waits.
     */
    private String sendHttpGetRequest(String url) {
        String jSonStr = "";
        try {
            httpclient = new DefaultHttpClient();
            getRequest = new HttpGet(url);
            httpResponse = httpclient.execute(getRequest);
            httpEntity = httpResponse.getEntity();
            if (httpEntity != null) {
                // EntityUtils decodes with the charset the response declares and falls back to
                // ISO-8859-1 when none is given.
                jSonStr = EntityUtils.toString(httpEntity);
                // The body is returned here unchanged, so a literal null body reaches the caller
                // as is; fetchAddress checks for that itself.
                return jSonStr;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jSonStr.equals("null") ? "" : jSonStr;
    }

    /**
     * Requests today's kilometre summary. Results reach the caller only through kmSummery, and the
     * returned string is fail on every path.
     */
    public String sendKMSummeryRequest(String url, String timeZone, String imeiStr, String uId, ArrayList<KMSummery> kmSummery) {
        initializeHttpClient();
        try {
            // Both bounds use the same current date, so the window ends at 23:59:00 of that day
            // and never crosses into the next.
            nameValuePairs.add(new BasicNameValuePair("startDT", Util.getCurrentDateInFormat("yyyy-MM-dd") + " 00:00:00"));
            nameValuePairs.add(new BasicNameValuePair("endDT", Util.getCurrentDateInFormat("yyyy-MM-dd") + " 23:59:00"));
            nameValuePairs.add(new BasicNameValuePair("cid", uId));
            // dealerid comes from the shared preference written at login; before any login it is
            // sent as an empty string.
            nameValuePairs.add(new BasicNameValuePair("dealerid", Util.readFromSharedPref(mContext, "dealerid", "")));
            nameValuePairs.add(new BasicNameValuePair("flag", "kmsrep"));
            // The list is cleared before the request is sent, so even a network failure leaves it
            // empty rather than holding old rows.
            kmSummery.clear();
            JSONArray jsonArray = new JSONArray(sendHttpRequest(url));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString throws if any key is missing, which stops the loop; rows already added
                // stay in the list.
                KMSummery kmSummeryObject = new KMSummery(jsonObject.getString("imei"), jsonObject.getString("vname"), jsonObject.getString("driver"), jsonObject.getString("mobileno"), jsonObject.getString("odometer"), jsonObject.getString("today"), jsonObject.getString("yesterday"), jsonObject.getString("last7days"), jsonObject.getString("thismonth"));
                kmSummery.add(kmSummeryObject);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return "fail";
    }

    /**
     * Fetches kilometres per vehicle for the given date range and IMEI, and fills kmsFdtw the same
     * way sendKMSummeryRequest fills its list, clearing it first.
     */
    public String sendKMFDTWRequest(String url, String startDate, String endDate, String imeiStr, String uId, ArrayList<KmsFdtw> kmsFdtw) {
        initializeHttpClient();
        try {
            nameValuePairs.add(new BasicNameValuePair("startDT", startDate));
            nameValuePairs.add(new BasicNameValuePair("endDT", endDate));
            nameValuePairs.add(new BasicNameValuePair("cid", uId));
            nameValuePairs.add(new BasicNameValuePair("dealerid", Util.readFromSharedPref(mContext, "dealerid", "")));
            nameValuePairs.add(new BasicNameValuePair("flag", "kmsfdtw"));
            nameValuePairs.add(new BasicNameValuePair("IMEI", imeiStr));
            kmsFdtw.clear();
            JSONArray jsonArray = new JSONArray(sendHttpRequest(url));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // kms is read as a number and turned back into text, so a reply value of 12
                // appears as 12.0, and a value that is not numeric throws and ends the loop.
                KmsFdtw kmsFdtwObject = new KmsFdtw(jsonObject.getString("imei"), jsonObject.getString("vname"), Double.toString(jsonObject.getDouble("kms")));
                kmsFdtw.add(kmsFdtwObject);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return "fail";
    }

    /**
     * Loads the customer list into customers and returns success only if every row parsed.
     */
    public String getCustomerRequest(String urlStr, ArrayList<Customer> customers) {
        String status = "fail";
        initializeHttpClient();
        try {
            nameValuePairs.add(new BasicNameValuePair("flag", "clist"));

            JSONArray jsonArray = new JSONArray(sendHttpRequest(urlStr));
            // The list is cleared only after the reply parses as an array, so a network or format
            // failure keeps the previous contents, while a bad row later on leaves a partial list.
            customers.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Customer customer = new Customer(jsonObject.getString("customerid"),
                        jsonObject.getString("company"));
                customers.add(customer);
            }
            status = "success";
        } catch (Exception exp) {
            exp.printStackTrace();
            status = "fail";
        }
        return status;
    }

    /**
     * Stores the server's notification status in the static NotificationListFragment.status. If
     * the reply has several rows, the last row's value wins; an empty array leaves the field
     * untouched. The return value is the nStatus argument, unchanged.
     */
    public String sendNotificationCheck(String url, String uId, String nStatus) {
        initializeHttpClient();
        try {
            nameValuePairs.add(new BasicNameValuePair("cid", uId));
            nameValuePairs.add(new BasicNameValuePair("flag", "nstatus"));
            JSONArray jsonArray = new JSONArray(sendHttpRequest(url));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                NotificationListFragment.status = jsonObject.getString("nStatus");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nStatus;
    }

    /**
     * Fetches today's notifications into notificationArrayList using the same whole-day window as
     * sendKMSummeryRequest. As there, the list is emptied before the request and the returned
     * string is fail on every path.
     */
    public String sendNotificationRequest(String url, String timeZone, String tracker, String uId, ArrayList<Notification> notificationArrayList) {
        initializeHttpClient();
        try {
            nameValuePairs.add(new BasicNameValuePair("startDT", Util.getCurrentDateInFormat("yyyy-MM-dd") + " 00:00:00"));
            nameValuePairs.add(new BasicNameValuePair("endDT", Util.getCurrentDateInFormat("yyyy-MM-dd") + " 23:59:00"));
            nameValuePairs.add(new BasicNameValuePair("cid", uId));
            nameValuePairs.add(new BasicNameValuePair("flag", "nlist"));

            notificationArrayList.clear();
            JSONArray jsonArray = new JSONArray(sendHttpRequest(url));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Notification notificationObject = new Notification(jsonObject.getString("devicename"), jsonObject.getString("message"), jsonObject.getString("n_time"));
                notificationArrayList.add(notificationObject);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return "fail";
    }


    /**
     * Loads engine on and off times per day for one vehicle, whose value is sent as IMEI. It
     * returns success only when the whole array parses, and engineHours is cleared only after the
     * reply parses as an array.
     */
    public String getEngineHoursRequest(String urlStr, String uId, String startDate, String endDate, String vechicleName, ArrayList<EngineHour> engineHours) {
        String status = "fail";
        initializeHttpClient();
        try {
            nameValuePairs.add(new BasicNameValuePair("cid", uId));
            nameValuePairs.add(new BasicNameValuePair("startDT", startDate));
            nameValuePairs.add(new BasicNameValuePair("endDT", endDate));
            nameValuePairs.add(new BasicNameValuePair("flag", "startrep"));
            nameValuePairs.add(new BasicNameValuePair("IMEI", vechicleName));
            JSONArray jsonArray = new JSONArray(sendHttpRequest(urlStr));
            engineHours.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                EngineHour engineHourObject = new EngineHour(jsonObject.getString("VehicleName"),
                        jsonObject.getString("date"),
                        jsonObject.getString("acc_off"),
                        jsonObject.getString("acc_on"));
                engineHours.add(engineHourObject);
            }
            status = "success";
        } catch (Exception exp) {
            exp.printStackTrace();
            status = "fail";
        }
        return status;
    }

    /**
     * Gets vehicle counts per status for tracker. A row with vCount 3 and vstatus red becomes a
     * ColorStatusCount built with 3 and red, in that argument order.
     */
    public String getTotal(String urlStr, String tracker, ArrayList<ColorStatusCount> colorStatusCounts) {
        String status = "fail";
        initializeHttpClient();
        try {
            nameValuePairs.add(new BasicNameValuePair("cid", tracker));
            nameValuePairs.add(new BasicNameValuePair("flag", "vhlist"));
            JSONArray jsonArray = new JSONArray(sendHttpRequest(urlStr));
            colorStatusCounts.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                ColorStatusCount color = new ColorStatusCount(jsonObject.getString("vCount"),
                        jsonObject.getString("vstatus"));
                colorStatusCounts.add(color);
            }
            status = "success";
        } catch (Exception exp) {
            exp.printStackTrace();
            status = "fail";
        }
        return status;
    }

    /**
     * Sends a logout for tracker, with the push token passed as fcmid. The reply content is not
     * read; success only means the body parsed as a JSON array.
     */
    public String logout(String urlStr, String tracker,String gcmid) {
        String status = "fail";
        initializeHttpClient();
        try {
            nameValuePairs.add(new BasicNameValuePair("cid", tracker));
            nameValuePairs.add(new BasicNameValuePair("flag", "logout"));
            nameValuePairs.add(new BasicNameValuePair("fcmid", gcmid));
            JSONArray jsonArray = new JSONArray(sendHttpRequest(urlStr));
            status = "success";
        } catch (Exception exp) {
            exp.printStackTrace();
            status = "fail";
        }
        return status;
    }

    /**
     * Posts a resolved address for a device. Success means the reply parsed as an array, not that
     * the server stored anything; a null latitude or longitude throws here and returns fail.
     */
    public String updateAddressOnServer(String url, String imei, String address, String city, String latitude, String longitude) {
        String status = "fail";
        initializeHttpClient();
        try {
            // Coordinates are cut to at most 7 characters
            if(latitude.length()>7){
                // For example, 12.97159 becomes 12.9715 and -77.03687 becomes -77.036, because the
                // sign and the point both count toward the seven characters.
                latitude = latitude.substring(0,7);
            }
            if(longitude.length()>7){
                longitude = longitude.substring(0,7);
            }

            nameValuePairs.add(new BasicNameValuePair("imei", imei));
            nameValuePairs.add(new BasicNameValuePair("address", address));
            nameValuePairs.add(new BasicNameValuePair("city", city));
            nameValuePairs.add(new BasicNameValuePair("latitude", latitude));
            nameValuePairs.add(new BasicNameValuePair("longitude", longitude));
            nameValuePairs.add(new BasicNameValuePair("flag", "addrupdt"));
            JSONArray jsonArray = new JSONArray(sendHttpRequest(url));
            status = "success";
        } catch (Exception exp) {
            exp.printStackTrace();
            status = "fail";
        }
        return status;
    }

    /**
     * Runs a GET on urlStr and returns the formatted_address of the first element of results. It
     * returns the empty string when the body is empty, is null, has no results key, or cannot be
     * parsed.
     */
    public String fetchAddress(String urlStr) {
        String address = "";
        try {
            String jsonStr = this.sendHttpGetRequest(urlStr);
            // Prints the raw reply to standard output on every call.
            System.out.println(jsonStr);
            if (!jsonStr.equals("null") && !jsonStr.equals("")) {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if (jsonObject.has("results")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    // An empty results array makes getJSONObject(0) throw a JSONException, which
                    // the catch below handles, leaving address empty.
                    JSONObject jsonObjectAddress = jsonArray.getJSONObject(0);
                    address = jsonObjectAddress.getString("formatted_address");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Loads devices for the status filter in flagStr into devices, storing vstatus as the device
     * color. The list is replaced only after the reply parses as an array.
     */
    public String getRunning(String urlStr, String flagStr, String uId, ArrayList<Device> devices) {
        String status = "fail";
        initializeHttpClient();
        try {
            nameValuePairs.add(new BasicNameValuePair("cid", uId));
            nameValuePairs.add(new BasicNameValuePair("flag", flagStr));
            JSONArray jsonArray = new JSONArray(sendHttpRequest(urlStr));
            devices.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Device device = new Device();

                // Every listed key must be present. The first missing key throws, devices keeps
                // the rows built before it, and the method returns fail.
                device.setVehiclename(jsonObject.getString("vehiclename"));
                device.setVehicletype(jsonObject.getString("vehicletype"));
                device.setSpeed_limit(jsonObject.getString("speed_limit"));
                device.setImei(jsonObject.getString("imei"));
                device.setLatitude(jsonObject.getString("latitude"));
                device.setLongitude(jsonObject.getString("longitude"));
                device.setSpeed(jsonObject.getString("speed"));
                device.setPackettime(jsonObject.getString("packettime"));
                device.setOdometer(jsonObject.getString("odometer"));
                device.setStopagetime(jsonObject.getString("stopagetime"));
                device.setCharging(jsonObject.getString("charging"));
                device.setAcc(jsonObject.getString("acc"));
                device.setStatustime(jsonObject.getString("statustime"));
                device.setStatusservertime(jsonObject.getString("statusservertime"));
                device.setOdometer1(jsonObject.getString("odometer1"));
                device.setDriver(jsonObject.getString("driver"));
                device.setMobileno(jsonObject.getString("mobileno"));
                device.setNearestlocation(jsonObject.getString("nearestlocation"));
                device.setColor(jsonObject.getString("vstatus"));

                devices.add(device);
            }
            status = "success";
        } catch (Exception exp) {
            exp.printStackTrace();
            status = "fail";
        }
        return status;
    }

    /**
     * Sends the notification on/off setting. status is the caller's value and status1 is the
     * result, where success means only that the reply parsed as an array.
     */
    public String sendNotifyRequest(String urlStr, String uId, String status) {
        String status1 = "fail";
        initializeHttpClient();
        try {
            nameValuePairs.add(new BasicNameValuePair("cid", uId));
            nameValuePairs.add(new BasicNameValuePair("flag", "nonoff"));
            nameValuePairs.add(new BasicNameValuePair("status", status));
            nameValuePairs.add(new BasicNameValuePair("dealerid", Util.readFromSharedPref(mContext, "dealerid", "")));
            JSONArray jsonArray = new JSONArray(sendHttpRequest(urlStr));
            status1 = "success";
        } catch (Exception exp) {
            exp.printStackTrace();
            status1 = "fail";
        }
        return status1;
    }


    /**
     * Logs in with username and password, and returns success only when the first reply row has
     * status OK in any letter case.
     */
    public String sendLoginRequest(String url, String username, String password) {
        String status = "fail";
        initializeHttpClient();
        AuthUser authUser = new AuthUser();
        try {
            nameValuePairs.add(new BasicNameValuePair("username", username));
            nameValuePairs.add(new BasicNameValuePair("flag", "mlogin"));
            nameValuePairs.add(new BasicNameValuePair("password", password));
            JSONArray jsonArray = new JSONArray(sendHttpRequest(url));
            // Only the first row is read; an empty array throws and the login fails.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            if (jsonObject.getString("status").compareToIgnoreCase("OK") == 0) {
                // getInt accepts a number or numeric text; anything else throws, and the method
                // returns fail before any preference is written.
                authUser.setUid(jsonObject.getInt("uid"));
                // company is kept only on the local authUser, which is dropped when the method
                // returns; only uid, logo and dealerid are persisted.
                authUser.setCompany(jsonObject.getString("company"));
                authUser.setLogo(jsonObject.getString("logo"));
                authUser.setDealerid(jsonObject.getString("dealerid"));
                // These preferences feed later requests. fetchDevices, fetchDeviceList,
                // fetchDeviceLiveTrack, fetchNearBy, doRegister and addTicket send uid as cid, and
                // several requests, including the KM reports, device lists, route and report
                // fetches, send dealerid.
                Util.writeToSharedPref(mContext, "uid", String.valueOf(authUser.getUid()));
                Util.writeToSharedPref(mContext, "logo", authUser.getLogo());
                Util.writeToSharedPref(mContext, "dealerid", authUser.getDealerid());
                status = "success";
            }
        } catch (Exception exp) {
            exp.printStackTrace();
            status = "fail";
        }
        return status;
    }

    /**
     * Loads the driver list for the logged-in user into a new list. Fields the reply does not
     * carry are set to empty strings, and on failure the rows parsed so far are returned.
     */
    public ArrayList<Device> fetchDevices(String url) {
        initializeHttpClient();
        ArrayList<Device> deviceArrayList = new ArrayList<>();
        try {
            nameValuePairs.add(new BasicNameValuePair("cid", Util.readFromSharedPref(mContext, "uid", "")));
            nameValuePairs.add(new BasicNameValuePair("flag", "mDriversList"));
            nameValuePairs.add(new BasicNameValuePair("dealerid", Util.readFromSharedPref(mContext, "dealerid", "")));
            JSONArray jsonArray = new JSONArray(sendHttpRequest(url));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Device device = new Device();

                device.setVehiclename(jsonObject.getString("vehiclename"));
                device.setVehicletype(jsonObject.getString("vehicletype"));
                device.setSpeed_limit(jsonObject.getString("speed_limit"));
                device.setImei(jsonObject.getString("imei"));
                device.setLatitude("");
                device.setLongitude("");
                device.setSpeed("");
                device.setPackettime("");
                device.setOdometer(jsonObject.getString("odometer"));
                device.setStopagetime("");
                device.setCharging("");
                device.setAcc("");
                device.setStatustime("");
                device.setDriver(jsonObject.getString("driver"));
                device.setMobileno(jsonObject.getString("mobileno"));
                deviceArrayList.add(device);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return deviceArrayList;
    }

    /**
     * Loads full device details for the logged-in user into a new list and does not touch any list
     * owned by the caller. On failure it returns the rows built before the error.
     */
    public ArrayList<Device> fetchDeviceList(String url) {
        initializeHttpClient();
        ArrayList<Device> devices = new ArrayList<>();
        try {

            nameValuePairs.add(new BasicNameValuePair("cid", Util.readFromSharedPref(mContext, "uid", "")));
            nameValuePairs.add(new BasicNameValuePair("flag", "mDevicesList"));
            nameValuePairs.add(new BasicNameValuePair("dealerid", Util.readFromSharedPref(mContext, "dealerid", "")));

            JSONArray jsonArray = new JSONArray(sendHttpRequest(url));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Device device = new Device();

                device.setVehiclename(jsonObject.getString("vehiclename"));
                device.setVehicletype(jsonObject.getString("vehicletype"));
                device.setSpeed_limit(jsonObject.getString("speed_limit"));
                device.setImei(jsonObject.getString("imei"));
                device.setLatitude(jsonObject.getString("latitude"));
                device.setLongitude(jsonObject.getString("longitude"));
                device.setSpeed(jsonObject.getString("speed"));
                device.setPackettime(jsonObject.getString("packettime"));
                device.setOdometer(jsonObject.getString("odometer"));
                device.setStopagetime(jsonObject.getString("stopagetime"));
                device.setCharging(jsonObject.getString("charging"));
                device.setAcc(jsonObject.getString("acc"));
                device.setStatustime(jsonObject.getString("statustime"));
                device.setStatusservertime(jsonObject.getString("statusservertime"));
                // imei1 is not read from the reply and is always set empty here.
                device.setImei1("");
                device.setOdometer1(jsonObject.getString("odometer1"));
                device.setDriver(jsonObject.getString("driver"));
                device.setMobileno(jsonObject.getString("mobileno"));
                device.setNearestlocation(jsonObject.getString("nearestlocation"));
                device.setColor(jsonObject.getString("vstatus"));
                devices.add(device);
            }

        } catch (Exception exp) {
            exp.printStackTrace();
        }
        return devices;
    }


    /**
     * The reply is a single JSON object, not an array. On any failure the trace is printed and
     * null is returned.
     */
    public LiveTrack fetchDeviceLiveTrack(String url, String imeiStr) {
        initializeHttpClient();
        LiveTrack liveTrack = new LiveTrack();
        try {
            nameValuePairs.add(new BasicNameValuePair("cid", Util.readFromSharedPref(mContext, "uid", "")));
            nameValuePairs.add(new BasicNameValuePair("imei", imeiStr));
            nameValuePairs.add(new BasicNameValuePair("flag", "mLiveTrack"));
            nameValuePairs.add(new BasicNameValuePair("dealerid", Util.readFromSharedPref(mContext, "dealerid", "")));
            // The reply is parsed as a single object. getDouble accepts numbers or numeric text
            // for latitude and longitude; anything else throws, and the method then returns null.
            JSONObject jsonObject = new JSONObject(sendHttpRequest(url));
            liveTrack.setLat(jsonObject.getDouble("latitude"));
            liveTrack.setLon(jsonObject.getDouble("longitude"));
            liveTrack.setSpeed(jsonObject.getString("speed"));
        } catch (Exception exp) {
            exp.printStackTrace();
            liveTrack = null;
        }
        return liveTrack;
    }

    /**
     * Fetches track points for imeiStr between the static RouteMapperActivity.startDate and
     * endDate, which must be set before this call. Failures print nothing, and the points parsed
     * so far are returned.
     */
    public ArrayList<RoutMapper> fetchRoutemap(String url, String imeiStr) {
        initializeHttpClient();
        ArrayList<RoutMapper> routMappers = new ArrayList<>();
        try {
            nameValuePairs.add(new BasicNameValuePair("startdatetime", RouteMapperActivity.startDate));
            nameValuePairs.add(new BasicNameValuePair("enddatetime", RouteMapperActivity.endDate));
            nameValuePairs.add(new BasicNameValuePair("imei", imeiStr));
            nameValuePairs.add(new BasicNameValuePair("flag", "mTrackHistory"));
            nameValuePairs.add(new BasicNameValuePair("dealerid", Util.readFromSharedPref(mContext, "dealerid", "")));
            JSONArray jsonArray = new JSONArray(sendHttpRequest(url));

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);


                RoutMapper routMapper = new RoutMapper();
                routMapper.setLatitude(jsonObject.getString("latitude"));
                routMapper.setLongitude(jsonObject.getString("longitude"));
                routMapper.setSpeed(jsonObject.getString("speed"));
                routMappers.add(routMapper);

            }


        } catch (Exception exp) {
        }

        return routMappers;

    }


    /**
     * Lists the logged-in user's vehicles within radious of the given point, with radious sent as
     * radious_kms. Any failure prints nothing and returns the rows parsed so far.
     */
    public ArrayList<Device> fetchNearBy(String url, String latitude, String longitude, String radious) {
        initializeHttpClient();
        ArrayList<Device> deviceArrayList = new ArrayList<>();
        try {

            nameValuePairs.add(new BasicNameValuePair("longitude", longitude));
            nameValuePairs.add(new BasicNameValuePair("latitude", latitude));
            nameValuePairs.add(new BasicNameValuePair("radious_kms", radious));
            nameValuePairs.add(new BasicNameValuePair("cid", Util.readFromSharedPref(mContext, "uid", "")));
            nameValuePairs.add(new BasicNameValuePair("flag", "mNear_By_Vehicles"));
            nameValuePairs.add(new BasicNameValuePair("dealerid", Util.readFromSharedPref(mContext, "dealerid", "")));
            JSONArray jsonArray = new JSONArray(sendHttpRequest(url));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Device device = new Device();

                device.setVehiclename(jsonObject.getString("vehiclename"));
                device.setVehicletype(jsonObject.getString("vehicletype"));
                device.setSpeed_limit(jsonObject.getString("speed_limit"));
                device.setImei(jsonObject.getString("imei"));
                device.setLatitude(jsonObject.getString("latitude"));
                device.setLongitude(jsonObject.getString("longitude"));
                device.setSpeed(jsonObject.getString("speed"));
                device.setPackettime(jsonObject.getString("packettime"));
                device.setOdometer(jsonObject.getString("odometer"));
                device.setStopagetime(jsonObject.getString("stopagetime"));
                device.setCharging(jsonObject.getString("charging"));
                device.setAcc(jsonObject.getString("acc"));
                device.setStatustime(jsonObject.getString("statustime"));
                device.setStatusservertime(jsonObject.getString("statusservertime"));
                device.setDriver(jsonObject.getString("driver"));
                device.setMobileno(jsonObject.getString("mobileno"));
                device.setNearestlocation(jsonObject.getString("nearestlocation"));
                deviceArrayList.add(device);
            }

        } catch (Exception exp) {
        }
        return deviceArrayList;
    }

    /**
     * Registers this phone's IMEI and push token with the server at ApiUrl.BASEURL, taking uid
     * from mContext. The reply and any failure are discarded.
     */
    public void doRegister(Context context, String token, String imeiStr) {
        initializeHttpClient();
        try {
            nameValuePairs.add(new BasicNameValuePair("cid", Util.readFromSharedPref(mContext, "uid", "")));
            nameValuePairs.add(new BasicNameValuePair("flag", "mRegisterDevice"));
            nameValuePairs.add(new BasicNameValuePair("mobile_imei", imeiStr));
            nameValuePairs.add(new BasicNameValuePair("fcm_reg_id", token));
            JSONObject jsonObject = new JSONObject(sendHttpRequest(ApiUrl.BASEURL));
        } catch (Exception exp) {
        }
    }


    /**
     * Fetches route events for imei between the given times and passes the four filter strings
     * through as given. Each row maps event, data and time to the title, description and date of a
     * Report, and on failure the rows built so far are returned.
     */
    public ArrayList<Report> fetchReport(Context context, String imei, String startdatetime, String enddate, String stopage, String OverSpeed,
                                         String location, String sites, String locality) {
        initializeHttpClient();
        ArrayList<Report> reportArrayList = new ArrayList<>();
        try {

            nameValuePairs.add(new BasicNameValuePair("flag", "mRouteHistory"));
            nameValuePairs.add(new BasicNameValuePair("imei", imei));
            nameValuePairs.add(new BasicNameValuePair("startdatetime", startdatetime));
            nameValuePairs.add(new BasicNameValuePair("enddatetime", enddate));
            nameValuePairs.add(new BasicNameValuePair("stopage", stopage));
            nameValuePairs.add(new BasicNameValuePair("overspeed", OverSpeed));
            nameValuePairs.add(new BasicNameValuePair("location", location));
            nameValuePairs.add(new BasicNameValuePair("sites", sites));
            nameValuePairs.add(new BasicNameValuePair("locality", locality));
            nameValuePairs.add(new BasicNameValuePair("dealerid", Util.readFromSharedPref(mContext, "dealerid", "")));

            JSONArray jsonArray = new JSONArray(sendHttpRequest(ApiUrl.BASEURL));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Report report = new Report();
                report.setTitle(jsonObject.getString("event"));
                report.setDescription(jsonObject.getString("data"));
                report.setDate(jsonObject.getString("time"));
                reportArrayList.add(report);
            }


        } catch (Exception exp) {
        }
        return reportArrayList;
    }


    /**
     * Posts a support request to ApiUrl.BASEURL. tickettitle goes in the mobile field,
     * ticketMessage goes in detail, and the stored uid is sent as both cid and category; the reply
     * and any failure are discarded.
     */
    public void addTicket(Context context, String tickettitle, String ticketMessage) {
        initializeHttpClient();
        try {
            nameValuePairs.add(new BasicNameValuePair("cid", Util.readFromSharedPref(mContext, "uid", "")));
            nameValuePairs.add(new BasicNameValuePair("flag", "mSupport"));
            nameValuePairs.add(new BasicNameValuePair("mobile", tickettitle));
            nameValuePairs.add(new BasicNameValuePair("detail", ticketMessage));
            nameValuePairs.add(new BasicNameValuePair("category", Util.readFromSharedPref(mContext, "uid", "")));
            nameValuePairs.add(new BasicNameValuePair("dealerid", Util.readFromSharedPref(mContext, "dealerid", "")));
            JSONObject jsonObject = new JSONObject(sendHttpRequest(ApiUrl.BASEURL));
        } catch (Exception exp) {
        }
    }
}
