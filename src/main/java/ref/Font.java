package ref;

import js.ScriptRuntime;

public class Font extends ElementRef {

	public Font(ScriptRuntime stage, String name) {
		super(stage, name);
	}
}
