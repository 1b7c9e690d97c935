/*
 * An image control drawn as a bar, with the image clipped to the fraction value/max of its width.
 */
package app.ui;

import java.io.DataInputStream;

import game.engine.Graphics;

public class ProgressElement extends ImageControl {

	private int max;
	private int value;

	@Override
	public Element read(DataInputStream dis) throws Exception {
		super.read(dis);
		max = dis.readInt();
		value = dis.readInt();
		return this;
	}

	@Override
	public void copyFrom(Element src) {
		super.copyFrom(src);
		if (src instanceof ProgressElement) {
			max = ((ProgressElement) src).max;
			value = ((ProgressElement) src).value;
		}
	}

	public void setValue(int value, int max) {
		this.value = value;
		this.max = max;
	}

	public int getValue() {
		return value;
	}

	@Override
	protected void paintContent(Graphics g) {
		if (max <= 0) {
			return;
		}
		// value is clamped to the range 0 to max, and the product is taken in long to avoid
		// overflow. For example, width 200, value 30 and max 120 clip to 50 pixels. Painting is
		// skipped when max is 0 or less, which also avoids dividing by zero.
		int shown = Math.max(0, Math.min(value, max));
		g.save();
		g.clipRect(0, 0, (int) ((long) width * shown / max), height);
		super.paintContent(g);
		g.restore();
	}
}
