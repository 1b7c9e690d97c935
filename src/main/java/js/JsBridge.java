/*
 * Turns script function names into host callback objects: each wrapper forwards its arguments to a
 * JsCallback bound to the shared ScriptRuntime and the function name. Charge callbacks are built
 * directly as JsChargeCallback. dispose drops the runtime reference, so callbacks created after it
 * are built with a null runtime.
 */
package js;

import callback.JsCallback;
import game.engine.InputCallback;
import game.engine.SensorCallback;
import jshandler.JsChargeCallback;
import pay.ChargeCallback;
import upload.UploadCallbacks;

/**
 * Builds the callbacks the engine hands to the host and the server from script function names.
 */
public class JsBridge {
	private ScriptRuntime runtime;

	public JsBridge(ScriptRuntime runtime) {
		this.runtime = runtime;
	}

	public JsCallback createCallback(String function) {
		return new JsCallback(runtime, function);
	}

	public SensorCallback createSensorCallback(String function) {
		// Only the sensor factory checks for a null name; the other factories build a callback for
		// any name.
		if (function == null)
			return null;
		final JsCallback cb = createCallback(function);
		return new SensorCallback() {
			@Override
			public void onSensorValues(int mode, float[] values) {
				// The mode and the values array reach the script as two arguments, in that order.
				cb.invoke(mode, values);
			}
		};
	}

	public InputCallback createInputCallback(String function) {
		final JsCallback cb = createCallback(function);
		return new InputCallback() {
			@Override
			public void onInput(String text) {
				cb.invoke(text);
			}
		};
	}

	public UploadCallbacks.UploadCallback createUploadCallback(String function) {
		final JsCallback cb = createCallback(function);
		return new UploadCallbacks.UploadCallback() {
			@Override
			public void onResult(boolean success, String response) {
				cb.invoke(success, response);
			}
		};
	}

	public ChargeCallback createChargeCallback(String function) {
		return new JsChargeCallback(runtime, function);
	}

	public void dispose() {
		runtime = null;
	}
}
