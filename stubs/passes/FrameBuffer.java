// Stand-in for the renderer's quarter-size bloom buffer: keeps its size and a cleared flag, draws nothing.
package passes;

import postfx.Pass;

public class FrameBuffer extends Pass {

	private final int width;
	private final int height;
	private int clears;

	public FrameBuffer(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void clear() {
		clears++;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
