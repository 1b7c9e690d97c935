/*
 * Holds a runtime and a function name for later calls into script code.
 */
package callback;

import js.ScriptRuntime;

/**
 * Calls the named script function with the values it is invoked with.
 */
public class JsCallback {
	private ScriptRuntime runtime;
	private final String function;

	public JsCallback(ScriptRuntime runtime, String function) {
		this.runtime = runtime;
		this.function = function;
	}

	public Object invoke(Object... args) {
		// The runtime is copied to a local, so the null check and the call use the same value.
		// invoke returns null after dispose, for an empty name, or when the call throws, and the
		// exception is printed.
		ScriptRuntime rt = runtime;
		if (rt == null || function == null || function.length() == 0)
			return null;
		try {
			return rt.invoke(function, args);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void dispose() {
		runtime = null;
	}
}
