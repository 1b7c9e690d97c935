/*
 * A named control reference that adds nothing to ElementRef's lookup and setters.
 */
package ref;

import js.ScriptRuntime;

public class Texture extends ElementRef {

	public Texture(ScriptRuntime runtime, String name) {
		super(runtime, name);
	}
}
