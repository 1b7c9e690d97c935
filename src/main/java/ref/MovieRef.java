/*
 * Gives a named control the same image-setting path as Image, adding nothing.
 */
package ref;

import js.ScriptRuntime;

public class MovieRef extends Image {

	public MovieRef(ScriptRuntime runtime, String name) {
		super(runtime, name);
	}
}
