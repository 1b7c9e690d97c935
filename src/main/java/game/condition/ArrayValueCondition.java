/*
 * Compares one system variable, picked by index from the game data, against a fixed int using
 * Collision.compare. The actor argument is not used.
 */
package game.condition;

import app.actor.Actor;
import app.script.Condition;
import game.data.Loadable;
import game.data.VariableData;
import java.io.DataInputStream;
import util.Collision;

public class ArrayValueCondition extends Condition {

	private short index;
	private byte op;
	private int expected;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		index = in.readShort();
		op = in.readByte();
		expected = in.readInt();
	}

	@Override
	public boolean evaluate(Actor actor) {
		Loadable[] loadables = gameData.getSystemVariables();
		if (loadables != null) {
			// The slot must hold a VariableData, or the cast throws. A null variable array makes
			// the condition fail.
			VariableData variableData = (VariableData) loadables[index];
			return Collision.compare(variableData.getValue(), op, expected);
		} else {
			return false;
		}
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
