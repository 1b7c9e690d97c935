/*
 * Empties the shader source cache and the texture cache in one call.
 */
package engine;

import app.render.ShaderLoader;
import game.engine.TextureCache;

public final class Caches {

	private Caches() {
	}

	public static void clear() {
		ShaderLoader.sourceCache.clear();
		TextureCache.getInstance().clear();
	}
}
