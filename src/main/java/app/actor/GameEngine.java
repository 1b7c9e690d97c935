/*
 * A process-wide singleton that holds the current map and level ids. Both are 0 until set, and
 * neither setter checks its value.
 */
package app.actor;

public final class GameEngine {

	private static final GameEngine instance = new GameEngine();

	private int mapId;
	private int levelId;

	private GameEngine() {
	}

	public static GameEngine getInstance() {
		return instance;
	}

	public void setMapId(int mapId) {
		this.mapId = mapId;
	}

	public int getMapId() {
		return mapId;
	}

	public void setLevelId(int levelId) {
		this.levelId = levelId;
	}

	public int getLevelId() {
		return levelId;
	}
}
