package ref;

import js.ScriptRuntime;

public class MovieRef extends Image {

	public MovieRef(ScriptRuntime stage, String name) {
		super(stage, name);
	}
}
