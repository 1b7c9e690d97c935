/*
 * Compares the current scene id from the engine's scene addin with a stored id through
 * Collision.compare. The actor argument is not used, and op is read before sceneId.
 */
package game.condition;

import app.actor.Actor;
import app.script.Condition;
import engine.Game;
import java.io.DataInputStream;
import util.Collision;

public class SceneIdCondition extends Condition {
	
	private byte op;
	private short sceneId;
	

	@Override
	public void readParams(DataInputStream in) throws Exception {
		op = in.readByte();
		sceneId = in.readShort();
	}

	@Override
	public boolean evaluate(Actor actor) {
		return Collision.compare(
				Game.getEngine().getSceneAddin().getCurSceneId(), 
				op, sceneId);
	}

	@Override
	public String toString() {
		return super.toString();
	}
	

	

}
