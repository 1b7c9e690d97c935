/*
 * A process-wide, lazily created map from path to TextureRef, so repeated lookups of one path
 * share a single TextureRef. Every access is synchronized, so lookups from several threads cannot
 * create two refs for one path.
 */
package game.engine;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TextureCache {

	private static TextureCache instance;
	private final HashMap<String, TextureRef> refs = new HashMap<String, TextureRef>();

	private TextureCache() {
	}

	public static synchronized TextureCache getInstance() {
		if (instance == null) {
			instance = new TextureCache();
		}
		return instance;
	}

	public synchronized TextureRef get(String path) {
		TextureRef ref = refs.get(path);
		if (ref == null) {
			ref = new TextureRef(path);
			refs.put(path, ref);
		}
		return ref;
	}

	public synchronized void remove(TextureRef ref) {
		// Scans every entry and compares values by identity; a ref not in the map leaves it
		// unchanged.
		Iterator<Map.Entry<String, TextureRef>> it = refs.entrySet().iterator();
		while (it.hasNext()) {
			if (it.next().getValue() == ref) {
				it.remove();
			}
		}
	}

	public synchronized void clear() {
		// Forgets every ref without calling anything on them.
		refs.clear();
	}
}
