// Stand-in for the renderer's CRT colour pass: keeps its settings and elapsed time, draws nothing.
package passes;

import grading.ColorEffects;
import grading.ColorParams;
import postfx.Pass;

public class ColorGradePass extends Pass {

	private final int width;
	private final int height;
	private final boolean barrel;
	private final boolean blur;
	private final ColorEffects.Aberration aberration;
	private final int effects;
	private final ColorParams params = new ColorParams();
	private float time;

	public ColorGradePass(int width, int height, boolean barrel, boolean blur, ColorEffects.Aberration aberration, int effects) {
		this.width = width;
		this.height = height;
		this.barrel = barrel;
		this.blur = blur;
		this.aberration = aberration;
		this.effects = effects;
	}

	public ColorParams getParams() {
		return params;
	}

	public void update(float dt) {
		time += dt;
	}

	public int getEffects() {
		return effects;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
