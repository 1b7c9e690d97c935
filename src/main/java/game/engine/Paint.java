/*
 * Holds a text size that starts at 24 and horizontal and vertical scales that start at 1; a
 * Graphics owns one and lets it be replaced.
 */
package game.engine;

/**
 * Text settings of a Graphics: size and scale.
 */
public class Paint {
	private float textSize = 24f;
	private float scaleX = 1f;
	private float scaleY = 1f;

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}
}
