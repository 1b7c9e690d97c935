/*
 * A container element. Its stream record is followed by a short child count and that many child
 * records, each decoded through UiAddin.readElement and attached with add. copyFrom adds a deep
 * clone of each of the source's children to the existing child list.
 */
package app.ui;

import java.io.DataInputStream;

import app.ui2.Control;

public class Panel extends Element {

	@Override
	public boolean isContainer() {
		return true;
	}

	@Override
	public Element read(DataInputStream dis) throws Exception {
		super.read(dis);
		short count = dis.readShort();
		UiAddin ui = UiAddin.getInstance();
		for (int i = 0; i < count; i++) {
			add(ui.readElement(dis));
		}
		return this;
	}

	@Override
	public void copyFrom(Element src) {
		super.copyFrom(src);
		if (src.getControls() != null) {
			for (Control c : src.getControls()) {
				add((Element) ((Element) c).clone());
			}
		}
	}
}
