/*
 * An interface for objects that fill themselves from a binary data stream.
 */
package serialization;

import java.io.DataInputStream;

public interface Drawable {

	void read(DataInputStream input) throws Exception;
}
