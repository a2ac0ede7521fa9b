package nav.nav.gpstrack.model;

/**
 * One alert: the device name as its title, the message and its time.
 */
public class Notification {
    private String title;
    private String message;
    private String dateTime;

    public Notification(String title, String message, String dateTime) {
        this.title = title;
        this.message = message;
        this.dateTime = dateTime;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDateTime() {
        return dateTime;
    }
}
