/*
 * Reads an item index and then a count, both shorts, four bytes per record; unlike its siblings it
 * has only the default constructor.
 */
package game.data;

import java.io.DataInputStream;

public class ItemRef implements Loadable {

	private short itemIndex;
	private short count;

	@Override
	public Loadable load(DataInputStream dis) throws Exception {
		itemIndex = dis.readShort();
		count = dis.readShort();
		return this;
	}

	public short getItemIndex() {
		return itemIndex;
	}

	public short getCount() {
		return count;
	}

	@Override
	public void dispose() {
	}
}
