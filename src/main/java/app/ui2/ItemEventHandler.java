/*
 * Adapts generic listener calls to onItemEvent, passing params[0] as the source and casting
 * params[1] to ItemEvent; any other type throws ClassCastException.
 */
package app.ui2;

import events.EventListener;

abstract public class ItemEventHandler implements EventListener {

	@Override
	public void handle(Object... params) {
		ItemEvent itemEvent = (ItemEvent) params[1];
		onItemEvent(params[0], itemEvent);
	}
	
	abstract public void onItemEvent(Object source, ItemEvent itemEvent);

}
