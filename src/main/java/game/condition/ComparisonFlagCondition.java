/*
 * Tests whether the target actor is the scene's focus actor. With expected false, it passes for
 * every other actor instead.
 */
package game.condition;

import app.actor.Actor;
import app.scene.Scene;
import app.script.TargetedCondition;
import java.io.DataInputStream;

public class ComparisonFlagCondition extends TargetedCondition {

	private boolean expected;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		targetId = in.readShort();
		expected = in.readBoolean();
	}

	@Override
	protected boolean apply(Actor actor) {
		return (Scene.getFocusActor() == actor) == expected;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
