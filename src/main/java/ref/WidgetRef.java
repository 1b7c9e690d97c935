/*
 * Reference to a named control searched only under its given parent, once that parent resolves to
 * a Control.
 */
package ref;

import js.ScriptRuntime;

public class WidgetRef extends ElementRef {

	public WidgetRef(ScriptRuntime runtime, Object parent, String name) {
		super(runtime, parent, name);
	}
}
