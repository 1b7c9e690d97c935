/*
 * Checks the engine's current mouse event against the target actor.
 */
package game.condition;

import app.actor.Actor;
import app.script.TargetedCondition;
import app.ui2.MouseState;
import engine.Game;
import java.io.DataInputStream;

public class MouseStateCondition extends TargetedCondition {

	private byte mouseType;
	private boolean expected;

	@Override
	public void readParams(DataInputStream in) throws Exception {
		targetId = in.readShort();
		mouseType = in.readByte();
		expected = in.readBoolean();
	}

	@Override
	protected boolean apply(Actor actor) {
		MouseState mouse = Game.getEngine().getMouseEvent();
		// Passes only when an event exists, checkMouse(mouse) equals expected, and the event type
		// equals mouseType. A null event fails even when expected is false.
		return mouse != null && expected == actor.checkMouse(mouse) && mouse.getMouseType() == mouseType;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
