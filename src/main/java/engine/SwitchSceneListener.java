/*
 * Holds the target scene, player position and direction for a scene switch. When its event fires,
 * it starts a new thread whose task calls the engine's loadGame with these values.
 */
package engine;

import app.ui2.Event;
import app.ui2.EventHandler;

class SwitchSceneListener extends EventHandler {
	final GameEngine engine;
	final int sceneId;
	final short playerX;
	final short playerY;
	final byte playerDirection;

	SwitchSceneListener(GameEngine engine, int sceneId, short playerX,
			short playerY, byte playerDirection) {
		this.engine = engine;
		this.sceneId = sceneId;
		this.playerX = playerX;
		this.playerY = playerY;
		this.playerDirection = playerDirection;
	}

	@Override
	public void onEvent(Object sender, Event e) {
		new Thread(new SwitchSceneTask(this)).start();
	}
}
