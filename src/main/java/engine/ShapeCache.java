/*
 * Lazily creates one process-wide ShapeRenderer, which RenderContext takes; dispose frees it and
 * the next get makes a new one.
 */
package engine;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

public class ShapeCache {

	private static ShapeCache instance;
	private ShapeRenderer renderer;

	public static synchronized ShapeCache instance() {
		if (instance == null) {
			instance = new ShapeCache();
		}
		return instance;
	}

	public ShapeRenderer get() {
		if (renderer == null) {
			renderer = new ShapeRenderer();
		}
		return renderer;
	}

	public void dispose() {
		if (renderer != null) {
			renderer.dispose();
			renderer = null;
		}
	}
}
