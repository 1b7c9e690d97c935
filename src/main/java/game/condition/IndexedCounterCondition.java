/*
 * Compares one of the target actor's stat values, picked by index, with an int threshold through
 * Collision.compare.
 */
package game.condition;

import app.actor.Actor;
import app.script.TargetedCondition;
import java.io.DataInputStream;
import util.Collision;

public class IndexedCounterCondition extends TargetedCondition {

	private byte index;
	private byte op;
	private int threshold;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		targetId = in.readShort();
		// index is a signed byte read before op, and it is passed to getStatValue unchanged.
		index = in.readByte();
		op = in.readByte();
		threshold = in.readInt();
	}

	@Override
	protected boolean apply(Actor actor) {
		return Collision.compare(actor.getStatValue(index), op, threshold);
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
