package defaults;

import actor.PlayerActor;
import app.actor.Actor;
import app.actor.ActorFactory;
import app.actor.ActorPool;
import app.actor.ActorTemplates;
import app.scene.GameScene;

/**
 * Makes the scene's actors: a pooled actor of the id if there is one, else a new one from the
 * id's template (entry 0 the id, entry 10 the level).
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
		Actor actor = ActorPool.obtain(actorId);
		if (actor != null) {
			return actor;
		}
		short[] stats = ActorTemplates.get(actorId);
		if (stats == null || stats.length < TEMPLATE_SIZE) {
			short[] template = new short[TEMPLATE_SIZE];
			if (stats != null) {
				System.arraycopy(stats, 0, template, 0, stats.length);
			}
			stats = template;
		}
		stats[0] = actorId;
		stats[10] = level;
		return new PlayerActor(stats, new int[DATA_SIZE], new int[DATA_SIZE], new int[DATA_SIZE]);
	}
}
