/*
 * Shows a value against a max on whatever kind of control the name resolves to.
 */
package ref;

import app.ui.ImageControl;
import app.ui.ProgressElement;
import app.ui.Vector;
import app.ui2.Control;
import js.ScriptRuntime;

public class Progress extends ElementRef {

	private final int animId;

	public Progress(ScriptRuntime runtime, Object parent, String name, int animId) {
		super(runtime, parent, name);
		this.animId = animId;
	}

	public void setValue(int value, int max) {
		Control c = get();
		if (c instanceof ProgressElement) {
			ProgressElement p = (ProgressElement) c;
			// A negative animId keeps the element's current image; otherwise the image is switched
			// to animId, sample 0, only when it differs.
			if (animId >= 0 && p.getAnimId() != animId) {
				p.setImage((short) animId, (short) 0);
			}
			// ProgressElement is checked first, so a control of that type never reaches the Vector
			// or ImageControl paths. Vector gets 0, max and value in that order.
			p.setValue(value, max);
		} else if (c instanceof Vector) {
			((Vector) c).setValues(0, max, value);
		} else if (c instanceof ImageControl && animId >= 0) {
			((ImageControl) c).setImage((short) animId, (short) value);
		}
	}
}
