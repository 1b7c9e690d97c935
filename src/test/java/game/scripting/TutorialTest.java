/*
 * Drives tutorial sequences end to end. Tutorials writes a script, a one-button form and a
 * sequences file, starts the host and taps the button. The tests check the button's state, the
 * engine's paused flag and script variables. The first test restarts the host to show that a
 * finished sequence stays finished, then restarts a sequence from script; the second shows that a
 * file claiming more sequences than it holds leaves none to run.
 */
package game.scripting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.Form;
import app.ui2.Control;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	@Test
	public void firstOpenSequenceRunsStepsByTapAndStaysDoneAfterRestart() throws Exception {
		Tutorials t = new Tutorials("var doneWith = -1, asked = 0;"
				+ "function ready(c, n, go) { asked++; return c != null && n == 3 && go; }"
				+ "function done(g) { doneWith = g; }", o -> {
					// Three sequences follow, each an id, an enabled flag, a completion function
					// name and a step count, then its steps.
					o.writeInt(3);
					// a disabled sequence, a finished one comes first only after the restart
					o.writeInt(4); o.writeBoolean(false); o.writeUTF(""); o.writeInt(1); Tutorials.step(o, 1, "ready, 3, true");
					o.writeInt(5); o.writeBoolean(true); o.writeUTF("done"); o.writeInt(2);
					Tutorials.step(o, 5, "ready, 3, true");
					Tutorials.step(o, 1, "ready, 3, true");
					o.writeInt(6); o.writeBoolean(true); o.writeUTF(""); o.writeInt(1); Tutorials.step(o, 1, "ready, 4, true");
				});
		Form form = t.start();
		Control ok = form.getControl("ok");
		// State 2 marks the button as the active step's target. The first step of sequence 5 has
		// mode 5 = 1 + 4, which includes pause, so the engine stays paused until the first tap.
		assertEquals(2, ok.getState());
		assertEquals(1, form.getState());
		assertTrue(t.paused());
		t.tap(60, 55);
		assertFalse(t.paused());
		assertEquals(2, ok.getState());
		// The second tap ends the last step: the highlight clears and done receives the sequence
		// id 5.
		t.tap(60, 55);
		assertEquals(0, ok.getState());
		assertEquals(5, ((Number) t.js("doneWith")).intValue());

		form = t.start();
		ok = form.getControl("ok");
		// After the restart, sequence 5 is already done, 4 is disabled, and 6 asks ready for n ==
		// 4, which fails, so nothing is highlighted.
		assertEquals(0, ok.getState());
		// from a script: reset the finished sequence, start it with a callback that clears the active step
		t.js("var calls = 0, g = hs_main.getGuideAddin(); g.reset(1); g.startSequence(1, function() { calls++; g.clearActive(); });");
		assertEquals(2, ok.getState());
		t.tap(60, 55);
		t.tap(60, 55);
		// After two taps, the callback has run once and the button is no longer highlighted.
		assertEquals(1, ((Number) t.js("calls")).intValue());
		assertEquals(0, ok.getState());
	}

	@Test
	public void aTruncatedSequenceFileLeavesNoSequenceToRun() throws Exception {
		// Two sequences are announced but only one is written, so reading runs out of data; no
		// sequence is kept, the tap changes nothing and the engine never pauses.
		Tutorials t = new Tutorials("function ready(c) { return true; }", o -> {
			o.writeInt(2);
			o.writeInt(4); o.writeBoolean(false); o.writeUTF(""); o.writeInt(1); Tutorials.step(o, 5, "ready");
		});
		Form form = t.start();
		t.tap(60, 55);
		assertEquals(0, form.getControl("ok").getState());
		assertFalse(t.paused());
	}
}
