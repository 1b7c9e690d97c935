package scene;

import app.actor.Actor;
import contract.Disposable;
import js.ScriptRuntime;

/**
 * Passes actor updates that no UI binding handles to the named script function.
 */
public abstract class ActorGroup implements Disposable {

	private ScriptRuntime stage;
	private String name;

	public ActorGroup(ScriptRuntime stage, String name) {
		this.stage = stage;
		this.name = name;
	}

	public void handleUnmatched(Actor actor, byte eventId, int stat) {
		if (stage == null || name == null || !stage.hasFunction(name))
			return;
		try {
			stage.invoke(name, new Object[] { actor, eventId, stat });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dispose() {
		stage = null;
		name = null;
	}
}
