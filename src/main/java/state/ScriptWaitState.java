/*
 * Each update calls the scene's advanceFrame instead of update, and does nothing when there is no
 * scene.
 */
package state;

/**
 * A script holds the game: actors stand still while the scene's frame effects go on.
 */
public class ScriptWaitState extends GameState {

	@Override
	public void update() {
		if (scene != null) {
			scene.advanceFrame();
		}
	}
}
