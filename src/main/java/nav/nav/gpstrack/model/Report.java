/*
 * Plain holder for one report row: title, description and date, all strings with matching getters
 * and setters. The date is kept as the text given and never parsed, so any formatting or ordering
 * is left to the caller.
 */
package nav.nav.gpstrack.model;

/**
 * One report event: its title, description and date text.
 */
public class Report {
    private String title;
    private String description;
    private String date;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
