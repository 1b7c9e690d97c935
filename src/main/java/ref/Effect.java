package ref;

import js.ScriptRuntime;

public class Effect extends ElementRef {

	public Effect(ScriptRuntime stage, String name) {
		super(stage, name);
	}
}
