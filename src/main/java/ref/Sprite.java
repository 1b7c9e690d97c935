/*
 * Gives a named control the same image-setting path as Image, adding nothing.
 */
package ref;

import js.ScriptRuntime;

public class Sprite extends Image {

	public Sprite(ScriptRuntime runtime, String name) {
		super(runtime, name);
	}
}
