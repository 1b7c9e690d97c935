package ref;

import js.ScriptRuntime;

public class Text extends ElementRef {

	public Text(ScriptRuntime stage, String name) {
		super(stage, name);
	}
}
