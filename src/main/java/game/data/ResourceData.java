/*
 * Record layout shared by item, skill, consumable and equipment data: an int name id, a short
 * resource index, then an int-valued property table.
 */
package game.data;

import java.io.DataInputStream;

public abstract class ResourceData extends PropertyTable {

	private int nameId;
	private short resourceIndex;

	protected ResourceData() {
		super(true);
	}

	@Override
	public Loadable load(DataInputStream dis) throws Exception {
		nameId = dis.readInt();
		resourceIndex = dis.readShort();
		return super.load(dis);
	}

	public short getResourceIndex() {
		return resourceIndex;
	}
}
