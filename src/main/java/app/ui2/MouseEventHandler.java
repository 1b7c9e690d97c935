/*
 * Adapts generic listener calls to onMouseEvent, with params[0] as the source and params[1] cast
 * to MouseState.
 */
package app.ui2;

import events.EventListener;

abstract public class MouseEventHandler implements EventListener {

	@Override
	public void handle(Object... params) {
		MouseState mouseState = (MouseState) params[1];
		onMouseEvent(params[0], mouseState);
	}
	
	abstract public void onMouseEvent(Object source, MouseState mouseState);

}
