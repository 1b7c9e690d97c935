/*
 * An image control that shows pressedSample instead of its normal sample while its form's pressed
 * map holds it. A pressedSample below 0, which is the default, disables the pressed look.
 */
package app.ui;

import java.io.DataInputStream;

public class Widget extends ImageControl {

	private short pressedSample = -1;

	@Override
	public Element read(DataInputStream dis) throws Exception {
		super.read(dis);
		pressedSample = dis.readShort();
		return this;
	}

	@Override
	public void copyFrom(Element src) {
		super.copyFrom(src);
		if (src instanceof Widget) {
			pressedSample = ((Widget) src).pressedSample;
		}
	}

	@Override
	protected short currentSample() {
		Form form = getParentForm();
		if (pressedSample >= 0 && form != null && form.isPressed(this)) {
			return pressedSample;
		}
		return sampleIndex;
	}
}
