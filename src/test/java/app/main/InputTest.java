/*
 * Robolectric test that dispatches raw Android touch and key events to the host activity. Touches
 * must reach an open Form's listeners, scaled from window pixels to the 480 by 320 design space.
 * Key presses must set and clear entries in Key3D's static down table, and releasing back must
 * bring up an alert dialog.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import app.ui.Form;
import app.ui2.MouseEventHandler;
import app.ui2.MouseState;

import com.engine.platform.host.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import start.Content;
import system.Key3D;

@RunWith(RobolectricTestRunner.class)
public class InputTest {
	/**
	 * Builds a listener that appends its name and the event's x,y, so the down, move and up order
	 * can be checked as one string.
	 */
	private static MouseEventHandler record(final List<String> seen, final String name) {
		return new MouseEventHandler() {
			@Override
			public void onMouseEvent(Object source, MouseState ms) {
				seen.add(name + " " + ms.getX() + "," + ms.getY());
			}
		};
	}

	private static MotionEvent touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime, and meta state is 0.
		return MotionEvent.obtain(t, t, action, x, y, 0);
	}

	@Test
	public void touchesAndKeysReachTheEngineAndTheOpenForm() throws Exception {
		Application app = Content.launch().get();
		Form form = new Form(0, 0, 480, 320);
		List<String> seen = new ArrayList<String>();
		form.addTouchDownListener(record(seen, "down"));
		form.addTouchUpListener(record(seen, "up"));
		form.addMouseMoveListener(record(seen, "move"));
		// The form is shown and the looper idled for 50 ms before any touch is sent.
		form.showDialog();
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		// Scale from window pixels to design units; for example, a 960-pixel-wide window gives sx
		// 0.5, so a touch at x 100 is expected at 50.
		float sx = 480f / app.getWindowWidth(), sy = 320f / app.getWindowHeight();
		app.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 10));
		app.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 80));
		app.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 110, 80));
		// Expected values are cut to int, as the recorded coordinates are whole numbers.
		int x0 = (int) (sx * 100), y0 = (int) (sy * 10), x1 = (int) (sx * 110), y1 = (int) (sy * 80);
		assertEquals("[down " + x0 + "," + y0 + ", move " + x1 + "," + y1 + ", up " + x1 + "," + y1 + "]", seen.toString());

		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		// The static table is read by reflection and indexed by Android key code.
		boolean[] down = ReflectionHelpers.getStaticField(Key3D.class, "down");
		assertTrue(down[KeyEvent.KEYCODE_A]);
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		assertFalse(down[KeyEvent.KEYCODE_A]);

		// Back is handled on key up, and the dialog only appears once the looper has run.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
