/*
 * Actor subtype that adds no behaviour; its constructor passes the four data arrays straight to
 * Actor.
 */
package actor;

import app.actor.Actor;

public class ShapeActor extends Actor {

	public ShapeActor(short[] stats, int[] propertyArray, int[] customData, int[] unifiedCustomData) {
		super(stats, propertyArray, customData, unifiedCustomData);
	}
}
