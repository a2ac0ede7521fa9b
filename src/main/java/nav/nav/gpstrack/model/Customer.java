package nav.nav.gpstrack.model;

/**
 * One customer of the customer list: its id and company name.
 */
public class Customer {
    private String customerid;
    private String company;

    public Customer(String customerid, String company) {
        this.customerid = customerid;
        this.company = company;
    }
}
