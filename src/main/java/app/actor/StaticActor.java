/*
 * An actor that never moves: applyMove always returns true, the same result Actor gives for an
 * impassable cell.
 */
package app.actor;

public class StaticActor extends Actor {

	public StaticActor(short[] stats, int[] propertyArray, int[] customData, int[] unifiedCustomData) {
		super(stats, propertyArray, customData, unifiedCustomData);
	}

	@Override
	public boolean applyMove(double delta, byte rate, boolean isValid, double vSpeed, boolean moveTarget) {
		return true;
	}
}
