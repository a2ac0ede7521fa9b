/*
 * Declares an empty adapter type with no fields, methods or superclass.
 */
package nav.nav.gpstrack.adapter;

public class MainRecyclerAdapter {
}
