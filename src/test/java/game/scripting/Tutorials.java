/*
 * Builds the content a tutorial test needs in the application's files directory and runs the host
 * around it. The constructor writes everything before start is called, because the host reads
 * content while its activity is set up. start shows the "tut" dialog and renders a frame. tap
 * sends a touch down and up, then another frame so the tutorial can react. paused and js read
 * engine state for assertions.
 */
package game.scripting;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.engine.platform.host.Application;

import app.ui.Form;
import start.Content;

/** Content for tutorial tests: main script, a one-button form layout, the sequences file; starts the host. */
final class Tutorials {
	final Content content = new Content(RuntimeEnvironment.getApplication().getFilesDir());
	Application app;

	Tutorials(String script, Content.Writer sequences) throws IOException {
		// Tables, config and index are the usual start content; the raw file holds the single line
		// s61=unit.
		content.tables().config(480, 320).index(128).raw("zUBnicKt3sY.I6k", "s61=unit\n".getBytes(StandardCharsets.UTF_8));
		content.raw("p4/sep4", script.getBytes(StandardCharsets.UTF_8));
		// Three short counts of 0.
		content.write("p7/sep2", o -> { o.writeShort(0); o.writeShort(0); o.writeShort(0); });
		content.write("p7/sep11", sequences);
		// Form "tut" (0,0,200,100) holding widget "ok" at (50,50,40,20).
		content.write("p7/b9_tut.s9", o -> {
			o.writeShort(0);
			head(o, 4, "tut", 0, 0, 200, 100);
			o.writeShort(1);
			head(o, 6, "ok", 50, 50, 40, 20);
			o.writeShort(-1); o.writeShort(0); o.writeShort(1);
			o.writeInt(0xFF000040);
		});
	}

	/**
	 * Writes the control header: type byte, name, bounds as four shorts, then a byte of 1.
	 */
	private static void head(DataOutputStream o, int type, String name, int x, int y, int w, int h) throws IOException {
		o.writeByte(type);
		o.writeUTF(name);
		o.writeShort(x); o.writeShort(y); o.writeShort(w); o.writeShort(h);
		o.writeByte(1);
	}

	/** Step: form, mode (1 by name, 2 touch, 4 pause), control, no animation, condition text, overlay, trigger mode 1. */
	static void step(DataOutputStream o, int mode, String condition) throws IOException {
		o.writeUTF("tut");
		o.writeShort(mode);
		o.writeUTF("ok");
		o.writeShort(-1);
		o.writeShort(-1);
		o.writeUTF(condition);
		o.writeInt(0x80000000);
		o.writeByte(1);
	}

	/**
	 * Each call builds a fresh activity over the same files, so calling start again acts as a
	 * restart.
	 */
	Form start() {
		app = Robolectric.buildActivity(Application.class).setup().get();
		app.getEngine().setScreenSize(480, 320);
		Form form = app.getEngine().getUIAddin().createDialog("tut");
		form.showDialog();
		app.renderFrame();
		return form;
	}

	void tap(int x, int y) {
		app.getEngine().onTouchDown(x, y, 0);
		app.getEngine().onTouchUp(x, y, 0);
		app.renderFrame();
	}

	/**
	 * Reads GameEngine's private paused field by reflection.
	 */
	boolean paused() throws Exception {
		java.lang.reflect.Field f = engine.GameEngine.class.getDeclaredField("paused");
		f.setAccessible(true);
		return f.getBoolean(app.getEngine());
	}

	Object js(String expr) throws Exception {
		return app.getEngine().getScriptRuntime().evaluate(expr, "t");
	}
}
