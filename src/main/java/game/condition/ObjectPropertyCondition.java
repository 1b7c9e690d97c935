/*
 * Compares the padding of the target actor's current animation frame with either a constant or a
 * customData entry, through Collision.compare.
 */
package game.condition;

import animation.AnimationFrame;
import app.actor.Actor;
import app.script.TargetedCondition;
import java.io.DataInputStream;
import util.Collision;

public class ObjectPropertyCondition extends TargetedCondition {

	private byte op;
	private boolean useIndex; // If it's false read the constant, if it's true read the index
	private short constant, valueIndex;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		targetId = in.readShort();
		op = in.readByte();
		// Both constant and valueIndex are always read, whichever of them useIndex later selects.
		constant = in.readShort();
		useIndex = in.readBoolean();
		valueIndex = in.readShort();
	}

	@Override
	protected boolean apply(Actor target) {
		int val = useIndex ? target.customData[valueIndex] : constant;

		AnimationFrame frame = target.getFrame(true);
		if (frame != null) {
			return Collision.compare(frame.getPadding(), op, val);
		} else {
			// When the actor has no current frame, the condition fails.
			return false;
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
