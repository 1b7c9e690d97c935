/*
 * Records read from a DataInputStream; every load here returns the object itself.
 */
package game.data;

import java.io.DataInputStream;

public interface Loadable {

	Loadable load(DataInputStream dis) throws Exception;

	void dispose();
}
