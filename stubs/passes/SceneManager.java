// Stand-in for the renderer's vignette pass: keeps its size and opacity, draws nothing.
package passes;

import postfx.Pass;

public class SceneManager extends Pass {

	private final int width;
	private final int height;
	private final boolean saturation;
	private float opacity;

	public SceneManager(int width, int height, boolean saturation) {
		this.width = width;
		this.height = height;
		this.saturation = saturation;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public float getOpacity() {
		return opacity;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
