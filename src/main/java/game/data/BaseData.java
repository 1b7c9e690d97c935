/*
 * Reads a leading short index, then the property table of PropertyTable, in that stream order.
 */
package game.data;

import java.io.DataInputStream;

public class BaseData extends PropertyTable {

	private short primaryIndex;

	public BaseData(GameDataLoader owner) {
		// true makes the inherited table read each property as an int.
		super(true);
	}

	@Override
	public Loadable load(DataInputStream dis) throws Exception {
		primaryIndex = dis.readShort();
		return super.load(dis);
	}

	public short getPrimaryIndex() {
		return primaryIndex;
	}
}
