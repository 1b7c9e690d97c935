/*
 * A condition that never passes. It reads nothing from the stream, so no bytes follow its id.
 */
package game.condition;

import app.actor.Actor;
import app.script.Condition;
import java.io.DataInputStream;

public class NeverCondition extends Condition {

	@Override
	public void readParams(DataInputStream in) throws Exception {
		// No parameters to read
	}

	@Override
	public boolean evaluate(Actor actor) {
		return false; // Always fails
	}

}
