/*
 * Compares the engine's state value with a one-byte value through Collision.compare. The actor
 * argument is not used.
 */
package game.condition;

import app.actor.Actor;
import app.script.Condition;
import engine.Game;
import util.Collision;
import java.io.DataInputStream;

public class GameStateValueCondition extends Condition {

	private byte op;
	private byte value;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		// The stream holds op before value.
		op = in.readByte();
		// value is a signed byte, so it can only hold -128 to 127.
		value = in.readByte();
	}

	@Override
	public boolean evaluate(Actor actor) {
		return Collision.compare(Game.getEngine().getStateValue(), op, value);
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
