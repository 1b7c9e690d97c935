/*
 * The hero table, current-hero index and entry point are static and shared by every Scene; the
 * actor list, map and fade belong to one instance. start adds the heroes other than the current
 * one to the actor list. Each update advances the frame and the fade, updates the actors, then
 * moves the camera. draw sets the tint and paints the map, visible layers and actors in that
 * order. prepareSave and restoreEntry move actor data in and out of the save cache by list index,
 * so the list order must match between save and restore.
 */
package app.scene;

import actor.PlayerActor;
import app.actor.Actor;
import contract.Disposable;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import entity.BindingHolder;
import game.engine.Graphics;
import sprite.SpriteObject;
import sprite.TileMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The running level: its map, particle effects and actors, the shared hero table, the camera and
 * a timed tint fade. It is also the stage that actors and script nodes query.
 */
public class Scene implements Disposable {
	/**
	 * Starts empty, so focus and player lookups return null before setActorTable.
	 */
	private static Actor[] heroes = new Actor[0];
	private static int curHero;
	/**
	 * A single static short shared by setSceneDepth, setEntryPoint and both getters.
	 */
	private static short entryPoint;

	private final GameScene game;
	private final SaveManager saveManager;
	private final List<Actor> actors = new ArrayList<>();
	private final Camera camera = new Camera();
	private TileMap map;
	private ParticleEffect[] effects;
	private String name;
	private boolean paused;
	private int frame;
	private int fadeDirection;
	private short fadeStep;
	private short fadeSteps;
	private int fadeCounter;
	/**
	 * -1 is opaque white in this ARGB packing; the fade rewrites it.
	 */
	private int tint = -1;

	public class Camera {
		public void setViewport(int width, int height, int marginTop, int marginBottom) {
			// Ignored until a map is set.
			if (map != null)
				map.setScreenSize(width, height, marginTop, marginBottom);
		}

		public void update() {
			// Hands the focus hero's position to the map's camera; with no map or no hero, nothing
			// happens.
			Actor focus = getFocusActor();
			if (map != null && focus != null)
				map.updateCamera(focus.getX(), focus.getY());
		}
	}

	public Scene(GameScene game, SaveManager saveManager) {
		this.game = game;
		this.saveManager = saveManager;
	}

	public static void setActorTable(Actor[] table) {
		// Stores the array itself, not a copy, and makes hero 0 current.
		heroes = table;
		curHero = 0;
	}

	public static Actor[] getHeroes() {
		return heroes;
	}

	public static void setSceneDepth(short depth) {
		entryPoint = depth;
	}

	public static short getSceneDepth() {
		return entryPoint;
	}

	public static int getSavedEntryPoint() {
		return entryPoint;
	}

	public static PlayerActor getPlayer() {
		// Null when the index is past the table or the current hero is not a PlayerActor.
		Actor hero = curHero < heroes.length ? heroes[curHero] : null;
		return hero instanceof PlayerActor ? (PlayerActor) hero : null;
	}

	public static PlayerActor[] getPlayers() {
		List<PlayerActor> players = new ArrayList<>();
		for (Actor hero : heroes)
			if (hero instanceof PlayerActor)
				players.add((PlayerActor) hero);
		return players.toArray(new PlayerActor[0]);
	}

	public static Actor getFocusActor() {
		return curHero < heroes.length ? heroes[curHero] : null;
	}

	public void setCurHero(int index) {
		// There is no range check; an index past the table makes focus and player lookups return
		// null.
		curHero = index;
	}

	public Actor getHero(int index) {
		// An index outside the table throws.
		return heroes[index];
	}

	/**
	 * The scene's actor, heroes included, whose id (stats[10]) is id, or null.
	 */
	public Actor getActor(int id) {
		// Heroes are searched first, so a hero wins over a scene actor with the same id.
		for (Actor hero : heroes)
			if (hero != null && hero.stats[10] == id)
				return hero;
		for (Actor actor : actors)
			if (actor.stats[10] == id)
				return actor;
		return null;
	}

	public int getActorCount(int type) {
		int count = 0;
		for (Actor actor : actors)
			if (BindingHolder.typeOf(actor) == type)
				count++;
		return count;
	}

	public Actor getSceneActor(int index) {
		return index >= 0 && index < actors.size() ? actors.get(index) : null;
	}

	public List<Actor> getSceneActors() {
		return actors;
	}

	public List<Actor> getActors() {
		return actors;
	}

	public void addActor(Actor actor) {
		// Duplicates are ignored, so repeated start calls never add a hero twice; the stage is set
		// only on a first add.
		if (actor != null && !actors.contains(actor)) {
			actors.add(actor);
			actor.setStage(this);
		}
	}

	public void setPlayer(PlayerActor player) {
		addActor(player);
	}

	public void setEntryPoint(int point) {
		entryPoint = (short) point;
	}

	public void start() {
		paused = false;
		frame = 0;
		// The current hero is not added by start; it joins the list only through addActor or
		// setPlayer.
		for (int i = 0; i < heroes.length; i++)
			if (heroes[i] != null && i != curHero)
				addActor(heroes[i]);
	}

	public Camera getCamera() {
		return camera;
	}

	public boolean getTileFlag(int tx, int ty, byte layer) {
		return map != null && map.getCellByLayer(layer, tx, ty) != 0;
	}

	public TileMap getMap() {
		return map;
	}

	public void setMap(TileMap map) {
		this.map = map;
	}

	public ParticleEffect[] getEffects() {
		return effects;
	}

	public void setEffects(ParticleEffect[] effects) {
		this.effects = effects;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Files each scene actor's stats, properties and custom data in the save cache under its index.
	 */
	public void prepareSave() {
		// Heroes are skipped. Every other actor is filed under the save id and its list index; for
		// example, the third actor goes under index 2.
		for (int i = 0; i < actors.size(); i++) {
			Actor actor = actors.get(i);
			if (isHero(actor))
				continue;
			// Shorts are widened to ints for the cache, and a missing stats array becomes an empty
			// one.
			int[] stats = new int[actor.stats == null ? 0 : actor.stats.length];
			for (int j = 0; j < stats.length; j++)
				stats[j] = actor.stats[j];
			// copy clones each array so later play cannot change the filed values; a null array is
			// filed as empty.
			saveManager.putCache(saveManager.getId(), i, new int[][] { stats, copy(actor.propertyArray), copy(actor.customData) });
		}
	}

	public void restoreEntry(int index, int[][] entries) {
		Actor actor = getSceneActor(index);
		// Needs stats, properties and custom data; a missing actor or a shorter entry set is
		// ignored.
		if (actor == null || entries == null || entries.length < 3)
			return;
		// Copies only the overlap of the stored and current lengths, narrowing the ints back to
		// shorts.
		if (actor.stats != null)
			for (int j = 0; j < entries[0].length && j < actor.stats.length; j++)
				actor.stats[j] = (short) entries[0][j];
		restore(entries[1], actor.propertyArray);
		restore(entries[2], actor.customData);
	}

	private static boolean isHero(Actor actor) {
		for (Actor hero : heroes)
			if (hero == actor)
				return true;
		return false;
	}

	private static int[] copy(int[] values) {
		return values == null ? new int[0] : values.clone();
	}

	private static void restore(int[] from, int[] to) {
		// Copies as many values as the shorter array holds; for example, 5 stored values into an
		// array of 3 copies 3. A null target is skipped.
		if (to != null)
			System.arraycopy(from, 0, to, 0, Math.min(from.length, to.length));
	}

	public void configure(byte mode, short stepSize, short steps) {
	}

	/**
	 * A frame command from an animation: the effect mode, step size and step count go to configure.
	 */
	public void registerFrame(byte mode, byte stepSize, byte steps, byte flag) {
		// stepSize and steps widen from byte to short.
		configure(mode, stepSize, steps);
		reset();
	}

	public void flush() {
		configure((byte) 0, (short) 0, (short) 0);
		reset();
		// Setting fadeCounter to fadeSteps ends any running fade, so isDone is true and
		// advanceFrame no longer changes the tint.
		fadeCounter = fadeSteps;
	}

	public void reset() {
	}

	public boolean update() {
		// Returns true when paused and skips the frame, fade and actor updates; a normal step
		// returns false.
		if (isPaused())
			return true;
		advanceFrame();
		updateChildren();
		return false;
	}

	public boolean isPaused() {
		return paused;
	}

	public int getFrame() {
		return frame;
	}

	public void advanceFrame() {
		frame++;
		// Each frame raises the level by fadeStep, capped at 255. The grey channels are 255 minus
		// the level, or the level itself when direction is 1. For example, with step 32, at count
		// 4 the level is 128, giving grey 127 when darkening and 128 when brightening.
		if (fadeCounter < fadeSteps) {
			fadeCounter++;
			int level = Math.min(255, fadeCounter * fadeStep);
			if (fadeDirection == 1)
				level = 255 - level;
			tint = 0xFF000000 | (255 - level) << 16 | (255 - level) << 8 | (255 - level);
		}
	}

	public void updateChildren() {
		for (int i = 0; i < actors.size(); i++)
			actors.get(i).update();
		// The camera moves after the actors, so it follows their new positions.
		camera.update();
	}

	/**
	 * Starts a tint fade of steps frames: direction 1 brightens from black, any other darkens.
	 */
	public void scheduleFade(int direction, short stepSize, short steps, byte flag) {
		// The starting tint matches where the fade begins: opaque black when brightening, white
		// otherwise. A steps value of 0 makes isDone true at once.
		fadeDirection = direction;
		fadeStep = stepSize;
		fadeSteps = steps;
		fadeCounter = 0;
		tint = direction == 1 ? 0xFF000000 : -1;
	}

	public boolean isDone() {
		// Also true before any fade, because both counters start at 0.
		return fadeCounter >= fadeSteps;
	}

	public void draw(Graphics g) {
		// The tint is set first, so the map, layers and actors all draw with it.
		g.setTint(tint);
		if (map != null) {
			map.draw(g, TileMap.getScrollX(), TileMap.getScrollY());
			// A layer draws only when it hits the visible area given by the scroll position,
			// screen width and view height.
			for (SpriteObject object : map.getLayers())
				if (object.hitTest(TileMap.getScrollX(), TileMap.getScrollY(), TileMap.getScreenWidth(), TileMap.getViewHeight()))
					object.draw(g, TileMap.getScrollX(), TileMap.getScrollY());
		}
		for (int i = 0; i < actors.size(); i++)
			actors.get(i).draw(g, TileMap.getScrollX(), TileMap.getScrollY());
	}

	@Override
	public void dispose() {
		// Actors are dropped but not disposed, and the static hero table is left as it is.
		actors.clear();
		map = null;
		effects = null;
	}
}
