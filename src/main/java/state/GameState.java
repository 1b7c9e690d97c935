/*
 * Base game state with empty enter, exit and update hooks for subclasses to override; paint draws
 * the shared scene whenever one has been set.
 */
package state;

import app.scene.Scene;
import contract.Disposable;
import engine.Game;
import game.engine.Graphics;

/**
 * One of the engine's twelve game states. The world scene is drawn in every state; only the
 * states that run the game advance it.
 */
public abstract class GameState implements Disposable {
	protected Scene scene;

	public void setScene(Scene scene) {
		this.scene = scene;
	}

	public void enter() {
	}

	public void exit() {
	}

	public void update() {
	}

	public void paint(Graphics g) {
		if (scene != null) {
			scene.draw(g);
		}
	}

	/**
	 * Asks the engine to switch to state 0; the dialog and shop states call this to close
	 * themselves.
	 */
	protected void finish() {
		Game.getEngine().changeState(0);
	}

	@Override
	public void dispose() {
		// Only the reference is dropped; the scene itself is not disposed here.
		scene = null;
	}
}
