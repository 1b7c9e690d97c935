/*
 * Reads a short and then an int into its two fields, six bytes per record, and returns itself.
 */
package game.data;

import java.io.DataInputStream;

public class AnimationBase implements Loadable {

	private short animationId;
	private int descriptionId;

	public AnimationBase(GameDataLoader owner) {
	}

	@Override
	public Loadable load(DataInputStream dis) throws Exception {
		animationId = dis.readShort();
		descriptionId = dis.readInt();
		return this;
	}

	@Override
	public void dispose() {
	}
}
