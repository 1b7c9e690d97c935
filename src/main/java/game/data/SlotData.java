/*
 * Reads one length-prefixed short array through ShortArrayPair.readShorts; getSlots returns that
 * array itself, and null after dispose.
 */
package game.data;

import java.io.DataInputStream;

public class SlotData implements Loadable {

	private short[] slots;

	public SlotData(GameDataLoader owner) {
	}

	@Override
	public Loadable load(DataInputStream dis) throws Exception {
		slots = ShortArrayPair.readShorts(dis);
		return this;
	}

	public short[] getSlots() {
		return slots;
	}

	@Override
	public void dispose() {
		slots = null;
	}
}
