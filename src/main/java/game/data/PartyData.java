/*
 * Reads eight IndexRef records back to back, sixteen bytes in all, and serves them by slot number.
 */
package game.data;

import java.io.DataInputStream;

public class PartyData implements Loadable {

	private final IndexRef[] members = new IndexRef[8];

	public PartyData(GameDataLoader owner) {
	}

	@Override
	public Loadable load(DataInputStream dis) throws Exception {
		for (int i = 0; i < members.length; i++)
			members[i] = (IndexRef) new IndexRef(null).load(dis);
		return this;
	}

	/**
	 * Indexes outside 0 to 7 throw ArrayIndexOutOfBoundsException, and before load every slot is
	 * null.
	 */
	public IndexRef getMember(int i) {
		return members[i];
	}

	@Override
	public void dispose() {
	}
}
