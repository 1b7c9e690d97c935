/*
 * Keeps one shared list of free-standing UI elements and paints them all into a Result bound to
 * the current Graphics. ElementRef also searches this list when a named control is not on an open
 * form. Elements leave the list on remove, on dispose of the pool, or when renderAll finds them
 * disposed.
 */
package pool;

import java.util.ArrayList;
import java.util.List;

import app.ui.Element;
import app.ui2.Result;
import game.engine.Graphics;

public class ElementPool {

	private static ElementPool shared;

	private final List<Element> elements = new ArrayList<Element>();
	private final Result result = new Result();

	public static ElementPool getShared() {
		if (shared == null) {
			shared = new ElementPool();
		}
		return shared;
	}

	public void add(Element e) {
		// Duplicates are skipped by equals, so an element added twice is still painted once per
		// frame.
		if (!elements.contains(e)) {
			elements.add(e);
		}
	}

	public void remove(Element e) {
		elements.remove(e);
	}

	public List<Element> getElements() {
		return elements;
	}

	public void renderAll(Graphics g) {
		if (elements.isEmpty()) {
			return;
		}
		result.capture(g);
		result.setViewport(g.getX(), g.getY(), g.getWidth(), g.getHeight());
		// Iterating over a copy lets disposed elements be removed from the live list mid-loop
		// without a ConcurrentModificationException.
		for (Element e : new ArrayList<Element>(elements)) {
			if (e.isDisposed()) {
				elements.remove(e);
			} else if (e.isVisible()) {
				// The translate is undone after each paint, so every element draws relative to its
				// own left and top, and the Graphics ends where it started.
				g.translate(e.getLeft(), e.getTop());
				e.paint(result);
				g.translate(-e.getLeft(), -e.getTop());
			}
		}
	}

	public void dispose() {
		for (Element e : elements) {
			e.dispose();
		}
		elements.clear();
		// Clearing the static only when it is this pool makes the next getShared create a fresh,
		// empty pool.
		if (shared == this) {
			shared = null;
		}
	}
}
