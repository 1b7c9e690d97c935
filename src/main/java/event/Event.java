/*
 * Wraps one object as the source of an event; the constructor only stores it.
 */
package event;

/**
 * Sent with every object an addin registers; the source is the registering addin.
 */
public final class Event {
	private final Object source;

	public Event(Object source) {
		this.source = source;
	}
}
