/*
 * Robolectric tests of the UI form stack, driven through UiFixture frames. They check the
 * bottom-to-top draw order of the game form, the interactive dialog, a pooled element and a tip.
 * They also cover queueing without duplicates or disposed forms, choosing the active form, closing
 * forms above a given one, and frames that run with no open form. The last test shows that the
 * self-paging dialog and the shop are driven by game states set with changeState.
 */
package app.ui;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui2.Event;
import app.ui2.EventHandler;
import pool.ElementPool;

@RunWith(RobolectricTestRunner.class)
public class FormStackTest {
	@Test
	public void gameFormAndDialogStackDrawnBottomToTop() throws Exception {
		UiFixture f = new UiFixture("", 1);
		f.engine.showGameEngineForm();
		Form game = f.engine.getGameForm();
		// The dialog background 0xFF0000AA is recorded as "ff0000aa" and is drawn first.
		Form dlg = f.layout("dlg", new int[0], 100, 100, 200, 100, 1, 0xFF0000AA, o -> {
			o.writeShort(2);
			UiFixture.label(o, "text", 0, 0, "page");
			UiFixture.widget(o, "head", 0, 40, 0);
		});
		f.engine.setInteractiveDialogForm(dlg, (TextPanel) dlg.getControl("text"), (ImageControl) dlg.getControl("head"));
		// With the interactive dialog set, state 10 opens the dialog over the game form at the
		// next frame.
		f.engine.changeState(10);
		Vector pooled = new Vector();
		pooled.setBounds(0, 0, 10, 10);
		pooled.setValues(0, 1, 1);
		// The pooled Vector is drawn as its value, "0", between the dialog and the tip.
		ElementPool.getShared().add(pooled);
		f.ui.addTipText(5, 5, "tip", 60000L, (byte) 0, (byte) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		// frame() must advance frameCount by exactly one.
		int frames = f.engine.frameCount;
		List<String> drawn = f.frame();
		assertEquals(frames + 1, f.engine.frameCount);
		assertEquals(Arrays.asList(game, dlg), f.ui.getOpenForms());
		assertSame(dlg, f.ui.getActiveForm());
		// Drawn bottom to top: dialog background, label text, pooled element, then tip; the game
		// form adds no entry.
		assertEquals(Arrays.asList("ff0000aa", "page", "0", "tip"), drawn);
		// The tap falls inside the dialog's bounds, 100 to 300 by 100 to 200, and hides it.
		f.tap(150, 150);
		assertFalse(dlg.isVisible());
		assertEquals(Arrays.asList("0", "tip"), f.frame());
		// Closing above game closes game as well; after the next frame both forms are disposed and
		// none is active.
		f.ui.closeFormsAbove(game);
		f.frame();
		assertTrue(f.ui.getOpenForms().isEmpty());
		assertTrue(game.isDisposed() && dlg.isDisposed());
		assertNull(f.ui.getActiveForm());
	}

	@Test
	public void queueCloseFocusAndRedrawRules() throws Exception {
		UiFixture f = new UiFixture("", 1);
		Form a = f.layout("a", new int[0], 0, 0, 10, 10, 1, 0, o -> o.writeShort(0));
		Form b = f.layout("b", new int[0], 0, 0, 10, 10, 1, 0, o -> o.writeShort(0));
		Form gone = f.layout("c", new int[0], 0, 0, 10, 10, 1, 0, o -> o.writeShort(0));
		// Queueing a twice keeps one copy, and gone, disposed before the frame, is skipped, so b
		// is last and active.
		f.ui.queueForm(a);
		f.ui.queueForm(b);
		f.ui.queueForm(a);
		f.ui.queueForm(gone);
		gone.dispose();
		f.frame();
		assertEquals(Arrays.asList(a, b), f.ui.getOpenForms());
		assertSame(b, f.ui.getActiveForm());
		final int[] redraws = new int[1];
		b.addEventListener(new EventHandler() {
			public void onEvent(Object source, Event e) {
				redraws[0]++;
			}
		});
		// The redraw request fires b's event listener once and at once, without waiting for a
		// frame.
		f.ui.requestActiveFormRedraw();
		assertEquals(1, redraws[0]);
		Form loose = new Form(0, 0, 5, 5);
		// Closing above a form that is not open leaves b untouched, and loose is still disposed at
		// the next frame.
		f.ui.closeFormsAbove(loose);
		assertFalse(b.isClosing());
		b.close();
		f.frame();
		assertTrue(loose.isDisposed() && b.isDisposed());
		assertSame(a, f.ui.getActiveForm());
	}

	@Test
	public void noFormOpenOrEveryFormClosingStillRunsTheFrame() throws Exception {
		UiFixture f = new UiFixture("", 1);
		final int[] ran = new int[1];
		// With no form open, the posted runnable still runs once and the tip is still drawn.
		f.ui.postRunnable(() -> ran[0]++);
		f.ui.addTipText(5, 5, "tip", 60000L, (byte) 0, (byte) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		assertEquals(Arrays.asList("tip"), f.frame());
		assertEquals(1, ran[0]);
		final Form a = f.layout("a", new int[0], 0, 0, 10, 10, 1, 0, o -> o.writeShort(0));
		Form b = f.layout("b", new int[0], 0, 0, 10, 10, 1, 0, o -> o.writeShort(0));
		a.showDialog();
		f.frame();
		// b's load closes a and so every form above it, while a focus refresh waits
		b.setOnLoad(new EventHandler() {
			public void onEvent(Object source, Event e) {
				a.close();
			}
		});
		// b's load closes a; after the frame only the tip is drawn and no form is active.
		a.hide();
		b.showDialog();
		assertEquals(Arrays.asList("tip"), f.frame());
		assertNull(f.ui.getActiveForm());
	}

	@Test
	public void selfPagingDialogAndShopRunOnGameFrames() throws Exception {
		UiFixture f = new UiFixture("", 1);
		// Two lines of text, paged one per game frame by the no-interactive dialog.
		f.text("story", "a\nb");
		f.engine.showGameEngineForm();
		Form area = f.layout("area", new int[0], 0, 0, 200, 100, 1, 0, o -> {
			o.writeShort(3);
			UiFixture.label(o, "t", 0, 0, "");
			UiFixture.widget(o, "close", 0, 50, 0);
			UiFixture.widget(o, "ok", 100, 50, 0);
		});
		TextPanel t = (TextPanel) area.getControl("t");
		f.ui.showTextFormat("story", t, 0, 1, true, null);
		f.engine.setNoInteractiveDialogForm(2, area, area, t);
		// In state 9, two frames show the second line "b", and two more hide the form.
		f.engine.changeState(9);
		f.frame();
		f.frame();
		assertEquals("b", t.getText());
		assertTrue(area.isVisible());
		f.frame();
		f.frame();
		assertFalse(area.isVisible());
		ImageControl ok = (ImageControl) area.getControl("ok");
		// The shop places ok at the given 60,70.
		f.engine.setShoppingForm((ImageControl) area.getControl("close"), ok, 60, 70);
		f.engine.changeState(11);
		area.showDialog();
		f.frame();
		assertEquals(60, ok.getLeft());
		// A tap at 10,60 lands on the close control at 0,50, and ok is hidden.
		f.tap(10, 60);
		assertFalse(ok.isVisible());
	}
}
