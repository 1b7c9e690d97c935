/*
 * Tests one bit of the target actor's flags against an expected boolean, choosing between two flag
 * sets by bit number.
 */
package game.condition;

import app.actor.Actor;
import app.script.TargetedCondition;
import java.io.DataInputStream;

public class FlagBitCondition extends TargetedCondition {

	private byte bit;
	private boolean expected;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		targetId = in.readShort();
		bit = in.readByte();
		expected = in.readBoolean();
	}

	@Override
	protected boolean apply(Actor actor) {
		// Bits 0 to 31 go to checkFlag and higher bits go to hasFlag. For example, bit 35 tests
		// mask 1 << 3 = 8 through hasFlag.
		if (bit < 32)
			return actor.checkFlag(1 << bit) == expected;
		else
			return actor.hasFlag(1 << (bit - 32)) == expected;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
