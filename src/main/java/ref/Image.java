/*
 * Named control reference that can also change the animation and sample of an image control.
 */
package ref;

import app.ui.ImageControl;
import app.ui2.Control;
import js.ScriptRuntime;

public class Image extends ElementRef {

	public Image(ScriptRuntime runtime, String name) {
		super(runtime, name);
	}

	public void setImage(int animId, int sample) {
		Control c = get();
		// Only ImageControl matches are changed. Both ints are cast to short, so values outside
		// the short range wrap.
		if (c instanceof ImageControl) {
			((ImageControl) c).setImage((short) animId, (short) sample);
		}
	}
}
