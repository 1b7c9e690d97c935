/*
 * Passes the finished sequence's number to a named script function through the inherited invoke.
 */
package script;

import callback.JsCallback;
import game.scripting.SequenceListener;
import js.ScriptRuntime;

/**
 * Tells the named script function that a step sequence finished.
 */
public class ScriptedSequenceListener extends JsCallback implements SequenceListener {

	public ScriptedSequenceListener(ScriptRuntime runtime, String function) {
		super(runtime, function);
	}

	@Override
	public void onSequenceDone(int seq) {
		// The value returned by invoke is ignored.
		invoke(seq);
	}
}
