/*
 * Compares the target actor's customData entry at a short index with an int threshold through
 * Collision.compare.
 */
package game.condition;

import app.actor.Actor;
import app.script.TargetedCondition;
import util.Collision;
import java.io.DataInputStream;

public class IntArrayCompareCondition extends TargetedCondition {

	private short index;
	private byte op;
	private int threshold;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		targetId = in.readShort();
		index = in.readShort();
		op = in.readByte();
		threshold = in.readInt();
	}

	@Override
	protected boolean apply(Actor actor) {
		// index must lie inside customData, or the array access throws.
		return Collision.compare(actor.customData[index], op, threshold);
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
