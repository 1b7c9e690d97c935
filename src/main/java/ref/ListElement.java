/*
 * A named control reference that adds nothing to ElementRef's lookup and setters.
 */
package ref;

import js.ScriptRuntime;

public class ListElement extends ElementRef {

	public ListElement(ScriptRuntime runtime, String name) {
		super(runtime, name);
	}
}
