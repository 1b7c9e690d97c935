/*
 * Reads one string in DataInputStream's modified UTF-8 form, a two-byte length followed by the
 * bytes; dispose clears it.
 */
package game.data;

import java.io.DataInputStream;

public class TextRef implements Loadable {

	private String text;

	public TextRef(GameDataLoader owner) {
	}

	@Override
	public Loadable load(DataInputStream dis) throws Exception {
		text = dis.readUTF();
		return this;
	}

	public String getText() {
		return text;
	}

	@Override
	public void dispose() {
		text = null;
	}
}
