/*
 * Reads two length-prefixed short arrays one after the other; readShorts is also used by SlotData.
 */
package game.data;

import java.io.DataInputStream;

public class ShortArrayPair implements Loadable {

	private short[] first;
	private short[] second;

	public ShortArrayPair(GameDataLoader owner) {
	}

	static short[] readShorts(DataInputStream dis) throws Exception {
		// Each array is a short count followed by that many shorts, so a count of 3 takes 8 bytes
		// in all.
		short[] values = new short[dis.readShort()];
		for (int i = 0; i < values.length; i++)
			values[i] = dis.readShort();
		return values;
	}

	@Override
	public Loadable load(DataInputStream dis) throws Exception {
		first = readShorts(dis);
		second = readShorts(dis);
		return this;
	}

	@Override
	public void dispose() {
		first = second = null;
	}
}
