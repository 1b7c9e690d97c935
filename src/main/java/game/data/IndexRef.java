/*
 * Holds a single short read from the stream; PartyData reads eight of these in a row.
 */
package game.data;

import java.io.DataInputStream;

public class IndexRef implements Loadable {

	private short index;

	public IndexRef(GameDataLoader owner) {
	}

	@Override
	public Loadable load(DataInputStream dis) throws Exception {
		index = dis.readShort();
		return this;
	}

	public short getIndex() {
		return index;
	}

	@Override
	public void dispose() {
	}
}
