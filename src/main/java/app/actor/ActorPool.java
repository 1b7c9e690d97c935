package app.actor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ActorPool {

	private static final Map<Short, List<Actor>> pool = new HashMap<Short, List<Actor>>();

	private ActorPool() {
	}

	public static void free(Actor actor) {
		short id = actor.stats != null ? actor.stats[0] : -1;
		List<Actor> list = pool.get(id);
		if (list == null)
			pool.put(id, list = new ArrayList<Actor>());
		list.add(actor);
	}

	public static Actor obtain(short actorId) {
		List<Actor> list = pool.get(actorId);
		return list == null || list.isEmpty() ? null : list.remove(list.size() - 1);
	}

	public static void clear() {
		for (List<Actor> list : pool.values())
			for (Actor actor : list)
				actor.dispose();
		pool.clear();
	}
}
