/*
 * Lazily created registry that maps a name to its own ObjectPool. get creates a pool the first
 * time a name is asked for and returns that same pool afterwards.
 */
package pool;

import java.util.HashMap;
import java.util.Map;

public class PoolRegistry {

	private static PoolRegistry instance;

	private final Map<String, ObjectPool> pools = new HashMap<String, ObjectPool>();

	public static PoolRegistry getInstance() {
		if (instance == null) {
			instance = new PoolRegistry();
		}
		return instance;
	}

	public ObjectPool get(String name) {
		ObjectPool pool = pools.get(name);
		if (pool == null) {
			pool = new ObjectPool();
			pools.put(name, pool);
		}
		return pool;
	}

	/**
	 * Resets every pool but keeps them registered, so the same instances are returned later.
	 */
	public void clear() {
		for (ObjectPool pool : pools.values()) {
			pool.reset();
		}
	}
}
