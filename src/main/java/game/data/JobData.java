/*
 * Reads a short actor id before the int-valued property table inherited from PropertyTable.
 */
package game.data;

import java.io.DataInputStream;

public class JobData extends PropertyTable {

	private short actorId;

	public JobData(GameDataLoader owner) {
		super(true);
	}

	@Override
	public Loadable load(DataInputStream dis) throws Exception {
		actorId = dis.readShort();
		return super.load(dis);
	}
}
