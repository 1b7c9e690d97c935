/*
 * Passes the listener's stored scene, position and direction to the engine's loadGame on the
 * running thread.
 */
package engine;

class SwitchSceneTask implements Runnable {
	final SwitchSceneListener listener;

	SwitchSceneTask(SwitchSceneListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		SwitchSceneListener l = listener;
		l.engine.loadGame(l.sceneId, l.playerX, l.playerY, l.playerDirection);
	}
}
