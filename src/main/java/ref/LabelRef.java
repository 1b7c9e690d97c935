package ref;

import js.ScriptRuntime;

public class LabelRef extends ElementRef {

	public LabelRef(ScriptRuntime stage, Object parent, String name) {
		super(stage, parent, name);
	}
}
