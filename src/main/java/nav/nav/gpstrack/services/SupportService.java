package nav.nav.gpstrack.services;

/**
 * Support tickets are sent through RESTInteraction.addTicket; SupportActivity only constructs
 * this.
 */
public class SupportService {
}
