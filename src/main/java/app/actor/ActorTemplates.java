/*
 * A static holder with no state; its clear method does nothing.
 */
package app.actor;

/**
 * Stat templates by actor id. Nothing in the game registers one, so a reset has nothing to drop.
 */
public final class ActorTemplates {

	private ActorTemplates() {
	}

	public static void clear() {
	}
}
