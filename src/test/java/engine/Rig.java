package engine;

import com.engine.platform.host.Application;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import start.Content;

/** Writes the content an engine start and a scene load read, starts the host, and drives frames and scripts. */
final class Rig {
	/** Main script: the load listener's three functions log what they are told. */
	static final String SCRIPT = "var log = [];\n"
			+ "function before(m, p) { log.push('p' + m + ':' + p); }\n"
			+ "function action(m, pl) { log.push('start' + m + (pl == null ? '' : ':hero')); }\n"
			+ "function error(m) { log.push('fail' + m); }\n";

	final Content content;
	ActivityController<Application> controller;
	Application app;
	GameEngine engine;

	/** Game config with start scene mapId and heroSlots hero slots, a 1x1 map for mapId, and game data. */
	Rig(int mapId, int heroSlots, int[] variableTypes, int tasks) throws IOException {
		content = new Content(RuntimeEnvironment.getApplication().getFilesDir()).tables().config(480, 320).index(128)
				.raw("zUBnicKt3sY.I6k", "s61=unit\n".getBytes());
		content.raw("p4/sep4", SCRIPT.getBytes(StandardCharsets.UTF_8));
		content.write("p6/sep6", o -> {
			o.writeInt(heroSlots);
			o.writeInt(mapId);
			o.writeInt(0);
			o.writeShort(0);
			o.writeByte(0);
			o.writeByte(0);
			o.writeShort(0);
			o.writeShort(0);
			o.writeShort(0);
			o.writeShort(0);
			o.writeShort(0);
		});
		content.write("p5/sep5", o -> {
			o.writeShort(4);
			o.writeShort(0);
		});
		map(mapId);
		content.write("p6/p10/sep7", o -> {
			o.write(new byte[] { 4, 3, 1, 0, 0 });
			o.writeInt(7);
			o.writeShort(0);
			o.writeShort(0);
			o.writeByte(0);
			o.writeShort(0);
			for (int t = 0; t < 16; t++) {
				int n = t == 0 ? tasks : t == 1 ? variableTypes.length : 0;
				o.writeShort(n);
				for (int i = 0; i < n; i++) {
					o.writeByte(t == 0 ? 0 : variableTypes[i]);
					if (t == 0) o.writeShort(i + 1);
					else o.writeInt(i + 1);
				}
			}
		});
	}

	/** A 1x1 map of 16 px tiles, its one cell empty (sheet -1), with no animations or layers. */
	Rig map(int id) throws IOException {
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

	Rig start() {
		controller = Robolectric.buildActivity(Application.class).setup();
		app = controller.get();
		engine = app.getEngine();
		return this;
	}

	Object js(String source) throws Exception {
		return engine.getScriptRuntime().evaluate(source, "test");
	}

	String log() throws Exception {
		return String.valueOf(js("log.join(',')"));
	}

	/** Waits for a load thread to post its result, then runs the posted runnables with a frame. */
	String awaitLog(String expected) throws Exception {
		for (int i = 0; i < 200 && !log().contains(expected); i++) {
			Thread.sleep(20);
			app.renderFrame();
			ShadowLooper.idleMainLooper();
		}
		return log();
	}
}
