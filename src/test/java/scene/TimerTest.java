/*
 * Runs timers through Rig frames with real sleeps between them. The tests check expiry callbacks,
 * label formats, saving and restoring timers across an Activity restart, and re-creating an
 * existing id. ticks sleeps 210 ms before each frame so the timer checks see real time pass, then
 * returns the script log.
 */
package scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.Label;
import engine.Rig;
import timer.Timer;
import timer.TimerManager;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
	private static final String SCRIPT = "function onT(t, s) { log.push('t' + t.getId() + ':' + s); }\n";

	private static String ticks(Rig c, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			Thread.sleep(210);
			c.frames(1);
		}
		return String.valueOf(c.js("log.join()"));
	}

	@Test
	public void timersTickInFramesShowOnLabelsNotifyAndAreSavedAndRestored() throws Exception {
		Rig c = new Rig(SCRIPT, 0, 40, 0, 0);
		long now = System.currentTimeMillis();
		// One saved timer record with id 3, a start time 5 s in the past and callback onT; the
		// engine loads it when it starts.
		c.content.write(".ohk7tT9nmCCrsk", o -> {
			o.writeInt(1);
			o.writeInt(3);
			o.writeInt(9);
			o.writeBoolean(false);
			o.writeInt(2);
			o.writeLong(now - 5000);
			o.writeUTF("onT");
		});
		TimerManager timers = c.start().engine.getTimerAddin();
		Label left = new Label();
		// A 65 s one-shot timer shown as mm:ss. After two ticks of about 0.2 s each, truncation
		// gives 01:04.
		timers.create(1, 65, false, "onT").bindingControl(left, "mm:ss");
		// A repeating timer with duration 0 fires on every frame check, giving t2:0 twice.
		timers.create(2, 0, true, "onT");

		String[] fired = ticks(c, 2).split(",");
		Arrays.sort(fired);
		assertTrue("the saved timer has run out since its start 5 s before; the repeating one fires on every check: "
				+ String.join(",", fired), String.join(",", fired).matches("t2:0,t2:0,t3:([5-9]|\\d\\d+)"));
		assertEquals("01:04", left.getText());
		assertEquals(9, timers.getTimer(3).getValue());
		assertTrue(timers.getTimer(3).isStopped());

		// Destroying and starting again restores the saved timers. Timer 1 keeps running and timer
		// 3 stays stopped.
		c.controller.pause().stop().destroy();
		timers = c.start().engine.getTimerAddin();
		Timer restored = timers.getTimer(1);
		assertFalse(restored.isStopped());
		// getSeconds is compared in milliseconds here: between 63 and 65 s are left.
		assertTrue(restored.getSeconds() > 63000 && restored.getSeconds() <= 65000);
		assertTrue(timers.getTimer(3).isStopped());
		assertTrue("the restored repeating timer still repeats", ticks(c, 2).endsWith("t2:0,t2:0"));
	}

	@Test
	public void labelFormatsTruncateAndPadAndAnExistingIdOnlyTakesTheNewDuration() throws Exception {
		Rig c = new Rig(SCRIPT, 0, 40, 0, 0);
		TimerManager timers = c.start().engine.getTimerAddin();
		String[] formats = { "s", "SS", "sss", "m:s", "mm:ss", "h:m:s", "hh:mm:ss", "?" };
		Label[] labels = new Label[16];
		for (int i = 0; i < 8; i++) {
			timers.create(10 + i, 5, false, "onT").bindingControl(labels[i] = new Label(), formats[i]);
			timers.create(20 + i, 3725, false, "onT").bindingControl(labels[8 + i] = new Label(), formats[i]);
		}
		ticks(c, 1);
		StringBuilder shown = new StringBuilder();
		for (Label label : labels) shown.append(label.getText()).append(' ');
		// After one tick, the 5 s timers show 4 and the 3725 s timers show 3724. s, SS and sss pad
		// the total seconds. m:s gives 62:4, h:m:s gives 1:2:4, and the unknown ? falls back to
		// the total seconds.
		assertEquals("4 04 004 0:4 00:04 0:0:4 00:00:04 4 3724 3724 3724 62:4 62:04 1:2:4 01:02:04 3724 ", shown.toString());

		Timer first = timers.getTimer(10);
		// Creating id 10 again returns the same Timer with the new 100 s duration. The repeat flag
		// and callback are not taken, so it still notifies onT and stops.
		assertTrue(first == timers.create(10, 100, true, "other"));
		assertTrue(first.getSeconds() > 99000);
		// Taking off 100 s lets the timer expire on the next check.
		first.addSeconds(-100);
		assertTrue("not repeating: it stops, notified once", ticks(c, 2).matches("t10:\\d"));
		timers.remove(20);
		assertTrue(timers.getTimer(20) == null);
	}
}
