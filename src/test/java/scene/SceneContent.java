package scene;

import com.engine.platform.host.Application;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.scene.Scene;
import engine.GameEngine;
import start.Content;

/** Writes a game config, game data, a main script and 1x1 maps, starts the host and loads its start scene. */
final class SceneContent {
	final Content out = new Content(RuntimeEnvironment.getApplication().getFilesDir());
	ActivityController<Application> controller;
	Application app;
	GameEngine engine;

	/** The main script logs what the load listener and the handlers it names are told. */
	SceneContent(String script) throws IOException {
		out.tables().config(480, 320).index(128).raw("zUBnicKt3sY.I6k", "s61=unit\n".getBytes());
		out.raw("p4/sep4", ("var log = [];\nfunction a(m) { log.push('start' + m); }\nfunction b() {}\nfunction e(m) {}\n"
				+ script).getBytes(StandardCharsets.UTF_8));
		out.write("p6/p10/sep7", o -> {
			o.write(new byte[] { 4, 3, 1, 0, 0 });
			o.writeInt(7);
			o.writeShort(0);
			o.writeShort(0);
			o.writeByte(0);
			o.writeShort(0);
			for (int t = 0; t < 16; t++) {
				o.writeShort(t == 1 ? 2 : 0);
				for (int i = 0; t == 1 && i < 2; i++) {
					o.writeByte(0);
					o.writeInt(40 + i);
				}
			}
		});
	}

	/** Config header, unlocked ids, then tables of actors {id, level, refs...}. */
	SceneContent config(int heroSlots, int mapId, int levelId, int player, int hero, short[] unlocked,
			short[][]... tables) throws IOException {
		out.write("p6/sep6", o -> {
			o.writeInt(heroSlots);
			o.writeInt(mapId);
			o.writeInt(levelId);
			o.writeShort(player);
			o.writeByte(hero);
			o.writeByte(0);
			o.writeInt(0);
			o.writeShort(unlocked.length);
			for (short id : unlocked) o.writeShort(id);
			o.writeShort(0);
			o.writeShort(tables.length);
			for (short[][] table : tables) {
				o.writeShort(table.length);
				for (short[] actor : table) {
					o.writeShort(actor[0]);
					o.writeByte(actor[1]);
					o.writeByte(actor.length - 2);
					for (int i = 2; i < actor.length; i++) o.writeShort(actor[i]);
				}
			}
		});
		out.write("p5/sep5", o -> o.writeInt(4 << 16));
		return map(mapId);
	}

	/** A 1x1 map of 16 px tiles whose one cell is empty (sheet -1). */
	SceneContent map(int id) throws IOException {
		out.write("p5/b3_" + id + ".s3", o -> {
			o.writeInt(0);
			for (int v : new int[] { 16, 16, 1, 1, 1, 1, 0, 0, 0, 0 }) o.writeShort(v);
			o.writeInt(0);
			o.writeInt(3);
			for (int v : new int[] { -1, 0, 0, 0, 0, 0, 0 }) o.writeShort(v);
		});
		return this;
	}

	SceneContent start() {
		controller = Robolectric.buildActivity(Application.class).setup();
		app = controller.get();
		engine = app.getEngine();
		return this;
	}

	Object js(String source) throws Exception {
		return engine.getScriptRuntime().evaluate(source, "test");
	}

	/** Starts a new game on the config's start scene and waits for the load listener's start call. */
	Scene newGame() throws Exception {
		engine.setJsGameLoadEventHandler("b", "a", "e");
		engine.newGameLoad(0);
		for (int i = 0; i < 200 && !String.valueOf(js("log.join()")).contains("start"); i++) {
			Thread.sleep(20);
			frames(1);
		}
		return engine.getSceneAddin().getCurrentScene();
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			app.renderFrame();
			ShadowLooper.idleMainLooper();
		}
	}
}
