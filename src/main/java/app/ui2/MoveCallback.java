/*
 * Per-result callback that moves a control along the offsets stored in a texture's xs and ys
 * arrays. Each result advances control.frameIndex. Once the index reaches the length of xs, the
 * pending request is cancelled and a MoveFinishTask is posted.
 */
package app.ui2;

import app.ui.UiAddin;
import graphics.Texture;

class MoveCallback extends ResultCallback {

	final Control control;
	final Texture texture;
	final EventHandler handler;
	
	MoveCallback(Control control, Texture texture, EventHandler handler) {
		this.control = control;
		this.texture = texture;
		this.handler = handler;
	}

	@Override
	public void onResult(Object source, Result result) {
		int i, x, y;
		short[] xs = texture.getXs();
		short[] ys = texture.getYs();
		
		control.frameIndex++;
		
		// Only the length of xs is checked, so ys must be at least as long or the read below
		// throws.
		if (control.frameIndex >= xs.length) {
			control.cancelRequest(control.pendingCallback);
			control.pendingCallback = null;
			
			UiAddin.getInstance().postRunnable(new MoveFinishTask(this));

			return;
		}
		
		i = control.frameIndex;

		// Offsets are scaled and added to the current position, so they act as relative steps:
		// with left 10, xs[i] 4 and scaleX 2, the new left is 18.
		x = (int) (control.getLeft() + xs[i] * control.scaleX);
		y = (int) (control.getTop() + ys[i] * control.scaleY);
		
		control.setLeft(x);
		control.setTop(y);
	}
	
}
