/*
 * Compares the target actor's unifiedCustomData entry at a short index with an int threshold
 * through Collision.compare. The stream supplies targetId, index, op and threshold in that order.
 */
package game.condition;

import app.actor.Actor;
import app.script.TargetedCondition;
import java.io.DataInputStream;
import util.Collision;

public class PropertyArrayCompareCondition extends TargetedCondition {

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
		return Collision.compare(actor.unifiedCustomData[index], op, threshold);
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
