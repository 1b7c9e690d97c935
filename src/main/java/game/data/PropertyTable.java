/*
 * Base for records that end in a short count followed by that many properties, each read as an int
 * or a short depending on the wide flag.
 */
package game.data;

import java.io.DataInputStream;

public abstract class PropertyTable implements Loadable {

	private final boolean wide;
	private int[] properties;

	protected PropertyTable(boolean wide) {
		this.wide = wide;
	}

	@Override
	public Loadable load(DataInputStream dis) throws Exception {
		// The count is a signed short, so a negative value makes this allocation throw
		// NegativeArraySizeException.
		properties = new int[dis.readShort()];
		for (int i = 0; i < properties.length; i++)
			properties[i] = wide ? dis.readInt() : dis.readShort();
		return this;
	}

	public int getProperty(int index) {
		return properties[index];
	}

	@Override
	public void dispose() {
		properties = null;
	}
}
