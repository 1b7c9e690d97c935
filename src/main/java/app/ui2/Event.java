/*
 * Base event type; the shared EMPTY instance is used as an event with no payload.
 */
package app.ui2;

public class Event {

	public static final Event EMPTY = new Event();

}
