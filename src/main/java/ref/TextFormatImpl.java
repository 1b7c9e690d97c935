package ref;

import js.ScriptRuntime;
import stream.Stream;

public class TextFormatImpl implements Stream.StreamFormat {

	private final ScriptRuntime stage;
	private final String name;

	public TextFormatImpl(ScriptRuntime stage, String name) {
		this.stage = stage;
		this.name = name;
	}

	@Override
	public String format(String line) {
		try {
			Object r = stage.invoke(name, new Object[] { line });
			return r == null ? line : r.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return line;
		}
	}
}
