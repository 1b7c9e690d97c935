/*
 * Receives an engine event together with an untyped data object.
 */
package plugins;

import event.Event;

public interface EventHandler {

	void handleEvent(Event event, Object data);
}
