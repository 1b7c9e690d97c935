/*
 * getInstance and getEngine return the same field; the scene and renderer getters need setEngine
 * to have run first, else they throw NullPointerException.
 */
package engine;

import app.scene.GameScene;
import render.RenderAddin;

/**
 * Static access to the running engine; set by the engine when it is created.
 */
public final class Game {
	private static GameEngine engine;

	private Game() {
	}

	static void setEngine(GameEngine running) {
		engine = running;
	}

	public static GameEngine getInstance() {
		return engine;
	}

	public static GameEngine getEngine() {
		return engine;
	}

	public static GameScene getSceneAddin() {
		return engine.getSceneAddin();
	}

	public static RenderAddin getRenderer() {
		return engine.getRenderAddin();
	}
}
