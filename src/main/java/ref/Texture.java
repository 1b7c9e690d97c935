package ref;

import js.ScriptRuntime;

public class Texture extends ElementRef {

	public Texture(ScriptRuntime stage, String name) {
		super(stage, name);
	}
}
