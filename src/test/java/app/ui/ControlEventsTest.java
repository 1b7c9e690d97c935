/*
 * Robolectric tests of control events. The first builds a one-widget dialog through UiFixture and
 * checks, frame by frame, the order in which event listeners, repaint handlers, a ticker sent
 * through the dispatcher and a path move report. The second checks that a ListenerRegistry keeps
 * one entry per data and type pair, routes handle to onEvent and drops its list on dispose.
 */
package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui2.Control;
import app.ui2.Event;
import app.ui2.EventHandler;
import app.ui2.ListenerEntry;
import app.ui2.ListenerRegistry;
import app.ui2.Ticker;
import app.ui2.TickerHandler;
import graphics.Texture;

@RunWith(RobolectricTestRunner.class)
public class ControlEventsTest {
	/**
	 * Appends the tag, then the source control's name, or "?" when the source is not a Control,
	 * then a space, so the event order reads as one string.
	 */
	static EventHandler log(final StringBuilder sb, final String tag) {
		return new EventHandler() {
			public void onEvent(Object source, Event e) {
				sb.append(tag).append(source instanceof Control ? ((Control) source).getName() : "?").append(' ');
			}
		};
	}

	@Test
	public void requestCompletionPathMoveAndTicker() throws Exception {
		UiFixture f = new UiFixture("", 1);
		Form dlg = f.layout("dlg", new int[0], 0, 0, 200, 100, 1, 0, o -> {
			o.writeShort(1);
			UiFixture.widget(o, "w", 10, 20, 0);
		});
		dlg.showDialog();
		f.frame();
		StringBuilder sb = new StringBuilder();
		Control w = dlg.getControl("w");
		w.addEventListener(log(sb, "e"));
		w.addMoveFinishedListener(log(sb, "f"));
		// A ticker sent for PAINT; it adds nothing in the next frame but ticks once per frame
		// while the control moves.
		w.getDispatcher().send(Control.PAINT, new TickerHandler(1) {
			public void onTick(Object source, Ticker ticker) {
				sb.append("t ");
			}
		});
		// The second repaint handler replaces the first, so only "r" fires, after the event
		// listener's "e".
		w.repaint(log(sb, "old"));
		w.repaint(log(sb, "r"));
		f.frame();
		assertEquals("ew rw ", sb.toString());
		sb.setLength(0);
		// Moves the control along a two-point path, with h as the completion handler.
		w.moveAlong(new Texture(new short[] { 4, 4 }, new short[] { 0, 2 }), log(sb, "h"));
		f.frame();
		f.frame();
		// After two frames the control is at 18,22 with one tick recorded.
		assertEquals(18, w.getLeft());
		assertEquals(22, w.getTop());
		assertEquals("t ", sb.toString());
		f.frame();
		f.frame();
		// Two frames later the ticker has ticked twice, and the move-finished listener and the
		// move handler have fired in that order; the left edge stays at 18.
		assertEquals("t t fw hw ", sb.toString());
		assertEquals(18, w.getLeft());
	}

	@Test
	public void listenerRegistryKeepsOneEntryPerDataAndType() {
		final StringBuilder sb = new StringBuilder();
		ListenerRegistry r = new ListenerRegistry() {
			public void onEvent(Object source, ListenerEntry entry) {
				sb.append(source).append(entry.getType());
			}
		};
		// The repeated null and type 1 pair is dropped, so two entries remain.
		r.addListener(null, (short) 1);
		r.addListener(null, (short) 1);
		r.addListener(null, (short) 2);
		assertEquals(2, r.listeners.size());
		// handle passes the source and entry on to onEvent, giving "s2" for the second entry.
		r.handle("s", r.listeners.get(1));
		assertEquals("s2", sb.toString());
		// dispose sets the list to null rather than clearing it.
		r.dispose();
		assertNull(r.listeners);
	}
}
