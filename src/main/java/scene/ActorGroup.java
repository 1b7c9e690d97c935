/*
 * Passes actor updates that no UI binding handles to the named script function.
 */
package scene;

import app.actor.Actor;
import contract.Disposable;
import js.ScriptRuntime;

/**
 * Passes actor updates that no UI binding handles to the named script function.
 */
public abstract class ActorGroup implements Disposable {

	private ScriptRuntime runtime;
	private String name;

	public ActorGroup(ScriptRuntime runtime, String name) {
		this.runtime = runtime;
		this.name = name;
	}

	public void handleUnmatched(Actor actor, byte eventId, int stat) {
		// A disposed group or a missing function makes the call do nothing. The function otherwise
		// gets the actor, the event id and the stat, in that order, and script errors are printed
		// and swallowed.
		if (runtime == null || name == null || !runtime.hasFunction(name))
			return;
		try {
			runtime.invoke(name, new Object[] { actor, eventId, stat });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dispose() {
		runtime = null;
		name = null;
	}
}
