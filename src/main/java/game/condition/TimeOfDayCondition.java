/*
 * Tests whether the engine's angle in degrees lies within a stored range, and passes when that
 * membership equals inverted. The actor argument is not used.
 */
package game.condition;

import app.actor.Actor;
import app.script.Condition;
import engine.Game;
import java.io.DataInputStream;

public class TimeOfDayCondition extends Condition {
	
	private boolean inverted;
	private short range[] = new short[2];

	@Override
	public void readParams(DataInputStream in) throws Exception {
		for (int i = 0; i < range.length; i++) {
			range[i] = in.readShort();
		}
		inverted = in.readBoolean();
	}

	@Override
	public void dispose() {
		super.dispose();
		// evaluate indexes range, so it must not be called after dispose.
		range = null;
	}

	@Override
	public boolean evaluate(Actor actor) {
		short t = Game.getEngine().getAngleDegrees();
		// An ordered range is half-open. With bounds 90 and 180, a t of 90 is inside and 180 is
		// not. Reversed bounds such as 300 and 60 accept both 350 and 10.
		if (range[0] < range[1])
			return inverted == (t >= range[0] && t < range[1]);

		// The range wraps around 360
		if (range[0] > range[1])
			return inverted == ((t >= range[0] && t < 360) || (t >= 0 && t < range[1]));

		// Equal bounds match only a t exactly equal to range[0].
		return inverted == (t == range[0]);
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
