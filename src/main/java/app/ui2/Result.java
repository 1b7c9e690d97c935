/*
 * Holds what one paint pass needs: capture stores the Graphics that paintContent draws on, and the
 * viewport fields hold a rectangle that setBounds also sets. dispose drops only the Graphics
 * reference.
 */
package app.ui2;

import contract.Disposable;
import game.engine.Graphics;

public class Result extends PaintEvent implements Disposable {

	private int x;
	private int y;
	private int width;
	private int height;

	public void capture(Graphics g) {
		setGraphics(g);
	}

	public void setViewport(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setBounds(int x, int y, int width, int height) {
		setViewport(x, y, width, height);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public void dispose() {
		graphics = null;
	}
}
