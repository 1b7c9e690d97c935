/*
 * Callback interface with one argument-free method, onShown.
 */
package app.consent;

public interface ShowCallback {
	void onShown();
}
