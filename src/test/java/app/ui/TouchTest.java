/*
 * Checks how touch input reaches the controls of a popup form and how clicks follow a release. The
 * first test covers down, move and up listeners, touch listeners, move deltas and in-client flags,
 * and shows that resetTouch drops the rest of a gesture. The second test puts the popup over a
 * full-screen game form and changes its mouse-penetrate flags to see which presses reach the form
 * below. log builds listeners that append a short trace, and each test compares that trace as one
 * string.
 */
package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui2.Control;
import app.ui2.Event;
import app.ui2.EventHandler;
import app.ui2.MouseEventHandler;
import app.ui2.MouseState;

@RunWith(RobolectricTestRunner.class)
public class TouchTest {
	/**
	 * Each entry is the tag, then "dx,dy" for the "m" tag only, then "!" when the event is not in
	 * the client area, then a space.
	 */
	static MouseEventHandler log(final StringBuilder sb, final String tag) {
		return new MouseEventHandler() {
			public void onMouseEvent(Object source, MouseState m) {
				sb.append(tag).append(tag.equals("m") ? m.getDeltaX() + "," + m.getDeltaY() : "").append(m.isInClient() ? "" : "!").append(' ');
			}
		};
	}

	/**
	 * The form spans 100..300 by 100..200 on screen and p1 sits 10,10 inside it, so screen point
	 * 120,120 hits p1's 40x20 area.
	 */
	static Form pop(UiFixture f) throws Exception {
		return f.layout("pop", new int[0], 100, 100, 200, 100, 1, 0, o -> {
			o.writeShort(2);
			UiFixture.widget(o, "p1", 10, 10, 0);
			UiFixture.label(o, "l", 100, 60, "x");
		});
	}

	@Test
	public void pressMoveReleaseReachControlsAndCancel() throws Exception {
		UiFixture f = new UiFixture("", 1);
		Form pop = pop(f);
		final StringBuilder sb = new StringBuilder();
		Control p1 = pop.getControl("p1");
		p1.addMouseDownListener(log(sb, "d"));
		p1.addMouseMoveListener(log(sb, "m"));
		p1.addMouseUpListener(log(sb, "u"));
		pop.getControl("l").addTouchDownListener(log(sb, "t"));
		p1.addClickListener(new EventHandler() {
			public void onEvent(Object source, Event e) {
				sb.append("c ");
			}
		});
		pop.showDialog();
		f.frame();
		// The down at 120,120 lies outside the label, whose form position 100,60 puts it at
		// 200..300 by 160..180, hence "t!". The move to 130,125 gives delta 10,5, and the up then
		// fires "u" and the click.
		f.engine.onTouchDown(120, 120, 0);
		f.engine.onTouchMove(130, 125, 0);
		f.engine.onTouchUp(130, 125, 0);
		assertEquals("t! d m10,5 u c ", sb.toString());
		sb.setLength(0);
		f.engine.onTouchDown(120, 120, 1);
		// After resetTouch, the move and up of pointer 1 reach no listener, so only the down's "t!
		// d" is logged.
		f.engine.resetTouch();
		f.engine.onTouchMove(125, 120, 1);
		f.engine.onTouchUp(120, 120, 1);
		assertEquals("t! d ", sb.toString());
	}

	@Test
	public void penetrateRulesAndGameFormMouse() throws Exception {
		UiFixture f = new UiFixture("", 1);
		// The base form covers the whole 480x320 screen and has no children.
		Form base = f.layout("base", new int[0], 0, 0, 480, 320, 1, 0, o -> o.writeShort(0));
		f.engine.setGameForm(base, false);
		final StringBuilder sb = new StringBuilder();
		base.addMouseDownListener(log(sb, "b"));
		base.showDialog();
		Form pop = pop(f);
		pop.showDialog();
		f.frame();
		// With the default flags, neither the tap inside the popup nor the one outside it reaches
		// base.
		f.tap(120, 120);
		f.tap(10, 10);
		assertEquals("", sb.toString());
		// With the first flag set, exactly one of the next two taps reaches base's listener.
		pop.setMousePenetrate(true, false);
		f.tap(120, 120);
		f.tap(10, 10);
		assertEquals("b ", sb.toString());
		// With only the second flag set, one more tap reaches base, and the engine's mouse event
		// keeps the y of the press at 10,12.
		pop.setMousePenetrate(false, true);
		f.tap(10, 12);
		assertEquals(12, f.engine.getMouseEvent().getY());
		f.tap(120, 120);
		assertEquals("b b ", sb.toString());
		// Once p1 is the game mouse event control, a press at 115,111 on p1 still updates the
		// engine's mouse event, now with y 111.
		f.engine.setGameMouseEventControl(pop.getControl("p1"));
		f.engine.onTouchDown(115, 111, 0);
		assertEquals(111, f.engine.getMouseEvent().getY());
	}
}
