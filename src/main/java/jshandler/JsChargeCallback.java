/*
 * Bridges the pay-side ChargeCallback interface to a script. onEvent passes its three arguments,
 * in order, to JsCallback.invoke for the function named at construction.
 */
package jshandler;

import callback.JsCallback;
import js.ScriptRuntime;
import pay.ChargeCallback;

/**
 * Hands a payment or ad result (status, kind, data) to the named script function.
 */
public class JsChargeCallback extends JsCallback implements ChargeCallback {

	public JsChargeCallback(ScriptRuntime runtime, String function) {
		super(runtime, function);
	}

	@Override
	public void onEvent(int status, int kind, Object data) {
		invoke(status, kind, data);
	}
}
