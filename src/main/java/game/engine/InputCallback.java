/*
 * Single-method callback that receives text; JsBridge wraps a script function in one.
 */
package game.engine;

public interface InputCallback {

	void onInput(String text);
}
