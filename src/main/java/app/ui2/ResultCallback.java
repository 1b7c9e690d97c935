package app.ui2;

import events.EventListener;

/**
 * Adapts the varargs handle call to onResult, taking the source first and a Result second.
 */
public abstract class ResultCallback implements EventListener {

	@Override
	public void handle(Object... params) {
		onResult(params[0], (Result) params[1]);
	}

	public abstract void onResult(Object source, Result result);
}
