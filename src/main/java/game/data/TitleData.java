/*
 * Reads a short scene id followed by an int title id, six bytes per record, and offers no
 * accessors.
 */
package game.data;

import java.io.DataInputStream;

public class TitleData implements Loadable {

	private short sceneId;
	private int titleId;

	public TitleData(GameDataLoader owner) {
	}

	@Override
	public Loadable load(DataInputStream dis) throws Exception {
		sceneId = dis.readShort();
		titleId = dis.readInt();
		return this;
	}

	@Override
	public void dispose() {
	}
}
