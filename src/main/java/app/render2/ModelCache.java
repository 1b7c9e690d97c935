/*
 * Lazily created singleton that keeps one CachedModel and one CachedEffect per integer id. The
 * first request for an id builds and stores the entry, and every later request returns that same
 * object.
 */
package app.render2;

import android.content.Context;

import java.util.HashMap;

public class ModelCache {

	private static volatile ModelCache instance;

	/**
	 * These static maps are created by the constructor, which runs only once because instance is
	 * set only while it is still null.
	 */
	private static HashMap<Integer, CachedModel> modelSets;
	private static HashMap<Integer, CachedEffect> effects;

	private ModelCache() {
		modelSets = new HashMap<Integer, CachedModel>();
		effects = new HashMap<Integer, CachedEffect>();
	}

	public static synchronized ModelCache getInstance() {
		if (instance == null) {
			synchronized (ModelCache.class) {
				if (instance == null) {
					instance = new ModelCache();
				}
			}
		}
		return instance;
	}

	public CachedModel getModelSet(int id) {
		CachedModel result = modelSets.get(id);
		if (result == null) {
			result = new CachedModel(id);
			modelSets.put(id, result);
		}
		return result;
	}
	
	/**
	 * context is used only when a new entry is built; later calls with the same id return the
	 * stored entry whatever context they pass.
	 */
	public CachedEffect getEffect(int id, Context context) {
		CachedEffect result = effects.get(id);
		if (result == null) {
			result = new CachedEffect(context, id);
			effects.put(id, result);
		}
		return result;
	}
}
