/*
 * Formats each stream line by passing it to a named script function.
 */
package ref;

import js.ScriptRuntime;
import stream.Stream;

public class TextFormatImpl implements Stream.StreamFormat {

	private final ScriptRuntime runtime;
	private final String name;

	public TextFormatImpl(ScriptRuntime runtime, String name) {
		this.runtime = runtime;
		this.name = name;
	}

	@Override
	public String format(String line) {
		try {
			Object r = runtime.invoke(name, new Object[] { line });
			// A null result or a thrown script error leaves the line unchanged, so formatting
			// never drops text.
			return r == null ? line : r.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return line;
		}
	}
}
