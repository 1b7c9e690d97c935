/*
 * Passes when the stage's tile flag at coordinates taken from two customData slots of the target
 * actor equals expected.
 */
package game.condition;

import app.actor.Actor;
import app.scene.Scene;
import app.script.TargetedCondition;
import java.io.DataInputStream;

@Deprecated
public class TilePairCondition extends TargetedCondition {
	
	private short indexA, indexB;
	private boolean expected;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		targetId = in.readShort();
		indexA = in.readShort();
		indexB = in.readShort();
		expected = in.readBoolean();
	}

	@Override
	protected boolean apply(Actor actor) {
		// The Scene comes from getStage, and getTileFlag is called with 0 as its third argument.
		Scene stage = actor.getStage();
		int tx = actor.customData[indexA];
		int ty = actor.customData[indexB];
		return expected == stage.getTileFlag(tx, ty, (byte) 0);
	}

}
