/*
 * Contract for building an actor for a game scene from an actor id and a level.
 */
package app.actor;

import app.scene.GameScene;

public interface ActorFactory {

	Actor createActor(GameScene scene, short actorId, short level);
}
