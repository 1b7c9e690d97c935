/*
 * Actor subtype for players; its constructor passes all four data arrays straight to Actor.
 */
package actor;

import app.actor.Actor;

public class PlayerActor extends Actor {

	public PlayerActor(short[] stats, int[] propertyArray, int[] customData, int[] unifiedCustomData) {
		super(stats, propertyArray, customData, unifiedCustomData);
	}
}
