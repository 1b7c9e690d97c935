/*
 * A panel whose children scroll when the user drags, with painting clipped to the panel's own
 * bounds.
 */
package app.ui;

import app.ui2.Control;
import app.ui2.MouseState;
import app.ui2.Result;
import game.engine.Graphics;

public class SceneManager extends Panel {

	private int startX;
	private int startY;

	/**
	 * The scroll limit is the farthest right and bottom child edge minus the view size. With
	 * content 500 wide in a 200-wide view, x=350 clamps to 300. Content narrower than the view
	 * clamps to 0.
	 */
	public void scrollTo(int x, int y) {
		int contentW = 0;
		int contentH = 0;
		if (controls != null) {
			for (Control c : controls) {
				contentW = Math.max(contentW, c.getLeft() + c.getWidth());
				contentH = Math.max(contentH, c.getTop() + c.getHeight());
			}
		}
		scrollX = Math.max(0, Math.min(x, contentW - width));
		scrollY = Math.max(0, Math.min(y, contentH - height));
	}

	public int getScrollX() {
		return scrollX;
	}

	public int getScrollY() {
		return scrollY;
	}

	@Override
	protected void onMouse(Object type, MouseState ms) {
		// Mouse events arrive here bubbled up from any descendant. A drag of +20 in x sets scrollX
		// to 20 less than it was at press, so the content follows the finger.
		if (type == MOUSE_DOWN) {
			startX = scrollX;
			startY = scrollY;
		} else if (type == MOUSE_MOVE) {
			scrollTo(startX - ms.getDeltaX(), startY - ms.getDeltaY());
		}
	}

	@Override
	public void paint(Result r) {
		Graphics g = r.getGraphics();
		g.save();
		// Clipping to the panel's bounds hides children that are scrolled outside the view.
		g.clipRect(0, 0, width, height);
		super.paint(r);
		g.restore();
	}
}
