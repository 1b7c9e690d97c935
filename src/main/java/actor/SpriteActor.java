/*
 * Actor subtype that adds no behaviour; its constructor hands the four data arrays to Actor
 * unchanged.
 */
package actor;

import app.actor.Actor;

public class SpriteActor extends Actor {

	public SpriteActor(short[] stats, int[] propertyArray, int[] customData, int[] unifiedCustomData) {
		super(stats, propertyArray, customData, unifiedCustomData);
	}
}
