/*
 * Runs one named script function per tick with this runnable's id as its only argument, until it
 * is paused, finished or disposed.
 */
package ref;

import js.ScriptRuntime;

public class MainloopRunnable implements Runnable {

	public boolean finished;
	public boolean paused;
	private ScriptRuntime runtime;
	private final String name;
	private final int id;

	public MainloopRunnable(ScriptRuntime runtime, String name, int id) {
		this.runtime = runtime;
		this.name = name;
		this.id = id;
	}

	public boolean matches(String name) {
		return this.name.equals(name);
	}

	@Override
	public void run() {
		// After dispose, runtime is null, so a runnable left in a loop does nothing.
		if (paused || finished || runtime == null) {
			return;
		}
		try {
			runtime.invoke(name, new Object[] { id });
		} catch (Exception e) {
			e.printStackTrace();
			// A failing script stops all later runs; paused, by contrast, can be cleared.
			finished = true;
		}
	}

	public void dispose() {
		finished = true;
		runtime = null;
	}
}
