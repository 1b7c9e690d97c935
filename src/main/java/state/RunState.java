/*
 * The running state: each update first advances the game scene's event manager, when there is one,
 * then updates the state's own scene.
 */
package state;

import app.scene.GameScene;
import engine.Game;
import event.EventAddin;

public class RunState extends GameState {

	@Override
	public void update() {
		GameScene game = Game.getEngine().getSceneAddin();
		// Either the scene addin or its event manager may be missing, and both cases skip the
		// event step.
		EventAddin events = game == null ? null : game.getEventManager();
		if (events != null) {
			events.update();
		}
		if (scene != null) {
			scene.update();
		}
	}
}
