/*
 * Base class of the UI elements stored in stream data. read decodes the fields every element
 * shares, and copyFrom and clone duplicate an element. Subclasses extend read and copyFrom
 * together, so that a copy carries the same fields that were read. Bit 0 of flags sets visibility.
 */
package app.ui;

import java.io.DataInputStream;

import app.ui2.Control;
import stream.Stream;

public class Element extends Control {

	protected byte flags;

	public boolean isContainer() {
		return false;
	}

	public void copyFrom(Element src) {
		name = src.name;
		setBounds(src.left, src.top, src.width, src.height);
		flags = src.flags;
		visible = src.visible;
		text = src.text;
	}

	/**
	 * The copy is built with the runtime class's no-argument constructor through reflection, then
	 * filled by copyFrom. If a subclass has no such constructor or it cannot be reached, the
	 * reflective failure is rethrown as IllegalStateException.
	 */
	@Override
	public Object clone() {
		try {
			Element copy = getClass().getDeclaredConstructor().newInstance();
			copy.copyFrom(this);
			return copy;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The stream order is the name in modified UTF, then left, top, width and height as signed
	 * shorts, then the flags byte. Subclasses call this first and then read their own fields after
	 * it.
	 */
	public Element read(DataInputStream dis) throws Exception {
		name = dis.readUTF();
		left = dis.readShort();
		top = dis.readShort();
		width = dis.readShort();
		height = dis.readShort();
		flags = dis.readByte();
		visible = (flags & 1) != 0;
		return this;
	}

	public boolean bindText(Stream stream, int maxX, int maxY, boolean single, Stream.StreamFormat format) {
		return false;
	}

	@Override
	public String toString() {
		return name;
	}
}
