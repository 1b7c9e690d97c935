/*
 * Looks up a named UI control through ElementRef's search, with no behaviour of its own.
 */
package ref;

import js.ScriptRuntime;

public class Effect extends ElementRef {

	public Effect(ScriptRuntime runtime, String name) {
		super(runtime, name);
	}
}
