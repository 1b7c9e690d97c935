/*
 * Holds timed text tips for one channel and reuses tip objects through a free list instead of
 * allocating one per message. addTip places a tip with an end time, and render first moves expired
 * tips back to the free list, then draws the rest in the order they were added. reset recycles
 * every tip, while dispose drops both lists.
 */
package pool;

import java.util.ArrayList;
import java.util.List;

import game.engine.Graphics;

public class ObjectPool {

	private static class Tip {
		int x;
		int y;
		String text;
		long endTime;
		int color;
		int anchor;
	}

	private final List<Tip> active = new ArrayList<Tip>();
	private final List<Tip> free = new ArrayList<Tip>();

	public void addTip(int x, int y, String text, long time, long color, byte horizontallyAlign, byte verticallyAlign,
			short offsetX, short offsetY, short width, short height) {
		// An expired tip is reused from the end of the free list; a new Tip is made only when that
		// list is empty.
		Tip tip = free.isEmpty() ? new Tip() : free.remove(free.size() - 1);
		tip.text = text;
		tip.endTime = System.currentTimeMillis() + time;
		tip.color = (int) color;
		// A color with a zero top byte is made opaque; for example, 0x00FF00 becomes 0xFF00FF00.
		if ((tip.color >>> 24) == 0) {
			tip.color |= 0xFF000000;
		}
		// Align 1 adds half the width, align 2 the full width, and any other value nothing. For
		// example, x 10, offsetX 5, width 40 and align 1 give 35.
		tip.x = x + offsetX + (horizontallyAlign == 1 ? width / 2 : horizontallyAlign == 2 ? width : 0);
		tip.y = y + offsetY + (verticallyAlign == 1 ? height / 2 : verticallyAlign == 2 ? height : 0);
		// Combines one horizontal bit (1, 8 or 4) with one vertical bit (2, 32 or 16) for
		// drawString. Align values 1 and 2 give 1|32 = 33.
		tip.anchor = (horizontallyAlign == 1 ? 1 : horizontallyAlign == 2 ? 8 : 4)
				| (verticallyAlign == 1 ? 2 : verticallyAlign == 2 ? 32 : 16);
		active.add(tip);
	}

	public int size() {
		return active.size();
	}

	public void render(Graphics g, int dx, int dy) {
		if (active.isEmpty()) {
			return;
		}
		long now = System.currentTimeMillis();
		// Walking backwards keeps the indices of tips not yet visited valid while entries are
		// removed.
		for (int i = active.size() - 1; i > -1; --i) {
			Tip tip = active.get(i);
			if (now >= tip.endTime) {
				active.remove(i);
				// The text is dropped so that recycled tips do not keep strings alive.
				tip.text = null;
				free.add(tip);
			}
		}
		for (Tip tip : active) {
			g.setColor(tip.color);
			g.drawString(tip.text, tip.x + dx, tip.y + dy, tip.anchor);
		}
	}

	public void reset() {
		for (Tip tip : active) {
			tip.text = null;
			free.add(tip);
		}
		active.clear();
	}

	public void dispose() {
		active.clear();
		free.clear();
	}
}
