/*
 * Compares the target actor's getCounter() value with a threshold, read as a full int, using
 * Collision.compare with the stored op.
 */
package game.condition;

import app.actor.Actor;
import app.script.TargetedCondition;
import java.io.DataInputStream;
import util.Collision;

public class CounterCompareCondition extends TargetedCondition {

	private byte op;
	private int threshold;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		targetId = in.readShort();
		op = in.readByte();
		threshold = in.readInt();
	}

	@Override
	protected boolean apply(Actor actor) {
		return Collision.compare(actor.getCounter(), op, threshold);
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
