/*
 * Callback interface that receives an action code, a type code and an associated object.
 */
package app.render.callback;

public interface EffectListener {

	void onEvent(int action, int type, Object object);
}
