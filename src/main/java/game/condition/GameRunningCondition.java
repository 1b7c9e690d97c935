/*
 * Passes when the engine's isInStateGameRun() result matches the boolean read from the stream. The
 * actor argument is not used.
 */
package game.condition;

import app.actor.Actor;
import app.script.Condition;
import engine.Game;
import java.io.DataInputStream;

public class GameRunningCondition extends Condition {

	private boolean expectedRunning;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		expectedRunning = in.readBoolean();
	}

	@Override
	public boolean evaluate(Actor actor) {
		return Game.getEngine().isInStateGameRun() == expectedRunning;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
