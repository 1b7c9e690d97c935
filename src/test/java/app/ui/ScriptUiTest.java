/*
 * Drives one dialog through the script bridge and the UI addin: a click handler registered from
 * script, a tip that appears and is cleared, text resources shown whole or paged through a script
 * formatter, and runnables that run on the main loop. Some runnables are posted from another
 * thread and some are registered by name and id. UiFixture supplies the content, frames, taps and
 * script calls, and each assertion reads back a script global or the panel's text.
 */
package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScriptUiTest {
	/**
	 * The counters are script globals so the test can read them back through js after each step.
	 */
	static final String SCRIPT = "var clicks = 0, ticks = '';\n"
			+ "function onOk(s, e) { clicks++; }\n"
			+ "function tick(id) { ticks += id; }\n"
			+ "function upper(line) { return line.toUpperCase(); }\n";

	@Test
	public void refsTipsTextAndRunnables() throws Exception {
		UiFixture f = new UiFixture(SCRIPT, 1);
		f.text("greet", "hello\nworld");
		f.text("story", "a\nb");
		Form dlg = f.layout("dlg", new int[0], 0, 0, 200, 100, 1, 0, o -> {
			o.writeShort(2);
			UiFixture.widget(o, "ok", 0, 0, 0);
			UiFixture.label(o, "txt", 0, 50, "");
		});
		dlg.showDialog();
		f.frame();
		f.js("hs_main.getUIAddin().createButtonRef(null, 'ok').setOnClick('onOk')");
		// The point 10,10 lies inside "ok", which UiFixture.widget places at 0,0 with size 40x20,
		// so onOk runs once and clicks becomes 1.
		f.tap(10, 10);
		assertEquals("1", String.valueOf(f.js("String(clicks)")));

		// The tip draws "hint", the second string in the text table that UiFixture writes, so the
		// recorded frame holds that text until clearTipText.
		f.engine.showTips("c", 0, 0, 0, 20, 30, 1);
		assertTrue(f.frame().contains("hint"));
		f.ui.clearTipText();
		assertFalse(f.frame().contains("hint"));

		TextPanel txt = (TextPanel) dlg.getControl("txt");
		f.ui.setFormText("greet", txt);
		assertEquals("hello\nworld", txt.getText());
		// With the arguments 0 and 1 and the script formatter "upper", each page is one uppercased
		// line: "a\nb" shows "A", then "B", and nextPage returns false after the last page.
		f.ui.showTextFormat("story", txt, 0, 1, true, "upper");
		assertEquals("A", txt.getText());
		assertTrue(txt.nextPage());
		assertEquals("B", txt.getText());
		assertFalse(txt.nextPage());

		final int[] ran = new int[1];
		// The runnable is posted from another thread and joined, so it is already queued when the
		// next frame runs it.
		Thread t = new Thread(() -> f.ui.postRunnable(() -> ran[0]++));
		t.start();
		t.join();
		f.js("var ui = hs_main.getUIAddin(); ui.addMainloopRunnableWithId('tick', 7); ui.addMainloopRunnable('tick')");
		f.frame();
		assertEquals(1, ran[0]);
		f.ui.setMainloopRunnablePause("tick", true);
		f.frame();
		f.ui.setMainloopRunnablePause("tick", false);
		f.frame();
		f.ui.removeMainloopRunnable("tick");
		f.frame();
		f.frame();
		// Only the registrations made by the script append to ticks, so "77" means two appends of
		// id 7 across these five frames.
		assertEquals("77", String.valueOf(f.js("ticks")));
		// ran stays 1: a posted runnable runs once, not on every later frame.
		assertEquals(1, ran[0]);
	}
}
