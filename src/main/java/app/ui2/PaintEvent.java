/*
 * An event that carries the Graphics that one paint pass draws on.
 */
package app.ui2;

import game.engine.Graphics;

public class PaintEvent extends Event {

	protected Graphics graphics;

	public Graphics getGraphics() {
		return graphics;
	}

	public void setGraphics(Graphics graphics) {
		this.graphics = graphics;
	}
}
