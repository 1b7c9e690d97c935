package app.ui;

import java.io.DataInputStream;

import game.engine.Graphics;

/**
 * A bar element filled in foreColor over backColor in proportion to value between min and max. The
 * four-argument setValues can instead slide the shown value from what is on screen to the new
 * value.
 */
public class Vector extends Element {

	private int backColor;
	private int foreColor;
	private int min;
	private int max;
	private int value;
	private int fromValue;
	private long tweenStart;
	private int duration;

	@Override
	public Element read(DataInputStream dis) throws Exception {
		super.read(dis);
		backColor = dis.readInt();
		foreColor = dis.readInt();
		min = dis.readInt();
		max = dis.readInt();
		value = dis.readInt();
		return this;
	}

	@Override
	public void copyFrom(Element src) {
		super.copyFrom(src);
		if (src instanceof Vector) {
			Vector v = (Vector) src;
			backColor = v.backColor;
			foreColor = v.foreColor;
			setValues(v.min, v.max, v.value);
		}
	}

	public void setValues(int min, int max, int value) {
		this.min = min;
		this.max = max;
		this.value = value;
		this.duration = 0;
	}

	public void setValues(int min, int max, int value, int duration) {
		// The tween starts from the value now on screen, even mid-tween, so a new target does not
		// jump. fromValue, the start time and duration are set after the plain setValues, because
		// that call sets duration back to 0.
		int from = getShownValue();
		setValues(min, max, value);
		this.fromValue = from;
		this.tweenStart = System.currentTimeMillis();
		this.duration = duration;
	}

	public int getValue() {
		return value;
	}

	public int getShownValue() {
		if (duration <= 0) {
			return value;
		}
		// The shown value is interpolated linearly in long arithmetic. For example, going from 20
		// to 80 over 1000 ms shows 35 at t=250.
		long t = System.currentTimeMillis() - tweenStart;
		if (t >= duration) {
			// Setting duration to 0 ends the tween, so later calls return value directly.
			duration = 0;
			return value;
		}
		return fromValue + (int) ((long) (value - fromValue) * t / duration);
	}

	@Override
	protected void paintContent(Graphics g) {
		if ((backColor >>> 24) != 0) {
			g.setColor(backColor);
			g.fillRect(0, 0, width, height);
		}
		// max must exceed min, otherwise only the background is drawn. For example, min 0, max 50,
		// a shown value of 20 and width 100 fill 40 pixels.
		if (max > min) {
			int shown = Math.max(min, Math.min(max, getShownValue()));
			g.setColor(foreColor);
			g.fillRect(0, 0, (int) ((long) width * (shown - min) / (max - min)), height);
		}
	}
}
