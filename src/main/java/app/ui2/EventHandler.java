/*
 * Adapts the generic listener call to onEvent, with params[0] as the source and params[1] cast to
 * Event.
 */
package app.ui2;

public abstract class EventHandler implements events.EventListener {

	@Override
	public void handle(Object... params) {
		Event event = (Event) params[1];
		onEvent(params[0], event);
	}
	
	public abstract void onEvent(Object source, Event event);
	
}
