/*
 * A static holder with no state; its clear method does nothing.
 */
package app.actor;

/**
 * Actors kept for reuse between scenes. Nothing in the game frees an actor into it, so a reset has
 * nothing to release.
 */
public final class ActorPool {

	private ActorPool() {
	}

	public static void clear() {
	}
}
