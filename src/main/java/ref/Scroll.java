/*
 * Scrolls a named control to x, y, doing so only when it resolves to a SceneManager.
 */
package ref;

import app.ui.SceneManager;
import app.ui2.Control;
import js.ScriptRuntime;

public class Scroll extends ElementRef {

	public Scroll(ScriptRuntime runtime, String name) {
		super(runtime, name);
	}

	public void scrollTo(int x, int y) {
		Control c = get();
		if (c instanceof SceneManager) {
			((SceneManager) c).scrollTo(x, y);
		}
	}
}
