/*
 * Writes the files that an engine start and a scene load read, using Content: the main script,
 * game data, config, maps and layouts. It then starts the host activity and provides helpers to
 * evaluate script, read the script log, wait for load results and run frames. The constructors
 * write the script and game data; config, map and form add files and return this for chaining.
 * start must come after the writes that startup reads.
 */
package engine;

import com.engine.platform.host.Application;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.scene.Scene;
import start.Content;

/** Writes the content an engine start and a scene load read, starts the host, and drives frames and scripts. */
public final class Rig {
	/** Main script: the load listener's three functions log what they are told. */
	static final String SCRIPT = "var log = [];\n"
			+ "function before(m, p) { log.push('p' + m + ':' + p); }\n"
			+ "function action(m, pl) { log.push('start' + m + (pl == null ? '' : ':hero')); }\n"
			+ "function error(m) { log.push('fail' + m); }\n";

	public final Content content;
	public ActivityController<Application> controller;
	public Application app;
	public GameEngine engine;

	/** Game config with start scene mapId and heroSlots hero slots, a 1x1 map for mapId, and game data. */
	Rig(int mapId, int heroSlots, int[] variableTypes, int tasks) throws IOException {
		// firstValue is 1, so variable i starts at i + 1; for types {0, 1} the values are 1 and 2.
		this("", tasks, 1, variableTypes);
		config(heroSlots, mapId, 0, 0, 0, new short[0]);
	}

	/** Main script SCRIPT + script and game data: tasks tasks, variables of the given types valued firstValue, firstValue + 1...; no game config. */
	public Rig(String script, int tasks, int firstValue, int... variableTypes) throws IOException {
		// Adds products() to the same table, config and index chain that the UI fixture uses.
		content = new Content(RuntimeEnvironment.getApplication().getFilesDir()).tables().config(480, 320).index(128).products();
		content.raw("p4/sep4", (SCRIPT + script).getBytes(StandardCharsets.UTF_8));
		content.write("p6/p10/sep7", o -> {
			o.write(new byte[] { 4, 3, 1, 0, 0 });
			o.writeInt(7);
			o.writeShort(0);
			o.writeShort(0);
			o.writeByte(0);
			o.writeShort(0);
			// Sixteen tables: table 0 holds tasks, table 1 holds variables, and the rest are
			// empty.
			for (int t = 0; t < 16; t++) {
				int n = t == 0 ? tasks : t == 1 ? variableTypes.length : 0;
				o.writeShort(n);
				for (int i = 0; i < n; i++) {
					// Task entries are type 0 with short value i + 1; variable entries take their
					// type from variableTypes and an int value of firstValue + i.
					o.writeByte(t == 0 ? 0 : variableTypes[i]);
					if (t == 0) o.writeShort(i + 1);
					else o.writeInt(firstValue + i);
				}
			}
		});
	}

	/** Config header, unlocked ids, then tables of actors {id, level, refs...}; the sprite header and a 1x1 map for mapId. */
	public Rig config(int heroSlots, int mapId, int levelId, int player, int hero, short[] unlocked, short[][]... tables)
			throws IOException {
		content.write("p6/sep6", o -> {
			o.writeInt(heroSlots);
			o.writeInt(mapId);
			o.writeInt(levelId);
			o.writeShort(player);
			o.writeByte(hero);
			o.writeByte(0);
			o.writeInt(0);
			// The count of unlocked ids comes first, then the ids, then a zero short before the
			// table count.
			o.writeShort(unlocked.length);
			for (short id : unlocked) o.writeShort(id);
			o.writeShort(0);
			o.writeShort(tables.length);
			for (short[][] table : tables) {
				o.writeShort(table.length);
				for (short[] actor : table) {
					o.writeShort(actor[0]);
					o.writeByte(actor[1]);
					// Each actor record stores how many refs follow, so an actor array needs at
					// least its id and level.
					o.writeByte(actor.length - 2);
					for (int i = 2; i < actor.length; i++) o.writeShort(actor[i]);
				}
			}
		});
		content.write("p5/sep5", o -> o.writeInt(4 << 16));
		return map(mapId);
	}

	/** A 1x1 map of 16 px tiles, its one cell empty (sheet -1), with no animations or layers. */
	Rig map(int id) throws IOException {
		// The file name carries the map id, which is how a load finds the map for a scene.
		content.write("p5/b3_" + id + ".s3", o -> {
			o.writeInt(0);
			for (int v : new int[] { 16, 16, 1, 1, 1, 1, 0, 0, 0, 0 }) o.writeShort(v);
			o.writeInt(0);
			o.writeInt(3);
			for (int v : new int[] { -1, 0, 0, 0, 0, 0, 0 }) o.writeShort(v);
		});
		return this;
	}

	/** A layout of one visible form of the given bounds and no animations (UiAddin.createDialog). */
	Rig form(String name, int x, int y, int w, int h) throws IOException {
		// No animations, a root of type 4, visible flag 1, no children, then the background
		// colour.
		content.write("p7/b9_" + name + ".s9", o -> {
			o.writeShort(0);
			o.writeByte(4);
			o.writeUTF(name);
			for (int v : new int[] { x, y, w, h }) o.writeShort(v);
			o.writeByte(1);
			o.writeShort(0);
			o.writeInt(0xFF000040);
		});
		return this;
	}

	public Rig start() {
		// setup() runs the activity lifecycle, so the engine reads the content during this call.
		controller = Robolectric.buildActivity(Application.class).setup();
		app = controller.get();
		engine = app.getEngine();
		return this;
	}

	public Object js(String source) throws Exception {
		return engine.getScriptRuntime().evaluate(source, "test");
	}

	String log() throws Exception {
		return String.valueOf(js("log.join(',')"));
	}

	/** Waits for a load thread to post its result, then runs the posted runnables with a frame. */
	String awaitLog(String expected) throws Exception {
		// Polls up to 200 times with a 20 ms sleep and one frame each, about 4 s at most. It
		// returns the log even if the text never arrives, so callers assert on the result.
		for (int i = 0; i < 200 && !log().contains(expected); i++) {
			Thread.sleep(20);
			frames(1);
		}
		return log();
	}

	/** Starts a new game on the config's start scene and waits for the load listener's start call. */
	public Scene newGame() throws Exception {
		// Registers the listener from Java, so the script needs no call of its own.
		engine.setJsGameLoadEventHandler("before", "action", "error");
		engine.newGameLoad(0);
		awaitLog("start");
		return engine.getSceneAddin().getCurrentScene();
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			app.renderFrame();
			// Idling the main looper runs Android-side posts queued during the frame.
			ShadowLooper.idleMainLooper();
		}
	}
}
