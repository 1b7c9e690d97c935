/*
 * Opens a named stream through StringTable and wraps it in a Stream. getText reads all its lines
 * and joins them with single newlines, with no trailing newline.
 */
package input;

import engine.GameEngine;
import game.engine.StringTable;
import resource.ResourceBase;
import stream.Stream;

import java.io.InputStream;

/**
 * Named text resources: a whole text, or a stream of its lines.
 */
public class InputManager extends ResourceBase {

	@Override
	public void attach(GameEngine engine) {
		register(this);
	}

	public Stream getStream(String name) {
		InputStream in = StringTable.openStream(StringTable.appendStringSlot8(new StringBuilder(), name).toString());
		// A missing resource gives null rather than an exception, and getText passes that null on.
		return in == null ? null : new Stream(in);
	}

	public String getText(String textId) {
		Stream stream = getStream(textId);
		if (stream == null) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (String line = stream.readLine(); line != null; line = stream.readLine()) {
			// The separator goes before every line except the first, so lines a and b become
			// "a\nb".
			if (text.length() > 0) {
				text.append('\n');
			}
			text.append(line);
		}
		stream.close();
		return text.toString();
	}

	@Override
	public void dispose() {
	}
}
