package ref;

import js.ScriptRuntime;

public class ListElement extends ElementRef {

	public ListElement(ScriptRuntime stage, String name) {
		super(stage, name);
	}
}
