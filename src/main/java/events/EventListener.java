/*
 * Callback with a variable argument list; EventSource.Dispatcher calls handle with the arguments
 * of each fire.
 */
package events;

public interface EventListener {

	void handle(Object... params);

}
