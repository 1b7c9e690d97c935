/*
 * Adapts generic listener calls to onMouseMove, with params[0] as the source and params[1] cast to
 * MouseState.
 */
package app.ui2;

import events.EventListener;

public abstract class MouseMoveHandler implements EventListener {

	@Override
	public void handle(Object... params) {
		MouseState mouseState = (MouseState) params[1];
		onMouseMove(params[0], mouseState);
	}

	abstract public void onMouseMove(Object source, MouseState mouseState);

}
