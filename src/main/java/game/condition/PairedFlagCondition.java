/*
 * Tests whether the target actor's state id equals value. With expected false the result is
 * inverted, so any other state id passes.
 */
package game.condition;

import app.actor.Actor;
import app.script.TargetedCondition;
import java.io.DataInputStream;

public class PairedFlagCondition extends TargetedCondition {

	private short value;
	private boolean expected;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		targetId = in.readShort();
		value = in.readShort();
		expected = in.readBoolean();
	}

	@Override
	protected boolean apply(Actor actor) {
		return (actor.getStateId() == value) == expected;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
