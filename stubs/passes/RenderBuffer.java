// Stand-in for the renderer's zoom pass: keeps position, scale, opacity and flags, draws nothing.
package passes;

import postfx.Pass;

public class RenderBuffer extends Pass {

	private final int width;
	private final int height;
	private final boolean smooth;
	private float opacity;
	private int x;
	private int y;
	private float scale = 1.0f;
	private boolean visible;

	public RenderBuffer(int width, int height) {
		this(width, height, true);
	}

	public RenderBuffer(int width, int height, boolean smooth) {
		this.width = width;
		this.height = height;
		this.smooth = smooth;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public float getOpacity() {
		return opacity;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScale() {
		return scale;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
