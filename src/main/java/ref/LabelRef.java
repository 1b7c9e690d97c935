/*
 * Reference to a named control searched only under its given parent, once that parent resolves to
 * a Control.
 */
package ref;

import js.ScriptRuntime;

public class LabelRef extends ElementRef {

	public LabelRef(ScriptRuntime runtime, Object parent, String name) {
		super(runtime, parent, name);
	}
}
