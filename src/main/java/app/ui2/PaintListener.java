package app.ui2;

import events.EventListener;

/**
 * Adapts the varargs handle call to onPaint, taking the control first and a PaintEvent second.
 */
public abstract class PaintListener implements EventListener {

	@Override
	public void handle(Object... params) {
		onPaint(params[0], (PaintEvent) params[1]);
	}

	public abstract void onPaint(Object control, PaintEvent e);
}
