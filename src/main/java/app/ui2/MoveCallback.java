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
		Control p = control;
		
		// Advances one frame per result; past the last frame it cancels and posts the finish.
		p.frameIndex++;
		
		// Ends when frameIndex reaches xs.length; ys must have at least as many entries as xs.
		if (p.frameIndex >= xs.length) {
			p.cancelRequest(p.pendingCallback);
			p.pendingCallback = null;
			
			UiAddin ui = UiAddin.getInstance();
			ui.postRunnable(new MoveFinishTask(this));

			return;
		}
		
		i = p.frameIndex;

		// Offsets are scaled and added to the current position, so they accumulate: left 10, xs 4,
		// scaleX 2 gives 18.
		x = (int) (p.getLeft() + xs[i] * p.scaleX);
		y = (int) (p.getTop() + ys[i] * p.scaleY);
		
		p.setLeft(x);
		p.setTop(y);
	}
	
}
