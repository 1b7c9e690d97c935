/*
 * Adapts a named script function to the Condition interface: check passes its arguments to the
 * inherited invoke and turns the result into a boolean.
 */
package script;

import callback.JsCallback;
import game.scripting.Condition;
import js.ScriptRuntime;

/**
 * A step condition decided by the named script function; it passes when the function returns true.
 */
public class ScriptedCondition extends JsCallback implements Condition {

	public ScriptedCondition(ScriptRuntime runtime, String function) {
		super(runtime, function);
	}

	@Override
	public boolean check(Object... args) {
		Object result = invoke(args);
		// A Boolean is used as is, and a Number passes when it is nonzero, so 0.5 passes and 0
		// fails; null, strings and anything else fail.
		return result instanceof Boolean ? (Boolean) result : result instanceof Number && ((Number) result).doubleValue() != 0;
	}
}
