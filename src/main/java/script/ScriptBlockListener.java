/*
 * A one-method callback interface whose onBlock takes no arguments and returns nothing.
 */
package script;

public interface ScriptBlockListener {

	void onBlock();
}
