package ref;

import js.ScriptRuntime;

public class Sprite extends Image {

	public Sprite(ScriptRuntime stage, String name) {
		super(stage, name);
	}
}
