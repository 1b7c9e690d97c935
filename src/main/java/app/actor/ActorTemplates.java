package app.actor;

import java.util.HashMap;
import java.util.Map;

public final class ActorTemplates {

	private static final Map<Short, short[]> templates = new HashMap<Short, short[]>();

	private ActorTemplates() {
	}

	public static void put(short actorId, short[] stats) {
		templates.put(actorId, stats);
	}

	public static short[] get(short actorId) {
		short[] stats = templates.get(actorId);
		return stats != null ? stats.clone() : null;
	}

	public static void clear() {
		templates.clear();
	}
}
