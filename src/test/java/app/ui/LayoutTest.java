/*
 * Robolectric tests of the dialog layout reader used through UiFixture.layout. They check that a
 * layout builds typed controls, that its onLoad script runs when shown, and that each layout's
 * animation ids decide which library slots are loaded and which are freed. They also check nested
 * elements, the one-read animation exclusion and that an unknown type code yields null.
 */
package app.ui;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import animation.Animation;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {
	@Test
	public void createDialogReadsLayoutFiresOnLoadAndTracksAnimations() throws Exception {
		// The script defines dlg_onLoad, which stores the title text in loaded when the dialog
		// loads.
		UiFixture f = new UiFixture("var loaded = null; function dlg_onLoad(s, e) { loaded = s.getControl('title').getText(); }", 3);
		// The dialog uses animation ids 0 and 2, so of the three library slots only those load.
		Form dlg = f.layout("dlg", new int[] { 0, 2 }, 10, 10, 200, 100, 1, 0xFF000040, o -> {
			o.writeShort(2);
			UiFixture.label(o, "title", 5, 5, "hello");
			UiFixture.widget(o, "ok", 50, 50, 2);
		});
		assertNotNull(dlg);
		assertTrue(dlg.getControl("ok") instanceof Widget);
		Animation[] anims = f.ui.getAnimationLibrary().getAnimations();
		assertNotNull(anims[0]);
		assertNull(anims[1]);
		assertNotNull(anims[2]);
		dlg.showDialog();
		f.frame();
		// The onLoad handler has run by the first frame after showing.
		assertEquals("hello", String.valueOf(f.js("loaded")));
		assertSame(dlg, f.ui.getActiveForm());
		dlg.close();
		f.frame();
		// Once dlg is closed, loading a form that uses id 1 frees slots 0 and 2 and loads slot 1.
		Form other = f.layout("other", new int[] { 1 }, 0, 0, 50, 50, 1, 0, o -> o.writeShort(0));
		assertNotNull(other);
		assertNull(anims[0]);
		assertNotNull(anims[1]);
		assertNull(anims[2]);
	}

	@Test
	public void nestedElementsExclusionForOneReadAndBadTypeCode() throws Exception {
		UiFixture f = new UiFixture("", 3);
		// The exclusion holds for one read only: a keeps just id 0, and b, read next, keeps 1.
		f.ui.setDonotLoadAnimationIDs((short) 1);
		Form a = f.layout("a", new int[] { 0, 1 }, 0, 0, 100, 100, 1, 0, o -> {
			o.writeShort(1);
			// A type 1 box with one child, a type 11 bar read as four ints and then its value, 7.
			UiFixture.head(o, 1, "box", 0, 0, 50, 50, 1);
			o.writeShort(1);
			UiFixture.head(o, 11, "bar", 0, 0, 50, 5, 1);
			o.writeInt(0xFF000000);
			o.writeInt(0xFFFF0000);
			o.writeInt(0);
			o.writeInt(10);
			o.writeInt(7);
		});
		assertArrayEquals(new short[] { 0 }, a.getAnimationIds());
		assertEquals(7, ((Vector) a.getControl("bar")).getValue());
		assertSame(a.getControl("box"), a.getControl("bar").getParent());
		Form b = f.layout("b", new int[] { 1 }, 0, 0, 10, 10, 1, 0, o -> o.writeShort(0));
		assertArrayEquals(new short[] { 1 }, b.getAnimationIds());
		// Type code 8 makes the whole layout read return null.
		assertNull(f.layout("bad", new int[0], 0, 0, 10, 10, 1, 0, o -> {
			o.writeShort(1);
			UiFixture.head(o, 8, "x", 0, 0, 1, 1, 1);
		}));
	}
}
