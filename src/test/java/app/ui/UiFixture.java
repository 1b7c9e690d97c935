/*
 * Writes the content the host reads, launches the Robolectric activity, and exposes the engine and
 * its UI addin. The constructor writes the script, animation library, text table and animation
 * packs before the activity starts; layout and text files are written later and read when
 * createDialog or the text calls ask for them. layout, head, label and widget write binary records
 * in the order the reader consumes them. frame runs one engine frame on a Recorder that logs fill
 * colours and drawn strings, while tap and js feed touches and script into the engine.
 */
package app.ui;

import com.engine.platform.host.Application;

import com.badlogic.gdx.graphics.Texture;

import game.engine.Graphics;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import start.Content;

/** Starts the host on a main script and an animation library the test writes, and writes layouts. */
final class UiFixture {
	final Content content;
	final ActivityController<Application> controller;
	final Application app;
	final engine.GameEngine engine;
	final UiAddin ui;

	UiFixture(String script, int animCount) throws IOException {
		// The virtual size is 480x320; setScreenSize below uses the same size, so touch
		// coordinates need no scaling.
		content = new Content(RuntimeEnvironment.getApplication().getFilesDir()).tables().config(480, 320).index(128);
		content.raw("zUBnicKt3sY.I6k", "s61=unit\n".getBytes(StandardCharsets.UTF_8));
		// The script from the constructor argument is stored as raw UTF-8 bytes, not through the
		// record writer.
		content.raw(Content.prefix(4) + Content.separator(4), script.getBytes(StandardCharsets.UTF_8));
		// The library header holds the pack count that the loop below matches with one file per
		// index, followed by two zero shorts.
		content.write(Content.prefix(7) + Content.separator(2), o -> {
			o.writeShort(animCount);
			o.writeShort(0);
			o.writeShort(0);
		});
		// A text table of two strings; "hint" is the text that showTips draws in ScriptUiTest.
		content.write(Content.prefix(4) + Content.separator(3), o -> {
			o.writeShort(2);
			o.writeUTF("t0");
			o.writeUTF("hint");
			o.writeShort(0);
		});
		// One pack file per index from 0 to animCount - 1, each with the same content.
		for (int i = 0; i < animCount; i++) {
			content.write(Content.prefix(7) + Content.base(10) + i + Content.suffix(10), UiFixture::animation);
		}
		// setup() runs the activity lifecycle, so the host starts here and reads everything
		// written above.
		controller = Robolectric.buildActivity(Application.class).setup();
		app = controller.get();
		engine = app.getEngine();
		ui = engine.getUIAddin();
		engine.setScreenSize(480, 320);
	}

	/** An animation pack: type 0, two tracks of one empty frame each (six absent boxes, scale 100%, no parts). */
	static void animation(DataOutputStream o) throws IOException {
		o.write(new byte[] { 0, 0, 0, 0, 2 });
		for (int t = 0; t < 2; t++) {
			o.writeShort(1);
			o.write(new byte[] { 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 100, 0, 100, 0 });
			o.write(new byte[10]);
		}
	}

	/** A layout file: the animation ids, then the root form (type 4) with its children and background. */
	Form layout(String name, int[] animIds, int x, int y, int w, int h, int flags, int bg, Content.Writer children)
			throws IOException {
		// The form name is used both in the file path and as the root form's name, and
		// createDialog finds the file by that name.
		content.write(Content.prefix(7) + Content.base(9) + name + Content.suffix(9), o -> {
			o.writeShort(animIds.length);
			for (int id : animIds) o.writeShort(id);
			head(o, 4, name, x, y, w, h, flags);
			children.write(o);
			// The background colour comes after all the children the caller wrote.
			o.writeInt(bg);
		});
		return ui.createDialog(name);
	}

	/** Type byte and Element.read's payload: name, bounds, flags (1 visible, 2 penetrate, 4 penetrate outside). */
	static void head(DataOutputStream o, int type, String name, int x, int y, int w, int h, int flags)
			throws IOException {
		o.writeByte(type);
		o.writeUTF(name);
		o.writeShort(x);
		o.writeShort(y);
		o.writeShort(w);
		o.writeShort(h);
		o.writeByte(flags);
	}

	static void label(DataOutputStream o, String name, int x, int y, String text) throws IOException {
		// Labels have a fixed size of 100x20 and are always visible; the text follows the shared
		// header.
		head(o, 2, name, x, y, 100, 20, 1);
		o.writeUTF(text);
		o.writeInt(0xFFFFFFFF);
		o.writeByte(0);
		o.writeShort(10);
	}

	static void widget(DataOutputStream o, String name, int x, int y, int animId) throws IOException {
		// Widgets have a fixed size of 40x20 and are always visible, followed by the animation id
		// and two shorts.
		head(o, 6, name, x, y, 40, 20, 1);
		o.writeShort(animId);
		o.writeShort(0);
		o.writeShort(1);
	}

	/** One engine frame (the host's renderContext call) on a context that logs fills and texts. */
	List<String> frame() {
		// A new Recorder for each frame, so the returned log holds only that frame's fills and
		// strings.
		Recorder g = new Recorder();
		engine.runFrame(g);
		return g.log;
	}

	static final class Recorder extends Graphics {
		final List<String> log = new ArrayList<String>();

		Recorder() {
			super(480, 320);
		}

		protected void applyClip() {
		}

		public void fillRect(int x, int y, int width, int height) {
			// A fill logs only the current colour in hex, so checks can look for a colour without
			// caring about position.
			log.add(Integer.toHexString(color));
		}

		public void drawRect(int x, int y, int width, int height) {
		}

		public void drawString(String text, int x, int y, int anchor) {
			log.add(text);
		}

		public void drawRegion(Texture t, int sx, int sy, int sw, int sh, float x, float y, float w, float h,
				boolean flip, float rotation, float alpha) {
		}

		public void flush() {
		}
	}

	/** A named text resource (InputManager.getText / getStream). */
	void text(String name, String body) throws IOException {
		content.raw(Content.prefix(8) + Content.base(2) + name + Content.suffix(2), body.getBytes(StandardCharsets.UTF_8));
	}

	/** Press and release at a point, through the engine's touch entries (screen = virtual size). */
	void tap(int x, int y) {
		// Pointer 0 goes down and up at the same point with no move in between.
		engine.onTouchDown(x, y, 0);
		engine.onTouchUp(x, y, 0);
	}

	Object js(String source) throws Exception {
		// The source is evaluated under the name "test", and the script's result value is
		// returned.
		return engine.getScriptRuntime().evaluate(source, "test");
	}
}
