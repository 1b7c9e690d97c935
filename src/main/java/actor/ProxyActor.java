/*
 * Actor subtype that adds no behaviour; its constructor hands all four arrays to Actor unchanged.
 */
package actor;

import app.actor.Actor;

public class ProxyActor extends Actor {

	public ProxyActor(short[] stats, int[] propertyArray, int[] customData, int[] unifiedCustomData) {
		super(stats, propertyArray, customData, unifiedCustomData);
	}
}
