/*
 * Passes when the target actor's isDirectionBlocked() result equals the boolean read after
 * targetId.
 */
package game.condition;

import app.actor.Actor;
import app.script.TargetedCondition;
import java.io.DataInputStream;

public class BoolFlagCondition extends TargetedCondition {

	private boolean expected;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		targetId = in.readShort();
		expected = in.readBoolean();
	}

	@Override
	protected boolean apply(Actor actor) {
		return actor.isDirectionBlocked() == expected;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
