package ref;

import js.ScriptRuntime;

public class WidgetRef extends ElementRef {

	public WidgetRef(ScriptRuntime stage, Object parent, String name) {
		super(stage, parent, name);
	}
}
