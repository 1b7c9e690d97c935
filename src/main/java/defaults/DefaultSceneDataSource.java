/*
 * Turns an actor id and level into a player actor built from fresh zero-filled arrays; instances
 * come only from create.
 */
package defaults;

import actor.PlayerActor;
import app.actor.Actor;
import app.actor.ActorFactory;
import app.scene.GameScene;

/**
 * Makes the scene's actors: a new player actor whose stats hold the id (entry 0) and the level
 * (entry 10).
 */
public final class DefaultSceneDataSource implements ActorFactory {
	private static final int TEMPLATE_SIZE = 32;
	private static final int DATA_SIZE = 16;

	private DefaultSceneDataSource() {
	}

	public static DefaultSceneDataSource create() {
		return new DefaultSceneDataSource();
	}

	@Override
	public Actor createActor(GameScene scene, short actorId, short level) {
		// Stats has 32 entries, all zero except entries 0 and 10; each of the three data arrays
		// has 16.
		short[] stats = new short[TEMPLATE_SIZE];
		stats[0] = actorId;
		stats[10] = level;
		return new PlayerActor(stats, new int[DATA_SIZE], new int[DATA_SIZE], new int[DATA_SIZE]);
	}
}
