/*
 * Compares one of two boolean actor states, chosen by stateKind, with an expected value.
 */
package game.condition;

import app.actor.Actor;
import app.script.TargetedCondition;
import java.io.DataInputStream;

public class BooleanStateCondition extends TargetedCondition {
	
	private byte stateKind;
	private boolean expected;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		targetId = in.readShort();
		expected = in.readBoolean();
		// The stream order is targetId, expected, then stateKind.
		stateKind = in.readByte();
	}

	@Override
	protected boolean apply(Actor actor) {
		switch (stateKind) {
		case 0:
			return actor.isStateActive() == expected;
		case 1:
			return actor.isDirectionMode(false) == expected;
		// A stateKind other than 0 or 1 fails whatever expected holds.
		default:
			return false;
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
