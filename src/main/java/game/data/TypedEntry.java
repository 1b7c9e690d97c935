/*
 * Reads a one-byte type and a short value, three bytes per record; setValue can change the value
 * afterwards, while the type stays as loaded.
 */
package game.data;

import java.io.DataInputStream;

public class TypedEntry implements Loadable {

	private byte type;
	private short value;

	public TypedEntry(GameDataLoader owner) {
	}

	@Override
	public Loadable load(DataInputStream dis) throws Exception {
		type = dis.readByte();
		value = dis.readShort();
		return this;
	}

	public byte getType() {
		return type;
	}

	public short getValue() {
		return value;
	}

	public void setValue(short value) {
		this.value = value;
	}

	@Override
	public void dispose() {
	}
}
