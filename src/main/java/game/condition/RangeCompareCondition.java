/*
 * Passes the three stream values, comparison, value and expected, to Collision.compare in that
 * order. It reads no actor or engine state.
 */
package game.condition;

import app.actor.Actor;
import app.script.Condition;
import util.Collision;
import java.io.DataInputStream;

public class RangeCompareCondition extends Condition {
	
	private byte comparison;
	private byte value;
	private boolean expected;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		comparison = in.readByte();
		value = in.readByte();
		expected = in.readBoolean();
	}

	@Override
	public boolean evaluate(Actor actor) {
		// The result depends only on the three values fixed by readParams.
		return Collision.compare(comparison, value, expected);
	}

	@Override
	public void init(Actor owner) {
		super.init(owner);
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
