/*
 * Connects the end of a timer to a function in the script runtime.
 */
package asset;

import js.ScriptRuntime;
import timer.Timer;
import timer.TimerListener;

/**
 * The script function a timer names: it is called with the timer and the elapsed seconds when
 * the timer finishes or repeats.
 */
public class Asset implements TimerListener {

	private ScriptRuntime runtime;
	private String name;

	public Asset(ScriptRuntime runtime, String name) {
		this.runtime = runtime;
		this.name = name;
	}

	@Override
	public void onFinished(Timer timer, int elapsedSeconds) {
		// The call is skipped when the runtime or the name is missing, or when the runtime has no
		// function of that name. Exceptions from the call are printed and swallowed, so a failing
		// script does not reach the timer that called it.
		if (runtime == null || name == null || !runtime.hasFunction(name))
			return;
		try {
			runtime.invoke(name, new Object[] { timer, elapsedSeconds });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
