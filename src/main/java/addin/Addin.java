/*
 * Contract for a component that is attached to a GameEngine and later disposed.
 */
package addin;

import engine.GameEngine;

public interface Addin {

	void attach(GameEngine engine);

	void dispose();
}
