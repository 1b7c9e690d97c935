/*
 * Compares the target actor's propertyArray entry at index with an int threshold through
 * Collision.compare.
 */
package game.condition;

import app.actor.Actor;
import app.script.TargetedCondition;
import util.Collision;
import java.io.DataInputStream;

public class IndexedValueCondition extends TargetedCondition {

	private byte index;
	private byte op;
	private int threshold;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		targetId = in.readShort();
		// index is a signed byte, so only entries 0 to 127 can be addressed without the array
		// access throwing.
		index = in.readByte();
		op = in.readByte();
		threshold = in.readInt();
	}

	@Override
	protected boolean apply(Actor actor) {
		return Collision.compare(actor.propertyArray[index], op, threshold);
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
